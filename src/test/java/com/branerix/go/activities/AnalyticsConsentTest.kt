/*
 * Checks the analytics consent screen in one test. The switch starts on, and each click flips the
 * stored sharing preference; tracking a page after each flip shows whether a user session opens.
 * The session is ended before the first click, so the null check reflects only what tracking does
 * with sharing off. Continue, found by its text, must start MainActivity, finish the consent
 * screen and record that consent was shown.
 */
package com.branerix.go.activities

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.branerix.analytics.InforAnalytics
import com.branerix.go.R
import com.branerix.go.repository.SharedPrefManger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.HostRunner

/** The consent switch turns analytics collection off and on again; Continue opens the main screen. */
@RunWith(HostRunner::class)
class AnalyticsConsentTest {
    @Test
    fun consentSwitchesCollectionAndOpensMain() {
        val app = RuntimeEnvironment.getApplication()
        val consent = Robolectric.buildActivity(AnalyticsActivity::class.java).setup().get()
        val share = consent.findViewById<SwitchCompat>(R.id.sBool)
        assertTrue(share.isChecked)
        InforAnalytics.endSession()

        share.performClick()
        assertFalse(SharedPrefManger.getInstance(app).isSharedWithDevelopers)
        InforAnalytics.trackPage("Consent", consent.lifecycle)
        assertNull(InforAnalytics.currentUserSession)

        share.performClick()
        assertTrue(SharedPrefManger.getInstance(app).isSharedWithDevelopers)
        InforAnalytics.trackPage("Consent", consent.lifecycle)
        assertNotNull(InforAnalytics.currentUserSession)

        val buttons = ArrayList<View>()
        // Continue is found by its visible text, not an id; single() fails if no view, or more
        // than one view, carries that text.
        consent.window.decorView.findViewsWithText(buttons, app.getString(R.string.btn_continue), View.FIND_VIEWS_WITH_TEXT)
        buttons.single().performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(consent).nextStartedActivity.component!!.className)
        assertTrue(consent.isFinishing)
        assertTrue(SharedPrefManger.getInstance(app).isAnalyticsDisplayed())
    }
}
