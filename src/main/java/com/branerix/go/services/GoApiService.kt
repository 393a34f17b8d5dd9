/*
 * Declares the Retrofit endpoints the app calls, each as a suspend function that returns a
 * Retrofit Response, so HTTP error statuses come back for the caller to inspect through
 * isSuccessful and errorBody instead of being thrown. Most calls take the token as an explicit
 * Authorization argument, so the caller decides which token each request carries; getSSOVersion,
 * getSSOConfiguration and revokeAccessToken send none. Most Mingle/api/v1/mingle/go paths have an
 * OSPORTAL/admin/v1/go counterpart, mostly with the same parameters. Fixed paths resolve against
 * the base URL of the Retrofit instance that builds this interface, while @Url methods take their
 * target from the caller.
 */
package com.branerix.go.services

import com.google.gson.JsonObject
import com.branerix.go.models.CountResetRequest
import com.branerix.go.models.Favorite_Response
import com.branerix.go.models.FedResponse
import com.branerix.go.models.RegistrationRequest
import com.branerix.go.models.SSOVERION_RESPONSE
import com.branerix.go.models.SSO_CONFIG_RESPONSE
import com.branerix.go.models.SearchContextRequest
import com.branerix.go.models.SearchTypeAheadRequest
import com.branerix.go.models.TokenJsonResponse
import com.branerix.go.models.UnregistrationRequest
import com.branerix.go.models.UserResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface GoApiService {

    /**
     * The caller chooses the endpoint through relativePath: a relative value is resolved against
     * the base URL and an absolute one replaces it. The body is an already-serialized JSON string,
     * so the converter in use decides how it is written.
     */
    @POST
    suspend fun postAction(
        @Header("Authorization") authHeader: String,
        @Url relativePath: String,
        @Body jsonBody: String
    ): Response<String>

    /**
     * Cache-Control max-age=3600 on the request lets an OkHttp cache, if the client has one,
     * answer with a stored response up to an hour old instead of going to the network.
     */
    @GET("Mingle/api/v1/mingle/go/User/Detail")
    @Headers("Cache-Control: max-age=3600")
    suspend fun getUserProfileLegacy(
        @Header("Authorization") authHeader: String
    ): Response<String>

    /**
     * Same path as getUsersMe; here the body is converted to UserResponse instead of being kept as
     * a raw string.
     */
    @GET("ifsservice/usermgt/v2/users/me")
    @Headers("Cache-Control: max-age=3600")
    suspend fun getUserProfile(
        @Header("Authorization") authHeader: String
    ): Response<UserResponse>

    @GET("OSPORTAL/admin/v1/go/usermgt/v2/users/me")
    suspend fun getUserProfileV2(
        @Header("Authorization") authHeader: String
    ): Response<String>

    /**
     * thumbSize goes out as a query parameter and the Accept header is supplied by the caller, so
     * the caller decides which representation the server returns; the reply is read as a String.
     */
    @GET("ifsservice/usermgt/v2/users/me/profilepicture")
    @Headers("Cache-Control: max-age=3600")
    suspend fun getIGSEnvProfilePicture(
        @Query("thumbSize") thumbnailSize: String,
        @Header("Authorization") authHeader: String,
        @Header("Accept") accept: String
    ): Response<String>

    /**
     * Sends payload as a PATCH to the same users/me resource that getUserProfile and getUsersMe
     * read with GET.
     */
    @Headers("Cache-Control: max-age=3600")
    @PATCH("ifsservice/usermgt/v2/users/me")
    suspend fun updateUserProfile(
        @Header("Authorization") authHeader: String,
        @Body payload: JsonObject
    ): Response<String>

    /**
     * body is a prebuilt RequestBody, so its media type and encoding come from the caller rather
     * than from a converter.
     */
    @Headers("Cache-Control: max-age=3600")
    @POST("Mingle/api/v1/mingle/go/maintenance")
    suspend fun getMaintenanceStatus(
        @Header("Authorization") authHeader: String,
        @Body body: RequestBody,
    ): Response<String>

    @GET("Mingle/api/v1/mingle/go/maintenanceapps")
    @Headers("Cache-Control: max-age=3600")
    suspend fun getMaintenanceApps(
        @Header("Authorization") authHeader: String
    ): Response<String>

    @Headers("Cache-Control: max-age=3600")
    @POST("OSPORTAL/admin/v1/go/maintenance")
    suspend fun getMaintenanceStatusV2(
        @Header("Authorization") authHeader: String,
        @Body body: RequestBody
    ): Response<String>

    @GET("OSPORTAL/admin/v1/go/maintenanceapps")
    @Headers("Cache-Control: max-age=3600")
    suspend fun getMaintenanceAppsV2(
        @Header("Authorization") authHeader: String
    ): Response<String>

    /**
     * SearchContextRequest is serialized by the configured converter, while the reply stays an
     * unparsed string for the caller to read.
     */
    @POST("search/api/v1/context")
    suspend fun getSearchContext(
        @Header("Authorization") authHeader: String,
        @Body body: SearchContextRequest
    ): Response<String>

    @POST("search/api/v1/typeahead")
    suspend fun getTypeAhead(
        @Header("Authorization") authHeader: String,
        @Body body: SearchTypeAheadRequest
    ): Response<String>

    /** relativePath: the tenant and a search target's urlPath, from the host's root. */
    @POST
    suspend fun getFedSearch(
        @Header("Authorization") authHeader: String,
        @Url relativePath: String,
        @Body body: JsonObject
    ): Response<FedResponse>

    @GET("Mingle/api/v1/mingle/go/enrollment/attributevalue")
    @Headers("Cache-Control: max-age=3600")
    suspend fun getAttributeValue(
        @Header("Authorization") authHeader: String
    ): Response<String>

    @GET("OSPORTAL/admin/v1/go/enrollment/attributevalue")
    @Headers("Cache-Control: max-age=3600")
    suspend fun getAttributeValueV2(
        @Header("Authorization") authHeader: String
    ): Response<String>

    @GET("Mingle/api/v1/mingle/go/favorites")
    @Headers("Cache-Control: max-age=3600")
    suspend fun getFavourites(
        @Header("Authorization") authHeader: String,
    ): Response<Favorite_Response>

    @GET("OSPORTAL/admin/v1/go/favorites")
    @Headers("Cache-Control: max-age=3600")
    suspend fun getFavouritesV2(
        @Header("Authorization") authHeader: String
    ): Response<Favorite_Response>

    @GET("Mingle/api/v1/mingle/go/applications")
    @Headers("Cache-Control: max-age=3600")
    suspend fun getApplications(
        @Header("Authorization") authHeader: String,
    ): Response<String>

    /**
     * Unlike getApplications, this variant also sends the caller's languageID as the language
     * query parameter.
     */
    @GET("OSPORTAL/admin/v1/go/applications")
    @Headers("Cache-Control: max-age=3600")
    suspend fun getApplicationsV2(
        @Header("Authorization") authHeader: String,
        @Query("language") languageID: String,
    ): Response<String>

    /**
     * siteGUID is URL-encoded into the path. The raw ResponseBody is returned without conversion,
     * and whoever reads it must close it.
     */
    @GET("Mingle/api/v1/mingle/go/applicationicon/{siteGuid}")
    @Headers("Cache-Control: max-age=3600")
    suspend fun getApplicationIcon(
        @Header("Authorization") authHeader: String,
        @Path("siteGuid") siteGUID: String,
    ): Response<ResponseBody>

    @GET("OSPORTAL/admin/v1/go/applicationicon/{siteGuid}")
    @Headers("Cache-Control: max-age=3600")
    suspend fun getApplicationIconV2(
        @Header("Authorization") authHeader: String,
        @Path("siteGuid") siteGUID: String,
    ): Response<ResponseBody>

    @POST("Mingle/api/v1/mingle/go/getDrillbackURL")
    suspend fun getDrillBackLink(
        @Header("Authorization") authHeader: String,
        @Body body: RequestBody,
    ): Response<String>

    @POST("OSPORTAL/admin/v1/go/getDrillbackURL")
    suspend fun getDrillBackLinkV2(
        @Header("Authorization") authHeader: String,
        @Body body: RequestBody,
    ): Response<String>

    @POST("Mingle/api/v1/mingle/go/favorite")
    suspend fun addFavourite(
        @Header("Authorization") authHeader: String,
        @Body body: RequestBody,
    ): Response<String>

    @POST("OSPORTAL/admin/v1/go/favorite")
    suspend fun addFavouriteV2(
        @Header("Authorization") authHeader: String,
        @Body body: RequestBody,
    ): Response<String>

    @POST("Mingle/api/v1/mingle/go/updatefavoriteorder")
    suspend fun reOrderFavourite(
        @Header("Authorization") authHeader: String,
        @Body body: RequestBody,
    ): Response<String>

    @POST("OSPORTAL/admin/v1/go/updatefavoriteorder")
    suspend fun reOrderFavouriteV2(
        @Header("Authorization") authHeader: String,
        @Body body: RequestBody,
    ): Response<String>

    /**
     * favouriteId is placed in the path, so this DELETE carries no body.
     */
    @DELETE("Mingle/api/v1/mingle/go/delete/{id}")
    suspend fun deleteFavourite(
        @Header("Authorization") authHeader: String,
        @Path("id") favouriteId: String,
    ): Response<String>

    @DELETE("OSPORTAL/admin/v1/go/delete/{id}")
    suspend fun deleteFavouriteV2(
        @Header("Authorization") authHeader: String,
        @Path("id") favouriteId: String,
    ): Response<String>

    @GET("Mingle/api/v1/mingle/go/adminsettings")
    @Headers("Cache-Control: max-age=3600")
    suspend fun getAdminSettings(
        @Header("Authorization") authHeader: String,
    ): Response<String>

    @GET("OSPORTAL/admin/v1/go/adminsettings")
    @Headers("Cache-Control: max-age=3600")
    suspend fun getAdminSettingsV2(
        @Header("Authorization") authHeader: String
    ): Response<String>

    /**
     * No Authorization header is sent; requestParams is the whole body, passed as a prebuilt
     * RequestBody.
     */
    @POST("Mingle/api/v1/mingle/go/inforgossoversion")
    suspend fun getSSOVersion(
        @Body requestParams: RequestBody,
    ): Response<SSOVERION_RESPONSE>

    /**
     * The tenant is sent in two places: xInforTenantIdH as the X-Infor-TenantId header and
     * xInforTenantIdP as the {tenantId} path segment.
     */
    @GET("WPNLSVC/api/v1/tenants/{tenantId}/token")
    @Headers("Cache-Control: max-age=3600")
    suspend fun getJWTToken(
        @Header("Authorization") authorization: String,
        @Header("X-Infor-TenantId") xInforTenantIdH: String,
        @Path("tenantId") xInforTenantIdP: String
    ): Response<TokenJsonResponse>

    /**
     * Makes the call without an Authorization header. tenantName is URL-encoded into the path, and
     * the trailing slash in the template is kept in the request URL.
     */
    @GET("OSPORTAL/admin/go/v1/tenants/{tenantId}/configuration/")
    suspend fun getSSOConfiguration(
        @Path("tenantId") tenantName: String
    ): Response<SSO_CONFIG_RESPONSE>

    @FormUrlEncoded
    @POST
    suspend fun revokeAccessToken(
        @Url revokeUrl: String,
        @Field("client_id") clientId: String,
        @Field("token") refreshToken: String,
        @Field("token_type_hint") tokenTypeHint: String = "refresh_token",
        @Field("client_secret") clientSecret: String? = null
    ): Response<Any>

    @POST
    suspend fun postActionDrillback(
        @Header("Authorization") authHeader: String,
        @Url relativePath: String,
    ): Response<String>

    /**
     * Returns the file as a raw ResponseBody instead of passing it through a converter, and the
     * caller must close it.
     */
    @GET("Mingle/api/v1/mingle/go/{fileId}/download")
    suspend fun getDocument(
        @Header("Authorization") authHeader: String,
        @Path("fileId") fileId: String,
    ): Response<ResponseBody>

    @GET("ifsservice/usermgt/v2/users/me")
    @Headers("Cache-Control: max-age=3600")
    suspend fun getUsersMe(
        @Header("Authorization") authHeader: String
    ): Response<UserResponse>

    /* Notifications */
    @POST("notificationservice/api/v1/mobile/user/device/register")
    suspend fun registerDevice(
        @Header("X-Content-Type-Options") xcontentType: String,
        @Header("accept") accept: String,
        @Header("Accept-Language") acceptLanguage: String,
        @Header("X-Infor-TenantId") tenantId: String,
        @Header("X-Infor-Identity2") identityToken: String,
        @Header("Authorization") authorization: String,
        @Body request: RegistrationRequest,
    ): Response<String>

    /**
     * userGUID goes into the path. Unlike registerDevice, no tenant or identity headers are sent,
     * and the body is a raw JsonObject.
     */
    @POST("Mingle/api/v1/mingle/go/Device/{userGUID}/Register")
    suspend fun registerDeviceClassic(
        @Path("userGUID") userGUID: String,
        @Header("X-Content-Type-Options") xcontentType: String,
        @Header("accept") accept: String,
        @Header("Accept-Language") acceptLanguage: String,
        @Header("Authorization") authorization: String,
        @Body requestParams: JsonObject,
    ): Response<String>

    /**
     * Takes the same six headers as registerDevice, each supplied by the caller.
     */
    @POST("notificationservice/api/v1/mobile/user/device/notificationCount/reset")
    suspend fun countReset(
        @Header("X-Content-Type-Options") xcontentType: String,
        @Header("accept") accept: String,
        @Header("Accept-Language") acceptLanguage: String,
        @Header("X-Infor-TenantId") tenantId: String,
        @Header("X-Infor-Identity2") identityToken: String,
        @Header("Authorization") authorization: String,
        @Body request: CountResetRequest,
    ): Response<String>

    @POST("notificationservice/api/v1/mobile/user/device/unregister")
    suspend fun unregisterNotification(
        @Header("X-Content-Type-Options") xcontentType: String,
        @Header("accept") accept: String,
        @Header("Accept-Language") acceptLanguage: String,
        @Header("X-Infor-TenantId") tenantId: String,
        @Header("X-Infor-Identity2") identityToken: String,
        @Header("Authorization") authorization: String,
        @Body request: UnregistrationRequest
    ): Response<String>

    /**
     * Sends no tenant or identity headers, so the request identifies the device only through the
     * JsonObject body and the Authorization header.
     */
    @POST("Mingle/api/v1/mingle/go/Device/UnRegister")
    suspend fun unregisterNotificationClassic(
        @Header("X-Content-Type-Options") xcontentType: String,
        @Header("accept") accept: String,
        @Header("Accept-Language") acceptLanguage: String,
        @Header("Authorization") authorization: String,
        @Body requestParams: JsonObject
    ): Response<String>

    /**
     * numberOfMessagesToFetch is 20 when the caller omits it.
     */
    @GET("coleman/cskruntimesvc/api/v1/user/messages")
    suspend fun getColemanMessages(
        @Header("Authorization") authHeader: String,
        @Header("User-Agent") userAgent: String,
        @Query("msgGuid") messageGuid: String,
        @Query("searchDirection") fetchType: String,
        @Query("numberOfMessagesToFetch") numberOfMessagesToFetch: Int = 20
    ): Response<String>

    @GET("coleman/cskruntimesvc/api/v2/user/messages")
    suspend fun getColemanMessagesV2(
        @Header("Authorization") authHeader: String,
        @Header("User-Agent") userAgent: String,
        @Query("msgGuid") messageGuid: String?,
        @Query("searchDirection") fetchType: String?,
        @Query("numberOfMessagesToFetch") numberOfMessagesToFetch: Int = 20
    ): Response<String>

    @GET("coleman/cskconfigsvc/api/v1/skills/help")
    suspend fun getHelpMessages(
        @Header("Authorization") authHeader: String,
        @Header("User-Agent") userAgent: String
    ): Response<String>

    /**
     * Every header, Authorization included, comes from the caller's map, so this method fixes none
     * of them; the RequestBody carries its own media type.
     */
    @POST("coleman/cskruntimesvc/api/v1/lex/text")
    suspend fun sendColemanText(
        @HeaderMap headers: Map<String, String>,
        @Body requestParams: RequestBody
    ): Response<String>

    @POST("coleman/cskruntimesvc/api/v1/text")
    suspend fun sendColemanTextSync(
        @HeaderMap headers: Map<String, String>,
        @Body requestParams: RequestBody
    ): Response<String>

    @POST("coleman/cskruntimesvc/api/v1/lex/audio")
    suspend fun uploadColemanAudio(
        @HeaderMap headers: Map<String, String>,
        @Body requestParams: RequestBody
    ): Response<String>

    @POST("coleman/cskruntimesvc/api/v1/audio")
    suspend fun uploadColemanAudioSync(
        @HeaderMap headers: Map<String, String>,
        @Body requestParams: RequestBody
    ): Response<String>

    /**
     * The async and sync conversation calls differ only in path, and both take their headers and
     * body whole from the caller.
     */
    @POST("coleman/cskruntimesvc/api/v2/conversation/async")
    suspend fun sendColemanConversationAsync(
        @HeaderMap headers: Map<String, String>,
        @Body requestParams: RequestBody
    ): Response<String>

    @POST("coleman/cskruntimesvc/api/v2/conversation")
    suspend fun sendColemanConversationSync(
        @HeaderMap headers: Map<String, String>,
        @Body requestParams: RequestBody
    ): Response<String>

}
