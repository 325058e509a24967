/*
 * Maps one XML item keyed by a uniqueid element. The id, time, coordinates, location, notes,
 * odometer and engine hours are kept as raw strings with no parsing, alongside an ismanual flag.
 * Every element is optional, so each getter can return null.
 */
package com.ut.eld.api.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "item")
public class StatusByUniqueId {

    @Element(name = "uniqueid", required = false)
    private String id;
    /**
     * Holds the raw text of the time element; nothing here converts it to a DateTime.
     */
    @Element(name = "time", required = false)
    private String time;
    @Element(name = "coordinates", required = false)
    private String coordinates;
    @Element(name = "location", required = false)
    private String location;
    @Element(name = "notes", required = false)
    private String notes;
    @Element(name = "odometer", required = false)
    private String odometer;
    @Element(name = "enginehours", required = false)
    private String enginehours;
    /**
     * Parsed from XML but has no getter in this class; a missing element leaves it false.
     */
    @Element(name = "ismanual", required = false)
    private boolean ismanual;

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public String getLocation() {
        return location;
    }

    public String getNotes() {
        return notes;
    }

    public String getOdometer() {
        return odometer;
    }

    public String getEnginehours() {
        return enginehours;
    }
}
