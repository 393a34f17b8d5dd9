/*
 * Provides a suspending extension on CoroutineScope, callable only from coroutines.
 */
package com.branerix.go.activities

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.openColemanSplitViewAction() {

}
