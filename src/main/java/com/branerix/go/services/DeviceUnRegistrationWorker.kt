/*
 * Unregisters this device from push notifications as a WorkManager job. doWork blocks on the
 * suspend function doUnRegistration, which reads the server model, user guid, device id and
 * Firebase token from shared preferences. Unless a trial or disable flag is set, it calls the
 * classic unregister endpoint, then the v2 endpoint. After each successful call it clears the
 * stored registration and push config. The outcome goes back through the successData or errData
 * fields, which doWork turns into the worker's output Data once the call returns.
 */
package com.branerix.go.services

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.branerix.go.GoApplication
import com.branerix.go.models.UnregistrationRequest
import com.branerix.go.repository.Repository
import com.branerix.go.repository.SharedPrefManger
import java.io.IOException
import kotlinx.coroutines.runBlocking
import retrofit2.HttpException
import timber.log.Timber

class DeviceUnRegistrationWorker(
    private var appContext: Context,
    workerParams: WorkerParameters
) : Worker(
    appContext,
    workerParams
) {

    /**
     * These fields are read once, when the worker is built, so they hold the preference values
     * from that moment.
     */
    private val apiService: GoApiService = ApiServiceFactory.getGoApiService(
        Repository.sharedPrefManger.baseUrl,
        true
    )
    private val deviceId: String? = Repository.sharedPrefManger.deviceIDFromFirebaseToken
    private val regId: String? = Repository.sharedPrefManger.getFireBaseToken()
    val userGuid: String? = Repository.sharedPrefManger.userGuid
    private var successData: Data? = null
    private var errData: Data? = null

    override fun doWork(): Result {
        try {
            // runBlocking is workable here because WorkManager runs Worker.doWork on a background
            // thread.
            val isSuccess = runBlocking {
                doUnRegistration()
            }

            return if (isSuccess)
                // If both endpoints are called, the v2 response replaces the classic one in
                // successData.
                Result.success(successData ?: Data.EMPTY)
            else
                Result.failure(errData ?: Data.EMPTY)
        } catch (e: Exception) {
            // Only exceptions that escape doUnRegistration's own catch end up here, and they yield
            // failure with no output data.
            return Result.failure()
        }
    }

    private suspend fun doUnRegistration(): Boolean {
        // A missing server model or user guid returns false before any network call, so errData
        // stays null and the failure carries Data.EMPTY.
        val model = SharedPrefManger.getInstance(GoApplication.instance).defaultServerModel ?: return false
        val userGuid: String = userGuid ?: return false
        val deviceId = deviceId
        return try {
            // For example, portalV2Trial of 2 or disableMobilePNS true skips the classic call, and
            // only the v2 request is sent.
            if (Repository.sharedPrefManger.portalV2Trial > 1 || Repository.sharedPrefManger.disableMobilePNS) {
                //no op
            } else {
                // A null tenantId or regId throws NullPointerException, which the catch below
                // reports with code 400.
                val tenantId = model.tenantId!!
                val unregisterDeviceResponse =
                    Repository.unregisterDeviceNSClassic(apiService, tenantId, deviceId)
                Timber.d("unregisterDevice Response $unregisterDeviceResponse")
                createSuccessData(unregisterDeviceResponse.toString())
                SharedPrefManger.getInstance(appContext).setDeviceRegistration(false)
                SharedPrefManger.getInstance(appContext).clearPNConfig()
            }
            val unregistrationResponse =
                Repository.unregisterDeviceNS(
                    apiService, UnregistrationRequest(
                        regId!!, model.tenantId!!, userGuid
                    )
                )

            Timber.d(
                "unregisterDevice Response v2 $unregistrationResponse "
            )
            createSuccessData(unregistrationResponse.toString())
            SharedPrefManger.getInstance(appContext)
                .setDeviceRegistration(false)
            SharedPrefManger.getInstance(appContext).clearPNConfig()

            true
        } catch (e: Exception) {
            handleUnRegistrationException(e)
            false
        }
    }

    private fun handleUnRegistrationException(exception: Exception) {
        // HTTP errors keep the server's status, such as 404; IOExceptions are reported as 503; all
        // other exceptions as 400.
        val errorCode: Int = when (exception) {
            is HttpException -> exception.code()
            is IOException -> 503
            else -> 400
        }
        createErrorData(errorCode, exception.toString())
    }

    private fun createErrorData(statusCode: Int, errorMessage: String) {
        errData = Data.Builder()
            .putInt("statusCode", statusCode)
            .putString("errorMessage", errorMessage)
            .build()
    }

    private fun createSuccessData(responseData: String) {
        successData = Data.Builder()
            .putString("successResponse", responseData)
            .build()
    }
}
