package com.ut.eld.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.ut.eld.R;

/**
 * Time range picker laid under (or over) the TimeChart: two thumbs over a day scale of
 * minutesInDayCount minutes, the range between them filled. Values are whole minutes from the
 * start of the chart day, 0 at the left edge of the bar and minutesInDayCount at its right edge.
 * The user drags a thumb that is not locked; the left thumb never passes the right one.
 * <p>
 * Every change of a value, by a drag or by a setter, is reported to the TouchMoveListener:
 * onMoveLeft/onMoveRight with the thumb's x in the parent's coordinates, then onValuesChanged with
 * both values. A touch can be handed on to another bar (setTouchRedeliverListener), which then
 * follows the same drag through handleTouch.
 */
public class SeekRangeBar extends View {

    public interface TouchMoveListener {
        void onMoveLeft(float offset);

        void onMoveRight(float offset);

        void onValuesChanged(Number leftValue, Number rightValue);
    }

    public interface TouchRedeliverListener {
        void onTouch(@NonNull MotionEvent event);
    }

    private static final int MINUTES_IN_DAY = 24 * 60;
    private static final float THUMB_WIDTH_DP = 12f;
    private static final float TOUCH_AREA_DP = 24f;
    /**
     * Height taken when the layout leaves it to the bar (wrap_content).
     */
    private static final float DEFAULT_HEIGHT_DP = 32f;

    private static final int THUMB_NONE = 0;
    private static final int THUMB_LEFT = 1;
    private static final int THUMB_RIGHT = 2;

    private int minutesInDayCount = MINUTES_IN_DAY;
    private int leftValue = 0;
    private int rightValue = MINUTES_IN_DAY;
    private boolean leftThumbLocked;
    private boolean rightThumbLocked;
    private int pressedThumb = THUMB_NONE;

    private float thumbWidth;
    private float touchArea;
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lockedThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    @Nullable
    private TouchMoveListener touchMoveListener;
    @Nullable
    private TouchRedeliverListener touchRedeliverListener;

    public SeekRangeBar(Context context) {
        super(context);
        init(context);
    }

    public SeekRangeBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SeekRangeBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@NonNull Context context) {
        thumbWidth = dpToPx(context, THUMB_WIDTH_DP);
        touchArea = dpToPx(context, TOUCH_AREA_DP);
        final int accent = ContextCompat.getColor(context, R.color.colorAccent);
        thumbPaint.setColor(accent);
        // The same colour at a quarter opacity, so the chart under the range stays readable.
        rangePaint.setColor(Color.argb(0x40, Color.red(accent), Color.green(accent), Color.blue(accent)));
        lockedThumbPaint.setColor(Color.GRAY);
    }

    /******************************************************************
     * Public API
     ******************************************************************/

    public float getThumbWidth() {
        return thumbWidth;
    }

    public void setTouchMoveListener(@Nullable TouchMoveListener listener) {
        this.touchMoveListener = listener;
    }

    public void setTouchRedeliverListener(@Nullable TouchRedeliverListener listener) {
        this.touchRedeliverListener = listener;
    }

    /**
     * Sets the length of the day scale (1440, or 1500 on a day with a repeated hour). A right thumb
     * at the end of the day stays at the end. Only the thumbs' positions are reported, not the
     * values.
     */
    public void setMinutesInDayCount(int count) {
        if (count <= 0) {
            return;
        }
        final boolean rightAtEnd = rightValue == minutesInDayCount;
        minutesInDayCount = count;
        if (rightAtEnd) {
            rightValue = count;
        }
        rightValue = clamp(rightValue, 0, count);
        leftValue = clamp(leftValue, 0, rightValue);
        invalidate();
        notifyThumbsMoved();
    }

    /**
     * Sets both thumbs. An end before the start, such as 0:00 of the next day, means the end of
     * the chart day.
     */
    public void setRange(int hrStart, int minuteStart, int hrEnd, int minuteEnd) {
        final int start = clamp(toMinutes(hrStart, minuteStart), 0, minutesInDayCount);
        int end = toMinutes(hrEnd, minuteEnd);
        if (end < start) {
            end = minutesInDayCount;
        }
        setValues(start, clamp(end, start, minutesInDayCount));
    }

    /**
     * Moves the left thumb; the right thumb is pushed along if the new start is after it.
     */
    public void setStartTime(int hr, int minute) {
        final int start = clamp(toMinutes(hr, minute), 0, minutesInDayCount);
        setValues(start, Math.max(start, rightValue));
    }

    /**
     * Moves the right thumb. 0:00 after a later start means the end of the chart day; any other
     * end before the start pulls the left thumb back to it.
     */
    public void setEndTime(int hr, int minute) {
        int end = clamp(toMinutes(hr, minute), 0, minutesInDayCount);
        if (end == 0 && leftValue > 0) {
            end = minutesInDayCount;
        }
        setValues(Math.min(leftValue, end), end);
    }

    /**
     * A locked thumb cannot be dragged; the setters still move it.
     */
    public void setLeftThumbLocked(boolean locked) {
        leftThumbLocked = locked;
        invalidate();
    }

    public void setRightThumbLocked(boolean locked) {
        rightThumbLocked = locked;
        invalidate();
    }

    public void lockBothThumbs() {
        leftThumbLocked = true;
        rightThumbLocked = true;
        pressedThumb = THUMB_NONE;
        invalidate();
    }

    public boolean isLeftThumbLocked() {
        return leftThumbLocked;
    }

    public boolean isRightThumbLocked() {
        return rightThumbLocked;
    }

    /**
     * Handles a touch given in this bar's coordinates: a press near an unlocked thumb grabs it, and
     * moves drag it. Returns whether a thumb is held.
     */
    public boolean handleTouch(@NonNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = findThumb(event.getX());
                if (pressedThumb != THUMB_NONE) {
                    requestParentDisallowIntercept(true);
                    invalidate();
                }
                return pressedThumb != THUMB_NONE;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == THUMB_NONE) {
                    return false;
                }
                final int value = xToValue(event.getX());
                if (pressedThumb == THUMB_LEFT) {
                    setValues(clamp(value, 0, rightValue), rightValue);
                } else {
                    setValues(leftValue, clamp(value, leftValue, minutesInDayCount));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                final boolean wasPressed = pressedThumb != THUMB_NONE;
                pressedThumb = THUMB_NONE;
                requestParentDisallowIntercept(false);
                invalidate();
                return wasPressed;
            default:
                return pressedThumb != THUMB_NONE;
        }
    }

    /******************************************************************
     * View methods
     ******************************************************************/

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        final boolean handled = handleTouch(event);
        // The other bar gets every event of the gesture, so it grabs and drags the same thumb.
        if (touchRedeliverListener != null) {
            touchRedeliverListener.onTouch(event);
        }
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int desiredHeight = Math.round(dpToPx(getContext(), DEFAULT_HEIGHT_DP)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        notifyThumbsMoved();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float leftX = valueToX(leftValue);
        final float rightX = valueToX(rightValue);
        final float top = getPaddingTop();
        final float bottom = getHeight() - getPaddingBottom();

        rect.set(leftX, top, rightX, bottom);
        canvas.drawRect(rect, rangePaint);

        drawThumb(canvas, leftX, top, bottom, leftThumbLocked);
        drawThumb(canvas, rightX, top, bottom, rightThumbLocked);
    }

    private void drawThumb(@NonNull Canvas canvas, float centerX, float top, float bottom, boolean locked) {
        // Kept inside the view, so the thumbs at the day's edges are drawn whole.
        final float left = clamp(centerX - thumbWidth / 2f, 0f, Math.max(0f, getWidth() - thumbWidth));
        rect.set(left, top, left + thumbWidth, bottom);
        final float radius = thumbWidth / 2f;
        canvas.drawRoundRect(rect, radius, radius, locked ? lockedThumbPaint : thumbPaint);
    }

    /******************************************************************
     * Helpers
     ******************************************************************/

    private void setValues(int left, int right) {
        if (left == leftValue && right == rightValue) {
            return;
        }
        final boolean leftChanged = left != leftValue;
        final boolean rightChanged = right != rightValue;
        leftValue = left;
        rightValue = right;
        invalidate();
        if (touchMoveListener != null) {
            if (leftChanged) {
                touchMoveListener.onMoveLeft(getLeft() + valueToX(leftValue));
            }
            if (rightChanged) {
                touchMoveListener.onMoveRight(getLeft() + valueToX(rightValue));
            }
            touchMoveListener.onValuesChanged(leftValue, rightValue);
        }
    }

    private void notifyThumbsMoved() {
        if (touchMoveListener != null && getWidth() > 0) {
            touchMoveListener.onMoveLeft(getLeft() + valueToX(leftValue));
            touchMoveListener.onMoveRight(getLeft() + valueToX(rightValue));
        }
    }

    /**
     * The nearest unlocked thumb within the touch area of x, or none. When both thumbs sit at the
     * same place, a touch left of them takes the left thumb and one right of them the right thumb.
     */
    private int findThumb(float x) {
        final float leftX = valueToX(leftValue);
        final float rightX = valueToX(rightValue);
        final float reach = Math.max(touchArea, thumbWidth);
        final float leftDistance = leftThumbLocked ? Float.MAX_VALUE : Math.abs(x - leftX);
        final float rightDistance = rightThumbLocked ? Float.MAX_VALUE : Math.abs(x - rightX);
        if (leftDistance > reach && rightDistance > reach) {
            return THUMB_NONE;
        }
        if (leftDistance == rightDistance) {
            return x < leftX ? THUMB_LEFT : THUMB_RIGHT;
        }
        return leftDistance < rightDistance ? THUMB_LEFT : THUMB_RIGHT;
    }

    private float valueToX(int value) {
        final float width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + width * value / (float) minutesInDayCount;
    }

    private int xToValue(float x) {
        final float width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            return 0;
        }
        return clamp(Math.round((x - getPaddingLeft()) / width * minutesInDayCount), 0, minutesInDayCount);
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private static int toMinutes(int hr, int minute) {
        return hr * 60 + minute;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static float dpToPx(@NonNull Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
