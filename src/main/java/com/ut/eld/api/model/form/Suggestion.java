/*
 * Simple XML mapping of suggested form values: eight optional text elements and four optional
 * lists of vehicles, trailers, shipping documents and co-drivers. The lists are read into
 * RealmLists of the profile and trailer model types and exposed as public fields. Most text values
 * are read through nullable getters, and there are no setters, so those values come only from
 * parsing.
 */
package com.ut.eld.api.model.form;

import android.support.annotation.Nullable;

import com.ut.eld.api.model.Trailer;
import com.ut.eld.view.tab.profile.data.model.CoDriver;
import com.ut.eld.view.tab.profile.data.model.ProfileVehicle;
import com.ut.eld.view.tab.profile.data.model.ShippingDocument;

import io.realm.RealmList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class Suggestion {

    /**
     * The element name is "FormDate" while the field is fromDate. Parsing follows the element
     * name, so changing it to match the field would stop this value from being read from existing
     * replies.
     */
    @Nullable
    @Element(name = "FormDate", required = false)
    private String fromDate;

    @Nullable
    @Element(name = "FromAddress", required = false)
    private String fromAddress;

    @Nullable
    @Element(name = "ToAddress", required = false)
    private String toAddress;

    @Nullable
    @Element(name = "Notes", required = false)
    private String notes;

    @Nullable
    @Element(name = "CompanyName", required = false)
    private String companyName;

    /**
     * Distance arrives here as text, unlike Odometer, which maps its Distance element to an int.
     */
    @Nullable
    @Element(name = "Distance", required = false)
    private String distance;

    @Nullable
    @Element(name = "CompanyAddress", required = false)
    private String companyAddress;

    @Nullable
    @Element(name = "HomeTerminalAddress", required = false)
    private String homeTerminalAddress;

    @ElementList(entry = "item", name = "Vehicles", required = false)
    public RealmList<ProfileVehicle> vehicles;

    @ElementList(entry = "item", name = "Trailers", required = false)
    public RealmList<Trailer> trailerList;

    @ElementList(entry = "item", name = "ShippingDocuments", required = false)
    public RealmList<ShippingDocument> shippingDocumentList;

    @ElementList(entry = "item", name = "CoDrivers", required = false)
    public RealmList<CoDriver> coDriverList;

    /**
     * Pre-creating each list means a missing list element leaves an empty, unmanaged RealmList
     * instead of null.
     */
    public Suggestion() {
        this.vehicles = new RealmList<>();
        this.trailerList = new RealmList<>();
        this.shippingDocumentList = new RealmList<>();
        this.coDriverList = new RealmList<>();
    }

    /**
     * Each getter returns the parsed value as is, so a missing element yields null and callers
     * must check.
     */
    @Nullable
    public String getFromDate() {
        return fromDate;
    }

    @Nullable
    public String getFromAddress() {
        return fromAddress;
    }

    @Nullable
    public String getToAddress() {
        return toAddress;
    }

    @Nullable
    public String getNotes() {
        return notes;
    }

    @Nullable
    public String getCompanyName() {
        return companyName;
    }

    @Nullable
    public String getCompanyAddress() {
        return companyAddress;
    }

    @Nullable
    public String getHomeTerminalAddress() {
        return homeTerminalAddress;
    }
}
