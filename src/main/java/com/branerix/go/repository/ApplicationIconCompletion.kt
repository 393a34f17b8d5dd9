package com.branerix.go.repository

import android.graphics.BitmapFactory
import com.branerix.go.services.FileService
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * Save the downloaded icon and respond with whether it was saved
 */
suspend fun applicationIconRequestComplete(response: Response<ResponseBody>?, id: String, onRequestComplete: (Boolean) -> Unit){
    // Create a file with the image body
    if(response?.isSuccessful == true){
        // Throws if a successful response carries no body.
        val inputStream = response.body()!!.byteStream()
        val bmp = BitmapFactory.decodeStream(inputStream)
        val isSaved = FileService.saveAppIconBitmap(id, bmp)

        // The callback is only called on success; a failed or null response never calls it.
        onRequestComplete(isSaved)
    }
}
