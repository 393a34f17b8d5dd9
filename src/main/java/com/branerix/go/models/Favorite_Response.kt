/*
 * Wraps the result of a favorites call: the favoriteList, a numeric Status, and ErrorList as raw
 * text. Every field defaults to null, so missing keys stay null.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class Favorite_Response(      @SerializedName("favoriteList")
                                 val favoriteList: List<FavoriteModel>? = null,
                                 @SerializedName("Status")
                                 val status: Int? = null,
                                 @SerializedName("ErrorList")
                                 val errorList: String? = null)
