/*
 * Shows a single URL in a WebView. newInstance stores the URL in the fragment's arguments Bundle,
 * which the framework keeps across fragment recreation. onCreateView inflates its layout by
 * resource name, finds the WebView and loads the stored URL, falling back to an empty string if
 * none is set.
 */
package com.branerix.go.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment

/**
 * Bundle key shared by newInstance, which writes the URL, and onCreateView, which reads it.
 */
private const val ARG_URL = "url"

class WebPageFragment : Fragment() {

    companion object {
        /**
         * Lets Java callers use newInstance as a static method.
         */
        @JvmStatic
        fun newInstance(url: String) =
            WebPageFragment().apply {
                // The URL goes into the arguments rather than a constructor parameter, because the
                // framework recreates fragments through the no-argument constructor.
                arguments = Bundle().apply { putString(ARG_URL, url) }
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout and its id are not in the generated R class; they are looked up by name.
        val resources = inflater.context.resources
        val packageName = inflater.context.packageName
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(
            resources.getIdentifier("fragment_web_page", "layout", packageName), container, false
        )
        (rootView.findViewById(resources.getIdentifier("webView", "id", packageName)) as WebView)
            .loadUrl(this.arguments?.getString(ARG_URL) ?: "")
        return rootView
    }
}
