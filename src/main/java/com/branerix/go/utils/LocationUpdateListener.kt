/*
 * Callback contract through which a new Location is delivered.
 */
package com.branerix.go.utils

import android.location.Location

interface LocationUpdateListener {
    fun onLocation(location: Location)
}
