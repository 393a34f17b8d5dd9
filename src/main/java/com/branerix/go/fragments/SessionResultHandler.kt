/*
 * Handles a session call's result by first clearing the apps progress flag, then showing a toast,
 * doing nothing or logging out, depending on the status code.
 */
package com.branerix.go.fragments

import android.widget.Toast
import com.branerix.go.R
import com.branerix.go.repository.EventRepo
import com.branerix.go.utils.Utils

internal class SessionResultHandler(private val fragment: ContentAppFragment) : (Int?, String) -> Unit {
    override fun invoke(statusCode: Int?, errorMessage: String) {
        // Uses setValue, so this must run on the main thread.
        EventRepo.appsProgress.value = false
        when {
            // 1000 only shows the message; 1001 also posts true to tokenInit.
            statusCode != null && statusCode == 1000 -> {
                Toast.makeText(fragment.requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
            }
            statusCode != null && statusCode == 1001 -> {
                Toast.makeText(fragment.requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
                fragment.viewModel.tokenInit.postValue(true)
            }
            // -1 only clears the progress flag.
            statusCode != null && statusCode == -1 -> {
            }
            else -> {
                // Any other code, null included, shows the admin-termination message and logs the
                // user out.
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.session_terminated_by_admin),
                    Toast.LENGTH_LONG).show()
                Utils.logoutFromApp(fragment.requireActivity(), false, viewModel = fragment.mViewModel)
                // User Logout by Admin.
            }
        }
    }
}
