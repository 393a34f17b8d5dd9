/*
 * Reads the app id and title from a bundle, defaulting to empty strings, and updates their metric.
 */
package com.branerix.go.viewmodels

import android.os.Bundle

import com.branerix.go.repository.Repository

internal suspend fun createOrUpdateMetricTask(arguments: Bundle) {
    val appId = arguments.getString("application_id", "")
    val appName = arguments.getString("content_title", "")
    Repository.updateMetric(appId, appName)
}
