/*
 * AuthManager calls onSigneInInitiated first, then one of onError, onCancel or onSignedIn, and
 * calls onSignedOut after sign-out.
 */
package com.branerix.go.authentication

import com.microsoft.identity.client.IAuthenticationResult

/**
 * Receives the outcome of the MSAL sign-in and sign-out that [AuthManager] runs for Intune MAM.
 */
interface AuthListener {
    fun onSignedIn()
    fun onSignedFailed(authenticationStatus: IAuthenticationResult)
    fun onError(e: Exception?)
    fun onError(error: String)
    fun onCancel(error: String)
    fun onSignedOut()
    fun onSigneInInitiated()
}
