/*
 * OkHttp interceptor that stamps every outgoing request with fixed JSON, language, API-version and
 * Origin headers, logs its URL, then sends it on.
 */
package com.branerix.analytics.services

import com.branerix.analytics.InforAnalytics
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

internal class OriginInterceptor(private val originValue: String?) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        // header() replaces any existing value with the same name. If this class is built with
        // null, the !! on originValue throws on the first request.
        val request = original.newBuilder()
                .header("accept", "application/json")
                .header("Accept-Language", "en-US")
                .header("Content-Type", "application/json;charset=UTF-8")
                .header("X-Content-Type-Options", "nosniff")
                .header("X-Api-Version", "1")
                .header("Origin", originValue!!)
                .method(original.method(), original.body())
                .build()
        // The logged URL is the final one, after the base URL and path are resolved.
        InforAnalytics.Logger.logd(request.url().toString())
        return chain.proceed(request)
    }
}
