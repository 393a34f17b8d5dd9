/*
 * Exercises MainActivity's home screen against the BackEnd rule's server. It covers the app,
 * workspace and native-app lists and their launches, IDM's entry, the offline path from Room,
 * favourites, and pull to refresh. Each test signs in first and opens screens through open, which
 * keeps their controllers so close can tear them down afterward. Lists fill from background work,
 * so the tests wait with until. rows lays out a list and keys its named rows, and order reads the
 * server's favourites, so a test can match the screen against what the server stored.
 */
package com.branerix.go.activities

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.os.Looper
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.branerix.go.R
import com.branerix.go.adapters.FavoritesViewAdapter
import com.branerix.go.fragments.ContentAppFragment
import com.branerix.go.fragments.FavouriteFragment
import com.branerix.go.repository.Repository
import com.branerix.go.services.FileService
import com.branerix.go.utils.Constants
import com.branerix.go.openWebApp
import com.branerix.go.pullToRefresh
import com.branerix.go.signInToProfile
import com.branerix.go.until
import com.branerix.idm.BackEnd
import com.branerix.idm.StandIn
import com.branerix.idm.activities.MainIDMActivity
import com.branerix.idm.shown
import com.branerix.idm.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.host.HostRunner

/** The home screen's apps, workspaces, native apps and favourites from the stand-in. */
@RunWith(HostRunner::class)
class HomeTest {
    @get:Rule
    val backEnd = BackEnd()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads Repository.sharedPrefManger as it is at that moment.
     */
    private val prefs get() = Repository.sharedPrefManger

    @Before
    fun signIn() {
        backEnd.signInToProfile()
    }

    private val screens = ArrayList<ActivityController<MainActivity>>()

    /**
     * setup() takes the screen to visible; the controller is kept for close.
     */
    private fun open() = Robolectric.buildActivity(MainActivity::class.java).setup().also { screens.add(it) }.get()

    /** The screens' observers of the app's static events go with them. */
    @After
    fun close() = screens.forEach { it.pause().stop().destroy() }

    /** The rows of a list on the home screen, laid out, by the text of their name view. */
    private fun rows(main: MainActivity, list: Int, name: Int) = main.findViewById<RecyclerView>(list).run {
        // Measure specs of 0 mean UNSPECIFIED, and the 1000 by 5000 frame then makes the
        // RecyclerView bind rows. Rows with an empty name are skipped, and associateBy keeps the
        // last row when a name repeats.
        measure(0, 0)
        layout(0, 0, 1000, 5000)
        (0 until childCount).map { getChildAt(it) }.filter { it.findViewById<TextView>(name).text.isNotEmpty() }
            .associateBy { it.findViewById<TextView>(name).text.toString() }
    }

    private fun apps(main: MainActivity) = rows(main, R.id.rvApplications, R.id.homeItemName)
    private fun favourites(main: MainActivity) = rows(main, R.id.rvFavorites, R.id.favoriteName)

    @Test
    fun appsWorkspacesAndNativeAppsShowAndLaunch() {
        // Installed with a launcher filter, so the app can resolve and start it when its row is
        // clicked.
        val scanner = ComponentName("com.example.scanner", "com.example.scanner.Main")
        shadowOf(app.packageManager).apply {
            installPackage(PackageInfo().apply { packageName = scanner.packageName })
            addActivityIfNotPresent(scanner)
            addIntentFilterForActivity(scanner, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        val main = open()
        // the user's users/me groups make an IDM user: IDM's entry (Documents) heads the apps
        until("the home lists") { apps(main).size == 6 && rows(main, R.id.rvWorkspace, R.id.homeItemName).isNotEmpty() }
        // Four content entries and the two native apps, Scanner and Timesheets.
        assertEquals(setOf("Documents", "Expenses", "Purchasing", "Warehouse", "Scanner", "Timesheets"), apps(main).keys)
        assertEquals(setOf("Operations"), rows(main, R.id.rvWorkspace, R.id.homeItemName).keys)
        // the native-apps row as the screen itself lays it out
        shadowOf(Looper.getMainLooper()).idle()
        val native = main.findViewById<RecyclerView>(R.id.homeNativeAppList)
        assertEquals(setOf("Scanner", "Timesheets"), (0 until native.childCount).map { native.getChildAt(it).findViewById<TextView>(R.id.homeItemName).text.toString() }.toSet())
        // the icons (each served at its IconUrl) are kept on disk; the lists in Room
        until("the icons") { FileService.getAppIcon("101") != null }
        runBlocking {
            assertEquals(5, Repository.appDataBase.contentAppDao().getAll().size)
            assertEquals(2, Repository.appDataBase.nativeAppDao().getAll()?.size)
        }

        // Drains activities started so far, so the next read returns the one this click starts.
        while (shadowOf(main).nextStartedActivity != null) continue
        apps(main).getValue("Scanner").findViewById<android.view.View>(R.id.item_home_app).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(scanner, shadowOf(main).nextStartedActivity.component)

        // Rows are looked up again after the list reloads, since views from before may have been
        // rebound.
        until("the reloaded list") { apps(main).containsKey("Timesheets") }
        // Timesheets is not installed, so its click raises a dialog whose positive button opens
        // the store listing by its market URI.
        apps(main).getValue("Timesheets").findViewById<android.view.View>(R.id.item_home_app).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("market://details?id=com.example.timesheets", shadowOf(main).nextStartedActivity.dataString)
    }

    @Test
    fun theIdmUserOpensDocumentsFromHome() {
        val main = open()
        until("IDM's entry and the user's profile") { "Documents" in apps(main) && prefs.userGuid != null }
        while (shadowOf(main).nextStartedActivity != null) continue
        apps(main).getValue("Documents").findViewById<android.view.View>(R.id.item_home_app).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val idm = shadowOf(main).nextStartedActivity
        assertEquals(MainIDMActivity::class.java.name, idm.component!!.className)
        // IDM opens with Go's session: its recent documents from the stand-in
        val screen = Robolectric.buildActivity(MainIDMActivity::class.java, idm).setup().get()
        // The block yields null until the screen's shown text includes the file name, which
        // waitFor waits out.
        waitFor { shown(screen.window.decorView).takeIf { "invoice-1001.txt" in it } }
    }

    @Test
    fun offlineTheListsComeFromRoom() {
        val online = open()
        // The first screen fills Room before the server goes away.
        until("the cache") { runBlocking { Repository.appDataBase.nativeAppDao().getAll()?.size == 2 } && apps(online).isNotEmpty() }
        backEnd.server.stop()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Repository's in-memory lists outlive the first screen, so they are emptied too; the
        // second screen can then only use Room.
        Repository.appsList.value = ArrayList()
        Repository.nativeAppList.value = ArrayList()
        Repository.workspaceList.value = ArrayList()
        val main = open()
        until("the cached lists") { apps(main).keys.containsAll(listOf("Expenses", "Scanner")) }
        assertEquals(setOf("Operations"), rows(main, R.id.rvWorkspace, R.id.homeItemName).keys)
    }

    @Test
    fun favouritesAreAddedReorderedDeletedAndOpened() {
        // Replaces the profile from signIn with one that also has an auth host URL at the tenant's
        // path.
        backEnd.signInToProfile { authHostUrl = backEnd.server.self() + "/${StandIn.TENANT}/as/" }
        val main = open()
        until("the favourites") { favourites(main).size == 2 }
        // added by the star of the Warehouse app, whose page names its picks view
        val page = main.openWebApp("Warehouse")
        page.send(Constants.SET_SHORTCUT_CONTEXT, """{"absoluteURL": "false", "shortcutContext": "picks", "name": "Picks"}""")
        val star = page.fragment.requireView().findViewById<android.view.View>(R.id.makeFavoriteIcon)
        star.performClick()
        // Both the third favourite on screen and the star turning selected are awaited.
        until("the new favourite") { favourites(main).size == 3 && star.isSelected }
        // dragged from the last place to the first
        (main.findViewById<RecyclerView>(R.id.rvFavorites).adapter as FavoritesViewAdapter).onViewDropped(2, 0)
        // Picks moves from index 2 to 0 and the others shift down one, both in the server's
        // DisplayOrder and on screen.
        until("the new order") { order() == listOf("Picks", "My expenses", "Open orders") && favourites(main).keys.toList() == order() }
        // swiped away, and confirmed
        (main.findViewById<RecyclerView>(R.id.rvFavorites).adapter as FavoritesViewAdapter).onViewSwiped(1)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Index 1 was My expenses; after the positive button, the server keeps the other two in
        // order.
        until("the deletion") { order() == listOf("Picks", "Open orders") }

        // the app closed and opened again
        screens.removeAt(0).pause().stop().destroy()
        // The first controller left screens when it was destroyed, so close won't destroy it
        // again; this one is added instead.
        val reloaded = open()
        until("the reloaded favourites") { favourites(reloaded).keys.toList() == listOf("Picks", "Open orders") }
        favourites(reloaded).getValue("Open orders").performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Tagged with the app's id and name; the content URL joins the server, tenant and the
        // favourite's path.
        val opened = reloaded.supportFragmentManager.findFragmentByTag("102-Purchasing") as ContentAppFragment
        assertEquals(backEnd.server.self() + "/STUB_TNT/apps/purchasing/open", opened.requireArguments().getString("content_url"))
    }

    @Test
    fun theAppsReloadWhenPulledDown() {
        val main = open()
        until("the apps and IDM's entry") { apps(main).keys.containsAll(listOf("Documents", "Warehouse")) }
        // Renames the third stored application, Warehouse, so the pull must replace it with Stock.
        backEnd.server.state().getAsJsonArray("applications")[2].asJsonObject.addProperty("ProductName", "Stock")
        pullToRefresh(main.findViewById(R.id.rvApplications))
        until("the reloaded apps") { "Stock" in apps(main) && "Warehouse" !in apps(main) }
    }

    @Test
    fun theSeeMoreFavouriteOpensTheFavourites() {
        // The helper's own checks make up the test.
        openFavourites()
    }

    @Test
    fun theFavouritesScreenKeepsItsFavouritesWhenOneIsDragged() {
        val main = openFavourites()
        until("its six favourites") { rows(main, R.id.favoriteRecyclerView, R.id.favoriteName).size == 6 }
        // dragged from the third place to the first
        (main.findViewById<RecyclerView>(R.id.favoriteRecyclerView).adapter as FavoritesViewAdapter).onViewDropped(2, 0)
        // Mine 3 sits third, after the two stored favourites, and moves to the front; all six must
        // then show in the server's order.
        until("the new order") { order().first() == "Mine 3" }
        until("all six in it") { rows(main, R.id.favoriteRecyclerView, R.id.favoriteName).keys.toList() == order() }
    }

    /** Six favourites at the stand-in; the home row's last place shows "See 1 more", and a finger's tap there opens them. */
    private fun openFavourites(): MainActivity {
        // Copies the first favourite four times as Mine 3 to Mine 6, with ids and display orders 3
        // to 6, for six in all.
        val stored = backEnd.server.state().getAsJsonArray("favorites")
        for (n in 3..6) stored.add(stored[0].deepCopy().asJsonObject.apply {
            addProperty("FavoriteId", n); addProperty("Displayname", "Mine $n"); addProperty("DisplayOrder", n) })
        val main = open()
        until("six favourites") { favourites(main).size == 6 }
        // Position 5 is the home row's last place; !! fails if that holder is not bound.
        val row = main.findViewById<RecyclerView>(R.id.rvFavorites).findViewHolderForAdapterPosition(5)!!.itemView
        val seeMore = row.findViewById<TextView>(R.id.favMoreName)
        assertEquals("See 1 more", seeMore.text.toString())
        var x = seeMore.width / 2f
        var y = seeMore.height / 2f
        var view: android.view.View = seeMore
        // Adds each ancestor's left and top up to the row, turning the label's centre into row
        // coordinates, which the row's dispatchTouchEvent expects.
        while (view !== row) { x += view.left; y += view.top; view = view.parent as android.view.View }
        // Dispatched on the row, so the row's own touch handling, not a click on the label, opens
        // the screen.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) row.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        until("the favourites screen") { main.supportFragmentManager.findFragmentByTag("fi") is FavouriteFragment }
        return main
    }

    /** The stand-in's favourites by name, in their display order. */
    private fun order() = backEnd.server.state().getAsJsonArray("favorites").map { it.asJsonObject }
        .sortedBy { it["DisplayOrder"].asInt }.map { it["Displayname"].asString }
}
