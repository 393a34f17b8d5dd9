/*
 * Catches the first navigation in a pop-up WebView, posts its URL under content_url to the event
 * repository, then stops and destroys that WebView.
 */
package com.branerix.go.fragments

import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.branerix.go.repository.EventRepo

internal class PopUpWebViewClient(private val newWebView: WebView) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        try {
            // A null request puts a null URL in the bundle.
            val args = Bundle().apply { putString("content_url", request?.url?.toString()) }
            EventRepo.popUpWindowArgs.postValue(args)
            newWebView.stopLoading()
            newWebView.destroy()
        } catch (ex: Exception) {}
        // Returning true, even after an exception, keeps the WebView from loading the URL.
        return true
    }
}
