package com.branerix.go.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView of the popup and favourite web screens.
 */
open class ObservableWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs)
