/*
 * Callback that reports a finished task's file type, HTTP code, network result and status.
 */
package com.branerix.idm.helpers.listeners;

public interface OnTaskCompletedListener {
    void onTaskCompleted(String fileType, int httpResponseCode, int networkResultCode, String networkStatus);

}
