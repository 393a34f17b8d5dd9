/*
 * Backs a screen that lists one application's attachments. It loads them from Repository into a
 * list shared with DocumentListAdapter. Tapping an item opens the local copy, or downloads it
 * first when none exists, then exposes a content Uri and MIME type. Removing an item deletes it
 * after confirmation. All work runs in coroutines on a Main-dispatched scope that onCleared
 * cancels, and progress, empty-list and delete-prompt signals go out through SingleLiveEvent
 * fields.
 */
package com.branerix.go.viewmodels

import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.branerix.go.GoApplication
import com.branerix.go.adapters.DocumentListAdapter
import com.branerix.go.database.entities.Attachment
import com.branerix.go.extensions.getMimeType
import com.branerix.go.repository.Repository
import com.branerix.go.services.ApiServiceFactory
import com.branerix.go.services.GoApiService
import com.branerix.go.utils.SingleLiveEvent
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DocumentsListViewModel : ViewModel(), DocumentListAdapter.ActionContract {

    var progressState = SingleLiveEvent<Boolean>()
    val actionDeleteClick = SingleLiveEvent<Boolean>()
    var noDocs = SingleLiveEvent<Boolean>()

    /**
     * SupervisorJob keeps one failed launch from cancelling the others; cancelling it in onCleared
     * stops all pending work.
     */
    private val viewModelJob = SupervisorJob()
    private val serviceScope = CoroutineScope(Dispatchers.Main + viewModelJob)

    var openFileUri = MutableLiveData<Uri>()
    /**
     * Set in openDocument before openFileUri is posted, so an observer reacting to the Uri reads
     * the matching type.
     */
    var openFileMime = "*/*"

    var applicationId: String? = null

    var documentsArrayList = ArrayList<Attachment>()
    /**
     * The adapter holds this same list instance, which is why loadDocuments clears and refills it
     * in place instead of assigning a new list.
     */
    var documentsListAdapter = DocumentListAdapter(documentsArrayList, this)

    var attachment: Attachment? = null
    private var apiService: GoApiService? = null

    init {
        // With an empty base URL, apiService stays null and is passed as null to downloadDocument.
        if (Repository.sharedPrefManger.baseUrl != "")
            apiService = ApiServiceFactory.getGoApiService(Repository.sharedPrefManger.baseUrl, true)
    }

    /**
     * function to load documents for the application
     */
    fun loadDocuments() {

        // Without an applicationId nothing loads and no progress event is posted.
        val application = applicationId ?: return

        serviceScope.launch { // start a coroutine
            progressState.postValue(true)

            val attachments = Repository.getAllAttachments(application)

            withContext(Dispatchers.Main) {
                documentsArrayList.clear()
                documentsArrayList.addAll(attachments)

                // notify the adapter that the data is modified
                documentsListAdapter.notifyDataSetChanged()

                // True only when the list is empty, for example an application with zero
                // attachments.
                noDocs.postValue(documentsArrayList.size <= 0)
                progressState.postValue(false)
            }
        }
    }

    fun prepareDocumentToOpen(attachment: Attachment) {
        serviceScope.launch {
            // download the file
            progressState.postValue(true) // notify progress bar that we started the download

            // check if the file already exists
            val file = File(GoApplication.instance.filesDir, attachment.fileName)
            // A copy already in filesDir is opened without calling the API.
            if (file.exists()) {
                openDocument(attachment)

                progressState.postValue(false)
                return@launch
            }

            // download the document
            val result = Repository.downloadDocument(apiService, attachment)

            // -1L is treated as a failed download: nothing opens, but progress is still cleared.
            if (result != -1L) {
                openDocument(attachment)
            }

            progressState.postValue(false)
        }
    }

    private fun openDocument(attachment: Attachment) {
        // copy the file to the cache dir
        val fileToOpen = File(GoApplication.instance.filesDir, attachment.fileName)
        // The overwrite flag replaces any earlier cache copy with the same file name. The
        // FileProvider Uri points at this cache copy, not the file in filesDir.
        val docFile =
            fileToOpen.copyTo(File(GoApplication.instance.cacheDir, attachment.fileName), true)
        docFile.deleteOnExit()

        val mime = docFile.getMimeType()
        openFileMime = mime
        val uri = FileProvider.getUriForFile(GoApplication.instance, "com.branerix.go.fileprovider", docFile)
        openFileUri.postValue(uri)
    }

    fun removeDocument(attachment: Attachment) {
        // delete the file from the application
        serviceScope.launch {
            progressState.postValue(true) // notify progress bar that we started the delete

            val file = File(GoApplication.instance.filesDir, attachment.fileName)
            file.delete()

            Repository.deleteAttachment(attachment)

            progressState.postValue(false) // notify progress bar that we finished the delete
            // Starts a new coroutine that reloads the list and updates noDocs after the deletion.
            loadDocuments() // refresh data
        }
    }

    override fun onClick(attachment: Attachment) {
        // open document
        prepareDocumentToOpen(attachment)
    }

    override fun onRemove(attachment: Attachment) {
        // delete document
        this.attachment = attachment
        // Only records the choice; the actual delete waits for an observer of actionDeleteClick to
        // act on the stored attachment.
        actionDeleteClick.postValue(true)

    }

    override fun onCleared() {
        super.onCleared()
        serviceScope.cancel()
    }
}
