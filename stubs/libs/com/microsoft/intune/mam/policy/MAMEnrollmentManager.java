// Stand-in for the Intune App SDK (not served by any registry): answers as on a device where no account is
// enrolled. It keeps the registered token callback and each account's status in memory; an account never asked
// about has no status (null). There is no Intune service to licence an account, so an enrolment asked for ends in
// NOT_LICENSED, which is kept and sent to the receivers registered for MAM_ENROLLMENT_RESULT.
package com.microsoft.intune.mam.policy;

import com.microsoft.intune.mam.client.notification.MAMNotificationReceiverRegistry;
import com.microsoft.intune.mam.policy.notification.MAMEnrollmentNotification;

import java.util.HashMap;
import java.util.Map;

public class MAMEnrollmentManager {
    /** Gives the SDK an access token for the account and resource; null when there is none. */
    public interface MAMServiceAuthenticationCallback {
        String acquireToken(String upn, String aadId, String resourceId);
    }

    public enum Result {
        ENROLLMENT_SUCCEEDED(1),
        UNENROLLMENT_SUCCEEDED(2),
        WRONG_USER(3),
        NOT_LICENSED(4),
        COMPANY_PORTAL_REQUIRED(5);

        private final int code;

        Result(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private final MAMNotificationReceiverRegistry registry;
    private final Map<String, Result> accountStatus = new HashMap<>();
    /**
     * This stub stores the callback but never asks it for a token, while the SDK calls
     * acquireToken when it enrols an account.
     */
    private MAMServiceAuthenticationCallback authenticationCallback;

    public MAMEnrollmentManager(MAMNotificationReceiverRegistry registry) {
        this.registry = registry;
    }

    public synchronized void registerAuthenticationCallback(MAMServiceAuthenticationCallback callback) {
        authenticationCallback = callback;
    }

    public synchronized Result getRegisteredAccountStatus(String upn) {
        return accountStatus.get(upn);
    }

    /** Asks to enrol the account: refused as not licensed, and the result is sent to the registered receivers. */
    public void registerAccountForMAM(String upn, String aadId, String tenantId, String authorityUrl) {
        synchronized (this) {
            accountStatus.put(upn, Result.NOT_LICENSED);
        }
        // Receivers run here on the caller's thread before this method returns, while the SDK
        // reports the enrolment result later, once it is known.
        registry.sendNotification(new MAMEnrollmentNotification(Result.NOT_LICENSED));
    }
}
