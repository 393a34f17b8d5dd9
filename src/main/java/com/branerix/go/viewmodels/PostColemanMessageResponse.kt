/*
 * Handles the reply to posting a Coleman message. A successful body's data.messages entries become
 * ColemanModel objects, which are appended to colemanMessages and published one by one through
 * EventRepo. A failed or null response falls back to syncCall with the same headers and body.
 */
package com.branerix.go.viewmodels

import com.google.gson.Gson
import com.branerix.go.models.ColemanModel
import com.branerix.go.repository.EventRepo
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

suspend fun ColemanViewModel.postColemanMessageResponse(
    response: Response<String>?,
    headers: MutableMap<String, String>,
    body: RequestBody
) {
    progressStatus.postValue(false)
    if (response != null && response.isSuccessful) {
        val jsonObject = JSONObject(response.body())
        Timber.e("ColemanV2 Response: $jsonObject")
        if (jsonObject.has("data")) {
            val dataJson = jsonObject.optJSONObject("data")
            val messageJSON = dataJson?.optJSONArray("messages")
            // If "messages" is absent, an empty array is used and no messages are added.
            val messageJSONArray = messageJSON ?: JSONArray()
            var msg: ColemanModel
            for (i in 0 until messageJSONArray.length()) {
                // Each array element is turned back into JSON text and mapped by Gson onto
                // ColemanModel.
                msg = Gson().fromJson(messageJSONArray.get(i).toString(), ColemanModel::class.java)
                colemanMessages.add(msg)
                EventRepo.colemanUpdatedModel.postValue(msg)
            }
            // Posted whenever data is present, even when no messages were added.
            dataUpdated.postValue(true)
        }
    } else {
        // Error from server: retry as a sync call, then log the error body
        syncCall(headers, body)
        val errorResponse = response?.errorBody()?.string()
        Timber.d(errorResponse)
    }
}
