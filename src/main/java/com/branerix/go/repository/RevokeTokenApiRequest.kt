/*
 * Builds a Volley POST with a form body that holds the client id, the stored refresh token and a
 * refresh_token hint. The client secret is added only when it has a real value. Volley calls the
 * three overrides while it sends.
 */
package com.branerix.go.repository

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.branerix.go.models.ServerSettingModel

/**
 * Form-encoded POST request that revokes the stored refresh token.
 */
internal class RevokeTokenApiRequest(
        url: String,
        val serverSettingModel: ServerSettingModel,
        listener: Response.Listener<String>,
        errorListener: Response.ErrorListener
) : StringRequest(Request.Method.POST, url, listener, errorListener) {

    /**
     * Only the content type header is sent, and no auth header is added.
     */
    override fun getHeaders(): MutableMap<String, String> {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/x-www-form-urlencoded; charset=UTF-8"
        return headers
    }

    /**
     * The params are read when the request is sent, so the token is whatever is stored then. A
     * missing client id or token is sent as an empty string.
     */
    override fun getParams(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        params["client_id"] = serverSettingModel.clientId ?: ""
        params["token"] = Repository.sharedPrefManger.refreshToken ?: ""
        params["token_type_hint"] = "refresh_token"
        val clientSecret = serverSettingModel.clientSecret
        // A secret that is null, empty or the text "null" in any letter case is left out of the
        // body.
        if (
                !clientSecret.isNullOrEmpty()
                && !clientSecret.equals("null", ignoreCase = true)
        ) {
            params["client_secret"] = clientSecret
        }
        return params
    }

    override fun getBodyContentType(): String = "application/x-www-form-urlencoded; charset=UTF-8"

}
