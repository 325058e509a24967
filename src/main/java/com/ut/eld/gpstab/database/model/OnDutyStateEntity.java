/*
 * Holds one on-duty status change: an id, an OnDutyStatusType value and a time string, all fixed
 * at construction, plus a done flag that starts false and alone can be changed through setIsDone.
 */
package com.ut.eld.gpstab.database.model;

public class OnDutyStateEntity {
    private long id;
    private OnDutyStatusType value;
    private String time;
    private boolean isDone;

    public OnDutyStateEntity(long id, OnDutyStatusType value, String time) {
        this.id = id;
        this.value = value;
        this.time = time;
        this.isDone = false;
    }

    public long getId() {
        return id;
    }

    public OnDutyStatusType getValue() {
        return value;
    }

    public String getTime() {
        return time;
    }

    public boolean getIsDone() {
        return isDone;
    }

    public void setIsDone(boolean isDone) {
        this.isDone = isDone;
    }
}
