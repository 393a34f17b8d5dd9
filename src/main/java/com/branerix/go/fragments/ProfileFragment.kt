package com.branerix.go.fragments

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.branerix.analytics.InforAnalytics
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.MainActivity
import com.branerix.go.authentication.AuthManager
import com.branerix.go.extensions.isValidClick
import com.branerix.go.extensions.openPermissionSettingDialog
import com.branerix.go.extensions.setVisibilityFromBool
import com.branerix.go.extensions.showErrorSnackBar
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import com.branerix.go.services.DeviceUnRegistrationWorker
import com.branerix.go.utils.Constants
import com.branerix.go.utils.PermissionUtil
import com.branerix.go.utils.Utils
import com.branerix.go.utils.cropper.CropImage
import com.branerix.go.utils.helpers.EndPointHelper
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.utils.helpers.ShortCutsHelper
import com.branerix.go.viewmodels.MainViewModel
import com.branerix.go.viewmodels.ProfileViewModel

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.Calendar

import timber.log.Timber

/**
 * View fields are nullable and filled by bindReferences; most accesses go through safe calls, so a
 * view id that is missing from the layout leaves that feature inert instead of throwing.
 */
class ProfileFragment : Fragment() {

    private var rootProfileView: View? = null
    var loggedInUserName: TextView? = null
    var loggedInUserTitle: TextView? = null
    private var textAvatarIcon: TextView? = null
    private var imageAvaterIcon: ImageView? = null
    private var layoutSignOut: LinearLayout? = null
    private var progressLayout: FrameLayout? = null
    private var profileLayout: FrameLayout? = null
    private var actualProfileLayout: LinearLayout? = null
    private var profileScrollContainer: ScrollView? = null

    private var textAppSettings: TextView? = null
    private var shareWithDevelopersSwitch: SwitchCompat? = null
    private var textAboutEnvironment: TextView? = null
    private var versionName: TextView? = null
    private var textPrivacyTerms: TextView? = null
    /**
     * Holds only READ_MEDIA_IMAGES. The permission launcher callback indexes this array by the
     * position of each result, so its order has to match the lists that askForPermissions sends.
     */
    private var permissionsStr =
        arrayOf(
            Manifest.permission.READ_MEDIA_IMAGES,
        )

    /**
     * Counts, for the latest launcher result, permissions that are still not held and for which no
     * rationale is to be shown; it is reset to zero at the start of every result.
     */
    private var permissionsCount = 0
    /**
     * Filled lazily from permissionsStr before the first request. The launcher callback replaces
     * it with only the permissions that still warrant a rationale, so a later askForPermissions
     * call sends that reduced list.
     */
    private var permissionsList: ArrayList<String>? = null

    private lateinit var viewModel: ProfileViewModel
    private lateinit var mViewModel: MainViewModel

    /**
     * Handed to AppSettingsFragment and also called by closeAppSettings on a back press. It
     * restores the profile content first, then slides the overlay down, and only when the
     * animation ends hides the overlay and pops the child entry, so the panel is removed
     * off-screen instead of vanishing mid-slide.
     */
    private val callBackListener: AppSettingsFragment.CallBackListener = object :
        AppSettingsFragment.CallBackListener {
        override fun onClose() {
            actualProfileLayout?.visibility = View.VISIBLE
            profileLayout?.let {
                val slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down)
                slideDown.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        profileLayout?.visibility = View.GONE
                        // POP_BACK_STACK_INCLUSIVE with the name "help" pops that entry itself as
                        // well; the count check skips the call when the child back stack is
                        // already empty.
                        if (childFragmentManager.backStackEntryCount > 0) {
                            childFragmentManager.popBackStack(
                                "help",
                                FragmentManager.POP_BACK_STACK_INCLUSIVE
                            )
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
                it.startAnimation(slideDown)
            }
        }
    }

    /**
     * Same close sequence as callBackListener, but handed to AboutEnvironmentFragment and called
     * by closeAboutEvnvironment. Both panels are added under the back stack name "help", so this
     * pop works the same way for either panel.
     */
    private val aboutCallBack: AboutEnvironmentFragment.CallBackListener = object :
        AboutEnvironmentFragment.CallBackListener {
        override fun onClose() {
            actualProfileLayout?.visibility = View.VISIBLE
            profileLayout?.let {
                val slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down)
                slideDown.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        profileLayout?.visibility = View.GONE
                        if (childFragmentManager.backStackEntryCount > 0) {
                            childFragmentManager.popBackStack(
                                "help",
                                FragmentManager.POP_BACK_STACK_INCLUSIVE
                            )
                        }
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
                it.startAnimation(slideDown)
            }
        }
    }

    /**
     * Inflates the layout, binds views and listeners, and creates both view models; viewModel must
     * be assigned here because onActivityCreated observes it immediately.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootProfileView = inflater.inflate(R.layout.user_profile, container, false)
        // Without this, onCreateOptionsMenu below is not called and the menu would not be cleared
        // while the profile shows.
        setHasOptionsMenu(true)
        bindReferences()
        InforAnalytics.trackPage(Constants.Analytics.Page.PROFILE.value, viewLifecycleOwner.lifecycle)
        // Both view models come from ViewModelProviders.of(this), so they are scoped to this
        // fragment, and mViewModel is not shared with the host activity's scope.
        viewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)
        mViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)

        // Registered with viewLifecycleOwner, so it is removed together with the view. While
        // enabled it consumes every back press, so back does not pop this fragment directly;
        // instead it posts closeUserProfile, and the observer in onActivityCreated closes
        // whichever panel profilePage says is open.
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Invalidating the menu lets the host rebuild the items that onCreateOptionsMenu
                // cleared.
                requireActivity().invalidateOptionsMenu()
                Timber.e("onBackPressDispatcher")
                EventRepo.closeUserProfile.postValue(true)
                Utils.hideKeyboard(activity!!)
            }
        })
        return rootProfileView!!
    }

    /**
     * Looks up every view in rootProfileView and wires the click and switch listeners, so it has
     * to run after inflation. The panel entries pass the same callback objects that
     * closeAppSettings and closeAboutEvnvironment call, so a back press and the panel's own close
     * run one identical sequence.
     */
    private fun bindReferences() {
        profileScrollContainer = rootProfileView?.findViewById(R.id.profileScrollContainer)
        loggedInUserName = rootProfileView?.findViewById(R.id.profileUserName)
        loggedInUserTitle = rootProfileView?.findViewById(R.id.loggedInUserTitle)
        layoutSignOut = rootProfileView?.findViewById(R.id.layoutSignout)
        versionName = rootProfileView?.findViewById(R.id.tvVersionName)
        textAvatarIcon = rootProfileView?.findViewById(R.id.txtAvatarIcon)
        imageAvaterIcon = rootProfileView?.findViewById(R.id.ivAvatar)
        progressLayout = rootProfileView?.findViewById(R.id.progressProfile)
        profileLayout  = rootProfileView?.findViewById(R.id.fl_profile)
        actualProfileLayout  = rootProfileView?.findViewById(R.id.ll_profile)
        shareWithDevelopersSwitch = rootProfileView?.findViewById(R.id.sBool)
        textAppSettings = rootProfileView?.findViewById(R.id.txtAppSettings)
        textPrivacyTerms = rootProfileView?.findViewById(R.id.txtPrivacyTerms)
        textAboutEnvironment = rootProfileView?.findViewById(R.id.txtAboutEnvironment)
        val year: Int = Calendar.getInstance().get(Calendar.YEAR)
        val copyMainString: String = resources.getString(R.string.copyright_infor_all_rights_reserved, year)
        val copyRight = rootProfileView?.findViewById<TextView>(R.id.profile_copyright)
        copyRight?.setText(copyMainString)


        // Sets profilePage to 1 so a back press routes to closeAppSettings, and passes the panel's
        // arguments through EventRepo.settingScreenArgs rather than fragment arguments. It then
        // adds AppSettingsFragment into fl_profile under the back stack name "help" and slides the
        // overlay up.
        textAppSettings?.setOnClickListener {
            if (it.isValidClick()) {
                EventRepo.profilePage.postValue(1)
                InforAnalytics.trackPageEvent(Constants.Analytics.Event.APP_SETTINGS.value)
                val appArgs = EventRepo.settingScreenArgs
                val bundle = Bundle()
                bundle.putBoolean("open_app_settings",true)
               bundle.putInt("dashBoard_position", 3)
                appArgs.postValue(bundle)

                val transaction =   childFragmentManager.beginTransaction()
                val appSettings =  AppSettingsFragment()
                appSettings.setCallBackListener(callBackListener)
                transaction.add(R.id.fl_profile,  appSettings)
                transaction.addToBackStack("help")
                transaction.commit()
                // The overlay is shown before it slides up, and the profile content is hidden only
                // when the slide ends, so both stay on screen during the animation; onClose
                // reverses this order.
                profileLayout?.visibility = View.VISIBLE
                profileLayout?.let {
                    val slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up)
                    slideUp.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            actualProfileLayout?.visibility = View.GONE
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                        }
                    })
                    it.startAnimation(slideUp)
                }
            }
        }

        // The saved state is applied before the listener is attached, so loading it does not fire
        // the listener or send analytics events.
        shareWithDevelopersSwitch?.isChecked =
            SharedPrefManger.getInstance(requireActivity()).isSharedWithDevelopers

        shareWithDevelopersSwitch?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                SharedPrefManger.getInstance(requireActivity()).isSharedWithDevelopers = true
                InforAnalytics.enableDataCollection()
            } else {
                // The opt-out event is tracked before disableDataCollection runs; swapping the two
                // calls would send the event with collection already turned off.
                SharedPrefManger.getInstance(requireActivity()).isSharedWithDevelopers = false
                InforAnalytics.trackPageEvent(Constants.Analytics.Event.OPT_OUT_ANALYTICS.value)
                InforAnalytics.disableDataCollection()
            }
        }

        // Both avatar views open the same permission-gated picture dialog.
        imageAvaterIcon?.setOnClickListener {
            checkGalleryPermissions()
        }

        textAvatarIcon?.setOnClickListener {
            checkGalleryPermissions()
        }

        // Offline sign-out goes through the same dialog and the same confirm path; only the
        // message resource differs.
        layoutSignOut?.findViewById<TextView>(R.id.actionSignOut)?.setOnClickListener {
            if (Utils.isNetworkAvailable()) {
                showLogoutAlert()
            } else {
                showLogoutAlert(R.string.msg_no_internet_force_log_off)
            }
        }

        // default to text avatar icon until logged in user photo loads
        textAvatarIcon?.visibility = View.VISIBLE
        imageAvaterIcon?.visibility = View.VISIBLE

        // Opens the privacy page in a Custom Tab styled by buildCustomTabsIntent instead of
        // leaving the app for a browser.
        textPrivacyTerms?.setOnClickListener {
            if (it.isValidClick()) {
                InforAnalytics.trackPageEvent(Constants.Analytics.Event.PRIVACY_POLICY.value)
                buildCustomTabsIntent()
                    .launchUrl(
                        requireActivity(),
                        Uri.parse(
                            "http://www.vendor.example/company/privacy/"
                        )
                    )
            }
        }

        // Mirrors the app settings entry, using profilePage 2 and aboutEnvironmentScreenArgs. Both
        // panels share the fl_profile container and the "help" back stack name.
        textAboutEnvironment?.setOnClickListener {
            if (it.isValidClick()) {
                EventRepo.profilePage.postValue(2)
                InforAnalytics.trackPageEvent(Constants.Analytics.Event.ABOUT_ENVIRONMENT.value)
                val appArgs = EventRepo.aboutEnvironmentScreenArgs
                val bundle = Bundle()
                bundle.putBoolean("open_about_environment",true)
                appArgs.postValue(bundle)
                val transaction =   childFragmentManager.beginTransaction()
                val aboutEnvironment =  AboutEnvironmentFragment()
                aboutEnvironment.setCallBackListener(aboutCallBack)
                transaction.add(R.id.fl_profile,  aboutEnvironment)
                transaction.addToBackStack("help")
                transaction.commit()
                profileLayout?.visibility = View.VISIBLE
                profileLayout?.let {
                    val slideUp = AnimationUtils.loadAnimation(context, R.anim.slide_up)
                    slideUp.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationStart(animation: Animation) {
                        }

                        override fun onAnimationEnd(animation: Animation) {
                            actualProfileLayout?.visibility = View.GONE
                        }

                        override fun onAnimationRepeat(animation: Animation) {
                        }
                    })
                    it.startAnimation(slideUp)
                }
            }
        }


    }

    /**
     * Gate in front of showPictureDialog. On Android 13+ it needs READ_MEDIA_IMAGES, although on
     * 14+ partial access through READ_MEDIA_VISUAL_USER_SELECTED is enough. If neither is held it
     * launches permissionsLauncher, whose callback reopens the dialog once nothing is left to ask.
     * Below Android 13 the dialog opens directly, and the storage check happens later in
     * checkStoragePermissions.
     */
    private fun checkGalleryPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (permissionsList == null) {
                permissionsList = ArrayList()
                permissionsList?.addAll(permissionsStr.toList())
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (Utils.hasPermission(requireActivity(), android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
                    showPictureDialog()
                    return
                }
            }
            if (!Utils.hasPermission(requireActivity(), android.Manifest.permission.READ_MEDIA_IMAGES)) {
                askForPermissions(permissionsList!!)
            } else {
                showPictureDialog()
            }
        } else {
            showPictureDialog()
        }
    }

    /**
     * Registers every observer on viewLifecycleOwner, so the observers end with the view rather
     * than the fragment. initData is called last, after all observers are in place.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.userDisplayName.observe(viewLifecycleOwner, {
            it?.let {
                Timber.e("Username $it")
                loggedInUserName?.text = it
            }
        })
        viewModel.usernameImage()

        viewModel.userTitle.observe(viewLifecycleOwner, {
            it?.let {
                // An empty title uses INVISIBLE rather than GONE, so the view keeps its space and
                // the layout does not shift.
                loggedInUserTitle?.visibility = if (it.isEmpty()) View.INVISIBLE else View.VISIBLE
                loggedInUserTitle?.text = it
            }
        })

        // Back presses arrive here. With profilePage 1 it closes app settings, with 2 it closes
        // about environment, and either way it first resets profilePage to 0; any other value does
        // nothing. postValue is deferred even on the main thread, so profilePage keeps its old
        // value until that post is processed.
        EventRepo.closeUserProfile.observe(viewLifecycleOwner, {
            if(it == true && EventRepo.profilePage.value == 1){
                EventRepo.profilePage.postValue(0)
                closeAppSettings()
                return@observe
            }
            if(it == true && EventRepo.profilePage.value == 2){
                EventRepo.profilePage.postValue(0)
                closeAboutEvnvironment()
                return@observe
            }
        })

        // The emitted value is a drawable resource id, which is resolved against the current
        // context.
        viewModel.avatarIconBackground.observe(viewLifecycleOwner, {
            it?.let {
                textAvatarIcon?.background = ContextCompat.getDrawable(requireContext(), it)
            }
        })
        // Switches to the text avatar and hides the image. getProfileImageWithGlide later sets the
        // image visible again but does not hide the text avatar.
        viewModel.avatarIconText.observe(viewLifecycleOwner, {
            it?.let {
                textAvatarIcon?.text = it
                imageAvaterIcon?.visibility = View.GONE
                textAvatarIcon?.visibility = View.VISIBLE
            }
        })

        viewModel.updateProfilePic.observe(viewLifecycleOwner, {
            it?.let {
                getProfileImageWithGlide()
            }
        })

        viewModel.versionNumber.observe(viewLifecycleOwner, {
            it?.let {
                versionName?.text = getString(R.string.version) + ": " + it
            }
        })

        viewModel.progressStatus.observe(viewLifecycleOwner, {
            progressLayout?.setVisibilityFromBool(it)
        })

        // On success, initData reloads the profile so the name, avatar and photo refresh; on
        // failure, only an error snackbar is shown on the root view.
        viewModel.profileUpdatedStatus.observe(viewLifecycleOwner, {
            it?.let { isSuccess ->
                if (isSuccess) {
                    viewModel.initData()
                } else {
                    rootProfileView?.let {
                        it.showErrorSnackBar(
                            getString(R.string.err_msg_upload_photo_failed)
                        )
                    }
                }
            }
        })
        // Only an explicit true refetches the profile; false and null both take the logging
        // branch.
        EventRepo.updateProfileOnVisible.observe(viewLifecycleOwner, {
            if(it == true){
                viewModel.getUserProfile()
            }else{
                Timber.d("Failed to retrieve the updated profile")
            }
        })
        viewModel.initData()
    }

    /**
     * Calling the listener directly makes a back press close the panel with the same animation and
     * back stack pop as the panel's own close.
     */
    private fun closeAboutEvnvironment() {
        aboutCallBack.onClose()
    }

    private fun closeAppSettings() {
        callBackListener.onClose()
    }

    /**
     * Show profile photo
     */
    private fun getProfileImageWithGlide() {
        // Uses one of two sources. With isOPEnv set, it loads from the API with an Authorization
        // header, signed with UpdatedDate. Otherwise it loads a CDN path from the stored user
        // details.
        Timber.d("Fetching Profile Photo")
        imageAvaterIcon?.visibility = View.VISIBLE

        val requestManager = Glide.with(requireContext())

        if (Repository.sharedPrefManger.isOPEnv) {
            val userDetails = Repository.sharedPrefManger.userDetailsLegacy
            val userStatus = userDetails?.optInt("Status")
            // A legacy Status of 2 skips the load entirely and leaves the avatar views as they
            // are. If userDetailsLegacy is null, optInt is never called and the status is null,
            // which is not 2, so the load proceeds.
            if (userStatus != 2) {
                val baseUrl = SharedPrefManger.getInstance(requireContext()).baseUrl
                val userGuid = SharedPrefManger.getInstance(requireContext()).userGuid
                val apiPath = EndPointHelper.userProfilePhotoEndPoint(userGuid!!)
                val glideUrl =
                    GlideUrl(
                        baseUrl + apiPath,
                        LazyHeaders.Builder().addHeader("Authorization", Helper.getAuthHeader())
                            .build()
                    )
                // The URL never changes between photo updates, so this signature is what separates
                // cache entries. A new UpdatedDate misses the cache and forces a fresh download;
                // an unchanged date reuses the cached image.
                val cacheKey =
                    Repository.sharedPrefManger.userDetailsLegacy?.optString("UpdatedDate") ?: ""
                val requestBuilder = requestManager.load(glideUrl)
                    .apply(RequestOptions().signature(ObjectKey(cacheKey)))
                requestBuilder.into(imageAvaterIcon!!)
            }
        } else {
            try {
                // Prefers cdnPathLarge4XImage. ifEmpty turns an empty string into null so the
                // elvis falls back to cdnPath; for example, a large path of "" and a cdnPath of
                // "a.jpg" loads "a.jpg". An empty userlist makes get(0) throw, and the catch below
                // logs that.
                val urlPath =
                    Repository.sharedPrefManger.userDetails?.response?.userlist?.get(0)
                        ?.profilePicture?.cdnPathLarge4XImage?.ifEmpty { null } ?: Repository.sharedPrefManger.userDetails?.response?.userlist?.get(
                        0
                    )
                        ?.profilePicture?.cdnPath
                Timber.d("Fetching Profile Photo: $urlPath")
                requestManager.load(urlPath).into(imageAvaterIcon!!)

                // When the host URL matches, a second Glide request loads the view model's byte
                // array into the same ImageView. Glide clears the earlier request on that view, so
                // the byte array image replaces the CDN one. A null server model or host URL
                // throws here, inside the try, so the CDN load that has already started stays in
                // place.
                if (Repository.sharedPrefManger.defaultServerModel!!.ionHostUrl!!.contains("govcloud.example"))
                {
                    Timber.d("Fetching Profile Photo on IGS ${viewModel.profilePictureByteArray}")
                    val profilePictureByteArray = viewModel.profilePictureByteArray
                    Timber.d("Fetching Profile Photo on IGS")
                    Glide.with(requireActivity())
                        .asBitmap()
                        .load(profilePictureByteArray)
                        .into(imageAvaterIcon!!)
                }
            } catch (e: Exception) {
                Timber.e("Fetching Profile Photo error: $e")
            }
        }
    }

    private fun getNoThumb(): RequestBuilder<Drawable>? {
        viewModel.usernameImage()
        return null
    }

    /**
     * log_off is the default message. The dialog is stored in EventRepo.commonAlertDialog so
     * onPause can dismiss it.
     */
    private fun showLogoutAlert(@StringRes msgResId: Int = R.string.log_off) {
        EventRepo.commonAlertDialog =
            AlertDialog.Builder(requireActivity(), R.style.CustomDialogTheme)
                .setTitle(getString(R.string.app_name))
                .setMessage(msgResId)
                .setPositiveButton(R.string.yes) { dialog, _ ->
                    dialog.cancel()
                    // Local flags, the view model session and the shortcuts are all cleared before
                    // the token is revoked. Device unregistration is queued with WorkManager, so
                    // it does not depend on this screen staying alive.
                    InforAnalytics.trackPageEvent(Constants.Analytics.Event.SIGN_OUT.value)
                    InforAnalytics.trackEvent(Constants.Analytics.AppEvents.APP_SIGN_OUT.value)

                    Repository.sharedPrefManger.isGuidedHelpShown = false
                    Repository.sharedPrefManger.isIDMUser = false
                    viewModel.signOut()
                    ShortCutsHelper(GoApplication.instance).removeAllShortCuts()
                    // Device unregistration is skipped on OP
                    if (!Repository.sharedPrefManger.isOPEnv) {
                        val myWorkRequest =
                            OneTimeWorkRequest.Builder(DeviceUnRegistrationWorker::class.java)
                                .build()
                        WorkManager.getInstance(requireContext()).enqueue(myWorkRequest)
                    }

                    // Revoke the access token, then log out
                    viewModel.progressStatus.value = true
                    // The activity is captured before the asynchronous revoke, because
                    // requireActivity throws once the fragment is detached, and that may already
                    // be the case when the callback runs.
                    val hostActivity = requireActivity()
                    Repository.revokeAccessToken {
                        // Setting LiveData.value is only allowed on the main thread, so this
                        // callback has to be delivered there.
                        viewModel.progressStatus.value = false

                        // True only when the device is MAM-enrolled, the unenroll-on-sign-out
                        // option is chosen and AuthManager still has a user. For example, an
                        // enrolled device with the option chosen but no user gives false.
                        val offlineInit =
                            Repository.sharedPrefManger.isMAMEnrolled &&
                                    Repository.sharedPrefManger.isUnEnrollOnSignOutOpted &&
                                    (AuthManager.user != null)
                        Utils.logoutFromApp(hostActivity, false, isMAMUnEnrolled = offlineInit, viewModel = mViewModel)
                    }
                }
                .setNeutralButton(R.string.no) { dialog, _ -> dialog.cancel() }
                .create()
        EventRepo.commonAlertDialog?.show()
    }

    /**
     * Tints the toolbar with the settings action bar color. The tab slides in from the right and,
     * on exit, uses the platform slide animations in the reverse direction.
     */
    private fun buildCustomTabsIntent(): CustomTabsIntent {
        val builder = CustomTabsIntent.Builder()
        builder.setToolbarColor(
            ContextCompat.getColor(
                requireActivity(),
                R.color.action_bar_settings
            )
        )
        builder.setStartAnimations(
            requireActivity(),
            R.anim.slide_in_right,
            R.anim.slide_out_left
        )
        builder.setExitAnimations(
            requireActivity(),
            android.R.anim.slide_in_left,
            android.R.anim.slide_out_right
        )
        return builder.build()
    }


    /**
     * Item index 0 is gallery, 1 is camera and 2 is cancel; cancel runs no branch and only
     * dismisses. Storing the dialog in commonAlertDialog replaces any dialog kept there before,
     * and lets onPause dismiss this one.
     */
    private fun showPictureDialog() {
        InforAnalytics.trackPageEvent(Constants.Analytics.Event.CHANGE_PROFILE_PIC.value)
        EventRepo.commonAlertDialog =
            AlertDialog.Builder(requireContext(), R.style.CustomDialogTheme)
                .setTitle(R.string.select_action_using)
                .setItems(
                    arrayOf<CharSequence>(
                        getString(R.string.gallery),
                        getString(R.string.camera),
                        getString(android.R.string.cancel)
                    ),
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            when (which) {
                                0 -> {
                                    checkStoragePermissions()
                                }
                                1 -> {
                                    checkCameraPermissions()
                                }
                            }
                            dialog?.dismiss()
                        }
                    })
                .create()
        EventRepo.commonAlertDialog?.show()
    }


    /**
     * Start capture image trigger
     */
    private fun checkCameraPermissions() {
        // The MDM block is checked first, so a blocked device never sees a permission prompt.
        // Request code 1001 matches the camera branch of onRequestPermissionsResult, which calls
        // dispatchTakePictureIntent on grant.
        if (Repository.sharedPrefManger.blockCameraAccess) {
            Utils.showErrorMessage(
                requireActivity(),
                requireView(),
                getString(R.string.err_mdm_block_camera)
            )
        } else {
            PermissionUtil.checkPermission(requireActivity(), Manifest.permission.CAMERA,
                onPermissionGranted = { dispatchTakePictureIntent() },
                onPermissionAsk = {
                    requestPermissions(
                        arrayOf(Manifest.permission.CAMERA), 1001
                    )
                },
                onPermissionDisabled = { activity?.let { it.openPermissionSettingDialog() } })
        }
    }


    /**
     * Image capture trigger
     */
    private fun dispatchTakePictureIntent() {
        // The block is checked again because this method is also reached from
        // onRequestPermissionsResult. If no activity resolves the intent, or the file cannot be
        // created, nothing happens.
        if (Repository.sharedPrefManger.blockCameraAccess) {
            Utils.showErrorMessage(
                requireActivity(),
                requireView(),
                getString(R.string.err_mdm_block_camera)
            )
        } else {
            Intent(MediaStore.ACTION_IMAGE_CAPTURE).also { takePictureIntent ->
                // Ensure that there's a camera activity to handle the intent
                takePictureIntent.resolveActivity(activity?.packageManager!!)?.also {
                    // Create the File where the photo should go
                    val photoFile: File? = try {
                        // The 1003 branch of onActivityResult crops the file at
                        // viewModel.currentPhotoPath, so that path has to name the file created
                        // here.
                        viewModel.createImageFile()
                    } catch (ex: IOException) {
                        // Error occurred while creating the File
                        null
                    }
                    // Continue only if the File was successfully created
                    photoFile?.also {
                        // FileProvider throws IllegalArgumentException unless this authority
                        // matches the provider declared for the app.
                        val photoURI: Uri = FileProvider.getUriForFile(
                            requireActivity(),
                            "com.branerix.go.fileprovider",
                            it
                        )
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                        // Request code 1003 routes the result to the camera branch of
                        // onActivityResult.
                        startActivityForResult(takePictureIntent, 1003)
                    }
                }
            }
        }
    }

    /**
     * Gallery path. On Android 13+ it runs the same READ_MEDIA checks as checkGalleryPermissions,
     * but a permission already held leads straight to the picker; a grant made through the
     * launcher reopens the picture dialog instead. Below 13 it requests WRITE_EXTERNAL_STORAGE
     * with request code 1002.
     */
    private fun checkStoragePermissions() {
        if (Repository.sharedPrefManger.blockPhotoLibAccess) {
            Utils.showErrorMessage(
                requireActivity(),
                requireView(),
                getString(R.string.err_mdm_block_photolib)
            )
        } else {
            if (permissionsList == null) {
                permissionsList = ArrayList()
                permissionsList?.addAll(permissionsStr.toList())
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    if (Utils.hasPermission(requireActivity(), android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)) {
                        dispatchSelectPictureIntent()
                        return
                    }
                }
                if (!Utils.hasPermission(requireActivity(), android.Manifest.permission.READ_MEDIA_IMAGES)) {
                    askForPermissions(permissionsList!!)
                } else {
                    dispatchSelectPictureIntent()
                }
            } else {
                PermissionUtil.checkPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    onPermissionGranted = { dispatchSelectPictureIntent() },
                    onPermissionAsk = {
                        requestPermissions(
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1002
                        )
                    },
                    onPermissionDisabled = { activity?.let { it.openPermissionSettingDialog() } })
            }
        }
    }



    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the fragment is created. For each result, it re-adds permissions that warrant a rationale to
     * permissionsList and counts the others that are still not held. Rationale permissions are
     * then asked again; otherwise, on Android 13+ the remaining refusals show an alert; with no
     * refusals the picture dialog reopens.
     */
    private val permissionsLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result: Map<String, @JvmSuppressWildcards Boolean> ->
        val results: Map<String, Boolean> = result
        val permissionsGrantListDeviceLocation: List<Boolean> = ArrayList<Boolean>(results.values)
        permissionsList = ArrayList()
        permissionsCount = 0
        // Worked case: READ_MEDIA_IMAGES is denied once, so a rationale is due, the list becomes
        // [READ_MEDIA_IMAGES] and it is requested again. If it is granted, the rationale check is
        // false and the permission is held, so nothing is counted and the dialog opens.
        for (i in 0 until permissionsGrantListDeviceLocation.size) {
            // Partial photo access already granted on Android 14+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
                ContextCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) == PackageManager.PERMISSION_GRANTED) {
                // This check does not depend on i, so with partial access every entry is skipped,
                // the list stays empty, the count stays 0, and the final branch opens the picture
                // dialog.
                continue
            }
            if (shouldShowRequestPermissionRationale(permissionsStr[i])) {
                permissionsList?.add(permissionsStr[i])
            } else if (!Utils.hasPermission(requireActivity(), permissionsStr[i])) {
                permissionsCount++
            }
        }
        if (permissionsList!!.size > 0) {
            askForPermissions(permissionsList!!)
        } else if (permissionsCount > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Utils.showPermissionAlert(requireActivity()) {
                    askForPermissions(permissionsList!!)
                }
            }
        } else {
            showPictureDialog()
        }
    }

    /**
     * Converts the list to an array for the launcher; an empty list launches nothing and only
     * shows a toast.
     */
    private fun askForPermissions(permissionsList: ArrayList<String>) {
        val permissions = permissionsList.toTypedArray()
        if (permissions.isNotEmpty()) {
            permissionsLauncher.launch(permissions)
        } else {
            Toast.makeText(requireActivity(), "Please grant permissions", Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Image select trigger
     */
    private fun dispatchSelectPictureIntent() {
        // The block is checked again because this method is also reached from the 1002 permission
        // result. Request code 131 sends the picked image to the cropper in onActivityResult.
        if (Repository.sharedPrefManger.blockPhotoLibAccess) {
            Utils.showErrorMessage(
                requireActivity(),
                requireView(),
                getString(R.string.err_mdm_block_photolib)
            )
        } else {
            val i = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            startActivityForResult(i, 131)
        }
    }

    private fun openSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", activity?.packageName, null)
        intent.data = uri
        startActivityForResult(intent, 101)
    }


    /**
     * Handles only the results of requestPermissions calls: 1001 for camera and 1002 for storage
     * below Android 13. The Android 13+ media request goes through permissionsLauncher instead.
     * Empty grantResults means the request was cancelled, and nothing happens.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            1000 -> {
                // If request is cancelled, the result arrays are empty.
                Timber.d(grantResults.toString())
                if (grantResults.isNotEmpty() && grantResults.size == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                ) {
                    dispatchTakePictureIntent()
                }
            }

            // camera permission
            1001 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePictureIntent()
                }
            }

            // photo library permission
            1002 -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchSelectPictureIntent()
                }
            }
        }
    }


    /**
     * Handles the capture flow in three stages. A picker result (131) or a camera result (1003)
     * starts CropImage with this fragment as the result target. The cropper's result (203) then
     * goes to viewModel.uploadFile, whose outcome comes back through profileUpdatedStatus.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Open gallery and pick image
            131 -> {
                // A pick that returns no Intent is ignored; the picked content URI is passed to
                // the cropper unchanged.
                if (data != null) {
                    val contentURI = data.data
                    CropImage.activity(contentURI).start(requireContext(), this)
                }
            }

            // capture photo from camera
            1003 -> {
                // A camera using EXTRA_OUTPUT writes to the given file rather than returning the
                // image in the Intent, so the path is read from the view model.
                if (resultCode == Activity.RESULT_OK) {
                    val photoPath = viewModel.currentPhotoPath
                    CropImage.activity(File(photoPath).toUri()).start(requireContext(), this)
                }
            }

            //Image cropping
            203 -> {
                val result = CropImage.getActivityResult(data)
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        val resultUri: Uri = result.uri
                        viewModel.uploadFile(resultUri)
                    }
                    204 -> {
                        val error: Exception = result.error
                        error.printStackTrace()
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears every item added by earlier onCreateOptionsMenu calls, so the host's actions are
        // hidden while the profile shows.
        menu.clear()
    }

    /**
     * Dismisses whatever dialog is stored in commonAlertDialog, whether the logout dialog, the
     * picture dialog or one stored elsewhere, so it does not remain open over a paused screen.
     */
    override fun onPause() {
        (activity as? MainActivity)?.closeGuidedHelpDialog()
        EventRepo.commonAlertDialog?.dismiss()
        super.onPause()
    }

    companion object {

        /**
         * Takes no arguments; panel state and screen arguments travel through EventRepo instead.
         */
        fun newInstance() = ProfileFragment()
    }

}
