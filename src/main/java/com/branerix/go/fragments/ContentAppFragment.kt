package com.branerix.go.fragments

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.branerix.go.databinding.FragmentContentAppBinding
import com.branerix.go.viewmodels.ContentAppViewModel
import com.branerix.go.viewmodels.MainViewModel
import kotlinx.coroutines.launch

/**
 * Hosts one content app in a WebView. The arguments the activity sets (application_id, content_url,
 * ...) are read by the fragment's own ContentAppViewModel; when that asks for a token exchange the
 * SSO redirect end point is loaded first and the content URL after it. Each loaded page is
 * snapshotted for the tabs tray.
 */
class ContentAppFragment : Fragment() {

    lateinit var viewModel: ContentAppViewModel
    lateinit var mViewModel: MainViewModel
    var contentWebView: WebView? = null
    private var binding: FragmentContentAppBinding? = null
    private var tokenRedirectUrl: String? = null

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
        val fragmentBinding = FragmentContentAppBinding.inflate(inflater, container, false)
        binding = fragmentBinding
        val webView = WebView(requireContext())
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
                if (url != null && url == tokenRedirectUrl) {
                    // The SSO session is set; the content app itself loads now.
                    tokenRedirectUrl = null
                    viewModel.contentUrl?.let { view?.loadUrl(it) }
                    return
                }
                viewModel.pageCompletelyLoadedUrl = url
                viewLifecycleOwner.lifecycleScope.launch { LoadedPageInfoTask(this@ContentAppFragment).execute() }
            }
        }
        fragmentBinding.root.addView(
            webView,
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        contentWebView = webView
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.tokenInit.observe(viewLifecycleOwner) { if (it == true) TokenExchangeAction(this)("") }
        viewModel.openTokenRedirectEndPoint.observe(viewLifecycleOwner) { redirectUrl ->
            tokenRedirectUrl = redirectUrl
            redirectUrl?.let { contentWebView?.loadUrl(it) }
        }
        viewModel.evaluationScript.observe(viewLifecycleOwner) { script ->
            script?.let { contentWebView?.evaluateJavascript(it, null) }
        }
        viewModel.loadDataFromIntent(arguments)
        if (viewModel.tokenInit.value != true) {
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
