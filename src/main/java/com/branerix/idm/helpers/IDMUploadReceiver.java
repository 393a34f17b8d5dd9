/*
 * Turns progress intents from the upload service into one status notification and, when the upload
 * completes, into an in-app reaction. Each intent carries "max" and "incr": -1/-1 means an error,
 * equal values mean the upload is complete, and any other pair updates the progress bar. On
 * completion the notification is removed. If the final intent also holds a "result" and the main
 * activity instance exists, the code checks which activity is on top. It then either parses the
 * created document and shows the completion alert, or shows a toast.
 */
package com.branerix.idm.helpers;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.activities.MainIDMActivity;
import com.microsoft.intune.mam.client.app.MAMNotificationManagement;
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import timber.log.Timber;

/**
 * IDMUploadReceiver.java : This class is responsible to receive the data from IDM Upload Class and to display the data in the UI.
 */

public class IDMUploadReceiver extends MAMBroadcastReceiver {
    /**
     * Static so that IDMUploadService.onTaskRemoved can cancel notification 1 through it. It is
     * reassigned on every broadcast and stays null until the first one arrives.
     */
    public static NotificationManager mNotifyManager;

    @Override
    public void onMAMReceive(final Context context, Intent intent) {
        Timber.e("service Receiver");
        // Both extras default to 0, so an intent without them has max equal to incr and takes the
        // completion branch.
        int max = intent.getIntExtra("max", 0);
        int incr = intent.getIntExtra("incr", 0);

        mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (mNotifyManager != null) {
            // This runs on every broadcast; the platform treats a repeated channel id as an update
            // of the existing channel, not as a second channel.
            mNotifyManager.createNotificationChannel(createChannel(context));
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "idm_channel");
        notification.setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.doc_upload_progress))
                .setSmallIcon(android.R.drawable.stat_sys_upload_done);

        // This is the error signal sent by IDMUploadService.reportUploadError. It reuses the same
        // notification id, so the error text replaces the progress bar.
        if (max == -1 && incr == -1) {
            notification.setContentText(context.getString(R.string.doc_upload_error)).setProgress(max, incr, false);
            MAMNotificationManagement.notify(mNotifyManager, id, notification.build());
        } else if (max == incr) {

            // Equal counts mean the last file was answered, for example max 3 and incr 3 after the
            // third response, so the notification is removed rather than updated.
            mNotifyManager.cancel(id);

            // Only the service's final success intent carries "result". Without it, or without a
            // live main activity instance, completion only cancels the notification.
            if (MainIDMActivity.mMainInstance != null && intent.getExtras().getString("result") != null) {
                try {
                    ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
                    // getRunningTasks(1) returns at most the caller's own tasks on newer
                    // platforms; an empty list is treated as another top activity.
                    List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                    ComponentName componentInfo = tasks.isEmpty() ? null : tasks.get(0).topActivity;
                    String topActivityName = componentInfo != null ? componentInfo.getClassName() : "";
                    //Only if MainIDMActivity is the top activity, we can process the response and show complete alert
                    if (topActivityName.contains("MainIDMActivity")) {
                        // Only currentFragment 0 parses the response and shows the alert; any
                        // other value just gets the completion toast.
                        if (IDMApplication.currentFragment == 0) {
                            // The response must look like {"item": {...}}. A missing item or bad
                            // JSON throws JSONException, which is caught below, so neither the
                            // alert nor a toast is shown.
                            JSONObject documentObject = new JSONObject(intent.getExtras().getString("result")).getJSONObject("item");
                            // The new document id is stored on the application class, or null when
                            // the item has no "id" key.
                            IDMApplication.CreatedDocumentID = documentObject.has("id") ? documentObject.optString("id") : null;
                            IDMApplication.setScreenRefresh(true);
                            Analytics.logCustomEvent("document_uploads");
                            MainIDMActivity.mMainInstance.showUploadCompleteAlert();
                        } else {
                            Toast.makeText(context, context.getString(R.string.doc_upload_complete), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, context.getString(R.string.doc_upload_complete), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            notification.setProgress(max, incr, false);
            MAMNotificationManagement.notify(mNotifyManager, id, notification.build());
        }
    }

    /**
     * The channel id must match the "idm_channel" given to the builder above; on API 26+ a
     * notification posted to an unknown channel is not shown.
     */
    private NotificationChannel createChannel(Context context) {
        NotificationChannel channel = new NotificationChannel("idm_channel", context.getString(R.string.documents), NotificationManager.IMPORTANCE_HIGH);
        channel.canShowBadge();
        channel.setShowBadge(true);
        return channel;
    }

    /**
     * One fixed id lets progress, error and completion all act on a single notification.
     * IDMUploadService.onTaskRemoved cancels the same value using the literal 1.
     */
    public static final int id = 1;
}
