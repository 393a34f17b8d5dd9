// Stand-in for code-scanner (com.budiyev.android.codescanner; not served by any registry): the view the scanner is given;
// a plain FrameLayout (the camera frames are read off screen).
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    public CodeScannerView(Context context) {
        super(context);
    }

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
