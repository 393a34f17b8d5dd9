/*
 * Internal extension helpers that turn maps into key/value lists, look up keys in reverse,
 * classify devices by screen size and clamp values.
 */
package com.branerix.analytics.extensions

import android.content.Context
import android.content.res.Configuration
import androidx.lifecycle.Lifecycle
import com.branerix.analytics.models.KeyValue

/**
 * A null map adds nothing, and entries are appended in HashMap iteration order, which is
 * unspecified.
 */
internal fun ArrayList<KeyValue>.addAllKV(attr: HashMap<String, String>?= null) {
    attr?.forEach {
        add(KeyValue(it.key, it.value))
    }
}
/**
 * Scans linearly using equals and returns the first matching key, or null if the lifecycle is not
 * stored.
 */
internal fun HashMap<String, Lifecycle>.getKeyFor(lifecycle: Lifecycle): String? {
    var lifecycleKey: String? = null
    for ((key, value) in this) {
        if (lifecycle == value) {
            lifecycleKey = key
            break
        }
    }
    return lifecycleKey
}
internal fun Context.getDeviceType(): String {
    val view = this.resources
    val configuration = view.configuration
    // The masked size buckets LARGE and XLARGE count as a tablet, while SMALL, NORMAL and
    // UNDEFINED give Mobile.
    if (configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >=
        Configuration.SCREENLAYOUT_SIZE_LARGE) {
        return "Tablet"
    }
    return "Mobile"
}
/**
 * Zero also becomes 1, so -5 gives 1, 0 gives 1 and 7 gives 7.
 */
internal fun Int.makeOneIfNegative():Int {
    return if(this<=0) 1 else this
}
