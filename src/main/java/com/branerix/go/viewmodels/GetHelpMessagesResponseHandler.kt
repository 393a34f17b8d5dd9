/*
 * Singleton response callback that parses data.skillHelpResponseList into HelpModel objects and
 * publishes the list through Repository.colemanHelpList. A null response or a missing data key
 * leaves the list unchanged, and parse errors are silently ignored.
 */
package com.branerix.go.viewmodels

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.branerix.go.models.HelpModel
import com.branerix.go.repository.Repository

import org.json.JSONObject

import retrofit2.Response

object GetHelpMessagesResponseHandler: Function1<Response<String>?, Unit> {
    override fun invoke(response: Response<String>?) {
        if (response != null) {
        try {
            val jsonObject = JSONObject(response.body())
            if (jsonObject.has("data")){
                Repository.colemanHelpList
                    .value = Gson().fromJson(jsonObject.optJSONObject("data")?.optJSONArray("skillHelpResponseList").toString(),
                    object : TypeToken<ArrayList<HelpModel>?>() {}.type
                )
            }
        } catch (e: Exception) {

            }
        }
    }
}
