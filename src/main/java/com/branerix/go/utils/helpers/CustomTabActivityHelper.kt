package com.branerix.go.utils.helpers

import android.content.Context
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/**
 * Helper for opening URLs in a Custom Tab.
 */
object CustomTabActivityHelper {

    /**
     * Opens the URL on a Custom Tab if possible. Otherwise falls back to the given
     * CustomTabFallback.
     *
     * @param customTabsIntent  CustomTabsIntent to be used if Custom Tabs is available.
     * @param uri               the Uri to be opened.
     * @param fallback          a CustomTabFallback to be used if Custom Tabs is not available.
     */
    fun openCustomTab(
        mContext: Context,
        customTabsIntent: CustomTabsIntent, uri: Uri?,
        fallback: CustomTabFallback?
    ) {
        // Null here means no installed browser can serve Custom Tabs.
        val packageName = CustomTabsHelper.getPackageNameToUse(mContext)

        //If we cant find a package name, it means theres no browser that supports
        //Chrome Custom Tabs installed.So, we use the fallback
        if (packageName == null) {
            // With no fallback supplied, nothing opens and the call returns silently.
            fallback?.openUri(mContext, uri)
        } else {
            // Pinning the package makes the tab open in the chosen browser instead of letting the
            // system pick another handler.
            customTabsIntent.intent.setPackage(packageName)
            customTabsIntent.launchUrl(mContext, uri!!)
        }

    }

    /**
     * To be used as a fallback to open the Uri when Custom Tabs is not available.
     */
    interface CustomTabFallback {
        fun openUri(mContext: Context, uri: Uri?)
    }
}
