/*
 * Builds request paths and full URLs for the app's services, mostly by inserting a user GUID or
 * the stored default server's tenant ID into fixed path templates. Tenant-based paths read shared
 * preferences on each call, so they follow whichever server is currently the default.
 */
package com.branerix.go.utils.helpers

import com.branerix.go.repository.Repository

object EndPointHelper {
    const val FCMUNREGISTERENDPOINT = "/Mingle/api/v1/mingle/go/Device/UnRegister"

    fun userProfilePhotoEndPoint(userGUID: String): String {
        return "Mingle/api/v1/mingle/go/User/${userGUID}/ProfilePhoto?thumbnailType=0"
    }

    fun UPDATEUSERPROFILEPHOTOENDPOINT(userGUID: String): String {
        return "/Mingle/api/v1/mingle/go/User/${userGUID}/update/profilePhoto"
    }

    fun FCMREGISTERENDPOINT(userGUID: String): String {
        return "/Mingle/api/v1/mingle/go/Device/${userGUID}/Register"
    }

    fun FCMNOTIFICATIONRESETENDPOINT(userGUID: String): String {
        return "/Mingle/api/v1/mingle/go/Device/${userGUID}/NotificationCount/Reset"
    }

    /**
     * The key is appended to the query string exactly as given, with no URL encoding.
     */
    fun getSafeNetAttestationUrl(apiKey: String): String {
        return "https://www.googleapis.com/androidcheck/v1/attestations/verify?key=$apiKey"
    }

    fun getIonNotificationsEndPointUrl(): String {
        // If no default server model is stored, the safe call yields null, and the path contains
        // the literal text null as its tenant segment.
        val settingModel = Repository.sharedPrefManger.defaultServerModel
        return "/user/inforos/${settingModel?.tenantId}/osportal/ion_inbox"
    }

    fun getNotificationCenterEndPointUrl(): String {
        val settingModel = Repository.sharedPrefManger.defaultServerModel
        return "/user/inforos/${settingModel?.tenantId}/osportal/ion_nc"
    }

    fun getMaintenanceWindowMessagesEndPointUrl(): String {
        val settingModel = Repository.sharedPrefManger.defaultServerModel
        return "/inforos/${settingModel?.tenantId}/portal/maintenancewindowmessage"
    }

    fun getServerProfilesUrl(): String {
        return "https://profilesvc.ic.example/profilesvc/v1/profile/search"
    }
}
