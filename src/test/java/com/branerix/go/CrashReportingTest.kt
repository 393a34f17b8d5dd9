/*
 * Checks two links between the app and its reporting, with the BackEnd rule under HostRunner. The
 * first test reads what the FirebaseCrashlytics singleton kept through reflection on its private
 * fields, first with the sharing preference on and then after turning it off and setting
 * Crashlytics up again. The second signs in and prepares IDM from the app. It then checks that
 * IDM's analytics listener is the application and that IDM's events land in the app's current
 * analytics session.
 */
package com.branerix.go

import android.os.Looper
import com.branerix.analytics.InforAnalytics
import com.branerix.go.repository.Repository
import com.branerix.go.utils.helpers.Helper
import com.branerix.idm.BackEnd
import com.branerix.idm.InforIDM
import com.branerix.idm.helpers.Analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.host.HostRunner
import timber.log.Timber

/** The app's logs and crashes reach Crashlytics while the user shares data; IDM's analytics events reach Go's. */
@RunWith(HostRunner::class)
class CrashReportingTest {
    @get:Rule
    val backEnd = BackEnd()
    private val app = RuntimeEnvironment.getApplication()

    /** What the Crashlytics stand-in kept. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> kept(name: String) = FirebaseCrashlytics::class.java.getDeclaredField(name)
        .apply { isAccessible = true }.get(FirebaseCrashlytics.getInstance()) as List<T>

    @Test
    fun logsAndCrashesAreReportedOnlyWhileSharing() {
        Repository.sharedPrefManger.isSharedWithDevelopers = true
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the app sets Crashlytics up after its start
        Timber.w("profile loaded")
        val crash = IllegalStateException("broken")
        // Calls the installed default handler directly, so the test thread does not actually die.
        // The handler must log an APP_CRASH_ERROR line and record the same throwable.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        assertTrue(kept<String>("logs").contains("profile loaded"))
        assertTrue(kept<String>("logs").any { it.startsWith("APP_CRASH_ERROR") })
        assertSame(crash, kept<Throwable>("exceptions").last())

        // the user stops sharing (the consent screen sets Crashlytics up again)
        Repository.sharedPrefManger.isSharedWithDevelopers = false
        (app as GoApplication).initCrashlytics()
        Timber.e(IllegalArgumentException("not kept"), "after opting out")
        // Once Crashlytics is set up again with sharing off, the Timber error adds no log line.
        // The last kept exception is still the earlier crash.
        assertFalse(kept<String>("logs").any { it.startsWith("after opting out") })
        assertSame(crash, kept<Throwable>("exceptions").last())
    }

    @Test
    fun idmEventsGoThroughTheAppToItsAnalytics() {
        backEnd.signInToProfile()
        Repository.sharedPrefManger.userObjectLegacy = """{"response":{"userlist":[{"ifsPersonId":"8d2e5b71-3c4a-4f9e-a0b6-1e7c9d3f5a24"}]}}"""
        Helper.callPrerequisitesToLaunchIDM(app)
        assertSame(app, InforIDM.analyticsEventListener)
        // Collection is switched on before the events are sent.
        InforAnalytics.enableDataCollection()
        InforIDM.analyticsEventListener.trackContentApp("Documents", "com.branerix.idm", "1", HashMap())
        Analytics.logCustomEvent("document_uploads")
        // single fails if the IDM package's events went to no stream or to several; its one stream
        // holds exactly the custom event.
        val stream = InforAnalytics.currentUserSession!!.streams.streams.single { it.application.identifier == "com.branerix.idm" }
        assertEquals(listOf("document_uploads"), stream.applicationEvents.map { it.name })
    }
}
