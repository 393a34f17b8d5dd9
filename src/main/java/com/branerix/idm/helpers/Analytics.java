/*
 * Sends named analytics events to two places: Firebase Analytics and the listener held in
 * InforIDM.analyticsEventListener. It also switches Crashlytics collection on and off. Every
 * member is static, and they share one lazily created FirebaseAnalytics instance.
 * createReleaseFabricAnalytics must run before any event reaches Firebase, and before the
 * Crashlytics toggles have any effect. The listener is called whether or not Firebase is set up.
 * Failures in the listener call are only logged through Timber and never reach the caller.
 */
package com.branerix.idm.helpers;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.branerix.idm.IDMApplication;
import com.branerix.idm.InforIDM;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * This class handles the firebase analytics
 */
public class Analytics {

    /**
     * Null until createReleaseFabricAnalytics runs. While it is null, every Firebase logging call
     * and both Crashlytics toggles silently do nothing.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static IDMApplication idmApplication;

    /**
     * Start crashlytics
     */
    public static void startCrashAnalytics() {
        // The collection flag is changed only once the Firebase instance exists, so calling this
        // before createReleaseFabricAnalytics has no effect.
        if (mFirebaseAnalytics != null)
        {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        }
    }


    /**
     * Stop crashlytics
     *
     */
    public static void stopCrashAnalytics() {
        if (mFirebaseAnalytics != null)
        {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        }
    }

    /**
     * Creates the Firebase instance only on the first call and reuses it afterwards. Crashlytics
     * collection is re-enabled on every call, including repeated ones.
     */
    public static void createReleaseFabricAnalytics(Context context) {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        startCrashAnalytics();
    }

    /**
     * Firebase Analytics log a custom event with only event name
     *
     * @param eventName name of the event
     */
    public static void logCustomEvent(String eventName) {
        // The event name is sent twice to Firebase: as the event itself and as the ITEM_NAME
        // parameter of its bundle.
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }

        // Runs separately from the Firebase block, so the listener still receives the event when
        // Firebase was never set up. Any exception, including a NullPointerException when no
        // listener is set, is logged and swallowed.
        try {
            InforIDM.analyticsEventListener.trackContentAppEvent(eventName, "com.branerix.idm", new HashMap<>());

        } catch (Exception e) {
            Timber.tag("Analytics").e("InforIDM Analytics log failed: %s", e.getMessage());
        }
    }

    /**
     * Behaves the same as logCustomEvent: the same Firebase event and bundle, then the same
     * listener call with an empty map.
     */
    public static void logFabricOptCustomEvent(String eventName) {
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }

        try {
            InforIDM.analyticsEventListener.trackContentAppEvent(eventName, "com.branerix.idm", new HashMap());

        } catch (Exception e) {
            Timber.tag("Analytics").e("InforIDM Analytics log failed: %s", e.getMessage());

        }
    }

    /**
     * Firebase Analytics log a custom event with an attribute key and value
     *
     * @param eventName   name of the event
     * @param contentType attribute key
     * @param contentId   attribute value
     */
    public static void logCustomEventAttributes(String eventName, String contentType,
                                                String contentId) {
        // The Firebase call sits in its own try, so a failure there does not stop the listener
        // call below.
        try {
            if (mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                // Only contentId goes to Firebase, under ITEM_NAME; contentType reaches only the
                // listener. For example, ("open", "docType", "pdf") logs Firebase event "open"
                // with ITEM_NAME "pdf", and sends the listener the map {"docType": "pdf"}.
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, contentId);
                mFirebaseAnalytics.logEvent(eventName, bundle);
            }

        } catch (Exception e) {
            Timber.tag("Analytics").e("Firebase Analytics log failed: %s", e.getMessage());
        }

        try {
            HashMap<String, String> values = new HashMap<>();
            values.put(contentType, contentId);
            InforIDM.analyticsEventListener.trackContentAppEvent(eventName, "com.branerix.idm", values);

        } catch (Exception e) {
            Timber.tag("Analytics").e("InforIDM Analytics log failed: %s", e.getMessage());
        }

    }
}
