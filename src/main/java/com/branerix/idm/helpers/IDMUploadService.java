/*
 * Uploads one or more documents in sequence as CREATE_DOCUMENT requests and reports progress to
 * IDMUploadReceiver. A start command parses the ACL, attributes, collections and URI list from its
 * extras into fields, then calls uploadMultipleDoc(0). Each call builds one JSON item with the
 * file base64-encoded, starts the request and posts a "started" progress intent. The request
 * callback advances mUploadCount and either uploads the next URI or sends the final result. On API
 * 31+ these intents go to EventRepo's LiveData. On older versions they go out as
 * permission-protected broadcasts to the receiver registered in onCreate. The static
 * singleImageStream and receivedURI on IDMApplication are shared with other code and cleared after
 * every response.
 */
package com.branerix.idm.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.OpenableColumns;
import android.util.Base64OutputStream;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.MainIDMActivity;
import com.branerix.idm.repository.EventRepo;
import com.branerix.idm.utils.Utils;
import com.microsoft.intune.mam.client.app.MAMNotificationManagement;
import com.microsoft.intune.mam.client.app.MAMPendingIntent;
import com.microsoft.intune.mam.client.app.MAMService;
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * IDMUploadService.java : This class is responsible for Uploading the Documents in the background with a notification and sends the data to
 * IDM Upload Receiver.
 */

public class IDMUploadService extends MAMService {
    /**
     * These request pieces are parsed from the start intent. A new start command overwrites them,
     * including while a callback from an earlier run is still pending, and that callback then
     * reads the new values.
     */
    private JSONObject aclsTobeSentObject;
    private JSONArray attrsTobeSentArray;
    private String entityName;
    private String mFileName;
    private String mimeType;
    /**
     * The URIs are uploaded in list order, and mUploadCount is the index into this list of the
     * file to send next.
     */
    private ArrayList<Uri> mArrayImageUri;
    private String docName, docAttrName;
    /**
     * Set only by getFileName for content URIs; otherwise it keeps its previous value, which is 0
     * at first.
     */
    private int fileSize;
    private JSONObject collsObject;
    private FetchDataAsyncTask execTask;
    private IDMUploadReceiver idmUploadReceiver;
    /**
     * The same action and permission are used to register the receiver and to send every
     * broadcast, so the registered receiver only gets intents with this action sent by holders of
     * this permission.
     */
    private final String action = "com.branerix.idm.ACTION_UPLOAD";
    private final String permission = "com.branerix.idm.UPLOAD_SERVICE_PERMISSION";
    /**
     * Index of the next file to send; it is reset to 0 on each start command.
     */
    private int mUploadCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        Timber.e("Service onCreate called");
        // The receiver is registered once per service instance and unregistered in onDestroy.
        idmUploadReceiver = new IDMUploadReceiver();
        final IntentFilter pushIntentFilter = new IntentFilter(action);
        // On API 34+ the service's own registerReceiver is called with RECEIVER_NOT_EXPORTED,
        // because apps on that level must state export status. Below that, ContextCompat applies
        // the flag where the platform supports it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            registerReceiver(idmUploadReceiver, pushIntentFilter, permission, null, RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(getApplicationContext(), idmUploadReceiver, pushIntentFilter, permission, null, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public int onMAMStartCommand(final Intent intent, int flags, int startId) {
        Timber.e("Service started");
        // Without extras nothing is parsed and no upload starts.
        if (intent.getExtras() != null) {
            try {
                // "acl", "attr" and "colls" must hold JSON text. A malformed value throws
                // JSONException before any upload starts, and no error intent is sent to the
                // receiver.
                aclsTobeSentObject = new JSONObject(intent.getExtras().getString("acl"));
                attrsTobeSentArray = new JSONArray(intent.getExtras().getString("attr"));
                entityName = intent.getExtras().getString("entityName");
                mArrayImageUri = intent.getExtras().getParcelableArrayList("attachment_uri");
                docName = intent.getExtras().getString("doc_name");
                docAttrName = intent.getExtras().getString("doc_attr_name");
                mFileName = intent.getExtras().getString("file_name");
                collsObject = new JSONObject(intent.getExtras().getString("colls"));
                // The index is reset so that every start command begins at the first URI.
                mUploadCount = 0;
                uploadMultipleDoc(mUploadCount);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        //START_NOT_STICKY so the service is not restarted after being killed
        return START_NOT_STICKY;
    }

    private void startNotification() {
        String NOTIFICATION_CHANNEL_ID = "notify_001";
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID);
        Intent ii = new Intent(getApplicationContext(), MainIDMActivity.class);
        PendingIntent pendingIntent = MAMPendingIntent.getActivity(this, 0, ii, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText("verseurl");
        bigText.setBigContentTitle("Today's Bible Verse");
        bigText.setSummaryText("Text in detail");
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setSmallIcon(R.drawable.favorite_star_filled);
        mBuilder.setContentTitle("Your Title");
        mBuilder.setContentText("Your text");
        mBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        mBuilder.setStyle(bigText);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        String channelId = "Your_channel_id";
        NotificationChannel channel =
                new NotificationChannel(channelId, "Channel human readable title", NotificationManager.IMPORTANCE_HIGH);
        mNotificationManager.createNotificationChannel(channel);
        mBuilder.setChannelId(channelId);
        MAMNotificationManagement.notify(mNotificationManager, 0, mBuilder.build());
    }

    @Override
    public IBinder onMAMBind(Intent intent) {
        return null;
    }

    public String getMimeType(Uri mImageUri) {
        String mimeType;
        if (mImageUri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            mimeType = MAMContentResolverManagement.getType(getContentResolver(), mImageUri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(mImageUri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }
        return mimeType;
    }

    /**
     * The result goes into fields instead of a return value. A file URI sets only mFileName. A
     * content URI sets mFileName and fileSize from the provider. Other schemes change neither
     * field.
     */
    public void getFileName(Uri mImageUri) {
        String uriString = mImageUri.getScheme();
        if (uriString.equals(ContentResolver.SCHEME_FILE)) {
            mFileName = mImageUri.getLastPathSegment();
        } else if (uriString.equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver contentResolver = getContentResolver();
            try {
                // If the provider offers no persistable grant, the SecurityException is logged and
                // the name and size query still runs.
                grantUriPermission(getPackageName(), mImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                contentResolver.takePersistableUriPermission(mImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            Cursor cursor = MAMContentResolverManagement.query(contentResolver, mImageUri, null, null, null, null);

            // A null or empty cursor leaves the previous name and size in place.
            if (cursor != null && cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                // The long-to-int cast keeps the low 32 bits, so sizes above 2147483647 bytes wrap
                // around.
                fileSize = (int) cursor.getLong(sizeIndex);
                mFileName = cursor.getString(nameIndex);
                cursor.close();
            }
        }
    }

    /**
     * Tells the receiver that the upload failed: -1/-1 is its error signal; the remaining files are
     * not attempted.
     */
    private void reportUploadError() {
        Intent errorIntent = new Intent(IDMUploadService.this, IDMUploadReceiver.class);
        errorIntent.setAction(action);
        errorIntent.setPackage(getPackageName());
        errorIntent.putExtra("max", -1);
        errorIntent.putExtra("incr", -1);
        // On API 31+ the error goes through EventRepo with isDocumentUploaded set to false. Only
        // the broadcast path calls stopSelf.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            EventRepo.INSTANCE.getUploadedDocIntentData().postValue(errorIntent);
            EventRepo.INSTANCE.isDocumentUploaded().postValue(false);
        } else {
            getApplicationContext().sendBroadcast(errorIntent, permission);
            stopSelf();
        }
    }

    /**
     * Sends the file at index count and returns before the response arrives. The next call comes
     * from the request callback, so files are sent strictly one at a time.
     */
    private void uploadMultipleDoc(int count) {
        // uploading document
        if(mArrayImageUri != null && mArrayImageUri.size() > 1) {
            // Name and size are read from the URI only when there are two or more files. For a
            // single file, mFileName stays the "file_name" extra and fileSize is not refreshed.
            getFileName(mArrayImageUri.get(count));
        }
        mimeType = getMimeType(mArrayImageUri.get(count));

        JSONObject documentJsonObject = new JSONObject();
        try {
            documentJsonObject.put("acl", aclsTobeSentObject);
            documentJsonObject.put("entityName", entityName);

            //attrs
            JSONObject attrsObj = new JSONObject();
            if (attrsTobeSentArray != null && attrsTobeSentArray.length() > 0) {
                if (mArrayImageUri.size() >= 1) {
                    // The first attr object that has both "name" and "value" and whose name equals
                    // docAttrName gets docName as its value. The array is changed in place, so
                    // later files in the same run send the same value.
                    for (int j = 0; j < attrsTobeSentArray.length(); j++) {
                        if (attrsTobeSentArray.optJSONObject(j) != null && attrsTobeSentArray.optJSONObject(j).has("name") &&
                                attrsTobeSentArray.optJSONObject(j).has("value")) {
                            if (attrsTobeSentArray.optJSONObject(j).optString("name").equals(docAttrName)) {
                                attrsTobeSentArray.optJSONObject(j).put("value", docName);
                                break;
                            }
                        }
                    }
                }
            }
            attrsObj.put("attr", attrsTobeSentArray);
            documentJsonObject.put("attrs", attrsObj);
            // Only the "coll" array of the colls extra is sent. If it is absent, optJSONArray
            // returns null and put removes the "colls" key.
            documentJsonObject.put("colls", collsObject.optJSONArray("coll"));

            //resrs
            JSONObject subRes = new JSONObject();
            subRes.put("size", fileSize);
            subRes.put("mimetype", mimeType);
            subRes.put("filename", mFileName);
            // A base64 string already set on IDMApplication is used instead of reading the URI.
            // The callback clears it after each response, so later files are read from their URIs
            // unless other code sets it again.
            if (IDMApplication.singleImageStream != null) {
                subRes.put("base64", IDMApplication.singleImageStream);
                subRes.put("name", "");
            } else {
                try {
                    InputStream input = MAMContentResolverManagement.openInputStream(getContentResolver(), mArrayImageUri.get(count));
                    // Bytes are encoded as they are read in 10240-byte chunks. The whole encoded
                    // text still ends up in memory: about 4/3 of the file size plus a newline
                    // every 76 characters under DEFAULT. For example, a 3 MB file becomes about 4
                    // MB of text.
                    byte[] buffer = new byte[10240];
                    int bytesRead;
                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                    Base64OutputStream output64 = new Base64OutputStream(output, android.util.Base64.DEFAULT);
                    while ((bytesRead = input.read(buffer)) != -1) {
                        output64.write(buffer, 0, bytesRead);
                    }
                    // Closing flushes the last partial 3-byte group and its padding into output,
                    // so it has to happen before output.toString().
                    output64.close();
                    subRes.put("base64", output.toString());
                    subRes.put("name", "");
                } catch (Exception e) {
                    e.printStackTrace();
                    reportUploadError();
                    return;
                }
            }
            // The body sent is {"item": {acl, entityName, attrs: {attr: [...]}, colls, resrs:
            // {res: [{size, mimetype, filename, base64, name}]}}}.
            JSONArray resArray = new JSONArray();
            resArray.put(subRes);
            JSONObject finalSubRes = new JSONObject();
            finalSubRes.put("res", resArray);
            documentJsonObject.put("resrs", finalSubRes);
            JSONObject finalObject = new JSONObject();
            finalObject.put("item", documentJsonObject);

            execTask = new FetchDataAsyncTask(this,
                    (jsonData, tag, responseCode, responseMessage) -> {
                        // The callback runs once per response. The count is advanced before
                        // branching, so it equals the number of files answered so far.
                        mUploadCount = mUploadCount+1;
                        // The shared statics are cleared so that a stale stream or URI is not
                        // reused for the next file.
                        IDMApplication.singleImageStream = null;
                        IDMApplication.receivedURI = null;

                        // Example with 3 URIs: responses 1 and 2 give counts 1 and 2, and each
                        // starts the next file. Response 3 gives a count of 3, which is not less
                        // than 3, so the final branch sends max 3 and incr 3.
                        if (mUploadCount < mArrayImageUri.size()) {
                            switch (tag) {
                                case RequestCode.CREATE_DOCUMENT:
                                    if (responseCode == 200) {
                                        // The next upload starts before this intent is built.
                                        // uploadMultipleDoc posts its own "started" intent with
                                        // the same max and incr, so the same progress arrives
                                        // twice.
                                        uploadMultipleDoc(mUploadCount);
                                        //Broadcasting the progress bar and file name when there is more than one document uploading
                                        Intent receiverIntent = new Intent(IDMUploadService.this, IDMUploadReceiver.class);
                                        receiverIntent.setAction(action);
                                        receiverIntent.setPackage(getPackageName());
                                        receiverIntent.putExtra("max", mArrayImageUri.size());
                                        receiverIntent.putExtra("incr", mUploadCount);
                                        // LiveData.postValue keeps only the latest value when
                                        // several are posted before the main thread runs, so on
                                        // API 31+ intermediate intents can be replaced by later
                                        // ones.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                            EventRepo.INSTANCE.getUploadedDocIntentData().postValue(receiverIntent);
                                            EventRepo.INSTANCE.isDocumentUploaded().postValue(true);
                                        } else {
                                            getApplicationContext().sendBroadcast(receiverIntent, permission);
                                        }
                                        Timber.e("Create Doc uploaded 1");
                                    } else {
                                        // A non-200 response ends the run with the error signal.
                                        // Tags other than CREATE_DOCUMENT match no case and are
                                        // ignored.
                                        reportUploadError();
                                        Timber.e("Create Doc uploaded Error 1");
                                    }
                                    break;
                            }
                        } else {
                            switch (tag) {
                                case RequestCode.CREATE_DOCUMENT:
                                    if (responseCode == 200) {
                                        Intent receiverIntent = new Intent(IDMUploadService.this, IDMUploadReceiver.class);
                                        receiverIntent.setAction(action);
                                        receiverIntent.setPackage(getPackageName());
                                        receiverIntent.putExtra("max", mArrayImageUri.size());
                                        receiverIntent.putExtra("incr", mUploadCount);
                                        // The raw response text travels as "result";
                                        // IDMUploadReceiver parses it into the created document
                                        // id.
                                        receiverIntent.putExtra("result", jsonData);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                            EventRepo.INSTANCE.getUploadedDocIntentData().postValue(receiverIntent);
                                            EventRepo.INSTANCE.isDocumentUploaded().postValue(true);
                                        } else {
                                            getApplicationContext().sendBroadcast(receiverIntent, permission);
                                            // stopSelf runs only on the broadcast path; on API 31+
                                            // this branch leaves the service running.
                                            stopSelf();
                                        }
                                        Timber.e("Create Doc uploaded 2" + mArrayImageUri.size() + " " + mUploadCount);
                                    } else {
                                        reportUploadError();
                                        Timber.e("Create Doc uploaded Error 2");
                                    }
                                    break;
                            }
                        }
                    }, null
                    , RequestCode.CREATE_DOCUMENT
                    , Utils.getSettings(this)
                    , IDMApplication.getInstance()
                    , finalObject.toString());
            execTask.startExecution();

            //Broadcasting the progress bar and file name when started uploading document
            Intent receiverIntent = new Intent(IDMUploadService.this, IDMUploadReceiver.class);
            receiverIntent.setAction(action);
            receiverIntent.setPackage(getPackageName());
            // incr here is the index being sent, so one file reports 0 of 1 at the start and 1 of
            // 1 at the end, which the receiver treats as complete.
            receiverIntent.putExtra("max", mArrayImageUri.size());
            receiverIntent.putExtra("incr", mUploadCount);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                EventRepo.INSTANCE.getUploadedDocIntentData().postValue(receiverIntent);
            } else {
                getApplicationContext().sendBroadcast(receiverIntent, permission);
            }
            Timber.e("Create Doc upload started");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The same shared statics and notification id 1 used during uploads are cleared here. The
        // cancel happens only if the receiver has already run once and set its manager.
        IDMApplication.singleImageStream = null;
        IDMApplication.receivedURI = null;
        if (IDMUploadReceiver.mNotifyManager != null) {
            IDMUploadReceiver.mNotifyManager.cancel(1);
        }
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The receiver is unregistered through the application context. Any exception from
            // this call, such as when the receiver is not registered there, is ignored.
            getApplicationContext().unregisterReceiver(idmUploadReceiver);
        } catch (Exception ignored) {
        }
    }
}
