/*
 * Parses a help-messages response and publishes its help entries to Repository.colemanHelpList.
 */
package com.branerix.go.viewmodels

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.branerix.go.models.HelpModel
import com.branerix.go.repository.Repository

import org.json.JSONObject

import retrofit2.Response

import timber.log.Timber

object HelpMessagesHandler : Function1<Response<String>?, Unit> {
    override fun invoke(p1: Response<String>?) {
        p1?.let {
            try {
                // Any exception, such as a body that is not a JSON object, is caught below and
                // only logged, and the list is left unchanged.
                JSONObject(it.body()).run {
                    if (has("data")) {
                        // The skillHelpResponseList array under data is turned back into text and
                        // parsed by Gson into HelpModel items. A response without a data key is
                        // ignored.
                        Gson().fromJson<ArrayList<HelpModel>>(
                            optJSONObject("data")?.optJSONArray("skillHelpResponseList").toString(),
                            object : TypeToken<ArrayList<HelpModel>>() {}.type
                        ).apply {
                            Repository.colemanHelpList.value = this
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e("get help messages issue $e")
            }

        }
    }
}
