/*
 * Declares paired getter and setter accessors for eight fields of a vehicle record: model, VIN,
 * plate number, a custom flag, vehicle and driver ids, the record's own id and a selection flag.
 * Each field has exactly one getter and one setter.
 */
package io.realm;

public interface com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxyInterface {
    public String realmGet$model();
    public void realmSet$model(String value);
    public String realmGet$vin();
    public void realmSet$vin(String value);
    public String realmGet$plateNo();
    public void realmSet$plateNo(String value);
    public boolean realmGet$isCustom();
    public void realmSet$isCustom(boolean value);
    public String realmGet$vehicleId();
    public void realmSet$vehicleId(String value);
    public String realmGet$driverId();
    public void realmSet$driverId(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public boolean realmGet$isSelected();
    public void realmSet$isSelected(boolean value);
}
