/*
 * Holds one favorite entry as Gson reads it from JSON keys whose case differs from the property
 * names, such as FavoriteId and logicalid. Every field is nullable with a null default, so a key
 * missing from the JSON leaves that property null.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

/**
 * This is not a data class, so equality and toString come from Any rather than from the field
 * values.
 */
class FavoriteModel(        @SerializedName("FavoriteId")
                                  val favoriteId: String? = null,
                                  @SerializedName("Displayname")
                                  val displayname: String? = null,
                                  @SerializedName("Applicationname")
                                  val applicationname: String? = null,
                                  @SerializedName("Url")
                                  val url: String? = null,
                                  @SerializedName("DisplayOrder")
                                  val displayOrder: Int? = null,
                                  @SerializedName("ApplicationId")
                                  val applicationId: String? = null,
                                  @SerializedName("ApplicationType")
                                  val applicationType: Int? = null,
                                  @SerializedName("isAbsoluteURL")
                                  val isAbsoluteURL: Boolean? = null,
                                  @SerializedName("logicalid")
                                  val logicalid: String? = null
)
