/*
 * Draws one day of duty statuses as a custom view: a grid of four status rows (OFF, SB, D, ON)
 * under hour columns, a horizontal segment per status, and optional SSB, 14 and 34 marks. A caller
 * passes statuses and the chart date to drawStatuses, which copies the list, works out from the
 * date whether the day gains or skips an hour, sets the column count and requests a redraw.
 * refreshDurations supplies the text drawn at the right of each row. Each onDraw first recomputes
 * column width and row height, then paints the grid and then the statuses over it. On a fall day a
 * 25th column labelled DST is added; on a spring day the column after 2 is left out of lines,
 * ticks and segments.
 */
package com.ut.eld.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.ut.eld.R;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

/**
 * This class is responsible for drawing daily status chart from given list and DateTime specified for which date user wants to draw chart.
 * After Daylight times transition results by 2 possible times for drawing chart.
 * Spring transition:   isTimeTransition == true && isDstOff == false;
 * Fall (Autumn) transition:    isTimeTransition == true && isDstOff == true;
 * This class uses information provided by ChartStatus to draw marks (Cycle mark / SpbRestart / ShiftRestart etc..)
 * On the spring transition the hour after 2AM is skipped when drawing statuses.
 * see also {@link TimeChartStatus}
 */

public class TimeChart extends LinearLayout {
    private static final String TAG = "TimeChart";

    /**
     * One column per hour; the fall-back day gets one extra column, so 25.
     */
    private static final int COLUMNS_COUNT_REGULAR = 24;
    private static final int COLUMNS_COUNT_DST_OFF = COLUMNS_COUNT_REGULAR + 1;
    /**
     * Vertical space in pixels above the grid. Hour labels are drawn at y 30 and mark labels are
     * centred on this line.
     */
    private static final float TOP_MARGIN = 55f;

    /**
     * Set only by drawStatuses(List, DateTime, boolean), either 24 or 25. It divides the free
     * width in computeSizes and bounds the column loop in drawGrid.
     */
    private int columnsCount = COLUMNS_COUNT_REGULAR;

    /**
     * Minutes in the day: 24 * 60 = 1440 for a regular day and 25 * 60 = 1500 for the fall-back
     * day.
     */
    private int TICKS_COUNT_REGULAR = COLUMNS_COUNT_REGULAR * 60;
    private int TICKS_COUNT_DST_OFF = COLUMNS_COUNT_DST_OFF * 60;
    int ticksCount = TICKS_COUNT_REGULAR;


    /**
     * Both flags come from DateTimeUtil for the date last given to drawStatuses and stay false
     * until then.
     */
    boolean isTimeTransition;
    boolean isDstOff;
    /**
     * When false, drawStatuses skips every mark and also draws the vertical connector into
     * statuses that carry an SSB restart.
     */
    private boolean showMarks = true;
    /**
     * True only for a transition day that is not DST-off. It switches on the gap after 2 in
     * drawGrid and the skip in drawStatuses(Canvas).
     */
    private boolean isSpringTransition = false;
    /**  List of status durations like {"10:12", "08:00" etc..}, drawn on the right of each status row.
     *  The list is reversed on refresh, so the first row (OFF) takes {@code statusesDurations.get(0)}.
     *  see also {@link #refreshDurations}
     * */
    @NonNull
    private final List<String> statusesDurations = new ArrayList<>();
    @NonNull
    private List<ChartStatus> statuses = new ArrayList<>();
    @NonNull
    private Paint gridPaint = new Paint();
    /**
     * Texts for durations, status names, hour labels and numbers 00:12, 23:23 etc...
     */
    @NonNull
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint whiteTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Blue line for the cycle restart mark, color #5D9BBF
     */
    private Paint blueLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Blue text color #5D9BBF
     */
    private Paint blueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @NonNull
    private Paint statusPaintRegular = new Paint();
    /**
     * Green SSB and Shift MARK color #889E65
     */
    @NonNull
    private Paint greenLinePaint = new Paint();
    @NonNull
    private Paint statusPaintViolation = new Paint();
    @NonNull
    private Paint statusPaintDashed = new Paint();
    @NonNull
    private Rect textBoundsHeight = new Rect();
    private float gridLineThickness = 2f;
    /**
     * Despite the name this is the width of one hour column. The -1 values hold until the first
     * onDraw calls computeSizes.
     */
    private float ROW_WIDTH = -1f;
    private float ROW_HEIGHT = -1f;
    private float LETTER_TXT_HEIGHT = -1f;

    /**
     * Clear the drawn statuses and redraw the chart
     */
    public void clear() {
        // Only the statuses are dropped. The durations, the transition flags and the column count
        // stay as they were for the next draw.
        statuses.clear();
        invalidate();
    }

    /**
     * Draw status method, provided list of status and dateTime is needed to define time transition case
     * see also {@link #drawStatuses(List, DateTime, boolean)}
     */
    public void drawStatuses(@NonNull List<ChartStatus> statuses, DateTime dateTime) {
        drawStatuses(statuses, dateTime, /*showMarks=*/true);
    }

    /**
     * Replace the statuses to draw and redraw the chart
     * Init time transition cases to draw chart marks
     * see {@link #isTimeTransition}
     */

    public void drawStatuses(@NonNull List<ChartStatus> statuses, DateTime dateTime, boolean showMarks) {
        // Copied into the view's own list, so later changes to the caller's list do not reach the
        // chart until this is called again.
        this.statuses.clear();
        this.statuses.addAll(statuses);

        this.isTimeTransition = DateTimeUtil.isTimeTransition(dateTime);
        this.isDstOff = DateTimeUtil.isDstOff(dateTime);
        this.showMarks = showMarks;
        Logger.d("TIME_TRANSITION", "isTimeTransition " + isTimeTransition + " isDstOff " + isDstOff);
        // On a spring day the column count stays 24, and the missing hour is handled by skipping
        // in the drawing code instead.
        if (isTimeTransition) {
            ticksCount = isDstOff
                    ? TICKS_COUNT_DST_OFF
                    : TICKS_COUNT_REGULAR;
            columnsCount = isDstOff
                    ? COLUMNS_COUNT_DST_OFF
                    : COLUMNS_COUNT_REGULAR;
        } else {
            ticksCount = TICKS_COUNT_REGULAR;
            columnsCount = COLUMNS_COUNT_REGULAR;
        }

        // Derived after both flags are set. It must be recomputed on every call so that a regular
        // date clears an earlier spring state.
        isSpringTransition = this.isTimeTransition && !this.isDstOff;
        invalidate();
    }

    /**
     * Refresh durations list and immediately reverse this list to be drawn correctly(from bottom to top)
     *
     * @param durations list of durations for the statuses
     *                  see also #statusesDurations
     */
    public void refreshDurations(@NonNull List<String> durations) {
        // No invalidate here, so new durations show at the next redraw, for example the one
        // triggered by drawStatuses.
        statusesDurations.clear();
        statusesDurations.addAll(durations);
        Collections.reverse(statusesDurations);
    }

    public TimeChart(Context context) {
        super(context);
        // -1 is passed as the default style attribute when none is given, and init forwards it to
        // obtainStyledAttributes.
        init(null, -1);
    }

    public TimeChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, -1);
    }

    public TimeChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public TimeChart(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr);
    }

    /**
     * Return left margin for grid view for this Chart
     */
    public float getLeftMargin() {
        // The same left inset that computeSizes subtracts, the width of "OFFF" in the text paint.
        return getLeftTextWidth();
    }

    /**
     * Return right margin for grid view for this Chart
     */
    public float getRightMargin() {
        // The same right inset that computeSizes subtracts: room for a "24:55" duration plus one
        // digit's width as a gap.
        return getRightTextWidth() + getOneLetterSize();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes are recomputed on every draw because they depend on the current view size and on
        // columnsCount. The grid goes first so status lines paint over it.
        computeSizes();
        drawGrid(canvas, ROW_WIDTH / 4);
        drawStatuses(canvas);
    }

    private void computeSizes() {
        LETTER_TXT_HEIGHT = getLetterTextHeight();
        // Example: width 1000 with insets 60 + 70 + 15 leaves 855 px, so 24 columns are 35.6 px
        // each and 25 columns are 34.2 px.
        ROW_WIDTH = (float) (getWidth() - (getLeftTextWidth() + getRightTextWidth() + getOneLetterSize())) / (float) columnsCount;
        // The height below TOP_MARGIN is split into four equal status rows.
        ROW_HEIGHT = (float) (getHeight() - TOP_MARGIN - gridLineThickness) / 4f;
    }

    /**
     * Init paint and colors
     */
    private void init(@Nullable AttributeSet attrs, int defStyle) {
        // A LinearLayout skips onDraw by default, so drawing must be enabled for the chart to
        // appear.
        setWillNotDraw(false);

        final TypedArray timeChartTypedArr = getContext().obtainStyledAttributes(attrs, R.styleable.TimeChart, defStyle, 0);
        final int blackColor = getResources().getColor(android.R.color.black);
        final int whiteColor = getResources().getColor(android.R.color.white);
        final int redColor = getResources().getColor(R.color.red);
        final int defGrayColor = Color.parseColor("#ff808080");
        final int green = Color.parseColor("#889E65");
        final int blue = Color.parseColor("#5D9BBF");

        // Defaults apply when the attribute is absent: 2 px status lines, 4 px grid lines and 22
        // px text.
        final float regularStatusThickness = timeChartTypedArr.getDimensionPixelOffset(R.styleable.TimeChart_chartStatusThickness, 2);
        final int textColor = timeChartTypedArr.getColor(R.styleable.TimeChart_chartTextColor, defGrayColor);

        gridLineThickness = timeChartTypedArr.getDimensionPixelSize(R.styleable.TimeChart_chartGridThickness, 4);

        final int gridColor = timeChartTypedArr.getColor(R.styleable.TimeChart_hourGridColor, defGrayColor);
        final int regularStatusColor = timeChartTypedArr.getColor(R.styleable.TimeChart_regularStatusColor, blackColor);

        gridPaint.setStrokeWidth(gridLineThickness);
        gridPaint.setColor(gridColor);
        gridPaint.setAntiAlias(true);

        textPaint.setTextSize(timeChartTypedArr.getDimensionPixelSize(R.styleable.TimeChart_textSize, 22));
        textPaint.setColor(textColor);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);

        whiteTextPaint.setTextSize(timeChartTypedArr.getDimensionPixelSize(R.styleable.TimeChart_textSize, 22));
        whiteTextPaint.setColor(whiteColor);
        blueTextPaint.setTextSize(timeChartTypedArr.getDimensionPixelSize(R.styleable.TimeChart_textSize, 22));
        blueTextPaint.setColor(blue);

        statusPaintRegular.setStrokeWidth(regularStatusThickness);
        statusPaintRegular.setColor(regularStatusColor);
        statusPaintRegular.setAntiAlias(true);

        greenLinePaint.setStrokeWidth(4);
        greenLinePaint.setColor(green);
        greenLinePaint.setAntiAlias(true);

        blueLinePaint.setStrokeWidth(4);
        blueLinePaint.setColor(blue);
        blueLinePaint.setAntiAlias(true);

        statusPaintViolation.setStrokeWidth(regularStatusThickness);
        statusPaintViolation.setColor(redColor);
        statusPaintViolation.setAntiAlias(true);

        statusPaintDashed.setStyle(Paint.Style.STROKE);
        statusPaintDashed.setStrokeWidth(regularStatusThickness);
        statusPaintDashed.setColor(regularStatusColor);
        // Dashes of 3 px on and 3 px off. This paint uses STROKE style so drawPath in drawPath
        // outlines the segment with the dash pattern.
        statusPaintDashed.setPathEffect(new DashPathEffect(new float[]{3, 3}, 1));

        // The typed array is released only after every attribute has been read.
        timeChartTypedArr.recycle();
    }

    /**
     * Draw SSB Mark
     */
    private void drawSSB(@NonNull Canvas canvas, float startX) {
        drawMark(canvas, greenLinePaint, "SSB", startX);
    }

    /**
     * Draw 14 MARKS (shift restart)
     */
    private void drawShiftRestartMark(@NonNull Canvas canvas, float startX) {
        drawMark(canvas, greenLinePaint, "14", startX);
    }

    /**
     * Draw Cycle Mark
     * ChartStatus already have information about position of Cycle Mark
     */
    private void drawCycleRestartMark(@NonNull Canvas canvas, @NonNull ChartStatus status, float startX) {
        // -1 from ChartStatus means the status has no cycle mark. Otherwise the value is an offset
        // from the status start, scaled by the column width.
        final float xOfCycleMark = status.getXOfCycleMark(ROW_WIDTH);
        if (xOfCycleMark != -1f) {
            // On a spring day the mark moves right by one column to step over the skipped hour.
            float markX = startX + xOfCycleMark + (isTimeTransition && isSpringTransition ? ROW_WIDTH : 0);
            if (markX == -1f) return;
            drawMark(canvas, blueLinePaint, "34", markX);
        }
    }

    /**
     * Draw Mark marks
     * We draw mark from @TOP_MARGIN to @TOP_MARGIN + ROW_HEIGHT * 4, simple line
     * The label box is placed based on letter height @LETTER_TXT_HEIGHT
     */
    private void drawMark(@NonNull Canvas canvas, @NonNull Paint paint, @NonNull String text, float markStartX) {
        // Half the height of "M". The label text runs from half a letter above TOP_MARGIN to half
        // below, so the label sits centred on the grid's top edge.
        final float baseLineHeight = LETTER_TXT_HEIGHT / 2;
        final float measureWidth = measureTextWidth(text);
        // labelStartX is the left x of the label, placed so the text is centred on the mark
        // line.
        float labelStartX = markStartX - measureWidth / 2f;
        // The line spans all four status rows, from TOP_MARGIN to TOP_MARGIN + 4 * ROW_HEIGHT.
        canvas.drawLine(markStartX, TOP_MARGIN, markStartX, TOP_MARGIN + ROW_HEIGHT * 4, paint);
        // The rounded box has 10 px padding around the text and a 15 px corner radius, and uses
        // the mark's own paint so the box matches the line colour.
        canvas.drawRoundRect(labelStartX - 10f, TOP_MARGIN - baseLineHeight - 10f,
                labelStartX + measureWidth + 10f, TOP_MARGIN + baseLineHeight + 10f, 15f, 15f, paint);
        canvas.drawText(text, labelStartX, TOP_MARGIN + baseLineHeight, whiteTextPaint);
    }

    /**
     * Draw grid
     */
    private void drawGrid(@NonNull Canvas canvas, float bar4Width) {
        // Called with bar4Width = ROW_WIDTH / 4, the spacing of quarter-hour ticks inside an hour
        // column.
        float startY = TOP_MARGIN;
        float startX;

        int rowCount = 5;
        final float widthWithoutRightTextWidth = getWidth() - (getRightTextWidth() + getOneLetterSize());
        float startLineY;
        float stoLineX;

        // On a spring day, horizontal lines stop at the x of 2 (left inset plus two columns) and
        // start again one column later at 3, leaving that hour blank.
        if (!isSpringTransition) {
            stoLineX = widthWithoutRightTextWidth;
        } else {
            stoLineX = getLeftTextWidth() + ROW_WIDTH + ROW_WIDTH;
        }

        // Six passes, i = 0..5, each at y = TOP_MARGIN + i * ROW_HEIGHT. Pass i labels the row
        // above its line and draws the vertical column lines of the band below it.
        for (int i = 0; i <= rowCount; i++) {
            if (i != 0) {
                startY += ROW_HEIGHT;
            }
            startLineY = startY;
            startX = getLeftTextWidth();
            canvas.drawLine(startX, startY, stoLineX, startLineY, gridPaint);
            if (isSpringTransition) {
                canvas.drawLine(stoLineX + ROW_WIDTH, startLineY, widthWithoutRightTextWidth, startLineY, gridPaint);
            }

            // draw status Name like OFF, SB, D, ON
            String statusTtl = getStatusNameForPosition(i);
            // The row name is centred in the band above this line. Pass 0 and pass 5 get an empty
            // name from getStatusNameForPosition.
            canvas.drawText(statusTtl, 0, startY - ROW_HEIGHT / 2 + getLetterTextHeight() / 2, textPaint);
            // draw duration for each status like 10:20, 23:24 etc..
            if (i != 0) {
                String durationLabel = "00:00";
                if (!statusesDurations.isEmpty()) {
                    // Pass i reads entry i - 1. Missing entries and an empty list both fall back
                    // to "00:00".
                    if ((i - 1) < statusesDurations.size()) {
                        durationLabel = statusesDurations.get(i - 1);
                    }
                }
                canvas.drawText(durationLabel, getWidth() - getRightTextWidth(), startY - ROW_HEIGHT / 2 + getNumberTextHeight() / 2, textPaint);
            }

            // startX moves one column per step. The tick loop below shifts it too, so it is
            // restored from columnX at the end of each step.
            for (int x = 0; x < columnsCount; x++) {
                if (x != 0) {
                    startX += ROW_WIDTH;
                }

                if (i == 0 /*start hour labels M,1,2 ,,N*/) {
                    String hour = getHour(x);
                    // Pass 0 only: the hour text is centred on the column's left line at y 30,
                    // inside TOP_MARGIN.
                    canvas.drawText(hour, startX - textPaint.measureText(hour) / 2f, 30f, textPaint);
                }

                canvas.drawLine(startX, startY, startX, startY + ROW_HEIGHT, gridPaint);

                /*the last column also gets a closing line and an 'M' label for the end of the day*/
                float columnX;
                if (x == columnsCount - 1) {
                    columnX = startX + ROW_WIDTH;
                    float sizeToDrawM = textPaint.measureText("M");
                    if (i == 0) {
                        canvas.drawText("M", columnX - sizeToDrawM / 2f, 30f, textPaint);
                    }
                    canvas.drawLine(columnX, startY, columnX, startY + ROW_HEIGHT, gridPaint);
                } else {
                    columnX = startX;
                }

                // Ticks stand on line i and rise into the band above it, so the top line gets
                // none. With t = 1, 2, 3 the ticks fall at 15, 30 and 45 minutes.
                if (i != 0) {
                    int ticksEachHour = 3;
                    for (int t = 1; t <= ticksEachHour; t++) {
                        startX += bar4Width;
                        int mn = t;
                        // On a spring day, column index 2 (the hour after 2) gets no ticks, to
                        // match the blank horizontal lines.
                        final boolean shouldntAddMark = (isTimeTransition && isSpringTransition) && x == 2;
                        if (!shouldntAddMark) {
                            canvas.drawLine(
                                    startX,
                                    startY - (mn % 2 == 0 ? ROW_HEIGHT / 2 : ROW_HEIGHT / 3f),/*half-hour tick is longer*/
                                    startX,
                                    startY,
                                    gridPaint);

                        }
                    }
                }

                // ticks moved startX, continue from the column position
                startX = columnX;
            }

        }
    }

    /**
     * Each status is drawn from its own start to the start of the next status. The last entry
     * therefore draws no segment: it only serves as the argument to getChartDuration for the entry
     * before it, and it can still draw its marks.
     */
    private void drawStatuses(@NonNull Canvas canvas) {
        float startX = getLeftTextWidth();
        float startY = 0;
        float stopX = 0;
        float barHeight = ROW_HEIGHT;
        float startYOfCurrentStatus = 0;

        for (int i = 0; i < statuses.size(); i++) {
            ChartStatus status = statuses.get(i);
            ChartStatus nextToCurrentStatus = i + 1 < statuses.size()
                    ? statuses.get(i + 1)
                    : null;

            final boolean drawSSB = (status.spbRestart != null) && showMarks;

            // The vertical connector runs at the previous segment's end from the previous row to
            // this one. It is not drawn for the first status or the last, and not when an SSB mark
            // line is drawn at that x.
            if (i > 0 && nextToCurrentStatus != null) {
                if (!drawSSB) {
                    canvas.drawLine(
                            stopX,
                            startYOfCurrentStatus,
                            stopX,
                            getStatusStartY(status, barHeight),
                            statusPaintRegular);
                }
            }
            // The row y is kept so the next connector can start from this status's row.
            startYOfCurrentStatus = startY = getStatusStartY(status, barHeight);

            if (showMarks) {
                if (drawSSB) {
                    drawSSB(canvas, startX);
                }
                if (status.isShiftRestart) {
                    drawShiftRestartMark(canvas, startX);
                }

                drawCycleRestartMark(canvas, status, startX);
            }

            if (nextToCurrentStatus != null) {

                // The width returned is added straight to an x coordinate, so it is in pixels for
                // the current column width.
                float duration = status.getChartDuration(nextToCurrentStatus, ROW_WIDTH);
                stopX = startX + duration;
                if (isSpringTransition) {
                    final float secondHrX = getLeftTextWidth() + ROW_WIDTH + ROW_WIDTH;
                    // A segment that reaches 2 is split. Example: columns of 40, left inset 50, so
                    // 2 is at x 130. A status from 110 lasting 60 is drawn 110..130, then
                    // continues from 170 (130 + 40) for the remaining 20, ending at 190.
                    if (startX <= secondHrX && stopX >= secondHrX/*2am*/) {
                        drawPath(canvas, status, startX, secondHrX, startY);
                        float diff = secondHrX - startX;
                        // startX carries this one-column shift into every later status, because
                        // each later status starts where the previous one stopped.
                        startX = secondHrX + ROW_WIDTH;
                        stopX = (duration - diff) + startX;
                    }
                    Logger.d(TAG, "[SPRING_T] :: startX -> " + startX + " stopX -> " + stopX + " secondHr " + secondHrX + " duration " + duration);

                }
                drawPath(canvas, status, startX, stopX, startY);
                startX = stopX;
            }
        }


    }

    private void drawPath(@NonNull Canvas canvas, @NonNull ChartStatus status, float startX, float stopX, float startY) {
        // YM and PC are drawn as dashed lines in the regular colour and never in the violation
        // colour. Other statuses are solid, red when isViolation is set.
        if (status.status == TimeChartStatus.YM || status.status == TimeChartStatus.PC) {
            Path path = new Path();
            path.moveTo(startX, startY);
            path.lineTo(stopX, startY);
            canvas.drawPath(path, statusPaintDashed);
        } else {
            final Paint paint = status.isViolation
                    ? statusPaintViolation
                    : statusPaintRegular;

            canvas.drawLine(
                    startX,
                    startY,
                    stopX,
                    startY,
                    paint);
        }
    }

    /**
     * These are the vertical centres of the four bands: OFF and PC share the OFF row, and ON and
     * YM share the ON row.
     */
    private float getStatusStartY(@NonNull ChartStatus status, float barHeight) {
        switch (status.status) {
            case OFF:
            case PC:
                return barHeight / 2 + TOP_MARGIN;
            case SB:
                return TOP_MARGIN + barHeight + barHeight / 2;
            case ON:
            case YM:
                return TOP_MARGIN + barHeight + barHeight + barHeight + barHeight / 2;
            case D:
                return TOP_MARGIN + barHeight + barHeight + barHeight / 2;
            default:
                return 0;
        }
    }


    @NonNull
    private String getHour(int hrIndex) {
        /*on the fall transition the extra column is labelled DST and the later hours shift back by one*/
        if (isTimeTransition && isDstOff) {
            if (hrIndex == 2) {
                return "DST";
            } else if (hrIndex >= 3) {
                hrIndex--;
            }
        }

        if (hrIndex == 0) {
            return "M";
        }
        // Index 0 is midnight (M) and 12 is noon (N). Indices above 12 show in 12-hour form, so 13
        // shows 1 and 23 shows 11.
        if (hrIndex == 12) {
            return "N";
        } else {
            return String.valueOf(hrIndex > 12 ? hrIndex - 12 : hrIndex);
        }
    }

    @NonNull
    private String getStatusNameForPosition(int i) {
        // Positions match drawGrid's passes: 1..4 name the OFF, SB, D and ON bands. Any other
        // position gets an empty name.
        if (i == 1) {
            return TimeChartStatus.OFF.toString();
        }
        if (i == 2) {
            return TimeChartStatus.SB.toString();
        }
        if (i == 3) {
            return TimeChartStatus.D.toString();
        }
        if (i == 4) {
            return TimeChartStatus.ON.toString();
        }
        return "";
    }


    private float getLeftTextWidth() {
        // The OFF name is drawn at x 0, so the grid starts after the width of "OFFF", leaving it
        // room.
        return measureTextWidth("OFFF");
    }

    private float measureTextWidth(@NonNull String text) {
        return textPaint.measureText(text);
    }

    @SuppressWarnings("unused")
    private float getSsbTextWidth() {
        return measureTextWidth("SSB");
    }

    @SuppressWarnings("unused")
    private float getShiftRestartTextWidth() {
        return measureTextWidth("14");
    }

    private float getRightTextWidth() {
        // Durations are drawn at getWidth() minus this width, so "24:55" sets how much space is
        // kept for them.
        return measureTextWidth("24:55");
    }

    private float getOneLetterSize() {
        return measureTextWidth("5");
    }

    private float getNumberTextHeight() {
        // Both height helpers write into the shared textBoundsHeight rect, so each value must be
        // read before the next call.
        textPaint.getTextBounds("5", 0, 1, textBoundsHeight);
        return textBoundsHeight.height();
    }

    private float getLetterTextHeight() {
        textPaint.getTextBounds("M", 0, 1, textBoundsHeight);
        return textBoundsHeight.height();
    }

    /**
     * The order matters only where the code names the constants: the four grid rows use OFF, SB, D
     * and ON, while PC and YM are drawn dashed in the OFF and ON rows.
     */
    public enum TimeChartStatus {
        OFF,
        SB,
        D,
        ON,
        PC,
        YM
    }
}
