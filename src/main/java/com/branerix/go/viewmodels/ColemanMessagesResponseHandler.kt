/*
 * Turns a paged conversation response into ColemanModel entries on the shared ColemanViewModel.
 * The first page fills the empty list. Later pages are prepended after dropping the message
 * already on top. The handler then records the new top guid and whether older history remains, and
 * signals observers through dataUpdated.
 */
package com.branerix.go.viewmodels

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.branerix.go.models.ColemanModel

import org.json.JSONObject

import retrofit2.Response

import timber.log.Timber

/**
 * Used as a response callback: it takes a nullable Retrofit response and mutates the view model's
 * list, flags and LiveData in place.
 */
class ColemanMessagesResponseHandler(private val model: ColemanViewModel): Function1<Response<String>?, Unit> {
    override fun invoke(data: Response<String>?) {
        // The spinner is cleared first, so it stops even when the response is null, unsuccessful
        // or fails to parse.
        model.progressStatus.postValue(false)
        try {
            if (data!= null && data.isSuccessful){
                val jsonObject = JSONObject(data.body())
                if (jsonObject.has("data")){
                    // An empty list means this is the initial load, so nothing is deduplicated.
                    if (model.colemanMessages.size == 0){
                        // Nothing loaded yet: take all received messages
                        model.colemanMessages.addAll(Gson().fromJson(
                            jsonObject.optJSONObject("data")?.optJSONArray(
                                "messages")
                                .toString(),
                            object : TypeToken<ArrayList<ColemanModel>?>() {}.type
                        ))
                    }else{
                        // Drop the message already shown on top and prepend the rest
                        val pagedList: ArrayList<ColemanModel> = Gson().fromJson(
                            jsonObject.optJSONObject("data")?.optJSONArray(
                                "messages")
                                .toString(),
                            object : TypeToken<ArrayList<ColemanModel>?>() {}.type
                        )
                        // The server page can overlap the current top message. For example, if the
                        // top guid is "A" and the page is [X, Y, A], only [X, Y] remains.
                        pagedList.removeIf { it.guid == model.topMsgGuid }
                        if (pagedList.size > 0) {
                            model.isConversationHistory = true
                            model.updatedConversationSize = pagedList.size
                            // Inserting at index 0 keeps older history above the messages already
                            // shown; updatedConversationSize tells the UI how many were added.
                            model.colemanMessages.addAll(0, pagedList)
                        }
                    }

                    if (model.colemanMessages.size > 0) {
                        model.topMsgGuid = model.colemanMessages[0].guid
                        // The conversation counts as ended unless messagesExistAfter is exactly
                        // true; a missing field or missing data object also ends it.
                        model.endOfConversation = (jsonObject.optJSONObject("data")
                            ?.optBoolean("messagesExistAfter")) != true
                        Timber.d(model.topMsgGuid)
                        Timber.d("Conversation ended : ${model.endOfConversation}")
                    }
                    // Posted even when a later page added nothing, so observers refresh either
                    // way.
                    model.dataUpdated.postValue(true)
                }

            }
            model.isConversationLoading = false
        }catch (e: Exception){
            // Any parse failure is swallowed; only the loading flag is reset so another page can
            // be requested.
            model.isConversationLoading = false
        }

    }
}
