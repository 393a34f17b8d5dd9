/*
 * Refreshes the current application's session by saving an optional preview bitmap to a file and
 * recording the shortcut context, the new preview name and a timestamp. After the session is
 * saved, the old preview file is deleted.
 */
package com.branerix.go.viewmodels

import android.graphics.Bitmap
import com.branerix.go.repository.SessionManager
import com.branerix.go.services.FileService
import timber.log.Timber

internal suspend fun ContentAppViewModel.updateSessionWork(bitMap: Bitmap?) {
    val bitmapObj = bitMap?.let { bitmap ->
        val file = FileService.saveSessionPreview(bitmap)
        // The bitmap is recycled right after saving, so callers must not use it afterwards.
        bitmap.recycle()
        file
    }

    val session = SessionManager.getSession(ApplicationId) ?: return
    // Read before previewUrl is overwritten so the old file can be deleted afterwards.
    val oldFilename = session.previewUrl
    session.lastContext = shortCutContextInfo
    bitmapObj?.let {
        session.previewUrl = it.name
    }
    session.timeStamp = System.currentTimeMillis()
    SessionManager.updateSession(session)
    // Remove the previous preview only once a new one has replaced it
    if (bitmapObj != null) {
        FileService.clearSessionPreview(oldFilename)
    }
    Timber.d(bitmapObj?.name.toString())
    Timber.d(SessionManager.currentSession.toString())
}
