/*
 * Suspending task that removes the user's app metric keyed "coleman".
 */
package com.branerix.go.viewmodels

import com.branerix.go.repository.Repository

internal suspend fun deleteColemanShortcutTask() {
    Repository.removeAppMetricForUser("coleman")
}
