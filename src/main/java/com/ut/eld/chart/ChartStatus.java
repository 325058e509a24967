/*
 * One segment of a time chart: a TimeChart status that begins at startTime, with optional cycle
 * and restart marks and shift-restart and violation flags. Chart code turns the span to the next
 * segment, or to the cycle restart, into a horizontal length. chartWidth is the width of one hour,
 * and minutes scale by chartWidth/60. equals and hashCode use only status and startTime, so flags
 * and marks never affect identity.
 */
package com.ut.eld.chart;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.Logger;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class ChartStatus {

    @NonNull
    public final TimeChart.TimeChartStatus status;

    @NonNull
    public final DateTime startTime;

    @Nullable
    public DateTime cycleRestart;

    @Nullable
    public DateTime spbRestart;
    public boolean isShiftRestart;
    boolean isViolation;

    public ChartStatus(@NonNull TimeChart.TimeChartStatus status, @NonNull DateTime startTime) {
        this.status = status;
        this.startTime = startTime;
        this.isViolation = false;
    }

    /**
     * Same as the two-argument constructor, but the caller decides whether the segment is marked
     * as a violation.
     */
    public ChartStatus(@NonNull TimeChart.TimeChartStatus status, @NonNull DateTime startTime, boolean isViolation) {
        this.status = status;
        this.startTime = startTime;
        this.isViolation = isViolation;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ChartStatus that = (ChartStatus) o;
        return status == that.status &&
                Objects.equals(startTime, that.startTime);
    }

    @Override
    public int hashCode() {
        return Objects.hash(status, startTime);
    }

    /**
     * -1 signals that there is no cycle mark. Otherwise the result is the length from this
     * segment's start to the restart time.
     */
    float getXOfCycleMark(float chartWidth) {
        if (cycleRestart == null)
            return -1;
        return getChartDuration(startTime, cycleRestart, chartWidth);
    }

    /**
     * A null next segment gives length 0. This segment's start is the beginning of the span, so a
     * later status yields a positive length.
     */
    float getChartDuration(@Nullable ChartStatus status, float chartWidth) {
        if (status == null)
            return 0;
        return getChartDuration(this.startTime, status.startTime, chartWidth);
    }

    private float getChartDuration(@NonNull DateTime start, @NonNull DateTime end, float chartWidth) {
        // Worked trace with chartWidth 60 and total 90 min 30 s (5,430,000 ms): hrs = 1, seconds =
        // 30,000 ms, and toMinutes(1,830,000 + 30,000) = 31, so the result is 60 + 31 = 91. Adding
        // the seconds a second time makes whole minutes round to the nearest minute, with 30 s or
        // more rounding up.
        long total = end.getMillis() - start.getMillis();

        long hrs = TimeUnit.MILLISECONDS.toHours(total);
        long hrsMillis = TimeUnit.HOURS.toMillis(hrs);
        long seconds = TimeUnit.SECONDS.toMillis(total / 1000 % 60);
        float minutes = TimeUnit.MILLISECONDS.toMinutes(total - hrsMillis + seconds) * (chartWidth / 60f);
        float result = minutes + (hrs * chartWidth);

        Logger.d("ChartStatus", "[LGTH] :: hrsMillis " + hrsMillis);
        Logger.d("ChartStatus", "[LGTH] :: seconds " + seconds);
        Logger.d("ChartStatus", "[LGTH] :: minutes " + minutes);
        Logger.d("ChartStatus", "[LGTH] :: total " + (total-hrsMillis));
        Logger.d("ChartStatus", "[LGTH] :: rowWidth " + chartWidth);
        Logger.d("ChartStatus", "[LGTH] :: result " + result);
        Logger.d("ChartStatus", "[LGTH] :: (hrs * rowWidth) " + (hrs * chartWidth));
        Logger.d("ChartStatus", "-----------------------------");
        // This branch is reached only for spans under 30 s, because longer spans round up to a
        // minute. Those spans would otherwise come out as 0. It scales seconds proportionally: 20
        // s with width 60 gives (20,000/60,000 × 60)/60 ≈ 0.33.
        if (hrs==0 && minutes==0 && seconds!=0) {
            return (minutes + ((float) seconds / 60_000 * chartWidth)) / 60f;
        }
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "ChartStatus{" +
                "status=" + status +
                ", startTime=" + startTime +
                ", isViolation=" + isViolation +
                '}';
    }

}
