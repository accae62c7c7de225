/*
 * Takes over a child's drag once its horizontal travel passes the touch slop and its vertical
 * travel is under twice the horizontal; from then on the gesture goes to onTouchEvent, which
 * follows x and reports the release to the listener. downX is shared: onInterceptTouchEvent
 * records it on down, and onTouchEvent overwrites it on each event it receives.
 */
package com.belrevex.scale.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Intercepts mostly horizontal drags from its children and tells the LeftScrollListener to close
 * the menu when a drag is released past x = 2.
 */
public class LeftView extends LinearLayout {

    private final int mode = 2;

    /**
     * Only stateIntercept (0) and stateScroll (1) are stored here; a down resets it to
     * stateScroll, so every gesture starts out passed through to the children.
     */
    private int touchState = 0;

    private float downX, downY;

    private int touchSlop;

    private int stateIntercept = 0;

    private int stateScroll = 1;

    private LeftScrollListener leftScroll;

    public LeftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public LeftView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addFullSizeView(View view) {
        this.addView(view,
                new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    /**
     * 判断是否需要拦截事件或者分发事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float moveX = ev.getX();
        float moveY = ev.getY();

        switch (action) {

            case MotionEvent.ACTION_MOVE:
                int dx = (int)Math.abs(downX - moveX);
                if (dx > touchSlop) {
                    // Example: 20 px across and 30 px down gives 1.5, which intercepts; 10 across
                    // and 30 down gives 3, which leaves the drag to the children. dx above the
                    // slop keeps the divisor at 1 or more.
                    if (Math.abs(downY - moveY) / Math.abs(downX - moveX) < 2) {
                        touchState = stateIntercept;
                    } else {
                        touchState = stateScroll;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = moveX;
                downY = moveY;

                touchState = stateScroll;

                break;
            case MotionEvent.ACTION_UP:

                break;
        }
        // 只有当touchState等于stateIntercept返回true，否则返回false
        return touchState == stateIntercept;
    }

    // 当拦截了事件之后，本视图的onTouchEvent就会接收到事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float moveX = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 按下的时候把按下的X坐标设置成整个事件的子View的上一个X坐标
                downX = moveX;
                break;
            case MotionEvent.ACTION_MOVE:
                downX = moveX;
                break;
            case MotionEvent.ACTION_UP:
                // Any release more than 2 px right of this view's left edge closes the menu.
                // setLeftScroll must have been called before a gesture gets this far.
                if ((int)(moveX - 0) > 2) {
                    leftScroll.closeLeftMenu();
                }
                break;
        }
        // Returning true for every action, down included, keeps this view as the receiver of the
        // gesture until release.
        return true;
    }

    public void setLeftScroll(LeftScrollListener leftScroll) {
        this.leftScroll = leftScroll;
    }
}
