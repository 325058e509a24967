/*
 * Lists hours-of-service warnings. Each constant pairs three string resources, a message before
 * the limit, a message once over it and a highlight label, with a numeric value.
 */
package com.ut.eld.enums;

import android.support.annotation.StringRes;

import com.ut.eld.R;

public enum ViolationType {
    /**
     * Values run from 1 to 5 in declaration order, and the constructor takes the three message ids
     * before the value.
     */
    EIGHT_HOURS_VIOLATION(R.string.warning_8_hours_work_break, R.string.warning_over_8_hours_work_break, R.string.limit_8_hrs_work, 1),

    ELEVEN_HOURS_VIOLATION(R.string.warning_11_hours_driving_rule, R.string.warning_11_hours_driving_rule_over, R.string.limit_11_hrs_work, 2),

    FOURTEEN_HOURS_VIOLATION(R.string.warning_14_hour_rule, R.string.warning_over_14_hour_rule, R.string.limit_14_hrs_work, 3),

    SEVENTY_HOURS_HOURS_VIOLATION(R.string.warning_70_hour_rule, R.string.warning_over_70_hour_rule, R.string.limit_70_hrs_work, 4),
    /**
     * WARNING_DVIR_NOT_DONE uses the same string resource for all three messages, so the before
     * and over messages read the same.
     */
    WARNING_DVIR_NOT_DONE(R.string.vehicle_report_not_completed, R.string.vehicle_report_not_completed, R.string.vehicle_report_not_completed, 5);

    @StringRes
    private final int beforeMsgId;

    @StringRes
    private final int overMsgId;

    @StringRes
    private final int highlightMsgId;

    /**
     * value is not final, but it is set only in the constructor.
     */
    private int value;

    ViolationType(@StringRes int beforeMsgId, @StringRes int overMsgId, @StringRes int highlightMsgId, int value) {
        this.beforeMsgId = beforeMsgId;
        this.overMsgId = overMsgId;
        this.value = value;
        this.highlightMsgId = highlightMsgId;
    }

    @StringRes
    public int getBeforeMsgStringRes() {
        return this.beforeMsgId;
    }

    @StringRes
    public int getOverMsgStringRes() {
        return this.overMsgId;
    }

    @StringRes
    public int getHighlightMsgId() { return this.highlightMsgId; }

    public int getValue() {
        return this.value;
    }


}
