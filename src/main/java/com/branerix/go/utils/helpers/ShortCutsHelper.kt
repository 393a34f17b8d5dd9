/*
 * Builds the launcher's dynamic shortcuts from the user's stored roles and most-used apps, and
 * removes them again. refreshShortcutsList loads usage data and the home app list on a background
 * coroutine, narrows the usage list with getLatestTopUse, then calls addShortCuts on the main
 * thread only while an access token is stored. addShortCuts puts the role shortcuts first and the
 * app shortcuts after them, then replaces the whole dynamic set in one assignment. Role shortcut
 * intents go through navigateToHome, which can send them to security-type selection, while app
 * shortcut intents always open MainActivity.
 */
package com.branerix.go.utils.helpers

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon

import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.activities.authentication.custompinauthentication.SelectDeviceSecurityTypeActivity
import com.branerix.go.database.entities.ContentAppMetric
import com.branerix.go.models.HomeModel
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.services.FileService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class ShortCutsHelper(var appContext: Context){
    /**
     * Shortcuts are added in a fixed order: Coleman, then iDM, then the top apps in the order
     * given. A null or empty topUsedApps still gives the role shortcuts.
     */
    fun addShortCuts(topUsedApps: List<ContentAppMetric>?) {
        val shortcutManager = appContext.getSystemService(ShortcutManager::class.java)
        val shortcutsList: MutableList<ShortcutInfo> = mutableListOf()
        shortcutManager.dynamicShortcuts.clear()
        if (Repository.sharedPrefManger.isUserColemanEnabled) {
            val shortcut = ShortcutInfo.Builder(appContext, "coleman")
                .setShortLabel(appContext.getString(R.string.coleman))
                .setIcon(Icon.createWithResource(appContext, R.drawable.ic_infor_coleman))
                .setIntent(navigateToHome("coleman"))
                .build()
            shortcutsList.add(shortcut)
            Timber.e("Coleman shortcut added")
        } else {
            Timber.e("No Coleman role shortcut not added")
        }

        // Both the iDM role flag and the app-enabled flag must be true; either one being false
        // skips this shortcut.
        if (Repository.sharedPrefManger.isIDMUser && Repository.sharedPrefManger.isIDMAppEnabled) {
            val shortcut = ShortcutInfo.Builder(appContext, "iDM")
                .setShortLabel(appContext.getString(R.string.documents))
                .setIcon(Icon.createWithResource(appContext, R.drawable.ic_idm_app_icon))
                .setIntent(navigateToHome("iDM"))
                .build()
            shortcutsList.add(shortcut)
            Timber.e("IDM shortcut added")
        } else {
            Timber.e("No IDM role shortcut not added")
        }

        if (!topUsedApps.isNullOrEmpty()) {
            for (topApp in topUsedApps) {
                Timber.e("Shortcut Name: %s %s", topApp.applicationName, topApp.applicationID)
                // Each app shortcut uses its applicationID as the shortcut ID and its name as the
                // label, and opens MainActivity directly without the security check in
                // navigateToHome.
                val shortcut =
                    ShortcutInfo.Builder(appContext, topApp.applicationID).setShortLabel(topApp.applicationName).setIntent(
                    Intent(
                        GoApplication.instance, MainActivity::class.java
                    ).apply {
                        action = Intent.ACTION_VIEW
                        putExtra("application_id", topApp.applicationID)
                        putExtra("dynamic_navigation_from_shortcut", true)
                    }).let {
                    // A stored bitmap icon is used when FileService returns one; a null result
                    // falls back to the bundled go_59 drawable.
                    FileService.getAppIcon(topApp.applicationID)?.let { bitmap ->
                        val shortCut = it.setIcon(Icon.createWithBitmap(bitmap))
                        shortCut.build()
                    } ?: run {
                        val shortCut = it.setIcon(Icon.createWithResource(appContext, R.drawable.go_59))
                        shortCut.build()
                    }
                }
                shortcutsList.add(shortcut)
            }
        }
        // When the list is empty, nothing is assigned, so the shortcuts already published are left
        // as they are.
        if (shortcutsList.size > 0) {
            // The list is walked from the end so removeAt does not shift the indices still to be
            // visited. Any entry labelled with the Coleman string is dropped while the Coleman
            // flag is off, including an app shortcut that has that label.
            for (index in shortcutsList.indices.reversed()) {
                val item = shortcutsList[index]
                if (item.shortLabel == appContext.getString(R.string.coleman) && !Repository.sharedPrefManger.isUserColemanEnabled) {
                    shortcutsList.removeAt(index)
                }
            }
            // Assigning the list replaces the whole dynamic shortcut set, so shortcuts not in this
            // list disappear.
            shortcutManager?.dynamicShortcuts = shortcutsList
        }
    }

    fun removeAllShortCuts(){
        val shortcutManager = appContext.getSystemService(ShortcutManager::class.java)
        if(shortcutManager!=null)
            shortcutManager.removeAllDynamicShortcuts()
    }

    // Security types 2 and 3 open the app directly; otherwise a user without
    // a chosen security type is sent to pick one first.
    private fun navigateToHome(shortCutName: String): Intent {
        // The MainActivity intent is the default, and only the else branch can replace it. For
        // example, an admin type of 1 with appSecurityType 0 gives the selection screen, while
        // appSecurityType 4 keeps MainActivity.
        var intent: Intent = navigateToMain(shortCutName)
        when (SharedPrefManger.getInstance(GoApplication.instance).adminOptAppSecurityType) {
            2 -> {
                intent = navigateToMain(shortCutName)
            }
            3 -> {
                intent = navigateToMain(shortCutName)
            }
            else -> {
                if (SharedPrefManger.getInstance(GoApplication.instance).appSecurityType == 0) {
                    intent = navigateToSecurityTypeActivity()
                }
            }
        }
        return intent
    }

    /**
     * Carries the same shortcut flag as navigateToMain, but application_id is always "coleman",
     * whichever role shortcut asked for it.
     */
    private fun navigateToSecurityTypeActivity(): Intent{
        return Intent(
            GoApplication.instance,
            SelectDeviceSecurityTypeActivity::class.java
        )
            .apply {
                action = Intent.ACTION_VIEW
                putExtra("application_id", "coleman")
                putExtra("dynamic_navigation_from_shortcut", true)
            }
    }

    private fun navigateToMain(shortCutName: String): Intent{
        return Intent(
            GoApplication.instance,
            MainActivity::class.java
        )
            .apply {
                action = Intent.ACTION_VIEW
                // The shortcut name ("coleman" or "iDM") goes under the same application_id key
                // that the app shortcuts use for their IDs.
                putExtra("application_id", shortCutName)
                putExtra("dynamic_navigation_from_shortcut", true)
            }
    }

    fun refreshShortcutsList() {
        // The repository reads and the first removal run off the main thread, and building the
        // shortcuts is switched to Dispatchers.Main.
        GlobalScope.launch {
            val topUsedApps = Repository.getTopUserApps()
            // A null apps list becomes an empty one, which makes getLatestTopUse return the usage
            // list unfiltered.
            val list = Repository.appsList.value ?: ArrayList()
            removeAllShortCuts()
            withContext(Dispatchers.Main) {
                // Without a stored token, the shortcuts are cleared a second time instead of being
                // rebuilt, so a logged-out state leaves none.
                if (!Repository.sharedPrefManger.accessToken.isNullOrEmpty()) {
                    // Throws if getTopUserApps returned null, since topUsedApps is asserted
                    // non-null here.
                    addShortCuts(getLatestTopUse(topUsedApps!!, list))
                } else removeAllShortCuts()
            }
        }
    }

    /**
     * Keeps only top-used apps whose applicationName matches a productName in list, in usage
     * order. If either list is empty, topUsedApps is returned unchanged.
     * Example: usage [A, B, C] and products [C, A] give [A, C].
     */
    private fun getLatestTopUse(
        topUsedApps: List<ContentAppMetric>,
        list: ArrayList<HomeModel>?
    ): List<ContentAppMetric> {
        val finalList = topUsedApps
        if (!list.isNullOrEmpty() && topUsedApps.isNotEmpty()) {
            val temp: ArrayList<ContentAppMetric> = arrayListOf()
            val dbAppNames = topUsedApps.map {
                it.applicationName
            }

            val mainListNames = list.map {
                it.productName
            }

            // intersect keeps the order of dbAppNames, so the result follows usage order, not
            // product order.
            val commonNames = dbAppNames.intersect(mainListNames.toSet())
            commonNames.forEach { element ->
                val filtered = finalList.filter {
                    it.applicationName == element
                }
                // filtered cannot be empty because each element comes from topUsedApps. With
                // duplicate names, only the first entry is kept; for example, usage [A(id1),
                // A(id2), B] and products [A] give [A(id1)].
                temp.add(filtered[0])
            }

            Timber.e("Final temp List to send "+temp.size)
            return temp
        }
        Timber.e("Final Top used List to send "+topUsedApps.size)
        return finalList
    }


}
