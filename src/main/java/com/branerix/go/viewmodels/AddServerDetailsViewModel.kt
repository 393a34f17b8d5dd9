/*
 * Backs a screen for entering server details: it reads QR codes from bitmaps, checks and clears
 * saved profile data, and tests a server URL. Profile work runs in coroutines on a main-dispatcher
 * scope and passes the shared serverSettingModel to Helper. The connection test sends a Volley GET
 * and answers through private success and error callbacks. Every operation sets showProgress to
 * true first and to false when it finishes, and reports its outcome through the SingleLiveEvent
 * fields that the UI observes.
 */
package com.branerix.go.viewmodels

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.Reader
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.qrcode.QRCodeMultiReader
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.extensions.getErrorMessage
import com.branerix.go.models.ServerSettingModel
import com.branerix.go.services.VolleyFactory
import com.branerix.go.utils.SingleLiveEvent
import com.branerix.go.utils.helpers.Helper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.util.Hashtable

class AddServerDetailsViewModel : ViewModel() {


    /**
     * Shared settings state that Helper reads and clears in checkProfileData and clearData.
     */
    internal var serverSettingModel: ServerSettingModel = ServerSettingModel()
    // Coroutine's background job
    private val viewModelJob = SupervisorJob()
    /**
     * The SupervisorJob keeps one failed launch from cancelling the other coroutines in this
     * scope.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Main + viewModelJob)
    internal var showProgress = SingleLiveEvent<Boolean>()

    internal var editMode: Boolean = false // Indicate whether we are adding new entry or just editing the existing one

    internal var errorMessageResource: SingleLiveEvent<Int?> = SingleLiveEvent()
    internal var errorMessage: SingleLiveEvent<String> = SingleLiveEvent()
    internal var successMessageResource= SingleLiveEvent<Int?>()
    internal var isProfileDataExist = SingleLiveEvent<Boolean>()

    // For QR functionality
    internal var isReaderOpened: Boolean = false

    // Used for detection
    internal var qrCodeData: String? = null

    /**
     * Returns the decoded text, or null when the bitmap is null or both readers fail. A
     * QRCodeMultiReader is tried first. On any exception, the same binarized bitmap is decoded
     * again with MultiFormatReader and TRY_HARDER plus PURE_BARCODE hints.
     */
    internal fun decodeQRImage(bitmap: Bitmap?): String? { //QR
        if (bitmap == null)
            return null
        // One ARGB int per pixel, so a 640x480 bitmap gives 307200 entries. A stride equal to the
        // width packs the rows with no gaps.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        val bBitmap = BinaryBitmap(HybridBinarizer(source))
        var reader: Reader = QRCodeMultiReader()
        var mValue: String? = null

        try {
            mValue = reader.decode(bBitmap).text
        } catch (e: Exception) {
            // Fall back to a general reader with stricter hints
            try {
                val decodeHints = Hashtable<DecodeHintType, Any>()
                decodeHints[DecodeHintType.TRY_HARDER] = true
                decodeHints[DecodeHintType.PURE_BARCODE] = true
                reader = MultiFormatReader()
                val result = reader.decode(bBitmap, decodeHints)
                mValue = result.text
            } catch (error: Exception) {
                // The second failure is only logged, so mValue stays null and the caller gets
                // null.
                error.printStackTrace()
                Timber.e("$error")
            }
        }
        return mValue
    }


    // To check whether the profile data exists
    fun checkProfileData() {
        serviceScope.launch {
            showProgress.postValue(true)
            isProfileDataExist.postValue(Helper.isProfileDataExists(serverSettingModel))
            showProgress.postValue(false)
        }
    }

    fun clearData(){
        serviceScope.launch {
            showProgress.postValue(true)
            Helper.clearProfileData(serverSettingModel)
            showProgress.postValue(false)
            // Re-checks after clearing so isProfileDataExist reflects the cleared state. This
            // starts a second coroutine.
            checkProfileData()
        }
    }


    fun testConnectionClicked(testConnectionApiUrl: String) {
        // Uses value rather than postValue, so this must be called on the main thread.
        showProgress.value = true

        val userDetailsApiRequest: StringRequest = object : StringRequest(
            Method.GET, testConnectionApiUrl,
            Response.Listener {
                apiResponseForTestConnectionApi(it)
            },
            Response.ErrorListener {
                apiErrorResponseForTestConnectionApi(it)
            }) {
            override fun getBodyContentType(): String {
                return "application/json;charset=UTF-88"
            }
        }

        // Each attempt waits 20000 ms, with Volley's default retry count and backoff multiplier.
        userDetailsApiRequest.retryPolicy = DefaultRetryPolicy(
            20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        VolleyFactory.getRequestQueue(GoApplication.instance).add(userDetailsApiRequest)
    }

    private fun apiResponseForTestConnectionApi(response: String?) {
        showProgress.value = false
        // A test counts as valid only if the body parses as JSON with a non-empty versionNumber.
        // For example, {"versionNumber":"2"} returns early as valid. {} gives "" from optString
        // and falls through to the invalid message, as do an empty body and a parse error.
        if (response?.isNotEmpty() == true) {
            try {
                val jsonObject = JSONObject(response!!)
                if (jsonObject.optString("versionNumber") != "") {
                    successMessageResource.value = R.string.configuration_is_valid_
                    return
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        errorMessageResource.value = R.string.configuration_is_invalid_
    }

    private fun apiErrorResponseForTestConnectionApi(error: VolleyError?) {
        showProgress.value = false
        // A message is shown only when a response body exists and the status is 400, 401, 404 or
        // 500. Other statuses, and errors with no network response, only hide the progress
        // indicator.
        error?.networkResponse?.takeIf { it.data != null }?.let {
            if (it.statusCode == 400 || it.statusCode == 401 || it.statusCode == 404 || it.statusCode == 500) {
                Timber.d(String(it.data, charset = Charsets.UTF_8))
                String(it.data, charset = Charsets.UTF_8).getErrorMessage()?.let { it1 ->
                    errorMessage.value = it1
                }
            }
        }
    }


}
