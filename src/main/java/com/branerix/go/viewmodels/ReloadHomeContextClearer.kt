/*
 * Delegates entirely to the view model, asking it to clear its navigations.
 */
package com.branerix.go.viewmodels

internal class ReloadHomeContextClearer(
    private val viewModel: ContentAppViewModel
) {
    suspend operator fun invoke() {
        viewModel.clearNavigations()
    }
}
