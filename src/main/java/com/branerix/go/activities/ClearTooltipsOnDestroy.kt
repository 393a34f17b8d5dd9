package com.branerix.go.activities

import androidx.lifecycle.viewModelScope
import com.branerix.go.repository.Repository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun MainActivity.clearTooltipsOnDestroy() =
    withContext(viewModel.viewModelScope.coroutineContext + Dispatchers.IO) {
        Repository.deleteAllTooltips()
    }
