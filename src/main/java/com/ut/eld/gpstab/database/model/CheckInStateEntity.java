/*
 * Holds one check-in status change as plain data: an id, a CheckInStatusType value, a description
 * and a time string, all fixed at construction. The done flag starts false on every new instance
 * and is the only field that a setter can change.
 */
package com.ut.eld.gpstab.database.model;

public class CheckInStateEntity {
    private long id;
    private CheckInStatusType value;
    private String description;
    private String time;
    private boolean isDone;

    public CheckInStateEntity(long id, CheckInStatusType value, String description, String time) {
        this.id = id;
        this.value = value;
        this.description = description;
        this.time = time;
        this.isDone = false;
    }

    public long getId() {
        return id;
    }

    public CheckInStatusType getValue() {
        return value;
    }

    public String getDescription() {
        return description;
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
