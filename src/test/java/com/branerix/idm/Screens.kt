/*
 * Helpers that build the module's screens under Robolectric and drive them as a user would.
 * session() and openIdm() initialise the module with the user's tokens from the stub server and
 * then build MainIDMActivity. standalone() sets up device state (permissions, Wi-Fi, preferences
 * and a selected server profile), which must be in place before any screen is built. link(),
 * optIn() and follow() resolve a deep link through the manifest and walk the screens it starts, in
 * turn. The remaining functions search view trees depth first, including list rows made straight
 * from their adapters, and tap rows, popup entries, navigation items and pickers, idling the main
 * looper where a tap posts work.
 */
package com.branerix.idm

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.branerix.idm.activities.MainIDMActivity
import com.branerix.idm.login.OptInActivity
import com.branerix.idm.login.ServerSettingsModel
import com.branerix.idm.login.SettingsDataStorage
import com.branerix.stubs.StubServer
import com.google.gson.Gson
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The session the host app hands IDM: initIDMApp with the user's live tokens. */
fun session(server: StubServer) {
    // The token JSON supplies access_token and refresh_token; getString throws if either is
    // missing, which fails the test at setup. The server base passed on is the server's own
    // address followed by the tenant and a slash.
    val tokens = StandIn.tokens(server)
    InforIDM.initIDMApp(
        RuntimeEnvironment.getApplication(), StandIn.USER_GUID, tokens.getString("access_token"), tokens.getString("refresh_token"),
        StandIn.TENANT, server.self() + "/" + StandIn.TENANT + "/", StandIn.ENV, server.self(),
        JSONObject().put("UserGUID", StandIn.USER_GUID), "person-1", true, false, StandIn.analytics, false, false, false, false, false
    )
}

/** Opens IDM as the host app does: initIDMApp with the user's live tokens, then MainIDMActivity at the section. */
fun openIdm(server: StubServer, position: Int): ActivityController<MainIDMActivity> {
    val app = RuntimeEnvironment.getApplication()
    // spinners select as a device's do: choosing the item already selected is no new selection
    System.setProperty("robolectric.useRealSpinnerSelection", "true")
    session(server)
    // Set before the activity is built, so its setup already sees the section position.
    IDMApplication.navigationPosition = position
    // setup() takes the activity through create, start and resume and makes it visible, so the
    // returned controller holds a screen ready for taps.
    return Robolectric.buildActivity(MainIDMActivity::class.java, Intent(app, MainIDMActivity::class.java)).setup()
}

/** The standalone IDM app on a device on Wi-Fi, past its welcome pages, with the stand-in's server profile selected. */
fun standalone(server: StubServer) {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
    val wifi = ShadowNetworkCapabilities.newInstance()
    shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    // Attaches Wi-Fi capabilities to whatever network the shadow reports as active, so a check of
    // the active network's transports finds Wi-Fi.
    shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, wifi)
    // commit() writes synchronously, so the flag is stored before any screen built afterwards
    // reads the preferences.
    app.getSharedPreferences("HELP_WELCOME_PREF", 0).edit().putBoolean("isNewIDMInstallation", false).commit()
    // isChecked = true marks this profile as the selected one. The stored value is a Gson JSON
    // array holding only this profile.
    val profile = ServerSettingsModel().apply {
        tenantId = StandIn.TENANT; environmentVar = StandIn.ENV; clientId = StandIn.CLIENT; clientSecret = StandIn.SECRET
        ionHostUrl = server.self(); authHostUrl = "https://localhost:${server.httpsPort()}/STUB_TNT/as/"
        authorization = "authorization.oauth2"; token = "token.oauth2"; revoke = "revoke_token.oauth2"
        redirectUrl = StandIn.REDIRECT; scope = arrayOf("Infor-Mingle", "Infor-IDM"); version = "1.0"; isChecked = true
    }
    SettingsDataStorage.getInstance(app).setGsonArray(Gson().toJson(listOf(profile)))
}

/** A com.branerix.idm link as the device hands it on: to the activity the manifest's filter gives it. */
fun link(uri: String): Intent {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE)
    // Resolved against the manifest's filters with no flags; the !! fails the test when no
    // activity accepts the link.
    val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo
    // Making the intent explicit lets Robolectric build that activity class directly.
    return intent.setClassName(target.packageName, target.name)
}

/** The opt-in screen the intent opens, its Continue tapped: the screen it leads to. */
fun optIn(intent: Intent): Intent {
    val consent = Robolectric.buildActivity(OptInActivity::class.java, intent).setup().get()
    // The button is found by its Continue text; first() throws if the screen shows no such button.
    all<Button>(consent.window.decorView).first { it.text == consent.getString(R.string.btn_continue) }.performClick()
    // This is the activity started by the tap, which is the screen the opt-in leads to.
    return shadowOf(consent).nextStartedActivity
}

/** Follows a link with a session held: the screen it opens signs the user on to IDM (through the opt-in, the first time). */
fun follow(server: StubServer, uri: String): ActivityController<MainIDMActivity> {
    val opened = link(uri)
    @Suppress("UNCHECKED_CAST")
    val screen = Robolectric.buildActivity(Class.forName(opened.component!!.className) as Class<Activity>, opened).setup().get()
    // The launch is waited for rather than read once, so a screen that starts its successor later
    // still counts.
    val next = waitFor { shadowOf(screen).nextStartedActivity }
    // The opt-in screen is passed through only when the link's screen sent the user there;
    // otherwise the started intent is used as it is.
    val main = if (next.component!!.className == OptInActivity::class.java.name) optIn(next) else next
    // the stand-in answers IDM's screen once its first frame is drawn, as a network does (it serves one call at a time)
    return synchronized(server) { Robolectric.buildActivity(MainIDMActivity::class.java, main).setup() }
}

/** The views of a type under a view, itself included. */
inline fun <reified T : View> all(view: View): List<T> = descendants(view).filterIsInstance<T>()

/**
 * Walks pre-order and depth first: a group with children A (itself holding C) and B yields group,
 * A, C, B. The root always comes first, so all() can match the view it is given.
 */
fun descendants(view: View): List<View> =
    listOf(view) + (if (view is ViewGroup) (0 until view.childCount).flatMap { descendants(view.getChildAt(it)) } else emptyList())

/** The texts on screen, with every row of each list, drawn or not. */
fun shown(root: View): List<String> = texts(root) + all<ListView>(root).flatMap { rows(it) }.flatMap { texts(it) }

/** Every row of the list, drawn or not, as its adapter makes it. */
fun rows(list: ListView): List<View> = list.adapter?.let { adapter -> (0 until adapter.count).map { adapter.getView(it, null, list) } }.orEmpty()

/** Opens the section of the bottom navigation at the position by a tap on its item, where the window shows it. */
fun section(main: MainIDMActivity, position: Int) {
    // The position is an index into the navigation menu, not an item id; the item's view is then
    // found by that entry's id.
    val navigation = main.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.idm_bottom_navigation)
    val entry = navigation.menu.getItem(position)
    val item = navigation.findViewById<View>(entry.itemId)
    // Both checks run before the tap, so a bottom item showing no title or no icon fails the test
    // with its own message.
    check(all<TextView>(item).any { it.isShown && it.text == entry.title }) { "the item shows no title" }
    check(all<ImageView>(item).any { it.isShown && it.drawable != null }) { "the item shows no icon" }
    com.branerix.go.tap(item) // which first checks the item lies in the window
}

/** Runs the picker the screen started for a result, taps the row showing the text, and hands its answer back. */
fun <A : Activity> pick(from: Activity, picker: Class<A>, row: String) {
    // startActivityForResult is recorded in both of the shadow's queues. Draining the plain queue
    // keeps a later nextStartedActivity, such as SearchTest's assertNull after a refused search,
    // from seeing this launch.
    val started = shadowOf(from).nextStartedActivityForResult
    shadowOf(from).nextStartedActivity
    val screen = Robolectric.buildActivity(picker, started.intent).setup().get()
    // tap returns false while the picker's list has no row with the text, and the if turns that
    // into null, so the wait lasts until the row exists and has been tapped.
    waitFor { if (tap(screen.window.decorView, row)) true else null }
    // Delivers the picker's result code and data to the calling screen's onActivityResult; idle
    // then runs whatever that posts.
    shadowOf(from).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    shadowOf(android.os.Looper.getMainLooper()).idle()
}

/** Taps the row of a list (or popup menu) that shows the text, as a finger would: the row view, or the list's item. */
fun tap(root: View, text: String): Boolean {
    // Lists without an adapter are skipped. Lists are tried in tree order and rows in adapter
    // order, and the first exact text match wins.
    for (list in all<ListView>(root).filter { it.adapter != null }) {
        for (i in 0 until list.adapter.count) {
            // Each row is a fresh view from getView with no convertView, so rows that are off
            // screen can be matched too.
            val row = list.adapter.getView(i, null, list)
            val label = all<android.widget.TextView>(row).firstOrNull { it.text.toString() == text } ?: continue
            // A label with its own click listener takes the click itself. Otherwise the list
            // reports an item click with the row's position and id, as its OnItemClickListener
            // would receive from a finger.
            if (label.hasOnClickListeners()) label.performClick() else list.performItemClick(row, i, list.adapter.getItemId(i))
            return true
        }
    }
    return false
}

/** Taps the entry of the popup menu on screen. */
fun tapPopup(text: String) {
    // Every window root is searched, not just the activity's, because a popup menu draws in a
    // window of its own.
    val windows = WindowManagerGlobal.getInstance().let { wm -> wm.viewRootNames.map { wm.getRootView(it) } }
    // Roots are tried from the last one backwards; check fails with the entry's text when no
    // window has it.
    check(windows.reversed().any { tap(it, text) }) { "no popup entry $text" }
    shadowOf(android.os.Looper.getMainLooper()).idle()
}

/** The dialog shown last. */
fun <T : Dialog> latestDialog(): T {
    // The cast is unchecked, so a wrong T fails with ClassCastException where the caller uses the
    // dialog, not here.
    @Suppress("UNCHECKED_CAST")
    return ShadowDialog.getLatestDialog() as T
}
