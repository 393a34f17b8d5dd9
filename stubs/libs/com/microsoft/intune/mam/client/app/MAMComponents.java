// Stand-in for the Intune App SDK (not served by any registry): hands out the one enrolment manager and
// notification registry of the process.
package com.microsoft.intune.mam.client.app;

import android.app.Application;

import com.microsoft.intune.mam.client.notification.MAMNotificationReceiverRegistry;
import com.microsoft.intune.mam.policy.MAMEnrollmentManager;

import java.util.HashMap;
import java.util.Map;

public final class MAMComponents {
    private static final Map<Class<?>, Object> COMPONENTS = new HashMap<>();

    static {
        initialize(null);
    }

    private MAMComponents() {
    }

    /** A new application is a new process: its own registry (no receivers of an earlier one) and manager. */
    public static void initialize(Application application) {
        MAMNotificationReceiverRegistry registry = new MAMNotificationReceiverRegistry();
        COMPONENTS.put(MAMNotificationReceiverRegistry.class, registry);
        COMPONENTS.put(MAMEnrollmentManager.class, new MAMEnrollmentManager(registry));
    }

    /** The component of that class, or null for a component this stand-in lacks. */
    public static <T> T get(Class<T> componentClass) {
        return componentClass.cast(COMPONENTS.get(componentClass));
    }
}
