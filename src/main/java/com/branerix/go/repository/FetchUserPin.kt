/*
 * Looks up the signed-in user's PIN by fetching the user profile through Repository, saving the
 * body in the shared preferences manager, reading the first UserGUID from UserDetailList and
 * putting that GUID's tenant entry into the pin reference, or "0000" when the entry is absent.
 */
package com.branerix.go.repository

import com.branerix.go.models.UserResponse
import com.branerix.go.services.GoApiService
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import retrofit2.Response

internal suspend fun fetchUserPin(apiService: GoApiService, pin: Ref.ObjectRef<String>, tenantObj: JSONObject) {
    Repository.getUserProfile(apiService) { response: Response<UserResponse>?, _: Boolean ->
        if (response != null && response.isSuccessful) {
            Repository.sharedPrefManger.userObject = response.body()
            val userObject = JSONObject(response.body().toString())
            val userGUID = userObject.optJSONArray("UserDetailList").optJSONObject(0).optString("UserGUID")
            // The tenant object maps user GUIDs to PINs
            pin.element = tenantObj.optString(userGUID ,"0000")
        }
    }
}
