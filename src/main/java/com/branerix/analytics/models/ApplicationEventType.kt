/*
 * Lists the event categories, each carrying its display string in value.
 */
package com.branerix.analytics.models

import androidx.annotation.Keep

@Keep
internal enum class ApplicationEventType(var value: String) {
    SECURITY("Security"),
    APP_LIFECYCLE("App Life Cycle"),
    SESSION("Session"),
    SYSTEM("System"),
    OTHERS("Others")
}
