package com.branerix.go.authentication

import android.app.Activity
import android.content.Context

/**
 * The app's sign-in wrapper over MSAL for Intune MAM enrolment. No MSAL sign-in is made yet, so no
 * account is ever signed in: [user] stays null, a prompt ends in onCancel and MAM gets no token.
 */
object AuthManager {
    const val AUTHORITY = "https://login.microsoftonline.com/common"
    const val MSG_PROMPT_AUTO = 1
    const val MSG_PROMPT_ALWAYS = 2

    /** The signed-in account's user name; null while no account is signed in. */
    var user: String? = null
        private set

    private var clientId: String? = null
    private var loginHint: String? = null
    private var authority: String = AUTHORITY

    fun setConfigurationDetails(clientId: String, loginHint: String?, authority: String) {
        this.clientId = clientId
        this.loginHint = loginHint
        this.authority = authority
    }

    fun signInWithPrompt(activity: Activity, listener: AuthListener) {
        listener.onSigneInInitiated()
        listener.onCancel("No account could be signed in for $loginHint at $authority")
    }

    fun signOut(listener: AuthListener) {
        user = null
        listener.onSignedOut()
    }

    /** The token the Intune SDK asks for; null while no account is signed in. */
    fun getAccessTokenForMAM(context: Context, upn: String?, aadId: String?, resourceId: String?): String? = null
}
