/*
 * Encodes a recorded audio file as Base64, wraps it in a JSON message with the page's source, and
 * posts a javascript: call carrying that message to evaluationScript. The file is read and
 * progressState gets false before the message is built on the main thread.
 */
package com.branerix.go.viewmodels

import com.branerix.go.extensions.getBase64EncodedContent
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

internal suspend fun ContentAppViewModel.prepareUploadAudioContextWork(audioFilePath: String) {
    val audioFile = File(audioFilePath).getBase64EncodedContent()
    progressState.postValue(false)
    withContext(Dispatchers.Main) {
        postAudioRecording(audioFile)
    }
}


private fun ContentAppViewModel.postAudioRecording(mediaBase64: String) {
    // If pageInformation or its "data" object is missing, the source values are null and the
    // JSONObject leaves those keys out.
    val infoData = pageInformation?.optJSONObject("data")
    val localAudioContext = JSONObject()
    try {
        val audioData = JSONObject()
        audioData.put("fileType", ".mp3")
        audioData.put("source", infoData?.optString("source"))

        localAudioContext.put("source", infoData?.optString("source"))
        localAudioContext.put("data", audioData)
        localAudioContext.put("base64Str", mediaBase64)

    } catch (e: JSONException) {
        // The script is still posted after a JSONException, with whichever fields were added
        // before it.
        e.printStackTrace()
    }
    // Embed the JSON payload in the script as an object literal
    val str = localAudioContext.toString()
    Timber.d(str)
    evaluationScript.postValue("javascript:infor.companyon.client.sendMobileMessage('mobile_shareAudioRecording',$str);")
}
