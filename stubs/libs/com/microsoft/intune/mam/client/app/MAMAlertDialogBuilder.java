// Stand-in for the Intune App SDK (not served by any registry): on a device with no Intune policy the plain
// AlertDialog.Builder.
package com.microsoft.intune.mam.client.app;

import android.app.AlertDialog;
import android.content.Context;

public class MAMAlertDialogBuilder extends AlertDialog.Builder {
    public MAMAlertDialogBuilder(Context context) {
        super(context);
    }

    public MAMAlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }
}
