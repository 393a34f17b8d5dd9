/*
 * Reads a picked media URI as Base64 text, along with its file name and mime type. It builds a
 * JSON message that echoes the source, options and mediaType fields from the page's request data.
 * On the main dispatcher, it posts that message to the web page as a sendMobileMessage script
 * through evaluationScript.
 */
package com.branerix.go.viewmodels

import android.net.Uri
import com.branerix.go.extensions.getBase64EncodedContent
import com.branerix.go.extensions.getFileInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

internal class PrepareMediaContextLoader(
    private val contentUri: Uri,
    private val viewModel: ContentAppViewModel
) {
    suspend operator fun invoke() {
        val base64Content = contentUri.getBase64EncodedContent()
        val fileDetails = contentUri.getFileInfo()
        viewModel.progressState.value = false
        withContext(Dispatchers.Main) {
            // Picked media message: the original pickMedia request data plus file name, mime type and content
            val data = JSONObject().apply {
                try {
                    // This inner object shadows the outer data; within this apply block, put
                    // writes to the inner object.
                    val data = JSONObject().apply {
                        put("source", viewModel.pageInformation?.optJSONObject("data")?.optString("source"))
                        put("options", viewModel.pageInformation?.optJSONObject("data")?.optString("options"))
                        put("mediaType", viewModel.pageInformation?.optJSONObject("data")?.optString("mediaType"))

                    }
                    // If pageInformation or its data field is absent, the value is null, and
                    // JSONObject.put with null removes the key, so the field is simply left out.
                    put("source", viewModel.pageInformation?.optJSONObject("data")?.optString("source"))
                    put("data", data)
                    put("fileName", fileDetails.first)
                    put("mimeType", fileDetails.second)
                    put("base64Str", base64Content)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            Timber.d(data.toString())
            // The JSON text is spliced directly into the script as a JavaScript object literal
            // argument.
            viewModel.evaluationScript.postValue("javascript:infor.companyon.client.sendMobileMessage('mobile_sharePickedMedia',$data);")
        }
    }
}
