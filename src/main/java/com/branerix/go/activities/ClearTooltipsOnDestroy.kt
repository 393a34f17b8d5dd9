/*
 * Calls Repository.deleteAllTooltips on the IO dispatcher, suspending the caller until it returns.
 */
package com.branerix.go.activities

import com.branerix.go.repository.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.clearTooltipsOnDestroy() =
    withContext(Dispatchers.IO) {
        Repository.deleteAllTooltips()
    }
