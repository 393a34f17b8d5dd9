/*
 * Base file listener that picks a destination in the app's private files directory and reports
 * whether its context is still usable; subclasses supply onRequestCompleted.
 */
package com.branerix.idm.communication.listeners;

import android.app.Activity;
import android.content.Context;

import java.io.File;

public abstract class FileListener implements FileResponseListener {

	protected final Context ctx;
	protected final String fileName;
	
	public FileListener(Context context, String filePath) {
		ctx = context;
		fileName = filePath;
	}
	
	@Override
	public File getFile() {
		// A null or empty name falls back to a millisecond-timestamp ".tmp" name, so separate
		// calls can return different files.
		return (fileName != null && fileName.length() > 0) ? ctx.getFileStreamPath(fileName) : ctx.getFileStreamPath(System.currentTimeMillis() + ".tmp");
	}

	@Override
	public boolean isContextActive() {
		// Returns true for a null or non-Activity context and false only for a finishing Activity.
		return !((ctx !=null && ctx instanceof Activity)) || !((Activity) ctx).isFinishing();
	}
}
