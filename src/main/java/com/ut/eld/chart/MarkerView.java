/*
 * A LinearLayout that draws two time labels as floating markers. Each marker is its own inflated
 * marker_layout that is never added as a child; drawMarker lays it out by hand and paints it in
 * onDraw at a horizontal offset. Callers move the markers with onMoveLeftMarker and
 * onMoveRightMarker, which redraw, and set the texts and size with setTimes, setMarkerWidth and
 * setMarkerHeight. markerWidth starts at 0, so markers have no width until setMarkerWidth is
 * called.
 */
package com.ut.eld.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ut.eld.R;

public class MarkerView extends LinearLayout {
    private static final String TAG = "MarkerView";
    private float leftX = 0F;
    private float rightX = 0f;
    private int markerWidth = 0;
    private int markerHeight = 40;
    @NonNull
    private String startTime = "00:00";
    @NonNull
    private String endTime = "00:00";

    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private View leftMarker;
    private View rightMarker;

    public MarkerView(Context context) {
        super(context);
        init(null, -1);
    }

    public MarkerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, -1);
    }

    public MarkerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MarkerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The texts are copied in on every draw, so a setTimes call only becomes visible at the
        // next redraw.
        TextView tvLeft = leftMarker.findViewById(R.id.tvContent);
        tvLeft.setText(startTime);

        TextView tvRight = rightMarker.findViewById(R.id.tvContent);
        tvRight.setText(endTime);

        drawMarker(canvas, leftMarker, leftX);
        drawMarker(canvas, rightMarker, rightX);


    }

    /**
     * The offset is the x position, in this view's coordinates, of the marker's left edge.
     * invalidate schedules onDraw to repaint at that position.
     */
    public void onMoveLeftMarker(float offset) {
        this.leftX = offset;
        invalidate();
    }

    public void onMoveRightMarker(float offset) {
        this.rightX = offset;
        invalidate();
    }

    private void init(@Nullable AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs,
                    R.styleable.MarkerView, defStyle, 0);

            // Reads the markerHeight attribute in pixels, falling back to 40 px when it is not
            // set.
            markerHeight = array.getDimensionPixelSize(R.styleable.MarkerView_markerHeight, 40);
            array.recycle();
        }

        // ViewGroups skip onDraw by default. Clearing this flag makes onDraw run, which is the
        // only place the markers are painted.
        setWillNotDraw(false);

        textPaint.setTextSize(20f);
        textPaint.setColor(Color.RED);

        leftX = 0f;
        // No layout has happened during construction, so getWidth() is 0 here. Both markers start
        // at the left edge until onMoveRightMarker is called.
        rightX = getWidth();

        // Inflated without a parent and never attached, so the markers take no part in this view's
        // measure and layout passes. drawMarker positions them itself.
        leftMarker = LayoutInflater.from(getContext()).inflate(R.layout.marker_layout, null, false);
        rightMarker = LayoutInflater.from(getContext()).inflate(R.layout.marker_layout, null, false);

        RelativeLayout.LayoutParams mLeftParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams mRightParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        leftMarker.setLayoutParams(mLeftParams);
        rightMarker.setLayoutParams(mRightParams);

    }

    private void drawMarker(@NonNull Canvas canvas, View marker, float xAxis) {
        TextView view = marker.findViewById(R.id.tvContent);
        TextPaint textPaint = view.getPaint();
        // Measures the current label so it can be centered inside the marker.
        textPaint.getTextBounds(view.getText().toString(), 0, view.getText().length(), bounds);

        marker.layout(0, 0, markerWidth, markerHeight);
        // Example: with markerWidth 100, markerHeight 40 and a label 40 px wide and 14 px tall,
        // the text view spans from (30, 6) to (100, 40).
        view.layout(markerWidth / 2 - bounds.width() / 2, markerHeight / 2 - bounds.height(), markerWidth, markerHeight);

        // save and restore undo the translation, so the second marker's offset starts from 0
        // instead of adding to the first.
        canvas.save();
        canvas.translate(xAxis, 0);
        marker.draw(canvas);
        canvas.restore();
    }

    public void setMarkerWidth(int width) {
        this.markerWidth = width;
        invalidate();
    }

    /**
     * No invalidate here, so new times show only after something else triggers a redraw.
     */
    public void setTimes(@NonNull String startTime, @NonNull String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    /**
     * Like setTimes, this does not redraw; the new height is applied at the next onDraw.
     */
    public void setMarkerHeight(int height) {
        this.markerHeight = height;
    }

}
