/*
 * Runs a browser sign-in against the default server saved in preferences and hands the outcome
 * back to the calling screen. bindData builds the authorize URL and a header map.
 * performWebViewSettings then picks one of two WebViews, sets it up and loads that URL, so
 * bindData must run first or an empty URL is loaded. SecurityWebClient passes every navigation to
 * trackUrlForObtainingAccessCode. Once the page reaches the redirect URL, that method returns
 * either the authorization code or an error message as the activity result and finishes. On an
 * invalid-scope reply from an older server, it rebuilds and reloads the page without scopes.
 */
package com.branerix.go.activities.authentication

import android.content.Context
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.Window
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.BaseActivity
import com.branerix.go.databinding.AuthenticationPopBinding
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.utils.Constants
import com.branerix.go.utils.helpers.Helper
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.Charset
import java.util.UUID
import timber.log.Timber

class AuthenticationActivity : BaseActivity() {
    /**
     * Stays empty until bindData finds a default server model.
     */
    private var authenticationUrl = ""
    /**
     * Set once a code has been taken, so onPageFinished keeps the progress layout showing until
     * the activity closes.
     */
    var accessTokenApiCalled = false
    var authenticationHeaderMap = HashMap<String, String>()
    /**
     * Prefix that trackUrlForObtainingAccessCode looks for in each navigated URL.
     */
    private var redirectURL = ""
    private lateinit var binding: AuthenticationPopBinding
    /**
     * Defaults to true and may be turned off by the intent extra. It is also switched to false by
     * the invalid-scope fallback, which changes both the URL built and the WebView shown.
     */
    private var isWithScopes = true

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        // Android requires window features to be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onMAMCreate(savedInstanceState)
        // The extra is read only when present, so a missing extra keeps scopes on.
        if (intent.hasExtra("authenticationWithScopes")) {
            isWithScopes = intent.getBooleanExtra("authenticationWithScopes", false)
        }
        binding = AuthenticationPopBinding.inflate(layoutInflater)
        setContentView(binding.root)
        bindData()
        performWebViewSettings()
        binding.authCancel.setOnClickListener {
            finish()
        }
    }

    private fun performWebViewSettings() {
        // The layout holds two WebViews, and only the one matching isWithScopes is shown and
        // loaded.
        val mWebView = if (isWithScopes) {
            binding.webViewAuthNoScopes.visibility = View.GONE
            binding.webViewAuthentication.visibility = View.VISIBLE
            binding.webViewAuthentication
        } else {
            binding.webViewAuthentication.visibility = View.GONE
            binding.webViewAuthNoScopes.visibility = View.VISIBLE
            binding.webViewAuthNoScopes
        }
        mWebView.settings?.let {
            it.useWideViewPort = true
            it.loadWithOverviewMode = true
            it.domStorageEnabled = true
            it.allowFileAccess = false
            it.javaScriptEnabled = true
            it.builtInZoomControls = true
            it.displayZoomControls = false
            // Appends a fixed suffix to the default user agent string.
            it.userAgentString += ";InforGo;"
        }
        // CookieManager is a process-wide singleton, so accepting cookies here applies beyond this
        // WebView.
        val cs = CookieManager.getInstance()
        cs.setAcceptCookie(true)
        cs.setAcceptThirdPartyCookies(mWebView, true)
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        mWebView.setInitialScale(1)
        mWebView.isVerticalScrollBarEnabled = true
        mWebView.loadUrl(authenticationUrl)
        mWebView.webViewClient = SecurityWebClient(this)
    }

    private fun bindData() {
        // With no default server, the URL stays empty and the header map keeps its previous
        // contents.
        if (SharedPrefManger.getInstance(this).defaultServerModel != null) {
            authenticationUrl =
                prepareAuthenticationUrl(SharedPrefManger.getInstance(this).defaultServerModel)
            authenticationHeaderMap = authenticationMapHeader
        }
    }
    /**
     * Recomputed on every read: host of authenticationUrl, a colon, and a fresh random UUID,
     * Base64-encoded without line breaks. For example, "h.example.com:<uuid>" becomes "Basic "
     * followed by the encoding.
     */
    private val authenticationMapHeader: HashMap<String, String>
        get() {
            val headerMap = HashMap<String,
            String>()
            var basicAuth = ""
            var url: URL? = null
            try {
                url = URL(authenticationUrl)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }
            var hostName: String
            var authToken: String
            hostName = url!!.host + ":" + UUID.randomUUID()
            basicAuth = try {
                authToken = Base64.encodeToString(
                    hostName.toByteArray(Charset.forName("UTF-8")),
                    Base64.NO_WRAP
                )
                "Basic $authToken"
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                ""
            }
            headerMap.put("Authorization", basicAuth)
            return headerMap
        }

    private fun prepareAuthenticationUrl(defaultModel: ServerSettingModel?): String {
        var url = ""
        if (defaultModel != null) {
            // A null secret, or the text "null" in any letter case, is rewritten to empty on the
            // model itself.
            if (defaultModel.clientSecret == null || defaultModel.clientSecret.equals(
                    "null",
                    true
                )
            ) {
                defaultModel.clientSecret = ""
            }
            url =
                if (defaultModel.clientSecret!!.isEmpty()) {
                    defaultModel.authHostUrl + defaultModel.authorization + "?client_id=" + defaultModel.clientId + "&response_type=code&redirect_uri=" + defaultModel.redirectUrl + "&TenantId=" + defaultModel.tenantId
                } else {
                    defaultModel.authHostUrl + defaultModel.authorization + "?client_id=" + defaultModel.clientId + "&client_secret=" + defaultModel.clientSecret + "&response_type=code&redirect_uri=" + defaultModel.redirectUrl + "&TenantId=" + defaultModel.tenantId
                }
            if (isWithScopes) {
                Timber.e("Available Scopes : " + defaultModel.scopes)
                // Scopes are joined with spaces. Hosts on either of the two listed domains also
                // get one extra scope if it is not already there.
                if (defaultModel.scopes.isNotEmpty()) {
                    var listScopes: List<String> = defaultModel.scopes
                    if (defaultModel.ionHostUrl!!.contains("inforcloudsuite.com") || defaultModel.ionHostUrl!!.contains(
                            "inforgov.com"
                        )
                    ) {
                        if (!listScopes.contains("INFOR-IFS")) listScopes = listScopes + "INFOR-IFS"
                    }
                    url += "&scope=" + listScopes.joinToString(" ")
                } else if (defaultModel.authorizationVersion.toFloat() < 1.1f) {
                    url += "&scope=Infor-Mingle"
                }
            }
            // Adds a parameter asking the server to prompt for the sign-in provider again.
            if (defaultModel.ignoreRememberAuthProviderChoice) {
                url += "&AuthMode=Prompt"
            }
            redirectURL = defaultModel.redirectUrl!!
        }
        return url
    }

    /**
     * Returns true, which stops the WebView loading the URL, for any URL containing the redirect
     * followed by "?" or "/?". Any other URL returns false and loads normally.
     */
    private fun trackUrlForObtainingAccessCode(loadedUrl: String?, view: WebView?): Boolean {
        if (loadedUrl != null && (loadedUrl.contains("$redirectURL?") or loadedUrl.contains("$redirectURL/?"))) {
            if (loadedUrl.contains("$redirectURL?code=") or loadedUrl.contains("$redirectURL/?code=")) {
                val codeTagPosition = loadedUrl.indexOf("?code=", 0, false)
                if (codeTagPosition > -1) {
                    obtainAccessTokenFromAccessCode(loadedUrl, "?code=", codeTagPosition)
                }
            } else if (loadedUrl.contains("invalid_scope")) {
                // The fallback applies only while scopes are on and the server version is below
                // 1.1. It turns scopes off, rebuilds the URL, clears cookies and reloads in the
                // other WebView. Every other case reports "Invalid Scope".
                if (isWithScopes) {
                    val defaultModel = Repository.sharedPrefManger.defaultServerModel
                    if (defaultModel?.authorizationVersion!!.toFloat() < 1.1f) {
                        isWithScopes = false
                        bindData()
                        Helper.clearCookies()
                        performWebViewSettings()
                        return true
                    }
                }
                obtainErrorFromAccessCode("Invalid Scope")
            } else if (loadedUrl.contains("access_denied")) {
                // Hides the page and shows progress while the activity closes with the localized
                // denial message.
                view?.visibility = View.GONE
                binding.progressLayout?.visibility = View.VISIBLE
                obtainErrorFromAccessCode(resources.getString(R.string.access_denied))
            } else {
                // Prefers error_description over error, with underscores turned into spaces, so
                // "server_error" becomes "server error". A missing error parameter throws and
                // falls back to the generic message.
                try {
                    if (Uri.parse(loadedUrl).getQueryParameter("error_description") != null) {
                        obtainErrorFromAccessCode(
                            Uri.parse(loadedUrl).getQueryParameter("error_description")!!
                                .replace("_", " ")
                        )
                    } else {
                        obtainErrorFromAccessCode(
                            Uri.parse(loadedUrl).getQueryParameter("error")!!.replace("_", " ")
                        )
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    obtainErrorFromAccessCode(getString(R.string.msg_err_generic))
                }
            }
            return true
        }
        return false
    }

    /**
     * The code is added to this activity's own intent and returned as the result. s is the marker
     * whose length is skipped.
     */
    private fun obtainAccessTokenFromAccessCode(loadedUrl: String, s: String, codeTagPosition: Int) {
        val bundle = Bundle()
        accessTokenApiCalled = true
        binding.progressLayout.visibility = View.VISIBLE
        val accessCode = loadedUrl.substring(codeTagPosition + s.length, loadedUrl.length)
        bundle.putString(Constants.ACCESSCODE, accessCode)
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * Errors also return RESULT_OK, so the caller tells them apart by which extra key is present.
     */
    private fun obtainErrorFromAccessCode(error: String) {
        val bundle = Bundle()
        bundle.putString(Constants.ERRORCODE, error)
        intent.putExtras(bundle)
        setResult(RESULT_OK, intent)
        finish()
    }

    inner class SecurityWebClient(private val mContext: Context) :
        WebViewClient() {
        override fun onReceivedSslError(
            view: WebView,
            handler: SslErrorHandler,
            error: SslError
        ) {
            binding.progressLayout.visibility = View.GONE
            // Maps the primary SSL error to a message, using the invalid-certificate text for any
            // unlisted code.
            val errorMessage = when (error.primaryError) {
                SslError.SSL_NOTYETVALID -> mContext.getString(R.string.security_host_name_mismatch_with_cn)
                SslError.SSL_EXPIRED -> mContext.getString(R.string.security_expired_certificate)
                SslError.SSL_IDMISMATCH -> mContext.getString(R.string.security_host_name_mismatch_with_cn)
                SslError.SSL_UNTRUSTED -> mContext.getString(R.string.security_trusted_certificate)
                SslError.SSL_DATE_INVALID -> mContext.getString(R.string.security_invalid_certificate)
                SslError.SSL_INVALID -> mContext.getString(R.string.security_invalid_hostname)
                else -> mContext.getString(R.string.security_invalid_certificate)
            }
            val builder =
                AlertDialog.Builder(mContext, R.style.CustomDialogTheme)
            builder.setMessage(errorMessage)
            // Not cancelable, so the dialog closes only through one of its buttons.
            builder.setCancelable(false)
            builder.setPositiveButton(android.R.string.ok) { _, _ ->
                if (GoApplication.enableSSL) {
                    handler.cancel()
                    finish()
                }
            }
            // Cancels the handshake and closes the activity.
            builder.setNeutralButton(android.R.string.cancel) { _, _ ->
                handler.cancel()
                finish()
            }
            builder.create().show()
        }

        override fun onPageFinished(view: WebView, url: String?) {
            super.onPageFinished(view, url)
            binding.progressLayout?.visibility = if (accessTokenApiCalled) View.VISIBLE else View.GONE
            // Cookies for each finished URL are handed to preferences whenever the WebView has any
            // for it.
            val cookies = CookieManager.getInstance().getCookie(url)
            if (cookies != null) {
                saveCookies(cookies)
            }
        }

        /**
         * The tracker's result decides whether the WebView loads the URL itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            return trackUrlForObtainingAccessCode(url, view)
        }
    }

    /**
     * Stores the sign-in cookie string through the shared preferences manager.
     */
    private fun saveCookies(cookies: String) {
        Repository.sharedPrefManger.setOpLoginCookies(cookies)
    }
}
