/*
 * Builds Retrofit clients for the IDM and related REST endpoints and hands out IDMApiService
 * proxies. One Retrofit instance is cached in goApiServiceRetrofit and is rebuilt only when the
 * caller asks, when none exists yet, or when the base URL changes. Each rebuild gets a fresh
 * OkHttpClient from getGoClient. Bodies go through the scalars converter, so callers send and
 * receive raw text.
 */
package com.branerix.idm.services

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import timber.log.Timber

object ApiServiceFactory {
    private var goApiServiceRetrofit: Retrofit? = null
    fun getGoApiService(baseUrl: String, reCreate: Boolean = false): IDMApiService {
        if (reCreate || goApiServiceRetrofit == null || !goApiServiceRetrofit?.baseUrl()
                .toString().equals(baseUrl, true)
        ) {
            goApiServiceRetrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getGoClient())
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
        }
        // A new proxy is created on every call; only the Retrofit instance underneath is shared.
        return goApiServiceRetrofit!!.create(
            IDMApiService::class.java
        )
    }

    /**
     * Client used for the GO API service
     */
    private fun getGoClient(): OkHttpClient {

        val logging = HttpLoggingInterceptor()
        // BASIC level logs only request lines and response codes, without headers or bodies.
        // The Authorization header is also masked in the log.
        logging.level = HttpLoggingInterceptor.Level.BASIC
        logging.redactHeader("Authorization")


        // Each limit is two minutes. callTimeout bounds the whole call, so a slow connect plus a
        // slow read still ends two minutes after the call starts.
        val provideOkHttpClient = OkHttpClient.Builder().apply {
            callTimeout(2, TimeUnit.MINUTES)
            connectTimeout(2, TimeUnit.MINUTES)
            readTimeout(2, TimeUnit.MINUTES)
            writeTimeout(2, TimeUnit.MINUTES)
            addInterceptor(logging)
            // This runs after the logging interceptor, so logging sees the request before these
            // headers are set. header() replaces any existing value with the same name rather than
            // adding a second one.
            addInterceptor { chain ->
                val original = chain.request()
                val requestBuilder: Request.Builder = original.newBuilder()
                    .header("accept", "application/json")
                    .header("Accept-Language", "en-US")
                    .header("Content-Type", "application/json;charset=UTF-8")
                    .header("X-Content-Type-Options", "nosniff")
                    .method(original.method(), original.body())
                val request: Request = requestBuilder.build()
                Timber.e(request.url().toString())
                chain.proceed(request)
            }
        }

        return provideOkHttpClient.build()
    }
}
