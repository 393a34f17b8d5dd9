// Stand-in for the Intune App SDK (not served by any registry): on a device with no Intune policy the plain TextView.
package com.microsoft.intune.mam.client.widget;

import android.content.Context;
import android.widget.TextView;

public class MAMTextView extends TextView {
    public MAMTextView(Context context) {
        super(context);
    }
}
