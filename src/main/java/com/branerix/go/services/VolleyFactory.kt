/*
 * Lazily builds one Volley request queue and returns that same instance to every caller.
 */
package com.branerix.go.services

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.branerix.go.GoApplication

/**
 * Singleton holding the shared Volley request queue
 */
object VolleyFactory {
    private var mRequestQueue: RequestQueue? = null
    fun getRequestQueue(context: Context): RequestQueue {
        // Created only once, on a call made while GoApplication.enableSSL is true; until then the
        // !! below throws.
        if (mRequestQueue == null && GoApplication.enableSSL) {
            mRequestQueue = Volley.newRequestQueue(context)
        }
        return mRequestQueue!!
    }
}
