package com.branerix.go.receivers

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.branerix.go.repository.EventRepo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The MAM receiver base hands the platform's onReceive to the app's onMAMReceive. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExchangeTokenExpiredAlarmTest {
    @Test
    fun platformBroadcastReachesOnMAMReceive() {
        ExchangeTokenExpiredAlarm().onReceive(
            RuntimeEnvironment.getApplication(),
            Intent().putExtra("application_id", "CRM")
        )
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("CRM"), EventRepo.expiredExchangeTokenSessions.value)
    }
}
