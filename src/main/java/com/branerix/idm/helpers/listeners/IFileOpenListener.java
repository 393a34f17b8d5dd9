/*
 * Callback with two overloads that report a completed download's file.
 */
package com.branerix.idm.helpers.listeners;

import java.io.File;

public interface IFileOpenListener {
    void onFileDownloadComplete(int taskId, File file);
    void onFileDownloadComplete(File file, String fileName);
}
