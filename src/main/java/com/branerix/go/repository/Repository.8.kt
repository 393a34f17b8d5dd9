package com.branerix.go.repository

import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.database.entities.Attachment
import com.branerix.go.database.entities.HelpPopUp
import com.branerix.go.extensions.getErrorMessage
import com.branerix.go.services.FileService
import com.branerix.go.services.GoApiService
import com.branerix.go.services.VolleyFactory
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

object Repository {

    // Shared Preferences
    private val sharedPrefManger = SharedPrefManger.getInstance(GoApplication.getInstance())

    fun revokeAccessToken(onCompleted: () -> Unit) {
        // Return if revoking not required
        val defaultServerModel = sharedPrefManger.defaultServerModel
        // Without a server or a refresh token there is nothing to revoke, but onCompleted still
        // runs so callers can always continue their sign-out.
        if (defaultServerModel == null || sharedPrefManger.refreshToken.isNullOrEmpty()) {
            onCompleted()
            return
        }
        // Make revoke token request
        val url = defaultServerModel.authHostUrl + defaultServerModel.revoke
        // Success and failure both call onCompleted, so a failed revoke never blocks the caller.
        val listener = com.android.volley.Response.Listener<String> { Timber.d(it); onCompleted() }
        val errorListener = com.android.volley.Response.ErrorListener { it.printStackTrace(); onCompleted() }
        val revokeTokenApiRequest =
            object : StringRequest(Request.Method.POST, url, listener, errorListener) {
                // Send the stored refresh token to be revoked
                override fun getParams(): MutableMap<String, String> {
                    // Read when Volley builds the body, so the token value at send time is used,
                    // not the one checked above.
                    return hashMapOf("token" to sharedPrefManger.refreshToken.orEmpty())
                }
            }
        // Add request to queue
        VolleyFactory.getRequestQueue(GoApplication.getInstance()).add(revokeTokenApiRequest)
    }

    private fun errorResponse(code: Int?, errorResponse: String?) {
        code?.let {
            Timber.d("$code : $errorResponse")
            when (code) {
                // A 200 reaching here means a successful reply whose body could not be used, and
                // only type-ahead reacts to that.
                200 -> {
                    // To support typeAhead when Http Status is OK
                    EventRepo.typeAheadError.value = true
                }
                // Only a message that getErrorMessage can extract is posted; otherwise nothing is
                // shown.
                400, 500 -> {
                    errorResponse?.also {
                        val message = it.getErrorMessage()
                        if (message != null)
                            EventRepo.errorMessage.value = message
                    }
                }
                // A 401 with no network is shown as no internet instead of forcing a token
                // refresh.
                401 -> {
                    if (!Utils.isNetworkAvailable()) {
                        EventRepo.errorMessageResource.value = R.string.err_no_internet
                    } else {
                        EventRepo.tokenExpired.value = true
                    }
                }
            }
        }
    }

    @Suppress("unused")
    suspend fun uploadColemanAudioFile(
            apiService: GoApiService?,
            attachment: Attachment
    ): Long {
        try {
            // A null service gives -1 at once, the same value as any failure.
            val response = apiService?.getDocument(
                    Helper.authHeader,
                    attachment.fileId
            ) ?: return -1

            if (response.isSuccessful) {
                // Save the response file in files directory
                val file = GoApplication.getInstance().filesDir
                val isSaved = FileService.saveFile(response.body(), file, attachment.fileName)

                if (isSaved) {
                    // Reuse an existing row with the same fileId and fileName so a repeated
                    // download does not insert a duplicate attachment.
                    val allAttachments = getAllAttachments(attachment.applicationId)
                    val tempAttachment =
                            allAttachments.find { it.fileId == attachment.fileId && it.fileName == attachment.fileName }

                    // Insert into the database and get the new rowId
                    return if (tempAttachment != null)
                        tempAttachment.attachmentId
                    else
                        addAttachment(attachment)
                }
            } else {
                errorResponse(response.code(), response.errorBody()?.string())
            }
            // Reached when saving failed or the response was not successful.
            return -1
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
    }

    suspend fun postAction(
            apiService: GoApiService?,
            requestBody: String,
            relativePath: String,
            onRequestComplete: (response: Response<String>?, actionRequiresRefresh: Boolean) -> Unit =
                { _, _ -> }
    ) {
        try {
            // Every pair of backslashes is removed before sending, e.g. a\\b becomes ab; single
            // backslashes stay, so existing escapes in the body are changed.
            val processedBody = requestBody.replace("\\\\", "")
            val response = apiService?.postAction(Helper.authHeader, relativePath, processedBody)
            // Call success update user console
            withContext(Dispatchers.Main) {
                if (response?.isSuccessful == true) {
                    try {
                        if (response.body() != null) {
                            val result = JSONObject(response.body()!!)
                            // An empty object or one without "text" gives no message, so the
                            // action needs no refresh.
                            val text = if (result.length() > 0) {
                                if (result.has("text")) result.optString("text", null) else null
                            } else null

                            if (text != null) {
                                EventRepo.successMessage.value = text
                                // The true flag tells the caller the action changed data and a
                                // refresh is needed.
                                onRequestComplete.invoke(response, true)
                            } else {
                                onRequestComplete.invoke(response, false)
                            }
                        } else {
                            onRequestComplete.invoke(response, false)
                        }
                    } catch (e: JSONException) {
                        onRequestComplete.invoke(response, false)
                    }
                } else {
                    errorResponse(response?.code(), response?.errorBody()?.string())
                    onRequestComplete.invoke(response, false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // This catch may run off the main thread, so the callback must not assume it is on
            // Main here.
            onRequestComplete.invoke(null, false)
        }
    }

    suspend fun postActionDrillback(
            apiService: GoApiService?,
            relativePath: String,
            onRequestComplete: (response: Response<String>?, actionRequiresRefresh: Boolean) -> Unit =
                { _, _ -> }
    ) {
        try {
            val response =
                    apiService?.postActionDrillback(Helper.authHeader, relativePath)
            // Call success update user console
            withContext(Dispatchers.Main) {
                if (response?.isSuccessful == true) {
                    try {
                        if (response.body() != null) {
                            val jsonResponse = JSONObject(response.body()!!)
                            val result =
                                    if (jsonResponse.has("result")) jsonResponse.optJSONObject("result") else null
                            if (result != null) {
                                val text =
                                        if (result.length() > 0 && result.has("text"))
                                            result.optString(
                                                    "text",
                                                    null
                                            )
                                        else
                                            null
                                val type =
                                        if (result.length() > 0 && result.has("type"))
                                            result.optString(
                                                    "type",
                                                    null
                                            )
                                        else
                                            null

                                // Null type counts as an error, since equals on a null receiver is
                                // false; a success or error with null or empty text invokes no
                                // callback, so callers then never hear back.
                                val error = !type.equals("success", true)
                                if (!error && !text.isNullOrEmpty()) {
                                    EventRepo.successMessage.value = text
                                    onRequestComplete.invoke(response, true)
                                } else if (error && !text.isNullOrEmpty()) {
                                    EventRepo.errorMessage.value = text
                                    onRequestComplete.invoke(response, false)
                                }
                            } else {
                                onRequestComplete.invoke(response, false)
                            }
                        } else {
                            onRequestComplete.invoke(response, false)
                        }
                    } catch (e: JSONException) {
                        onRequestComplete.invoke(response, false)
                    }
                } else {
                    errorResponse(response?.code(), response?.errorBody()?.string())
                    onRequestComplete.invoke(response, false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            onRequestComplete.invoke(null, false)
        }
    }

    /**
     * Throws NullPointerException, caught and logged, when no user GUID or tenant is stored.
     */
    suspend fun insertHelpPopUpData(screenID: Int, toolTipID: Int) {
        try {
            val helpPopUp = HelpPopUp(
                sharedPrefManger.userGuid!!,
                sharedPrefManger.defaultServerModel?.tenantId!!,
                screenID,
                toolTipID,
                System.currentTimeMillis()
            )
            // The built HelpPopUp is not passed to this launch; the coroutine only logs.
            GlobalScope.launch {
                Timber.d("Help PopUp in worker thread")
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
