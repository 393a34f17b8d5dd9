/*
 * On each connectivity change broadcast, finds the package of the top running task. If it is this
 * app and the device is offline, it opens NetworkCheckActivity in a new task. The static isStarted
 * flag is cleared the first time this app is found on top. After that, every later connectivity
 * change with this app on top opens the activity, whether or not the device is online.
 */
package com.branerix.idm.helpers;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.branerix.idm.activities.NetworkCheckActivity;
import com.branerix.idm.utils.UtilNetwork;
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver;

import java.util.List;
import java.util.Objects;

import timber.log.Timber;

/**
 * OfflineActions.java checks for the network connectivity and retrieves the active android package and displays a activity if there is no network/offline
 */

public class OfflineActions extends MAMBroadcastReceiver {

    public static boolean isStarted = true;
    private Context mContext;
    private SharedPrefIDMManager sharedPrefManager;

    @Override
    public void onMAMReceive(final Context context, Intent intent) {
        mContext = context;
        updateUIOnNetworkChange(intent);
    }

    private void updateUIOnNetworkChange(Intent intent) {
        Objects.requireNonNull(intent.getAction());
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            String[] activePackages = getActivePackagesCompat();

            // The first check uses contains and the loop below uses equals. A top package whose
            // name only contains this app's name passes here but matches nothing below.
            if (activePackages != null && activePackages.length > 0 && !activePackages[0].contains(mContext.getPackageName())) {
                activePackages = new String[0];
            }

            KeyguardManager keyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
            boolean isKeyguardActive = keyguardManager.inKeyguardRestrictedInputMode();

            // When another app is on top and the device is locked, the method returns early; with
            // another app on top the loop would do nothing anyway.
            if ((activePackages == null || activePackages.length <= 0) && isKeyguardActive) {
                return;
            }

            for (String activePackage : activePackages) {
                if (activePackage.equals(mContext.getPackageName())) {
                    Timber.tag("NETWORK").e("Package Name: %s %s", activePackage, mContext.getPackageName());
                    if (!UtilNetwork.isOnline(mContext) || !isStarted) {
                        Intent dialogIntent = new Intent(mContext, NetworkCheckActivity.class);
                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(dialogIntent);
                    }
                    isStarted = false;
                    break;
                }
            }
        }
    }

    /**
     * Returns an array with the package of the top task's top activity, or an empty array when
     * getRunningTasks gives no task.
     */
    String[] getActivePackagesCompat() {
        ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        // An empty array is returned if no task is returned.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return new String[0];
        }
        ComponentName componentInfo = tasks.get(0).topActivity;
        return new String[]{componentInfo.getPackageName()};
    }
}
