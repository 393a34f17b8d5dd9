// Stand-in for code-scanner (com.budiyev.android.codescanner; not served by any registry): told each code read.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
