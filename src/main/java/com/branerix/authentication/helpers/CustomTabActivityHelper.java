package com.branerix.authentication.helpers;

import android.content.Context;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import com.branerix.go.utils.helpers.CustomTabsHelper;

public class CustomTabActivityHelper {
    public interface CustomTabFallback {
        /**
         * @param context The Context that wants to open the Uri.
         * @param uriToOpen The Uri that the fallback should attempt to open.
         */
        void openUri(Context context, Uri uriToOpen);
    }

    /**
     * This is a helper method to launch a Uri in a Custom Tab. It treats the Custom Tabs
     * Fallback case for you.
     * @param context The source Activity.
     * @param customTabsIntent A CustomTabsIntent to be used if Custom Tabs is available.
     * @param uri The Uri to be opened in a Custom Tab.
     * @param fallback In case Custom Tabs Is not available this will be called to handle
     *                 opening the Uri.
     */
    public static void openCustomTab(Context context, CustomTabsIntent customTabsIntent, Uri uri, CustomTabFallback fallback) {
        // A null package name means no Custom Tabs provider was found, so the Uri goes to the
        // fallback instead.
        String packageName = CustomTabsHelper.getPackageNameToUse(context);

        if (packageName == null) {
            // With no fallback and no provider, the Uri is silently not opened and nothing is
            // reported to the caller.
            if (fallback != null)
                fallback.openUri(context, uri);
        } else {
            // Pinning the intent to the chosen package stops the system from showing a chooser or
            // opening a non-Custom-Tabs browser.
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(context, uri);
        }
    }
}
