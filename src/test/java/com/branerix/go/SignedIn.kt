/*
 * Test helpers that put the app into a signed-in state and drive its screens under Robolectric.
 * The sign-in helpers write into Repository.sharedPrefManger a default server profile at the
 * BackEnd rule's server, along with tokens fetched from that server. Screens therefore start as
 * they would after a login, so the server must be running when the helpers are called.
 * signInWithRefresh builds on signInToProfile. The input helpers idle the main looper after they
 * act, so the screen's reaction has run when they return, and until polls a condition while it
 * idles the looper.
 */
package com.branerix.go

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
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
            // The caller's block runs last, so it can override any default set above, as
            // signInWithRefresh does with the auth fields.
            profile()
        })
        setDefaultServerModel(0)
        // Marks Welcome as seen so a start does not route to it; FirstRunTest sets this back to
        // false for its first-run case.
        isWelcomeDisplayed = true
        // Asks the server for tokens at call time, so the BackEnd's server must already be up.
        accessToken = StandIn.tokens(server).getString("access_token")
    }
}

/** Idles the main looper until [condition] holds, while background work runs; fails after 20 s. */
fun until(what: String, condition: () -> Boolean) {
    // The deadline is wall-clock time, not the looper's clock, because the awaited work runs on
    // real background threads.
    val end = System.currentTimeMillis() + 20_000
    while (!condition()) {
        // check throws IllegalStateException with this message, which fails the test.
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        // Idling runs the tasks that background work posted to the main thread, and the sleep then
        // gives those threads real time to progress.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/**
 * The end of a pull on [scrolling]: the SwipeRefreshLayout around it (there must be one, and it must be enabled) shows
 * its spinner and calls the listener the screen gave it, as it does when a finger lets go. The drag itself is not
 * played: the layout's spinner animation, which hands on to the listener, doesn't run under Robolectric.
 */
fun pullToRefresh(scrolling: android.view.View) {
    // The walk starts at the view's parent, so the view itself is never taken; first() throws
    // NoSuchElementException when no ancestor is a SwipeRefreshLayout.
    val swipe = generateSequence(scrolling.parent) { it.parent }.filterIsInstance<SwipeRefreshLayout>().first()
    check(swipe.isEnabled)
    // The spinner is set before the listener runs, as on release; the listener is then read from
    // the layout's private mListener field by reflection and called directly.
    swipe.isRefreshing = true
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(swipe)
        as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    // Runs the main-thread work the listener posted before returning.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Signed in as a login leaves it: also the profile's token endpoint, a refresh token and the users/me record. */
fun BackEnd.signInWithRefresh() = kotlinx.coroutines.runBlocking {
    // Adds a token endpoint at the tenant's path on the server, with client secret and redirect,
    // so the profile can refresh its token.
    signInToProfile {
        authHostUrl = server.self() + "/" + StandIn.TENANT + "/as/"
        token = "token.oauth2"
        clientSecret = StandIn.SECRET
        redirectUrl = StandIn.REDIRECT
    }
    // A second token request, separate from the one signInToProfile made, supplies the refresh
    // token.
    Repository.sharedPrefManger.refreshToken = StandIn.tokens(server).getString("refresh_token")
    // Uses the access token just stored; runBlocking is needed because getUsersMe suspends, and
    // Retrofit's body() is null on an unsuccessful response, leaving userObject null.
    Repository.sharedPrefManger.userObject = com.branerix.go.services.ApiServiceFactory
        .getGoApiService(Repository.sharedPrefManger.baseUrl, true).getUsersMe(com.branerix.go.utils.helpers.Helper.getAuthHeader()).body()
}

/**
 * Lets WorkManager run the app's workers: Robolectric names the app's process only after GoApplication's start, where
 * WorkManager's scheduler first asked for it and took the app for a secondary process; on a device it is the default one.
 */
fun runAppWorkers() {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    // Gives the application the process name the platform reports, which WorkManager compares
    // against to decide whether it is the default process.
    app.applicationInfo.processName = android.app.Application.getProcessName()
    // Clearing each GreedyScheduler's cached mInDefaultProcess makes it check the process again,
    // now against the name set above.
    androidx.work.impl.WorkManagerImpl.getInstance(app).schedulers
        .filterIsInstance<androidx.work.impl.background.greedy.GreedyScheduler>()
        .forEach { it.javaClass.getDeclaredField("mInDefaultProcess").apply { isAccessible = true }.set(it, null) }
}

/** The profile screen, opened from the main screen's toolbar once the user's profile has been fetched. */
fun MainActivity.openProfile(): ProfileFragment {
    // The profile's title is awaited first so the toolbar click below finds the profile loaded.
    until("the user's profile") { Repository.sharedPrefManger.userObject?.response?.userlist?.get(0)?.title != null }
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
    shadowOf(Looper.getMainLooper()).idle()
    // The cast throws if no fragment tagged "up" was added by the click.
    return supportFragmentManager.findFragmentByTag("up") as ProfileFragment
}

/**
 * Whether [view] has a size and lies inside its window, as the window lays it out at the display's size (a phone's,
 * 320×470 dp). The size is the one the layout measured for it: Robolectric's WebView takes no frame.
 */
fun inWindow(view: View): Boolean {
    val root = view.rootView
    val display = view.resources.displayMetrics
    // The whole root is measured and laid out at exactly the display's size, so the view's
    // measured size and position come from this pass.
    root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, display.widthPixels, display.heightPixels)
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    // Only the vertical extent is checked. Example: on a root 470 px high, a 48 px view at y 430
    // ends at 478 and fails.
    return view.measuredWidth > 0 && view.measuredHeight > 0 && at[1] >= 0 && at[1] + view.measuredHeight <= root.height
}

/** A finger's tap on the middle of [view], given to its window where the window shows it (it must lie inside it). */
fun tap(view: View) {
    // inWindow also lays the window out, so the location read next is current.
    check(inWindow(view)) { "$view has no room in the window" }
    val at = IntArray(2).also { view.getLocationInWindow(it) }
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
        // Both events carry times of 0 and the view's centre in window coordinates, and are
        // dispatched from the root so the window's own touch routing finds the target.
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.measuredWidth / 2f, at[1] + view.measuredHeight / 2f, 0))
    shadowOf(Looper.getMainLooper()).idle()
}
