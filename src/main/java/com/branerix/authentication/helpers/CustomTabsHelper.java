/*
 * Asks the androidx browser library which installed package can host a Custom Tab, so callers know
 * whether one can be shown.
 */
package com.branerix.authentication.helpers;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Finds the browser that can show a Custom Tab.
 */
public class CustomTabsHelper {

    /**
     * @return the package of the installed browser that offers the Custom Tabs service (the default browser first),
     * or null when there is none.
     */
    public static String getPackageNameToUse(Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }
}
