/*
 * Downloads a file by authorised GET into the root of the app's external cache so it can be
 * opened, and skips the request when no network is available. downloadFile runs on a pool thread.
 * onPostExecute then passes the saved file to the listener with the file name; the file is null
 * when the device is offline or after an IOException.
 */
package com.branerix.idm.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.helpers.listeners.IFileOpenListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Support for opening/viewing the file
 *
 */
public class OpenFileTask extends AsyncTask<Void, Void, File>{

    private final File cacheDirectory;
    private final String mUrl;
    private final IDMApplication mIdmApplication;
    private final String fileName;
    private IFileOpenListener mListener;

    private final SharedPrefIDMManager sharedPrefManager;
    /**
     * Kept for the connectivity check made from the background thread.
     */
    private final Context mContext;


    public OpenFileTask(final Context mContext, final IFileOpenListener listener, final String url, final String fileName, final IDMApplication IDMApplication) {
        super();
        mUrl = url;
        cacheDirectory = mContext.getApplicationContext().getExternalCacheDir();
        this.fileName = fileName;
        mIdmApplication = IDMApplication;
        setListener(listener);

        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(mContext);
        this.mContext = mContext;
    }

    public void startExecution() {
        // Uses the shared thread pool, so this task runs alongside other tasks rather than waiting
        // in the serial queue.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected File doInBackground(Void... voids) {
        return downloadFile(mUrl, fileName);
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        // Called on the main thread after doInBackground finishes.
        if (mListener != null) {
            mListener.onFileDownloadComplete(file, fileName);
        }
    }


    private File downloadFile(String url, String output) {
        // Returning null here still reaches onPostExecute, so the listener sees the same null as
        // for a failed download.
        if (!Utils.isNetworkAvailable(mContext)) {
            return null;
        }
        try {
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestProperty("Authorization", "Bearer " + sharedPrefManager.getAccessToken());
            c.setRequestMethod("GET");
            c.connect();

            //Create a new file, specifying the path, and the filename which we want to save the file as.
            File file = new File(cacheDirectory, output);
            // The file sits directly in the cache directory, not in the .IDM subfolder the other
            // download tasks use; an existing file is truncated and overwritten.
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutput = new FileOutputStream(file);

            //Get the InputStream
            InputStream inputStream = c.getInputStream();

            //Download the file
            c.getContentLength();
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            // Copies in 1024-byte chunks until read returns -1.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }

            //Close the output stream
            fileOutput.close();
            return file;
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setListener(IFileOpenListener listener) {
        mListener = listener;
    }
}
