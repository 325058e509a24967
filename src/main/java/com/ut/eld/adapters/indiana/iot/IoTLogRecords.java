/*
 * Serializable holder for one log record: a position, date and time strings, and integer odometer,
 * engine speed, engine hours and road speed readings. It has no logic beyond a getter and a setter
 * for each field.
 */
package com.ut.eld.adapters.indiana.iot;

import java.io.Serializable;

public class IoTLogRecords implements Serializable {

    private double latMin;
    private double lonMin;

    /**
     * Date and time are kept as separate strings, with no parsing or checks.
     */
    private String date;
    private String time;
    private int odometer;
    private int enginSpeed;
    private int engineHours;
    private int roadSpeed;
    /**
     * Not set by the constructor, so it stays 0 until setEventId is called.
     */
    private int eventId;

    /**
     * Takes every field except eventId and stores each value as given, without validation.
     */
    public IoTLogRecords(double latMin, double lonMin, String date, String time, int odometer, int enginSpeed, int engineHours, int roadSpeed){
        this.latMin=latMin;
        this.lonMin=lonMin;
        this.date=date;
        this.time=time;
        this.odometer=odometer;
        this.enginSpeed=enginSpeed;
        this.engineHours=engineHours;
        this.roadSpeed=roadSpeed;
    }

    public double getLatMin() {
        return latMin;
    }

    public double getLonMin() {
        return lonMin;
    }

    public String getTime() { return time;
    }

    public String getDate() {
        return date;
    }

    public int getOdometer() {
        return odometer;
    }

    public int getEnginSpeed() {
        return enginSpeed;
    }

    public int getEngineHours() {
        return engineHours;
    }

    public int getRoadSpeed() {
        return roadSpeed;
    }


    public void setOdometer(int odometer) {
       this.odometer = odometer;
    }

    public void setEnginSpeed(int enginSpeed) {
        this.enginSpeed = enginSpeed;
    }

    public void setEngineHours(int engineHours) {
       this.engineHours = engineHours;
    }

    public void setRoadSpeed(int roadSpeed) {
       this.roadSpeed = roadSpeed;
    }

    public void setLatMin(double latMin) {
        this.latMin = latMin;
    }

    public void setLonMin(double lonMin) {
        this.lonMin = lonMin;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }
}
