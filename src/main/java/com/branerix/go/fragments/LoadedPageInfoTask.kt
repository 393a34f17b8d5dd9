/*
 * Waits one second in a coroutine, then triggers the fragment's snapshot.
 */
package com.branerix.go.fragments

import kotlinx.coroutines.delay

internal class LoadedPageInfoTask(private val fragment: ContentAppFragment) {
    suspend fun execute() {
        delay(1000L)
        fragment.createSnapShot()
    }
}
