/*
 * Lays the content over the full width and the menu just past the right edge, then reveals the
 * menu by scrolling this layout's contents horizontally between 0 and the menu's measured width.
 * Touches are taken from children only after a horizontal move beyond the touch slop. From then
 * on, onTouchEvent follows the finger, and on release it animates to fully open or fully closed
 * depending on which half the scroll is in. Animation runs through one of two Scrollers driven by
 * computeScroll, and the active one is remembered so that it keeps advancing.
 */
package com.branerix.idm.utils.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.branerix.idm.R;

/**
 * A row that slides its content (id smContentView) to the left to show the menu (id smMenuView)
 * laid out past its right edge.
 */
public class SwipeMenuLayout extends FrameLayout {

    private View contentView;
    private View menuView;
    private boolean swipeEnable = true;
    private int animDuration;
    private Scroller openScroller;
    private Scroller closeScroller;
    private Scroller activeScroller;
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeMenu);
        // The animation lasts 500 ms when the layout gives no anim_duration.
        animDuration = a.getInteger(R.styleable.SwipeMenu_anim_duration, 500);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        openScroller = new Scroller(context);
        closeScroller = new Scroller(context);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        // Replacing the Scroller during an animation leaves activeScroller on the old one. The new
        // interpolator therefore applies from the next open.
        openScroller = new Scroller(getContext(), interpolator);
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        closeScroller = new Scroller(getContext(), interpolator);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If a layout lacks either id, that view stays null and the null checks skip it. With the
        // menu missing, menuWidth is 0 and the row cannot open.
        contentView = findViewById(R.id.smContentView);
        menuView = findViewById(R.id.smMenuView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (menuView != null) {
            // The menu gets its natural width (UNSPECIFIED) and exactly the row's height. That
            // width is what menuWidth later reads as the open distance.
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        if (contentView != null) {
            contentView.layout(0, 0, width, height);
        }
        if (menuView != null) {
            // With a 1080 px row and a 240 px menu, the menu spans x = 1080 to 1320 and becomes
            // visible only as getScrollX grows.
            menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
        }
    }

    private int menuWidth() {
        return menuView == null ? 0 : menuView.getMeasuredWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return false;
        }
        // A down event only records the start. Returning false lets children such as buttons keep
        // receiving the gesture.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            // A horizontal move past the slop claims the gesture and tells the parent list not to
            // intercept, so the list's vertical scrolling cannot take over the swipe.
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This is reached when no child consumed the down. The start is recorded here too,
                // and returning true keeps the rest of the gesture coming.
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    dragging = true;
                }
                // Moving left raises the scroll: at scroll 100 with lastX 300 and a new x of 280,
                // the result is 120. The result is clamped to 0..menuWidth, so the row never moves
                // right or past the menu.
                int scroll = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), scroll)), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 240 px menu the half point is 120, so a scroll of 121 snaps open and a
                // scroll of 120 snaps closed.
                if (getScrollX() > menuWidth() / 2) {
                    smoothScroll(openScroller, menuWidth());
                } else {
                    smoothScroll(closeScroller, 0);
                }
                // A tap that never passed the slop counts as a click on the row. A cancel never
                // does.
                if (!dragging && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void smoothScroll(Scroller scroller, int toX) {
        activeScroller = scroller;
        // The animation starts from the current offset, so a release partway covers only the
        // remaining distance, over the full animDuration.
        scroller.startScroll(getScrollX(), 0, toX - getScrollX(), 0, animDuration);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // This runs on each draw. While the Scroller reports motion, it moves the view and
        // requests another frame, and it stops once computeScrollOffset returns false.
        if (activeScroller != null && activeScroller.computeScrollOffset()) {
            scrollTo(activeScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }
}
