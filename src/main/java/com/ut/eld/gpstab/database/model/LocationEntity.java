/*
 * Holds one location sample as plain data: longitude and latitude kept as strings, two time
 * strings, speed, accuracy and a driver id. Every field is set once in the constructor except the
 * done flag, which starts false and is the only one with a setter.
 */
package com.ut.eld.gpstab.database.model;

public class LocationEntity {
    private long id;
    private String longitude;
    private String latitude;
    /**
     * Both time and currentTime are stored exactly as passed in; nothing here parses them or
     * checks their format.
     */
    private String time;
    private String currentTime;
    /**
     * Speed and accuracy are kept as given floats, with no range or unit check.
     */
    private float speed;
    private float accuracy;
    private boolean isDone;
    private String driverId;

    public LocationEntity(long id, String longitude, String latitude,
                          String time, String currentTime,
                          float speed, float accuracy, String driverId) {
        this.id = id;
        this.longitude = longitude;
        this.latitude = latitude;
        this.time = time;
        this.currentTime = currentTime;
        this.speed = speed;
        this.accuracy = accuracy;
        this.isDone = false;
        this.driverId = driverId;
    }

    public long getId() {
        return id;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getTime() {
        return time;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public float getSpeed() {
        return speed;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public boolean getIsDone() {
        return isDone;
    }

    public void setIsDone(boolean isDone) {
        this.isDone = isDone;
    }

    public String getDriverId() {
        return driverId;
    }
}
