// Stand-in for the Intune App SDK (not served by any registry): a notification of one type.
package com.microsoft.intune.mam.policy.notification;

public interface MAMNotification {
    MAMNotificationType getType();
}
