/*
 * Completion listener whose successful result is a parsed JSONObject.
 */
package com.branerix.idm.communication.listeners;

import org.json.JSONObject;

public interface JsonResponseListener extends HttpTaskListener<JSONObject> {}
