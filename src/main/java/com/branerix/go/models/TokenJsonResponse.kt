/*
 * Gson wrapper with nullable token info and an untyped error list.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class TokenJsonResponse(
    @SerializedName("tokenInfo")
    val tokenInfo: TokenInfo?,
    @SerializedName("errorList")
    val errorList: Any?
)
