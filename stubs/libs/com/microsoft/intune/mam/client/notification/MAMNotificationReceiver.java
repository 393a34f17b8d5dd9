// Stand-in for the Intune App SDK (not served by any registry): receives the notifications of the types
// it is registered for; true tells the registry it was handled.
package com.microsoft.intune.mam.client.notification;

import com.microsoft.intune.mam.policy.notification.MAMNotification;

public interface MAMNotificationReceiver {
    boolean onReceive(MAMNotification notification);
}
