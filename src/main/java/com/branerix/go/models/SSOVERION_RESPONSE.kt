/*
 * Gson target for a response of integer fields, including status, plus an errorList string.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class SSOVERION_RESPONSE(
    @SerializedName("INFORGOSSOVERSION")
    val iNFORGOSSOVERSION: Int,
    @SerializedName("USENATIVEBROWSER")
    val uSENATIVEBROWSER: Int,
    @SerializedName("INFORGOAPPVERSION")
    val iNFORGOAPPVERSION: Int,
    @SerializedName("ENABLEIDMFORINFORGO")
    val isIDMAppModuleEnabled: Int,
    @SerializedName("UsePortalV2")
    val usePortalV2: Int,
    @SerializedName("Status")
    val status: Int,
    @SerializedName("ErrorList")
    val errorList: String
)
