package com.microsoft.intune.mam.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.microsoft.intune.mam.client.app.MAMComponents;
import com.microsoft.intune.mam.client.notification.MAMNotificationReceiverRegistry;
import com.microsoft.intune.mam.policy.notification.MAMEnrollmentNotification;
import com.microsoft.intune.mam.policy.notification.MAMNotification;
import com.microsoft.intune.mam.policy.notification.MAMNotificationType;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** On a device with no Intune service an account is unknown until enrolment, which is refused as not licensed. */
public class MAMEnrollmentManagerTest {
    @Test
    public void enrolmentEndsNotLicensedAndReachesTheEnrolmentReceiversOnly() {
        MAMEnrollmentManager manager = MAMComponents.get(MAMEnrollmentManager.class);
        MAMNotificationReceiverRegistry registry = MAMComponents.get(MAMNotificationReceiverRegistry.class);
        List<MAMNotification> enrolments = new ArrayList<>();
        List<MAMNotification> wipes = new ArrayList<>();
        registry.registerReceiver(enrolments::add, MAMNotificationType.MAM_ENROLLMENT_RESULT);
        registry.registerReceiver(wipes::add, MAMNotificationType.WIPE_USER_DATA);

        assertNull(manager.getRegisteredAccountStatus("user@branerix.test"));
        manager.registerAccountForMAM("user@branerix.test", "aad-id", "tenant-id", "https://login.test");

        assertEquals(MAMEnrollmentManager.Result.NOT_LICENSED, manager.getRegisteredAccountStatus("user@branerix.test"));
        assertEquals(1, enrolments.size());
        assertEquals(MAMEnrollmentManager.Result.NOT_LICENSED,
                ((MAMEnrollmentNotification) enrolments.get(0)).getEnrollmentResult());
        assertTrue(wipes.isEmpty());
    }
}
