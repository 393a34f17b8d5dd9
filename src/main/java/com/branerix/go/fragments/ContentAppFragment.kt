/*
 * Runs one content app's web page and answers what the page asks of the device. onPageMessage
 * sends each request either straight to ContentAppViewModel or through a chain of steps: a
 * device-management block check, then the runtime permission, then an activity started for result.
 * The answers return through onRequestPermissionsResult and onActivityResult, which resume the
 * matching step or hand the result to the view model. onCreateView builds the views and the
 * WebView. onViewCreated adds every observer before it loads the arguments, and onDestroyView
 * undoes the receiver and the WebView.
 */
package com.branerix.go.fragments

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.branerix.analytics.InforAnalytics
import com.branerix.go.R
import com.branerix.go.activities.TabsTray
import com.branerix.go.activities.content.AudioRecorderActivity
import com.branerix.go.activities.content.DocumentsListActivity
import com.branerix.go.activities.content.MapActivity
import com.branerix.go.activities.content.PlacePicker
import com.branerix.go.activities.zbar.SimpleScannerActivity
import com.branerix.go.databinding.ContentFavActivityBinding
import com.branerix.go.databinding.FragmentContentAppBinding
import com.branerix.go.extensions.launchExternalActivity
import com.branerix.go.extensions.openPermissionSettingDialog
import com.branerix.go.extensions.setVisibilityFromBool
import com.branerix.go.extensions.showErrorSnackBar
import com.branerix.go.receivers.ExchangeTokenExpiredAlarm
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Constants.RequestCodes
import com.branerix.go.utils.LocationUpdateListener
import com.branerix.go.utils.LocationUtil
import com.branerix.go.utils.PermissionUtil
import com.branerix.go.utils.SensorUtil
import com.branerix.go.utils.Utils
import com.branerix.go.viewmodels.ContentAppViewModel
import com.branerix.go.viewmodels.MainViewModel
import com.microsoft.intune.mam.client.app.MAMDownloadManagement
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver
import java.io.File
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Hosts one content app in the content screen's WebView. The arguments the activity sets
 * (application_id, content_url, ...) are read by the fragment's own ContentAppViewModel; when that
 * asks for a token exchange the SSO redirect end point is loaded, which brings the content URL with
 * the exchanged session. Each loaded page is snapshotted for the tabs tray, which the tab switch
 * opens for the activity's result.
 *
 * The page asks the app for things through [PageReceiver] (the WebView's "InforGoAndroid" object):
 * each message is JSON with a "type" and its "data", kept as the view model's pageInformation, and
 * the answers go back to the page through the view model's evaluationScript. Both serve only pages
 * of the app's own hosts.
 */
class ContentAppFragment : Fragment() {

    /**
     * Scoped to this fragment, so it outlives configuration changes and keeps all state a request
     * needs while a permission prompt or another activity is open.
     */
    lateinit var viewModel: ContentAppViewModel
    /**
     * Comes from the activity's ViewModel store, so it is the instance the host activity and its
     * other fragments share.
     */
    lateinit var mViewModel: MainViewModel
    /**
     * Set at the end of onCreateView and nulled in onDestroyView; every use goes through ?., so a
     * call made with no view does nothing.
     */
    var contentWebView: WebView? = null
    /**
     * Valid only between onCreateView and onDestroyView; observers reach the views through it with
     * ?., so late LiveData values are ignored.
     */
    private var binding: ContentFavActivityBinding? = null
    /**
     * Built on the first granted geolocation request and reused by later ones; see
     * dispatchLocationServices.
     */
    private var locationUtil: LocationUtil? = null
    /**
     * Built on the first true value of registerSensors and kept; a false value only deactivates
     * it, so the next request reuses the same object.
     */
    private var sensorUtil: SensorUtil? = null

    companion object {
        @JvmStatic
        fun newInstance() = ContentAppFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // of(this) scopes this view model to the fragment, while the next line's
        // of(requireActivity()) scopes its own to the activity.
        viewModel = ViewModelProviders.of(this)[ContentAppViewModel::class.java]
        mViewModel = ViewModelProviders.of(requireActivity())[MainViewModel::class.java]
    }

    /**
     * Builds the content layout inside the fragment's root and wires the WebView's clients, its
     * download and scroll listeners and the controls. Only then does it publish the WebView to
     * contentWebView, so observers added in onViewCreated find it set.
     */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = FragmentContentAppBinding.inflate(inflater, container, false).root
        // attachToParent is true, so the content layout becomes a child of root and returning root
        // shows both.
        val contentBinding = ContentFavActivityBinding.inflate(inflater, root, true)
        binding = contentBinding
        val webView = contentBinding.webViewContent
        // The page's script needs JavaScript, which also makes the interface added below callable
        // from the page; DOM storage serves the page's own storage.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Drives the spinner through the progressState observer in addObservers.
                viewModel.progressState.value = true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                viewModel.progressState.value = false
                // Recorded before the task launches, on every finished page including redirects.
                viewModel.pageCompletelyLoadedUrl = url
                // Launched in the view's lifecycle scope, so the coroutine is cancelled when the
                // view is destroyed.
                viewLifecycleOwner.lifecycleScope.launch { LoadedPageInfoTask(this@ContentAppFragment).execute() }
            }

            // Mail, message and phone links go to the device's apps; the page loads all others.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                // A telephone link, for example, becomes an ACTION_DIAL intent with the same URI;
                // an https link returns false, so the WebView loads it itself.
                val action = when (request.url.scheme) {
                    Constants.UrlSchemes.TELEPHONE -> Intent.ACTION_DIAL
                    Constants.UrlSchemes.MAIL_TO, Constants.UrlSchemes.SMS_TO -> Intent.ACTION_SENDTO
                    else -> return false
                }
                requireActivity().launchExternalActivity(Intent(action, request.url))
                // True tells the WebView the URL was handled and must not load in it.
                return true
            }
        }
        // Feeds the progress bar and answers the page's file inputs; see ChromeClient.
        webView.webChromeClient = ChromeClient()
        // The object the page's script calls postMessage on; every message passes the origin check
        // in PageReceiver.
        webView.addJavascriptInterface(PageReceiver(), Constants.JSWEBINTERFACE)
        webView.setDownloadListener { downloadUrl, ua, _, mimetype, _ ->
            // Kept in the view model, as on Android 11 or lower the download waits for the
            // permission's answer.
            viewModel.downloadParams.clear()
            viewModel.downloadParams["download_url"] = downloadUrl
            viewModel.downloadParams["ua"] = ua
            viewModel.downloadParams["mime_type"] = mimetype
            // Above Android 11 (R) no permission is asked and the download starts at once.
            // Otherwise a granted answer resumes it through the WRITE_STORAGE_PERMISSION branch of
            // onRequestPermissionsResult, which reads the parameters stored above.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) dispatchDownloadService()
            else withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, RequestCodes.WRITE_STORAGE_PERMISSION,
                { requireActivity().openPermissionSettingDialog() }) { dispatchDownloadService() }
        }
        // The bottom bar hides while the page scrolls down, once the page has asked for that.
        webView.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (viewModel.ignoreScrollBarState.value == false)
                // Scrolling up or standing still shows the bar and scrolling down hides it; a move
                // from 200 to 300 gives 300 <= 200, which is false, so the bar hides.
                contentBinding.bottomView.setVisibilityFromBool(scrollY <= oldScrollY)
        }
        contentBinding.tabSwitch.setOnClickListener {
            // Started on the activity rather than the fragment, so the tray's result goes to the
            // activity's onActivityResult under CONTENT_REQUEST_CODE.
            requireActivity().startActivityForResult(TabsTray.intent(requireContext()), Constants.CONTENT_REQUEST_CODE)
        }
        // Wired before contentWebView is set, so the refresh handler must not run earlier; it
        // reads the field through ?..
        initControls(contentBinding)
        contentWebView = webView
        return root
    }

    /**
     * Each control records its analytics event before it acts; the navigation, favourite and home
     * actions themselves are the view model's.
     */
    private fun initControls(contentBinding: ContentFavActivityBinding) {
        contentBinding.webViewBack.setOnClickListener {
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.NAV_BACK.value)
            // true steps back in the WebView's history and false, on the next control, steps
            // forward; backNavigationState and forwardNavigationState enable the two buttons.
            viewModel.navigate(true)
        }
        contentBinding.webViewNext.setOnClickListener {
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.NAV_FORWARD.value)
            viewModel.navigate(false)
        }
        contentBinding.makeFavoriteIcon.setOnClickListener {
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.FAVOURITE.value)
            // Toggles: a filled star removes the favourite, an empty one adds it under the view
            // model's showFavoriteName.
            if (viewModel.isFavourite.value == true) viewModel.deleteFavourite()
            else viewModel.addFavourite(viewModel.showFavoriteName)
        }
        contentBinding.ivDownload.setOnClickListener {
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.DOWNLOADS.value)
            // Lists only this application's documents, keyed by its ApplicationId.
            startActivity(DocumentsListActivity.intent(requireContext(), viewModel.ApplicationId))
        }
        contentBinding.ivHome.setOnClickListener {
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.HOME.value)
            viewModel.prepareReloadHomeContext()
        }
        contentBinding.swipeRefresh.setOnRefreshListener {
            // The swipe spinner is cleared at once; the reload then shows its progress through the
            // WebView's own progress bar.
            contentBinding.swipeRefresh.isRefreshing = false
            contentWebView?.reload()
        }
        contentBinding.preMaintenanceClose.setOnClickListener {
            contentBinding.preMaintenanceAlertContainer.visibility = View.GONE
        }
        // Shown only while the user's stored preference enables it.
        contentBinding.coleman.setVisibilityFromBool(Repository.sharedPrefManger.isUserColemanEnabled)
        contentBinding.coleman.setOnClickListener {
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.COLEMAN.value)
            // postValue is used, so the listeners on these two events receive them on the main
            // thread.
            EventRepo.navigateToColeman.postValue(true)
            EventRepo.isFromContentAppScreen.postValue(true)
        }
    }

    /**
     * Observers are added before loadDataFromIntent runs, so any value set while the arguments
     * load reaches the views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only a true value starts the exchange; a null or false one is ignored.
        viewModel.tokenInit.observe(viewLifecycleOwner) { if (it == true) TokenExchangeAction(this)("") }
        viewModel.openTokenRedirectEndPoint.observe(viewLifecycleOwner) { redirectUrl ->
            redirectUrl?.let {
                // The expiry alarm is set again each time a redirect URL is posted, before the
                // redirect starts loading.
                scheduleTokenExpiry()
                contentWebView?.loadUrl(it)
            }
        }
        // Scripts run only while the page shown is of the app's own hosts; others are dropped, not
        // kept for later.
        viewModel.evaluationScript.observe(viewLifecycleOwner) { script ->
            script?.takeIf { showsAppOrigin() }?.let { contentWebView?.evaluateJavascript(it, null) }
        }
        addObservers()
        // Paired with the unregistration in onDestroyView, so the receiver lives only while the
        // view does.
        requireActivity().registerReceiver(onDownloadCompleted, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        // The split view shows its own apps, so the tab switch hides while it is open.
        EventRepo.hideTabsTray.observe(viewLifecycleOwner) { hide ->
            binding?.tabSwitch?.visibility = if (hide == true) View.GONE else View.VISIBLE
        }
        // Maintenance as the view model (or a push message) reports it: the banner of a window that
        // has begun, else the notice of one to come.
        binding?.underMaintenanceAlertContainer?.visibility = View.GONE
        binding?.preMaintenanceAlertContainer?.visibility = View.GONE
        // A window that has begun hides the notice, so only one of the two alerts is shown at a
        // time.
        EventRepo.underMaintenanceState.observe(viewLifecycleOwner) { under ->
            binding?.underMaintenanceAlertContainer?.visibility = if (under == true) View.VISIBLE else View.GONE
            // The description is filled from underMaintenanceData as it stands when the state
            // changes.
            binding?.underMaintenanceDescription?.text = if (under == true)
                getString(R.string.label_maintenance_window_content_subtitle, EventRepo.underMaintenanceData) else ""
            if (under == true) binding?.preMaintenanceAlertContainer?.visibility = View.GONE
        }
        // A null date hides the notice; otherwise the notice names this app's contentTitle and the
        // date.
        EventRepo.preMaintenanceDate.observe(viewLifecycleOwner) { date ->
            binding?.preMaintenanceAlertContainer?.visibility = if (date != null) View.VISIBLE else View.GONE
            binding?.preMaintenanceTv?.text = date?.let {
                String.format(getString(com.branerix.idm.R.string.msg_title_pre_maintenance_alert_v2), viewModel.contentTitle, it)
            }
        }
        // Fills the view model from the arguments; onHiddenChanged calls this again when the
        // fragment shows again.
        viewModel.loadDataFromIntent(arguments)
        // Without a token exchange (no SSO, a link app, or a token already held) the app loads at once.
        if (Repository.sharedPrefManger.getSSOVersion() == 0 || viewModel.ApplicationTypeId.trim() == "3"
            || viewModel.tokenExchangeResponse != null) {
            // A null or empty content URL loads nothing.
            viewModel.contentUrl?.takeIf { it.isNotEmpty() }?.let { contentWebView?.loadUrl(it) }
        }
    }

    private fun addObservers() {
        viewModel.labelTitle.observe(viewLifecycleOwner) { binding?.tvTitle?.text = it }
        // The spinner shows only on true; null counts as false.
        viewModel.progressState.observe(viewLifecycleOwner) { binding?.webViewProgress.setVisibilityFromBool(it == true) }
        // The value is a string resource id, shown as a snackbar on the WebView.
        viewModel.errorMessageResource.observe(viewLifecycleOwner) { contentWebView?.showErrorSnackBar(getString(it)) }
        // The star shows once the page has named a context that can be a favourite, filled while
        // it is one.
        viewModel.isFavourite.observe(viewLifecycleOwner) {
            binding?.makeFavoriteIcon?.visibility = View.VISIBLE
            binding?.makeFavoriteIcon?.isSelected = it == true
        }
        // Can hide the star again after isFavourite showed it; whichever of the two values arrives
        // last decides.
        viewModel.favouriteState.observe(viewLifecycleOwner) { binding?.makeFavoriteIcon.setVisibilityFromBool(it == true) }
        viewModel.backNavigationState.observe(viewLifecycleOwner) { binding?.webViewBack?.isEnabled = it == true }
        viewModel.forwardNavigationState.observe(viewLifecycleOwner) { binding?.webViewNext?.isEnabled = it == true }
        viewModel.hasAnyDownloads.observe(viewLifecycleOwner) { binding?.ivDownload.setVisibilityFromBool(it == true) }
        // The MIME type is read from the view model when the URI arrives, so it must be set before
        // the URI is posted; the same holds on the next line.
        viewModel.openFileUri.observe(viewLifecycleOwner) { uri -> uri?.let { openDocument(it, viewModel.openFileMime) } }
        viewModel.downloadedFileUri.observe(viewLifecycleOwner) { uri -> uri?.let { openDocument(it, viewModel.downloadedFileMime) } }
        // Once the page takes over the bar, the bar is shown and the scroll listener stops hiding
        // it.
        viewModel.ignoreScrollBarState.observe(viewLifecycleOwner) { if (it == true) binding?.bottomView?.visibility = View.VISIBLE }
        viewModel.registerSensors.observe(viewLifecycleOwner) { register ->
            if (register == true) {
                // Built only on the first true value and bound to the view's lifecycle; its events
                // go to the view model's sensorsEvents.
                val sensors = sensorUtil ?: SensorUtil(requireContext(), viewLifecycleOwner.lifecycle, viewModel.sensorsEvents)
                    .apply { initSensors(true, true) }
                sensorUtil = sensors
                sensors.enable = true
                sensors.registerListeners()
            } else {
                // A false value only deactivates the sensors; the object stays for the next
                // request.
                sensorUtil?.deactivateSensors()
            }
        }
    }

    /**
     * The web page's side of the app: its script calls postMessage with a JSON message, on the
     * WebView's own thread, and the fragment handles it on the main thread while the page shown is
     * of the app's own hosts.
     */
    inner class PageReceiver {
        @JavascriptInterface
        fun postMessage(message: String) {
            // activity is null once the fragment is detached, and then the message is dropped. The
            // origin check runs on the main thread against the URL shown at that moment.
            activity?.runOnUiThread { if (showsAppOrigin()) onPageMessage(message) }
        }
    }

    /**
     * True while the WebView shows a page of the app's own hosts, its content URL's or its sign-in
     * redirect's, not a site a link led to.
     */
    private fun showsAppOrigin(): Boolean {
        // With no URL loaded yet, no page counts as the app's.
        val page = Uri.parse(contentWebView?.url ?: return false)
        return listOfNotNull(viewModel.contentUrl, viewModel.openTokenRedirectEndPoint.value).map(Uri::parse).any {
            page.scheme.equals(it.scheme, true) && page.host.equals(it.host, true) && page.port == it.port
        }
    }

    private fun onPageMessage(message: String) {
        val pageInformation = JSONObject(message)
        // The whole message is kept because the view model's handlers, called below without
        // arguments, read their inputs from pageInformation.
        viewModel.pageInformation = pageInformation
        // Null when the message has no object under DATA; the link and message branches then get
        // null.
        val data = pageInformation.optJSONObject(Constants.ContextKeys.DATA)
        // Any type not listed falls to prepareDefaultTypeContextApp with the type's own name.
        when (val type = pageInformation.optString(Constants.ContextKeys.TYPE)) {
            Constants.MOBILE_GET_NETWORK_INFO -> viewModel.prepareNetworkInfoContext(connectionType())
            Constants.MOBILE_GET_GEOLOCATION -> checkLocationPermission()
            // The scanner uses its own request code, so a granted camera permission resumes the
            // scanner and not the photo capture, which asks with CAMERA_PERMISSION.
            Constants.MOBILE_SHOW_QR_CODE_SCANNER -> withCamera(Constants.ZBAR_CAMERA_PERMISSION) { dispatchQrScanner() }
            Constants.MOBILE_GET_MEDIA_FROM_MOBILE -> showMediaDialog()
            Constants.MOBILE_GET_AUDIO_RECORDING -> checkMicrophonePermission()
            // Setting the value starts the observer in addObservers, which registers the sensors.
            Constants.MOBILE_GET_DEVICE_SENSORS -> viewModel.registerSensors.value = true
            Constants.SHARE_PICKED_LOCATION ->
                startActivityForResult(PlacePicker.intent(requireContext()), RequestCodes.REQUEST_LOCATION)
            Constants.MOBILE_DOWNLOAD_DOCUMENT -> viewModel.handleDownloadDocument()
            Constants.MOBILE_OPEN_DOCUMENT -> viewModel.handleOpenDocument()
            Constants.MOBILE_SAVE_DOCUMENT -> viewModel.handleSaveDocument(requireContext())
            Constants.MOBILE_OPEN_LINK_EXTERNAL_BROWSER -> data?.optString(Constants.ContextKeys.LINK)?.let {
                requireActivity().launchExternalActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            }
            // Title and message are optional and are null when data is missing.
            Constants.CONTEXT_SHOW_MESSAGE -> AlertDialog.Builder(requireContext(), R.style.CustomDialogTheme)
                .setTitle(data?.optString(Constants.ContextKeys.TITLE))
                .setMessage(data?.optString(Constants.ContextKeys.MESSAGE))
                .setPositiveButton(android.R.string.ok, null)
                .show()
            Constants.BOTTOM_BAR_STATE -> viewModel.handleBottomBarState()
            Constants.PREPARE_FAVORITE_CONTEXT -> viewModel.loadFavouriteContext()
            // The type is passed on, unlike the neighbouring handlers.
            Constants.PREPARE_APPLICATION_DRILLBACK -> viewModel.handleLoadDrillBack(type)
            Constants.SET_SHORTCUT_CONTEXT -> viewModel.handleSetShortCutContext()
            Constants.MOBILE_GET_MAINTENANCE_APPS -> viewModel.loadMaintenanceAppsList()
            // The map screen gets the raw message text, not the parsed data.
            Constants.MOBILE_SHOW_MAP -> startActivity(MapActivity.intent(requireContext(), message))
            else -> viewModel.prepareDefaultTypeContextApp(type)
        }
    }

    /** "0" without a network, "1" on Wi-Fi, "2" on any other network. */
    @Suppress("DEPRECATION")
    private fun connectionType(): String {
        // Uses the deprecated activeNetworkInfo, which the suppression above covers.
        val network = (requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        return when {
            // A network that exists but is not connected also gives "0".
            network == null || !network.isConnected -> "0"
            network.type == ConnectivityManager.TYPE_WIFI -> "1"
            else -> "2"
        }
    }

    /**
     * Runs [granted] once [permission] is held; else asks for it (the answer comes back under
     * [requestCode]) or, where it may not be asked, opens the [settings] dialog.
     */
    private fun withPermission(permission: String, requestCode: Int, settings: () -> Unit, granted: () -> Unit) {
        // PermissionUtil is given, in this order, the granted action, a request for the single
        // permission under requestCode, and the settings action.
        PermissionUtil.checkPermission(requireActivity(), permission, granted,
            { requestPermissions(arrayOf(permission), requestCode) }, settings)
    }

    /** The device management's block of a capability, told to the user; true when blocked. */
    private fun blocked(isBlocked: Boolean, message: Int): Boolean {
        // The block is shown as an error message on this fragment's view; the caller then stops.
        if (isBlocked) Utils.showErrorMessage(requireActivity(), requireView(), getString(message))
        return isBlocked
    }

    private fun withCamera(requestCode: Int, granted: () -> Unit) {
        // A management block stops here, before any permission is asked.
        if (blocked(Repository.sharedPrefManger.blockCameraAccess, R.string.err_mdm_block_camera)) return
        withPermission(Manifest.permission.CAMERA, requestCode, { requireActivity().openPermissionSettingDialog() }, granted)
    }

    private fun dispatchQrScanner() {
        // The scanned code comes back in onActivityResult under REQUEST_QR_CODE.
        startActivityForResult(SimpleScannerActivity.intent(requireContext()), RequestCodes.REQUEST_QR_CODE)
    }

    private fun checkLocationPermission() {
        if (blocked(Repository.sharedPrefManger.blockLocationAccess, R.string.err_mdm_block_location)) return
        // The same GeoLocationPermissionSettings is invoked with no arguments when
        // onRequestPermissionsResult reports a refusal.
        withPermission(Manifest.permission.ACCESS_FINE_LOCATION, RequestCodes.LOCATION_PERMISSION,
            GeoLocationPermissionSettings(requireActivity())) { dispatchLocationServices() }
    }

    private fun dispatchLocationServices() {
        // A reused helper is enabled again and restarted, since a single-location request disabled
        // it after its fix.
        locationUtil?.let {
            it.isEnabled = true
            it.startUpdates()
        } ?: run {
            // The first request builds the helper with a listener that sends each fix to the view
            // model; the host activity must be an AppCompatActivity for the cast.
            locationUtil = LocationUtil(requireActivity() as AppCompatActivity, object : LocationUpdateListener {
                override fun onLocation(location: Location) {
                    viewModel.prepareLocationContext(location)
                    // Options "0" (the default) ask for one location, others for updates.
                    if (viewModel.getLocationUpdateStatus() == "0") locationUtil?.isEnabled = false
                }
            })
            // Enabled before the services start, so the first fix is passed on.
            locationUtil?.isEnabled = true
            locationUtil?.initLocationServices()
        }
    }

    private fun checkMicrophonePermission() {
        // A management block stops here, before any permission is asked.
        if (blocked(Repository.sharedPrefManger.blockMicroPhoneAccess, R.string.err_mdm_block_microphone)) return
        withPermission(Manifest.permission.RECORD_AUDIO, RequestCodes.AUDIO_PERMISSION,
            MicrophonePermissionSettings(requireActivity())) { dispatchAudioRecorder() }
    }

    private fun dispatchAudioRecorder() {
        // The recording's file comes back in onActivityResult under REQUEST_AUDIO.
        startActivityForResult(AudioRecorderActivity.intent(requireContext()), RequestCodes.REQUEST_AUDIO)
    }

    /**
     * Reads the last message's data: only mediaType "video" counts as video, while any other
     * value, or no message at all, counts as an image.
     */
    private fun isVideo() = viewModel.pageInformation?.optJSONObject(Constants.ContextKeys.DATA)?.optString("mediaType") == "video"

    private fun showMediaDialog() {
        // Item 0 is the gallery, 1 the camera and 2 cancel, which matches no branch and only
        // closes the dialog.
        AlertDialog.Builder(requireContext(), R.style.CustomDialogTheme)
            .setTitle(R.string.select_action_using)
            .setItems(arrayOf(getString(R.string.gallery), getString(R.string.camera), getString(android.R.string.cancel))) { _, which ->
                when (which) {
                    0 -> checkGalleryPermission()
                    // The camera uses CAMERA_PERMISSION here, so a grant resumes
                    // dispatchCaptureIntent and not the scanner.
                    1 -> withCamera(RequestCodes.CAMERA_PERMISSION) { dispatchCaptureIntent() }
                }
            }
            .show()
    }

    private fun checkGalleryPermission() {
        if (blocked(Repository.sharedPrefManger.blockPhotoLibAccess, R.string.err_mdm_block_photolib)) return
        val permission = when {
            // Before Android 13 one storage permission covers both kinds of media; from 13 on the
            // media type chooses, so mediaType "video" asks for READ_MEDIA_VIDEO.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> Manifest.permission.READ_EXTERNAL_STORAGE
            isVideo() -> Manifest.permission.READ_MEDIA_VIDEO
            else -> Manifest.permission.READ_MEDIA_IMAGES
        }
        withPermission(permission, RequestCodes.STORAGE_PERMISSION, GalleryPermissionSettings(requireActivity())) {
            dispatchGalleryIntent()
        }
    }

    private fun dispatchGalleryIntent() {
        // The collection follows the same media type, so a video request picks from videos.
        val media = if (isVideo()) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        startActivityForResult(Intent(Intent.ACTION_PICK, media), RequestCodes.PICK_FROM_GALLERY)
    }

    private fun dispatchCaptureIntent() {
        if (isVideo()) {
            // The captured video's URI comes back as the result's data; see onActivityResult.
            startActivityForResult(Intent(MediaStore.ACTION_VIDEO_CAPTURE), RequestCodes.REQUEST_VIDEO_CAPTURE)
        } else {
            // The camera writes the picture to the view model's file, shared with it by the app's
            // FileProvider.
            val photo = FileProvider.getUriForFile(requireContext(), "com.branerix.go.fileprovider", viewModel.createImageFile())
            // onActivityResult builds the picture's URI again from viewModel.currentMediaPath, not
            // from the result intent.
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photo)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), RequestCodes.REQUEST_IMAGE_CAPTURE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result counts as a refusal. Only the first entry is read, since withPermission
        // always asks for a single permission.
        val granted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        // With no activity the answer is dropped.
        val activity = activity ?: return
        when (requestCode) {
            // Each code resumes the request that asked for it; a refusal opens the matching
            // settings dialog.
            RequestCodes.LOCATION_PERMISSION -> if (granted) dispatchLocationServices() else GeoLocationPermissionSettings(activity)()
            RequestCodes.STORAGE_PERMISSION -> if (granted) dispatchGalleryIntent() else GalleryPermissionSettings(activity)()
            RequestCodes.CAMERA_PERMISSION -> if (granted) dispatchCaptureIntent() else activity.openPermissionSettingDialog()
            RequestCodes.AUDIO_PERMISSION -> if (granted) dispatchAudioRecorder() else MicrophonePermissionSettings(activity)()
            Constants.ZBAR_CAMERA_PERMISSION -> if (granted) dispatchQrScanner() else activity.openPermissionSettingDialog()
            RequestCodes.WRITE_STORAGE_PERMISSION -> if (granted) dispatchDownloadService() else activity.openPermissionSettingDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The chooser is answered whatever the result; parseResult gives null when the result is
        // not RESULT_OK. The callback is then cleared, so it is answered only once.
        if (requestCode == RequestCodes.REQUEST_FILE_CHOOSER) {
            viewModel.filePathCallback?.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data))
            viewModel.filePathCallback = null
            return
        }
        // Every other request is ignored unless it ended with RESULT_OK.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            RequestCodes.REQUEST_QR_CODE -> viewModel.prepareQrCodeContext(data?.getStringExtra(Constants.ActivityExtra.QR_CODE_DATA))
            RequestCodes.PICK_FROM_GALLERY, RequestCodes.REQUEST_VIDEO_CAPTURE -> viewModel.prepareMediaContext(data?.data)
            // The camera wrote to the file shared in dispatchCaptureIntent, so its URI is built
            // again from the stored path.
            RequestCodes.REQUEST_IMAGE_CAPTURE -> viewModel.prepareMediaContext(FileProvider.getUriForFile(requireContext(), "com.branerix.go.fileprovider", File(viewModel.currentMediaPath)))
            // The picker's extras are passed on whole; the view model reads the coordinates and
            // address from them.
            RequestCodes.REQUEST_LOCATION -> data?.extras?.let { viewModel.preparePickLocationContext(it) }
            RequestCodes.REQUEST_AUDIO -> data?.getStringExtra(Constants.SEND_AUDIO_FILE)?.let { viewModel.prepareUploadAudioContext(it) }
        }
    }

    inner class ChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            binding?.webViewProgressBar?.progress = newProgress
            // The bar hides at 100, so for example 99 still shows it.
            binding?.webViewProgressBar.setVisibilityFromBool(newProgress < 100)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // A chooser still open is answered with nothing before the new one takes its place.
            viewModel.filePathCallback?.onReceiveValue(null)
            viewModel.filePathCallback = filePathCallback
            // Returns false when the params give no intent, so the WebView treats the chooser as
            // not shown.
            startActivityForResult(fileChooserParams?.createIntent() ?: return false, RequestCodes.REQUEST_FILE_CHOOSER)
            return true
        }
    }

    private fun dispatchDownloadService() {
        // Nothing happens once the parameters have been cleared, for example by a call after the
        // download was already queued.
        val downloadUrl = viewModel.downloadParams["download_url"] ?: return
        // Sends the WebView's cookies for the URL and the page's user agent, so the download is
        // made in the page's session. The system notification is hidden.
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
            .addRequestHeader("Cookie", CookieManager.getInstance().getCookie(downloadUrl))
            .addRequestHeader("User-Agent", viewModel.downloadParams["ua"])
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
            .setMimeType(viewModel.downloadParams["mime_type"])
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Constants.FilesAndFolders.TEMP_DOWNLOAD_FILE)
        // The completion broadcast names the download, which the view model matches with this id.
        viewModel.downloadId = (requireContext().getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?)
            ?.let { MAMDownloadManagement.enqueue(it, request) }
        // Shown while the download runs.
        viewModel.progressState.value = true
        // Cleared, so a later permission answer cannot queue the same download again.
        viewModel.downloadParams.clear()
    }

    /**
     * Registered in onViewCreated and unregistered in onDestroyView.
     */
    private val onDownloadCompleted = object : MAMBroadcastReceiver() {
        override fun onMAMReceive(context: Context?, intent: Intent?) {
            intent?.takeIf { it.action == DownloadManager.ACTION_DOWNLOAD_COMPLETE }?.let {
                // -1 is passed when the broadcast carries no download id.
                viewModel.handleDownloadedDoc(it.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1))
            }
        }
    }

    /** A document the page gave or the app downloaded, handed to the device's viewer for its type. */
    private fun openDocument(uri: Uri, mime: String) {
        // The read grant lets the viewer open a content URI of the app's provider.
        requireActivity().launchExternalActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, mime)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    /**
     * The exchanged session ends at the time the token exchange gave; then the alarm marks this
     * app's session expired, and the next opening of the app exchanges a token again.
     */
    private fun scheduleTokenExpiry() {
        // A value of 0 or less means no expiry is known, and no alarm is set.
        val expiry = Repository.sharedPrefManger.contentAppWebToken
        if (expiry <= 0) return
        val context = requireContext()
        // The request code is the application id's hash, so each app has one pending alarm, and
        // scheduling again replaces it through FLAG_UPDATE_CURRENT.
        val alarm = PendingIntent.getBroadcast(context, viewModel.ApplicationId.hashCode(),
            Intent(context, ExchangeTokenExpiredAlarm::class.java).putExtra(Constants.ActivityExtra.APPLICATION_ID, viewModel.ApplicationId),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager).set(AlarmManager.RTC_WAKEUP, expiry, alarm)
    }

    /**
     * Hiding and showing, not the view's life, marks when this app leaves and reopens.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // A favourite added or removed here is reloaded by the favourites list when it shows.
            EventRepo.checkFavVisible.value = true
        } else {
            // Opened again, perhaps with other arguments (a favourite, a drill-back) or an expired
            // session.
            viewModel.loadDataFromIntent(arguments)
        }
    }

    /** Takes a snapshot of the page shown, which updates this app's session. */
    fun createSnapShot() {
        SnapshotTask(this).execute()
    }

    override fun onDestroyView() {
        // Unregistered before the WebView is destroyed, matching the registration in
        // onViewCreated.
        requireActivity().unregisterReceiver(onDownloadCompleted)
        // The WebView is destroyed and both references are dropped, so late observers and
        // callbacks see null.
        contentWebView?.destroy()
        contentWebView = null
        binding = null
        super.onDestroyView()
    }
}
