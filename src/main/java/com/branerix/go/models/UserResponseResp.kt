/*
 * Wrapper that Gson reads from the response key, holding only the userlist array.
 */
package com.branerix.go.models

import com.google.gson.annotations.SerializedName

data class UserResponseResp(
    @SerializedName("userlist")
    val userlist: List<Userlist>
)
