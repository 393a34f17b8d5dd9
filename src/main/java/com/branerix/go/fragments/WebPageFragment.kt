package com.branerix.go.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.branerix.go.R

private const val ARG_URL = "url"

class WebPageFragment : Fragment() {

    /**
     * The URL travels in the arguments bundle, so the fragment keeps it when the system recreates
     * it.
     */
    companion object {
        @JvmStatic
        fun newInstance(url: String) =
            WebPageFragment().apply {
                arguments = Bundle().apply { putString(ARG_URL, url) }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_web_page, container, false)
        (rootView.findViewById(R.id.webView) as WebView).loadUrl(this.arguments?.getString(
            ARG_URL))
        return rootView
    }
}
