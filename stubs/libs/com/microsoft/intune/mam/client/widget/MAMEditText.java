// Stand-in for the Intune App SDK (not served by any registry): on a device with no Intune policy the plain EditText.
package com.microsoft.intune.mam.client.widget;

import android.content.Context;
import android.widget.EditText;

public class MAMEditText extends EditText {
    public MAMEditText(Context context) {
        super(context);
    }
}
