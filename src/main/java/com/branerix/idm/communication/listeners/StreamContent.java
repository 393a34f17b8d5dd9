/*
 * An immutable pair set in the constructor, whose getter returns the stored byte array itself
 * rather than a copy.
 */
package com.branerix.idm.communication.listeners;

/**
 * Result of a request read into memory: the bytes of the response and their content type.
 */
public class StreamContent {
    private final String contentType;
    private final byte[] content;

    public StreamContent(String contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public byte[] getContent() {
        return content;
    }
}
