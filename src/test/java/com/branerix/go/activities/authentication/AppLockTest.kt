/*
 * Each test starts from a signed-in session, with the static preference store reset to no PIN,
 * five attempts and the analytics and logout flags cleared. PINs are typed by laying out the
 * CustomPinActivity keypad and clicking the key whose text matches each digit. Results are carried
 * back by hand with receiveResult to the activity that started the lock screen. The tests cover
 * choosing and confirming a PIN, a mismatched confirmation, unlocking from SplashActivity by PIN
 * or by device credential, the lock-out after five wrong PINs, and the inactivity lock from
 * MainActivity.
 */
package com.branerix.go.activities.authentication

import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.branerix.go.R
import com.branerix.go.activities.AnalyticsActivity
import com.branerix.go.activities.LoginActivity
import com.branerix.go.activities.MainActivity
import com.branerix.go.activities.SplashActivity
import com.branerix.go.activities.authentication.custompinauthentication.CustomPinActivity
import com.branerix.go.activities.authentication.custompinauthentication.SelectDeviceSecurityTypeActivity
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.signInToProfile
import com.branerix.go.utils.helpers.Helper
import com.branerix.idm.BackEnd
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.HostRunner

/** The app lock chosen and its PIN set, the session unlocked by PIN or device credential, the inactivity lock, the lock-out. */
@RunWith(HostRunner::class)
class AppLockTest {
    @get:Rule
    val backEnd = BackEnd()
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = Repository.sharedPrefManger

    /** A signed-in session of the stand-in's user, as the login leaves it. */
    @Before
    fun signIn() {
        backEnd.signInToProfile()
        prefs.userObjectLegacy = """{"response":{"userlist":[{"ifsPersonId":"$GUID"}]},"responsestatus":"OK","errorlist":[]}"""
        // the store and these flags are static: what an earlier test left in them is undone
        prefs.deleteUserPin()
        // 5 is the full count, and fiveWrongPinsSignOut watches it go down from here.
        prefs.pinAttempts = 5
        prefs.setAnalyticsDisplayed(false)
        prefs.setFromLogOut(false)
        CustomPinActivity.isInForeground = false
        EventRepo.mainActivityLC = null
    }

    private fun enter(pin: CustomPinActivity, digits: String) {
        // Measuring and laying out in a 1000 by 3000 box makes the RecyclerView create its key
        // views; without it, childCount stays 0.
        val keypad = pin.findViewById<RecyclerView>(R.id.pinInputRecycler).apply { measure(0, 0); layout(0, 0, 1000, 3000) }
        val keys = (0 until keypad.childCount).map { keypad.getChildAt(it).findViewById<TextView>(R.id.tv_pin_text) }
        // Each digit clicks the first key showing it; a digit with no key throws
        // NoSuchElementException.
        digits.forEach { digit -> keys.first { it.text == digit.toString() }.performClick() }
    }

    private fun hint(pin: CustomPinActivity) = pin.findViewById<TextView>(R.id.textOpHintPIN).text.toString()

    /** The launcher with a session present: after the splash animation, the lock screen it asks for. */
    private fun splashToLock(): Pair<SplashActivity, Intent> {
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        // Advances the looper three seconds, past the splash animation, so the splash starts the
        // lock screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return splash to shadowOf(splash).nextStartedActivity
    }

    @Test
    fun pinIsChosenSetAndConfirmed() {
        val select = Robolectric.buildActivity(SelectDeviceSecurityTypeActivity::class.java).setup().get()
        select.findViewById<RadioButton>(R.id.optionUserPIN).performClick()
        val buttons = ArrayList<View>()
        // The continue button is found by its text and must be the only match.
        select.window.decorView.findViewsWithText(buttons, app.getString(R.string.btn_continue), View.FIND_VIEWS_WITH_TEXT)
        buttons.single().performClick()
        val setPin = shadowOf(select).nextStartedActivity
        val pin = Robolectric.buildActivity(CustomPinActivity::class.java, setPin).setup().get()
        // The hint reads New pin first and Confirm pin after four digits.
        assertEquals("New pin", hint(pin))
        enter(pin, "1357")
        assertEquals("Confirm pin", hint(pin))
        enter(pin, "1357")
        // A matching confirmation finishes the screen and leaves the result for the selector.
        assertTrue(pin.isFinishing)

        // Hands the PIN screen's result to the selector by hand; the selector stores the hash,
        // sets type 2 and starts AnalyticsActivity.
        shadowOf(select).receiveResult(setPin, Activity.RESULT_OK, shadowOf(pin).resultIntent)
        assertEquals(Helper.getHashedValue("1357"), prefs.userPin)
        // 2 goes with the PIN option here; sessionOpensWithTheDeviceCredential uses 1 for the
        // device credential.
        assertEquals(2, prefs.appSecurityType)
        assertEquals(AnalyticsActivity::class.java.name, shadowOf(select).nextStartedActivity.component!!.className)
    }

    @Test
    fun mismatchedConfirmationStartsOver() {
        // The set_pin_creation extra starts the screen in PIN creation mode.
        val intent = Intent(app, CustomPinActivity::class.java).putExtra("set_pin_creation", true)
        val pin = Robolectric.buildActivity(CustomPinActivity::class.java, intent).setup().get()
        enter(pin, "1357")
        // A different confirmation sends the screen back to the New pin step instead of finishing.
        enter(pin, "2468")
        assertEquals("New pin", hint(pin))
        assertFalse(pin.isFinishing)
        enter(pin, "2468")
        enter(pin, "2468")
        // The result carries the hash of the second PIN, not the digits themselves.
        assertEquals(Helper.getHashedValue("2468"), shadowOf(pin).resultIntent.getStringExtra(CustomPinActivity.NEW_PIN))
    }

    @Test
    fun sessionOpensWithThePin() {
        prefs.saveUserPin(Helper.getHashedValue("1357")!!)
        prefs.appSecurityType = 2
        // Analytics is marked as shown, so the splash goes on to MainActivity once unlocked.
        prefs.setAnalyticsDisplayed(true)
        val (splash, lock) = splashToLock()
        assertEquals(CustomPinActivity::class.java.name, lock.component!!.className)
        val pin = Robolectric.buildActivity(CustomPinActivity::class.java, lock).setup().get()
        enter(pin, "1357")

        shadowOf(splash).receiveResult(lock, Activity.RESULT_OK, shadowOf(pin).resultIntent)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun sessionOpensWithTheDeviceCredential() {
        prefs.appSecurityType = 1
        // With a secure keyguard, MFAuthenticationActivity asks for the device credential.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).apply { setIsKeyguardSecure(true); setIsDeviceSecure(true) }
        val (splash, lock) = splashToLock()
        assertEquals(MFAuthenticationActivity::class.java.name, lock.component!!.className)
        val mfa = Robolectric.buildActivity(MFAuthenticationActivity::class.java, lock).setup().get()
        val confirm = shadowOf(mfa).nextStartedActivity
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, confirm.action)
        // RESULT_OK from the credential screen makes MFAuthenticationActivity return RESULT_OK
        // too.
        shadowOf(mfa).receiveResult(confirm, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadowOf(mfa).resultCode)

        shadowOf(splash).receiveResult(lock, Activity.RESULT_OK, null)
        // Analytics stays unshown from setup, so the splash goes on to AnalyticsActivity rather
        // than MainActivity.
        assertEquals(AnalyticsActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun fiveWrongPinsSignOut() {
        prefs.saveUserPin(Helper.getHashedValue("1357")!!)
        prefs.appSecurityType = 2
        val (splash, lock) = splashToLock()
        enter(Robolectric.buildActivity(CustomPinActivity::class.java, lock).setup().get(), "0000")
        // One wrong PIN takes the count from 5 to 4.
        assertEquals(4, prefs.pinAttempts)
        // the count outlives the screen: the next lock screen goes on from it
        val pin = Robolectric.buildActivity(CustomPinActivity::class.java, lock).setup().get()
        assertEquals("Attempts left: 4", pin.findViewById<TextView>(R.id.textAttempts).text.toString())
        // Three more wrong entries leave one attempt and the screen still open; the next one, the
        // fifth overall, ends it with ERR_MAX_ATTEMPTS.
        repeat(3) { enter(pin, "0000") }
        assertFalse(pin.isFinishing)
        enter(pin, "0000")
        assertEquals(CustomPinActivity.ERR_MAX_ATTEMPTS, shadowOf(pin).resultIntent.getStringExtra(CustomPinActivity.ERROR))

        // Passing the error result to the splash removes the PIN, empties the access token and
        // starts LoginActivity.
        shadowOf(splash).receiveResult(lock, Activity.RESULT_OK, shadowOf(pin).resultIntent)
        assertNull(prefs.userPin)
        assertEquals("", prefs.accessToken)
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun inactivityLocksTheApp() {
        prefs.saveUserPin(Helper.getHashedValue("1357")!!)
        prefs.appSecurityType = 2
        prefs.setAnalyticsDisplayed(true)
        // the admin settings' lock time-out (the stand-in's BiometricIdleTime: 5 minutes)
        prefs.mfaServerTimeOut = 300_000
        // the platform starts the manifest's providers with the app; Robolectric leaves that to the test
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.branerix.go.androidx-startup")
        // started and resumed; its window is not drawn here
        val main = Robolectric.buildActivity(MainActivity::class.java).create().start().resume().get()
        // Drains the activities started during startup, so the checks below see only the lock
        // screen.
        while (shadowOf(main).nextStartedActivity != null) continue
        main.onUserInteraction()
        // Four minutes after the interaction is still within the five-minute limit, so nothing
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4))
        assertNull(shadowOf(main).nextStartedActivity)
        // Another 61 seconds makes 5 minutes and 1 second, past the 300_000 ms limit, so the lock
        // screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        val lock = shadowOf(main).nextStartedActivity
        assertEquals(CustomPinActivity::class.java.name, lock.component!!.className)
        // The lock screen is given the stored PIN hash to check entries against.
        assertEquals(Helper.getHashedValue("1357"), lock.getStringExtra("input_validation_pin"))
    }

    companion object {
        const val GUID = "8d2e5b71-3c4a-4f9e-a0b6-1e7c9d3f5a24"
    }
}
