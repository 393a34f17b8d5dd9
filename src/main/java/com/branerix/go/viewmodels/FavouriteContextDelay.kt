/*
 * Waits one second, then asks the view model to prepare the notification drill-back context.
 */
package com.branerix.go.viewmodels

import kotlinx.coroutines.delay

internal class FavouriteContextDelay(
    private val viewModel: ContentAppViewModel
) {
    suspend operator fun invoke() {
        delay(1000)
        viewModel.prepareNotificationDrillBackContext()
    }
}
