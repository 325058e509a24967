package com.ut.eld.gpstab.chat.model;

/**
 * A chat contact from chat/contacts: the user's own entry or a recipient with its time zone.
 */
public class Contact {

    private String id;
    private String name;
    private String timeZone;
    private String utcOffset;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getUtcOffset() {
        return utcOffset;
    }

    public void setUtcOffset(String utcOffset) {
        this.utcOffset = utcOffset;
    }
}
