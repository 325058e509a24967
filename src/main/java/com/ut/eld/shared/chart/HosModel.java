/*
 * Holds one day's hours-of-service chart data as public mutable fields: status, violation and
 * warning lists, chart segments and long counters. Callers fill these in after construction, since
 * only the durations list is set here.
 */
package com.ut.eld.shared.chart;

import com.ut.eld.DrivingStatus;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.api.model.Violation;
import com.ut.eld.api.model.Warning;
import com.ut.eld.chart.ChartStatus;
import com.ut.eld.shared.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class HosModel {
    public List<DriverStatus> statuses = new ArrayList<>();
    public List<Violation> violations = new ArrayList<>();
    public List<Warning> warnings = new ArrayList<>();

    public List<String> statusesDurationsForDay;
    public List<ChartStatus> chartStatuses = new ArrayList<>();
    public boolean isToday;
    public DrivingStatus lastStatus = DrivingStatus.NA;
    public DateTime selectedDate = DateTimeUtil.homeTimeNow();
    /**
     * Starts at -1, a value no real start time takes, until a caller assigns one.
     */
    public long lastStatusStartMillis = -1;
    public long cycle = 0;
    public long shift = 0;
    public long driving = 0;
    public long breakLeft = 0;
    public long recapNextDay = 0;
    public long worked = 0;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * here.
     */
    public HosModel(List<String> durationsSorted) {
        statusesDurationsForDay = durationsSorted;
    }
}
