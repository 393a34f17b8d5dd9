/*
 * Builds a Volley POST that trades an authorization code for a token. The client id, code and
 * redirect URL come from the server settings and are sent as a form-encoded body. Volley calls
 * getParams and getBodyContentType when it builds the body, so both have to describe the same
 * encoding.
 */
package com.branerix.go.viewmodels

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.branerix.go.models.ServerSettingModel

class AccessTokenApiRequest(url: String, val serverSettingModel: ServerSettingModel, val accessCode: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) :
    StringRequest(Request.Method.POST, url, listener, errorListener) {

    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8"

        return headers
    }

    override fun getParams(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        // The non-null assertions mean a settings model without a client id or redirect URL throws
        // here, at the point Volley builds the body.
        params["client_id"] = serverSettingModel.clientId!!
        params["grant_type"] = "authorization_code"
        params["code"] = accessCode
        params["redirect_uri"] = serverSettingModel.redirectUrl!!

        // The secret is sent only when it is non-null, not empty, and not the text "null" in any
        // letter case, so a stored "NULL" is left out of the request.
        if (serverSettingModel.clientSecret != null && !serverSettingModel.clientSecret!!.equals("null", ignoreCase = true) && serverSettingModel.clientSecret!!.isNotEmpty()) {
            params["client_secret"] = serverSettingModel.clientSecret!!
        }

        return params
    }
    override fun getBodyContentType(): String {
        return "application/x-www-form-urlencoded; charset=UTF-8"
    }
}
