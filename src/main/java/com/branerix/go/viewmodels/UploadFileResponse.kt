/*
 * Handles the reply to a file upload the same way a posted message is handled: data.messages
 * entries are parsed into ColemanModel objects, appended and published, all inside a try block. A
 * failed response posts the generic error string instead of retrying.
 */
package com.branerix.go.viewmodels

import com.google.gson.Gson
import com.branerix.go.R
import com.branerix.go.models.ColemanModel
import com.branerix.go.repository.EventRepo
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

suspend fun ColemanViewModel.uploadFileResponse(response: Response<String>?) {
    progressStatus.value = false
    if (response != null && response.isSuccessful) {
        // Response message from coleman
        try {
            Timber.d("${response.body()}")
            val jsonObject = JSONObject(response.body())
            if (jsonObject.has("data")) {
                val dataJson = jsonObject.optJSONObject("data")
                val messageJSON = dataJson?.optJSONArray("messages")
                // If messages is absent, its text is null, which is not a JSON array, so this
                // throws and the catch below skips the whole update, dataUpdated included.
                val messageJSONArray = JSONArray(messageJSON.toString())
                var msg: ColemanModel

                for (i in 0 until messageJSONArray.length()) {
                    msg = Gson().fromJson(
                        messageJSONArray.get(i).toString(),
                        ColemanModel::class.java
                    )
                    colemanMessages.add(msg)
                    EventRepo.colemanUpdatedModel.postValue(msg)
                }
                dataUpdated.postValue(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("upload file exception")
        }

    } else {
        // Error from server
        val errorResponse = response?.errorBody()?.string()
        Timber.d(errorResponse)
        EventRepo.errorMessageResource.postValue(R.string.msg_err_generic)
    }
}
