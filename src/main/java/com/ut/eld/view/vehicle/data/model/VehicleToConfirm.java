/*
 * Vehicle entry that is parsed from the XML vehicle list, stored in Realm and shown for selection.
 * XML elements map onto the fields. driverId comes from the preferences at construction, and
 * isCustom is set only locally. There are two identifiers: id, used as the vehicle id when
 * present, and vehicleId, used for display. Most getters pass values through
 * Validator.getValidString. The realmGet$ and realmSet$ pairs give the proxy interface direct
 * access to the fields.
 */
package com.ut.eld.view.vehicle.data.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;
import com.ut.eld.view.tab.profile.data.model.ProfileVehicle;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxyInterface;

import java.io.Serializable;

import org.simpleframework.xml.Element;

@SuppressWarnings({"CanBeFinal", "unused"})
@RealmClass
public class VehicleToConfirm implements RealmModel, Serializable, com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxyInterface {

    @Element(name = "vehicleid", required = false)
    public String vehicleId;      // displayId
    @Element(name = "id", required = false)
    public String id;
    // This field is not in the XML. The constructor fills it with the driver logged in when the
    // object is created. The cache fallback in GetVehiclesInteractor queries by the same
    // Pref.getDriverId value.
    @NonNull
    public String driverId;
    public boolean isCustom;    // local
    @Nullable
    @Element(name = "model", required = false)
    private String model;
    @Nullable
    @Element(name = "plateno", required = false)
    private String plateNo;
    @Nullable
    @Element(name = "vin", required = false)
    private String vin;
    // Drives the selected-first sort in GetVehiclesInteractor and the checkmark in
    // VehiclesAdapter.
    @Element(name = "selected", required = false)
    public boolean isSelected;

    public VehicleToConfirm() {
        driverId = Pref.getDriverId();
    }

    @NonNull
    public String getVehicleId() {
        // Prefers the server id and falls back to vehicleId. For example, id empty with vehicleId
        // "T12" gives "T12", and id "845" gives "845". The fallback returns vehicleId as is,
        // without getValidString.
        return TextUtils.isEmpty(id) ? vehicleId : Validator.getValidString(id);
    }

    @NonNull
    public String getDisplayVehicleId() {
        return Validator.getValidString(vehicleId);
    }

    @NonNull
    public String getModel() {
        return Validator.getValidString(model);
    }

    @NonNull
    public String getPlateNo() {
        return Validator.getValidString(plateNo);
    }

    @NonNull
    public String getVin() {
        return Validator.getValidString(vin);
    }

    public void setVehicleId(@NonNull String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setModel(@Nullable String model) {
        this.model = model;
    }

    public void setPlateNo(@Nullable String plateNo) {
        this.plateNo = plateNo;
    }

    public void setVin(@Nullable String vin) {
        this.vin = vin;
    }

    @NonNull
    public ProfileVehicle toProfileVehicle() {
        // Reads the raw fields rather than the getters, so null values are copied into
        // ProfileVehicle unchanged.
        Logger.d("VTC", "toProfileVehicle :: id " + id + " vehicle id " + vehicleId);
        ProfileVehicle profileVehicle = new ProfileVehicle();
        profileVehicle.setVin(vin);
        profileVehicle.setVehicleId(id);    // vehicleId for vehicle -> id field
        profileVehicle.setDisplayId(vehicleId);
        profileVehicle.isCustom = isCustom;
        return profileVehicle;
    }

    @NonNull
    public String getDisplayName() {
        // Joins vehicleId, plateNo and model with " - " and skips empty parts. For example, "T12",
        // no plate and "Volvo" give "T12 - Volvo", while an empty vehicleId with plate "ABC" gives
        // " - ABC". The adapter's filter matches against this text.
        String vehicleName = "";
        if (!TextUtils.isEmpty(vehicleId)) vehicleName += vehicleId;
        if (!TextUtils.isEmpty(plateNo)) vehicleName += " - " + plateNo;
        if (!TextUtils.isEmpty(model)) vehicleName += " - " + model;
        return vehicleName;
    }

    @Override
    public String toString() {
        // isCustom and isSelected are left out of this text.
        return "VehicleToConfirm{" +
                "driverId='" + driverId + '\'' +
                ", vehicleId='" + vehicleId + '\'' +
                ", id='" + id + '\'' +
                ", model='" + model + '\'' +
                ", plateNo='" + plateNo + '\'' +
                ", vin='" + vin + '\'' +
                '}';
    }

    // Each pair reads or writes the field of the same name directly.
    @Override public String realmGet$model() { return model; }
    @Override public void realmSet$model(String model) { this.model = model; }
    @Override public String realmGet$vin() { return vin; }
    @Override public void realmSet$vin(String vin) { this.vin = vin; }
    @Override public String realmGet$plateNo() { return plateNo; }
    @Override public void realmSet$plateNo(String plateNo) { this.plateNo = plateNo; }
    @Override public boolean realmGet$isCustom() { return isCustom; }
    @Override public void realmSet$isCustom(boolean isCustom) { this.isCustom = isCustom; }
    @Override public String realmGet$vehicleId() { return vehicleId; }
    @Override public void realmSet$vehicleId(String vehicleId) { this.vehicleId = vehicleId; }
    @Override public String realmGet$driverId() { return driverId; }
    @Override public void realmSet$driverId(String driverId) { this.driverId = driverId; }
    @Override public String realmGet$id() { return id; }
    @Override public void realmSet$id(String id) { this.id = id; }
    @Override public boolean realmGet$isSelected() { return isSelected; }
    @Override public void realmSet$isSelected(boolean isSelected) { this.isSelected = isSelected; }
}
