/*
 * Sends a JSON body by POST to an export URL with the stored bearer token and saves the returned
 * document as a named file in the .IDM folder of the external cache. The request and the copy run
 * on a pool thread. onPostExecute then logs an analytics event and gives the listener the file, or
 * null after an IOException, along with the chosen file name.
 */
package com.branerix.idm.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.helpers.Analytics;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.helpers.listeners.IFileOpenListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Support for exporting a document to PDF
 *
 */
public class ExportToPDF extends AsyncTask<Void, Void, File>{

    private final File cacheDirectory;
    private final String mUrl;
    private final IDMApplication mIdmApplication;
    private final String fileName;
    private IFileOpenListener mListener;
    private final String body;
    private final SharedPrefIDMManager sharedPrefManager;


    /**
     * Unlike DownloadFileTask, this constructor requires the context, because it dereferences it
     * here for the cache directory and the preference manager.
     */
    public ExportToPDF(final Context mContext, final IFileOpenListener listener, String url, String fileName, final IDMApplication IDMApplication, String body) {
        super();
        cacheDirectory = mContext.getApplicationContext().getExternalCacheDir();
        mUrl = url;
        this.fileName = fileName;
        mIdmApplication = IDMApplication;
        this.body = body;
        setListener(listener);

        sharedPrefManager = SharedPrefIDMManager.Companion.getInstance(mContext);
    }

    public void startExecution() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected File doInBackground(Void... v) {
        return downloadFile(mUrl, fileName, body);
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);
        // Logged on every completion, including failed exports where file is null.
        Analytics.logCustomEvent("Document Export To PDF");
        if (mListener != null) {
            mListener.onFileDownloadComplete(file, fileName);
        }
    }


    private File downloadFile(String url, String output, String body) {
        try {
            URL urlConnection = new URL(url);
            HttpURLConnection httpConnection = (HttpURLConnection) urlConnection.openConnection();
            httpConnection.setRequestMethod("POST");
            httpConnection.setDoOutput(true);
            httpConnection.setRequestProperty("Authorization", "Bearer " + sharedPrefManager.getAccessToken());
            httpConnection.setRequestProperty("Content-Type", "application/json;charset=utf-8");

            // The writer is closed in finally, so the body is flushed to the connection before the
            // response is read. A failure while writing is only printed, and the request still
            // goes on.
            Writer writer = null;
            try {
                writer = new BufferedWriter(new OutputStreamWriter(httpConnection.getOutputStream(), StandardCharsets.UTF_8));
                writer.write(body);
            } catch (Exception exp) {
                exp.printStackTrace();
            } finally {
                if (writer != null) {
                    writer.close();
                }
            }

            // start the communication
            httpConnection.connect();

            // save the file into cache directory
            Environment.getExternalStorageDirectory();
            File parents = new File(cacheDirectory + "/.IDM/");
            if (!parents.exists()) {
                parents.mkdirs();
            }
            File localFile = new File(parents, output);
            // An existing file of that name is overwritten, since FileOutputStream truncates it.
            if (!localFile.exists()) {
                localFile.createNewFile();
            }
            FileOutputStream fileOutput = new FileOutputStream(localFile);
            // getInputStream sends the request if needed and throws IOException for an error
            // status, which ends in a null result.
            InputStream is = httpConnection.getInputStream();
            httpConnection.getContentLength();
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            // Copies 1024 bytes at a time until read returns -1 at end of stream.
            while ((bufferLength = is.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
            }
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
