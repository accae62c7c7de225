/*
 * On/off switch drawn from bitmaps. A frame-sized window cuts a slice from a wider bottom image,
 * offset shifts that slice, and a mask image trims the result. A short tap toggles the switch and
 * runs a step animation through SwitchSlideRunnable and SwitchHandler. Dragging at least half of
 * maxSlide in the allowed direction also toggles it. The animating flag, set by startAnimation and
 * cleared by SwitchHandler, makes touches and new animations wait until a slide finishes.
 */
package com.belrevex.scale.module.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.belrevex.scale.R;
import com.belrevex.scale.core.LogUtil;

/**
 * 开关
 */
public class SwitchButton extends View {
    /**
     * Pixels the slider moves in each animation step.
     */
    private final int slideStep = 8;
    /**
     * Set by startAnimation and cleared only by SwitchHandler's 1001 message, which is why it is
     * package-private.
     */
    boolean animating;
    private Bitmap bottomBitmap;
    private Rect bottomRect;

    private boolean checked;
    /**
     * Slide displacement in pixels from the rest position, kept within ±maxSlide. onDraw takes the
     * slice from the on side for positive values and from the off side for negative ones.
     */
    int offset;
    private float downX;
    /**
     * Signed animation step: +slideStep when leaving on, -slideStep when leaving off.
     */
    int speed;

    private Context context;
    private Bitmap frameBitmap;
    private Rect frameRect;
    private Bitmap maskBitmap;
    private Paint maskPaint;
    /**
     * How far the slice can move: bottom width minus frame width, for example 120 - 80 = 40.
     */
    int maxSlide;

    private float moveX;
    private boolean slidable;

    private boolean autoSlide;

    private boolean clickable;

    private OnSwitchChangeListener listener;

    private Bitmap pressedBitmap;

    final Handler handler;

    /**
     * Marks a drag that started in the blocked direction. It is cleared on cancel, or on a release
     * with zero offset.
     */
    private boolean overSlide;

    private final String TAG = "SwitchButton";

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        moveX = downX = 0;
        frameRect = bottomRect = null;
        maskPaint = null;
        listener = null;
        offset = speed = 0;
        checked = true;
        overSlide = false;
        slidable = true;
        clickable = true;
        autoSlide = true;
        animating = false;
        // Created in the constructor, so the handler binds to the looper of the thread that builds
        // the view.
        handler = new SwitchHandler(this);
        this.context = context;
        init();
    }

    public void init() {
        animating = false;
        LogUtil.info(TAG, "1");
        Resources resources = getResources();
        bottomBitmap = BitmapFactory.decodeResource(resources, R.drawable.switch_bottom);
        pressedBitmap = BitmapFactory.decodeResource(resources, R.drawable.switch_btn_pressed);
        frameBitmap = BitmapFactory.decodeResource(resources, R.drawable.switch_frame);
        maskBitmap = BitmapFactory.decodeResource(resources, R.drawable.switch_mask);

        setClickable(true);
        // The listener returns false, so touches still reach onTouchEvent.
        setOnTouchListener(new SwitchTouchListener(this));
        maxSlide = bottomBitmap.getWidth() - frameBitmap.getWidth();

        Log.i("fuck", "..." + maxSlide);

        frameRect = new Rect(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
        bottomRect = new Rect();
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setAlpha(255);
        // DST_IN keeps existing layer pixels only where the mask is opaque, which clips the drawn
        // switch to the mask's shape.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    /**
     * Animates only when autoSlide is on. startAnimation is what flips checked, so with autoSlide
     * off the listener receives the unchanged value.
     */
    public void performToggle() {
        if (autoSlide) {
            startAnimation();
        }
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    /**
     * Ignored while a slide is running. The first step runs at once on the calling thread, and
     * later steps are queued through the handler. For example, with maxSlide 30 and a step of 8
     * the offsets go 8, 16, 24, then 30, and a final run resets offset to 0 and clears animating.
     */
    public void startAnimation() {
        if (!animating) {
            animating = true;
            LogUtil.info(TAG, "2");

            // Speed is chosen from the old state before checked flips, so leaving on slides in the
            // positive direction.
            speed = checked ? slideStep : -slideStep;
            checked = !checked;
            offset = 0;
            new SwitchSlideRunnable(this).run();
        }
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 偏移量>0从bottombitmap取值
        if (offset > 0 || (offset == 0 && checked == true)) {
            // 当偏移量大于0或者开关状态为开时,bottomRect从bottombitmap取图（取bottombitmap右边部分）
            if (bottomRect != null)
                bottomRect.set(maxSlide - offset, 0,
                        bottomBitmap.getWidth() - offset,
                        frameBitmap.getHeight());

            // 偏移量<0或者开关状态为关时,bottomRect从bottombitmap取图（取bottombitmap左边部分）
        } else if (offset < 0 || (offset == 0 && checked == false)) {
            // Off side: at rest the slice runs from 0 to the frame width. A negative offset moves
            // it right, and at -maxSlide it equals the on slice, which runs from maxSlide to the
            // bottom width.
            if (bottomRect != null) {
                bottomRect.set(-offset, 0, frameBitmap.getWidth() - offset,
                        frameBitmap.getHeight());
            }
        }

        // Draws into an offscreen layer bounded by the frame so the mask blend below affects only
        // the switch. restoreToCount then composites the layer back.
        int count = canvas.saveLayer(new RectF(frameRect), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                        | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                        | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        // The same slice of the bottom and pressed images is stretched into frameRect. For
        // example, at rest in the on state with a 40 px slide, the slice is x 40 to 120.
        canvas.drawBitmap(bottomBitmap, bottomRect, frameRect, null);
        canvas.drawBitmap(pressedBitmap, bottomRect, frameRect, null);
        canvas.drawBitmap(frameBitmap, 0, 0, null);

        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.restoreToCount(count);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed to the frame bitmap's size. The measure specs from the parent are ignored.
        setMeasuredDimension(frameBitmap.getWidth(), frameBitmap.getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true while animating or unclickable, which consumes the gesture so nothing else
        // acts on it.
        if (animating) {
            return true;
        }
        if (!clickable)
            return true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (slidable) {
                    moveX = event.getX();
                    // Displacement is measured from the down point. A drag in the blocked
                    // direction is held at 0 and flagged, and anything past maxSlide is clamped,
                    // for example +55 becomes +40.
                    offset = (int) (moveX - downX);
                    if ((checked && offset < 0) || (!checked && offset > 0)) {
                        // 开关为开的时候开关向左滑动，为关的时候向右滑动不作处理
                        overSlide = true;
                        offset = 0;
                    }
                    if (Math.abs(offset) > maxSlide) {
                        offset = offset > 0 ? maxSlide : -maxSlide;
                    }
                    invalidate();
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                moveX = event.getX();
                offset = (int) (moveX - downX);
                if (Math.abs(offset) > maxSlide)
                    offset = offset > 0 ? maxSlide : -maxSlide;
                // A tap is a release within the pressed-state duration plus the tap timeout that
                // moved less than the touch slop. A tap toggles through performToggle whatever
                // slidable is set to.
                if (event.getEventTime() - event.getDownTime() < ViewConfiguration.getPressedStateDuration() + ViewConfiguration.getTapTimeout() && Math.abs(offset) < ViewConfiguration.get(context).getScaledTouchSlop()) {
                    //按下时间短且滑动距离小，视为点击
                    performToggle();
                } else if (slidable) {
                    if ((checked && offset < 0) || (!checked && offset > 0)) {
                        // 开关为开的时候开关向左滑动，为关的时候向右滑动不作处理
                        offset = 0;
                    } else if (Math.abs(offset) > 0 && Math.abs(offset) < (maxSlide / 2)) {// 滑块滑动距离在(0,maxSlide/2)区间
                        // Released before half the slide, the slider snaps back. For example, 15
                        // of 40 snaps back because the threshold is 40 / 2 = 20. Integer division
                        // makes 41 also give 20.
                        offset = 0;
                        invalidate();
                    } else if (Math.abs(offset) >= (maxSlide / 2)
                            && Math.abs(offset) <= maxSlide) {// 滑动距离
                        // 超过开关的一半后放开变换开关的状态
                        offset = offset > 0 ? maxSlide : -maxSlide;
                        // Half the slide or more flips the state and notifies the listener. offset
                        // goes to 0 before the scheduled redraw runs, so the new state is drawn at
                        // rest.
                        checked = !checked;
                        if (listener != null) {
                            listener.onCheckedChanged(this, checked);
                        }
                        invalidate();
                        offset = 0;
                    } else if (offset == 0 && overSlide) {
                        offset = 0;
                        overSlide = false;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancelled gesture returns the slider to rest without changing the state.
                offset = 0;
                overSlide = false;
                invalidate();
                break;
            }
        }
        return true;
    }

    public void setAutoSlide(boolean autoSlide) {
        this.autoSlide = autoSlide;
    }

    /**
     * Only stores the value. It makes no redraw or listener call, so the view shows the new state
     * on its next draw.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        // Kept in the field as well, because onTouchEvent swallows touches while this is false.
        this.clickable = clickable;
    }

    public void setOnChangeListener(OnSwitchChangeListener listener) {
        this.listener = listener;
    }

    public void setSlidable(boolean slidable) {
        this.slidable = slidable;
    }
}
