package com.branerix.go.activities

import android.content.Context
import android.content.Intent
import android.content.RestrictionsManager
import android.os.Build
import android.os.Bundle
import android.print.PrintManager
import android.text.TextUtils
import android.view.View
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.branerix.go.BuildConfig
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.repository.EventRepo
import com.branerix.go.utils.AppUtils
import com.branerix.go.viewmodels.ContentAppViewModel
import kotlinx.coroutines.DelicateCoroutinesApi
import timber.log.Timber

class MainActivity : BaseActivity(), InstallStateUpdatedListener {

    lateinit var context: Context

    private var isUpdatePromptShown: Boolean = false

    lateinit var contentAppViewModel: ContentAppViewModel

    lateinit var printManager: PrintManager

    lateinit var restrictionsMgr: RestrictionsManager

    @DelicateCoroutinesApi
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    override fun onCreate(savedInstanceState: Bundle?) {

        // Apply global settings to ensuring the app uses latest security protocols
        try {
            // Debug builds skip the security provider update, so the catch branches below only
            // apply to release builds.
            if(!BuildConfig.DEBUG)
                ProviderInstaller.installIfNeeded(this)
        } catch (e: GooglePlayServicesRepairableException) {
            // Indicates that Google Play services is out of date,
            // disabled, etc.
            Timber.e(e)

            // Prompt the user to install/update/enable Google Play
            // services.
            GoogleApiAvailability.getInstance().showErrorNotification(
                this, e.connectionStatusCode
            )

            // Returning here skips super.onCreate, so the activity never finishes creation and the
            // system throws; only the error notification is shown.
            return

        } catch (e: GooglePlayServicesNotAvailableException) {
            // Indicates a non-recoverable error; the ProviderInstaller is not able to
            // install an up-to-date Provider.
            Timber.e(e)

            return
        } catch (ex: Exception) {
            // Any other failure is only logged, and startup continues with the existing provider.
            Timber.e(ex)
        }

        if (AppUtils.shouldUseDynamicUX())
            setTheme(R.style.DynamicTheme)
        else
            setTheme(R.style.AppTheme)



        // The theme has to be set before super.onCreate so the window and any restored views are
        // inflated with it; setting it afterwards would not restyle them.
        super.onCreate(savedInstanceState)

        context = this@MainActivity

        contentAppViewModel =
            ViewModelProviders.of(this).get(ContentAppViewModel::class.java)


    }

    /**
     * Callback that handles the status update of app
     * If the update is DOWNLOADED, it clears the update-available flag and the prompt state;
     * otherwise it checks again for an in-app update.
     * */
    override fun onStateUpdate(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {

            GoApplication.setAppUpdateAvailable(false)
            isUpdatePromptShown = false

        } else {

            // Every status other than DOWNLOADED, including pending, installing and failed,
            // triggers a fresh update check.
            checkForInAppUpdate()


        }
    }

    // region Overrides the onSearchRequested

    override fun onSearchRequested(): Boolean {
        Timber.e("Search clicked")
        return super.onSearchRequested()
    }
    // endregion

    // Finds the navigation icon view by temporarily giving it a content description to search for
    val Toolbar.navigationIconView: View?
        get() {
            // A toolbar with no description gets a temporary placeholder, because
            // findViewsWithText needs text to match against.
            val hasDescription = !TextUtils.isEmpty(navigationContentDescription)
            val text = if (hasDescription) {
                navigationContentDescription
            } else {
                "navigationIcon"
            }
            navigationContentDescription = text
            val views = ArrayList<View>()
            findViewsWithText(views, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            // The placeholder is removed again so accessibility services never read it; a
            // description that was already set stays as it was.
            if (!hasDescription) {
                navigationContentDescription = null
            }
            // Null when nothing matched, for example when the toolbar has no navigation icon.
            return views.firstOrNull()
        }

    companion object {
        /**
         * This method will create an Intent to start MainActivity
         * @param context Context from which to start the MainActivity
         */
        fun newIntent(context: Context): Intent {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("message from notification", "Hi ")
            return intent
        }
    }



    inner class MainLifeCycleObserver : LifecycleObserver {
        init {
            // Registering in init means creating an instance is enough to start receiving
            // lifecycle events.
            lifecycle.addObserver(this)
        }

        /**
         * ON_ANY fires on every transition, so EventRepo always holds this activity's lifecycle,
         * whatever its current state.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
        fun onUpdate() {
            EventRepo.setMainActivityLC(lifecycle)
        }
    }

}
