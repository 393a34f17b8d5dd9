/*
 * Builds and caches one Retrofit instance for turning APIService into HTTP calls against a given
 * base URL. getApiService reuses the cached instance unless the base URL differs, ignoring case.
 * getClient runs only on a rebuild, so the Origin value is read from InforAnalytics.clientConfig
 * at build time.
 */
package com.branerix.analytics.services

import com.branerix.analytics.InforAnalytics
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

object APIServiceFactory {
    private var apiServiceRetrofit: Retrofit? = null

    fun getApiService(baseUrl: String): APIService {
        // Rebuild the cached Retrofit instance when none exists or the base url changed
        if (this.apiServiceRetrofit == null || !this.apiServiceRetrofit?.baseUrl().toString().equals(baseUrl, true)) {
            this.apiServiceRetrofit = Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(getClient())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .build()
        }
        // A new proxy is created on every call, even when the Retrofit instance is reused.
        return this.apiServiceRetrofit!!.create(APIService::class.java)
    }

    private fun getClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.HEADERS
        logging.redactHeader("Authorization")
        logging.redactHeader("X-Site-Secret")

        // When clientConfig is set, its apiOrigin must be non-null, or the !! throws.
        val originDomain = if(InforAnalytics.clientConfig != null && InforAnalytics.clientConfig?.apiOrigin!!.isNotEmpty()){
            InforAnalytics.clientConfig?.apiOrigin
        }else {
            "https://branerix.com"
        }

        val httpClient = OkHttpClient.Builder()
        httpClient.addInterceptor(logging)
        // Interceptors run in the order they are added, so the logging interceptor sees each
        // request before the Origin headers are added.
        httpClient.addInterceptor(OriginInterceptor(originDomain))
        return httpClient.build()
    }
}
