/*
 * Shows the documents of one application, identified by the "application_id" extra, in a swipeable
 * list. It reacts to view model state by showing progress, an empty label, a delete confirmation
 * or an external viewer. Creation order matters: the view model is obtained and given the id
 * before initViews attaches its adapter and addObservers subscribes and starts loading. The list
 * data, the selected attachment and the file URI to open all come from DocumentsListViewModel,
 * which this activity only renders and dispatches from. On resume it may launch
 * MFAuthenticationActivity, depending on flags shared through GoApplication and preferences.
 */
package com.branerix.go.activities.content

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.BounceInterpolator
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.BaseActivity
import com.branerix.go.activities.authentication.MFAuthenticationActivity
import com.branerix.go.extensions.setVisibilityFromBool
import com.branerix.go.extensions.showErrorSnackBar
import com.branerix.go.extensions.toggleScreenCapture
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.viewmodels.DocumentsListViewModel
import com.branerix.go.views.SwipeMenuRecyclerView
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement
import com.zeugmasolutions.localehelper.LocaleHelperActivityDelegateImpl

class DocumentsListActivity : BaseActivity() {

    /**
     * Assigned in onMAMCreate before setContentView; the adapter, every observer and the delete
     * dialog read it, and as a lateinit any access before that assignment throws.
     */
    lateinit var viewModel: DocumentsListViewModel
    /**
     * Nullable view references filled by initViews; the observers and the open helper reach them
     * through safe calls.
     */
    private var recyclerView : SwipeMenuRecyclerView? = null
    private var progressBar : ProgressBar? = null
    private var noDocsLabel : TextView? = null

    /**
     * The locale helper receives attachBaseContext, onCreate, onPaused and onResumed from the
     * matching lifecycle hooks below.
     */
    private val localeDelegate = LocaleHelperActivityDelegateImpl()

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)

        localeDelegate.onCreate(this)
        // Sets the secure flag unconditionally, so screenshots and recordings of this window are
        // blocked whatever the capture preference says.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // Scoped to this activity, so the same view model instance survives configuration changes.
        viewModel = ViewModelProviders.of(this)[DocumentsListViewModel::class.java]
        setContentView(R.layout.activity_documents_list)
        // Without the required extra the activity is finished.
        if (!intent.hasExtra("application_id")) finish()
        // Set before addObservers, which is where loading of the list is started.
        viewModel.applicationId = intent.getStringExtra("application_id")
        initViews()
        addObservers()
    }

    private fun addObservers() {
        // True hides the list and shows the empty label; false does the reverse, so exactly one of
        // the two is visible after each emission.
        viewModel.noDocs.observe(this, Observer {

            if (it) {
                recyclerView?.visibility = View.GONE
                noDocsLabel?.visibility = View.VISIBLE
            }
            else  {
                recyclerView?.visibility = View.VISIBLE
                noDocsLabel?.visibility = View.GONE
            }
        })

        viewModel.progressState.observe(this, Observer {
            progressBar?.setVisibilityFromBool(it)
        })

        // Null emissions are ignored; the MIME type is read from the view model at the moment the
        // URI arrives, so it has to be set no later than openFileUri.
        viewModel.openFileUri.observe(this, Observer {
            if (it != null) dispatchOpenDocumentIntent(it, viewModel.openFileMime)
        })

        // Starts the initial load once the empty, progress and open observers are registered.
        viewModel.loadDocuments()

        // Each true emission builds a new dialog that cannot be cancelled by back or an outside
        // tap. The attachment is read from the view model only when Yes is pressed, and the !!
        // throws if it is null at that moment.
        viewModel.actionDeleteClick.observe(this, Observer {
            if (it) {
                val builder = AlertDialog.Builder(this, R.style.CustomDialogTheme)
                builder.setTitle(R.string.warning)
                builder.setMessage(R.string.delete_downloaded_document)
                builder.setCancelable(false)

                builder.setPositiveButton(R.string.yes) { _, _ ->
                    viewModel.removeDocument(viewModel.attachment!!)
                }

                // No uses the neutral button slot and only dismisses, leaving the document in
                // place.
                builder.setNeutralButton(R.string.no) { dialog, _ ->
                    dialog.dismiss()
                }

                val alert = builder.create()
                alert.show()
            }
        })
    }

    /**
     * The action bar title is blanked because the visible title is drawn by the separate
     * toolbar_title view; both the navigation icon and the home item finish the activity.
     */
    private fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        val toolbarTitle = findViewById<TextView>(R.id.toolbar_title)
        toolbarTitle.text = getString(R.string.label_downloads)
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationIcon(R.drawable.ic_back_action_bar)
        toolbar.navigationIcon?.setTint(getColor(R.color.textColor))
        toolbar.setNavigationOnClickListener { finish() }
        progressBar = findViewById(R.id.documentLoading)
        noDocsLabel = findViewById(R.id.noDocsLabel)
        setImagesListAdapter()
    }

    /**
     * Configures the swipe-menu list with bounce interpolators for opening and closing; the
     * adapter belongs to the view model, so its data outlives this view.
     */
    private fun setImagesListAdapter() {

        recyclerView = findViewById(R.id.imagesList)
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.itemAnimator = DefaultItemAnimator()
        recyclerView?.setOpenInterpolator(BounceInterpolator())
        recyclerView?.setCloseInterpolator(BounceInterpolator())
        setItemDecoration()
        recyclerView?.adapter = viewModel.documentsListAdapter
    }

    private fun setItemDecoration() {
        // Takes the theme's listDivider drawable and insets it by divider_margin on the left only,
        // so each divider starts that many pixels from the left edge; the styled attributes are
        // recycled once the drawable has been read.
        val attrs = obtainStyledAttributes(intArrayOf(android.R.attr.listDivider))
        val divider = attrs.getDrawable(0)
        val marginSize = resources.getDimensionPixelSize(R.dimen.divider_margin)
        val inset = InsetDrawable(divider, marginSize, 0, 0, 0)
        attrs.recycle()
        val itemDecoration = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(inset)
        recyclerView?.addItemDecoration(itemDecoration)
    }

    /**
     * The home item finishes the activity and consumes the event; every other item goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)

    }

    override fun onStart() {
        super.onStart()
        // Sets a process-wide flag in GoApplication; nothing in this activity clears it.
        GoApplication.isAppInForeground = true
    }

    override fun onMAMPause() {
        super.onMAMPause()
        localeDelegate.onPaused()
    }

    override fun onMAMResume() {
        super.onMAMResume()
        toggleScreenCapture()
        localeDelegate.onResumed(this)
        val sPref = SharedPrefManger.getInstance(this)
        // The outer block runs only when the device is not MAM-enrolled, a lock is pending and
        // saveAppStatus is false. Inside it, the MFA screen opens only if this is not a return
        // from language settings, the MFA session has timed out and the security prompt is
        // enabled. Example: needLockAuth true, saveAppStatus false, langSetting true gives no MFA
        // screen, and the flags end as false, false, true.
        if (!sPref.isMAMEnrolled && GoApplication.needLockAuth && !GoApplication.saveAppStatus) {
            if (!GoApplication.langSetting && Helper.isMFASessionTimedOut() && Repository.sharedPrefManger.isSecurityPromptEnabled) {
                val loginIntent = Intent(this, MFAuthenticationActivity::class.java)
                startActivity(loginIntent)
            }
            // Resetting all three flags whenever the outer block runs stops the check from
            // repeating on later resumes until those flags change.
            GoApplication.langSetting = false
            GoApplication.needLockAuth = false
            GoApplication.saveAppStatus = true
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(localeDelegate.attachBaseContext(newBase))
    }

    /**
     * Builds an ACTION_VIEW intent for the URI and MIME type and offers a chooser; if nothing
     * resolves, or the only match is this app itself, an error snackbar is shown on the list
     * instead.
     */
    private fun dispatchOpenDocumentIntent(fileUri: Uri, mime: String?) {

        val intent = Intent(Intent.ACTION_VIEW)

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // Grants the chosen viewer read access to the content URI.
        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

        intent.setDataAndType(fileUri, mime)

        val packageManager = packageManager

        if (intent.resolveActivity(packageManager) != null) {
            try {
                // Queried through Intune's MAMPackageManagement rather than the package manager
                // directly, counting only activities that accept the default category.
                val resInfo = MAMPackageManagement.queryIntentActivities(packageManager, intent, PackageManager.MATCH_DEFAULT_ONLY)

                // Example: if only this app handles the MIME type, resInfo holds one entry whose
                // packageName equals ours, so the error is shown instead of a chooser that would
                // lead back here.
                if (resInfo.size == 1 && resInfo[0].activityInfo.packageName == packageName) {
                    recyclerView?.showErrorSnackBar(getString(R.string.err_msg_open_file))
                } else startActivity(Intent.createChooser(intent, getString(R.string.msg_open_with)))
            } catch (e: Exception) {
            }
        } else recyclerView?.showErrorSnackBar(getString(R.string.err_msg_open_file))
    }

    companion object {
        /**
         * Builds the launch intent with the "application_id" extra that onMAMCreate requires.
         */
        fun intent(
            context: Context,
            applicationId: String,
        ) = Intent(context, DocumentsListActivity::class.java).apply {
            putExtra("application_id", applicationId)
        }
    }
}
