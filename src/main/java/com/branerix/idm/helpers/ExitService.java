/*
 * A MAMService that stops itself once the app's task is removed, and refuses binding by returning
 * a null binder.
 */
package com.branerix.idm.helpers;

import android.content.Intent;
import android.os.IBinder;

import com.microsoft.intune.mam.client.app.MAMService;

public class ExitService extends MAMService {

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopSelf();
    }

    @Override
    public IBinder onMAMBind(Intent intent) {
        return null;
    }
}
