// Stand-in for the Intune App SDK (not served by any registry): on a device with no Intune policy the flags are
// cleared on the plain Window.
package com.microsoft.intune.mam.client.view;

import android.view.Window;

public final class MAMWindowManagement {
    private MAMWindowManagement() {
    }

    public static void clearFlags(Window window, int flags) {
        window.clearFlags(flags);
    }
}
