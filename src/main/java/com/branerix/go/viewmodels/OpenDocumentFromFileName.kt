/*
 * Copies the named file from the files directory into the cache directory and posts its mime type
 * and FileProvider URI to the view model. For example, "my report.pdf" is copied to
 * cache/my_report.pdf.
 */
package com.branerix.go.viewmodels

import androidx.core.content.FileProvider
import com.branerix.go.GoApplication
import com.branerix.go.extensions.getMimeType
import java.io.File

internal class OpenDocumentFromFileName(
    private val fileName: String,
    private val viewModel: ContentAppViewModel
) {
    suspend operator fun invoke() {
        val newFile = File(GoApplication.instance.cacheDir, fileName.replace(" ", "_").trim())
        File(GoApplication.instance.filesDir, fileName).copyTo(newFile, true)
        // The cached copy is only removed when the JVM exits.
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
