/*
 * Holds a handler that takes a user profile response and a flag and ignores both.
 */
package com.branerix.go.repository

import com.branerix.go.models.UserResponse
import retrofit2.Response

val repositoryGetUserProfile2: (Response<UserResponse>, Boolean) -> Unit = { _, _ ->
}
