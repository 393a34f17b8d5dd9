/*
 * Fills the view's bounds with one solid triangle. The constructor reads the color and a direction
 * code once. onDraw then rebuilds a single reused Path from the current width and height, so the
 * shape stretches with the view.
 */
package com.branerix.idm.utils.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.branerix.idm.R;

/**
 * A filled triangle in the given color, pointing in the given direction (left, top, right,
 * bottom).
 */
public class TriangleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int direction;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no attributes set, or with the null attrs the one-argument constructor passes, the
        // color defaults to gray and the direction to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TriangleView);
        paint.setColor(a.getColor(R.styleable.TriangleView_color, Color.GRAY));
        direction = a.getInt(R.styleable.TriangleView_direction, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Clearing the reused path drops the previous draw's outline; otherwise each draw would
        // add another triangle from older sizes.
        path.reset();
        // Codes 1, 2 and 3 put the tip at the top, right and bottom edge. Any other value,
        // including the default 0, points left. For example, a 40 by 20 view with code 1 gets its
        // tip at (20, 0) and its base from (40, 20) to (0, 20).
        switch (direction) {
            case 1:
                path.moveTo(w / 2, 0);
                path.lineTo(w, h);
                path.lineTo(0, h);
                break;
            case 2:
                path.moveTo(w, h / 2);
                path.lineTo(0, h);
                path.lineTo(0, 0);
                break;
            case 3:
                path.moveTo(w / 2, h);
                path.lineTo(0, 0);
                path.lineTo(w, 0);
                break;
            default:
                path.moveTo(0, h / 2);
                path.lineTo(w, 0);
                path.lineTo(w, h);
                break;
        }
        // Closing adds the third edge from the last corner back to the tip.
        path.close();
        canvas.drawPath(path, paint);
    }
}
