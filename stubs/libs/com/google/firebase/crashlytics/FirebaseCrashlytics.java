// Stand-in for Firebase Crashlytics (a crash-reporting service, not rebuilt; its served AAR needs a live Firebase
// project and libraries its POM can't resolve here): keeps the log lines and exceptions the app reports, while
// collection is enabled, in memory instead of sending them.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled = true;
    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized void log(String message) {
        if (collectionEnabled) {
            logs.add(message);
        }
    }

    public synchronized void recordException(Throwable throwable) {
        if (collectionEnabled) {
            // This stub stores a null throwable, while Crashlytics ignores it with a warning.
            exceptions.add(throwable);
        }
    }
}
