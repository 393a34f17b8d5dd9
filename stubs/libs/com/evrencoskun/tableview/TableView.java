// Stand-in for TableView (com.evrencoskun.tableview; not served by any registry): the code only holds it as a view
// found in its layout, so a plain FrameLayout.
package com.evrencoskun.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TableView extends FrameLayout {
    public TableView(Context context) {
        super(context);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
