/*
 * Follows a fresh install from the launcher intent. The splash screen, given 3 s of looper time,
 * must start WelcomeActivity and finish. Welcome is then built from that intent, and its Continue
 * button is tapped by a real touch through tap, which also requires the button to lie inside the
 * window. The tap must start AddProfileActivity and store that Welcome was shown.
 */
package com.branerix.go.activities

import android.os.Looper
import android.widget.Button
import com.branerix.go.R
import com.branerix.go.activities.serversettings.AddProfileActivity
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.tap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.HostRunner
import java.time.Duration

/** On a first run the launcher's splash screen routes to Welcome, whose Continue, tapped where the window shows it, leads on to adding a profile. */
@RunWith(HostRunner::class)
class FirstRunTest {
    @Test
    fun firstRunShowsWelcome() {
        val app = RuntimeEnvironment.getApplication()
        // the store outlives a test's application (a static instance), so it starts as a fresh install's
        SharedPrefManger.getInstance(app).isWelcomeDisplayed = false
        // The package manager's launch intent starts the splash as the launcher would; !! fails if
        // the app declares no launcher activity.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(WelcomeActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, next).setup().get()
        val continueButton = welcome.findViewById<Button>(R.id.btnContinue)
        // Compared with the literal English label.
        assertEquals("Continue", continueButton.text.toString())
        // A touch rather than performClick, so a button laid out outside the window fails the
        // test.
        tap(continueButton)
        assertEquals(AddProfileActivity::class.java.name, shadowOf(welcome).nextStartedActivity.component!!.className)
        assertTrue(SharedPrefManger.getInstance(app).isWelcomeDisplayed)
    }
}
