/*
 * A Volley GET request with no request body that hands the parsed JSONObject to the listener and
 * failures to the error listener.
 */
package com.branerix.go.repository

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest

import org.json.JSONObject

class IonApiInfoRequest(url: String, listener: Response.Listener<JSONObject>,
                        errorListener: Response.ErrorListener) : JsonObjectRequest(Request.Method.GET, url, null,listener, errorListener)
