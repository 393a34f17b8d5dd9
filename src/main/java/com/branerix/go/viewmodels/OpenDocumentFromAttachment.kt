/*
 * Copies the attachment's file from the app's files directory into the cache directory, with
 * spaces in the name replaced by underscores. It then stores the copy's mime type on the view
 * model and posts a FileProvider content URI for it.
 */
package com.branerix.go.viewmodels

import androidx.core.content.FileProvider
import com.branerix.go.GoApplication
import com.branerix.go.database.entities.Attachment
import com.branerix.go.extensions.getMimeType
import java.io.File

internal class OpenDocumentFromAttachment(
    private val attachment: Attachment,
    private val viewModel: ContentAppViewModel
) {
    suspend operator fun invoke() {
        val newFile = File(
            GoApplication.instance.cacheDir,
            attachment.fileName.replace(" ", "_").trim()
        )
        // With overwrite set to true, an earlier copy is replaced; a missing source file throws
        // out of invoke.
        File(GoApplication.instance.filesDir, attachment.fileName).copyTo(newFile, true)
        newFile.deleteOnExit()
        viewModel.downloadedFileMime = newFile.getMimeType()
        viewModel.downloadedFileUri.postValue(
            FileProvider.getUriForFile(
                GoApplication.instance,
                "com.branerix.go.fileprovider",
                newFile
            )
        )
    }
}
