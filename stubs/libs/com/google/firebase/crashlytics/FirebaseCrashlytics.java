// Stand-in for Firebase Crashlytics (Google's crash-report service, which can't be had here; the served AAR needs a
// configured FirebaseApp and firebase-sessions). Replaces the AAR's class in the build output. Log lines and
// non-fatal exceptions go to the device log under "Crashlytics"; the collection switch is kept, nothing is sent.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "Crashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        Log.d(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "Non-fatal exception" + (collectionEnabled ? "" : " (collection off)"), throwable);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
