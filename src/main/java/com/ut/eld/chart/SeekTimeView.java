/*
 * A compound Android layout that stacks two range bars over a time chart with a marker view.
 * onFinishInflate wires the children: touches on the visible seek bar are also handed to the
 * highlight bar, thumb moves drive the marker, and value changes go through onValuesChanged. That
 * callback turns minute positions into hours and minutes, builds UTC times for the selected day,
 * moves times at or past the next DST change back an hour when the chart reports DST off, and
 * passes them to the listener. showChart scales both bars to the chart's tick count, and the
 * programmatic setters raise lockListener so the thumb moves they cause are not reported.
 */
package com.ut.eld.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.ut.eld.R;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;

import java.text.DecimalFormat;
import java.util.List;

import org.joda.time.DateTime;

public class SeekTimeView extends RelativeLayout {

    /**
     * Both bars get the same ranges and locks; seekBar receives touches and highlightBar is driven
     * through it.
     */
    private SeekRangeBar seekBar, highlightBar;
    private TimeChart chart;

    /**
     * Formats the minute part with no decimals, e.g. 0.25 h * 60 = 15.0 becomes "15", which
     * parseMinute turns back into an int.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##");

    @Nullable
    private OnSeekRangeChangedListener onSeekRangeChangedListener;

    /**
     * While true, onValuesChanged only logs and skips the arrays, the marker and the listener.
     */
    private boolean lockListener;

    /**
     * Each array holds the hour at index 0 and the minute at index 1 of the last reported thumb
     * value.
     */
    private final int[] selectedEndTimeArray  = new int[2];
    private final int[] selectedStartTimeArray  = new int[2];
    /**
     * Day the chart shows; it starts as the current home time and is replaced by showChart.
     */
    private DateTime selectedDateTime = DateTimeUtil.homeTimeNow();
    /**
     * Next DST change after selectedDateTime, compared against the built UTC times in
     * onValuesChanged.
     */
    private DateTime nextTransitionUtc;

    /**
     * Both flags are set from the length of a fixed two-slot array, so they become true on the
     * first change that reaches the listener branch.
     */
    private boolean isSetEndTime;
    private boolean isSetStartTime;

    /******************************************************************
     * Constructors
     ******************************************************************/
    public SeekTimeView(Context context) {
        // Each constructor inflates the layout into this view through init; child lookups wait for
        // onFinishInflate.
        super(context);
        init();
    }

    public SeekTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekTimeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.LOLLIPOP)
    public SeekTimeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /******************************************************************
     * Public API
     ******************************************************************/

    public void showChart(@NonNull List<ChartStatus> statuses, @NonNull List<String> locations, DateTime dateTime){
        // chart is assigned in onFinishInflate, so before that this call does nothing, not even
        // updating selectedDateTime.
        if (chart != null) {
            selectedDateTime = dateTime;
            // Recomputed for the new day so the DST shift in onValuesChanged uses the right
            // boundary.
            nextTransitionUtc = DateTimeUtil.getNextDstChange(selectedDateTime);
            chart.drawStatuses(statuses, dateTime, false);
            chart.refreshDurations(locations);
            // update the seek bar to have a scale with the same max value
            seekBar.setMinutesInDayCount(chart.ticksCount);
            highlightBar.setMinutesInDayCount(chart.ticksCount);
        }
    }

    public void setOnSeekRangeChangedListener(@Nullable OnSeekRangeChangedListener listener) {
        onSeekRangeChangedListener = listener;
    }

    /******************************************************************
     * Life cycle methods
     ******************************************************************/
    @Override
    @SuppressLint("ObsoleteSdkInt")
    protected void onFinishInflate() {
        super.onFinishInflate();
        nextTransitionUtc = DateTimeUtil.getNextDstChange(selectedDateTime);

        // The children come from the seek_time_view layout that init inflated into this view.
        chart = findViewById(R.id.time_chart);

        highlightBar = findViewById(R.id.highlight_bar);
        seekBar = findViewById(R.id.seek_bar);
        MarkerView markerView = findViewById(R.id.marker_view);

        // The casts rely on the bars being direct children of this RelativeLayout.
        RelativeLayout.LayoutParams hlLayoutParams = (RelativeLayout.LayoutParams) highlightBar.getLayoutParams();
        RelativeLayout.LayoutParams seekLayoutParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
        // align the bars with the chart's plot area, offset by half a thumb
        int hlMarginStart = (int) ((int) chart.getLeftMargin() + highlightBar.getThumbWidth() / 2.0F);
        int hlMarginEnd = (int) ((int) chart.getRightMargin() + highlightBar.getThumbWidth() / 2.0F);

        // The marker is three times as wide as the chart's left margin.
        markerView.setMarkerWidth((int) chart.getLeftMargin() * 3);

        // Every touch on the seek bar is also handed to the highlight bar's handleTouch.
        seekBar.setTouchRedeliverListener(highlightBar::handleTouch);

        seekBar.setTouchMoveListener(new SeekRangeBar.TouchMoveListener() {
            @Override
            public void onMoveLeft(float offset) {
                markerView.onMoveLeftMarker(offset);
            }

            @Override
            public void onMoveRight(float offset) {
                markerView.onMoveRightMarker(offset);
            }

            @Override
            public void onValuesChanged(Number leftValue, Number rightValue) {
                // Thumb values are minutes from the start of the chart; dividing by 60 gives
                // fractional hours, e.g. 450 gives 7.5, stored as hour 7 and minute 30.
                double startTime = leftValue.doubleValue() / 60;
                double endTime = rightValue.doubleValue() / 60;

                int sMinute = parseMinute(startTime);
                int eMinute = parseMinute(endTime);

                if (!lockListener) {
                    if (onSeekRangeChangedListener != null) {
                        isSetStartTime = selectedStartTimeArray.length > 0;
                        selectedStartTimeArray[0] = (int) startTime;
                        selectedStartTimeArray[1] = sMinute;

                        isSetEndTime = selectedEndTimeArray.length > 0;
                        selectedEndTimeArray[0] = (int) endTime;
                        selectedEndTimeArray[1] = eMinute;

                        // Either result may be null; below, a null time turns into a non-empty
                        // error message for the listener.
                        DateTime startDateTime = DateTimeUtil.createUtcTime(selectedDateTime, selectedStartTimeArray[0], selectedStartTimeArray[1]);
                        DateTime endDateTime = DateTimeUtil.createUtcTime(selectedDateTime, selectedEndTimeArray[0], selectedEndTimeArray[1]);

                        // Only when the chart marks a transition with DST off, a time at or after
                        // nextTransitionUtc is pulled back one hour; earlier times are left as
                        // built.
                        if (chart.isTimeTransition && (chart.isDstOff)) {
                            if (endDateTime != null) {
                                if (endDateTime.getMillis() >= nextTransitionUtc.getMillis()) {
                                    endDateTime = endDateTime.minusHours(1);
                                    Logger.d("TIME_TRANSITION", "onValuesChanged :: minus hour endTime");
                                }

                            }

                            if (startDateTime != null) {
                                if (startDateTime.getMillis() >= nextTransitionUtc.getMillis()) {
                                    startDateTime = startDateTime.minusHours(1);
                                    Logger.d("TIME_TRANSITION", "onValuesChanged :: minus hour startTime");
                                }

                            }
                        }

                        Logger.d("TIME_TRANSITION", "onValuesChanged :: isTimeTransition : " + chart.isTimeTransition);
                        Logger.d("TIME_TRANSITION", "onValuesChanged :: selectedDateTime : " + selectedDateTime);
                        Logger.d("TIME_TRANSITION", "onValuesChanged :: nextTransitionUtc : " + nextTransitionUtc);
                        Logger.d("TIME_TRANSITION", "onValuesChanged :: isDstOff : " + chart.isDstOff);

                        Logger.d("TIME_TRANSITION", "onValuesChanged :: startTime : " + startDateTime);
                        Logger.d("TIME_TRANSITION", "onValuesChanged :: endTime : " + endDateTime);

                        // The marker is updated before the listener, with the possibly shifted
                        // times.
                        markerView.setTimes(DateTimeUtil.formatChartTime(startDateTime),
                                DateTimeUtil.formatChartTime(endDateTime));

                        // The message stays empty when both times were built.
                        if (isSetStartTime && isSetEndTime) {
                            String errorMessage = (startDateTime == null || endDateTime == null) ?
                                    "Cannot insert due to time zone offset transition (daylight savings time 'gap')" : "";

                            onSeekRangeChangedListener.onChanged(startDateTime, endDateTime, errorMessage);
                        }
                    }
                } else {
                    Logger.d("SeekTimeView", "onValuesChanged :: the listener is locked!");
                }
            }
        });

        // setMarginStart and setMarginEnd exist only from API 17; below that the bars keep their
        // layout margins.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            hlLayoutParams.setMarginStart(hlMarginStart);
            hlLayoutParams.setMarginEnd(hlMarginEnd);
            seekLayoutParams.setMarginStart(hlMarginStart);
            seekLayoutParams.setMarginEnd(hlMarginEnd);
        }
    }

    private void init() {
        // If the inflater service is not available, no children are inflated.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.seek_time_view, this);
        }
    }

    /**
     * Keeps the fractional part of the hours as minutes, e.g. 7.25 gives 0.25 * 60 = 15.
     */
    private int parseMinute(double time) {
        return Integer.parseInt(decimalFormat.format((time - (int) time) * 60.0));
    }

    /**
     * Does nothing unless both ends are given; otherwise converts them to chart positions and
     * allows locking the left thumb for a midnight start.
     */
    public void highlightRange(@Nullable DateTime start, @Nullable DateTime end){
        if(start != null && end != null){
            int hrLeft = DateTimeUtil.getChartHourPosition(start);
            int minuteStart = DateTimeUtil.getChartMinutePosition(start);
            int hrRight = DateTimeUtil.getChartHourPosition(end);
            int minuteEnd = DateTimeUtil.getChartMinutePosition(end);

            highlightRange(hrLeft, minuteStart, hrRight, minuteEnd, true);
        }
    }

    /**
     * Both bars must already exist; this method only ever sets locks and never clears them.
     */
    public void highlightRange(int hrStart, int minuteStart, int hrEnd, int minuteEnd, boolean lockLeftThumbIfMn){
        if(seekBar != null) {
            if(highlightBar != null) {
                //lock rightThumb if the range ends at the end of the day
                if(hrEnd == 24 || hrEnd == 0) {
                    seekBar.setRightThumbLocked(true);
                    highlightBar.setRightThumbLocked(true);
                }

                // The left thumb is locked only when the caller asks and the range starts exactly
                // at 0:00.
                if(lockLeftThumbIfMn && hrStart == 0 && minuteStart == 0){
                    seekBar.setLeftThumbLocked(true);
                    highlightBar.setLeftThumbLocked(true);
                }

                Logger.d("SeekTimeView","highlightRange :: hrStart " + hrStart + " minuteStart " + minuteStart + "; hrEnd " + hrEnd + " minuteEnd " + minuteEnd);
                // The highlight bar is set before the seek bar, and both get the same four values.
                highlightBar.setRange(hrStart, minuteStart, hrEnd, minuteEnd);
                seekBar.setRange(hrStart, minuteStart, hrEnd, minuteEnd);
            }
        }
    }

    public void setRange(@NonNull DateTime start, @NonNull DateTime end){
        // setStartTime clears the flag on return and setEndTime raises it again, so each thumb
        // move runs under its own lock and the flag ends false.
        lockListener = true;
        setStartTime(start);
        setEndTime(end);
        lockListener = false;
    }

    /**
     * Can be used to preselect a start time
     */
    public void setStartTime(@Nullable DateTime start){
        // A null start leaves both bars untouched and does not touch the lock.
        if(start == null){
            return;
        }

        int hrStart = DateTimeUtil.getChartHourPosition(start);
        int minuteStart = DateTimeUtil.getChartMinutePosition(start);

        // Raised before the thumbs move so their value callbacks are not reported.
        lockListener();

        if(highlightBar != null){
            highlightBar.setStartTime(hrStart, minuteStart);
        }

        if(seekBar != null){
            seekBar.setStartTime(hrStart, minuteStart);
        }

        unLockListener();
    }

    public void setEndTime(@Nullable DateTime end){
        if(end == null){
            return;
        }

        lockListener();

        int hrEnd = DateTimeUtil.getChartHourPosition(end);
        int minuteEnd = DateTimeUtil.getChartMinutePosition(end);

        if(highlightBar != null){
            highlightBar.setEndTime(hrEnd, minuteEnd);
        }

        if(seekBar != null){
            seekBar.setEndTime(hrEnd, minuteEnd);
        }

        unLockListener();
    }

    /**
     * The flag does not count nesting: any unlock clears it, even inside an outer locked section.
     */
    private void lockListener(){
        if(!lockListener){
            lockListener = true;
        }
    }

    private void unLockListener(){
        if(lockListener){
            lockListener = false;
        }
    }

    /**
     * Locks only the right thumb on whichever bars exist.
     */
    public void lockRightRange(){
        if(highlightBar != null){
            highlightBar.setRightThumbLocked(true);
        }
        if(seekBar != null){
            seekBar.setRightThumbLocked(true);
        }
    }

    /**
     * Locks both thumbs on both bars so the range can no longer be dragged.
     */
    public void lockRangeSelection(){
        if(highlightBar != null){
            highlightBar.lockBothThumbs();
        }

        if(seekBar != null){
            seekBar.lockBothThumbs();
        }
    }

    /**
     * Reads the state from seekBar alone, so it should be called after onFinishInflate has
     * assigned it.
     */
    public boolean isLeftThumbLocked(){ return seekBar.isLeftThumbLocked(); }

    public boolean isRightThumbLocked(){ return seekBar.isRightThumbLocked(); }

    /******************************************************************
     * Inner classes, enums
     ******************************************************************/
    public interface OnSeekRangeChangedListener {
        /**
         * Either time is null when it could not be built for the day, and the message is then
         * non-empty; otherwise the message is empty.
         */
        void onChanged(@Nullable DateTime startTime, @Nullable DateTime endTime, @NonNull String errorMessage);
    }
}
