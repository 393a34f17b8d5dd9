/*
 * Sends the analytics SDK's network calls: login, session start, stream upload and token refresh,
 * each run on Dispatchers.IO through the shared apiService. login checks the client configuration
 * and user GUID, then builds a JSON body of credentials and a tracker block, and returns the
 * parsed AuthToken or null. The other calls take that token and send it as a "bearer" header.
 * uploadStream fills empty fields and checks the streams with isStreamsAPIValidated before sending
 * them, while refresh always returns an AuthToken whose statusCode carries any failure.
 */
package com.branerix.analytics.repo

import com.google.gson.Gson
import com.branerix.analytics.InforAnalytics
import com.branerix.analytics.models.AuthToken
import com.branerix.analytics.models.Session
import com.branerix.analytics.models.SessionRequest
import com.branerix.analytics.models.Stream
import com.branerix.analytics.models.Streams
import com.branerix.analytics.services.APIService
import com.branerix.analytics.utils.ValidationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject

object Repository {

    /**
     * Must be assigned before any suspend function here runs; a lateinit read before assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var apiService: APIService

    internal suspend fun login(
        userGuid: String,
        sessionGuid: String,
        tenantID: String
    ): AuthToken? {
        return withContext(Dispatchers.IO) {

            // Requires InforAnalytics.clientConfig to be set, because the !! throws if it is null;
            // a missing siteName or secret returns null without sending a request.
            if (InforAnalytics.clientConfig!!.siteName == null) {
                InforAnalytics.Logger.loge("Login - SiteName is null")
                return@withContext null
            }
            if (InforAnalytics.clientConfig!!.clientUserSecret == null) {
                InforAnalytics.Logger.loge("Login - ClientUserSecret is null")
                return@withContext null
            }
            if (userGuid.isEmpty()) {
                InforAnalytics.Logger.loge("Login - userGuid is empty")
                return@withContext null
            }
            // Only the length is checked, so any 36-character string passes this guard.
            if (userGuid.length != 36) {
                InforAnalytics.Logger.loge("Login - userGuid is not valid. It should be 36 chars")
                return@withContext null
            }

            val body = HashMap<String, Any>()
            val credentials = HashMap<String, String>().apply {
                this["siteName"] = InforAnalytics.clientConfig!!.siteName!!
                this["userSecret"] = InforAnalytics.clientConfig!!.clientUserSecret!!
            }

            body["credentials"] = credentials

            val tracker = HashMap<String, Any>()
            tracker["userGuid"] = userGuid

            // A missing context only logs an error; the login still goes ahead, with no "context"
            // key in the tracker.
            if (InforAnalytics.clientConfig!!.contextRolesObject == null) {
                InforAnalytics.Logger.loge("Login - ContextObject is null")
            } else {
                var isValid = true
                val finalContextObject = JSONObject()

                // Parsing the string form gives a fresh object, so the removals below act on this
                // copy and leave the configured object as it is.
                val originalObject = JSONObject(InforAnalytics.clientConfig!!.contextRolesObject!!.toString())

                val functionalRoles = originalObject.optJSONArray("functionalRoles")
                val roles = originalObject.optJSONArray("roles")

                // Empty or absent arrays are never copied into finalContextObject.
                if (functionalRoles != null && functionalRoles.length() > 0) {
                    // The limit is checked against the length before entries with spaces are
                    // removed. For example, 51 roles with two containing spaces still fail, even
                    // though 49 would remain.
                    if (functionalRoles.length() > 50){
                        isValid = false
                    }
                    // Walk backwards so removals do not shift the entries still to be checked
                    for (i in functionalRoles.length() - 1 downTo 0) {
                        if(functionalRoles[i].toString().contains(" ")) {
                            functionalRoles.remove(i)
                        }
                    }
                    finalContextObject.put("functionalRoles", functionalRoles)
                }

                if (roles != null && roles.length() > 0) {
                    if (roles.length() > 50){
                        isValid = false
                    }
                    for (i in roles.length() - 1 downTo 0) {
                        if(roles[i].toString().contains(" ")) {
                            roles.remove(i)
                        }
                    }
                    finalContextObject.put("roles", roles)
                }

                // If either array went over 50 entries, the whole context is dropped from the
                // tracker, including an array that was within the limit.
                if (isValid) {
                    tracker["context"] = finalContextObject
                    InforAnalytics.Logger.logd("Login - ContextObject $finalContextObject")
                } else {
                    InforAnalytics.Logger.logd("Login - ContextObject roles > 50")
                }
            }

            tracker["sessionGuid"] = sessionGuid
            // An empty tenant ID leaves out the "tenantId" key instead of sending an empty value.
            if (tenantID.isNotEmpty()) tracker["tenantId"] = tenantID

            body["tracker"] = tracker


            val contentType = MediaType.parse("application/json")
            // The body has the shape {credentials:{siteName,userSecret}, tracker:{userGuid,
            // context?, sessionGuid, tenantId?}}.
            val jsonObject = JSONObject(body as Map<*, *>).toString()
            val requestBody = RequestBody.create(contentType, jsonObject)
            // Credentials are left out of the log
            InforAnalytics.Logger.logd("Login Request: ${JSONObject(tracker as Map<*, *>)}")

            val response = apiService.login(
                InforAnalytics.clientConfig!!.siteName!!,
                InforAnalytics.clientConfig!!.clientUserSecret!!,
                System.getProperty("http.agent") as String, requestBody
            )
            // A non-successful response falls through to the null below. Exceptions thrown by the
            // apiService call are not caught here and reach the caller.
            if (response.isSuccessful) {
                return@withContext try {
                    val authToken = Gson().fromJson(response.body(), AuthToken::class.java)
                    InforAnalytics.Logger.logd("Login Resp: $authToken")
                    authToken
                } catch (e: Exception) {
                    InforAnalytics.Logger.loge(e)
                    null
                }
            }
            null
        }
    }

    internal suspend fun startSession(authToken: AuthToken, session: Session): Boolean {
        return withContext(Dispatchers.IO) {
            val contentType = MediaType.parse("application/json")
            // The session is wrapped in SessionRequest so that it is serialized under a "session"
            // key.
            val json = Gson().toJson(SessionRequest(session = session))
            InforAnalytics.Logger.logd("Start Session2: $json")
            val requestBody = RequestBody.create(contentType, json)
            val response = apiService.session(
                "bearer " + authToken.accessToken.toString(),
                System.getProperty("http.agent") as String,
                requestBody
            )
            // Callers get only true or false; the error body is read and logged but not returned.
            return@withContext if (response.isSuccessful) {
                InforAnalytics.Logger.logd("Session initialised ${response.body()}")
                true
            } else {
                InforAnalytics.Logger.logd("Session error ${response.errorBody()?.string()}")
                false
            }
        }
    }

    internal suspend fun uploadStream(authToken: AuthToken, streams: Streams): Int {
        return withContext(Dispatchers.IO) {
            // Empty hostnames and identifiers are replaced with one-character placeholders, so
            // those fields pass the 1–256 length check below.
            for (i in 0 until streams.streams.size) {
                if(streams.streams[i].application.hostname.isEmpty()){
                    streams.streams[i].application.hostname = "@"
                }
                if(streams.streams[i].application.identifier.isEmpty()){
                    streams.streams[i].application.identifier = "#"
                }
            }
            // The result is only logged, and the upload goes ahead whether validation passes or
            // not.
            if(isStreamsAPIValidated(streams.streams)){
                InforAnalytics.Logger.loge("Stream Request body validated")
            }  else {
                InforAnalytics.Logger.loge("Stream Request body not validated")
            }

            val contentType = MediaType.parse("application/json")
            val streamString = Gson().toJson(streams)
            InforAnalytics.Logger.logd("Upload Stream: $streamString")
            val requestBody = RequestBody.create(contentType, streamString)
            InforAnalytics.Logger.loge("Stream Request body: $requestBody")
            val response = apiService.stream(
                "bearer " + authToken.accessToken.toString(),
                System.getProperty("http.agent") as String,
                requestBody
            )
            // Both branches return the HTTP status code, so the caller has to tell success from
            // failure by the code.
            return@withContext if (response.isSuccessful) {
                InforAnalytics.Logger.logd("Stream Uploaded")
                return@withContext response.code()
            } else {
                InforAnalytics.Logger.logd("Stream Upload error ${response.errorBody()?.string()}")
                return@withContext response.code()
            }
        }
    }

    /**
     * Returns false if any stream fails a check. Once isStreamsValidated becomes false it stays
     * false for every later stream in the loop.
     */
    fun isStreamsAPIValidated(streams: ArrayList<Stream>) : Boolean {
        var isStreamsValidated = true
        for (i in streams.indices) {
            val application = streams[i].application

            // The application needs hostname, identifier and name accepted by ValidationHelper
            // with bounds 1 and 256, start.commit true, and a start timestamp of zero or more.
            if (!(ValidationHelper.isStringLimitMatches(1, 256, application.hostname)
                        && ValidationHelper.isStringLimitMatches(1, 256, application.identifier)
                        && ValidationHelper.isStringLimitMatches(1, 256, application.name)
                        && application.state.start.commit && application.state.start.timestamp >= 0)) {
                isStreamsValidated = false
            } else if(application.state.end != null) {
                // For example, start.timestamp 500 with focusDuration 300 fails, while
                // focusDuration 500 passes.
                if(!(application.state.end!!.focusDuration >= 0 && application.state.end!!.focusDuration >= application.state.start.timestamp)) {
                    isStreamsValidated = false
                }
            }


            for (j in streams[i].applicationEvents.indices) {
                val applicationEvent = streams[i].applicationEvents[j]

                // Each event needs a timestamp of zero or more, and a source and name within 1 to
                // 256. Attributes are checked only when those pass.
                if (!(applicationEvent.timestamp >= 0
                            && ValidationHelper.isStringLimitMatches(1, 256, applicationEvent.source)
                            && ValidationHelper.isStringLimitMatches(1, 256, applicationEvent.name))) {
                    isStreamsValidated = false
                } else if(applicationEvent.attributes != null && applicationEvent.attributes!!.size > 0) {
                    for (k in 0 until applicationEvent.attributes!!.size) {
                        // Attribute keys are held to bounds 1 and 256, and values are allowed up
                        // to 2048.
                        if (!(ValidationHelper.isStringLimitMatches(1, 256, applicationEvent.attributes!![k].key)
                                    && ValidationHelper.isStringLimitMatches(1, 2048, applicationEvent.attributes!![k].value))) {
                            isStreamsValidated = false
                        }
                    }
                }
            }

            // Attempts to drop the invalid application from the list
            if (!isStreamsValidated) {
                (streams as MutableCollection<Any>).remove(application)
            }

        }
        return isStreamsValidated
    }

    /**
     * Never returns null: a failed call gives an AuthToken that carries only a statusCode.
     */
    internal suspend fun refresh(authToken: AuthToken): AuthToken {
        return withContext(Dispatchers.IO) {
            val contentType = MediaType.parse("application/json")
            val jsonObject = JSONObject()
            // The refresh request sends just the grant type and the stored refresh token, with no
            // auth header or user agent.
            jsonObject.put("grantType", "refreshToken");
            jsonObject.put("refreshToken", authToken.refreshToken)

            val requestBody = RequestBody.create(contentType, jsonObject.toString())
            val response = apiService.refresh(requestBody)
            if (response.isSuccessful) {
                try {
                    val refreshedToken = Gson().fromJson(response.body(), AuthToken::class.java)
                    return@withContext refreshedToken
                } catch (e: Exception) {
                    InforAnalytics.Logger.loge(e)
                }
            } else {
                // The HTTP code is returned inside the token. For example, a 401 response yields
                // AuthToken(statusCode = 401).
                return@withContext AuthToken(statusCode = response.code())
            }
            // Reached only when the response was successful but parsing its body threw; the
            // exception has already been logged.
            return@withContext AuthToken(statusCode = -1000)
        }
    }
}
