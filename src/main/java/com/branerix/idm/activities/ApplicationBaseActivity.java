/*
 * Base screen that keeps the shared application state attached, locks phones to portrait and
 * applies the screen-capture preference on every resume. It also observes upload events published
 * through EventRepo and turns them into a progress notification (id 2) on the "idm_channel"
 * channel. When an upload finishes it either refreshes the main list directly or signals
 * completion with a toast, then clears the event and stops the upload service.
 */
package com.branerix.idm.activities;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.branerix.idm.IDMApplication;
import com.branerix.idm.R;
import com.branerix.idm.helpers.Analytics;
import com.branerix.idm.helpers.IDMUploadService;
import com.branerix.idm.helpers.SharedPrefIDMManager;
import com.branerix.idm.repository.EventRepo;
import com.branerix.idm.utils.Utils;
import com.microsoft.intune.mam.client.app.MAMNotificationManagement;
import com.microsoft.intune.mam.client.view.MAMWindowManagement;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ApplicationBaseActivity extends com.microsoft.intune.mam.client.app.MAMAppCompatActivity {
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager mNotificationManager;

    @Override
    public void onMAMCreate(Bundle savedInstanceState) {
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Runs before super so that IDMApplication.getInstance is ready for anything that happens
        // during creation.
        IDMApplication.attach(this);
        super.onMAMCreate(savedInstanceState);
        addDocumentUploadObserver();
    }

    private void addDocumentUploadObserver() {
        // Observed with this activity as owner, so events are only delivered while it is active,
        // and a newly created screen first receives the latest posted value.
        EventRepo.INSTANCE.getUploadedDocIntentData().observe(ApplicationBaseActivity.this, intent -> {
            if (intent != null) {
                Timber.e("Post call Intent service receiver");
                // Missing extras read as 0, so an intent without "max" and "incr" has max equal to
                // incr and takes the completion branch.
                final int max = intent.getIntExtra("max", 0);
                int incr = intent.getIntExtra("incr", 0);
                // Called for every event, so the notification builder is rebuilt each time with
                // the default progress text.
                createUploadMediaNotification();

                // The pair -1/-1 signals a failed upload and shows the error text instead of
                // progress.
                if (max == -1 && incr == -1) {
                    updateUploadMediaNotification(max, incr);
                } else if (max == incr) {
                    // Removes the progress notification; it uses the same id 2 as
                    // updateUploadMediaNotification.
                    mNotificationManager.cancel(2);

                    // Completion handling runs only while the main activity exists; otherwise the
                    // event stays posted.
                    if (MainIDMActivity.mMainInstance != null) {

                        if (intent.getExtras().getString("result") != null)
                            try {
                                Timber.e("service receiver result " + max + incr);

                                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                                // Reads the class of the activity at the top of the current task
                                // to decide whether the main list is on screen.
                                RunningTaskInfo currActivity = am.getRunningTasks(1).get(0);
                                String className = currActivity.topActivity.getClassName();

                                if (className.contains("MainIDMActivity")) {
                                    // Only with the main activity on top and fragment 0 selected
                                    // is the new document's id stored and the upload-complete
                                    // alert shown; any other state just posts true and shows a
                                    // toast.
                                    if (IDMApplication.currentFragment == 0) {
                                        JSONObject jsonObject = new JSONObject(intent.getExtras().getString("result"));
                                        jsonObject = jsonObject.getJSONObject("item");
                                        // The server result is expected as a JSON object whose
                                        // "item" object carries the new document's "id"; without
                                        // "item" a JSONException skips the rest of this block.
                                        IDMApplication.CreatedDocumentID = jsonObject.has("id") ? jsonObject.optString("id") : null;
                                        IDMApplication.setScreenRefresh(true);
                                        Analytics.logCustomEvent("document_uploads");
                                        MainIDMActivity.mMainInstance.showUploadCompleteAlert();
                                        EventRepo.INSTANCE.isDocumentUploaded().postValue(null);
                                    } else {
                                        EventRepo.INSTANCE.isDocumentUploaded().postValue(true);
                                        Toast.makeText(ApplicationBaseActivity.this, getString(R.string.doc_upload_complete), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    EventRepo.INSTANCE.isDocumentUploaded().postValue(true);
                                    Toast.makeText(ApplicationBaseActivity.this, getString(R.string.doc_upload_complete), Toast.LENGTH_LONG).show();
                                }
                                // Posting null clears the last value, so a screen that starts
                                // observing later does not handle the same upload twice.
                                EventRepo.INSTANCE.getUploadedDocIntentData().postValue(null);
                                stopService(new Intent(ApplicationBaseActivity.this, IDMUploadService.class));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        else {
                            Timber.e("Result NULL");
                        }
                    }
                } else {
                    updateUploadMediaNotification(max, incr);
                }

            } else {
                Timber.e("PRE CAll Intent service receiver");
            }
        });
    }

    private void createUploadMediaNotification() {
        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.createNotificationChannel(Utils.createChannel(this));
        notificationBuilder = new NotificationCompat.Builder(this, "idm_channel")
                .setSmallIcon(android.R.drawable.stat_sys_upload_done)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.doc_upload_progress))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW);
    }

    /**
     * For max 10 and incr 4 the bar shows 4 of 10; for -1/-1 the first test fails since the values
     * are equal, and the error text is set instead.
     */
    private void updateUploadMediaNotification(int max, int incr) {
        if (incr != max) {
            notificationBuilder.setProgress(max, incr, false);
        } else if (max == -1 && incr == -1) {
            notificationBuilder.setContentText(getString(R.string.doc_upload_error)).setProgress(max, incr, false);
        }
        MAMNotificationManagement.notify(mNotificationManager, 2, notificationBuilder.build());
    }

    @Override
    public void onMAMResume() {
        super.onMAMResume();
        // Checked on every resume, so a change to the preference takes effect when the user
        // returns to the screen.
        if (SharedPrefIDMManager.Companion.getInstance(this).isScreenCaptureEnabled()) {
            MAMWindowManagement.clearFlags(getWindow(), WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            // FLAG_SECURE blocks screenshots and hides the content in the recent-apps preview.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

    }
}
