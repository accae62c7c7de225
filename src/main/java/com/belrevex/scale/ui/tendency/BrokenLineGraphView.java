/*
 * Draws a trend chart of one body measurement over a day, week, month or year window, with a
 * title, the period's high and low, today's value, two dashed reference lines and time labels
 * along the bottom. Callers pass data and selections through the setters, which only store them.
 * onDraw runs drawAxisLabels first, because that step sets unit, the reference range and the top
 * and bottom line positions that valueToY and the curve drawing read afterwards. Points are placed
 * by timeToX over startTime..endTime and by valueToY over minRange..maxRange, then pinned between
 * the two solid horizontal lines.
 */
package com.belrevex.scale.ui.tendency;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.belrevex.scale.R;
import com.belrevex.scale.date.DateUtils;
import com.belrevex.scale.model.bodyinfo.AnalysisBodyResult;

import java.util.List;

/**
 * All chart state lives in fields that the setters fill and onDraw reads; no setter here calls
 * invalidate, so a caller must request the redraw after changing data.
 */
public class BrokenLineGraphView extends View {
    private String tag = BrokenLineGraphView.class.getSimpleName();
    /**
     * Entries are matched to the current state by their type string, and onDraw draws nothing
     * while this list is null.
     */
    private List<AnalysisBodyResult> bodyResults;// 参考范围数据
    private List<AnalysisBodyResult> todayBodyResults;// 当天的身体成分数据
    /**
     * The drawing loops read this list in reverse order; an empty list still gets the header,
     * lines and labels but no curve.
     */
    private List<DataPoint> dataPoints;// 曲线数据

    /**
     * 颜色设置
     */
    private final int colorWhite = 0xFFFFFFFF;// 标签颜色
    private final int colorAccent = 0xFF717985;// 顶部横线颜色
    private final int colorGrid = 0xFFB6C9E4;// 底部横线颜色
    private final int colorDashed = 0xFF94A1B6;// 参考范围颜色
    private final int colorPoint = 0xFF6CF337; // 曲线颜色
    private final int colorSecondary = 0xFF7F97BB;

    private float labelX;                    // 底部表示时间的标签的x位置

    /**
     * 画布的X、Y的边距
     */
    private int paddingX = 20;
    private int paddingY = 10;

    private Paint paint;

    /**
     * Recomputed on every draw from dataPoints and only shown as text; they do not affect the
     * vertical scale.
     */
    private float maxValue;                    // 数据中的最大值
    private float minValue;                    // 数据中的最小值
    /**
     * These two define the vertical scale: valueToY maps minRange to bottomLineY and maxRange to
     * topLineY. They keep their previous values when no entry matches the current type.
     */
    private float maxRange;                    // 参考范围的最大值
    private float minRange;                    ;// 参考范围的最小值

    /**
     * Y轴的Value或Y的位置
     */
    private float topLineY;                    // 第一条横线的Y坐标和最大值对应
    private float bottomLineY;                // 最后一条横线的Y坐标和最小值对应
    private float maxRangeY;                // 参考范围的高值的Y
    private float minRangeY;                ;// 参考范围的低值的Y

    /**
     * Set by the title switch in drawAxisLabels and then appended to the high, low, today and
     * range texts drawn after it.
     */
    private String unit;                    // 单位

    /**
     * 用来保存当前所选的状态和时间周期
     */
    private int currState;                    // 当前所选的是体重、BMI、身体成分中哪个状态
    private int currCycle;                    // 当前所选的是显示日、周、月或者是年的数据

    /**
     * Being final with constant initializers, these fields are constant variables, which lets them
     * serve as case labels in the switches below.
     */
    private final int modeWeight = 1;
    private final int modeBmi = 2;
    private final int modeFat = 3;
    private final int modeMuscle = 4;
    private final int modeVisceral = 5;
    private final int modeWater = 6;
    private final int modeBone = 7;
    private final int modeCalorie = 8;

    /**
     * The values equal the day count of each window; the week labels use cycleDay as a one-day
     * multiplier.
     */
    private final int cycleDay = 1;
    private final int cycleWeek = 7;
    private final int cycleMonth = 30;
    private final int cycleYear = 365;

    /**
     * X轴的起止时间
     */
    private long startTime;
    private long endTime;

    /**
     * 视图的大小
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * 真实密度
     */
    private float density;

    /**
     * label字体大小
     */
    private int labelGap = 8;
    /**
     * Given in dp and converted to pixels once in init; because these are ints the product is
     * truncated, e.g. 15 at density 2.75 gives 41.
     */
    private int largeTextSize = 15;
    private int smallTextSize = 12;
    private int rangeTextSize = 10;

    /**
     * Floats, so their scaled values keep the fraction, e.g. 1.5 at density 2 gives 3.0.
     */
    private float lineWidth = 1.5f;
    private float thinLineWidth = 1f;
    private float pointRadius = 2f;

    private Context context;

    /**
     * Each constructor keeps the context for string lookups and calls init once, so the
     * dp-to-pixel scaling is applied once per instance.
     */
    public BrokenLineGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        init();
    }

    public BrokenLineGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    public BrokenLineGraphView(Context context) {
        super(context);
        this.context = context;

        init();
    }
/**
 * 计算Y轴Y坐标
 * @param value
 *
 */
private float valueToY(float value) {
    // Linear map from the reference range to screen space, inverted because screen y grows
    // downward: with minRange 40, maxRange 80, topLineY 100 and bottomLineY 300, a value of 60
    // gives 300 - 20 * 200 / 40 = 200. Values outside the range land above or below the lines; the
    // drawing loops clamp them.
    float y = bottomLineY - (value - minRange) * (bottomLineY - topLineY)
            / (maxRange - minRange);

    return y;
}

/**
 * 计算X坐标
 *
 * @param time
 *
 */
    private float timeToX(long time) {
        // The product and division run in long arithmetic before the float conversion, so x is
        // truncated to whole pixels. Example: a 7-day window (604800000 ms), width 1000, paddingX
        // 40, and a time one day after start give 86400000 * 920 / 604800000 = 131, so x = 171.
        // An empty window, as before setTimeRange, puts every time at the left padding.
        if (endTime == startTime) {
            return paddingX;
        }
        float x = paddingX + (time - startTime) * (viewWidth - (paddingX * 2)) / (endTime - startTime);

        return x;
    }

    /**
     * Created once in init and applied only while the two reference lines are drawn; the dashes
     * run on 11, off 6, on 9, off 5 pixels with a phase of 1, not scaled by density.
     */
    private PathEffect dashEffect;

    private void init() {
        // Draws this view through a software layer instead of a hardware one.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        dashEffect=new DashPathEffect(new float[] { 11, 6, 9, 5 }, 1);

        density = getResources().getDisplayMetrics().density;

        // paddingX is an int, so the compound multiply truncates: 20 at density 2.75 becomes 55.
        // paddingY is not scaled and stays 10 pixels.
        paddingX *= density;

        labelGap *= density;
        largeTextSize *= density;
        smallTextSize *= density;
        rangeTextSize *= density;

        lineWidth *= density;
        thinLineWidth *= density;
        pointRadius *= density;

        // One Paint is shared by every drawing step; each step sets the color, width, text size or
        // path effect it needs before drawing.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(lineWidth);

    }

    /**
     * Created with each view instance and holding a reference back to it.
     */
    Handler handler = new GraphHandler(this);

    /**
     * 擦除画布
     *
     * @param canvas
     */
    private void clearCanvas(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
    }

    /**
     * 画标签
     *
     * @param canvas
     */
    private void drawAxisLabels(Canvas canvas) {
        paint.setColor(colorWhite);
        paint.setStrokeWidth(lineWidth);

        //当前标题及部分数据
        paint.setTextSize(largeTextSize);
        // Any state outside 1..8, including the initial 0, falls to the default branch and is
        // drawn as weight.
        switch (currState) {
            case modeWeight:
            default:
                canvas.drawText(context.getResources().getString(R.string.kpis_weight), paddingX, paddingY + largeTextSize, paint);
                unit = context.getResources().getString(R.string.unit_kg);
                break;
            case modeBmi:
                canvas.drawText(context.getResources().getString(R.string.kpis_bmi), paddingX, paddingY + largeTextSize, paint);
                unit = "";
                break;
            case modeFat:
                canvas.drawText(context.getResources().getString(R.string.kpis_fat), paddingX, paddingY + largeTextSize, paint);
                unit = context.getResources().getString(R.string.unit_percent);
                break;
            case modeMuscle:
                canvas.drawText(context.getResources().getString(R.string.kpis_muscle), paddingX, paddingY + largeTextSize, paint);
                unit = context.getResources().getString(R.string.unit_kg);
                break;
            case modeVisceral:
                canvas.drawText(context.getResources().getString(R.string.kpis_visceral_fat), paddingX, paddingY + largeTextSize, paint);
                unit = "";
                break;
            case modeWater:
                canvas.drawText(context.getResources().getString(R.string.kpis_water), paddingX, paddingY + largeTextSize, paint);
                unit = context.getResources().getString(R.string.unit_percent);
                break;
            case modeBone:
                canvas.drawText(context.getResources().getString(R.string.kpis_bone), paddingX, paddingY + largeTextSize, paint);
                unit = context.getResources().getString(R.string.unit_kg);
                break;
            case modeCalorie:
                canvas.drawText(context.getResources().getString(R.string.kpis_calorie), paddingX, paddingY + largeTextSize, paint);
                unit = context.getResources().getString(R.string.unit_calorie);
                break;
        }

        //周期最大最小值
        paint.setTextSize(smallTextSize);

        String highest = "";
        String lowest = "";

        // Scans all points for the period extremes; with no points both show as 0.
        if(dataPoints != null && dataPoints.size() > 0) {
            maxValue = minValue = dataPoints.get(0).value;

            for(DataPoint dp : dataPoints) {
                if(maxValue < dp.value) {
                    maxValue = dp.value;
                }

                if(minValue > dp.value) {
                    minValue = dp.value;
                }
            }
        } else {
            maxValue = minValue = 0;
        }

        // Calorie values are truncated to whole numbers, e.g. 1234.8 shows as 1234; other types
        // print the float as Java formats it, e.g. 65.5.
        if(currState == modeCalorie) {
            highest = context.getResources().getString(R.string.value_highest) + ((int)maxValue) + unit;
            lowest = context.getResources().getString(R.string.value_lowest) + ((int)minValue) + unit;
        } else {
            highest = context.getResources().getString(R.string.value_highest) + maxValue + unit;
            lowest = context.getResources().getString(R.string.value_lowest) + minValue + unit;
        }

        // Baselines stack under the title: the title at paddingY + largeTextSize, the high at 2.1
        // large text heights and the low one small text height below that.
        canvas.drawText(highest, paddingX,
                paddingY + largeTextSize * 2.1f, paint);

        canvas.drawText(lowest, paddingX,
                paddingY + largeTextSize * 2.1f + smallTextSize, paint);

        //当天与参考范围数据
        String data = "";

        paint.setTextSize(largeTextSize);
        data = context.getResources().getString(R.string.common_today);
        // Right-aligned by subtracting the measured text width from the right padding edge.
        canvas.drawText(data,
                viewWidth - paddingX - paint.measureText(data), paddingY + largeTextSize, paint);

        paint.setTextSize(smallTextSize);
        // If several entries have the current type, the last one in the list wins; with none, the
        // no-data prompt is shown.
        if(todayBodyResults != null) {
            data = context.getResources().getString(R.string.prompt_no_data);
            for (AnalysisBodyResult abr : todayBodyResults) {
                switch (currState) {
                    case modeWeight:
                    default:
                        if (abr.getType().equals("weight")) {
                            data = abr.getCurrentValue() + unit;
                        }
                        break;
                    case modeBmi:
                        if (abr.getType().equals("bmi")) {
                            data = abr.getCurrentValue() + unit;
                        }
                        break;
                    case modeFat:
                        if (abr.getType().equals("fatContent")) {
                            data = abr.getCurrentValue() + unit;
                        }
                        break;
                    case modeMuscle:
                        if (abr.getType().equals("muscleContent")) {
                            data = abr.getCurrentValue() + unit;
                        }
                        break;
                    case modeVisceral:
                        if (abr.getType().equals("visceralFatContent")) {
                            data = abr.getCurrentValue() + unit;
                        }
                        break;
                    case modeWater:
                        if (abr.getType().equals("waterContent")) {
                            data = abr.getCurrentValue() + unit;
                        }
                        break;
                    case modeBone:
                        if (abr.getType().equals("boneContent")) {
                            data = abr.getCurrentValue() + unit;
                        }
                        break;
                    case modeCalorie:
                        if (abr.getType().equals("calorie")) {
                            data = ((int)abr.getCurrentValue()) + unit;
                        }
                        break;
                }
            }

            canvas.drawText(data,
                    viewWidth - paddingX - paint.measureText(data),
                    paddingY + largeTextSize * 2.1f, paint);
        } else {
            // A null list shows the same no-data prompt as a list without a matching entry.
            data = context.getResources().getString(R.string.prompt_no_data);
            canvas.drawText(data,
                    viewWidth - paddingX - paint.measureText(data),
                    paddingY + largeTextSize * 2.1f, paint);
        }

        //参考范围最大最小值及线条
        //画布顶部空余
        topLineY = paddingY + largeTextSize * 3.2f;
        //为底部X轴留下空余
        bottomLineY = viewHeight - smallTextSize * 1.1f;

        // The line positions are fixed just above, before this loop, because valueToY reads them;
        // with paddingY 10 and largeTextSize 41, topLineY is 141.2, and bottomLineY leaves 1.1
        // small text heights above the view bottom for the time labels. bodyResults is non-null
        // here because onDraw checks it.
        for(AnalysisBodyResult abr : bodyResults) {
            switch (currState) {
                case modeWeight:
                default:
                    if(abr.getType().equals("weight")) {
                        // The range must be set before the two valueToY calls below, since they
                        // scale with the new minRange and maxRange; a later entry of the same type
                        // overrides an earlier one.
                        maxRange = abr.getMaxRange();
                        minRange = abr.getMinRange();

                        minRangeY = valueToY(abr.getMinRatio());
                        maxRangeY = valueToY(abr.getMaxRatio());
                    }
                    break;
                case modeBmi:
                    if(abr.getType().equals("bmi")) {
                        maxRange = abr.getMaxRange();
                        minRange = abr.getMinRange();

                        minRangeY = valueToY(abr.getMinRatio());
                        maxRangeY = valueToY(abr.getMaxRatio());
                    }
                    break;
                case modeFat:
                    if(abr.getType().equals("fatContent")) {
                        maxRange = abr.getMaxRange();
                        minRange = abr.getMinRange();

                        minRangeY = valueToY(abr.getMinRatio());
                        maxRangeY = valueToY(abr.getMaxRatio());
                    }
                    break;
                case modeMuscle:
                    if(abr.getType().equals("muscleContent")) {
                        maxRange = abr.getMaxRange();
                        minRange = abr.getMinRange();

                        minRangeY = valueToY(abr.getMinRatio());
                        maxRangeY = valueToY(abr.getMaxRatio());
                    }
                    break;
                case modeVisceral:
                    if(abr.getType().equals("visceralFatContent")) {
                        maxRange = abr.getMaxRange();
                        minRange = abr.getMinRange();

                        minRangeY = valueToY(abr.getMinRatio());
                        maxRangeY = valueToY(abr.getMaxRatio());
                    }
                    break;
                case modeWater:
                    if(abr.getType().equals("waterContent")) {
                        maxRange = abr.getMaxRange();
                        minRange = abr.getMinRange();

                        minRangeY = valueToY(abr.getMinRatio());
                        maxRangeY = valueToY(abr.getMaxRatio());
                    }
                    break;
                case modeBone:
                    if(abr.getType().equals("boneContent")) {
                        maxRange = abr.getMaxRange();
                        minRange = abr.getMinRange();

                        minRangeY = valueToY(abr.getMinRatio());
                        maxRangeY = valueToY(abr.getMaxRatio());
                    }
                    break;
                case modeCalorie:
                    if(abr.getType().equals("calorie")) {
                        maxRange = abr.getMaxRange();
                        minRange = abr.getMinRange();

                        minRangeY = valueToY(abr.getMinRatio());
                        maxRangeY = valueToY(abr.getMaxRatio());
                    }
                    break;
            }
        }

        // The solid top and bottom lines bound the plot area that every point position is clamped
        // to.
        paint.setColor(colorAccent);
        canvas.drawLine(paddingX, topLineY, viewWidth - paddingX, topLineY,
                paint);

        paint.setColor(colorGrid);
        canvas.drawLine(paddingX, bottomLineY, viewWidth - paddingX,
                bottomLineY, paint);

        // The dash effect is cleared right after the two reference lines so the text and curve
        // drawn later are solid.
        paint.setPathEffect(dashEffect);
        paint.setColor(colorDashed);
        canvas.drawLine(paddingX, maxRangeY, viewWidth - paddingX,
                maxRangeY, paint);
        canvas.drawLine(paddingX, minRangeY, viewWidth - paddingX,
                minRangeY, paint);
        paint.setPathEffect(null);

        paint.setColor(colorWhite);
        paint.setTextSize(rangeTextSize);

        String maxText = "";
        String minText = "";

        // Calorie range labels are truncated to whole numbers like the high and low texts.
        if(currState == modeCalorie) {
            maxText = ((int)maxRange) + unit;
            minText = ((int)minRange) + unit;
        } else {
            maxText = maxRange + unit;
            minText = minRange + unit;
        }

        // The max label hangs just below the top line, with its baseline 1.13 text heights down,
        // and the min label sits just above the bottom line, both right-aligned.
        canvas.drawText(maxText, viewWidth - paddingX - paint.measureText(maxText),
                topLineY + rangeTextSize * 1.13f, paint);
        canvas.drawText(minText, viewWidth - paddingX - paint.measureText(minText),
                bottomLineY - rangeTextSize * 0.22f, paint);

        //时间标谦
        paint.setTextSize(smallTextSize);
        // Time labels use viewHeight as their baseline, inside the strip reserved under
        // bottomLineY; unknown cycle values use the month layout.
        switch (currCycle) {
            case cycleDay:
                String left = "00:00";
                // Centers the label on paddingX + labelGap but never lets it start left of the
                // padding.
                labelX = paddingX + labelGap - paint.measureText(left) / 2;

                if (paddingX > labelX) {
                    labelX = paddingX;
                }

                canvas.drawText(left, labelX, viewHeight, paint);

                String mid = "12:00";
                labelX = (viewWidth - paint.measureText(mid)) / 2;

                canvas.drawText(mid, labelX, viewHeight, paint);

                String right = "00:00";
                // Mirrors the left label at the right edge, pulled back so its end stays inside
                // viewWidth - paddingX.
                labelX = viewWidth - paddingX - labelGap - paint.measureText(right) / 2;

                if (labelX + paint.measureText(right) > viewWidth - paddingX) {
                    labelX = viewWidth- paddingX - paint.measureText(right);
                }

                canvas.drawText(right, labelX, viewHeight, paint);
                break;
            case cycleWeek:
                String firstWeek = DateUtils.formatMonthDay(startTime);
                labelX = paddingX + labelGap - paint.measureText(firstWeek) / 2;
                if (paddingX > labelX) {
                    labelX = paddingX;
                }
                canvas.drawText(firstWeek, labelX, viewHeight, paint);

                // cycleDay is 1, so this steps one day of milliseconds; only the first week label
                // carries the month.
                String secondWeek = DateUtils.formatDayOfMonth(startTime + cycleDay * 86400000L);
                // Week labels start at k/7 of the plotted width rather than being centered; with
                // width 1000 and paddingX 40 this one starts at 40 + 960 / 7 ≈ 177.1, and it is
                // pushed right if it would overlap the first label.
                labelX = paddingX + 1 * (viewWidth - paddingX * 2) / 7.0f;
                if (paddingX + labelGap + paint.measureText(firstWeek) > labelX) {
                    labelX = paddingX + labelGap + paint.measureText(firstWeek);
                }
                canvas.drawText(secondWeek, labelX, viewHeight, paint);

                String thirdWeek = DateUtils.formatDayOfMonth(startTime + cycleDay * 2 * 86400000L);
                labelX = paddingX + 2 * (viewWidth - paddingX * 2) / 7.0f;
                canvas.drawText(thirdWeek, labelX, viewHeight, paint);

                String fourthWeek = DateUtils.formatDayOfMonth(startTime + cycleDay * 3 * 86400000L);
                labelX = paddingX + 3 * (viewWidth - paddingX * 2) / 7.0f;
                canvas.drawText(fourthWeek, labelX, viewHeight, paint);

                String fifthWeek = DateUtils.formatDayOfMonth(startTime + cycleDay * 4 * 86400000L);
                labelX = paddingX + 4 * (viewWidth - paddingX * 2) / 7.0f;
                canvas.drawText(fifthWeek, labelX, viewHeight, paint);

                String sixthWeek = DateUtils.formatDayOfMonth(startTime + cycleDay * 5 * 86400000L);
                labelX = paddingX + 5 * (viewWidth - paddingX * 2) / 7.0f;
                canvas.drawText(sixthWeek, labelX, viewHeight, paint);

                String seventhWeek = DateUtils.formatDayOfMonth(startTime + cycleDay * 6 * 86400000L);
                labelX = paddingX + 6 * (viewWidth - paddingX * 2) / 7.0f;
                canvas.drawText(seventhWeek, labelX, viewHeight, paint);
                break;
            case cycleMonth:
            default:
                String firstMonth = DateUtils.formatMonthDay(startTime);
                labelX = paddingX + labelGap - paint.measureText(firstMonth) / 2;
                if (paddingX > labelX) {
                    labelX = paddingX;
                }
                canvas.drawText(firstMonth, labelX, viewHeight, paint);

                String secondMonth = DateUtils.formatDayOfMonth(startTime + 7 * 86400000L);
                // Month labels are centered under their day through timeToX; this second one is
                // moved right if it would run into the first.
                labelX = timeToX(startTime + 7 * 86400000L) - paint.measureText(secondMonth) / 2;
                if (paddingX + labelGap + paint.measureText(firstMonth) > labelX) {
                    labelX = paddingX + labelGap + paint.measureText(firstMonth);
                }
                canvas.drawText(secondMonth, labelX, viewHeight, paint);

                String thirdMonth = DateUtils.formatMonthDay(startTime + 14 * 86400000L);
                labelX = timeToX(startTime + 14 * 86400000L) - paint.measureText(thirdMonth) / 2;
                canvas.drawText(thirdMonth, labelX, viewHeight, paint);

                String fourthMonth = DateUtils.formatDayOfMonth(startTime + 21 * 86400000L);
                labelX = timeToX(startTime + 21 * 86400000L) - paint.measureText(fourthMonth) / 2;
                canvas.drawText(fourthMonth, labelX, viewHeight, paint);

                String fifthMonth = DateUtils.formatDayOfMonth(startTime + 28 * 86400000L);
                labelX = timeToX(startTime + 28 * 86400000L) - paint.measureText(fifthMonth) / 2;
                canvas.drawText(fifthMonth, labelX, viewHeight, paint);
                break;
            case cycleYear:
                // Year labels mark 2, 5, 8 and 11 months after startTime; only the first includes
                // the year, and it is clamped to the left padding.
                String firstYear = DateUtils.formatYearMonth(DateUtils.addMonths(startTime, 2));
                labelX = timeToX(DateUtils.addMonths(startTime, 2)) - paint.measureText(firstYear) / 2;
                if (paddingX > labelX) {
                    labelX = paddingX;
                }
                canvas.drawText(firstYear, labelX, viewHeight, paint);

                String secondYear = DateUtils.formatMonth(DateUtils.addMonths(startTime, 5));
                labelX = timeToX(DateUtils.addMonths(startTime, 5)) - paint.measureText(secondYear) / 2;
                if (paddingX + labelGap + paint.measureText(firstYear) > labelX) {
                    labelX = paddingX + labelGap + paint.measureText(firstYear);
                }
                canvas.drawText(secondYear, labelX, viewHeight, paint);

                String thirdYear = DateUtils.formatMonth(DateUtils.addMonths(startTime, 8));
                labelX = timeToX(DateUtils.addMonths(startTime, 8)) - paint.measureText(thirdYear) / 2;
                canvas.drawText(thirdYear, labelX, viewHeight, paint);

                String fourthYear = DateUtils.formatMonth(DateUtils.addMonths(startTime, 11));
                labelX = timeToX(DateUtils.addMonths(startTime, 11)) - paint.measureText(fourthYear) / 2;
                canvas.drawText(fourthYear, labelX, viewHeight, paint);
                break;
        }

    }

    /**
     * 画曲线
     *
     * @param canvas
     */
    private void drawLines(Canvas canvas) {
        // Returns early with no points or an empty window, where timeToX would put every point at
        // paddingX.
        if (dataPoints == null || dataPoints.size() == 0) {
            return;
        }
        // 区间无效的话，也不需要画线
        if (startTime == endTime) {
            return;
        }

        // These starting values are not drawn; the first iteration draws a single point and
        // replaces them.
        float preX = 0;
        float preY = bottomLineY;

        paint.setColor(colorPoint);
        paint.setStrokeWidth(thinLineWidth);

        // Walks from the last point to the first, joining each point to the one handled just
        // before it.
        for(int i = dataPoints.size() -1; i >= 0; i--) {
            DataPoint dataPoint = dataPoints.get(i);
            float x = timeToX(dataPoint.time);
            float y = valueToY(dataPoint.value);

            // Pins values outside the reference range to the nearest solid line, e.g. a value
            // above maxRange is drawn on topLineY.
            y = (y < topLineY) ? topLineY : y;
            y = (y > bottomLineY) ? bottomLineY : y;

            if(i == dataPoints.size() -1) {
                canvas.drawPoint(x, y, paint);
            } else {
                canvas.drawLine(preX, preY, x, y, paint);
            }

            preX = x;
            preY = y;
        }
    }

    /**
     * 画点
     * @param canvas
     */
    private void drawPoints(Canvas canvas) {
        if (dataPoints == null || dataPoints.size() == 0) {
            return;
        }
        // 区间无效的话，也不需要画点
        if (startTime == endTime) {
            return;
        }

        for(int i = dataPoints.size() -1; i >= 0; i--) {
            DataPoint dataPoint = dataPoints.get(i);
            float x = timeToX(dataPoint.time);
            float y = valueToY(dataPoint.value);

            y = (y < topLineY) ? topLineY : y;
            y = (y > bottomLineY) ? bottomLineY : y;

            // The paint style is not changed here, so it stays the default fill and each dot is a
            // solid circle of pointRadius.
            paint.setColor(colorPoint);
            paint.setStrokeWidth(pointRadius);
            canvas.drawCircle(x, y, pointRadius, paint);
        }
    }

    /**
     * Equal values make drawLines and drawPoints return early and put every x at paddingX.
     */
    public void setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * 载入数据并绘画
     *
     * @param canvas  画布
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn until bodyResults is set; dataPoints must also be non-null by then,
        // since its size is read below without a check.
        if(bodyResults != null) {
            // 清空画布
            clearCanvas(canvas);

            // 画标签
            drawAxisLabels(canvas);

            // 画曲线
            if (dataPoints.size() <= 1) {
                // With zero or one point only a dot can be drawn; drawPoints itself returns on an
                // empty list.
                drawPoints(canvas);
            } else {
                // Two or more points are joined by lines; day and week cycles also mark each point
                // with a dot, while month and year show the line alone.
                drawLines(canvas);

                if (currCycle == cycleDay || currCycle == cycleWeek) {
                    drawPoints(canvas);
                }
            }
        }
    }

    /**
     * 设置用来显示的数据
     *
     * @param points
     */
    public void setDatas(List<DataPoint> points) {
        // Stores the caller's list reference; the view reads it again on each draw.
        dataPoints = points;
    }

    /**
     * 保存视图大小
     *
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Every position is derived from these at draw time, so a resize takes effect on the next
        // draw.
        viewWidth = w;
        viewHeight = h;

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Setting a non-null list lets onDraw draw; null leaves the view empty.
     */
    public void setBodyResults(List<AnalysisBodyResult> bodyResults) {
        this.bodyResults = bodyResults;
    }

    public void setTodayBodyResults(List<AnalysisBodyResult> todayBodyResults) {
        this.todayBodyResults = todayBodyResults;
    }

    /**
     * Expected values are cycleDay, cycleWeek, cycleMonth or cycleYear; any other value uses the
     * month label layout.
     */
    public void setCurrCycle(int currCycle) {
        this.currCycle = currCycle;
    }

    /**
     * Expected values are modeWeight through modeCalorie; any other value is drawn as weight.
     */
    public void setCurrState(int currState) {
        this.currState = currState;
    }
}
