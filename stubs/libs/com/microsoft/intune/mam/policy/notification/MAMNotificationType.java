// Stand-in for the Intune App SDK (not served by any registry): the notification types the app listens for.
package com.microsoft.intune.mam.policy.notification;

public enum MAMNotificationType {
    /**
     * This stub has only two types, while the SDK's enum has more.
     */
    MAM_ENROLLMENT_RESULT,
    WIPE_USER_DATA
}
