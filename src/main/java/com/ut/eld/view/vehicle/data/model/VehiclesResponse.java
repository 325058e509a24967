/*
 * XML body of the vehicle-list reply: a status that the interactor validates and an optional
 * "vehicles" list of "item" entries. The list starts out empty rather than null.
 */
package com.ut.eld.view.vehicle.data.model;

import android.support.annotation.Nullable;

import com.ut.eld.api.model.Status;

import io.realm.RealmList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

@SuppressWarnings("CanBeFinal")
public class VehiclesResponse {

    @Nullable
    @Element(name = "status")
    public Status status;

    @ElementList(name = "vehicles", entry = "item", required = false)
    public RealmList<VehicleToConfirm> vehicleList = new RealmList<>();
}
