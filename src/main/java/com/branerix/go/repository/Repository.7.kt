package com.branerix.go.repository

import com.branerix.go.GoApplication
import com.branerix.go.database.AppDataBase
import com.branerix.go.database.entities.Attachment
import com.branerix.go.database.entities.ContentAppMetric
import com.branerix.go.services.FileService
import timber.log.Timber

/**
 * All reads and writes are scoped to the user GUID held in shared preferences.
 */
object Repository {
    private val sharedPrefManger = SharedPrefManger.getInstance(GoApplication.getInstance())

    private val appDataBase = AppDataBase(GoApplication.getInstance())

    //********************************* Attachments ****************************************************************/

    suspend fun addAttachment(attachment: Attachment): Long {
        return try {
            // A null user GUID throws here and is caught below, so the insert is skipped and -1 is
            // returned.
            attachment.userGuid = sharedPrefManger.userGuid!!
            appDataBase.attachmentDao().insert(attachment = attachment)
        } catch (e: Exception) {
            Timber.e(e)
            -1
        }
    }

    suspend fun deleteAttachment(attachment: Attachment): Boolean {
        return try {
            appDataBase.attachmentDao().deleteAttachmentForUser(userGuid = attachment.userGuid, fileId = attachment.fileId)
            true
        } catch (e: Exception) {
            Timber.e(e)
            false
        }
    }

    /**
     * Returns false on any failure, which is logged; the metric methods below ignore failures
     * without logging.
     */
    suspend fun deleteAllAttachments(userGuid: String? = sharedPrefManger.userGuid): Boolean {
        try {
            // Files are removed for every user even when a user GUID is given, and before the
            // rows, so a failed delete can leave rows whose files are gone.
            FileService.removeAllFiles()
            // With no user GUID, rows for all users are deleted.
            if (userGuid != null) {
                appDataBase.attachmentDao().deleteAllForUser(userGuid)
            } else {
                appDataBase.attachmentDao().deleteAll()
            }
            return true
        } catch (e: Exception) {
            Timber.e(e)
        }
        return false
    }

    //********************************* Metrics ****************************************************************/
    suspend fun updateMetric(applicationId: String, applicationName: String) {
        try {
            if (sharedPrefManger.userGuid == null) return
            // The user GUID is read again at each use; if it turns null between the check and
            // here, the !! throws and the catch swallows it silently.
            val existing = appDataBase.contentAppMetric().get(applicationId, sharedPrefManger.userGuid!!)
            if (existing != null) {
                appDataBase.contentAppMetric().update(sharedPrefManger.userGuid!!, applicationId)
            } else {
                // A new metric starts with a count of 0 and the current time in milliseconds.
                val metric = ContentAppMetric(applicationId, applicationName, sharedPrefManger.userGuid!!, 0, System.currentTimeMillis())
                appDataBase.contentAppMetric().insert(metric)
            }
        } catch (e: Exception) {
            //Do nothing
        }
    }

    /**
     * Returns null both when no user is set and when the query fails, so callers cannot tell the
     * two apart.
     */
    suspend fun getTopUserApps(): List<ContentAppMetric>? {
        return try {
            if (sharedPrefManger.userGuid == null) return null
            appDataBase.contentAppMetric().getTopUsedApps(sharedPrefManger.userGuid!!)
        } catch (e: Exception) {
            null
        }
    }

    suspend fun getLastUsedApps(): List<ContentAppMetric>? {
        return try {
            if (sharedPrefManger.userGuid == null) return null
            appDataBase.contentAppMetric().getLastUsedApps(sharedPrefManger.userGuid!!)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Removes App metrics for the current user
     */
    suspend fun removeAppMetricsForUser() {
        try {
            if (sharedPrefManger.userGuid != null) {
                appDataBase.contentAppMetric().removeAppMetrics(sharedPrefManger.userGuid!!)
            }
        } catch (e: Exception) {
            //Do nothing
        }
    }

    suspend fun removeAppMetricForUser(applicationId: String) {
        try {
            if (sharedPrefManger.userGuid != null) {
                appDataBase.contentAppMetric().removeAppMetricsApp(sharedPrefManger.userGuid!!, applicationId)
            }
        } catch (e: Exception) {
            //Do nothing
        }
    }
}
