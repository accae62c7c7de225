/*
 * Slides a content view sideways to reveal a left menu, with an optional right view and a
 * background layer kept 20 px out of step with the content. Mostly horizontal drags are
 * intercepted, and onTouchEvent then scrolls the content by each move's delta within clamps. On
 * release a fling or halfway rule picks an end, which startSlide animates through the Scroller and
 * computeScroll steps on each draw. toggleLeftMenu saves the enabled flags on opening, and closing
 * restores them. setCenterView must run before any touch or slide, and setLeftView before
 * toggleLeftMenu or closeLeftMenu, since those paths read contentView and leftView without null
 * checks.
 */
package com.belrevex.scale.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.belrevex.scale.R;

public class SlideMenu extends RelativeLayout {

    private Context context;

    private Scroller mScroller;

    /**
     * Created on the first event onTouchEvent sees, then recycled and cleared on release.
     */
    private VelocityTracker velocityTracker;

    private int touchSlop;

    private float downX, downY;

    private View contentView;

    private View rightView;

    private View leftView;

    /**
     * Read by onInterceptTouchEvent: while true, any mostly horizontal drag is intercepted without
     * asking scrollGuard.
     */
    private boolean leftOpen = false;

    /**
     * 包含背景图片,随内容视图滚动
     */
    private RelativeLayout parallaxLayer;

    /**
     * 背景图片资源
     */
    private View background = null;

    private int screenWidth;

    private int screenHeight;

    private boolean rightShown = false;

    private boolean leftShown = false;

    /**
     * 标识是否启用触摸事件,true启用
     */
    private boolean touchEnabled = true;

    /**
     * Snapshot taken by toggleLeftMenu when it opens the menu, put back when the menu closes.
     */
    private boolean savedLeftEnabled = true;

    private boolean savedRightEnabled = false;

    /**
     * Only toggleLeftMenu sets this; closing by toggle or by a released drag clears it and
     * restores savedLeftEnabled.
     */
    private boolean leftRestorePending = false;

    private boolean rightRestorePending = false;

    /**
     * 是否需要将事件分发到子视图或者拦截事件,用于区分
     */
    private int touchState = 0;

    /**
     * touchState holds only these two values; a down resets it to stateVertical, so nothing is
     * intercepted until a move decides.
     */
    private int stateHorizontal = 0;

    private int stateVertical = 1;

    /**
     * 是否开启左视图
     */
    private boolean leftEnabled = true;

    /**
     * 是否开启右视图
     */
    private boolean rightEnabled = false;

    /**
     * 滚动监听，决定是否拦截横向滑动
     */
    private ScrollGuard scrollGuard;

    public SlideMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        /**
         * 必须在调用onDraw()方法重绘视图之前模拟一个滚动操作,一般通过invalidate() ,startScroll()来实现
         * ,在绘图时会调用computeScroll()方法来计算平滑滚动的坐标,如果滚动还未结束, 则会在View上涂抹绘制滚动帧,如果滚动结束,
         * 则不绘制
         */

        init(context);
    }

    public SlideMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlideMenu(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        parallaxLayer = new RelativeLayout(context);

        mScroller = new Scroller(getContext());

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        // The context must be an Activity; any other kind makes this cast throw
        // ClassCastException.
        Display display = ((Activity)context).getWindow().getWindowManager()
                .getDefaultDisplay();

        screenWidth = display.getWidth();

        screenHeight = display.getHeight();

        LayoutParams params = new LayoutParams(screenWidth, screenHeight);

        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        parallaxLayer.setLayoutParams(params);
    }

    /**
     * Both width helpers return 0 when the view is unset, and a view's width is 0 before layout,
     * so the clamps and thresholds that use them fall to 0.
     */
    private int getDetailViewWidth() {
        return rightView == null ? 0 : rightView.getWidth();
    }

    private int getMenuViewWidth() {
        return leftView == null ? 0 : leftView.getWidth();
    }

    /**
     * When the laid-out width equals the dimension-based width, startSlide ignores this call
     * unless the content is at or past the fully open position.
     */
    public synchronized void closeLeftMenu() {
        int leftWidth = leftView.getWidth();

        startSlide(leftWidth);
    }

    /**
     * Smoothly scrolls the content view by deltaX. Scrolling back by the menu
     * width is ignored unless the menu is fully open.
     * 
     * @param deltaX
     */
    public synchronized void startSlide(int deltaX) {
        // Menu width in pixels from the leftview_menu_width dimension, with 500 only when that
        // value truncates to 0; it serves as both the ignore check's width and the animation
        // length in milliseconds.
        int leftViewWidth = 500;

        int dimension = (int)context.getResources().getDimension(
                R.dimen.leftview_menu_width);

        if (dimension != 0) {
            leftViewWidth = (int)context.getResources().getDimension(
                    R.dimen.leftview_menu_width);
        }

        int fromX = contentView.getScrollX();

        // Example with a 500 px width: a delta of 500 from -300 returns here, while from -500 it
        // animates back to 0.
        if (deltaX == leftViewWidth && fromX > -leftViewWidth) {
            return;
        }

        int toX = deltaX;

        // leftOpen follows the sign of the delta: negative opens, positive closes, and zero keeps
        // the content where it is, open while it is scrolled left.
        if (toX > 0) {
            leftOpen = false;
        } else if (toX < 0) {
            leftOpen = true;
        } else {
            leftOpen = fromX < 0;
        }

        // Scroller takes a start and a distance, so from -200 a delta of 200 ends at 0; the
        // animation lasts leftViewWidth milliseconds, 500 ms with the fallback width.
        mScroller.startScroll(fromX, contentView.getScrollY(), toX,
                contentView.getScrollY(), leftViewWidth);

        this.invalidate();
    }

    public void setSideEnabled(boolean enableLeft, boolean enableRight) {
        leftEnabled = enableLeft;
        rightEnabled = false;
    }

    /**
     * Acts only at rest, fully closed at scroll 0 or fully open at minus the menu width; positions
     * mid-animation or mid-drag do nothing.
     */
    public void toggleLeftMenu() {
        int leftWidth = leftView.getWidth();

        int contentScrollX = contentView.getScrollX();

        if (contentScrollX == 0) {
            leftView.setVisibility(VISIBLE);
            startSlide(-leftWidth);
            // The current flags are saved before forcing left-only mode, and leftRestorePending
            // marks that a close should put them back.
            savedLeftEnabled = leftEnabled;
            savedRightEnabled = rightEnabled;
            leftRestorePending = true;
            setSideEnabled(true, false);
        } else if (contentScrollX == -leftWidth) {
            startSlide(leftWidth);
            if (leftRestorePending) {
                leftRestorePending = false;
                setSideEnabled(savedLeftEnabled, savedRightEnabled);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Called while drawing; while the Scroller runs, each call advances it to the current
        // time, moves the content there and invalidates to ask for the next frame.
        if (!mScroller.isFinished()) {
            if (mScroller.computeScrollOffset()) {
                int fromX = contentView.getScrollX();

                int fromY = contentView.getScrollY();

                int toX = mScroller.getCurrX();

                int toY = mScroller.getCurrY();

                if (fromX != toX || fromY != toY) {
                    if (contentView != null) {
                        contentView.scrollTo(toX, toY);

                        // The background trails the content by 20 px toward 0: content at -500
                        // puts it at -480, content at 300 puts it at 280.
                        if (toX < 0)
                            parallaxLayer.scrollTo(toX + 20, toY);
                        else
                            parallaxLayer.scrollTo(toX - 20, toY);
                    }
                }

                invalidate();
            }
        }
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
            case MotionEvent.ACTION_DOWN:
                downX = moveX;

                downY = moveY;

                touchState = stateVertical;

                break;
            case MotionEvent.ACTION_MOVE:

                float deltaX = downX - moveX;

                int dx = (int)Math.abs(deltaX);

                if (dx > touchSlop) {
                    // Vertical travel under twice the horizontal counts as horizontal; steeper
                    // moves leave the gesture to the children.
                    if (Math.abs(downY - moveY) / Math.abs(downX - moveX) < 2) {
                        if (leftOpen) {
                            touchState = stateHorizontal;
                        } else {
                            // If scrollGuard declines, touchState keeps its earlier value, which
                            // after a down is stateVertical.
                            if (scrollGuard == null || scrollGuard.canScroll((int)(deltaX))) {
                                touchState = stateHorizontal;
                                // A leftward drag while the content rests at 0 is left to the
                                // children: a down at 100 and a move to 60 gives -40 and no
                                // intercept.
                                if (moveX - downX < 0
                                        && contentView.getScrollX() == 0) {
                                    touchState = stateVertical;
                                } else {
                                    touchState = stateHorizontal;
                                }
                            }
                        }
                    } else {
                        touchState = stateVertical;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                break;
        }
        // 只有当touchState等于stateHorizontal返回true，否则返回false
        return touchState == stateHorizontal;
    }

    // 当拦截了事件之后，本视图的onTouchEvent就会接收到事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Created lazily here because an intercepted gesture can reach this method first as a move
        // rather than a down.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        int action = event.getAction();
        float moveX = event.getX();
        float moveY = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }

                downX = moveX;
                downY = moveY;

                // Returning false for a down drops the rest of that gesture from this view: here
                // when the menu is fully open and the touch lands over it, and below for the right
                // area. With no right view both sides of the next check are 0, so at rest a down
                // right of the menu width is declined too.
                if (contentView.getScrollX() == -getMenuViewWidth()
                        && downX < getMenuViewWidth()) {
                    return false;
                }

                if (contentView.getScrollX() == getDetailViewWidth()
                        && downX > getMenuViewWidth()) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchEnabled) {
                    // Per-move delta, since downX follows the finger: a 12 px move to the right
                    // gives -12, lowering scroll x by 12 and revealing more of the left menu.
                    float mDeltaX = downX - moveX;
                    downX = moveX;

                    float oldScrollX = contentView.getScrollX();
                    float newScrollX = oldScrollX + mDeltaX;

                    // When only one side is enabled, scrolling past 0 toward the other side is
                    // blocked; with both or neither enabled this step does nothing.
                    if (!leftEnabled || !rightEnabled) {
                        if (leftEnabled) {
                            if (newScrollX > 0) {
                                newScrollX = 0;
                            }
                        } else if (rightEnabled) {
                            if (newScrollX < 0) {
                                newScrollX = 0;
                            }
                        }
                    }

                    // These clamps apply only to a move continuing on the side the content is
                    // already on: with a 500 px menu at -480, a move of 40 more gives -520,
                    // clamped to -500.
                    if (mDeltaX < 0 && oldScrollX < 0) {
                        float leftBoundary = -getMenuViewWidth();
                        newScrollX = newScrollX > 0 ? 0 : newScrollX < leftBoundary ? leftBoundary
                                : newScrollX;
                    } else if (mDeltaX > 0 && oldScrollX > 0) {
                        float rightBoundary = getDetailViewWidth();
                        newScrollX = newScrollX < 0 ? 0 : newScrollX > rightBoundary ? rightBoundary
                                : newScrollX;
                    }

                    if (contentView != null) {
                        contentView.scrollTo((int)newScrollX, contentView.getScrollY());
                        // A negative scroll shows the left view and hides the right; zero or
                        // positive does the reverse, and the background follows 20 px closer to 0.
                        if (newScrollX < 0) {
                            if (!leftShown) {
                                if (leftView != null) {
                                    leftView.setVisibility(VISIBLE);
                                }
                                if (rightView != null) {
                                    rightView.setVisibility(GONE);
                                }
                                rightShown = false;
                            }
                            parallaxLayer.scrollTo((int)newScrollX + 20,
                                    contentView.getScrollY());
                        } else {
                            if (!rightShown) {
                                if (leftView != null) {
                                    leftView.setVisibility(GONE);
                                }
                                if (rightView != null) {
                                    rightView.setVisibility(VISIBLE);
                                }
                                rightShown = true;
                            }
                            parallaxLayer.scrollTo((int)newScrollX - 20,
                                    contentView.getScrollY());
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchEnabled) {
                    // Velocity is in pixels per 100 ms, so the thresholds of 50 below mean 500 px
                    // per second; positive means the finger moves right.
                    velocityTracker.computeCurrentVelocity(100);
                    float velocitX = velocityTracker.getXVelocity();
                    int scrollX = contentView.getScrollX();
                    int startX = 0;

                    // On the left side a rightward fling opens fully, a leftward fling closes, and
                    // otherwise the halfway point decides. Example with a 500 px menu at -200: a
                    // fast rightward fling gives startX -300, ending at -500; a slow release gives
                    // 200, ending at 0.
                    if (scrollX <= 0 && leftEnabled) {
                        if (velocitX > 50) {
                            startX = -getMenuViewWidth() - scrollX;
                        } else if (velocitX < -50) {
                            // Closing ends a session started by toggleLeftMenu: the saved left
                            // flag comes back and the right side stays disabled.
                            startX = -scrollX;
                            if (leftRestorePending) {
                                leftRestorePending = false;
                                setSideEnabled(savedLeftEnabled, false);
                            }
                        } else {
                            if (scrollX < -getMenuViewWidth() / 2) {
                                startX = -getMenuViewWidth() - scrollX;
                            } else if (scrollX >= -getMenuViewWidth() / 2) {
                                startX = -scrollX;
                                if (leftRestorePending) {
                                    leftRestorePending = false;
                                    setSideEnabled(savedLeftEnabled, false);
                                }
                            }
                        }
                    }

                    // Same rule mirrored for the right side; at scroll 0 with both sides enabled
                    // this block runs after the left one, and its startX is the one used.
                    if (scrollX >= 0 && rightEnabled) {
                        if (velocitX < -50) {
                            startX = getDetailViewWidth() - scrollX;
                        } else if (velocitX > 50) {
                            startX = -scrollX;
                            if (rightRestorePending) {
                                rightRestorePending = false;
                                setSideEnabled(savedLeftEnabled, false);
                            }
                        } else {
                            if (scrollX > getDetailViewWidth() / 2) {
                                startX = getDetailViewWidth() - scrollX;
                            } else if (scrollX <= getDetailViewWidth() / 2) {
                                startX = -scrollX;
                                if (rightRestorePending) {
                                    rightRestorePending = false;
                                    setSideEnabled(savedLeftEnabled, false);
                                }
                            }
                        }
                    }
                    // If neither side applies, startX stays 0 and the content stays where it is.
                    startSlide(startX);
                }
                // Recycled on release even when touch is disabled, and cleared so the next gesture
                // obtains a new tracker.
                this.velocityTracker.recycle();
                this.velocityTracker = null;
                break;
        }
        return true;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
        postInvalidate();
    }

    /**
     * Call once: a second call adds the same background and layer again while they already have a
     * parent, and addView throws for that.
     */
    public void setCenterView(View view) {
        LayoutParams contentParams = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);

        // 这边是添加背景图的地方
        LayoutParams backgroundParams = new LayoutParams(screenWidth, screenHeight);

        backgroundParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        if (null == background) {
            background = new View(context);
        }

        background.setBackgroundResource(R.drawable.home_page_bg);

        parallaxLayer.addView(background, backgroundParams);

        // The layer goes in before the content, and the content is then moved to the end of the
        // child list, so it draws over the background and over any views added earlier.
        this.addView(parallaxLayer, backgroundParams);

        this.addView(view, contentParams);

        contentView = view;

        contentView.bringToFront();
    }

    public void setScrollGuard(ScrollGuard scrollGuard) {
        this.scrollGuard = scrollGuard;
    }

    public void setLeftView(View view) {
        int leftViewWidth = 500;

        int dimension = (int)context.getResources().getDimension(
                R.dimen.leftview_menu_width);

        if (dimension != 0) {
            leftViewWidth = (int)context.getResources().getDimension(
                    R.dimen.leftview_menu_width);
        }

        LayoutParams layoutParams = new LayoutParams(leftViewWidth,
                LayoutParams.FILL_PARENT);

        addView(view, layoutParams);

        this.leftView = view;
    }

    public void setRightView(View view) {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);

        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        addView(view, layoutParams);

        this.rightView = view;
    }
}
