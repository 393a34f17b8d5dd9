/*
 * Holds the sign-in configuration and the signed-in user name as process-wide state in a single
 * object. Until setConfigurationDetails runs, clientId and loginHint stay null and authority keeps
 * its default. signInWithPrompt passes them to the sign-in call. A thrown exception goes to
 * onError and a null result to onCancel. A result sets user, reports onSignedIn and then registers
 * the account with the MAM enrolment manager. getAccessTokenForMAM asks silently for a token
 * scoped as resourceId plus "/.default"; for example, resourceId "R" gives "R/.default".
 */
package com.branerix.go.authentication

import android.app.Activity
import android.content.Context
import com.microsoft.intune.mam.client.app.MAMComponents
import com.microsoft.intune.mam.policy.MAMEnrollmentManager
import stubs.msal.MicrosoftSignIn

/**
 * The app's sign-in wrapper over MSAL for Intune MAM enrolment: signs in the enrolment account with Microsoft
 * (stubs.msal.MicrosoftSignIn stands in for MSAL's sign-in service), registers it with the Intune SDK for enrolment,
 * whose result comes back as a MAM enrolment notification, and gives the SDK that account's tokens.
 */
object AuthManager {
    const val AUTHORITY = "https://login.microsoftonline.com/common"
    const val MSG_PROMPT_AUTO = 1
    const val MSG_PROMPT_ALWAYS = 2
    private val MAM_SCOPES = arrayOf("https://msmamservice.api.application/.default")

    /** The signed-in account's user name; null while no account is signed in. */
    var user: String? = null
        private set

    private var clientId: String? = null
    private var loginHint: String? = null
    /**
     * Starts at the default authority and is replaced on each setConfigurationDetails.
     */
    private var authority: String = AUTHORITY

    fun setConfigurationDetails(clientId: String, loginHint: String?, authority: String) {
        this.clientId = clientId
        this.loginHint = loginHint
        this.authority = authority
    }

    fun signInWithPrompt(activity: Activity, listener: AuthListener) {
        listener.onSigneInInitiated()
        val result = try {
            MicrosoftSignIn.signIn(activity, clientId, authority, loginHint, MAM_SCOPES)
        } catch (e: Exception) {
            listener.onError(e)
            return
        }
        if (result == null) {
            listener.onCancel("No account was signed in at $authority")
            return
        }
        // user is set before onSignedIn, so the listener can read it there. Registration follows
        // the callback and is skipped when MAMComponents returns no enrolment manager.
        user = result.account.username
        listener.onSignedIn()
        MAMComponents.get(MAMEnrollmentManager::class.java)
            ?.registerAccountForMAM(result.account.username, result.account.id, result.tenantId, authority)
    }

    /**
     * Clears user and reports onSignedOut once the sign-out call returns; if that call throws,
     * neither happens.
     */
    fun signOut(listener: AuthListener) {
        MicrosoftSignIn.signOut()
        user = null
        listener.onSignedOut()
    }

    /** The token the Intune SDK asks for; null unless that account is the one signed in. */
    fun getAccessTokenForMAM(context: Context, upn: String?, aadId: String?, resourceId: String?): String? =
        MicrosoftSignIn.acquireTokenSilent(upn, "$resourceId/.default")?.accessToken
}
