/*
 * One call into the androidx browser library; passing null as the package list lets it consider
 * every installed browser.
 */
package com.branerix.go.utils.helpers

import android.content.Context
import androidx.browser.customtabs.CustomTabsClient

/**
 * Finds the browser that opens Custom Tabs: the default browser when it supports them, otherwise
 * the first installed one that does, or null when none does.
 */
object CustomTabsHelper {

    /**
     * JvmStatic lets Java callers skip INSTANCE.
     */
    @JvmStatic
    fun getPackageNameToUse(context: Context): String? {
        return CustomTabsClient.getPackageName(context, null)
    }
}
