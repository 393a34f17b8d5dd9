/*
 * Shows a URL in a web view inside a popup and turns files downloaded from that page into
 * documents the user can open. A download starts in the web view's download listener, which stores
 * its parameters in the view model. On Android 11 or lower it first passes a storage permission
 * check, whose result returns through onRequestPermissionsResult. dispatchDownloadService enqueues
 * the request and registers a completion receiver that hands the download id to the view model.
 * Whatever the view model posts to openFileUri is opened here: PDFs in the in-app viewer with a
 * print button, other types through an app chooser. The back press and the close button both post
 * clear_popup_webview to EventRepo.popUpWindowArgs.
 */
package com.branerix.go.fragments

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.extensions.launchExternalActivity
import com.branerix.go.extensions.openPermissionSettingDialog
import com.branerix.go.extensions.setVisibilityFromBool
import com.branerix.go.extensions.showErrorSnackBar
import com.branerix.go.repository.EventRepo
import com.branerix.go.utils.PermissionUtil
import com.branerix.go.viewmodels.PopupWebViewModel
import com.branerix.go.views.ObservableWebView
import com.microsoft.intune.mam.client.app.MAMDownloadManagement
import com.microsoft.intune.mam.client.content.MAMBroadcastReceiver
import com.microsoft.intune.mam.client.content.MAMContentResolverManagement
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement
import com.shockwave.pdfium.PdfDocument
import org.apache.commons.io.FileUtils
import timber.log.Timber
import java.io.File

private const val ARG_URL = "URL"

class PopupWebFragment : Fragment() {

    private var url: String? = null
    private var webView: ObservableWebView? = null
    private var progress: ProgressBar? = null
    private var progressBar: ProgressBar? = null
    private var progressDoc: ProgressBar? = null
    private var webViewLayout: FrameLayout? = null
    private var pdfViewLayout: FrameLayout? = null
    private var pdfView: PDFView? = null
    private var actionClose: AppCompatTextView? = null
    private var popupActionPrint: ImageView? = null
    /**
     * Holds the last PDF page shown. It is updated on every page change and used as the start page
     * when a PDF is loaded again.
     */
    private var pageNumber: Int = 0
    /**
     * True from registering the download receiver until onDestroy unregisters it. It keeps the
     * receiver from being registered twice or unregistered when it never was.
     */
    private var isReceiverRegistered = false

    /**
     * Set in onCreate, which runs before onCreateView, because the download listener and web
     * clients set up from initViews use it.
     */
    lateinit var viewModel: PopupWebViewModel

    companion object {

        @JvmStatic
        fun newInstance(param1: String) = PopupWebFragment().apply {
            // configureWebView loads this argument with !!, so a fragment built without it fails
            // when its view is created.
            arguments = Bundle().apply {
                putString("URL", param1)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(PopupWebViewModel::class.java)
        arguments?.let {
            url = it.getString("URL")
        }

        // The callback is tied to this fragment's lifecycle and is active only while the fragment
        // is started. Instead of the default back action, it posts the clear request.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    EventRepo.popUpWindowArgs.postValue(
                        Bundle().apply {
                            putBoolean("clear_popup_webview", true)
                        })
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_popup_web, container, false)
        initViews(rootView)
        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // These observers attach after the web view has already started loading in onCreateView.
        // LiveData hands the latest value to a new observer, so an early progress change still
        // reaches the spinner.
        addObservers()
    }

    private fun addObservers() {
        viewModel.progressState.observe(viewLifecycleOwner, Observer {
            // Only an exact true shows the spinner; null or false hide it.
            progress.setVisibilityFromBool(it == true)
        })

        viewModel.openFileUri.observe(viewLifecycleOwner, Observer { uri ->
            uri?.let {
                // The MIME type is read from the view model when the uri arrives, so it has to be
                // set before openFileUri is posted.
                dispatchOpenDocumentIntent(it, viewModel.openFileMime)
            }
        })

        viewModel.errorMessageResource.observe(viewLifecycleOwner, Observer {
            // The view model emits a string resource id, which is turned into text here.
            webView?.showErrorSnackBar(getString(it))
        })

        EventRepo.closePopupWebFragment.observe(viewLifecycleOwner, Observer {
            if (true == it) {
                // Goes through the activity's back dispatcher, so it is handled like a user back
                // press, for example by the callback added in onCreate.
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        })
    }

    private fun initViews(rootView: View?) {
        popupActionPrint = rootView?.findViewById(R.id.popupActionPrint)
        // The print button stays hidden until a PDF has finished loading.
        popupActionPrint.setVisibilityFromBool(false)
        actionClose = rootView?.findViewById(R.id.popupActionClose)
        webView = rootView?.findViewById(R.id.popupWebView)
        webViewLayout = rootView?.findViewById(R.id.webViewFrameLayout)
        pdfViewLayout = rootView?.findViewById(R.id.pdfViewFrameLayout)
        pdfView = rootView?.findViewById(R.id.pdfView)
        progressDoc = rootView?.findViewById(R.id.popupDocumentProgress)
        progress = rootView?.findViewById(R.id.popupWebViewProgress)
        progressBar = rootView?.findViewById(R.id.popupWebViewProgressBar)
        // Posts the same clear request as the back callback.
        actionClose?.setOnClickListener {
            EventRepo.popUpWindowArgs.postValue(
                Bundle().apply {
                    putBoolean("clear_popup_webview", true)
                })
        }
        configureWebView()
    }

    @SuppressLint("SetJavaScriptEnabled", "JavaScriptInterface")
    private fun configureWebView() {
        webView?.apply {
            settings.apply {
                useWideViewPort = true
                loadWithOverviewMode = true
                domStorageEnabled = true
                javaScriptEnabled = true
                builtInZoomControls = false
                displayZoomControls = false
                allowFileAccess = false
                databaseEnabled = false
            }
            setLayerType(View.LAYER_TYPE_HARDWARE, null)
            webChromeClient = ChromeClient()
            webViewClient = SecurityWebClient()
            loadUrl(url!!)
            Timber.e("Print ${url!!}")
            // Each download replaces all stored parameters. They live in the view model, so they
            // are still there when a permission result arrives later.
            setDownloadListener { downloadUrl, ua, contentDisposition, mimetype, _ ->
                Timber.d(mimetype)
                Timber.d(downloadUrl)
                Timber.d("Print $contentDisposition")
                viewModel.downloadParams.clear()
                viewModel.downloadParams["download_url"] = downloadUrl
                viewModel.downloadParams["ua"] = ua
                viewModel.downloadParams["mime_type"] = mimetype
                // For example, on API 30 the storage permission is checked first, while on API 31
                // and up the download is enqueued directly.
                when {
                    isAndroid11OrLower() -> checkExternalWritePermission()
                    else -> {
                        dispatchDownloadService()
                    }
                }
            }
        }
    }

    private fun checkExternalWritePermission() {
        // PermissionUtil decides which of the three callbacks runs: enqueue the download, request
        // the permission under code 1006, or open the permission settings dialog.
        activity?.let { fragmentActivity ->
            PermissionUtil.checkPermission(
                fragmentActivity,
                WRITE_EXTERNAL_STORAGE,
                { dispatchDownloadService() },
                {
                    requestPermissions(
                        arrayOf(WRITE_EXTERNAL_STORAGE),
                        1006
                    )
                },
                {
                    activity?.let { context -> context.openPermissionSettingDialog() }
                })
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request made by checkExternalWritePermission is handled here. A grant enqueues
        // the stored download. A denial or an empty result, as when the request is cancelled,
        // closes the popup through a back press.
        if (requestCode == 1006) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                dispatchDownloadService()
            } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                activity?.onBackPressedDispatcher?.onBackPressed()
            } else {
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }

    private fun dispatchDownloadService() {
        try {
            // All three parameters must be present or nothing happens. They are cleared after
            // enqueueing, so a repeat call without a new download does nothing.
            val downloadUrl = viewModel.downloadParams["download_url"] ?: return
            val ua = viewModel.downloadParams["ua"] ?: return
            val mimeType = viewModel.downloadParams["mime_type"] ?: return

            val request = DownloadManager.Request(Uri.parse(downloadUrl))
            // The page's cookies and user agent go with the request, so the server sees the same
            // session as the web view.
            request.addRequestHeader(
                "Cookie",
                CookieManager.getInstance().getCookie(downloadUrl)
            )
            request.addRequestHeader("User-Agent", ua)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
            request.setMimeType(mimeType)
            // Every download goes to the same dot-prefixed file name in the public Downloads
            // directory.
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                ".inforgo_temp_doc"
            )
            activity?.run {
                // If the download service is missing, downloadId is set to null.
                viewModel.downloadId = (getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?)
                    ?.let { MAMDownloadManagement.enqueue(it, request) }
                // Turns the spinner on; this method never turns it off.
                viewModel.progressState.postValue(true)
                // The receiver is registered once per fragment; the completion broadcast carries
                // the download id, which the view model matches against downloadId.
                if (!isReceiverRegistered) {
                    registerReceiver(onDownloadCompleted, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                    isReceiverRegistered = true
                }
                viewModel.downloadParams.clear()
            }
        } catch (e: Exception) {
            // Failures are only logged, for example a non-HTTP URL that DownloadManager.Request
            // rejects.
            Timber.e("error download $e")
        }
    }

    /**
     * Receives download-complete broadcasts for any download, not only this popup's. Other actions
     * are ignored, and a missing id extra is passed on as -1.
     */
    private val onDownloadCompleted = object : MAMBroadcastReceiver() {
        override fun onMAMReceive(context: Context?, intent: Intent?) {
            intent ?: return
            when (intent.action) {
                DownloadManager.ACTION_DOWNLOAD_COMPLETE -> {
                    try {
                        viewModel.handleDownloadedDoc(
                            intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                        )
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * First checks that some app can view the file. PDFs are then shown in the in-app viewer, and
     * every other type is sent to a chooser.
     */
    private fun dispatchOpenDocumentIntent(uri: Uri, mime: String) {
        activity?.let { context ->
            progressDoc.setVisibilityFromBool(true)
            val intent = Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                setDataAndType(uri, mime)
            }
            if (intent.resolveActivity(context.packageManager) != null) {
                val activitiesOpens =
                    MAMPackageManagement.queryIntentActivities(
                        context.packageManager,
                        intent,
                        PackageManager.MATCH_DEFAULT_ONLY
                    )
                // If this app is the only match, opening the file would lead back here, so an
                // error is shown instead.
                if (activitiesOpens.size == 1 && activitiesOpens[0].activityInfo.packageName == context.packageName) {
                    webView?.showErrorSnackBar(getString(R.string.err_msg_open_file))
                    return@let
                }
                Timber.e(mime)
                // A substring match on the lowercased type, so "application/pdf" and
                // "APPLICATION/PDF" both take the in-app path.
                if (mime.lowercase().contains("pdf")) {
                    pdfViewLayout.setVisibilityFromBool(true)
                    webViewLayout.setVisibilityFromBool(false)
                    try {
                        displayPDFFromSdcard(uri)
                    } catch (e: Exception) {
                        Timber.e("DisplayPDFFrom Sd card print $e")
                    }
                } else {
                    pdfViewLayout.setVisibilityFromBool(false)
                    webViewLayout.setVisibilityFromBool(true)
                    startActivity(Intent.createChooser(intent, getString(R.string.msg_open_with)))
                    // callOnClick closes the popup through the close button's listener. The
                    // snackbar appears only when actionClose is null.
                    actionClose?.callOnClick()
                        ?: webView?.showErrorSnackBar(getString(R.string.err_msg_open_file))
                }
            } else {
                webView?.showErrorSnackBar(getString(R.string.err_msg_open_file))
            }
        }
    }

    private fun displayPDFFromSdcard(uri: Uri) {
        try {
            // Installs an empty VM policy, which replaces any VM policy set earlier in the
            // process.
            val builder = StrictMode.VmPolicy.Builder()
            StrictMode.setVmPolicy(builder.build())
            Timber.d(uri.toString())
            // Starts at pageNumber, so a reload returns to the last page viewed. onLoad hides the
            // document spinner, reveals the print button and logs the table of contents.
            pdfView!!
                .fromUri(uri)
                .defaultPage(pageNumber)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .onPageChange { page, pageCount ->
                    pageNumber = page
                    Timber.e(pageCount.toString())
                }
                .enableAnnotationRendering(true)
                .onLoad { nbPages ->
                    progressDoc.setVisibilityFromBool(false)
                    popupActionPrint.setVisibilityFromBool(true)
                    pdfView?.documentMeta
                    printBookmarksTree(pdfView!!.tableOfContents, " - ")
                }
                .scrollHandle(DefaultScrollHandle(requireContext()))
                .load()
            // The listener is bound right away, but the button only becomes visible in onLoad.
            popupActionPrint!!.setOnClickListener { showPrintDocAlert(uri) }
        } catch (e: Exception) {
            Timber.e("DisplayPDFFrom Sd card print $e")
        }
    }

    /**
     * No dialog is shown: the uri is copied to a cache file and handed to the host activity for
     * printing.
     */
    private fun showPrintDocAlert(uri: Uri) {
        Timber.e("File uri $uri")
        printPdfFromAssets(uri)
    }

    private fun printDocument(uri: Uri) {
        printBookmarksTree(pdfView!!.tableOfContents, " - ")
    }

    /**
     * Recurses into children with a longer separator. For example, a top-level entry is logged
     * with " - " and its children with " -  - ".
     */
    private fun printBookmarksTree(tree: List<PdfDocument.Bookmark>, sep: String) {
        for (b in tree) {
            Timber.d("$sep, ${b.title}, ${b.pageIdx}")
            if (b.hasChildren()) {
                printBookmarksTree(b.children, "$sep - ")
            }
        }
    }

    private fun createShareOption(uri: Uri) {
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        val share = Intent(Intent.ACTION_SEND)
        share.flags = Intent.FLAG_GRANT_WRITE_URI_PERMISSION
        share.type = "*/*"
        share.putExtra(Intent.EXTRA_STREAM, uri)

        // Show the traditional Android chooser and allow the user to pick a destination
        startActivity(Intent.createChooser(share, "Share image using"))
    }

    inner class ChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Both bars follow the page's load percentage.
            progress?.progress = newProgress
            // The bar is shown again for any load below 100 and hidden at exactly 100.
            if (newProgress < 100) {
                if (progressBar != null && progressBar!!.visibility == View.GONE) {
                    progressBar?.visibility = View.VISIBLE
                }
            }
            progressBar?.progress = newProgress
            if (newProgress == 100) {
                progressBar?.visibility = View.GONE
            }
        }
    }

    inner class SecurityWebClient : WebViewClient() {

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // The web clients run on the main thread, so the value is set directly instead of
            // posted.
            viewModel.progressState.value = true
            // With fromOnStart true, an ordinary URL is only inspected and not loaded again, and
            // the return value is ignored.
            checkShortUrls(view, url, true)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            viewModel.progressState.value = false
        }

        override fun onReceivedSslError(
            view: WebView, handler: SslErrorHandler,
            error: SslError
        ) {
            // The error is shown only when enableSSL is set. The dialog is kept in
            // EventRepo.commonAlertDialog so that onPause can dismiss it.
            if (GoApplication.enableSSL) {
                val message: String = when (error.primaryError) {
                    SslError.SSL_NOTYETVALID -> resources.getString(R.string.security_host_name_mismatch_with_cn)
                    SslError.SSL_EXPIRED -> resources.getString(R.string.security_expired_certificate)
                    SslError.SSL_IDMISMATCH -> resources.getString(R.string.security_host_name_mismatch_with_cn)
                    SslError.SSL_UNTRUSTED -> resources.getString(R.string.security_trusted_certificate)
                    SslError.SSL_DATE_INVALID -> resources.getString(R.string.security_invalid_certificate)
                    SslError.SSL_INVALID -> resources.getString(R.string.security_invalid_hostname)
                    else -> resources.getString(R.string.security_invalid_certificate)
                }
                activity?.let { activity ->
                    EventRepo.commonAlertDialog = AlertDialog.Builder(activity, R.style.CustomDialogTheme)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok) { _, _ -> }
                        .setNeutralButton(android.R.string.cancel) { _, _ -> }
                        .create()
                    EventRepo.commonAlertDialog?.show()
                }
            }

        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // True cancels the web view's own navigation; checkShortUrls has already reloaded
            // ordinary URLs through loadUrl.
            return checkShortUrls(view, url)
        }
    }

    // Hands tel, mailto and smsto links to external apps; other urls are loaded in the web view
    private fun checkShortUrls(view: WebView?, url: String?, fromOnStart: Boolean = false): Boolean {
        // A missing view or url returns true, which blocks the navigation.
        view ?: return true
        url ?: return true

        when {
            // Returning false lets the web view load about:blank itself, including the blank page
            // loaded below after an external launch.
            url == "about:blank" -> return false
            else -> {
                val uri = Uri.parse(url)
                val scheme = uri?.scheme
                when (scheme) {
                    "tel" -> {
                        activity?.let { context ->
                            context.launchExternalActivity(
                                Intent(Intent.ACTION_DIAL, uri)
                            )
                        }
                    }
                    "mailto", "smsto" -> {
                        activity?.let { context ->
                            context.launchExternalActivity(
                                Intent(Intent.ACTION_SENDTO, uri)
                            )
                        }
                    }
                    else -> {
                        // Any scheme other than tel, mailto or smsto, http and https included, is
                        // loaded through loadUrl with true returned, unless the call comes from
                        // onPageStarted.
                        if (!fromOnStart) {
                            view.loadUrl(url)
                        }
                        return true
                    }
                }
                // Once a tel, mailto or smsto link is handed off, the current load is stopped and
                // replaced with a blank page, and false is returned. For example, a tel: link
                // opens the dialer and leaves the web view blank.
                try {
                    view.stopLoading()
                    view.loadUrl("about:blank")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        return false
    }

    override fun onPause() {
        // Closes the shared dialog when the screen pauses so it does not outlive the popup.
        EventRepo.commonAlertDialog?.dismiss()
        super.onPause()
    }

    override fun onDestroy() {
        // Unregisters on the activity the receiver was registered on; the flag prevents a second
        // unregister.
        if (isReceiverRegistered) {
            activity?.unregisterReceiver(onDownloadCompleted)
            isReceiverRegistered = false
        }
        super.onDestroy()
    }

    private fun printPdfFromAssets(uri: Uri) {
        val file = createFileFromUri("temp", uri)
        // A failed copy shows an error instead of printing.
        if (file == null) {
            webView?.showErrorSnackBar(getString(R.string.err_msg_open_file))
            return
        }
        (activity as MainActivity?)?.printPdfFromAssets(file)
    }

    private fun createFileFromUri(name: String, uri: Uri): File? {
        var file: File? = null
        try {
            val inputStream = MAMContentResolverManagement.openInputStream(requireContext().contentResolver, uri)
            // The file name is name, an underscore, the current time in milliseconds and
            // characters added by File.createTempFile. It goes in the cache directory, or the
            // default temp directory when there is no context.
            val tempFile = File.createTempFile(
                name + "_" + System.currentTimeMillis(),
                ".png", context?.cacheDir
            )
            // Any failure while opening or copying returns null, and printPdfFromAssets then
            // shows an error.
            FileUtils.copyInputStreamToFile(inputStream, tempFile)
            file = tempFile
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    private fun isAndroid11OrLower(): Boolean {
        var doIt = true
        // Returns true up to and including API 30 (Android 11) and false from 31.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            doIt = false
        }
        return doIt
    }
}
