package com.branerix.go.repository

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject
import retrofit2.Response
import timber.log.Timber

/**
 * Handles the legacy user profile fetch response: on success it extracts the user
 * details, updates coleman/v2-trial flags and persists the user object only when the
 * profile is newer than the cached one. The [onRequestComplete] callback is invoked
 * once, with the response and the update flag; if processing the profile fails it
 * is invoked with a null response and false instead. On failure it reports the error
 * response.
 */
internal fun handleLegacyUserProfileResponse(
    response: Response<String>?,
    onRequestComplete: (Response<String>?, Boolean) -> Unit
) {
    var isProfileObjectUpdated = false
    if (response != null && response.isSuccessful) {
        Timber.e("userResponse : ${response.body().toString()}")
        Timber.d("Cache : " + Repository.sharedPrefManger.userObject.toString())
        response.body()?.let {
            try {
                // A missing "UserDetailList" gives a null array, so no fetched update time is
                // read.
                val userDetails =
                    JSONObject(response.body().toString()).optJSONArray("UserDetailList")
                val userDetailsObject: JSONObject? = userDetails?.getJSONObject(0)

                // update times of the fetched and the cached profile, 0 when unknown
                var epoch = 0L
                // With both times at 0 the comparison below is false, so an unparsable fetched
                // date never overwrites the cache.
                var epoch1 = 0L

                // manage coleman user flag
                Repository.sharedPrefManger.isUserColemanEnabled =
                    JSONObject(response.body().toString()).optJSONArray("UserDetailList")!!
                        .optJSONObject(0)!!.optBoolean("IsColemanUser", false)
                // fetch v2 trial enabled / disabled
                Repository.sharedPrefManger.isV2TrialModeEnabled =
                    JSONObject(response.body().toString()).optJSONArray("UserDetailList")!!
                        .optJSONObject(0)!!.optBoolean("IsTrailModeEnabled", false)

                if (userDetailsObject != null) {
                    try {
                        var updateDate = userDetailsObject.optString("UpdatedDate")

                        // Turns a "/Date(1700000000000+0000)/" value into "1700000000000" for
                        // toLong.
                        updateDate = updateDate.replace("/Date(", "")
                        updateDate = updateDate.replace("+0000)/", "")
                        val tempUpdatDate = updateDate.toLong()


                        val formatter =
                            SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy", Locale.US)
                        // Formats the millis with Date.toString and parses them back, which drops
                        // the milliseconds. For example, 1700000000123 becomes 1700000000000.
                        val newDate = formatter.parse(Date(tempUpdatDate).toString())

                        epoch = newDate!!.time
                    } catch (e: Exception) {
                        e.printStackTrace()

                    }
                }

                val userDetailsLegacy = Repository.sharedPrefManger.userDetailsLegacy


                // With no cached profile, epoch1 stays 0, so any parsable fetched date counts as
                // newer.
                if (userDetailsLegacy != null) {
                    try {
                        var updateDate1 = userDetailsLegacy.optString("UpdatedDate")

                        updateDate1 = updateDate1.replace("/Date(", "")
                        updateDate1 = updateDate1.replace("+0000)/", "")
                        val tempUpdatDate = updateDate1.toLong()

                        val formatter =
                            SimpleDateFormat("EEE MMM dd HH:mm:ss zzzz yyyy", Locale.US)
                        val newDate = formatter.parse(Date(tempUpdatDate).toString())

                        epoch1 = newDate!!.time
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The profile is persisted only when it is strictly newer, so equal timestamps
                // keep the cached copy.
                if (epoch > epoch1) {
                    Timber.d("User profile data updated")

                    Repository.sharedPrefManger.userObjectLegacy = response.body().toString()
                    isProfileObjectUpdated = true


                } else {
                    Timber.d("User profile Time is SAME")
                }

            } catch (e: Exception) {
                onRequestComplete.invoke(null, false)
                return
            }
        }
    } else {
        Repository.errorResponse(response?.code(), response?.errorBody()?.string())
    }

    // Runs on every path but a failed processing, including the error branch and a null body.
    onRequestComplete.invoke(response, isProfileObjectUpdated)

}
