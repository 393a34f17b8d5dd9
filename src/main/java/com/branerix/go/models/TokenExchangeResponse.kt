/*
 * Holds a token exchange reply that Gson fills by the serialized names. Every field is a nullable
 * string except the creation time. The method turns the session timeout into epoch milliseconds.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName
import timber.log.Timber
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class TokenExchangeResponse : Serializable {
    @SerializedName("access_token")
    var accessToken: String? = null
        /**
         * Only Gson reflection or code inside this class can assign the token.
         */
        private set

    @SerializedName("token_type")
    var tokenType: String? = null

    @SerializedName("issued_token_type")
    var issuedTokenType: String? = null

    @SerializedName("expires_in")
    var tokenExpiresIn: String? = null

    @SerializedName("max_session_timeout")
    var sessionTimeOut: String? = null

    @SerializedName("token_created_on")
    var createdOn: Long = System.currentTimeMillis()

    @SerializedName("error")
    var error: String? = null

    // Parses the UTC session timeout and returns it as epoch millis in the local time zone, or 0 on failure.
    fun getSessionTimeOutForLocalTimeZone(): Long {

        try {
            val format =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            // The Z is matched as literal text, so without UTC the string would be read in the
            // device zone.
            format.timeZone = TimeZone.getTimeZone("UTC")
            val date = format.parse(sessionTimeOut)

            val simple = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            simple.timeZone = TimeZone.getDefault()
            val temp = simple.format(date)
            val date2 = simple.parse(temp)
            Timber.d(temp)
            return date2!!.time
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0
    }
}
