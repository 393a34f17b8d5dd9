/*
 * Callback that receives a finished download's task id, file, destination path and extension.
 */
package com.branerix.idm.helpers.listeners;

import java.io.File;

public interface FileDownloadedListener {
    void onFileDownloadCompleted(final int taskId, final File file, final String destinationPath, final String extension);
}
