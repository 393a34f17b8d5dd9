/*
 * Callbacks for user-detail work: details added, details updated, a permission error with its
 * context, or a general error message.
 */
package com.branerix.authentication.listeners;

import android.content.Context;

public interface SSODataListener {
    void oSuccessfullyAddedUserDetails();

    void onSuccessfullyUpdatedUserDetails();

    void onPermissionError(Context context, String message);

    void onError(String message);
}
