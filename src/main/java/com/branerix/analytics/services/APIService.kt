/*
 * Retrofit interface that declares four suspend POST calls and returns each reply as a raw String
 * inside Response, so callers can read the status and headers. Login sends the site name, secret
 * and user agent as headers. Session and stream take a nullable Authorization token and a nullable
 * body.
 */
package com.branerix.analytics.services

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The refresh and login paths are relative, so they are appended to the base URL's path. The
 * session and stream paths start with "/", so Retrofit resolves them from the host root.
 */
interface APIService {
    //Refresh
    @POST("yggdrasil/security/refresh")
    suspend fun refresh(
        @Body body: RequestBody
    ): Response<String>


    //Login
    @POST("yggdrasil/security/user/login")
    suspend fun login(
            @Header("X-Site-Name") site_name: String,
            @Header("X-Site-Secret") site_secret: String,
            @Header("User-Agent") user_agent: String,
            @Body body: RequestBody
    ): Response<String>

    //Session tracking
    @POST("/yggdrasil/activity/session")
    suspend fun session(
            @Header("Authorization") token: String?,
            @Header("User-Agent") user_agent: String,
            @Body body: RequestBody?
    ): Response<String>

    //Stream tracking
    @POST("/yggdrasil/activity/stream")
    suspend fun stream(
            @Header("Authorization") token: String?,
            @Header("User-Agent") user_agent: String,
            @Body body: RequestBody?
    ): Response<String>
}
