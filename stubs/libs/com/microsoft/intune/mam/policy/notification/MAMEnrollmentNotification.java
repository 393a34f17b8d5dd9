// Stand-in for the Intune App SDK (not served by any registry): the result of an enrolment.
package com.microsoft.intune.mam.policy.notification;

import com.microsoft.intune.mam.policy.MAMEnrollmentManager;

public class MAMEnrollmentNotification implements MAMNotification {
    private final MAMEnrollmentManager.Result enrollmentResult;

    public MAMEnrollmentNotification(MAMEnrollmentManager.Result enrollmentResult) {
        this.enrollmentResult = enrollmentResult;
    }

    @Override
    public MAMNotificationType getType() {
        return MAMNotificationType.MAM_ENROLLMENT_RESULT;
    }

    public MAMEnrollmentManager.Result getEnrollmentResult() {
        return enrollmentResult;
    }
}
