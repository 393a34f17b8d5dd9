package com.branerix.go

import android.os.Looper
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.branerix.go.activities.MainActivity
import com.branerix.go.fragments.ProfileFragment
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.repository.Repository
import com.branerix.idm.BackEnd
import com.branerix.idm.StandIn
import org.robolectric.Shadows.shadowOf

/** The stand-in's tenant as the default profile (changed by [profile]) with a live access token of its user, as a login leaves them. */
fun BackEnd.signInToProfile(profile: ServerSettingModel.() -> Unit = {}) {
    Repository.sharedPrefManger.apply {
        setServerSettingsArray("")
        addServerSettingsModel(ServerSettingModel().apply {
            tenantId = StandIn.TENANT
            profileName = "Office"
            ionHostUrl = server.self()
            clientId = StandIn.CLIENT
            environmentVar = StandIn.ENV
            profile()
        })
        setDefaultServerModel(0)
        isWelcomeDisplayed = true
        accessToken = StandIn.tokens(server).getString("access_token")
    }
}

/** Idles the main looper until [condition] holds, while background work runs; fails after 20 s. */
fun until(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** The profile screen, opened from the main screen's toolbar once the user's profile has been fetched. */
fun MainActivity.openProfile(): ProfileFragment {
    until("the user's profile") { Repository.sharedPrefManger.userObject?.response?.userlist?.get(0)?.title != null }
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return supportFragmentManager.findFragmentByTag("up") as ProfileFragment
}
