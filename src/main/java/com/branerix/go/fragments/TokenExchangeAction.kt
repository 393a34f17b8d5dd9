/*
 * Ignores the JSON string it is given, logs the token-exchange analytics event, then starts the
 * view model's token exchange.
 */
package com.branerix.go.fragments

import com.branerix.analytics.InforAnalytics
import com.branerix.go.utils.Constants

internal class TokenExchangeAction(private val fragment: ContentAppFragment) : (String) -> Unit {
    override fun invoke(jsonString: String) {
        InforAnalytics.trackEvent(Constants.Analytics.AppEvents.TOKEN_EXCHANGE.value)
        fragment.viewModel.initTokenExchange()
    }
}
