/*
 * Downloads a file by authorised GET and names it from the response's Content-Disposition header,
 * recording its MIME type from Content-Type, then saves it in the external cache. The background
 * step fills fileName and mimeType. onPostExecute passes them, with the file and the request code,
 * to whichever of the two listener kinds are set. The original-file fields are only stored and
 * returned for callers, and setOriginalMimeType writes the same mimeType field that the download
 * sets.
 */
package com.branerix.idm.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.helpers.listeners.FileDownloadedListener;
import com.branerix.idm.helpers.listeners.IFileOpenListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import timber.log.Timber;

/**
 * Support for opening/viewing the file
 *
 */
public class OpenFileTaskFromMingle extends AsyncTask<Void, Void, File>{

    private final File cacheDir;
    private final String mUrl;
    private final IDMApplication mIdmApplication;
    private final int requestCode;

    /**
     * Written on the background thread and read in onPostExecute; AsyncTask makes values set in
     * doInBackground visible there.
     */
    private String fileName;
    private String mimeType = null;

    private File originalFile;
    private String originalFileName;
    private FileDownloadedListener downloadedListener;
    private IFileOpenListener mListener;

    public OpenFileTaskFromMingle(final Context mContext, final FileDownloadedListener listener, final String url, final IDMApplication IDMApplication, int requestCode) {
        mUrl = url;
        mIdmApplication = IDMApplication;
        this.requestCode = requestCode;
        setListener(listener);
        this.cacheDir = mContext.getApplicationContext().getExternalCacheDir();
    }

    public void startExecution() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected File doInBackground(Void... voids) {
        // fileName is null here unless the response supplies a Content-Disposition name; without
        // one the download fails and the listeners get a null file.
        return downloadFile(mUrl, fileName);
    }

    @Override
    protected void onPostExecute(File file) {
        super.onPostExecute(file);

        // An IFileOpenListener, set only through setListener, receives both of its callback forms
        // in turn.
        if(mListener != null)
        {
            mListener.onFileDownloadComplete(file, fileName);
            mListener.onFileDownloadComplete(requestCode, file);
        }

        if (downloadedListener != null)
        {
            downloadedListener.onFileDownloadCompleted(requestCode, file, fileName, mimeType);
        }
    }

    private File downloadFile(String url, String output) {
        try {
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            // The token comes from the application singleton rather than from a field, so no
            // context is held for it.
            c.setRequestProperty("Authorization", "Bearer " + IDMApplication.getInstance().getSharedPrefManagerInstance().getAccessToken());

            c.setRequestMethod("GET");
            c.connect();
            InputStream inputStream = c.getInputStream();
            // A missing Content-Type header sets mimeType to null.
            mimeType = c.getContentType() != null ? c.getContentType().split(";")[0].trim() : null;
            String disposition = c.getHeaderField("Content-Disposition");
            if (disposition != null) {
                // extracts file name from header field
                int index = disposition.indexOf("filename=\"");
                // Trace: for 'attachment; filename="a.pdf"; size=9', temp starts at filename= and
                // loses its last character. It is then cut at the quote before ';', and the quote
                // stripping leaves a.pdf. Without trailing parameters, dropping the last character
                // removes the closing quote instead.
                if (index >= 0) {
                    String temp = disposition.substring(index, disposition.length() - 1);
                    int end = temp.indexOf("\";");
                    if (end >= 0) {
                        temp = temp.substring(0, end);
                    }
                    // getName keeps only the last path segment, so a name like "../x/a.pdf"
                    // becomes "a.pdf".
                    fileName = new File(temp.replace("filename=\"", "").replace("\"", "")).getName();
                }
            }

            Timber.e("Response fileName %s", fileName);
            if (fileName == null) {
                throw new IOException("No file name in the response");
            }
            {
            //Create a new file, specifying the path, and the filename which we want to save the file as.
                File file = new File(cacheDir, fileName);
                // Because of the trailing separator, a sibling directory such as cache2 is not
                // taken as lying under cache.
                String cachePath = cacheDir.getCanonicalPath() + File.separator;
                if (!file.getCanonicalPath().startsWith(cachePath)) {
                    throw new IOException("Invalid file name: " + fileName);
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                // An existing file with the same name is truncated and overwritten.
                FileOutputStream fileOutput = new FileOutputStream(file);

                //Download the file
                byte[] buffer = new byte[4096];
                int bufferLength = 0;
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }

                //Close the output stream
                fileOutput.close();
                return file;
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the value the last download set; it is null until then, or when the header was
     * absent.
     */
    public String GetFileName()
    {
        return  this.fileName;
    }

    public String GetMimeType()
    {
        return  this.mimeType;
    }

    public String getOriginalDownloadFileName() {
        return originalFileName;
    }

    public File getOriginalFile()
    {
        return originalFile;
    }

    /**
     * Returns the same field as GetMimeType.
     */
    public String getOriginalMimeType() {
        return mimeType;
    }

    public void setListener(FileDownloadedListener listener) {
        downloadedListener = listener;
    }

    public void setListener(IFileOpenListener listener) {
        mListener = listener;
    }

    public void setOriginalDownloadFileName(String fileName) {
        this.originalFileName = fileName;
    }

    public void setOriginalFile(File value) {
        this.originalFile = value;
    }

    public void setOriginalMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
