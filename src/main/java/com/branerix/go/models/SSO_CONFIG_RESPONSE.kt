/*
 * Maps a JSON configuration reply onto Kotlin properties through Gson's SerializedName keys, and
 * every setting arrives as an Int.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

/**
 * Property names sometimes differ from their keys; for example, ENABLEIDMFORINFORGO fills
 * isIDMAppModuleEnabled.
 */
data class SSO_CONFIG_RESPONSE(
        @SerializedName("INFORGOSSOVERSION") val iNFORGOSSOVERSION: Int,
        @SerializedName("USENATIVEBROWSER") val uSENATIVEBROWSER: Int,
        @SerializedName("INFORGOAPPVERSION") val iNFORGOAPPVERSION: Int,
        @SerializedName("ENABLEIDMFORINFORGO") val isIDMAppModuleEnabled: Int,
        @SerializedName("UsePortalV2") val usePortalV2: Int,
        @SerializedName("ENABLEINFORGO") val eNABLEINFORGO: Int,
        @SerializedName("DisableMobilePushNotification") val disableMobilePushNotification: Int
)
