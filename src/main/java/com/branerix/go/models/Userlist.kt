/*
 * Holds one user record read from JSON by Gson: each property is bound through @SerializedName to
 * the JSON key of the same spelling, and the lists and nested objects are typed with other model
 * classes so Gson fills them the same way.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

/**
 * As a data class, equals, hashCode, copy and the componentN functions cover all eighteen
 * constructor properties.
 */
data class Userlist(
	@SerializedName("id")
	val id: String,
	@SerializedName("userName")
	val userName: String,
	@SerializedName("name")
	val name: UserName,
	@SerializedName("displayName")
	val displayName: String,
	@SerializedName("emails")
	val emails: List<UserEmails>,
	@SerializedName("title")
	val title: String,
	@SerializedName("preferredLanguage")
	val preferredLanguage: String,
	@SerializedName("locale")
	val locale: String,
	@SerializedName("timezone")
	val timezone: String,
	@SerializedName("applicationtimezone")
	val applicationtimezone: String,
	@SerializedName("active")
	val active: Boolean,
	@SerializedName("ifsPersonId")
	val ifsPersonId: String,
	@SerializedName("upn")
	val upn: String,
	@SerializedName("emailVerified")
	val emailVerified: Boolean,
	@SerializedName("groups")
	val groups: List<UserGroups>,
	@SerializedName("lastLogon")
	val lastLogon: String,
	@SerializedName("profilePicture")
	val profilePicture: UserProfilePicture,
	@SerializedName("isServiceUser")
	val isServiceUser: Boolean
)
