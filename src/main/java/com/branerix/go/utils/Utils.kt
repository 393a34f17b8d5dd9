/*
 * Gathers app-wide helpers on one singleton: cropping a face out of a bitmap, parsing query
 * strings and UTC timestamps, applying night-mode settings, showing dialogs and snackbars,
 * checking permissions, packages and connectivity, and signing the user out. Most helpers are
 * independent calls with no order between them. Shared state lives in Repository.sharedPrefManger,
 * EventRepo and GoApplication, which the logout and device-management helpers write and other
 * screens read. detectFaces keeps its results in fields of this object, so each call replaces the
 * previous results. The date helpers read UTC text and return local text or millis, with null when
 * parsing fails.
 */
package com.branerix.go.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.FaceDetector
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat

import com.google.android.material.snackbar.Snackbar
import com.branerix.analytics.InforAnalytics
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.activities.LoginActivity
import com.branerix.go.models.HomeModel
import com.branerix.go.models.ModelItem
import com.branerix.go.repository.EventRepo
import com.branerix.go.repository.Repository
import com.branerix.go.utils.helpers.Helper
import com.branerix.go.viewmodels.MainViewModel
import com.branerix.idm.helpers.SharedPrefIDMManager
import com.microsoft.intune.mam.client.app.MAMComponents
import com.microsoft.intune.mam.client.content.pm.MAMPackageManagement
import com.microsoft.intune.mam.policy.MAMEnrollmentManager

import java.net.URLDecoder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

import org.apache.commons.lang3.CharEncoding

import timber.log.Timber

/**
 * Holds no state apart from the three face-detection fields below, which every detectFaces call
 * shares.
 */
object Utils {
    /**
     * Crops collected by detectFaces. They are cleared at the start of each call, so they only
     * hold the latest image's results.
     */
    private val extractedFaces = ArrayList<Bitmap>()
    /**
     * One "x,y,2e,3e,IMGPNG" entry per crop, where e is the eye distance. It is cleared together
     * with extractedFaces.
     */
    private val imageDimensions = ArrayList<String>()
    /**
     * Holds the last crop or the fallback input bitmap. detectFaces returns this value.
     */
    private var croppedBitmap: Bitmap? = null

    /**
     * Finds at most one face and returns a square crop around it. If no face is found or the crop
     * fails, it returns the input bitmap.
     */
    fun detectFaces(imageBitmap: Bitmap): Bitmap? {
        extractedFaces.clear()
        imageDimensions.clear()
        val width = imageBitmap.width
        val height = imageBitmap.height
        val maxNoOfFaces = 1
        // The detector only accepts RGB_565 bitmaps. That is why the input is drawn with dithering
        // into bitmap565 before findFaces runs.
        val detector = FaceDetector(width, height, maxNoOfFaces)
        val faces = arrayOfNulls<FaceDetector.Face>(maxNoOfFaces)
        val bitmap565 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
        val ditherPaint = Paint()
        val drawPaint = Paint()
        ditherPaint.isDither = true
        drawPaint.color = Color.GREEN
        drawPaint.style = Paint.Style.STROKE
        drawPaint.strokeWidth = 3f
        val canvas = Canvas()
        canvas.setBitmap(bitmap565)
        canvas.drawBitmap(imageBitmap, 0f, 0f, ditherPaint)
        // Returns how many entries of faces were filled. With maxNoOfFaces at 1, the value is 0 or
        // 1.
        val facesFound = detector.findFaces(bitmap565, faces)
        val midPoint = PointF()
        if (facesFound > 0) {
            for (index in 0 until facesFound) {
                // getMidPoint writes the point between the eyes into the reused midPoint object.
                faces[index]!!.getMidPoint(midPoint)
                val eyeDistance: Float = faces[index]!!.eyesDistance()
                try {
                    canvas.drawRect(
                        midPoint.x - eyeDistance * 2,
                        midPoint.y - eyeDistance * 2,
                        midPoint.x.toInt() + eyeDistance * 2,
                        midPoint.y.toInt() + eyeDistance * 2,
                        drawPaint
                    )
                    // The crop square is 4 eye-distances wide, centred on the midpoint. For
                    // example, a midpoint of (200, 150) and an eye distance of 30 give a 120x120
                    // crop starting at (140, 90). A face near the edge gives a negative or
                    // out-of-range origin, so createBitmap throws and the catch falls back to the
                    // input bitmap.
                    croppedBitmap = Bitmap.createBitmap(
                        imageBitmap,
                        (midPoint.x - eyeDistance * 2).toInt(),
                        (midPoint.y - eyeDistance * 2).toInt(),
                        (eyeDistance * 4).toInt(),
                        (eyeDistance * 4).toInt()
                    )
                    extractedFaces.add(croppedBitmap!!)
                    // Records the midpoint, twice the eye distance and three times the eye
                    // distance. With midpoint (200, 150) and eye distance 30, the entry is
                    // "200.0,150.0,60.0,90.0,IMGPNG".
                    imageDimensions.add("${midPoint.x},${midPoint.y},${eyeDistance * 2},${eyeDistance * 3},IMGPNG")
                } catch (e: Exception) {
                    Timber.e(e)
                    // Falls back to the uncropped input, so a caller always gets a bitmap after a
                    // face is found.
                    croppedBitmap = imageBitmap
                }
            }
        } else {
            // With no face found, the caller gets the input bitmap itself, not a copy. If faces
            // were found but the crop threw, the input bitmap is returned as well.
            croppedBitmap = imageBitmap
        }
        return croppedBitmap
    }

    /**
     * Builds a single-button OK dialog and stores it in EventRepo.commonAlertDialog before showing
     * it. Other code can reach the dialog through that field, and each call replaces the earlier
     * reference.
     */
    fun showAlertMessage(mContext: Context, errorMessage: String) {
        EventRepo.commonAlertDialog =
            AlertDialog.Builder(mContext, R.style.CustomDialogTheme).setPositiveButton(
                android.R.string.ok
            ) { dialog, _ -> dialog?.dismiss() }.setMessage(errorMessage).create()

        if (EventRepo.commonAlertDialog != null) {
            EventRepo.commonAlertDialog?.show()
        }
    }

    /**
     * Turns "key=value&key=value" text into a map, URL-decoding each value as UTF-8. For
     * "?a=1&b=x%20y" the result is {a=1, b="x y"}. A null link gives an empty map.
     */
    fun getTheRequestParams(link: String?): HashMap<String, String> {
        val requestParams = HashMap<String, String>()

        if (link == null) {
            return requestParams
        }

        // Removes every '?', not just a leading one, before the text is split into pairs.
        val fineLink = link.replace("?", "")

        try {
            fineLink.split("&").forEach { word ->
                val reqKey = word.split("=")[0]
                // A pair without '=' makes index 1 throw. The catch then stops the loop, so pairs
                // read earlier are kept and the rest are dropped. Text after a second '=' in a
                // pair is ignored.
                val reqVal = URLDecoder.decode(word.split("=")[1], CharEncoding.UTF_8)
                // A repeated key keeps the value of its last occurrence.
                requestParams[reqKey] = reqVal
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return requestParams
    }

    /**
     * Clears the signed-in state and restarts LoginActivity in a fresh task. The task flags mean
     * no earlier activity survives. The preference writes run before startActivity, so the login
     * screen already reads the cleared values. A screen that has signed out already (finishing) is
     * not signed out again by a second path that ends later, such as a token refresh under way.
     */
    fun logoutFromApp(
        mActivity: Activity, isSessionOut: Boolean, isMAMUnEnrolled: Boolean = false, isForgotPin: Boolean = false, viewModel: MainViewModel
    ) {
        // Stops here if the activity is already closing, so none of the steps below run twice.
        if (mActivity.isFinishing) return
        Repository.sharedPrefManger.setFromLogOut(true)
        SharedPrefIDMManager.getInstance(mActivity).setStartPageBeforeModuleClosed(mActivity.getString(R.string.recent_documents))
        Repository.sharedPrefManger.saveUserColemanGestureEnabled()
        Repository.sharedPrefManger.saveUserColemanGestureType()
        Repository.sharedPrefManger.setColemanGestureEnabled(true)
        // Tells the view model to unregister the device. The work runs in whatever observes this
        // value.
        viewModel.unRegisterDevice.value=true
        // Saves the user's own theme before overwriting it. The new value 2 on Q and later is read
        // by applyTheme as follow-system; below Q the value is 0, which applyTheme reads as light.
        Repository.sharedPrefManger.saveUserThemeStyle()
        Repository.sharedPrefManger.themeStyle = 
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                2
            } else {
                0
            }
        

        Repository.sharedPrefManger.setFromLogIn(false)
        Repository.sharedPrefManger.setCompletedLogin(false)
        Repository.sharedPrefManger.ifsUserGUID = null
        if (isForgotPin) {
            Timber.e("called forgot pin")
            // Keeps the user GUID on the application object, so the forgot-PIN flow can still
            // reach it after sign-out.
            GoApplication.userGuidToPerformForgotPin = Repository.sharedPrefManger.userGuid
        }
        val intent = Intent(mActivity, LoginActivity::class.java)


        // On a session timeout the stored language is kept and the login screen is told through an
        // extra. A normal sign-out clears the language instead.
        if (isSessionOut) {
            InforAnalytics.trackEvent(Constants.Analytics.AppEvents.SESSION_TIME_OUT.value)
            intent.putExtra("session_time_expired123", true)
        } else {
            Repository.sharedPrefManger.language=null
        }

        val notificationEnrolment = MAMComponents.get(
            MAMEnrollmentManager::class.java
        )
        val mamAccountUpn =
            Repository.sharedPrefManger.getMAMLoginAccount()["MamAccountUpn"].toString()
        // Asks the MAM enrollment manager about the account stored under "MamAccountUpn". A null
        // status adds no extra.
        val status = notificationEnrolment.getRegisteredAccountStatus(mamAccountUpn)

        Timber.e("NOTIFICATION RESULT CODE2: %s %s", status?.code, status?.name)
        if (status != null) {
            if (status.code == 2) {
                intent.putExtra("MAMUnEnrollmentStatus", true)
            }
        }

        // The status check above and this flag can both set "MAMUnEnrollmentStatus".
        // "clear_sessions" is added whenever the caller did not pass isMAMUnEnrolled, so both
        // extras can be present together.
        if (isMAMUnEnrolled) {
            intent.putExtra("MAMUnEnrollmentStatus", true)
        } else {
            intent.putExtra("clear_sessions", true)
        }

        // The stored PIN survives sign-out only when the user chose to save it.
        if (!Repository.sharedPrefManger.shouldSaveUserPin) {
            Repository.sharedPrefManger.deleteUserPin()
        }

        Repository.sharedPrefManger.appSecurityType = 0
        EventRepo.dashBoardPosition.value = null

        // Empties the shared lists in place, so observers holding these list objects see them
        // empty.
        Repository.appsList.value?.clear()
        Repository.nativeAppList.value?.clear()
        Repository.favouriteList.value?.clear()
        Repository.sharedPrefManger.accessToken = ""
        Repository.sharedPrefManger.userObject = null
        Repository.sharedPrefManger.isLocalEnabledGuidedHelp = false
        Repository.sharedPrefManger.setOpLoginCookies(null)
        GoApplication.isFromLaunch = true
        Repository.sharedPrefManger.ionApiVersion = null
        Repository.sharedPrefManger.rolesContextObject = null
        InforAnalytics.endSession()

        val notificationManager =
            mActivity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        //Reset the admin blocks on camera, microphone, location and photo library access
        Repository.sharedPrefManger.setAdminBlockMicrophoneAccess(false)
        Repository.sharedPrefManger.setAdminBlockCameraAccess(false)
        Repository.sharedPrefManger.setAdminBlockLocationAccess(false)
        Repository.sharedPrefManger.setAdminBlockPhotoLibraryAccess(false)

        // Removes all of this app's notifications still on screen.
        notificationManager.cancelAll()

        // Together these flags start LoginActivity as the root of a new task and remove every
        // activity from the old one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mActivity.startActivity(intent)
        mActivity.finish()
    }

    /**
     * Reports true only when the platform has an active network and it is connected. With no
     * active network the result is false.
     */
    fun isNetworkAvailable(): Boolean {
        val connectivityManager = GoApplication.instance.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * Parses a UTC timestamp, with milliseconds or without them when isV2Mode is set, and formats
     * it for the device. A type of 2 gives the locale's long date with a medium time. Any other
     * type gives the "EEEE, MMMM d yyyy, hh:mm:ss aa zzzz" pattern in lower case. A parse failure
     * returns null.
     */
    fun getReadableDate(dateString: String, type: Int = 2, isV2Mode: Boolean = false): String? {
        try {
            var tempDateStr = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            if (isV2Mode) {
                tempDateStr = "yyyy-MM-dd'T'HH:mm:ss'Z'"
            }

            val sdf = SimpleDateFormat(tempDateStr, Locale.US)
            //The input is in UTC, so parse it with the UTC time zone
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val gmt = sdf.parse(dateString)
            @SuppressLint("SimpleDateFormat") val dateFormat =
                SimpleDateFormat("EEEE, MMMM d yyyy, hh:mm:ss aa zzzz", Locale.getDefault())

            dateFormat.timeZone = TimeZone.getDefault()
            if (type == 2) {
                // getDateTimeInstance formats in the device's default zone and locale, so the UTC
                // instant appears as local time.
                return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM)
                    .format(gmt)
            } else {
                val format = dateFormat.format(gmt)
                Timber.d(format)
                // The weekday, month, AM/PM marker and zone name are lowercased using the device
                // locale.
                return format.toLowerCase()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Returns the epoch millis of a UTC timestamp, or null if parsing fails.
     */
    fun getTimeMillis(dateString: String, isV2Mode: Boolean = false): Long? {
        try {
            var tempDateStr = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            if (isV2Mode) {
                tempDateStr = "yyyy-MM-dd'T'HH:mm:ss'Z'"
            }

            val sdf = SimpleDateFormat(tempDateStr, Locale.US)
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            val gmt = sdf.parse(dateString)
            @SuppressLint("SimpleDateFormat") val dateFormat =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

            dateFormat.timeZone = TimeZone.getDefault()
            // Writes the instant as local wall-clock time and then parses it back in the same
            // zone. The milliseconds are lost on the way: input ending in ".750Z" gives a value
            // 750 lower than the parsed instant.
            val format = dateFormat.format(gmt)

            val jdbcFormat = dateFormat.parse(format)

            Timber.d(format)
            return jdbcFormat.time

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Copies managed app restrictions into preferences and adds a server profile when one is new.
     * It returns true only when a profile was added. A null bundle returns false and writes
     * nothing.
     */
    fun processMDMConfigurations(appRestrictions: Bundle?): Boolean {
        appRestrictions?.let { bundle ->
            val profileData = bundle.getString("ManagedServer")
            // Custom servers are allowed unless the restriction says otherwise, and each access
            // block is off unless it is set.
            val isCustomAccess = bundle.getBoolean("AllowCustomServersList", true)
            val isCameraAccessBlocked = bundle.getBoolean("BLOCK_CAMERA_ACCESS", false)
            val isMicroPhoneAccessBlocked =
                bundle.getBoolean("BLOCK_MICROPHONE_ACCESS", false)
            val isPhotoLibAccessBlocked = bundle.getBoolean("BLOCK_PHOTOLIB_ACCESS", false)
            val isLocationAccessBlocked = bundle.getBoolean("BLOCK_LOCATION_ACCESS", false)

            // The access flags are stored before the profile is checked, so they apply even when
            // no profile is added.
            Repository.sharedPrefManger.allowCustomServerList = isCustomAccess
            Repository.sharedPrefManger.blockCameraAccess = isCameraAccessBlocked
            Repository.sharedPrefManger.blockMicroPhoneAccess = isMicroPhoneAccessBlocked
            Repository.sharedPrefManger.blockPhotoLibAccess = isPhotoLibAccessBlocked
            Repository.sharedPrefManger.blockLocationAccess = isLocationAccessBlocked

            if (profileData != null) {
                Timber.tag("MDM").e("Profile data : $profileData")
                val buildServerSettingModel =
                    Helper.buildServerSettingModel(profileData)
                if (buildServerSettingModel != null) {
                    val serverSettingsArray =
                        Repository.sharedPrefManger.serverSettingsArray
                    val isEnvExists = Helper.isTenantExists(
                        serverSettingsArray, buildServerSettingModel
                    )

                    // A result of -1 from isTenantExists is treated as "not stored yet", and only
                    // then is the profile appended. An existing or unparsable profile falls
                    // through to the log below, and the method returns false.
                    if (isEnvExists == -1) {
                        Repository.sharedPrefManger.addServerSettingsModel(
                            buildServerSettingModel
                        )
                        return true
                    } else {
                        Timber.tag("MDM").e("Profile exists")
                    }
                }
            }
            Timber.tag("MDM").e("Server Profile is null")
        }
        return false
    }

    /**
     * Copies the night bits of the activity's current configuration into AppCompat's default night
     * mode. Any other value of those bits leaves the mode unchanged.
     */
    fun getDefaultSelectTheme(mActivity: Activity)
    {

        when (mActivity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> {
                Timber.e("DArkTheme Yes")
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            Configuration.UI_MODE_NIGHT_NO -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                Timber.e("DArkTheme No")
            }
            Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                Timber.e("DArkTheme undefined")
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }
        Timber.e("Theme: "+AppCompatDelegate.getDefaultNightMode())
    }

    /**
     * Sets the system UI mode through UiModeManager. Dark takes priority over isSystemDefault, and
     * auto is used only when dark is off.
     */
    fun setCustomDarkTheme(mActivity: Context,isDarkTheme:Boolean,isSystemDefault:Boolean){
        val uiManager = mActivity.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager

       if (isDarkTheme){
           uiManager.setNightMode(UiModeManager.MODE_NIGHT_YES)
       }else if (isSystemDefault) {
           uiManager.setNightMode(UiModeManager.MODE_NIGHT_AUTO)
       } else {
           uiManager.setNightMode(UiModeManager.MODE_NIGHT_NO)
       }
    }

    /**
     * Maps a stored theme value to AppCompat's default night mode: 1 is dark, 0 is light and 2
     * follows the system. Any other value changes nothing.
     */
    fun applyTheme(themePref: Int) {
        when (themePref) {
            1 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            0 -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            2 -> {
                // Below Q, the follow-system choice falls back to light mode.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                } else {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
            }
        }
    }

    /**
     * Hides the soft keyboard for the currently focused view
     */
    fun hideKeyboard(activity: Activity) {
        val imm: InputMethodManager =
            activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // With no focused view there is no window token to use, so the keyboard is left as it is.
        var view = activity.currentFocus
        if (view != null) {
            // HIDE_NOT_ALWAYS keeps the keyboard open if the user opened it explicitly.
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Shows a short snackbar with white text on the app's red color resource. The overload below
     * takes the background color as an argument instead.
     */
    fun showErrorMessage(context: Context, view: View, errorMessage: String) {
        val snackBar = Snackbar.make(view, errorMessage, Snackbar.LENGTH_SHORT)
        snackBar.setActionTextColor(Color.WHITE)
        snackBar.view.setBackgroundColor(ContextCompat.getColor(context, R.color.infor_red))
        // The snackbar's message view is looked up by the Material library's id so that its text
        // color can be set.
        val snackTextView = snackBar.view.findViewById(com.google.android.material.R.id.snackbar_text) as TextView
        snackTextView.setTextColor(Color.WHITE)
        snackBar.show()

    }

    fun showErrorMessage(view: View, errorMessage: String, color: Int) {
        val snackBar = Snackbar.make(view, errorMessage, Snackbar.LENGTH_SHORT)
        snackBar.setActionTextColor(Color.WHITE)
        snackBar.view.setBackgroundColor(color)
        val snackTextView = snackBar.view.findViewById(com.google.android.material.R.id.snackbar_text) as TextView
        snackTextView.setTextColor(Color.WHITE)
        snackBar.show()

    }

    /**
     * The dialog is non-blocking, so this returns before the user can answer; the result is
     * therefore always false, and a "Yes" is reported through [onAllow].
     */
    fun showPermissionAlert(mContext: Context, onAllow: () -> Unit = {}): Boolean {
        var ifCallPermissionGranted = false
        val builder = AlertDialog.Builder(mContext)
        builder.setMessage("This app needs you to allow this permission in order to function.Will you allow it")
        builder.setPositiveButton("Yes") { _, _ ->
            ifCallPermissionGranted = true
            onAllow()
        }

        builder.setNegativeButton("No") { dialog, _ -> dialog.dismiss() }

        val alert = builder.create()
        alert.show()

        return ifCallPermissionGranted
    }

    /**
     * True only when the permission is granted right now. It does not request the permission.
     */
    fun hasPermission(context: Context, permissionStr: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permissionStr) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Formats a UTC timestamp like getReadableDate, but accepts input with or without
     * milliseconds. A parse failure returns null.
     */
    fun getMaintenanceAppReadableDate(dateString: String, type: Int = 2): String? {
        try {

            val inforPortalIsGen =
                Repository.sharedPrefManger.inforGoUsePortalV2
            val tempDateStr = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            val tempDateStr1 = "yyyy-MM-dd'T'HH:mm:ss'Z'"

            val sdf = SimpleDateFormat(if (inforPortalIsGen) tempDateStr1 else tempDateStr, Locale.US)
            //The input is in UTC, so parse it with the UTC time zone
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            // Parsing goes through deserializeToDate, which tries both timestamp forms. If neither
            // matches, the exception is caught below.
            val gmt = deserializeToDate(dateString)
            @SuppressLint("SimpleDateFormat") val dateFormat =
                SimpleDateFormat("EEEE, MMMM d yyyy, hh:mm:ss aa zzzz", Locale.getDefault())

            dateFormat.timeZone = TimeZone.getDefault()
            if (type == 2) {
                return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM)
                    .format(gmt)
            } else {
                val format = dateFormat.format(gmt)
                Timber.d(format)
                return format.toLowerCase()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun deserializeToDate(strDate: String): Date {
        val formatter2 =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        formatter2.timeZone = TimeZone.getTimeZone("UTC")
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        val deserializedDate: Date
        // Tries the millisecond form first, then the form without milliseconds. If neither
        // matches, the second ParseException propagates to the caller. The trailing 'Z' is
        // matched as literal text, so both formatters read the time in UTC.
        deserializedDate = try {
            formatter2.parse(strDate)
        } catch (e: Exception) {
            formatter.parse(strDate)
        }
        return deserializedDate
    }

    /**
     * Checks through MAM package management whether the package is installed. Only
     * NameNotFoundException maps to false; any other exception reaches the caller.
     */
    fun isIntuneAppInstalled(packageUri: String): Boolean {
        val pm = GoApplication.instance.packageManager
        return try {
            MAMPackageManagement.getPackageInfo(
                pm, packageUri, PackageManager.GET_ACTIVITIES
            )
            true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            false
        }

    }

    /**
     * When ionUIType is 1, removes the first item whose logical id matches one entry. The inbox
     * entry goes when the notification center is enabled, and the notification-center entry goes
     * otherwise. The same list is changed in place and returned.
     */
    fun removeInboxOrNCFromList(modelItemList: ArrayList<HomeModel>): ArrayList<HomeModel> {

        if (Repository.sharedPrefManger.ionUIType == 1) {
            if (Repository.sharedPrefManger.isNotificationCenterEnabled()) {
                if (modelItemList.size > 0) {
                    for (index in 0 until modelItemList.size) {
                        if (modelItemList[index].logicalId.contains("lid://infor.inbox")) {
                            // The loop range was fixed before removal, so the break is needed:
                            // without it, later indices would be off by one and the last one out
                            // of bounds.
                            modelItemList.removeAt(index)
                            break
                        }
                    }

                }

            } else {
                if (modelItemList.size > 0) {
                    for (index in 0 until modelItemList.size) {
                        if (modelItemList[index].logicalId.contains("lid://infor.notificationcenter.iondesk")) {
                            modelItemList.removeAt(index)
                            break
                        }
                    }
                }
            }
        }

        return modelItemList
    }

    /**
     * Works like removeInboxOrNCFromList but on ModelItem entries. Every item checked before a
     * match must be a HomeModelItem, or the cast throws ClassCastException.
     */
    fun removeInboxOrNCFromModelList(modelItemList: ArrayList<ModelItem>): ArrayList<ModelItem> {

        if (Repository.sharedPrefManger.ionUIType == 1) {
            if (Repository.sharedPrefManger.isNotificationCenterEnabled()) {
                if (modelItemList.size > 0) {
                    for (index in 0 until modelItemList.size) {
                        if ((modelItemList[index] as ModelItem.HomeModelItem).homeModel.logicalId.contains("lid://infor.inbox")) {
                            modelItemList.removeAt(index)
                            break
                        }
                    }

                }

            } else {
                if (modelItemList.size > 0) {
                    for (index in 0 until modelItemList.size) {
                        if ((modelItemList[index] as ModelItem.HomeModelItem).homeModel.logicalId.contains("lid://infor.notificationcenter.iondesk")) {
                            modelItemList.removeAt(index)
                            break
                        }
                    }
                }
            }
        }

        return modelItemList
    }

    /**
     * A BitmapDrawable that holds a bitmap returns that same bitmap. Any other drawable is drawn
     * into a new ARGB_8888 bitmap of its intrinsic size.
     */
    fun drawableToBitmap(drawable: Drawable): Bitmap? {
        var bitmap: Bitmap? = null
        if (drawable is BitmapDrawable) {
            if (drawable.bitmap != null) {
                return drawable.bitmap
            }
        }
        // Drawables with no intrinsic size, which report -1, get a 1x1 bitmap, so createBitmap is
        // never called with a zero or negative size.
        bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            Bitmap.createBitmap(
                1,
                1,
                Bitmap.Config.ARGB_8888
            ) // Single color bitmap will be created of 1x1 pixel
        } else {
            Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
        }
        val canvas = Canvas(bitmap!!)
        // Changes the drawable's own bounds to fill the canvas, and those bounds stay set after
        // this method returns.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

}
