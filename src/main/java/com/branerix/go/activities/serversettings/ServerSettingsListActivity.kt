/*
 * Shows the stored server profiles in a swipeable list and moves the user on to login when they
 * continue. Setup runs in a fixed order: the ViewModel is created, the layout is inflated, the
 * views are bound to the ViewModel's adapter, and then its LiveData observers are attached. From
 * that point the ViewModel drives the screen through the empty state, edit requests, alert
 * resources and the login trigger. Adding or editing a profile opens AddServerDetails for a
 * result, and the list is reloaded on resume or when that screen returns a refresh flag.
 */
package com.branerix.go.activities.serversettings

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.branerix.analytics.InforAnalytics
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.AutoConfigurations
import com.branerix.go.activities.BaseActivity
import com.branerix.go.activities.LoginActivity
import com.branerix.go.databinding.ServerSettingsListBinding
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Constants
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.viewmodels.ServerSettingsViewModel
import com.branerix.go.views.SwipeMenuRecyclerView
import com.branerix.idm.helpers.SharedPrefIDMManager
import timber.log.Timber

/**
 * Screen hosting the profile list; all list data and continue logic live in
 * ServerSettingsViewModel, and this class only renders and navigates.
 */
class ServerSettingsListActivity : BaseActivity() {
    /**
     * Stays null until bindReferences finds it by id, so every use goes through safe calls.
     */
    private var serverRecyclerView: SwipeMenuRecyclerView? = null
    private var continueButton: Button? = null
    
    private lateinit var binding: ServerSettingsListBinding
    lateinit var viewModel: ServerSettingsViewModel

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        GoApplication.isFromGmailLogin = false

        // If there are no profiles, navigate to the add site profile screen
        val existingCount = Repository.sharedPrefManger.serverSettingsArray.size
        // When no profiles are stored, the add screen opens for a result, but setup below still
        // runs, so the empty list is built behind it and refreshed by onMAMActivityResult.
        if (existingCount == 0) {
            navigateToAddServerDetailsScreen()
        }

        // The ViewModel must exist before bindReferences because the list takes its adapter, and
        // the layout must be inflated first so that findViewById and binding resolve.
        viewModel = ViewModelProviders.of(this).get(ServerSettingsViewModel::class.java)
        bindRequisiteMobileTab()
        bindReferences()
        addObservers()
        InforAnalytics.trackPage(Constants.Analytics.Page.SERVER_PROFILE_LIST.value, lifecycle)
    }

    override fun onMAMResume() {
        super.onMAMResume()
        // Reloads profiles on every resume, so changes made in the add, auto-config or edit
        // screens show when the user returns.
        viewModel.initSettingsItems()
    }

    /**
     * Sets the layout for mobile or tablet and configures the action bar
     */
    private fun bindRequisiteMobileTab() {
        binding = ServerSettingsListBinding.inflate(layoutInflater)

        if (isTabletLayout()) {
            // Tablets place the list inside the base activity's container through addContentLayout
            // instead of replacing the whole content view.
            addContentLayout(binding.root)
        } else {
            setContentView(binding.root)
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back_action_bar)
        supportActionBar?.setHomeButtonEnabled(true)
    }

    /**
     * Binds view references and initializes the profile list and the continue button
     */
    private fun bindReferences() {
        serverRecyclerView = findViewById(R.id.serverSettingsListMain)
        serverRecyclerView?.layoutManager = LinearLayoutManager(this)
        serverRecyclerView?.itemAnimator = DefaultItemAnimator()
        serverRecyclerView?.setOpenInterpolator(BounceInterpolator())
        serverRecyclerView?.setCloseInterpolator(BounceInterpolator())
        continueButton = findViewById(R.id.buttonContinueMain)

        setItemDecoration()

        serverRecyclerView?.setAdapter(viewModel.serverSettingAdapter)

        continueButton?.setOnClickListener {
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.CONTINUE.value)

            // With a pending favorite context, continuing is allowed straight away only if the
            // default profile's tenant matches the tenant stored with that context.
            if (Repository.sharedPrefManger.isPendingFavoriteContext) {
                // Without a stored default profile onContinue shows the alert that fits instead.
                val defaultModel: ServerSettingModel = Repository.sharedPrefManger.defaultServerModel ?: run {
                    viewModel.onContinue()
                    return@setOnClickListener
                }
                Timber.e("ContextLaunch " + defaultModel.tenantId + " & " + Repository.sharedPrefManger.pendingFavoriteContextTId)


                // Matching tenants: the stored context URI is handed to Helper before login
                // continues, for example tenant "A" against pending "A".
                if (Repository.sharedPrefManger.pendingFavoriteContextTId == defaultModel.tenantId) {
                    Helper.handleContextLaunch(Uri.parse(Repository.sharedPrefManger.pendingFavoriteContext))
                    viewModel.onContinue()

                } else {
                    // Mismatch: the dialog cannot be dismissed by tapping outside, so the user
                    // must pick OK or Cancel.
                    val alertDialogBuilder = AlertDialog.Builder(this, R.style.CustomDialogTheme)
                    alertDialogBuilder.setMessage(R.string.msg_tenant_not_matched_on_login)
                    alertDialogBuilder.setCancelable(false)
                    // Cancel leaves isPendingFavoriteContext set, so the next Continue tap runs
                    // this check again.
                    alertDialogBuilder.setNegativeButton(android.R.string.cancel) { dialog, which ->
                        dialog.dismiss()
                    }
                    // OK drops the pending context before continuing, so login goes ahead without
                    // the context launch.
                    alertDialogBuilder.setPositiveButton(android.R.string.ok) { dialog, which ->
                        Repository.sharedPrefManger.isPendingFavoriteContext = false
                        dialog.dismiss()
                        viewModel.onContinue()
                    }

                    val dialog = alertDialogBuilder.create()
                    dialog.show()
                }
            } else {
                viewModel.onContinue()
            }
        }
    }

    private fun addObservers() {
        viewModel.noModels.observe(this) {
            // True hides the continue bar and the list and shows the empty message; false restores
            // both views and hides the message.
            if (it) {
                binding?.layoutContinue?.visibility = View.GONE
                serverRecyclerView?.visibility = View.GONE
                binding.txtNoMessage.visibility = View.VISIBLE
            } else {
                binding?.layoutContinue?.visibility = View.VISIBLE
                serverRecyclerView?.visibility = View.VISIBLE
                binding.txtNoMessage.visibility = View.GONE
            }
        }


        // The ViewModel posts the profile chosen for editing, and it opens in AddServerDetails in
        // edit mode.
        viewModel.editModel.observe(this) {
            editServerSettingsModel(it)
        }

        viewModel.alertMessageResource.observe(this) {
            showAlert(it)
        }

        viewModel.fireLogin.observe(this) {
            // Only a true value starts login; false emissions are ignored.
            if (it) performAuthentication()
        }
    }

    private fun showAlert(resource: Int) {
        val alertDialogBuilder = AlertDialog.Builder(this, R.style.AlertDialog)
        alertDialogBuilder.setTitle(R.string.app_name)
        alertDialogBuilder.setMessage(resource)
        alertDialogBuilder.setCancelable(false)

        // Error and clear-data resources get their own title and buttons; any other resource keeps
        // the app_name title and gets no button here.
        when (resource) {
            R.string.no_server_configuration_profiles,
            R.string.no_selected_configuration_profiles -> {
                with(alertDialogBuilder) {
                    setTitle(R.string.message_error)
                    setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
                }
            }

            R.string.msg_clear_data_alert,
            R.string.msg_clear_profile_data_alert -> {
                with(alertDialogBuilder) {
                    setTitle(R.string.warning)
                    // Yes stores the recent-documents page as the start page in the IDM
                    // preferences before asking the ViewModel to clear data.
                    setPositiveButton(R.string.yes) { dialog, _ ->
                        SharedPrefIDMManager.getInstance(this@ServerSettingsListActivity).setStartPageBeforeModuleClosed(getString(R.string.recent_documents))
                        viewModel.clearData()
                        dialog.dismiss()
                    }
                    setNeutralButton(R.string.no) { dialog, _ -> dialog.dismiss() }
                }
            }
        }
        alertDialogBuilder.show()
    }

    private fun performAuthentication() {
        val intent = Intent(this, LoginActivity::class.java).apply {
            putExtra(Constants.PERFORMAUTH, true)
        }
        startActivity(intent)
        // Finishing after startActivity removes this list from the back stack, so Back from login
        // does not return here.
        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Each branch still falls through to super, whose result is returned.
            android.R.id.home -> finish()

            R.id.action_add_profile -> {
                InforAnalytics.trackPageEvent(Constants.Analytics.Event.ADD_PROFILE.value)
                navigateToAddProfileActivity()
            }

            R.id.action_auto_config -> startActivity(Intent(this, AutoConfigurations::class.java))
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.server_settings_add, menu)
        // The add-profile action shows only when the stored settings allow a custom server list,
        // and it is read each time the menu is built.
        menu?.findItem(R.id.action_add_profile)?.isVisible = Repository.sharedPrefManger.allowCustomServerList
        return true
    }

    private fun navigateToAddProfileActivity() {
        startActivity(Intent(this, AddProfileActivity::class.java))
    }

    private fun navigateToAddServerDetailsScreen() {
        val addServerIntent = Intent(this, AddServerDetails::class.java)
        startActivityForResult(addServerIntent, Constants.ADDSERVERSETTINGSREQUEST)
    }

    /**
     * For Edit ServerConfig
     */
    private fun editServerSettingsModel(model: ServerSettingModel) {
        val addServerIntent = Intent(this, AddServerDetails::class.java).apply {
            val settingBundle = Bundle()
            // The model is passed as Serializable together with an edit_mode flag, and the request
            // code matches the add flow, so both share one result path.
            settingBundle.putSerializable(Constants.SETTING_DATA, model)
            settingBundle.putBoolean("edit_mode", true)
            putExtras(settingBundle)
        }
        startActivityForResult(addServerIntent, Constants.ADDSERVERSETTINGSREQUEST)
    }

    private fun setItemDecoration() {
        // Reads the theme's listDivider drawable and insets it on the left by divider_margin
        // pixels, so rows get an indented separator.
        val attrs = intArrayOf(android.R.attr.listDivider)
        val typedArray = obtainStyledAttributes(attrs)
        val divider = typedArray.getDrawable(0)
        val insetLeft = resources.getDimensionPixelSize(R.dimen.divider_margin)
        val insetDivider = InsetDrawable(divider, insetLeft, 0, 0, 0)
        // The typed array is recycled only after the drawable has been taken from it.
        typedArray.recycle()

        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(insetDivider)
        // This is the same view that bindReferences stores in serverRecyclerView.
        binding.serverSettingsListMain?.addItemDecoration(itemDecoration)
    }

    public override fun onMAMActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onMAMActivityResult(requestCode, resultCode, data)

        // Only a successful result from the add or edit screen is handled; a cancelled result
        // leaves the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            // Check which request we're responding to
            if (requestCode == Constants.ADDSERVERSETTINGSREQUEST) {
                // On return from Add site profile we are updating the profiles data
                val refreshView = data?.getBooleanExtra("refresh_view", false)
                // A missing Intent or a missing refresh_view extra yields null or false, so the
                // list reloads only on an explicit true.
                if (refreshView != null && refreshView) {
                    viewModel.initSettingsItems()
                }
            }
        }
    }
}
