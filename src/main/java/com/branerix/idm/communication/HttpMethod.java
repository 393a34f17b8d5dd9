/*
 * HTTP verbs; openRequest sends a constant's name as the request method.
 */
package com.branerix.idm.communication;

public enum HttpMethod {
	GET, PUT, POST, DELETE;
}
