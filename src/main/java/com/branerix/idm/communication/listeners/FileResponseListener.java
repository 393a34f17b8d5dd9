/*
 * File-download listener that also supplies the destination file and context state.
 */
package com.branerix.idm.communication.listeners;

import java.io.File;

public interface FileResponseListener extends HttpTaskListener<FileContent> {
	File getFile();
	boolean isContextActive();
}
