package com.branerix.idm.services

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface IDMApiService {

    /**
     * This call has no body or query, so the request is shaped only by the header map and the
     * interceptor's fixed headers.
     */
    @GET("IDM/api/connection/login")
    suspend fun getLogin(@HeaderMap headers: Map<String?, String?>?): Response<String?>


    /********************************************************************************************
     ***************  M A I N T E N A N C E *****************
     */

    //GET MAINTENANCE APPS
    @GET("Mingle/api/v1/mingle/go/maintenanceapps")
    suspend fun getMaintenanceApps(@Header("Authorization") authHeader: String): Response<String?>?

    @GET("OSPORTAL/admin/v1/go/maintenanceapps")
    suspend fun getMaintenanceAppsV2(@Header("Authorization") authHeader: String): Response<String?>

    //GET MAINTENANCE STATUS
    @POST("Mingle/api/v1/mingle/go/maintenance")
    suspend fun getMaintenanceStatus(@Header("Authorization") authHeader: String, @Body query: RequestBody): Response<String?>?

    @POST("OSPORTAL/admin/v1/go/maintenance")
    suspend fun getMaintenanceStatusV2(@Header("Authorization") authHeader: String, @Body query: RequestBody): Response<String?>

    /**
     * "\$" escapes Kotlin string templating, so the query name sent is literally "$language". The
     * same holds for $offset, $limit, $includeCount, $checkout and $checkin below.
     */
    @GET("IDM/api/datamodel/entities")
    suspend fun getDataModelEntities(@HeaderMap headers: Map<String?, String?>?, @Query("\$language") pathQuery: String
    ): Response<String?>


    /**
     * The search query travels as the String body, while offset and limit are query parameters.
     * Kotlin fills in the defaults at the call site, so a bare call asks for 15 items from offset
     * 0 with a count. getSearchedDocuments uses the same path but defaults to 1000.
     */
    @POST("IDM/api/items/search?")
    suspend fun getAllDocuments(
        @HeaderMap headers: Map<String?, String?>?,
        @Query("\$language") pathQuery: String,
        @Query("\$offset") offset: Int = 0,
        @Query("\$limit") limit: Int = 15,
        @Query("\$includeCount") includeCount: Boolean = true, @Body query: String
    ): Response<String?>?

    @POST("IDM/api/items/search?")
    suspend fun getSearchedDocuments(
        @HeaderMap headers: Map<String?, String?>?,
        @Query("\$language") pathQuery: String,
        @Query("\$offset") offset: Int = 0,
        @Query("\$limit") limit: Int = 1000,
        @Query("\$includeCount") includeCount: Boolean = true,
        @Body query: String
    ): Response<String?>?

    @GET("IDM/api/items/{query}")
    suspend fun getThumbnailImage(@HeaderMap headers: Map<String?, String?>?, @Path("query") query: String
    ): Response<String?>?

    @GET("IDM/api/items/{query}")
    suspend fun getDocumentDetails(@HeaderMap headers: Map<String?, String?>?, @Path("query") pathQuery: String
    ): Response<String?>?

    @GET("IDM/api/items/{query}/resource/stream")
    suspend fun openFile(@HeaderMap headers: Map<String?, String?>?, @Path("query") pathQuery: String
    ): Response<String?>

    /**
     * Checkout and checkin are both GETs on the item path. Retrofit URL-encodes the path value, so
     * a "/" inside it becomes "%2F" rather than a new path segment.
     */
    @GET("IDM/api/items/{query}/checkout")
    suspend fun getCheckoutDocument(@HeaderMap headers: Map<String?, String?>?, @Path("query") pathQuery: String
    ): Response<String?>?

    @GET("IDM/api/items/{query}/checkin")
    suspend fun getCheckInDocument(@HeaderMap headers: Map<String?, String?>?, @Path("query") pathQuery: String
    ): Response<String?>?

    @PUT("IDM/api/items/{documentID}?\$checkout=false&\$checkin=false")
    suspend fun updateDocument(@HeaderMap headers: Map<String?, String?>?, @Path("documentID") docID: String, @Body query:String
    ): Response<String?>?

    @POST("IDM/api/items/?\$checkout=false")
    suspend fun createDocument(@HeaderMap headers: Map<String?, String?>?, @Body query:String
    ): Response<String?>

    /**
     * Unlike the items endpoints, this path carries a v1 segment and is keyed by document ID.
     */
    @GET("IDM/api/v1/attributeOrders/{documentID}")
    suspend fun getOrderedAttributesList(@HeaderMap headers: Map<String?, String?>?, @Path("documentID") docID: String
    ): Response<String?>

    /**
     * Same item path as getThumbnailImage and getDocumentDetails, which both issue an identical
     * GET; only the DELETE method makes this call remove the item.
     */
    @DELETE("IDM/api/items/{documentID}")
    suspend fun deleteDocument(@HeaderMap headers: Map<String?, String?>?, @Path("documentID") docID: String
    ): Response<String?>?

    @GET("IDM/api/admin/users")
    suspend fun getAllAdminUsers(@HeaderMap headers: Map<String?, String?>?
    ): Response<String?>?

    @GET("IDM/api/items/{documentID}/versions")
    suspend fun getDocumentHistoryVersions(@HeaderMap headers: Map<String?, String?>?, @Path("documentID") docID: String
    ): Response<String?>?

    /**
     * Attestation APIs
     */
    @POST
    suspend fun validateAttestationAPI(
        @HeaderMap headers: Map<String?, String?>?, @Url googleURL: String, @Body query: String
    ): Response<String?>?

    /**
     * Mingle APIs
     */
    @GET("Mingle/SocialService.Svc/User/Detail")
    suspend fun getUserProfile(@HeaderMap headers: Map<String?, String?>?
    ): Response<String?>?

    @GET("Mingle/SocialService.Svc/User/{userID}?")
    suspend fun getUserProfileDetail(
        @HeaderMap headers: Map<String?, String?>?, @Path("userID") userID: String, @Query("languageId") pathQuery: String
    ): Response<String?>?
}
