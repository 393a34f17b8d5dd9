/*
 * Screen showing the current server settings: host address, tenant id and API version, read from
 * stored preferences, with the version fetched through Repository when none is stored. Back
 * presses post a close flag on EventRepo instead of popping the fragment. Errors posted to
 * EventRepo appear as snackbars, and each resume may send the user to the MFA prompt. The view
 * model is created in onAttach, the views are bound and filled in onCreateView, and observers are
 * added once the activity is created.
 */
package com.branerix.go.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.activities.authentication.MFAuthenticationActivity
import com.branerix.go.extensions.showErrorSnackBar
import com.branerix.go.extensions.toggleScreenCapture
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.viewmodels.MainViewModel

import timber.log.Timber

class AboutEnvironmentFragment : Fragment() {

    companion object {
        @JvmStatic
        fun newInstance() = AboutEnvironmentFragment()
    }

    var rootView: View? = null
    lateinit var mViewModel: MainViewModel
    /**
     * lateinit: reading it before setCallBackListener has been called throws.
     */
    private lateinit var callBackListener: CallBackListener

    private var etIONApiHostAddress: EditText? = null
    private var etTenantID: EditText? = null
    private var etVersionNum: EditText? = null
    private var layoutIONApiHostAddress: LinearLayout? = null

    fun setCallBackListener(callBackListener: CallBackListener) {
        this.callBackListener = callBackListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (activity as? MainActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as? MainActivity)?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // This callback is enabled from creation and tied to the fragment's lifecycle, so
                // while the fragment is started it replaces the default back handling. The close
                // request is a Bundle flag posted for an observer elsewhere.
                override fun handleOnBackPressed() {
                    EventRepo.aboutEnvironmentScreenArgs.postValue(Bundle().apply {
                        putBoolean("close_about_environment", true)
                    })

                }
            })
    }

    override fun onAttach(context: Context) {
        // Scoped to this fragment, so the view model lives as long as the fragment rather than the
        // activity. It is obtained before super.onAttach, so it is ready for the logout path in
        // getAccessToken.
        mViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.activity_about_environment, container, false)
        setHasOptionsMenu(true)
        bindViews()
        loadData()
        return rootView
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing the menu after the default handling hides the activity's options while this
        // screen is shown.
        menu.clear()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers use the fragment itself, not its view, as lifecycle owner, so they stay
        // registered until the fragment is destroyed.
        addObservers()
    }

    private fun bindViews() {
        etIONApiHostAddress = rootView?.findViewById(R.id.eMIONApiHostAddress)
        etTenantID = rootView?.findViewById(R.id.editTenantID)
        etVersionNum = rootView?.findViewById(R.id.editVersion)
        layoutIONApiHostAddress = rootView?.findViewById(R.id.layoutIONApiHostAddress)
    }

    private fun addObservers() {
        EventRepo.errorMessage.observe(this, Observer {
            layoutIONApiHostAddress?.showErrorSnackBar(it)
        })
        EventRepo.errorMessageResource.observe(this, Observer {
            layoutIONApiHostAddress?.showErrorSnackBar(getString(it))
        })
    }

    private fun getAccessToken() {
        Timber.d("Refresh Token call")
        // After a token refresh succeeds, the version is fetched again. On failure, code 1000
        // shows the returned message and -1 does nothing. Any other code shows the
        // session-terminated toast and logs out.
        Repository.getAccessTokenFromRefreshToken(
            this@AboutEnvironmentFragment,
            {
                getVersionNumber()
            },
            { errorCode, errorMsg ->
                when {
                    errorCode == 1000 -> {
                        Toast.makeText(requireContext(), errorMsg, Toast.LENGTH_SHORT).show()
                    }
                    // -1 keeps the session open
                    errorCode != -1 -> {

                        Toast.makeText(
                            requireContext(),
                            getString(R.string.session_terminated_by_admin),
                            Toast.LENGTH_LONG
                        ).show()
                        Utils.logoutFromApp(requireContext() as Activity, false, viewModel = mViewModel)
                    }
                }
            }
        )
    }

    private fun loadData() {
        etIONApiHostAddress?.setText(Repository.sharedPrefManger.defaultServerModel?.ionHostUrl)
        etTenantID?.setText(Repository.sharedPrefManger.defaultServerModel?.tenantId)
        val ionApiVersion = Repository.sharedPrefManger.ionApiVersion
        // The network lookup runs when no version is stored or the version field is missing; a
        // non-null response then fills the field.
        if (ionApiVersion != null && etVersionNum != null) {
            etVersionNum?.setText(ionApiVersion)
        } else {
            getVersionNumber()
        }
    }

    private fun getVersionNumber() {
        Repository.getVersionCode(
            { response ->
                if (null != response) {
                    etVersionNum?.setText(response)
                }
            })
    }

    override fun onResume() {
        super.onResume()
        requireActivity().toggleScreenCapture()
        // The MFA screen opens only when all of these hold: isMAMEnrolled is false, needLockAuth
        // is set, saveAppStatus is unset, the MFA session has timed out and the security prompt is
        // enabled. Clearing needLockAuth and setting saveAppStatus afterwards makes this check
        // fail on later resumes until other code changes those flags.
        if (!SharedPrefManger.getInstance(requireContext()).isMAMEnrolled && GoApplication.needLockAuth &&
            !GoApplication.saveAppStatus && Helper.isMFASessionTimedOut() && Repository.sharedPrefManger
                .isSecurityPromptEnabled
        ) {
            requireActivity().startActivity(Intent(requireContext(), MFAuthenticationActivity::class.java))
            GoApplication.langSetting = false
            GoApplication.needLockAuth = false
            GoApplication.saveAppStatus = true
        }
    }

    /**
     * Listener contract with a single onClose callback, supplied through setCallBackListener.
     */
    interface CallBackListener {
        fun onClose()
    }
}
