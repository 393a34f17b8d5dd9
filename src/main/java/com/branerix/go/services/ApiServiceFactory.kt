/*
 * Both getters go through retrofitFor and differ only in which cached field they read and
 * overwrite. Each returns a GoApiService proxy made by create on every call, while the OkHttp
 * client lives inside the cached Retrofit.
 */
package com.branerix.go.services

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Builds the Retrofit services of the Go back end (ION API base URL "{ionHostUrl}/{tenantId}/").
 * The Coleman service keeps its own Retrofit instance, so building one does not drop the other.
 * A cached instance is reused until reCreate is asked for or the base URL changes.
 */
object ApiServiceFactory {
    private var goApiServiceRetrofit: Retrofit? = null
    private var colemanApiServiceRetrofit: Retrofit? = null

    /**
     * The field is assigned before create runs, so the !! cannot fail here.
     */
    fun getGoApiService(baseUrl: String, reCreate: Boolean = false): GoApiService {
        goApiServiceRetrofit = retrofitFor(goApiServiceRetrofit, baseUrl, reCreate)
        return goApiServiceRetrofit!!.create(GoApiService::class.java)
    }

    fun getColeManApiService(baseUrl: String, reCreate: Boolean = false): GoApiService {
        colemanApiServiceRetrofit = retrofitFor(colemanApiServiceRetrofit, baseUrl, reCreate)
        return colemanApiServiceRetrofit!!.create(GoApiService::class.java)
    }

    private fun retrofitFor(cached: Retrofit?, baseUrl: String, reCreate: Boolean): Retrofit {
        // The URL check ignores case, and reCreate true builds afresh even for the same URL.
        if (!reCreate && cached != null && cached.baseUrl().toString().equals(baseUrl, true)) {
            return cached
        }
        // BASIC logs only request and response lines, with no headers, so the redaction takes
        // effect only if the level is raised.
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        logging.redactHeader("Authorization")
        // callTimeout bounds the whole call, body read included, at two minutes; readTimeout
        // bounds each wait for data. The header interceptor is added after logging, so the logger
        // sees the request before these two headers are set.
        val client = OkHttpClient.Builder()
            .callTimeout(2, TimeUnit.MINUTES)
            .readTimeout(2, TimeUnit.MINUTES)
            .addInterceptor(logging)
            .addInterceptor { chain ->
                chain.proceed(
                    chain.request().newBuilder()
                        .header("accept", "application/json")
                        .header("Accept-Language", "en-US")
                        .build()
                )
            }
            .build()
        // Retrofit rejects a base URL whose path does not end in '/'. Scalars is tried first, so
        // String bodies stay raw text and other types fall through to Gson, which accepts any type
        // and so must come last.
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
