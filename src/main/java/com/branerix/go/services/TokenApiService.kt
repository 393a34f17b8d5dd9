/*
 * Retrofit interface that exchanges an authorization code for a token by a form-encoded POST to
 * the base URL root, returning the raw body as a String; grant_type defaults to
 * authorization_code.
 */
package com.branerix.go.services

import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface TokenApiService {

    @FormUrlEncoded
    @POST("/")
    suspend fun getAccessToken(
        @Field("client_id") clientId: String,
        @Field("code") accessCode: String,
        @Field("redirect_uri") redirectUri: String,
        @Field("client_secret") clientSecret: String?=null,
        @Field("grant_type") grantType: String = "authorization_code"
    ): Response<String>

}
