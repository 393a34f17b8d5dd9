/*
 * Handles the completion of a DownloadManager download and turns the finished file into something
 * the UI can open. When the completed id matches the stored downloadId, it reads the download's
 * status, media type and local URI from the DownloadManager. It then copies the file from the
 * public Downloads directory into a temp file, deletes the original, and posts a FileProvider URI.
 * Progress, the MIME type and errors reach observers through the LiveData fields, and downloadId
 * must be set before the completion arrives.
 */
package com.branerix.go.viewmodels

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import android.webkit.ValueCallback

import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.services.FileService
import com.branerix.go.utils.SingleLiveEvent

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import timber.log.Timber

class PopupWebViewModel: ViewModel() {

    // Download handling
    var progressState = SingleLiveEvent<Boolean>()
    /**
     * Null means no download is pending, so every completion is ignored until a caller stores the
     * id it started.
     */
    var downloadId: Long? = null
    /**
     * The Main dispatcher means the query and the file copy run on the main thread, and
     * SupervisorJob keeps one failed launch from cancelling the scope.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    var downloadParams = hashMapOf<String, String>()
    /**
     * Stays "*" until a successful download with a reported media type overwrites it.
     */
    var openFileMime = "*"
    var openFileUri = MutableLiveData<Uri>()
    var errorMessageResource = SingleLiveEvent<Int>()

    // doc upload
    var filePathCallback: ValueCallback<Array<Uri>>? = null

    fun handleDownloadedDoc(downloadId: Long) {
        serviceScope.launch {
            try {
                progressState.postValue(true)
                // Completions for other ids do nothing here, but they still flash progress on and
                // then off through the finally block.
                if (this@PopupWebViewModel.downloadId != null && downloadId == this@PopupWebViewModel.downloadId) { // my download
                    Timber.d("Download completed $downloadId")
                    //Check if download is success or fail
                    val downloadManager = GoApplication.instance.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
                    val query = DownloadManager.Query()
                    query.setFilterById(downloadId)
                    val cursor = downloadManager?.query(query)
                    cursor?.let {
                        if (cursor.moveToFirst()) {
                            val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                            val downloadMimeType = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE))
                            val downloadedText = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                            Timber.d(downloadedText)
                            // Takes the decoded last path segment, so a local URI ending in
                            // "my%20report.pdf" gives "my report.pdf".
                            val fileName = Uri.decode(downloadedText.split("/").last())
                            Timber.d(fileName)
                            if(status == DownloadManager.STATUS_SUCCESSFUL) { // downloaded successfully
                                downloadMimeType?.let { mimeType ->
                                    openFileMime = mimeType
                                    val downloadedFile = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),fileName)
                                    val fileType = when (mimeType) {
                                        "text/csv" -> "text/comma-separated-values" // look up the extension under the alternative csv MIME type
                                        else -> mimeType
                                    }
                                    // The extension comes from the MIME type, so "application/pdf"
                                    // gives "pdf", and unknown types fall back to "txt".
                                    val tempFilePathUri = FileService.createTempFile(MimeTypeMap.getSingleton().getExtensionFromMimeType(fileType)?: "txt")
                                    downloadedFile.copyTo(tempFilePathUri, overwrite = true)
                                    // The original is removed only after the copy succeeds,
                                    // because a copy failure throws before this line.
                                    downloadedFile.delete()
                                    // Observers get a content URI for the temp copy rather than a
                                    // raw file path.
                                    openFileUri.postValue(FileProvider.getUriForFile(GoApplication.instance, "com.branerix.go.fileprovider", tempFilePathUri))
                                    progressState.postValue(false)
                                }
                            } else { // download failed
                                // Progress is cleared for this case by the finally block.
                                errorMessageResource.postValue(R.string.msg_err_file_download_failed)
                            }
                        }
                        cursor.close()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                errorMessageResource.postValue(R.string.msg_err_file_download_failed)
            } finally {
                // Runs on every path, including a null media type and a caught exception.
                progressState.postValue(false)
            }
        }
    }
}
