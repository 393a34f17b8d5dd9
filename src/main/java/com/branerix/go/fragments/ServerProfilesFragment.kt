/*
 * Shows the server profiles held in EventRepo.serverProfilesFromEmail as a bottom-sheet list and
 * writes the checked ones into the stored server settings in Repository.sharedPrefManger. When the
 * view is created, the first email profile is stored at once if it is checked, then the list is
 * shown with one row per tenantId through the adapter held by the ViewModel. Continue stores every
 * checked profile, closes the sheet, logs an analytics event and posts true to
 * EventRepo.actionContinueLogin. Close only clears GoApplication.isFromGmailLogin and dismisses.
 */
package com.branerix.go.fragments

import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.branerix.analytics.InforAnalytics
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.utils.Constants
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.viewmodels.ServerSettingsViewModel
import timber.log.Timber

class ServerProfilesFragment : BottomSheetDialogFragment() {

    private lateinit var mCloseSheet: ImageView
    private var rootProfileView: View? = null
    private var mBtnContinue: Button? = null
    private var serverRecyclerView: RecyclerView? = null
    private lateinit var viewModel: ServerSettingsViewModel

    /**
     * The BottomSheetDialog style is applied here because setStyle has to run before the dialog
     * itself is created, which happens after onCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.BottomSheetDialog
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initViews runs right after inflation because every view lookup in it reads
        // rootProfileView, which is null until this line.
        rootProfileView = inflater.inflate(R.layout.fragment_server_settings_list, container, false)
        initViews()
        addObservers()
        return rootProfileView
    }

    private fun initViews() {
        // The ViewModel is scoped to this fragment and survives configuration changes, so its
        // adapter can outlive the view; setServerListAdapter clears it before filling it for that
        // reason.
        viewModel = ViewModelProviders.of(this).get(ServerSettingsViewModel::class.java)
        mCloseSheet = rootProfileView?.findViewById<View>(R.id.closeSheet) as ImageView
        mCloseSheet.setOnClickListener {
            // Closing stores nothing and posts no continue event; it only resets the Gmail-login
            // flag.
            GoApplication.isFromGmailLogin = false
            dialog?.dismiss()
        }

        mBtnContinue = rootProfileView?.findViewById(R.id.buttonContinue)
        mBtnContinue?.setOnClickListener {
            // Profiles are stored before the sheet is dismissed and before actionContinueLogin is
            // posted, so the store call has finished when the event goes out.
            addSelectedServerProfileToSharedPreferencesOnClickContinue()
            dismiss()
            InforAnalytics.trackPageEvent(Constants.Analytics.Event.CONTINUE.value)
            EventRepo.actionContinueLogin.postValue(true)
        }

        addFirstProfileByDefaultToServerList()
        setServerListAdapter()
        InforAnalytics.trackPage(Constants.Analytics.Page.SERVER_PROFILE_LIST.value, lifecycle)
    }

    /**
     * Stores only the first email profile, and only when the list is non-null, non-empty and that
     * profile is checked; any other case leaves the stored list unchanged.
     */
    private fun addFirstProfileByDefaultToServerList() {
        if (EventRepo.serverProfilesFromEmail.value != null) {
            // Store the first email profile if it is checked, replacing a matching stored tenant
            if (EventRepo.serverProfilesFromEmail.value!!.size > 0
                && EventRepo.serverProfilesFromEmail.value!![0].isChecked
            ) {
                val existingIndex = Helper.isTenantExists(
                    Repository.sharedPrefManger.serverSettingsArray,
                    EventRepo.serverProfilesFromEmail.value!![0]
                )
                if (existingIndex != -1) {
                    var positionIndex = 0 // position in the array against which we need to remove
                    // Finds the stored entry equal in clientId, environmentVar and tenantId;
                    // stored entries scanned before the match must have those three fields
                    // non-null, as they are dereferenced with !!.
                    for (i in Repository.sharedPrefManger.serverSettingsArray) {
                        if (i.clientId!! == EventRepo.serverProfilesFromEmail.value!![0].clientId
                            && i.environmentVar!! == EventRepo.serverProfilesFromEmail.value!![0].environmentVar
                            && i.tenantId!! == EventRepo.serverProfilesFromEmail.value!![0].tenantId
                        ) {
                            break
                        }
                        positionIndex += 1 // increment the position index for the item which exist from the list
                    }
                    // The matched stored entry is removed before the email profile is added, and
                    // addServerSettingsModel receives the index isTenantExists returned rather
                    // than positionIndex.
                    Repository.sharedPrefManger.serverSettingsArray.removeAt(positionIndex)
                    Repository.sharedPrefManger.addServerSettingsModel(
                        EventRepo.serverProfilesFromEmail.value!![0],
                        existingIndex,
                        true
                    )
                } else {
                    // No stored tenant matched, so the profile is added with a null index.
                    Repository.sharedPrefManger.addServerSettingsModel(
                        EventRepo.serverProfilesFromEmail.value!![0], null, true
                    )
                }
            }
        }
    }

    /**
     * Builds a merged copy of the stored list and writes the whole copy back as Gson JSON. Each
     * checked email profile unchecks every entry of the copy before checking or appending itself,
     * so the last checked profile in list order ends up checked. Example: stored [S], email [A
     * checked, B checked], neither stored: A is appended checked, then B unchecks S and A and is
     * appended, giving [S, A, B] with only B checked.
     */
    private fun addEmailServerProfileToSharedPreferences() {
        if (EventRepo.serverProfilesFromEmail.value != null) {
            if (EventRepo.serverProfilesFromEmail.value!!.size > 0) {
                // Models that came from email
                val serverSetList = ArrayList<ServerSettingModel>()

                // Shared pref array which is accessible from all over the app
                val sharedArray = ArrayList<ServerSettingModel>()
                // Entries are appended to this copy, so serverSettingsArray stays as it was until
                // the final write.
                sharedArray.addAll(Repository.sharedPrefManger.serverSettingsArray) // initialize the shared pref array

                // fill the server settings array from email
                serverSetList.addAll(EventRepo.serverProfilesFromEmail.value!!)

                // We will add models from email to shared pref
                if (serverSetList.isNotEmpty()) {
                    serverSetList.forEach {
                        if (it.isChecked) { // Checked item from email

                            val existingIndex = Helper.isTenantExists(sharedArray, it)
                            if (existingIndex == -1) {

                                // No match found in shared pref array --> just add the selected model
                                Repository.sharedPrefManger.unCheckAllModels()
                                sharedArray.forEach { eachModel ->
                                    eachModel.isChecked = false
                                }
                                sharedArray.add(it)
                            } else {

                                // Match found in shared pref array --> check the existing model
                                Repository.sharedPrefManger.unCheckAllModels()
                                sharedArray.forEach { eachModel ->
                                    eachModel.isChecked = false
                                }
                                // existingIndex indexes sharedArray, which starts as a copy of the
                                // stored list in the same order.
                                sharedArray[existingIndex].isChecked = true
                            }
                        } else {
                            // serverSetList holds the same objects as the LiveData list, so
                            // setting isChecked here, and the unchecking of appended entries
                            // above, also changes the email profiles themselves.
                            it.isChecked = false
                        }
                    }
                }

                Timber.e("Size" + serverSetList.size)
                Timber.e("Size" + sharedArray.size)
                // finally pushing the shared array, including the email server settings, into shared pref
                Repository.sharedPrefManger.setServerSettingsArray(Gson().toJson(sharedArray))
            }
        }
    }

    /**
     * For every checked email profile, in list order, repeats the replace-or-add step used for the
     * first profile, so the first profile, stored once when the view was created, goes through it
     * again. Unchecked profiles are never removed from the stored list.
     */
    private fun addSelectedServerProfileToSharedPreferencesOnClickContinue() {
        if (EventRepo.serverProfilesFromEmail.value != null) {
            if (EventRepo.serverProfilesFromEmail.value!!.size > 0) {
                for (i in 0 until EventRepo.serverProfilesFromEmail.value!!.size) {       //Addition of the checked items to the stored list

                    if (EventRepo.serverProfilesFromEmail.value!![i].isChecked) {
                        val existingIndex = Helper.isTenantExists(
                            Repository.sharedPrefManger.serverSettingsArray,
                            EventRepo.serverProfilesFromEmail.value!![i]
                        )

                        if (existingIndex != -1) {
                            var positionIndex = 0 // position in the array against which we need to remove
                            // Same three-field match as in addFirstProfileByDefaultToServerList,
                            // with the same rule that the stored fields before the match must be
                            // non-null.
                            for (j in Repository.sharedPrefManger.serverSettingsArray) {
                                if (j.clientId!! == EventRepo.serverProfilesFromEmail.value!![i].clientId
                                    && j.environmentVar!! == EventRepo.serverProfilesFromEmail.value!![i].environmentVar
                                    && j.tenantId!! == EventRepo.serverProfilesFromEmail.value!![i].tenantId
                                ) {
                                    break
                                }
                                positionIndex += 1 // increment the position index for the item which exist from the list
                            }
                            Repository.sharedPrefManger.serverSettingsArray.removeAt(positionIndex)
                            Repository.sharedPrefManger.addServerSettingsModel(
                                EventRepo.serverProfilesFromEmail.value!![i],
                                existingIndex,
                                true
                            )
                        } else {
                            Repository.sharedPrefManger.addServerSettingsModel(
                                EventRepo.serverProfilesFromEmail.value!![i], null, true
                            )
                        }
                    }

                }
            }
        }
    }

    private fun setServerListAdapter() {
        serverRecyclerView = rootProfileView?.findViewById(R.id.serverSettingsList)
        serverRecyclerView?.layoutManager = LinearLayoutManager(requireActivity())
        serverRecyclerView?.itemAnimator = DefaultItemAnimator()
        setItemDecoration()

        // The email list must be non-null here, as !! throws otherwise. distinctBy keeps the first
        // profile for each tenantId: [A(t1), B(t2), C(t1)] shows only A and B.
        val myNewList = EventRepo.serverProfilesFromEmail.value!!.toList()
        val filteredPlans = myNewList.distinctBy { it.tenantId }

        // Clearing first keeps the ViewModel-held adapter from showing rows twice when the view is
        // created again.
        viewModel.serverSettingFragmentAdapter.clear()
        viewModel.serverSettingFragmentAdapter.addAll(filteredPlans)
        serverRecyclerView?.adapter = viewModel.serverSettingFragmentAdapter
    }


    private fun addObservers() {
    }

    /**
     * Uses the theme's listDivider drawable, inset on the left by divider_margin and not at all on
     * the right, as the line between rows.
     */
    private fun setItemDecoration() {
        val attrs = intArrayOf(android.R.attr.listDivider)
        val ta = requireActivity().obtainStyledAttributes(attrs)
        val divider = ta.getDrawable(0)
        val insetLeft = resources.getDimensionPixelSize(R.dimen.divider_margin)
        val insetRight = 0
        val insetDivider = InsetDrawable(
            divider, insetLeft, 0, insetRight, 0
        )
        // The TypedArray is recycled only after the drawable has been read from it.
        ta.recycle()


        val itemDecoration =
            DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL)
        itemDecoration.setDrawable(insetDivider)
        serverRecyclerView?.addItemDecoration(itemDecoration)
    }
}
