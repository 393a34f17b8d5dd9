/*
 * Keeps an open and a close interpolator and pushes them into each SwipeMenuLayout row when
 * RecyclerView attaches that row to the window. A row already attached when a setter is called
 * keeps its previous Scrollers until it is attached again.
 */
package com.branerix.idm.utils.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView whose SwipeMenuLayout rows open and close their menus with the interpolators set
 * here.
 */
public class SwipeMenuRecyclerView extends RecyclerView {

    private Interpolator openInterpolator;
    private Interpolator closeInterpolator;

    public SwipeMenuRecyclerView(@NonNull Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        openInterpolator = interpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeInterpolator = interpolator;
    }

    @Override
    public void onChildAttachedToWindow(@NonNull View child) {
        super.onChildAttachedToWindow(child);
        // Only direct children that are themselves SwipeMenuLayout receive the interpolators. A
        // SwipeMenuLayout wrapped inside another row view does not.
        if (child instanceof SwipeMenuLayout) {
            // A null interpolator is skipped, so the row keeps its current Scroller. Each call
            // builds a new Scroller, so the interpolator is applied afresh on every reattachment.
            if (openInterpolator != null) {
                ((SwipeMenuLayout) child).setOpenInterpolator(openInterpolator);
            }
            if (closeInterpolator != null) {
                ((SwipeMenuLayout) child).setCloseInterpolator(closeInterpolator);
            }
        }
    }
}
