/*
 * Callbacks reporting whether logging out succeeded, or failed with a message.
 */
package com.branerix.authentication.listeners;

import android.content.Context;

public interface AuthenticationLogoutListener {
    void onLogoutSuccessfully(Context context);
    void onLogoutFailedWithError(Context context, String message);
}
