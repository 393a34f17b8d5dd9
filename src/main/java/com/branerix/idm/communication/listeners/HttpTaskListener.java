/*
 * Single completion callback that receives either typed content or an exception.
 */
package com.branerix.idm.communication.listeners;

public interface HttpTaskListener<T> {
	void onRequestCompleted(T content, Exception exception);
}
