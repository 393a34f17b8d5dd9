/*
 * Fetches a URL with a GET request authorised by the stored access token and saves the response
 * body as a named file in a .IDM subfolder of the app's external cache. The work runs in
 * doInBackground on a pool thread. onPostExecute then hands the file, or null after an
 * IOException, to the listener together with the caller's request code.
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
 * Support for downloading file
 *
 */
public class DownloadFileTask extends AsyncTask<Void, Void, File>{

    private File cacheDirectory;
    private final String mUrl;
    private final IDMApplication mIdmApplication;
    private final String fileName;
    private IFileOpenListener mListener;

    private SharedPrefIDMManager sharedPrefManager;

    private final int requestCode;

    /**
     * The cache directory and the preference manager are looked up only when a context is given;
     * otherwise both fields stay null.
     */
    public DownloadFileTask(final Context mContext, final IFileOpenListener listener, final String url, final String fileName, final IDMApplication IDMApplication, final int requestCode) {
        super();
        if (mContext != null) {
            cacheDirectory = mContext.getApplicationContext().getExternalCacheDir();
        }
        mUrl = url;
        this.fileName = fileName;
        mIdmApplication = IDMApplication;
        this.requestCode = requestCode;
        setListener(listener);

        if(mContext != null)
        {
            sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(mContext);
        }

    }

    public void startExecution() {
        // Runs on AsyncTask's shared thread pool, so several downloads can proceed in parallel
        // instead of queuing on the default serial executor.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected File doInBackground(Void... voids) {
        return downloadFile(mUrl, fileName);
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        // Runs on the main thread; requestCode lets one listener tell apart the downloads it
        // started.
        if (mListener != null) {
            mListener.onFileDownloadComplete(requestCode, file);
        }
    }


    private File downloadFile(String url, String output) {
        try {
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestProperty("Authorization", "Bearer " + sharedPrefManager.getAccessToken());
            c.setRequestMethod("GET");
            c.connect();


            File parents = new File(cacheDirectory + "/.IDM/");
            if (!parents.exists()) {
                parents.mkdirs();
            }

            File localFile = new File(parents, output);
            // An existing file of the same name is reused and truncated by FileOutputStream, so a
            // repeat download replaces the old content.
            if (!localFile.exists()) {
                localFile.createNewFile();
            }

            FileOutputStream fileOutput = new FileOutputStream(localFile);
            //Get the InputStream
            InputStream inputStream = c.getInputStream();
            //Download the file
            c.getContentLength();
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            // read returns -1 at end of stream, which ends the copy; each chunk of up to 1024
            // bytes is written as soon as it is read.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }
            //Close the output stream
            fileOutput.close();
            return localFile;
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setListener(IFileOpenListener listener) {
        mListener = listener;
    }
}
