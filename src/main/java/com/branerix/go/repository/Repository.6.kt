package com.branerix.go.repository

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.branerix.go.GoApplication
import com.branerix.go.R
import com.branerix.go.database.AppDataBase
import com.branerix.go.database.entities.Attachment
import com.branerix.go.services.AccessTokenRequestWorker
import com.branerix.go.services.FileService
import com.branerix.go.services.GoApiService
import com.branerix.go.services.VolleyFactory
import com.branerix.go.utils.Constants
import com.branerix.go.utils.Utils
import com.branerix.go.utils.helpers.Helper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONException
import timber.log.Timber
import java.io.File

object Repository {
	private val sharedPrefManger = SharedPrefManger.getInstance(GoApplication.getInstance())
	private val appDataBase = AppDataBase(GoApplication.getInstance())

	suspend fun getMaintenanceApps(apiService: GoApiService) = withContext(Dispatchers.IO) {
		getMaintenanceAppsBlock(apiService)
	}

	fun getVersionCode(onSuccess: (version: String) -> Unit, onFailed: (code: Int, error: String) -> Unit) {
		// Without a configured ION host the call fails at once with code 0 and an empty message.
		var url = sharedPrefManger.defaultServerModel?.ionHostUrl ?: return onFailed(0, "")

		url = if (url.endsWith("/")) "${url}ionapi/info" else "$url/ionapi/info"
		val request = object : JsonObjectRequest(
			Request.Method.GET,
			url,
			null,
			Response.Listener { response ->
				try {
					response?.let { all ->
						if (all.optString("versionNumber") != "") {
							val ionApiVersion = all.optString("versionNumber")
							Timber.d("ION API Version : $ionApiVersion")
							sharedPrefManger.ionApiVersion = ionApiVersion
							onSuccess.invoke(ionApiVersion)
						}
					}
				} catch (e: JSONException) {
					onFailed.invoke(0, e.localizedMessage)
				}
			},
			Response.ErrorListener { error ->
				error?.networkResponse?.let { network ->
					network.data?.let { data ->
						val errorResponse = String(data)
						errorResponse(network.statusCode, errorResponse)
						onFailed.invoke(network.statusCode, errorResponse)
					}
				}
			}
		) {}

		// 20 second timeout, one retry, no backoff growth.
		request.retryPolicy = DefaultRetryPolicy(20000, 1, 1f)
		VolleyFactory.getRequestQueue(GoApplication.getInstance()).add(request)
	}

	fun getAccessTokenFromRefreshToken(
		lifeCycleOwner: LifecycleOwner,
		onSuccess: (token: String?) -> Unit,
		onFailed: (code: Int, error: String?) -> Unit
	) {
		if (!Utils.isNetworkAvailable()) {
			EventRepo.errorMessageResource.value = R.string.err_no_internet
			return onFailed.invoke(-1, GoApplication.getInstance().getString(R.string.err_no_internet))
		}

		val workRequest = OneTimeWorkRequest.Builder(AccessTokenRequestWorker::class.java)
			.setInputData(Data.Builder().putBoolean("isRefreshToken", true).build())
			.build()
		WorkManager.getInstance(GoApplication.getInstance()).beginUniqueWork(
			Constants.ACCESS_TOKEN,
			ExistingWorkPolicy.KEEP,
			workRequest
		).enqueue()
		WorkManager.getInstance(GoApplication.getInstance()).getWorkInfoByIdLiveData(workRequest.id).observe(lifeCycleOwner, { info: WorkInfo? ->
			info?.let { workInfo ->
				when (workInfo.state) {
					WorkInfo.State.FAILED -> {
						// Failures are only reported while the owner is at least STARTED, and only
						// with a non-zero status code; other failures are dropped silently.
						if (lifeCycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED))
							if (workInfo.outputData.getInt("statusCode", 0) != 0) {
								onFailed.invoke(
									workInfo.outputData.getInt("statusCode", 0),
									workInfo.outputData.getString("errorMessage")
								)
							}
					}
					// Success is reported regardless of lifecycle state, and the token may be null
					// if the worker set no "successResponse".
					WorkInfo.State.SUCCEEDED -> {
						onSuccess.invoke(workInfo.outputData.getString("successResponse"))
					}
					else -> {
					}
				}
			}
		})
	}

	suspend fun getAccessTokenFromRefreshToken() = withContext(Dispatchers.IO) {
		accessTokenFromRefreshTokenBlock()
	}

	suspend fun getJWTToken(apiService: GoApiService) = withContext(Dispatchers.IO) {
		getJWTTokenBlock(apiService)
	}

	suspend fun getMaintenanceState(
		apiService: GoApiService,
		appLogicalId: String
	) = withContext(Dispatchers.IO) {
		getMaintenanceStateBlock(appLogicalId, apiService)
	}

	/**
	 * Returns the stored attachment id, or -1 when there is no service, the request fails, the
	 * save fails or an exception is thrown.
	 */
	suspend fun downloadDocument(apiService: GoApiService?, attachment: Attachment): Long {
		var response: retrofit2.Response<ResponseBody?>? = null
		return try {
			response = apiService?.getDocument(Helper.getAuthHeader(), attachment.fileId)
			if (response != null) {
				if (response.isSuccessful) {
					val filesDir = GoApplication.getInstance().filesDir
					// The path check runs first, so nothing is written when the name would land
					// outside the files directory.
					val result =
						isInsideDirectory(filesDir, attachment.fileName) &&
						FileService.saveFile(
							response.body(),
							filesDir,
							attachment.fileName
						)
					if (result) {
						var attachmentId = -1L
						// Reuse the stored record for this file, otherwise store a new one
						val localAttachment =
							getAllAttachments(attachment.applicationId).firstOrNull {
								it.fileId == attachment.fileId && it.fileName == attachment.fileName
							}
						if (localAttachment != null)
							attachmentId = localAttachment.attachmentId
						else {
							attachmentId = addAttachment(attachment)
						}
						attachmentId
					} else -1
				} else {
					response.let {
						val error = it.errorBody()
						errorResponse(it.code(), error?.string())
					}
					-1
				}
			} else -1
		} catch (e: Exception) {
			e.printStackTrace()
			-1
		}
	}

	/**
	 * Any failure, including a missing user GUID, yields an empty list instead of an exception.
	 */
	suspend fun getAllAttachments(byApplicationId: String? = null) = try {
		if (byApplicationId != null)
			appDataBase.attachmentDao()
				.findByUserAndAppId(sharedPrefManger.userGuid!!, byApplicationId)
		else appDataBase.attachmentDao().findByUser(sharedPrefManger.userGuid!!)
	} catch (e: Exception) {
		Timber.e(e)
		listOf<Attachment>()
	}

	suspend fun getAllAttachment() = try {
		appDataBase.attachmentDao().getAll()
	} catch (e: Exception) {
		Timber.e(e)
		listOf<Attachment>()
	}

	private fun isInsideDirectory(dir: File, name: String?): Boolean {
		val base = dir.canonicalFile
		// Canonical paths resolve "..", so a file name like "../x" cannot escape the files
		// directory; a null name is rejected outright.
		val target = File(base, name ?: return false).canonicalFile
		// Requiring the separator means a name that resolves to the directory itself, or to a
		// sibling whose path merely starts with the same text, is rejected.
		return target.path.startsWith(base.path + File.separator)
	}

}
