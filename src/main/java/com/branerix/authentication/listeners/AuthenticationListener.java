/*
 * Callbacks an authentication flow reports through: success with response, refresh and id token
 * strings, failure with an error, cancellation with or without a redirect URL, and progress
 * visibility.
 */
package com.branerix.authentication.listeners;

import android.content.Context;

public interface AuthenticationListener {
    public void onAuthenticationCompletedSuccessfully(Context context, String response,String refresh,String idtoken);
    public void onAuthenticationFailedWithError(Context context, String error);
    public void onAuthenticationCancelled(Context context);
    public void onAuthenticationCancelled(Context context,String redirectURL);
    public void onProgress(boolean showProgress);
}
