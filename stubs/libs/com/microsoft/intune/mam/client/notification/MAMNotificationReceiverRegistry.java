// Stand-in for the Intune App SDK (not served by any registry): keeps the receivers registered for each
// notification type and delivers each notification sent to it to the receivers of its type.
package com.microsoft.intune.mam.client.notification;

import com.microsoft.intune.mam.policy.notification.MAMNotification;
import com.microsoft.intune.mam.policy.notification.MAMNotificationType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class MAMNotificationReceiverRegistry {
    private final Map<MAMNotificationType, List<MAMNotificationReceiver>> receivers =
            new EnumMap<>(MAMNotificationType.class);

    /**
     * This stub has no unregisterReceiver, so a receiver stays registered for the life of the
     * registry, while the SDK's registry can remove one.
     */
    public synchronized void registerReceiver(MAMNotificationReceiver receiver, MAMNotificationType type) {
        List<MAMNotificationReceiver> ofType = receivers.get(type);
        if (ofType == null) {
            ofType = new ArrayList<>();
            receivers.put(type, ofType);
        }
        ofType.add(receiver);
    }

    /** Delivers the notification to every receiver of its type; true when all of them handled it. */
    public boolean sendNotification(MAMNotification notification) {
        List<MAMNotificationReceiver> ofType;
        synchronized (this) {
            List<MAMNotificationReceiver> registered = receivers.get(notification.getType());
            ofType = registered == null ? new ArrayList<>() : new ArrayList<>(registered);
        }
        boolean handled = true;
        for (MAMNotificationReceiver receiver : ofType) {
            handled &= receiver.onReceive(notification);
        }
        return handled;
    }
}
