/*
 * Holds a downloaded file's content type, its local File and the length passed in at construction,
 * all read back through getters.
 */
package com.branerix.idm.communication.listeners;

import java.io.File;

public class FileContent {
    private final String contentType;
    private final File file;
    private int connectionLenth;

    public FileContent(String contentType, File file, int length) {
        this.contentType = contentType;
        this.file = file;
        this.connectionLenth = length;

    }

    public int getConnectionLength() {
        return connectionLenth;
    }

    public String getContentType() {
        return contentType;
    }

    public File getFile() {
        return file;
    }
}
