/*
 * Writes document text to a temporary file and posts a file-provider URI for it, so the UI can
 * open it with a resolved MIME type.
 */
package com.branerix.go.viewmodels

import androidx.core.content.FileProvider

import com.branerix.go.GoApplication
import com.branerix.go.extensions.getMimeType
import com.branerix.go.services.FileService

internal suspend fun ContentAppViewModel.handleOpenDocumentWork(
        fileContents: String?,
        fileName: String,
        fileType: String?
    ) {
        // With null contents, nothing is written and neither openFileMime nor openFileUri changes.
        fileContents ?: return
        val file = FileService.saveToTempFile(fileName, fileContents)
        // A null or empty fileType falls back to the type derived from the saved file.
        val mime = fileType?.takeIf { it.isNotEmpty() } ?: file.getMimeType()
        // The MIME type is set before the URI is posted, so an observer of openFileUri reads the
        // matching type.
        openFileMime = mime
        openFileUri.postValue(
            FileProvider.getUriForFile(
                GoApplication.instance,
                "com.branerix.go.fileprovider",
                file
            )
        )
    }
