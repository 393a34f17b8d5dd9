// Stand-in for the Intune App SDK (not served by any registry): on a device with no Intune policy no policy restricts
// the app, so screen capture is allowed.
package com.microsoft.intune.mam.client.identity;

import android.content.Context;

public final class MAMPolicyManager {
    private static final AppPolicy NO_POLICY = new AppPolicy();

    private MAMPolicyManager() {
    }

    public static AppPolicy getPolicy(Context context) {
        return NO_POLICY;
    }

    /** The policy of an unmanaged app. */
    public static final class AppPolicy {
        public boolean isScreenCaptureAllowed() {
            return true;
        }
    }
}
