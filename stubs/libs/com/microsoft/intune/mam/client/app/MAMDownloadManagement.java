// Stand-in for the Intune App SDK (not served by any registry): on a device with no Intune policy the download is
// queued with the plain DownloadManager.
package com.microsoft.intune.mam.client.app;

import android.app.DownloadManager;

public final class MAMDownloadManagement {
    private MAMDownloadManagement() {
    }

    public static long enqueue(DownloadManager manager, DownloadManager.Request request) {
        return manager.enqueue(request);
    }
}
