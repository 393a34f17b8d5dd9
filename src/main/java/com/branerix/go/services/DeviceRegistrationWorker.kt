/*
 * Registers this device for push notifications as a WorkManager coroutine worker. doWork calls
 * doRegistration on the IO dispatcher. That method can first run a classic registration, which
 * fetches the user profile to learn a user GUID, and then runs a second registration built from a
 * RegistrationRequest. After each registration succeeds it saves an unregister configuration to
 * shared preferences. Results reach doWork through the successData and errData fields, and
 * handleRegistrationException turns any caught exception into a status code.
 */
package com.branerix.go.services

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.branerix.go.GoApplication
import com.branerix.go.models.RegistrationRequest
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import java.io.IOException
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retrofit2.HttpException
import timber.log.Timber

class DeviceRegistrationWorker(
    private val appContext: Context, workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    /**
     * Filled by createErrorData or createSuccessData while doRegistration runs, and read by doWork
     * afterwards. When a field is still null, doWork sends Data.EMPTY instead.
     */
    private var errData: Data? = null
    private var successData: Data? = null
    /**
     * These values are read from preferences once, when the worker is constructed, so later
     * preference changes do not reach this run.
     */
    private val apiService = ApiServiceFactory.getGoApiService(
        Repository.sharedPrefManger.baseUrl, true
    )
    private val deviceId = Repository.sharedPrefManger.deviceIDFromFirebaseToken
    private val regId = Repository.sharedPrefManger.getFireBaseToken()
    internal var userGuid: String? = null
    internal var ifsUserGuid = Repository.sharedPrefManger.ifsUserGUID

    /**
     * A true result gives success with successData and false gives failure with errData. An
     * exception that escapes doRegistration, such as one thrown while reading the server model,
     * gives a failure with no output data.
     */
    override suspend fun doWork(): Result {
        return try {
            val isRegistered = doRegistration()
            if (isRegistered) {
                Result.success(successData ?: Data.EMPTY)
            } else {
                Result.failure(errData ?: Data.EMPTY)
            }
        } catch (e: Exception) {
            Timber.e("$e Device Register")
            Result.failure()
        }
    }

    private suspend fun doRegistration(): Boolean = withContext(Dispatchers.IO) {
        // When no default server model is stored, the method returns false without setting
        // errData, so the failure carries Data.EMPTY.
        val localModel = SharedPrefManger.getInstance(GoApplication.instance).defaultServerModel
            ?: return@withContext false
        try {
            // Builds a tag such as "en-US" from the language "en" and the country "US".
            val locale = Locale.getDefault().language + "-" + Locale.getDefault().country
            // Classic registration is skipped on portal V2 or when mobile PNS is disabled
            if (Repository.sharedPrefManger.portalV2Trial <= 1 &&
                !Repository.sharedPrefManger.disableMobilePNS
            ) {

                // The callback takes the UserGUID from the first entry of UserDetailList. It also
                // stores the raw body and that GUID in preferences.
                Repository.getUserProfileLegacy(apiService, onRequestComplete = { response, throwable ->
                    if (response != null && response.isSuccessful) {
                        Repository.sharedPrefManger.userObjectLegacy = response.body().toString()
                        userGuid =
                            JSONObject(response.body().toString()).optJSONArray("UserDetailList").optJSONObject(0)
                                .optString("UserGUID")
                        Repository.sharedPrefManger.setUserGUIDLegacy(userGuid)
                    }
                })

                // userGuid must already be set by the callback above. If userGuid or regId is
                // null, the !! throws, the catch below handles it, and the error is reported as
                // 400.
                Repository.registerDeviceNSClassic(
                    apiService,
                    userGuid!!,
                    deviceId,
                    regId!!
                ).toString().apply {
                    //Store Success Data
                    createSuccessData(this)
                    SharedPrefManger.getInstance(appContext).setDeviceRegistration(true)
                    SharedPrefManger.getInstance(appContext)
                        .setPNConfig(
                            userGuid!!,
                            deviceId,
                            localModel.tenantId!!,
                            "${localModel.ionHostUrl}/${localModel.tenantId}/Mingle/api/v1/mingle/go/Device/UnRegister"
                        )
                    Timber.d("PN Details saved for $userGuid")
                }

            }
            // The user GUID is fetched only when the value read at construction is null. The
            // callback then assigns it, and ifsUserGuid!! below depends on that assignment.
            if (ifsUserGuid == null) {
                Repository.getUsersMe(apiService, onRequestComplete = { ifsUserGuid = it })
            }
            RegistrationRequest(
                regId!!,
                localModel.tenantId!!,
                ifsUserGuid!!,
                "com.branerix.goAndroid",
                2,
                locale,
                TimeZone.getDefault().id
            ).run {
                // run returns the registration result, and apply then stores that result as
                // success data. This replaces any success data saved by the classic step.
                Repository.registerDeviceNS(apiService, this)
            }.apply {
                //Store Success Data
                createSuccessData(this.toString())
                SharedPrefManger.getInstance(appContext).setDeviceRegistration(true)
                SharedPrefManger.getInstance(appContext)
                    .setPNConfig(
                        ifsUserGuid!!,
                        deviceId,
                        localModel.tenantId!!,
                        "${localModel.ionHostUrl}/${localModel.tenantId}/Mingle/api/v1/mingle/go/Device/UnRegister"
                    )
                Timber.d("PN Details v2 saved for $ifsUserGuid")
            }
            true
        } catch (e: Exception) {
            Timber.e("$e DeviceRegister")
            handleRegistrationException(e)
            false
        }
    }

    /**
     * An HttpException keeps its HTTP code, for example 404. An IOException maps to 503, and any
     * other exception maps to 400.
     */
    private fun handleRegistrationException(exception: Exception) {
        createErrorData(
            if (exception is HttpException) {
                exception.code()
            } else if (exception is IOException) {
                503
            } else {
                400
            },
            exception.toString()
        )
    }

    private fun createErrorData(statusCode: Int, errorMessage: String) {
        errData = Data.Builder().putInt("statusCode", statusCode)
            .putString("errorMessage", errorMessage)
            .build()
    }

    private fun createSuccessData(responseData: String) {
        successData = Data.Builder().putString("successResponse", responseData).build()
    }
}
