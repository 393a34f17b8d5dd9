/*
 * Drives a web app's page in the content screen from the test's side. openWebApp clicks the app's
 * home row, waits for the WebView to load and fires onPageFinished by hand, then wraps the
 * fragment in a WebPage. send plays a page message into the fragment's JavaScript interface.
 * answer waits until the WebView is given the app's reply script and returns that script's
 * argument. Because answer reads only the last evaluated script, it must be called before a later
 * message replaces it.
 */
package com.branerix.go

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.branerix.go.activities.MainActivity
import com.branerix.go.fragments.ContentAppFragment
import com.branerix.go.utils.Constants
import org.robolectric.Shadows.shadowOf

/**
 * The page of a web app open in the content screen, played as its script would: its requests go to the WebView's
 * "InforGoAndroid" object, and the app's answers are the scripts the WebView is last given.
 */
class WebPage(val fragment: ContentAppFragment) {
    /**
     * Read afresh on each use, so it follows the fragment's current WebView; throws if there is
     * none.
     */
    val webView get() = fragment.contentWebView!!

    /**
     * data is placed unquoted into the envelope, so it must already be JSON text; the default is
     * an empty object.
     */
    fun send(type: String, data: String = "{}") {
        (shadowOf(webView).getJavascriptInterface(Constants.JSWEBINTERFACE) as ContentAppFragment.PageReceiver)
            .postMessage("""{"type":"$type","data":$data}""")
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The argument of the app's last message to the page once it is a message [name]. */
    fun answer(name: String): String {
        // A reply counts only once the last script starts with this call for the given message
        // name.
        val call = "javascript:infor.companyon.client.sendMobileMessage('$name',"
        shadowOf(Looper.getMainLooper()).idle()
        until("the page's $name") { shadowOf(webView).lastEvaluatedJavascript?.startsWith(call) == true }
        // For a script ending in sendMobileMessage('x',{"a":1}); with x as the name, the result is
        // {"a":1}.
        return shadowOf(webView).lastEvaluatedJavascript.removePrefix(call).removeSuffix(");")
    }
}

/** Opens the web app [name] by a click on its row in the home list, once the WebView has loaded its page. */
fun MainActivity.openWebApp(name: String): WebPage {
    val fragment = clickWebApp(name)
    // The WebView is created and loaded after the click, so a loaded URL is awaited first.
    until("the page") { fragment.contentWebView?.let { shadowOf(it).lastLoadedUrl } != null }
    val webView = fragment.contentWebView!!
    // Robolectric's WebView does not finish pages itself, so the client's onPageFinished is called
    // with the loaded URL.
    shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
    return WebPage(fragment)
}

/** The content screen of the web app [name], opened by a click on its row in the home list. */
fun MainActivity.clickWebApp(name: String): ContentAppFragment {
    clickHomeApp(name)
    // single() throws unless exactly one content fragment's tag ends in "-" plus the name, such as
    // "102-Purchasing".
    return supportFragmentManager.fragments.filterIsInstance<ContentAppFragment>().single { it.tag!!.endsWith("-$name") }
}

/** A click on the row of the app [name] in the home list. */
fun MainActivity.clickHomeApp(name: String) {
    val list = findViewById<RecyclerView>(R.id.rvApplications)
    fun row(): View? {
        // Measured and laid out on every poll so the RecyclerView binds rows for items that
        // arrived since the last check.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.homeItemName).text.toString() == name }
    }
    until("$name in the home list") { row() != null }
    row()!!.findViewById<View>(R.id.item_home_app).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}
