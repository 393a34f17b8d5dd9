/*
 * Contract for opening a configured HTTP connection from a method, URL, headers and optional body.
 */
package com.branerix.idm.communication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

public interface HttpAdapter {
	
	HttpURLConnection openRequest(HttpMethod method, String requestURL, Map<String, String> headers, String body) throws IOException;

}
