/*
 * Shows an integer, or a one-decimal value kept as tenths in ints, and animates changes by rolling
 * the digits vertically like a counter. setIntNumber and setFloatNumber record the start and
 * target, blank the text, size the roll in pixels through prepareScroll and post a redraw. Each
 * onDraw then advances scrollOffset by elapsed time, draws the current number with the next one a
 * line below, and posts another redraw until the end, where it sets the final text and clears
 * animating. The delayed setters and setText go through uiHandler, so their effect comes later on
 * its looper.
 */
package com.belrevex.scale.ui.numbertextview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.belrevex.scale.core.LogUtil;

public class NumberTextView extends TextView {

    // horizontal offset for this string, measured in pixels
    private int textX;

    // vertical offset for this string, measured in pixels
    private int textY;

    // whole widget width and height, measured in pixels
    private int viewWidth;

    private int viewHeight;

    // width used to draw current number, changes to support draw bigger
    // width(text longer than earlier one)
    private int textWidth;

    /**
     * textSize and lineHeight are in pixels; lineHeight is 1.1 times the text size, set by
     * prepareScroll while still 0 or by setTextSize.
     */
    private float textSize;

    private int lineHeight;

    /**
     * Time of the previous animated frame; 0 means the next frame is the first and advances by no
     * elapsed time.
     */
    private long lastTime;

    private long currentTime;

    // total different height between numbers to scroll
    private int totalHeight;

    // number used now, measured in interger
    private int currNum;

    // store the number now to animate from
    private int startNum;

    // store the number to stop animating
    private int targetNum;

    // up or down
    private int direction;

    // count of number change to present change process
    private int distance;

    TextPaint paint;

    private float density;

    /**
     * Current roll position in pixels: counting up it grows from 0 to totalHeight minus one line;
     * counting down it shrinks from there to below 1.
     */
    private float scrollOffset;

    private float animOffset;

    private boolean animating;

    // define what message to send to UI handler to process
    private final int msgRedraw = 1;

    private final int msgSetText = 2;

    private final int msgSetInt = 3;

    private final int msgSetFloat = 4;

    /**
     * Gap between animated frames in the handler's queue, in milliseconds.
     */
    private final int frameDelayMs = 7;

    // scroll speed in pixels per millisecond
    private float speed = 8;

    /**
     * Within the last seven lines each frame keeps 95% of the remaining distance and subtracts
     * gapOffset pixels more, so the roll slows down and still reaches the end.
     */
    private float easing = 0.95f;

    private int gapOffset = 4;

    // number scale mode, float or integer
    private int floatMode;

    private final int modeInt = 0;

    private final int modeFloat = 1;

    // extra label width added because of font bold and device density,
    // measured in pixels
    int paddingPx = 2;

    /**
     * Built during construction, so it handles messages on the constructing thread's looper.
     */
    Handler uiHandler = new NumberTextHandler(this);

    public NumberTextView(Context context) {
        super(context);
        init();
    }

    public NumberTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        paint = getPaint();
    }

    /**
     * Always 0, so every number is drawn at the left edge.
     */
    private int computeTextX(int num) {
        return 0;
    }

    /**
     * Example: from 3 up to 7 with 40 px text gives lineHeight 44, distance 4 and then 5 after the
     * increment, and totalHeight 220; the up roll ends at 220 - 44 = 176, exactly four lines.
     * direction is -1 when counting down and 0 otherwise, including for an unchanged number.
     */
    private void prepareScroll() {
        distance = targetNum - startNum;
        if (distance < 0) {
            distance = 0 - distance;
            direction = -1;
        } else {
            direction = 0;
        }

        if (lineHeight == 0) {
            textSize = paint.getTextSize();
            lineHeight = (int) (1.1 * textSize);
        }

        totalHeight = lineHeight * ++distance;
    }

    public void setFloatNumber(float number) {
        floatMode = modeFloat;

        // The float is stored as truncated tenths: 12.5 becomes 125 and is drawn back as 12.5.
        if (targetNum != number * 10) {
            startNum = currNum;
            targetNum = (int) (number * 10);

            // The text is emptied so super.onDraw draws nothing under the rolling digits, while
            // the width fits the starting value.
            setDisplayText("",
                    Math.round(paint.measureText("" + (float) startNum / 10))
                            + paddingPx);

            lastTime = 0;

            prepareScroll();

            // Counting up starts at offset 0; counting down starts at the top, totalHeight minus
            // one line, and works toward 0.
            if (direction != -1) {
                scrollOffset = 0;
            } else {
                scrollOffset = totalHeight - lineHeight;
            }

            animating = true;
            uiHandler.sendEmptyMessage(msgRedraw);
        } else if (!animating) {
            setDisplayText("" + (float) targetNum / 10,
                    Math.round(paint.measureText("" + (float) targetNum / 10))
                            + paddingPx);
        }
    }

    public void setFloatNumberDelayed(float number, long delayMs) {
        // The target is compared now, but the value only takes effect when msgSetFloat is handled
        // after delayMs, where setFloatNumber compares again.
        if (targetNum != number * 10) {
            Message msg = new Message();
            msg.what = msgSetFloat;
            msg.obj = number;
            uiHandler.sendMessageDelayed(msg, delayMs);
        } else if (!animating) {
            setDisplayText("" + (float) targetNum / 10,
                    Math.round(paint.measureText("" + (float) targetNum / 10))
                            + paddingPx);
        }
    }

    public void setIntNumber(int number) {
        floatMode = modeInt;

        if (targetNum != number) {
            startNum = currNum;
            targetNum = number;

            setDisplayText("",
                    Math.round(paint.measureText("" + startNum)) + paddingPx);

            lastTime = 0;

            prepareScroll();

            if (direction != -1) {
                scrollOffset = 0;
            } else {
                scrollOffset = totalHeight - lineHeight;
            }

            animating = true;
            uiHandler.sendEmptyMessage(msgRedraw);
        } else if (!animating) {
            setDisplayText("" + targetNum, Math.round(paint.measureText("" + targetNum))
                    + paddingPx);
        }
    }

    public void setIntNumberDelayed(int number, long delayMs) {
        if (targetNum != number) {
            Message msg = new Message();
            msg.what = msgSetInt;
            msg.arg1 = number;
            uiHandler.sendMessageDelayed(msg, delayMs);
        } else if (!animating) {
            setDisplayText("" + targetNum, Math.round(paint.measureText("" + targetNum))
                    + paddingPx);
        }
    }

    /**
     * Each static display and each animation start passes through here, with a width measured from
     * the text plus paddingPx.
     */
    public void setDisplayText(String text, int labelWidth) {
        paint.setFakeBoldText(true);

        this.setWidth(labelWidth);

        super.setText(text);
    }

    public int getCurrNum() {
        return currNum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw draws the TextView's own text, which the setters empty while rolling, so
        // during a roll only the drawText calls below show numbers.
        super.onDraw(canvas);

        if (animating) {
            currentTime = System.currentTimeMillis();

            long timeOffset;

            // lastTime 0 marks a new animation, so the time-based tiers do not move on its first
            // frame.
            if (lastTime == 0) {
                timeOffset = 0;
            } else {
                timeOffset = currentTime - lastTime;
            }

            lastTime = currentTime;

            // The baseline roughly centres the text: a 60 px view with 40 px text gives 50.
            textY = (int) ((viewHeight + textSize) / 2);

            // Counting up, the tier depends on the lines left: over 40 moves 10 times speed, 20 to
            // 40 moves 3 times, 7 to 20 moves 8 px per ms, and under 7 eases. A faster tier that
            // would overshoot lands inside the next tier's range, at 35, 15 or 4.5 lines left.
            if (direction != -1) {
                if (totalHeight - scrollOffset < lineHeight * 7) {
                    if (totalHeight - scrollOffset - lineHeight < 1) {
                        animOffset = totalHeight - lineHeight;
                    } else {
                        // Example with lineHeight 44: at 100 px before the end, this frame leaves
                        // 100 * 0.95 - 4 = 91.
                        animOffset = totalHeight
                                - (totalHeight - scrollOffset - lineHeight)
                                * easing - lineHeight + gapOffset;
                    }
                    paint.setFakeBoldText(true);
                } else if (totalHeight - scrollOffset < lineHeight * 20) {
                    animOffset = scrollOffset
                            + timeOffset * speed;
                    if (totalHeight - animOffset < lineHeight * 7) {
                        animOffset = totalHeight - (float) lineHeight * 4.5f;
                    }
                    paint.setFakeBoldText(true);
                } else if (totalHeight - scrollOffset < lineHeight * 40) {
                    animOffset = scrollOffset
                            + timeOffset * speed * 3;
                    if (totalHeight - animOffset < lineHeight * 20) {
                        animOffset = totalHeight - lineHeight * 15;
                    }
                    paint.setFakeBoldText(true);
                } else {
                    animOffset = scrollOffset
                            + timeOffset * speed * 10;
                    if (totalHeight - animOffset < lineHeight * 40) {
                        animOffset = totalHeight - lineHeight * 35;
                    }
                    paint.setFakeBoldText(true);
                }

                scrollOffset = animOffset;

                // At the end the target is drawn by hand once more and then set as the view's
                // text, which is shown once animating is false.
                if (animOffset >= totalHeight - lineHeight) {
                    currNum = targetNum;
                    textX = computeTextX(currNum);

                    if (floatMode == modeInt) {
                        canvas.drawText("" + currNum, textX, textY, paint);
                        setDisplayText("" + currNum, Math.round(paint.measureText("" + currNum))
                                + paddingPx);
                    } else {
                        canvas.drawText("" + (float) currNum / 10, textX, textY,
                                paint);
                        setDisplayText("" + (float) currNum / 10, Math.round(paint.measureText("" + (float) currNum / 10))
                                + paddingPx);
                    }

                    animating = false;
                } else {
                    // The rows passed so far give the number; the fractional part of the offset
                    // raises the baseline, and the next number is drawn one line lower so it
                    // slides up into place.
                    currNum = startNum + (int) (animOffset / lineHeight);

                    textX = computeTextX(currNum);

                    textY = (int) (textY - animOffset % lineHeight);

                    if (floatMode == modeInt) {
                        // The width fits the wider of the two visible numbers, so rolling from 99
                        // to 100 widens the view as 100 appears.
                        textWidth = Math.round(Math.max(paint.measureText("" + currNum),
                                                paint.measureText("" + (currNum + 1))))
                                + paddingPx;
                        if (this.getWidth() != textWidth) {
                            setWidth(textWidth);
                        }

                        canvas.drawText("" + currNum, textX, textY, paint);

                        textX = computeTextX(currNum + 1);

                        canvas.drawText("" + (currNum + 1), textX, textY + lineHeight,
                                        paint);
                    } else {
                        textWidth = Math.round(Math.max(paint.measureText("" + (float) currNum / 10),
                                                paint.measureText("" + (float) (currNum + 1) / 10)))
                                + paddingPx;

                        if (this.getWidth() != textWidth) {
                            setWidth(textWidth);
                        }

                        canvas.drawText("" + (float) currNum / 10, textX, textY,
                                paint);

                        textX = computeTextX(currNum + 1);

                        canvas.drawText("" + (float) (currNum + 1) / 10, textX,
                                textY + lineHeight, paint);
                    }

                    // Reposting through the handler keeps the frames coming, since the redraw
                    // message only invalidates.
                    uiHandler.sendEmptyMessageDelayed(msgRedraw, frameDelayMs);
                }
            } else {
                // Counting down uses the same tiers on scrollOffset itself, measured as the
                // distance left above 0, and the eased tier keeps 95% minus 4 px each frame.
                if (scrollOffset < lineHeight * 7) {
                    animOffset = scrollOffset * easing - gapOffset;
                    paint.setFakeBoldText(true);
                } else if (scrollOffset < lineHeight * 20) {
                    animOffset = scrollOffset - timeOffset * speed;
                    if (animOffset < lineHeight * 7) {
                        animOffset = (float) lineHeight * 4.5f;
                    }
                    paint.setFakeBoldText(true);
                } else if (scrollOffset < lineHeight * 40) {
                    animOffset = scrollOffset
                            - timeOffset * speed * 3;
                    if (animOffset < lineHeight * 20) {
                        animOffset = lineHeight * 15;
                    }
                    paint.setFakeBoldText(true);
                } else {
                    animOffset = scrollOffset
                            - timeOffset * speed * 10;
                    if (animOffset < lineHeight * 40) {
                        animOffset = lineHeight * 35;
                    }
                    paint.setFakeBoldText(true);
                }

                scrollOffset = animOffset;

                // Below 1 px counts as finished; the eased tier can push the offset negative,
                // which also ends the roll here.
                if (scrollOffset < 1) {
                    currNum = targetNum;
                    textX = computeTextX(currNum);

                    if (floatMode == modeInt) {
                        canvas.drawText("" + currNum, textX, textY, paint);
                        setDisplayText("" + currNum,
                                Math.round(paint.measureText("" + currNum)) + paddingPx);
                    } else {
                        canvas.drawText("" + (float) currNum / 10, textX, textY,
                                        paint);

                        setDisplayText("" + (float) currNum / 10,
                                Math.round(paint.measureText("" + (float) currNum / 10))
                                        + paddingPx);
                    }

                    animating = false;
                } else {
                    // Counting down, whole rows are added to the target: an offset of 88 with
                    // lineHeight 44 shows target + 2, with target + 3 below it.
                    currNum = targetNum + (int) (animOffset / lineHeight);
                    textX = computeTextX(currNum);
                    // for top
                    textY = (int) (textY - animOffset % lineHeight);

                    if (floatMode == modeInt) {
                        textWidth = Math.round(Math.max(paint.measureText("" + currNum),
                                                paint.measureText("" + (currNum + 1))))
                                + paddingPx;
                        if (this.getWidth() != textWidth) {
                            setWidth(textWidth);
                        }

                        canvas.drawText("" + currNum, textX, textY, paint);
                        textX = computeTextX(currNum + 1);
                        canvas.drawText("" + (currNum + 1), textX, textY + lineHeight, paint);
                    } else {
                        textWidth = Math.round(Math.max(paint.measureText("" + (float) currNum / 10),
                                                paint.measureText("" + (float) (currNum + 1) / 10)))
                                + paddingPx;

                        if (this.getWidth() != textWidth) {
                            setWidth(textWidth);
                        }

                        canvas.drawText("" + (float) currNum / 10, textX, textY, paint);
                        textX = computeTextX(currNum + 1);
                        canvas.drawText("" + (float) (currNum + 1) / 10, textX, textY + lineHeight, paint);

                    }
                    uiHandler.sendEmptyMessageDelayed(msgRedraw, frameDelayMs);
                }
            }

            LogUtil.debug("currNum", "currNum: " + currNum);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // viewHeight feeds the baseline in onDraw and stays 0 until the first layout.
        viewWidth = w;
        viewHeight = h;
    }

    public void setCurrNum(int currNum) {
        this.currNum = currNum;
    }

    /**
     * String overload: clears animating so onDraw stops rolling, and the text appears through the
     * handler one frame delay later; targetNum and currNum are left unchanged.
     */
    public void setText(String text) {
        this.animating = false;
        Message msg = new Message();
        msg.what = msgSetText;
        msg.obj = text;
        uiHandler.sendMessageDelayed(msg, frameDelayMs);
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        // This keeps lineHeight in pixels, from the size as drawn. For example, 20 sp at density 2
        // and font scale 1 gives 44.
        textSize = getTextSize();
        lineHeight = (int) (1.1 * textSize);
    }

}
