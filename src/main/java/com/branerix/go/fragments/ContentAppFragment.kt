package com.branerix.go.fragments

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.branerix.go.R
import com.branerix.go.activities.TabsTray
import com.branerix.go.databinding.ContentFavActivityBinding
import com.branerix.go.databinding.FragmentContentAppBinding
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Constants
import com.branerix.go.viewmodels.ContentAppViewModel
import com.branerix.go.viewmodels.MainViewModel
import kotlinx.coroutines.launch

/**
 * Hosts one content app in the content screen's WebView. The arguments the activity sets
 * (application_id, content_url, ...) are read by the fragment's own ContentAppViewModel; when that
 * asks for a token exchange the SSO redirect end point is loaded, which brings the content URL with
 * the exchanged session. Each loaded page is snapshotted for the tabs tray, which the tab switch
 * opens for the activity's result.
 */
class ContentAppFragment : Fragment() {

    lateinit var viewModel: ContentAppViewModel
    lateinit var mViewModel: MainViewModel
    var contentWebView: WebView? = null
    private var binding: ContentFavActivityBinding? = null

    companion object {
        @JvmStatic
        fun newInstance() = ContentAppFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this)[ContentAppViewModel::class.java]
        mViewModel = ViewModelProviders.of(requireActivity())[MainViewModel::class.java]
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = FragmentContentAppBinding.inflate(inflater, container, false).root
        val contentBinding = ContentFavActivityBinding.inflate(inflater, root, true)
        binding = contentBinding
        val webView = contentBinding.webViewContent
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                viewModel.progressState.value = true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                viewModel.progressState.value = false
                viewModel.pageCompletelyLoadedUrl = url
                viewLifecycleOwner.lifecycleScope.launch { LoadedPageInfoTask(this@ContentAppFragment).execute() }
            }
        }
        contentBinding.tabSwitch.setOnClickListener {
            requireActivity().startActivityForResult(TabsTray.intent(requireContext()), Constants.CONTENT_REQUEST_CODE)
        }
        contentWebView = webView
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.tokenInit.observe(viewLifecycleOwner) { if (it == true) TokenExchangeAction(this)("") }
        viewModel.openTokenRedirectEndPoint.observe(viewLifecycleOwner) { redirectUrl ->
            redirectUrl?.let { contentWebView?.loadUrl(it) }
        }
        viewModel.evaluationScript.observe(viewLifecycleOwner) { script ->
            script?.let { contentWebView?.evaluateJavascript(it, null) }
        }
        // The split view shows its own apps, so the tab switch hides while it is open.
        EventRepo.hideTabsTray.observe(viewLifecycleOwner) { hide ->
            binding?.tabSwitch?.visibility = if (hide == true) View.GONE else View.VISIBLE
        }
        // Maintenance as the view model (or a push message) reports it: the banner of a window that
        // has begun, else the notice of one to come.
        binding?.underMaintenanceAlertContainer?.visibility = View.GONE
        binding?.preMaintenanceAlertContainer?.visibility = View.GONE
        EventRepo.underMaintenanceState.observe(viewLifecycleOwner) { under ->
            binding?.underMaintenanceAlertContainer?.visibility = if (under == true) View.VISIBLE else View.GONE
            binding?.underMaintenanceDescription?.text = if (under == true)
                getString(R.string.label_maintenance_window_content_subtitle, EventRepo.underMaintenanceData) else ""
            if (under == true) binding?.preMaintenanceAlertContainer?.visibility = View.GONE
        }
        EventRepo.preMaintenanceDate.observe(viewLifecycleOwner) { date ->
            binding?.preMaintenanceAlertContainer?.visibility = if (date != null) View.VISIBLE else View.GONE
            binding?.preMaintenanceTv?.text = date?.let {
                String.format(getString(com.branerix.idm.R.string.msg_title_pre_maintenance_alert_v2), viewModel.contentTitle, it)
            }
        }
        viewModel.loadDataFromIntent(arguments)
        // Without a token exchange (no SSO, a link app, or a token already held) the app loads at once.
        if (Repository.sharedPrefManger.getSSOVersion() == 0 || viewModel.ApplicationTypeId.trim() == "3"
            || viewModel.tokenExchangeResponse != null) {
            viewModel.contentUrl?.takeIf { it.isNotEmpty() }?.let { contentWebView?.loadUrl(it) }
        }
    }

    /** Takes a snapshot of the page shown, which updates this app's session. */
    fun createSnapShot() {
        SnapshotTask(this).execute()
    }

    override fun onDestroyView() {
        contentWebView?.destroy()
        contentWebView = null
        binding = null
        super.onDestroyView()
    }
}
