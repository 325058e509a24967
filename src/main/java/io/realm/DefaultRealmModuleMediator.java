/*
 * Routes every per-model persistence operation of a Realm database to the generated proxy class
 * that handles it, for a fixed set of 39 model classes. Each method gets a model class, either as
 * a parameter or read off an object. It compares that class with equals against the 39 classes in
 * one fixed order, then calls the matching proxy's static method or constructor. When nothing
 * matches, it throws the exception built by getMissingProxyClassException. The static
 * MODEL_CLASSES set, the expected-schema map, the simple-name table and every dispatch chain list
 * the same classes, so a new model needs an entry in each of them. newInstance is the only method
 * that touches shared state: it fills the object context from BaseRealm before building a proxy
 * and clears it afterwards.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks the class as a Realm module. As a RealmProxyMediator subclass it answers the library's
 * questions about which model classes exist and how to create, copy, insert and name them. It
 * declares no instance fields, so all behaviour comes from the static MODEL_CLASSES set and the
 * static members of the proxy classes it calls.
 */
@RealmModule
class DefaultRealmModuleMediator extends RealmProxyMediator {

    /**
     * Set of the 39 model classes this mediator handles, returned as-is by getModelClasses. It is
     * filled once by the static initializer below and then wrapped as unmodifiable, so every
     * caller shares one instance and none can add or remove classes through it.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The initial capacity of 39 matches the number of add calls that follow. HashSet rounds
        // it up to a 64-slot table whose resize threshold at the default 0.75 load factor is 48,
        // so adding all 39 classes never triggers a rehash.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(39);
        // The first eight entries come from the view-side packages and the remaining 31 from the
        // api model packages. The order of the add calls has no effect on the result, because a
        // HashSet keeps no insertion order.
        modelClasses.add(com.ut.eld.view.vehicle.data.model.VehicleToConfirm.class);
        modelClasses.add(com.ut.eld.view.tab.dvir.data.VehicleInspectionReport.class);
        modelClasses.add(com.ut.eld.view.tab.profile.data.model.Profile.class);
        modelClasses.add(com.ut.eld.view.tab.profile.data.model.CoDriver.class);
        modelClasses.add(com.ut.eld.view.tab.profile.data.model.ShippingDocument.class);
        modelClasses.add(com.ut.eld.view.tab.profile.data.model.ProfileVehicle.class);
        modelClasses.add(com.ut.eld.view.tab.profile.data.model.ProfileOdometer.class);
        modelClasses.add(com.ut.eld.view.tab.signredesign.data.model.Sign.class);
        modelClasses.add(com.ut.eld.api.model.HistoryStatusesWrapper.class);
        modelClasses.add(com.ut.eld.api.model.SpbSegment.class);
        // Odometer sits in the form subpackage of the api models and is a different class from
        // ProfileOdometer above. Both are registered, and each gets its own proxy, column info and
        // schema name.
        modelClasses.add(com.ut.eld.api.model.form.Odometer.class);
        modelClasses.add(com.ut.eld.api.model.Status.class);
        modelClasses.add(com.ut.eld.api.model.MechanicSignResponse.class);
        modelClasses.add(com.ut.eld.api.model.Warning.class);
        modelClasses.add(com.ut.eld.api.model.HoursWorked.class);
        modelClasses.add(com.ut.eld.api.model.DrivingEvent.class);
        modelClasses.add(com.ut.eld.api.model.Trailer.class);
        modelClasses.add(com.ut.eld.api.model.Msg.class);
        modelClasses.add(com.ut.eld.api.model.Self.class);
        modelClasses.add(com.ut.eld.api.model.DriverSignResponse.class);
        modelClasses.add(com.ut.eld.api.model.Violation.class);
        modelClasses.add(com.ut.eld.api.model.DriverStatus.class);
        modelClasses.add(com.ut.eld.api.model.ManualBaseUrl.class);
        modelClasses.add(com.ut.eld.api.model.RealmString.class);
        modelClasses.add(com.ut.eld.api.model.Cycle.class);
        modelClasses.add(com.ut.eld.api.model.UnidentifiedDriving.class);
        modelClasses.add(com.ut.eld.api.model.Shift.class);
        modelClasses.add(com.ut.eld.api.model.DVIR.class);
        modelClasses.add(com.ut.eld.api.model.SuggestionDate.class);
        modelClasses.add(com.ut.eld.api.model.IntermediateLocation.class);
        modelClasses.add(com.ut.eld.api.model.VehicleAssignment.class);
        modelClasses.add(com.ut.eld.api.model.ELDLocation.class);
        modelClasses.add(com.ut.eld.api.model.Recipient.class);
        modelClasses.add(com.ut.eld.api.model.HistoryDay.class);
        modelClasses.add(com.ut.eld.api.model.EngineStatus.class);
        modelClasses.add(com.ut.eld.api.model.Break.class);
        modelClasses.add(com.ut.eld.api.model.CoDriverItem.class);
        modelClasses.add(com.ut.eld.api.model.DriverInfo.class);
        modelClasses.add(com.ut.eld.api.model.Hos.class);
        // Only the local variable can modify the underlying set, and it goes out of scope when the
        // initializer ends. MODEL_CLASSES therefore stays exactly these 39 classes for the life of
        // the class, and getModelClasses can hand it out directly.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a fresh map on every call, from each model class to the schema description its proxy
     * expects. Callers may change the returned map without touching any shared state. The keys are
     * the same 39 classes as MODEL_CLASSES. A class present in one list but not the other would be
     * known to the mediator yet lack an expected schema, or the reverse.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        // A capacity of 39 for 39 puts. As with the set above, the backing table becomes 64 slots
        // with a threshold of 48, so no resize happens while it is filled.
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> map = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(39);
        // Each proxy name is the model's full package path with dots turned into underscores,
        // followed by RealmProxy. For example, com.ut.eld.view.vehicle.data.model.VehicleToConfirm
        // gives com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxy. The value comes
        // from that proxy's static getExpectedObjectSchemaInfo.
        map.put(com.ut.eld.view.vehicle.data.model.VehicleToConfirm.class, com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.view.tab.dvir.data.VehicleInspectionReport.class, com_ut_eld_view_tab_dvir_data_VehicleInspectionReportRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.view.tab.profile.data.model.Profile.class, com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.view.tab.profile.data.model.CoDriver.class, com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.view.tab.profile.data.model.ShippingDocument.class, com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.view.tab.profile.data.model.ProfileVehicle.class, com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.view.tab.profile.data.model.ProfileOdometer.class, com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.view.tab.signredesign.data.model.Sign.class, com_ut_eld_view_tab_signredesign_data_model_SignRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.HistoryStatusesWrapper.class, com_ut_eld_api_model_HistoryStatusesWrapperRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.SpbSegment.class, com_ut_eld_api_model_SpbSegmentRealmProxy.getExpectedObjectSchemaInfo());
        // For a class in a deeper package the extra segment also appears in the proxy name.
        // com.ut.eld.api.model.form.Odometer maps to com_ut_eld_api_model_form_OdometerRealmProxy,
        // which keeps it apart from the ProfileOdometer proxy.
        map.put(com.ut.eld.api.model.form.Odometer.class, com_ut_eld_api_model_form_OdometerRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.Status.class, com_ut_eld_api_model_StatusRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.MechanicSignResponse.class, com_ut_eld_api_model_MechanicSignResponseRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.Warning.class, com_ut_eld_api_model_WarningRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.HoursWorked.class, com_ut_eld_api_model_HoursWorkedRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.DrivingEvent.class, com_ut_eld_api_model_DrivingEventRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.Trailer.class, com_ut_eld_api_model_TrailerRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.Msg.class, com_ut_eld_api_model_MsgRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.Self.class, com_ut_eld_api_model_SelfRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.DriverSignResponse.class, com_ut_eld_api_model_DriverSignResponseRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.Violation.class, com_ut_eld_api_model_ViolationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.DriverStatus.class, com_ut_eld_api_model_DriverStatusRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.ManualBaseUrl.class, com_ut_eld_api_model_ManualBaseUrlRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.RealmString.class, com_ut_eld_api_model_RealmStringRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.Cycle.class, com_ut_eld_api_model_CycleRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.UnidentifiedDriving.class, com_ut_eld_api_model_UnidentifiedDrivingRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.Shift.class, com_ut_eld_api_model_ShiftRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.DVIR.class, com_ut_eld_api_model_DVIRRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.SuggestionDate.class, com_ut_eld_api_model_SuggestionDateRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.IntermediateLocation.class, com_ut_eld_api_model_IntermediateLocationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.VehicleAssignment.class, com_ut_eld_api_model_VehicleAssignmentRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.ELDLocation.class, com_ut_eld_api_model_ELDLocationRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.Recipient.class, com_ut_eld_api_model_RecipientRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.HistoryDay.class, com_ut_eld_api_model_HistoryDayRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.EngineStatus.class, com_ut_eld_api_model_EngineStatusRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.Break.class, com_ut_eld_api_model_BreakRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.CoDriverItem.class, com_ut_eld_api_model_CoDriverItemRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.DriverInfo.class, com_ut_eld_api_model_DriverInfoRealmProxy.getExpectedObjectSchemaInfo());
        map.put(com.ut.eld.api.model.Hos.class, com_ut_eld_api_model_HosRealmProxy.getExpectedObjectSchemaInfo());
        // The map is returned without an unmodifiable wrapper, unlike MODEL_CLASSES, because it is
        // created per call and nothing else holds a reference to it.
        return map;
    }

    /**
     * Produces the column description of one model class by handing the mutable schema to that
     * class's proxy. The class is checked first and then matched by equals against the 39 classes
     * in the fixed order. Every branch returns, so at most one proxy is asked. This method reads
     * nothing from mutableSchema itself; it only passes the object on.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo mutableSchema) {
        // Validation runs before any comparison. An argument that checkClass rejects never reaches
        // the chain or the missing-proxy exception at its end.
        checkClass(clazz);

        // Matching uses equals on the exact Class, not isAssignableFrom. A subclass of a model,
        // including its own generated proxy class, therefore falls through to the final else
        // instead of matching here, so callers must pass the model class itself.
        if (clazz.equals(com.ut.eld.view.vehicle.data.model.VehicleToConfirm.class)) {
            return com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.view.tab.dvir.data.VehicleInspectionReport.class)) {
            return com_ut_eld_view_tab_dvir_data_VehicleInspectionReportRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.Profile.class)) {
            return com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.CoDriver.class)) {
            return com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ShippingDocument.class)) {
            return com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileVehicle.class)) {
            return com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileOdometer.class)) {
            return com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.view.tab.signredesign.data.model.Sign.class)) {
            return com_ut_eld_view_tab_signredesign_data_model_SignRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.HistoryStatusesWrapper.class)) {
            return com_ut_eld_api_model_HistoryStatusesWrapperRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.SpbSegment.class)) {
            return com_ut_eld_api_model_SpbSegmentRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.form.Odometer.class)) {
            // com.ut.eld.api.model.form.Odometer is matched on its own and is unrelated to the
            // ProfileOdometer branch above. Each has a separate proxy and receives separately
            // created column info.
            return com_ut_eld_api_model_form_OdometerRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.Status.class)) {
            return com_ut_eld_api_model_StatusRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.MechanicSignResponse.class)) {
            return com_ut_eld_api_model_MechanicSignResponseRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.Warning.class)) {
            return com_ut_eld_api_model_WarningRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.HoursWorked.class)) {
            return com_ut_eld_api_model_HoursWorkedRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.DrivingEvent.class)) {
            return com_ut_eld_api_model_DrivingEventRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.Trailer.class)) {
            return com_ut_eld_api_model_TrailerRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.Msg.class)) {
            return com_ut_eld_api_model_MsgRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.Self.class)) {
            return com_ut_eld_api_model_SelfRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.DriverSignResponse.class)) {
            return com_ut_eld_api_model_DriverSignResponseRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.Violation.class)) {
            return com_ut_eld_api_model_ViolationRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.DriverStatus.class)) {
            return com_ut_eld_api_model_DriverStatusRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.ManualBaseUrl.class)) {
            return com_ut_eld_api_model_ManualBaseUrlRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.RealmString.class)) {
            return com_ut_eld_api_model_RealmStringRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.Cycle.class)) {
            return com_ut_eld_api_model_CycleRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.UnidentifiedDriving.class)) {
            return com_ut_eld_api_model_UnidentifiedDrivingRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.Shift.class)) {
            return com_ut_eld_api_model_ShiftRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.DVIR.class)) {
            return com_ut_eld_api_model_DVIRRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.SuggestionDate.class)) {
            return com_ut_eld_api_model_SuggestionDateRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.IntermediateLocation.class)) {
            return com_ut_eld_api_model_IntermediateLocationRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.VehicleAssignment.class)) {
            return com_ut_eld_api_model_VehicleAssignmentRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.ELDLocation.class)) {
            return com_ut_eld_api_model_ELDLocationRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.Recipient.class)) {
            return com_ut_eld_api_model_RecipientRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.HistoryDay.class)) {
            return com_ut_eld_api_model_HistoryDayRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.EngineStatus.class)) {
            return com_ut_eld_api_model_EngineStatusRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.Break.class)) {
            return com_ut_eld_api_model_BreakRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.CoDriverItem.class)) {
            return com_ut_eld_api_model_CoDriverItemRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.DriverInfo.class)) {
            return com_ut_eld_api_model_DriverInfoRealmProxy.createColumnInfo(mutableSchema);
        } else if (clazz.equals(com.ut.eld.api.model.Hos.class)) {
            // Hos is last in the chain, so a lookup for it performs 39 equals checks before
            // returning, while VehicleToConfirm needs only one. The order changes that cost but
            // never the result, because the 39 classes are all distinct.
            return com_ut_eld_api_model_HosRealmProxy.createColumnInfo(mutableSchema);
        } else {
            // Reached when clazz passes checkClass but equals none of the 39 classes. The
            // exception from getMissingProxyClassException is thrown here, so this method never
            // returns a null ColumnInfo.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the name under which a model class is known to Realm: the bare class name with the
     * package dropped. Because packages are dropped, the 39 names must all differ, and the shown
     * strings do. CoDriver and CoDriverItem, or Odometer and ProfileOdometer, come out as distinct
     * strings. The class is validated first, as in createColumnInfo.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(com.ut.eld.view.vehicle.data.model.VehicleToConfirm.class)) {
            // Worked case: com.ut.eld.view.vehicle.data.model.VehicleToConfirm yields
            // "VehicleToConfirm", the text after the last dot of its full name.
            return "VehicleToConfirm";
        } else if (clazz.equals(com.ut.eld.view.tab.dvir.data.VehicleInspectionReport.class)) {
            return "VehicleInspectionReport";
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.Profile.class)) {
            return "Profile";
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.CoDriver.class)) {
            // CoDriver here and CoDriverItem further down live in different packages and return
            // different names, so they never share a schema entry.
            return "CoDriver";
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ShippingDocument.class)) {
            return "ShippingDocument";
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileVehicle.class)) {
            return "ProfileVehicle";
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileOdometer.class)) {
            return "ProfileOdometer";
        } else if (clazz.equals(com.ut.eld.view.tab.signredesign.data.model.Sign.class)) {
            return "Sign";
        } else if (clazz.equals(com.ut.eld.api.model.HistoryStatusesWrapper.class)) {
            return "HistoryStatusesWrapper";
        } else if (clazz.equals(com.ut.eld.api.model.SpbSegment.class)) {
            return "SpbSegment";
        } else if (clazz.equals(com.ut.eld.api.model.form.Odometer.class)) {
            // Odometer from the api form subpackage returns "Odometer", while ProfileOdometer
            // above returns "ProfileOdometer". Another model class also named Odometer in some
            // other package would produce the same string as this branch.
            return "Odometer";
        } else if (clazz.equals(com.ut.eld.api.model.Status.class)) {
            return "Status";
        } else if (clazz.equals(com.ut.eld.api.model.MechanicSignResponse.class)) {
            return "MechanicSignResponse";
        } else if (clazz.equals(com.ut.eld.api.model.Warning.class)) {
            return "Warning";
        } else if (clazz.equals(com.ut.eld.api.model.HoursWorked.class)) {
            return "HoursWorked";
        } else if (clazz.equals(com.ut.eld.api.model.DrivingEvent.class)) {
            return "DrivingEvent";
        } else if (clazz.equals(com.ut.eld.api.model.Trailer.class)) {
            return "Trailer";
        } else if (clazz.equals(com.ut.eld.api.model.Msg.class)) {
            return "Msg";
        } else if (clazz.equals(com.ut.eld.api.model.Self.class)) {
            return "Self";
        } else if (clazz.equals(com.ut.eld.api.model.DriverSignResponse.class)) {
            return "DriverSignResponse";
        } else if (clazz.equals(com.ut.eld.api.model.Violation.class)) {
            return "Violation";
        } else if (clazz.equals(com.ut.eld.api.model.DriverStatus.class)) {
            return "DriverStatus";
        } else if (clazz.equals(com.ut.eld.api.model.ManualBaseUrl.class)) {
            return "ManualBaseUrl";
        } else if (clazz.equals(com.ut.eld.api.model.RealmString.class)) {
            return "RealmString";
        } else if (clazz.equals(com.ut.eld.api.model.Cycle.class)) {
            return "Cycle";
        } else if (clazz.equals(com.ut.eld.api.model.UnidentifiedDriving.class)) {
            return "UnidentifiedDriving";
        } else if (clazz.equals(com.ut.eld.api.model.Shift.class)) {
            return "Shift";
        } else if (clazz.equals(com.ut.eld.api.model.DVIR.class)) {
            return "DVIR";
        } else if (clazz.equals(com.ut.eld.api.model.SuggestionDate.class)) {
            return "SuggestionDate";
        } else if (clazz.equals(com.ut.eld.api.model.IntermediateLocation.class)) {
            return "IntermediateLocation";
        } else if (clazz.equals(com.ut.eld.api.model.VehicleAssignment.class)) {
            return "VehicleAssignment";
        } else if (clazz.equals(com.ut.eld.api.model.ELDLocation.class)) {
            return "ELDLocation";
        } else if (clazz.equals(com.ut.eld.api.model.Recipient.class)) {
            return "Recipient";
        } else if (clazz.equals(com.ut.eld.api.model.HistoryDay.class)) {
            return "HistoryDay";
        } else if (clazz.equals(com.ut.eld.api.model.EngineStatus.class)) {
            return "EngineStatus";
        } else if (clazz.equals(com.ut.eld.api.model.Break.class)) {
            return "Break";
        } else if (clazz.equals(com.ut.eld.api.model.CoDriverItem.class)) {
            return "CoDriverItem";
        } else if (clazz.equals(com.ut.eld.api.model.DriverInfo.class)) {
            return "DriverInfo";
        } else if (clazz.equals(com.ut.eld.api.model.Hos.class)) {
            return "Hos";
        } else {
            // The same fall-through as in createColumnInfo: an unknown class gets the
            // missing-proxy exception, never a null or guessed name.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates the proxy object for one model class, backed by a given row. The realm, row, column
     * info, default-value flag and excluded field names are not passed to the proxy constructor.
     * They are put into the shared object context first, the matching no-argument proxy is built
     * while the context holds them, and the context is cleared on every exit from the method.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object is obtained from BaseRealm and reused rather than created here. That
        // is why it has to be emptied in the finally block below, or these values would stay in it
        // after this call.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // baseRealm arrives as Object and is cast to BaseRealm here. A value of another type
            // throws ClassCastException before the context is filled, and the finally block still
            // runs clear.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            // checkClass runs inside the try, after the context has been filled. If it rejects
            // clazz, the values stored on the previous line are still cleared by the finally
            // block.
            checkClass(clazz);

            if (clazz.equals(com.ut.eld.view.vehicle.data.model.VehicleToConfirm.class)) {
                // clazz.cast checks at run time that the new proxy is an instance of clazz, which
                // also gives it the caller's type E without an unchecked cast. Every branch here
                // relies on each proxy class being a subclass of the model class it is matched
                // against.
                return clazz.cast(new com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxy());
            } else if (clazz.equals(com.ut.eld.view.tab.dvir.data.VehicleInspectionReport.class)) {
                return clazz.cast(new com_ut_eld_view_tab_dvir_data_VehicleInspectionReportRealmProxy());
            } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.Profile.class)) {
                return clazz.cast(new com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy());
            } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.CoDriver.class)) {
                return clazz.cast(new com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy());
            } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ShippingDocument.class)) {
                return clazz.cast(new com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy());
            } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileVehicle.class)) {
                return clazz.cast(new com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy());
            } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileOdometer.class)) {
                return clazz.cast(new com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy());
            } else if (clazz.equals(com.ut.eld.view.tab.signredesign.data.model.Sign.class)) {
                return clazz.cast(new com_ut_eld_view_tab_signredesign_data_model_SignRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.HistoryStatusesWrapper.class)) {
                return clazz.cast(new com_ut_eld_api_model_HistoryStatusesWrapperRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.SpbSegment.class)) {
                return clazz.cast(new com_ut_eld_api_model_SpbSegmentRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.form.Odometer.class)) {
                return clazz.cast(new com_ut_eld_api_model_form_OdometerRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.Status.class)) {
                return clazz.cast(new com_ut_eld_api_model_StatusRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.MechanicSignResponse.class)) {
                return clazz.cast(new com_ut_eld_api_model_MechanicSignResponseRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.Warning.class)) {
                return clazz.cast(new com_ut_eld_api_model_WarningRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.HoursWorked.class)) {
                return clazz.cast(new com_ut_eld_api_model_HoursWorkedRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.DrivingEvent.class)) {
                return clazz.cast(new com_ut_eld_api_model_DrivingEventRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.Trailer.class)) {
                return clazz.cast(new com_ut_eld_api_model_TrailerRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.Msg.class)) {
                return clazz.cast(new com_ut_eld_api_model_MsgRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.Self.class)) {
                return clazz.cast(new com_ut_eld_api_model_SelfRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.DriverSignResponse.class)) {
                return clazz.cast(new com_ut_eld_api_model_DriverSignResponseRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.Violation.class)) {
                return clazz.cast(new com_ut_eld_api_model_ViolationRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.DriverStatus.class)) {
                return clazz.cast(new com_ut_eld_api_model_DriverStatusRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.ManualBaseUrl.class)) {
                return clazz.cast(new com_ut_eld_api_model_ManualBaseUrlRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.RealmString.class)) {
                return clazz.cast(new com_ut_eld_api_model_RealmStringRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.Cycle.class)) {
                return clazz.cast(new com_ut_eld_api_model_CycleRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.UnidentifiedDriving.class)) {
                return clazz.cast(new com_ut_eld_api_model_UnidentifiedDrivingRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.Shift.class)) {
                return clazz.cast(new com_ut_eld_api_model_ShiftRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.DVIR.class)) {
                return clazz.cast(new com_ut_eld_api_model_DVIRRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.SuggestionDate.class)) {
                return clazz.cast(new com_ut_eld_api_model_SuggestionDateRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.IntermediateLocation.class)) {
                return clazz.cast(new com_ut_eld_api_model_IntermediateLocationRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.VehicleAssignment.class)) {
                return clazz.cast(new com_ut_eld_api_model_VehicleAssignmentRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.ELDLocation.class)) {
                return clazz.cast(new com_ut_eld_api_model_ELDLocationRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.Recipient.class)) {
                return clazz.cast(new com_ut_eld_api_model_RecipientRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.HistoryDay.class)) {
                return clazz.cast(new com_ut_eld_api_model_HistoryDayRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.EngineStatus.class)) {
                return clazz.cast(new com_ut_eld_api_model_EngineStatusRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.Break.class)) {
                return clazz.cast(new com_ut_eld_api_model_BreakRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.CoDriverItem.class)) {
                return clazz.cast(new com_ut_eld_api_model_CoDriverItemRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.DriverInfo.class)) {
                return clazz.cast(new com_ut_eld_api_model_DriverInfoRealmProxy());
            } else if (clazz.equals(com.ut.eld.api.model.Hos.class)) {
                return clazz.cast(new com_ut_eld_api_model_HosRealmProxy());
            } else {
                // An unknown class throws from inside the try, so the context is cleared on this
                // path too before the exception leaves the method.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // Clearing on every exit, normal or thrown, keeps this call's realm, row and column
            // info from being seen by the next proxy built through the same context.
            objectContext.clear();
        }
    }

    /**
     * Returns the single unmodifiable set built in the static initializer. Every call yields the
     * same instance holding the same 39 classes.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies a model object into the realm, or updates the stored copy when update is set, through
     * the matching proxy's static copyOrUpdate. The class is read from the object rather than
     * passed in. The proxy receives the realm, the realm's current column info for that class, the
     * object cast to its model type, and the update flag, cache and import flags unchanged.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // For an object that is already a RealmObjectProxy, the runtime class is the generated
        // proxy, so getSuperclass is used to get back to the model class. A plain model instance
        // keeps its own class. This relies on each proxy extending its model class directly. For
        // example, a proxy of com.ut.eld.api.model.Status reports the proxy class, whose
        // superclass Status then selects the Status branch.
        @SuppressWarnings("unchecked")
        Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // Unlike createColumnInfo, there is no checkClass call here. An object of an unregistered
        // class goes straight through the chain to the missing-proxy exception at the end.
        if (clazz.equals(com.ut.eld.view.vehicle.data.model.VehicleToConfirm.class)) {
            // The column info is looked up in the realm's schema on each call and cast to the
            // proxy's own ColumnInfo subtype. That cast succeeds only if the schema holds that
            // subtype for the class; otherwise ClassCastException is thrown before the proxy runs.
            // The cast of obj to the model type cannot fail, because the branch test already
            // showed that this is its class or its proxy's superclass.
            return clazz.cast(com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxy.copyOrUpdate(realm, (com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxy.VehicleToConfirmColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.view.vehicle.data.model.VehicleToConfirm.class), (com.ut.eld.view.vehicle.data.model.VehicleToConfirm) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.view.tab.dvir.data.VehicleInspectionReport.class)) {
            return clazz.cast(com_ut_eld_view_tab_dvir_data_VehicleInspectionReportRealmProxy.copyOrUpdate(realm, (com_ut_eld_view_tab_dvir_data_VehicleInspectionReportRealmProxy.VehicleInspectionReportColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.view.tab.dvir.data.VehicleInspectionReport.class), (com.ut.eld.view.tab.dvir.data.VehicleInspectionReport) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.Profile.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy.copyOrUpdate(realm, (com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy.ProfileColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.view.tab.profile.data.model.Profile.class), (com.ut.eld.view.tab.profile.data.model.Profile) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.CoDriver.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.copyOrUpdate(realm, (com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.CoDriverColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.view.tab.profile.data.model.CoDriver.class), (com.ut.eld.view.tab.profile.data.model.CoDriver) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ShippingDocument.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.copyOrUpdate(realm, (com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.ShippingDocumentColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.view.tab.profile.data.model.ShippingDocument.class), (com.ut.eld.view.tab.profile.data.model.ShippingDocument) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileVehicle.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.copyOrUpdate(realm, (com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.ProfileVehicleColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.view.tab.profile.data.model.ProfileVehicle.class), (com.ut.eld.view.tab.profile.data.model.ProfileVehicle) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileOdometer.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.copyOrUpdate(realm, (com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.ProfileOdometerColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.view.tab.profile.data.model.ProfileOdometer.class), (com.ut.eld.view.tab.profile.data.model.ProfileOdometer) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.view.tab.signredesign.data.model.Sign.class)) {
            return clazz.cast(com_ut_eld_view_tab_signredesign_data_model_SignRealmProxy.copyOrUpdate(realm, (com_ut_eld_view_tab_signredesign_data_model_SignRealmProxy.SignColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.view.tab.signredesign.data.model.Sign.class), (com.ut.eld.view.tab.signredesign.data.model.Sign) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.HistoryStatusesWrapper.class)) {
            return clazz.cast(com_ut_eld_api_model_HistoryStatusesWrapperRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_HistoryStatusesWrapperRealmProxy.HistoryStatusesWrapperColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.HistoryStatusesWrapper.class), (com.ut.eld.api.model.HistoryStatusesWrapper) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.SpbSegment.class)) {
            return clazz.cast(com_ut_eld_api_model_SpbSegmentRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_SpbSegmentRealmProxy.SpbSegmentColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.SpbSegment.class), (com.ut.eld.api.model.SpbSegment) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.form.Odometer.class)) {
            // The nested ColumnInfo type is named after the simple class name, OdometerColumnInfo,
            // while its enclosing proxy carries the full package path including form. Both names
            // have to change together if the model moves.
            return clazz.cast(com_ut_eld_api_model_form_OdometerRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_form_OdometerRealmProxy.OdometerColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.form.Odometer.class), (com.ut.eld.api.model.form.Odometer) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.Status.class)) {
            return clazz.cast(com_ut_eld_api_model_StatusRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_StatusRealmProxy.StatusColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.Status.class), (com.ut.eld.api.model.Status) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.MechanicSignResponse.class)) {
            return clazz.cast(com_ut_eld_api_model_MechanicSignResponseRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_MechanicSignResponseRealmProxy.MechanicSignResponseColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.MechanicSignResponse.class), (com.ut.eld.api.model.MechanicSignResponse) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.Warning.class)) {
            return clazz.cast(com_ut_eld_api_model_WarningRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_WarningRealmProxy.WarningColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.Warning.class), (com.ut.eld.api.model.Warning) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.HoursWorked.class)) {
            return clazz.cast(com_ut_eld_api_model_HoursWorkedRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_HoursWorkedRealmProxy.HoursWorkedColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.HoursWorked.class), (com.ut.eld.api.model.HoursWorked) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.DrivingEvent.class)) {
            return clazz.cast(com_ut_eld_api_model_DrivingEventRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_DrivingEventRealmProxy.DrivingEventColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.DrivingEvent.class), (com.ut.eld.api.model.DrivingEvent) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.Trailer.class)) {
            return clazz.cast(com_ut_eld_api_model_TrailerRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_TrailerRealmProxy.TrailerColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.Trailer.class), (com.ut.eld.api.model.Trailer) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.Msg.class)) {
            return clazz.cast(com_ut_eld_api_model_MsgRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_MsgRealmProxy.MsgColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.Msg.class), (com.ut.eld.api.model.Msg) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.Self.class)) {
            return clazz.cast(com_ut_eld_api_model_SelfRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_SelfRealmProxy.SelfColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.Self.class), (com.ut.eld.api.model.Self) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.DriverSignResponse.class)) {
            return clazz.cast(com_ut_eld_api_model_DriverSignResponseRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_DriverSignResponseRealmProxy.DriverSignResponseColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.DriverSignResponse.class), (com.ut.eld.api.model.DriverSignResponse) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.Violation.class)) {
            return clazz.cast(com_ut_eld_api_model_ViolationRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_ViolationRealmProxy.ViolationColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.Violation.class), (com.ut.eld.api.model.Violation) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.DriverStatus.class)) {
            return clazz.cast(com_ut_eld_api_model_DriverStatusRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_DriverStatusRealmProxy.DriverStatusColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.DriverStatus.class), (com.ut.eld.api.model.DriverStatus) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.ManualBaseUrl.class)) {
            return clazz.cast(com_ut_eld_api_model_ManualBaseUrlRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_ManualBaseUrlRealmProxy.ManualBaseUrlColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.ManualBaseUrl.class), (com.ut.eld.api.model.ManualBaseUrl) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.RealmString.class)) {
            return clazz.cast(com_ut_eld_api_model_RealmStringRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_RealmStringRealmProxy.RealmStringColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.RealmString.class), (com.ut.eld.api.model.RealmString) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.Cycle.class)) {
            return clazz.cast(com_ut_eld_api_model_CycleRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_CycleRealmProxy.CycleColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.Cycle.class), (com.ut.eld.api.model.Cycle) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.UnidentifiedDriving.class)) {
            return clazz.cast(com_ut_eld_api_model_UnidentifiedDrivingRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_UnidentifiedDrivingRealmProxy.UnidentifiedDrivingColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.UnidentifiedDriving.class), (com.ut.eld.api.model.UnidentifiedDriving) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.Shift.class)) {
            return clazz.cast(com_ut_eld_api_model_ShiftRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_ShiftRealmProxy.ShiftColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.Shift.class), (com.ut.eld.api.model.Shift) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.DVIR.class)) {
            return clazz.cast(com_ut_eld_api_model_DVIRRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_DVIRRealmProxy.DVIRColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.DVIR.class), (com.ut.eld.api.model.DVIR) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.SuggestionDate.class)) {
            return clazz.cast(com_ut_eld_api_model_SuggestionDateRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_SuggestionDateRealmProxy.SuggestionDateColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.SuggestionDate.class), (com.ut.eld.api.model.SuggestionDate) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.IntermediateLocation.class)) {
            return clazz.cast(com_ut_eld_api_model_IntermediateLocationRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_IntermediateLocationRealmProxy.IntermediateLocationColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.IntermediateLocation.class), (com.ut.eld.api.model.IntermediateLocation) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.VehicleAssignment.class)) {
            return clazz.cast(com_ut_eld_api_model_VehicleAssignmentRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_VehicleAssignmentRealmProxy.VehicleAssignmentColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.VehicleAssignment.class), (com.ut.eld.api.model.VehicleAssignment) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.ELDLocation.class)) {
            return clazz.cast(com_ut_eld_api_model_ELDLocationRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_ELDLocationRealmProxy.ELDLocationColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.ELDLocation.class), (com.ut.eld.api.model.ELDLocation) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.Recipient.class)) {
            return clazz.cast(com_ut_eld_api_model_RecipientRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_RecipientRealmProxy.RecipientColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.Recipient.class), (com.ut.eld.api.model.Recipient) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.HistoryDay.class)) {
            return clazz.cast(com_ut_eld_api_model_HistoryDayRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_HistoryDayRealmProxy.HistoryDayColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.HistoryDay.class), (com.ut.eld.api.model.HistoryDay) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.EngineStatus.class)) {
            return clazz.cast(com_ut_eld_api_model_EngineStatusRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_EngineStatusRealmProxy.EngineStatusColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.EngineStatus.class), (com.ut.eld.api.model.EngineStatus) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.Break.class)) {
            return clazz.cast(com_ut_eld_api_model_BreakRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_BreakRealmProxy.BreakColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.Break.class), (com.ut.eld.api.model.Break) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.CoDriverItem.class)) {
            return clazz.cast(com_ut_eld_api_model_CoDriverItemRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_CoDriverItemRealmProxy.CoDriverItemColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.CoDriverItem.class), (com.ut.eld.api.model.CoDriverItem) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.DriverInfo.class)) {
            return clazz.cast(com_ut_eld_api_model_DriverInfoRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_DriverInfoRealmProxy.DriverInfoColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.DriverInfo.class), (com.ut.eld.api.model.DriverInfo) obj, update, cache, flags));
        } else if (clazz.equals(com.ut.eld.api.model.Hos.class)) {
            return clazz.cast(com_ut_eld_api_model_HosRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_HosRealmProxy.HosColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.Hos.class), (com.ut.eld.api.model.Hos) obj, update, cache, flags));
        } else {
            // Unregistered classes end here. That includes any object whose class, or proxy
            // superclass, is not one of the 39 listed.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts one object through the matching proxy's static insert and returns nothing. The cache
     * belongs to the caller and is passed on as given, so any entries the proxy records in it stay
     * visible to later calls that share the same map.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        // Same class resolution as copyOrUpdate: a proxy is mapped back to its model class through
        // getSuperclass, and a plain object keeps its own class.
        @SuppressWarnings("unchecked")
        Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        // Each branch makes a single proxy call and then leaves the chain, so exactly one proxy
        // insert runs for a registered class.
        if (clazz.equals(com.ut.eld.view.vehicle.data.model.VehicleToConfirm.class)) {
            com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxy.insert(realm, (com.ut.eld.view.vehicle.data.model.VehicleToConfirm) object, cache);
        } else if (clazz.equals(com.ut.eld.view.tab.dvir.data.VehicleInspectionReport.class)) {
            com_ut_eld_view_tab_dvir_data_VehicleInspectionReportRealmProxy.insert(realm, (com.ut.eld.view.tab.dvir.data.VehicleInspectionReport) object, cache);
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.Profile.class)) {
            com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy.insert(realm, (com.ut.eld.view.tab.profile.data.model.Profile) object, cache);
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.CoDriver.class)) {
            com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.insert(realm, (com.ut.eld.view.tab.profile.data.model.CoDriver) object, cache);
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ShippingDocument.class)) {
            com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.insert(realm, (com.ut.eld.view.tab.profile.data.model.ShippingDocument) object, cache);
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileVehicle.class)) {
            com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.insert(realm, (com.ut.eld.view.tab.profile.data.model.ProfileVehicle) object, cache);
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileOdometer.class)) {
            com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.insert(realm, (com.ut.eld.view.tab.profile.data.model.ProfileOdometer) object, cache);
        } else if (clazz.equals(com.ut.eld.view.tab.signredesign.data.model.Sign.class)) {
            com_ut_eld_view_tab_signredesign_data_model_SignRealmProxy.insert(realm, (com.ut.eld.view.tab.signredesign.data.model.Sign) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.HistoryStatusesWrapper.class)) {
            com_ut_eld_api_model_HistoryStatusesWrapperRealmProxy.insert(realm, (com.ut.eld.api.model.HistoryStatusesWrapper) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.SpbSegment.class)) {
            com_ut_eld_api_model_SpbSegmentRealmProxy.insert(realm, (com.ut.eld.api.model.SpbSegment) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.form.Odometer.class)) {
            com_ut_eld_api_model_form_OdometerRealmProxy.insert(realm, (com.ut.eld.api.model.form.Odometer) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Status.class)) {
            com_ut_eld_api_model_StatusRealmProxy.insert(realm, (com.ut.eld.api.model.Status) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.MechanicSignResponse.class)) {
            com_ut_eld_api_model_MechanicSignResponseRealmProxy.insert(realm, (com.ut.eld.api.model.MechanicSignResponse) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Warning.class)) {
            com_ut_eld_api_model_WarningRealmProxy.insert(realm, (com.ut.eld.api.model.Warning) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.HoursWorked.class)) {
            com_ut_eld_api_model_HoursWorkedRealmProxy.insert(realm, (com.ut.eld.api.model.HoursWorked) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.DrivingEvent.class)) {
            com_ut_eld_api_model_DrivingEventRealmProxy.insert(realm, (com.ut.eld.api.model.DrivingEvent) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Trailer.class)) {
            com_ut_eld_api_model_TrailerRealmProxy.insert(realm, (com.ut.eld.api.model.Trailer) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Msg.class)) {
            com_ut_eld_api_model_MsgRealmProxy.insert(realm, (com.ut.eld.api.model.Msg) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Self.class)) {
            com_ut_eld_api_model_SelfRealmProxy.insert(realm, (com.ut.eld.api.model.Self) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.DriverSignResponse.class)) {
            com_ut_eld_api_model_DriverSignResponseRealmProxy.insert(realm, (com.ut.eld.api.model.DriverSignResponse) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Violation.class)) {
            com_ut_eld_api_model_ViolationRealmProxy.insert(realm, (com.ut.eld.api.model.Violation) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.DriverStatus.class)) {
            com_ut_eld_api_model_DriverStatusRealmProxy.insert(realm, (com.ut.eld.api.model.DriverStatus) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.ManualBaseUrl.class)) {
            com_ut_eld_api_model_ManualBaseUrlRealmProxy.insert(realm, (com.ut.eld.api.model.ManualBaseUrl) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.RealmString.class)) {
            com_ut_eld_api_model_RealmStringRealmProxy.insert(realm, (com.ut.eld.api.model.RealmString) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Cycle.class)) {
            com_ut_eld_api_model_CycleRealmProxy.insert(realm, (com.ut.eld.api.model.Cycle) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.UnidentifiedDriving.class)) {
            com_ut_eld_api_model_UnidentifiedDrivingRealmProxy.insert(realm, (com.ut.eld.api.model.UnidentifiedDriving) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Shift.class)) {
            com_ut_eld_api_model_ShiftRealmProxy.insert(realm, (com.ut.eld.api.model.Shift) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.DVIR.class)) {
            com_ut_eld_api_model_DVIRRealmProxy.insert(realm, (com.ut.eld.api.model.DVIR) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.SuggestionDate.class)) {
            com_ut_eld_api_model_SuggestionDateRealmProxy.insert(realm, (com.ut.eld.api.model.SuggestionDate) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.IntermediateLocation.class)) {
            com_ut_eld_api_model_IntermediateLocationRealmProxy.insert(realm, (com.ut.eld.api.model.IntermediateLocation) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.VehicleAssignment.class)) {
            com_ut_eld_api_model_VehicleAssignmentRealmProxy.insert(realm, (com.ut.eld.api.model.VehicleAssignment) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.ELDLocation.class)) {
            com_ut_eld_api_model_ELDLocationRealmProxy.insert(realm, (com.ut.eld.api.model.ELDLocation) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Recipient.class)) {
            com_ut_eld_api_model_RecipientRealmProxy.insert(realm, (com.ut.eld.api.model.Recipient) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.HistoryDay.class)) {
            com_ut_eld_api_model_HistoryDayRealmProxy.insert(realm, (com.ut.eld.api.model.HistoryDay) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.EngineStatus.class)) {
            com_ut_eld_api_model_EngineStatusRealmProxy.insert(realm, (com.ut.eld.api.model.EngineStatus) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Break.class)) {
            com_ut_eld_api_model_BreakRealmProxy.insert(realm, (com.ut.eld.api.model.Break) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.CoDriverItem.class)) {
            com_ut_eld_api_model_CoDriverItemRealmProxy.insert(realm, (com.ut.eld.api.model.CoDriverItem) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.DriverInfo.class)) {
            com_ut_eld_api_model_DriverInfoRealmProxy.insert(realm, (com.ut.eld.api.model.DriverInfo) object, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Hos.class)) {
            com_ut_eld_api_model_HosRealmProxy.insert(realm, (com.ut.eld.api.model.Hos) object, cache);
        } else {
            // No checkClass is done first. An unregistered object is only rejected here, after all
            // 39 comparisons.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Inserts a whole collection by dispatching on the class of the first element only. That
     * element goes through its proxy's single-object insert. If more elements remain, the same
     * iterator, already past the first element, is handed to the proxy's bulk insert for the rest.
     * One cache map, created here, is shared by both calls.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        // firstObject stays null only when the collection is empty, and in that case it is never
        // read.
        RealmModel firstObject = null;
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // The cache is sized to the collection. For example, 10 objects give an initial capacity
        // of 10, which HashMap rounds to 16 slots with a resize threshold of 12. The map still
        // grows past that if more entries are stored.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips everything below: no class is resolved, no proxy is called and
        // nothing is thrown.
        if (iterator.hasNext()) {
            // Taking the first element advances the shared iterator, so the bulk call further down
            // starts at the second element and the first one is not inserted twice.
            firstObject = iterator.next();
            @SuppressWarnings("unchecked")
            Class<RealmModel> clazz = (Class<RealmModel>) ((firstObject instanceof RealmObjectProxy) ? firstObject.getClass().getSuperclass() : firstObject.getClass());

            // First pass: the single-object insert for the first element, using the same cache map
            // that the bulk call will receive.
            if (clazz.equals(com.ut.eld.view.vehicle.data.model.VehicleToConfirm.class)) {
                com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxy.insert(realm, (com.ut.eld.view.vehicle.data.model.VehicleToConfirm) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.view.tab.dvir.data.VehicleInspectionReport.class)) {
                com_ut_eld_view_tab_dvir_data_VehicleInspectionReportRealmProxy.insert(realm, (com.ut.eld.view.tab.dvir.data.VehicleInspectionReport) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.Profile.class)) {
                com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy.insert(realm, (com.ut.eld.view.tab.profile.data.model.Profile) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.CoDriver.class)) {
                com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.insert(realm, (com.ut.eld.view.tab.profile.data.model.CoDriver) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ShippingDocument.class)) {
                com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.insert(realm, (com.ut.eld.view.tab.profile.data.model.ShippingDocument) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileVehicle.class)) {
                com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.insert(realm, (com.ut.eld.view.tab.profile.data.model.ProfileVehicle) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileOdometer.class)) {
                com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.insert(realm, (com.ut.eld.view.tab.profile.data.model.ProfileOdometer) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.view.tab.signredesign.data.model.Sign.class)) {
                com_ut_eld_view_tab_signredesign_data_model_SignRealmProxy.insert(realm, (com.ut.eld.view.tab.signredesign.data.model.Sign) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.HistoryStatusesWrapper.class)) {
                com_ut_eld_api_model_HistoryStatusesWrapperRealmProxy.insert(realm, (com.ut.eld.api.model.HistoryStatusesWrapper) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.SpbSegment.class)) {
                com_ut_eld_api_model_SpbSegmentRealmProxy.insert(realm, (com.ut.eld.api.model.SpbSegment) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.form.Odometer.class)) {
                com_ut_eld_api_model_form_OdometerRealmProxy.insert(realm, (com.ut.eld.api.model.form.Odometer) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Status.class)) {
                com_ut_eld_api_model_StatusRealmProxy.insert(realm, (com.ut.eld.api.model.Status) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.MechanicSignResponse.class)) {
                com_ut_eld_api_model_MechanicSignResponseRealmProxy.insert(realm, (com.ut.eld.api.model.MechanicSignResponse) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Warning.class)) {
                com_ut_eld_api_model_WarningRealmProxy.insert(realm, (com.ut.eld.api.model.Warning) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.HoursWorked.class)) {
                com_ut_eld_api_model_HoursWorkedRealmProxy.insert(realm, (com.ut.eld.api.model.HoursWorked) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.DrivingEvent.class)) {
                com_ut_eld_api_model_DrivingEventRealmProxy.insert(realm, (com.ut.eld.api.model.DrivingEvent) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Trailer.class)) {
                com_ut_eld_api_model_TrailerRealmProxy.insert(realm, (com.ut.eld.api.model.Trailer) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Msg.class)) {
                com_ut_eld_api_model_MsgRealmProxy.insert(realm, (com.ut.eld.api.model.Msg) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Self.class)) {
                com_ut_eld_api_model_SelfRealmProxy.insert(realm, (com.ut.eld.api.model.Self) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.DriverSignResponse.class)) {
                com_ut_eld_api_model_DriverSignResponseRealmProxy.insert(realm, (com.ut.eld.api.model.DriverSignResponse) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Violation.class)) {
                com_ut_eld_api_model_ViolationRealmProxy.insert(realm, (com.ut.eld.api.model.Violation) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.DriverStatus.class)) {
                com_ut_eld_api_model_DriverStatusRealmProxy.insert(realm, (com.ut.eld.api.model.DriverStatus) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.ManualBaseUrl.class)) {
                com_ut_eld_api_model_ManualBaseUrlRealmProxy.insert(realm, (com.ut.eld.api.model.ManualBaseUrl) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.RealmString.class)) {
                com_ut_eld_api_model_RealmStringRealmProxy.insert(realm, (com.ut.eld.api.model.RealmString) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Cycle.class)) {
                com_ut_eld_api_model_CycleRealmProxy.insert(realm, (com.ut.eld.api.model.Cycle) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.UnidentifiedDriving.class)) {
                com_ut_eld_api_model_UnidentifiedDrivingRealmProxy.insert(realm, (com.ut.eld.api.model.UnidentifiedDriving) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Shift.class)) {
                com_ut_eld_api_model_ShiftRealmProxy.insert(realm, (com.ut.eld.api.model.Shift) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.DVIR.class)) {
                com_ut_eld_api_model_DVIRRealmProxy.insert(realm, (com.ut.eld.api.model.DVIR) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.SuggestionDate.class)) {
                com_ut_eld_api_model_SuggestionDateRealmProxy.insert(realm, (com.ut.eld.api.model.SuggestionDate) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.IntermediateLocation.class)) {
                com_ut_eld_api_model_IntermediateLocationRealmProxy.insert(realm, (com.ut.eld.api.model.IntermediateLocation) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.VehicleAssignment.class)) {
                com_ut_eld_api_model_VehicleAssignmentRealmProxy.insert(realm, (com.ut.eld.api.model.VehicleAssignment) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.ELDLocation.class)) {
                com_ut_eld_api_model_ELDLocationRealmProxy.insert(realm, (com.ut.eld.api.model.ELDLocation) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Recipient.class)) {
                com_ut_eld_api_model_RecipientRealmProxy.insert(realm, (com.ut.eld.api.model.Recipient) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.HistoryDay.class)) {
                com_ut_eld_api_model_HistoryDayRealmProxy.insert(realm, (com.ut.eld.api.model.HistoryDay) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.EngineStatus.class)) {
                com_ut_eld_api_model_EngineStatusRealmProxy.insert(realm, (com.ut.eld.api.model.EngineStatus) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Break.class)) {
                com_ut_eld_api_model_BreakRealmProxy.insert(realm, (com.ut.eld.api.model.Break) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.CoDriverItem.class)) {
                com_ut_eld_api_model_CoDriverItemRealmProxy.insert(realm, (com.ut.eld.api.model.CoDriverItem) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.DriverInfo.class)) {
                com_ut_eld_api_model_DriverInfoRealmProxy.insert(realm, (com.ut.eld.api.model.DriverInfo) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Hos.class)) {
                com_ut_eld_api_model_HosRealmProxy.insert(realm, (com.ut.eld.api.model.Hos) firstObject, cache);
            } else {
                // Thrown before the iterator is used again. An unregistered first element
                // therefore stops the whole insert, and nothing is handed to a bulk insert.
                throw getMissingProxyClassException(clazz);
            }
            // For a one-element collection hasNext is false here, and the work ends after the
            // single insert above. With three elements, the bulk insert below receives an iterator
            // positioned at the second of them.
            if (iterator.hasNext()) {
                // This chain repeats the class tests of the first one with the same clazz, so it
                // picks the same proxy. This time it calls the proxy's iterator form of insert.
                if (clazz.equals(com.ut.eld.view.vehicle.data.model.VehicleToConfirm.class)) {
                    com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.view.tab.dvir.data.VehicleInspectionReport.class)) {
                    com_ut_eld_view_tab_dvir_data_VehicleInspectionReportRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.Profile.class)) {
                    com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.CoDriver.class)) {
                    com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ShippingDocument.class)) {
                    com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileVehicle.class)) {
                    com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileOdometer.class)) {
                    com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.view.tab.signredesign.data.model.Sign.class)) {
                    com_ut_eld_view_tab_signredesign_data_model_SignRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.HistoryStatusesWrapper.class)) {
                    com_ut_eld_api_model_HistoryStatusesWrapperRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.SpbSegment.class)) {
                    com_ut_eld_api_model_SpbSegmentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.form.Odometer.class)) {
                    com_ut_eld_api_model_form_OdometerRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Status.class)) {
                    com_ut_eld_api_model_StatusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.MechanicSignResponse.class)) {
                    com_ut_eld_api_model_MechanicSignResponseRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Warning.class)) {
                    com_ut_eld_api_model_WarningRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.HoursWorked.class)) {
                    com_ut_eld_api_model_HoursWorkedRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.DrivingEvent.class)) {
                    com_ut_eld_api_model_DrivingEventRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Trailer.class)) {
                    com_ut_eld_api_model_TrailerRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Msg.class)) {
                    com_ut_eld_api_model_MsgRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Self.class)) {
                    com_ut_eld_api_model_SelfRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.DriverSignResponse.class)) {
                    com_ut_eld_api_model_DriverSignResponseRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Violation.class)) {
                    com_ut_eld_api_model_ViolationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.DriverStatus.class)) {
                    com_ut_eld_api_model_DriverStatusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.ManualBaseUrl.class)) {
                    com_ut_eld_api_model_ManualBaseUrlRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.RealmString.class)) {
                    com_ut_eld_api_model_RealmStringRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Cycle.class)) {
                    com_ut_eld_api_model_CycleRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.UnidentifiedDriving.class)) {
                    com_ut_eld_api_model_UnidentifiedDrivingRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Shift.class)) {
                    com_ut_eld_api_model_ShiftRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.DVIR.class)) {
                    com_ut_eld_api_model_DVIRRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.SuggestionDate.class)) {
                    com_ut_eld_api_model_SuggestionDateRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.IntermediateLocation.class)) {
                    com_ut_eld_api_model_IntermediateLocationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.VehicleAssignment.class)) {
                    com_ut_eld_api_model_VehicleAssignmentRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.ELDLocation.class)) {
                    com_ut_eld_api_model_ELDLocationRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Recipient.class)) {
                    com_ut_eld_api_model_RecipientRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.HistoryDay.class)) {
                    com_ut_eld_api_model_HistoryDayRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.EngineStatus.class)) {
                    com_ut_eld_api_model_EngineStatusRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Break.class)) {
                    com_ut_eld_api_model_BreakRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.CoDriverItem.class)) {
                    com_ut_eld_api_model_CoDriverItemRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.DriverInfo.class)) {
                    com_ut_eld_api_model_DriverInfoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Hos.class)) {
                    com_ut_eld_api_model_HosRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same dispatch as the single-object insert, but each branch calls the proxy's insertOrUpdate.
     * Class resolution and the handling of the caller's cache are identical.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        @SuppressWarnings("unchecked")
        Class<RealmModel> clazz = (Class<RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(com.ut.eld.view.vehicle.data.model.VehicleToConfirm.class)) {
            com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxy.insertOrUpdate(realm, (com.ut.eld.view.vehicle.data.model.VehicleToConfirm) obj, cache);
        } else if (clazz.equals(com.ut.eld.view.tab.dvir.data.VehicleInspectionReport.class)) {
            com_ut_eld_view_tab_dvir_data_VehicleInspectionReportRealmProxy.insertOrUpdate(realm, (com.ut.eld.view.tab.dvir.data.VehicleInspectionReport) obj, cache);
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.Profile.class)) {
            com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy.insertOrUpdate(realm, (com.ut.eld.view.tab.profile.data.model.Profile) obj, cache);
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.CoDriver.class)) {
            com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.insertOrUpdate(realm, (com.ut.eld.view.tab.profile.data.model.CoDriver) obj, cache);
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ShippingDocument.class)) {
            com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.insertOrUpdate(realm, (com.ut.eld.view.tab.profile.data.model.ShippingDocument) obj, cache);
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileVehicle.class)) {
            com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.insertOrUpdate(realm, (com.ut.eld.view.tab.profile.data.model.ProfileVehicle) obj, cache);
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileOdometer.class)) {
            com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.insertOrUpdate(realm, (com.ut.eld.view.tab.profile.data.model.ProfileOdometer) obj, cache);
        } else if (clazz.equals(com.ut.eld.view.tab.signredesign.data.model.Sign.class)) {
            com_ut_eld_view_tab_signredesign_data_model_SignRealmProxy.insertOrUpdate(realm, (com.ut.eld.view.tab.signredesign.data.model.Sign) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.HistoryStatusesWrapper.class)) {
            com_ut_eld_api_model_HistoryStatusesWrapperRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.HistoryStatusesWrapper) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.SpbSegment.class)) {
            com_ut_eld_api_model_SpbSegmentRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.SpbSegment) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.form.Odometer.class)) {
            com_ut_eld_api_model_form_OdometerRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.form.Odometer) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Status.class)) {
            com_ut_eld_api_model_StatusRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Status) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.MechanicSignResponse.class)) {
            com_ut_eld_api_model_MechanicSignResponseRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.MechanicSignResponse) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Warning.class)) {
            com_ut_eld_api_model_WarningRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Warning) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.HoursWorked.class)) {
            com_ut_eld_api_model_HoursWorkedRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.HoursWorked) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.DrivingEvent.class)) {
            com_ut_eld_api_model_DrivingEventRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.DrivingEvent) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Trailer.class)) {
            com_ut_eld_api_model_TrailerRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Trailer) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Msg.class)) {
            com_ut_eld_api_model_MsgRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Msg) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Self.class)) {
            com_ut_eld_api_model_SelfRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Self) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.DriverSignResponse.class)) {
            com_ut_eld_api_model_DriverSignResponseRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.DriverSignResponse) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Violation.class)) {
            com_ut_eld_api_model_ViolationRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Violation) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.DriverStatus.class)) {
            com_ut_eld_api_model_DriverStatusRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.DriverStatus) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.ManualBaseUrl.class)) {
            com_ut_eld_api_model_ManualBaseUrlRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.ManualBaseUrl) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.RealmString.class)) {
            com_ut_eld_api_model_RealmStringRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.RealmString) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Cycle.class)) {
            com_ut_eld_api_model_CycleRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Cycle) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.UnidentifiedDriving.class)) {
            com_ut_eld_api_model_UnidentifiedDrivingRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.UnidentifiedDriving) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Shift.class)) {
            com_ut_eld_api_model_ShiftRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Shift) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.DVIR.class)) {
            com_ut_eld_api_model_DVIRRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.DVIR) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.SuggestionDate.class)) {
            com_ut_eld_api_model_SuggestionDateRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.SuggestionDate) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.IntermediateLocation.class)) {
            com_ut_eld_api_model_IntermediateLocationRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.IntermediateLocation) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.VehicleAssignment.class)) {
            com_ut_eld_api_model_VehicleAssignmentRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.VehicleAssignment) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.ELDLocation.class)) {
            com_ut_eld_api_model_ELDLocationRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.ELDLocation) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Recipient.class)) {
            com_ut_eld_api_model_RecipientRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Recipient) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.HistoryDay.class)) {
            com_ut_eld_api_model_HistoryDayRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.HistoryDay) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.EngineStatus.class)) {
            com_ut_eld_api_model_EngineStatusRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.EngineStatus) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Break.class)) {
            com_ut_eld_api_model_BreakRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Break) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.CoDriverItem.class)) {
            com_ut_eld_api_model_CoDriverItemRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.CoDriverItem) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.DriverInfo.class)) {
            com_ut_eld_api_model_DriverInfoRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.DriverInfo) obj, cache);
        } else if (clazz.equals(com.ut.eld.api.model.Hos.class)) {
            com_ut_eld_api_model_HosRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Hos) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection form of insertOrUpdate, built the same way as the collection insert. The first
     * element picks the proxy and is written alone, then the rest go through the proxy's iterator
     * form, all sharing one new cache map.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        RealmModel firstObject = null;
        Iterator<? extends RealmModel> iterator = objects.iterator();
        // A fresh cache per call means nothing recorded during one collection import is carried
        // into another.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection returns without doing any work or throwing, exactly as in the
        // collection insert.
        if (iterator.hasNext()) {
            // As in the collection insert, this advances the iterator, so the iterator form below
            // never sees the first element again.
            firstObject = iterator.next();
            @SuppressWarnings("unchecked")
            Class<RealmModel> clazz = (Class<RealmModel>) ((firstObject instanceof RealmObjectProxy) ? firstObject.getClass().getSuperclass() : firstObject.getClass());

            if (clazz.equals(com.ut.eld.view.vehicle.data.model.VehicleToConfirm.class)) {
                com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxy.insertOrUpdate(realm, (com.ut.eld.view.vehicle.data.model.VehicleToConfirm) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.view.tab.dvir.data.VehicleInspectionReport.class)) {
                com_ut_eld_view_tab_dvir_data_VehicleInspectionReportRealmProxy.insertOrUpdate(realm, (com.ut.eld.view.tab.dvir.data.VehicleInspectionReport) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.Profile.class)) {
                com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy.insertOrUpdate(realm, (com.ut.eld.view.tab.profile.data.model.Profile) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.CoDriver.class)) {
                com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.insertOrUpdate(realm, (com.ut.eld.view.tab.profile.data.model.CoDriver) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ShippingDocument.class)) {
                com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.insertOrUpdate(realm, (com.ut.eld.view.tab.profile.data.model.ShippingDocument) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileVehicle.class)) {
                com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.insertOrUpdate(realm, (com.ut.eld.view.tab.profile.data.model.ProfileVehicle) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileOdometer.class)) {
                com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.insertOrUpdate(realm, (com.ut.eld.view.tab.profile.data.model.ProfileOdometer) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.view.tab.signredesign.data.model.Sign.class)) {
                com_ut_eld_view_tab_signredesign_data_model_SignRealmProxy.insertOrUpdate(realm, (com.ut.eld.view.tab.signredesign.data.model.Sign) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.HistoryStatusesWrapper.class)) {
                com_ut_eld_api_model_HistoryStatusesWrapperRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.HistoryStatusesWrapper) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.SpbSegment.class)) {
                com_ut_eld_api_model_SpbSegmentRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.SpbSegment) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.form.Odometer.class)) {
                com_ut_eld_api_model_form_OdometerRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.form.Odometer) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Status.class)) {
                com_ut_eld_api_model_StatusRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Status) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.MechanicSignResponse.class)) {
                com_ut_eld_api_model_MechanicSignResponseRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.MechanicSignResponse) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Warning.class)) {
                com_ut_eld_api_model_WarningRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Warning) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.HoursWorked.class)) {
                com_ut_eld_api_model_HoursWorkedRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.HoursWorked) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.DrivingEvent.class)) {
                com_ut_eld_api_model_DrivingEventRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.DrivingEvent) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Trailer.class)) {
                com_ut_eld_api_model_TrailerRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Trailer) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Msg.class)) {
                com_ut_eld_api_model_MsgRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Msg) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Self.class)) {
                com_ut_eld_api_model_SelfRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Self) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.DriverSignResponse.class)) {
                com_ut_eld_api_model_DriverSignResponseRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.DriverSignResponse) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Violation.class)) {
                com_ut_eld_api_model_ViolationRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Violation) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.DriverStatus.class)) {
                com_ut_eld_api_model_DriverStatusRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.DriverStatus) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.ManualBaseUrl.class)) {
                com_ut_eld_api_model_ManualBaseUrlRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.ManualBaseUrl) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.RealmString.class)) {
                com_ut_eld_api_model_RealmStringRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.RealmString) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Cycle.class)) {
                com_ut_eld_api_model_CycleRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Cycle) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.UnidentifiedDriving.class)) {
                com_ut_eld_api_model_UnidentifiedDrivingRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.UnidentifiedDriving) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Shift.class)) {
                com_ut_eld_api_model_ShiftRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Shift) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.DVIR.class)) {
                com_ut_eld_api_model_DVIRRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.DVIR) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.SuggestionDate.class)) {
                com_ut_eld_api_model_SuggestionDateRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.SuggestionDate) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.IntermediateLocation.class)) {
                com_ut_eld_api_model_IntermediateLocationRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.IntermediateLocation) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.VehicleAssignment.class)) {
                com_ut_eld_api_model_VehicleAssignmentRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.VehicleAssignment) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.ELDLocation.class)) {
                com_ut_eld_api_model_ELDLocationRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.ELDLocation) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Recipient.class)) {
                com_ut_eld_api_model_RecipientRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Recipient) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.HistoryDay.class)) {
                com_ut_eld_api_model_HistoryDayRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.HistoryDay) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.EngineStatus.class)) {
                com_ut_eld_api_model_EngineStatusRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.EngineStatus) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Break.class)) {
                com_ut_eld_api_model_BreakRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Break) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.CoDriverItem.class)) {
                com_ut_eld_api_model_CoDriverItemRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.CoDriverItem) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.DriverInfo.class)) {
                com_ut_eld_api_model_DriverInfoRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.DriverInfo) firstObject, cache);
            } else if (clazz.equals(com.ut.eld.api.model.Hos.class)) {
                com_ut_eld_api_model_HosRealmProxy.insertOrUpdate(realm, (com.ut.eld.api.model.Hos) firstObject, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Only reached when the collection holds more than its first element, which has
            // already been written above.
            if (iterator.hasNext()) {
                if (clazz.equals(com.ut.eld.view.vehicle.data.model.VehicleToConfirm.class)) {
                    com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.view.tab.dvir.data.VehicleInspectionReport.class)) {
                    com_ut_eld_view_tab_dvir_data_VehicleInspectionReportRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.Profile.class)) {
                    com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.CoDriver.class)) {
                    com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ShippingDocument.class)) {
                    com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileVehicle.class)) {
                    com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileOdometer.class)) {
                    com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.view.tab.signredesign.data.model.Sign.class)) {
                    com_ut_eld_view_tab_signredesign_data_model_SignRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.HistoryStatusesWrapper.class)) {
                    com_ut_eld_api_model_HistoryStatusesWrapperRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.SpbSegment.class)) {
                    com_ut_eld_api_model_SpbSegmentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.form.Odometer.class)) {
                    com_ut_eld_api_model_form_OdometerRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Status.class)) {
                    com_ut_eld_api_model_StatusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.MechanicSignResponse.class)) {
                    com_ut_eld_api_model_MechanicSignResponseRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Warning.class)) {
                    com_ut_eld_api_model_WarningRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.HoursWorked.class)) {
                    com_ut_eld_api_model_HoursWorkedRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.DrivingEvent.class)) {
                    com_ut_eld_api_model_DrivingEventRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Trailer.class)) {
                    com_ut_eld_api_model_TrailerRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Msg.class)) {
                    com_ut_eld_api_model_MsgRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Self.class)) {
                    com_ut_eld_api_model_SelfRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.DriverSignResponse.class)) {
                    com_ut_eld_api_model_DriverSignResponseRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Violation.class)) {
                    com_ut_eld_api_model_ViolationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.DriverStatus.class)) {
                    com_ut_eld_api_model_DriverStatusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.ManualBaseUrl.class)) {
                    com_ut_eld_api_model_ManualBaseUrlRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.RealmString.class)) {
                    com_ut_eld_api_model_RealmStringRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Cycle.class)) {
                    com_ut_eld_api_model_CycleRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.UnidentifiedDriving.class)) {
                    com_ut_eld_api_model_UnidentifiedDrivingRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Shift.class)) {
                    com_ut_eld_api_model_ShiftRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.DVIR.class)) {
                    com_ut_eld_api_model_DVIRRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.SuggestionDate.class)) {
                    com_ut_eld_api_model_SuggestionDateRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.IntermediateLocation.class)) {
                    com_ut_eld_api_model_IntermediateLocationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.VehicleAssignment.class)) {
                    com_ut_eld_api_model_VehicleAssignmentRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.ELDLocation.class)) {
                    com_ut_eld_api_model_ELDLocationRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Recipient.class)) {
                    com_ut_eld_api_model_RecipientRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.HistoryDay.class)) {
                    com_ut_eld_api_model_HistoryDayRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.EngineStatus.class)) {
                    com_ut_eld_api_model_EngineStatusRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Break.class)) {
                    com_ut_eld_api_model_BreakRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.CoDriverItem.class)) {
                    com_ut_eld_api_model_CoDriverItemRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.DriverInfo.class)) {
                    com_ut_eld_api_model_DriverInfoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(com.ut.eld.api.model.Hos.class)) {
                    com_ut_eld_api_model_HosRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates or updates one object of clazz from an org.json JSONObject through the matching
     * proxy. The update flag is passed on as given. A JSONException raised while reading the
     * object propagates to the caller through the throws clause.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Unlike the object-based methods, the class is given by the caller, so it is validated
        // here before any branch is tried.
        checkClass(clazz);

        if (clazz.equals(com.ut.eld.view.vehicle.data.model.VehicleToConfirm.class)) {
            // clazz.cast converts the proxy's result to the caller's type E and throws
            // ClassCastException if the returned object is not of clazz.
            return clazz.cast(com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.view.tab.dvir.data.VehicleInspectionReport.class)) {
            return clazz.cast(com_ut_eld_view_tab_dvir_data_VehicleInspectionReportRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.Profile.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.CoDriver.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ShippingDocument.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileVehicle.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileOdometer.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.view.tab.signredesign.data.model.Sign.class)) {
            return clazz.cast(com_ut_eld_view_tab_signredesign_data_model_SignRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.HistoryStatusesWrapper.class)) {
            return clazz.cast(com_ut_eld_api_model_HistoryStatusesWrapperRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.SpbSegment.class)) {
            return clazz.cast(com_ut_eld_api_model_SpbSegmentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.form.Odometer.class)) {
            return clazz.cast(com_ut_eld_api_model_form_OdometerRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.Status.class)) {
            return clazz.cast(com_ut_eld_api_model_StatusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.MechanicSignResponse.class)) {
            return clazz.cast(com_ut_eld_api_model_MechanicSignResponseRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.Warning.class)) {
            return clazz.cast(com_ut_eld_api_model_WarningRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.HoursWorked.class)) {
            return clazz.cast(com_ut_eld_api_model_HoursWorkedRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.DrivingEvent.class)) {
            return clazz.cast(com_ut_eld_api_model_DrivingEventRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.Trailer.class)) {
            return clazz.cast(com_ut_eld_api_model_TrailerRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.Msg.class)) {
            return clazz.cast(com_ut_eld_api_model_MsgRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.Self.class)) {
            return clazz.cast(com_ut_eld_api_model_SelfRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.DriverSignResponse.class)) {
            return clazz.cast(com_ut_eld_api_model_DriverSignResponseRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.Violation.class)) {
            return clazz.cast(com_ut_eld_api_model_ViolationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.DriverStatus.class)) {
            return clazz.cast(com_ut_eld_api_model_DriverStatusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.ManualBaseUrl.class)) {
            return clazz.cast(com_ut_eld_api_model_ManualBaseUrlRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.RealmString.class)) {
            return clazz.cast(com_ut_eld_api_model_RealmStringRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.Cycle.class)) {
            return clazz.cast(com_ut_eld_api_model_CycleRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.UnidentifiedDriving.class)) {
            return clazz.cast(com_ut_eld_api_model_UnidentifiedDrivingRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.Shift.class)) {
            return clazz.cast(com_ut_eld_api_model_ShiftRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.DVIR.class)) {
            return clazz.cast(com_ut_eld_api_model_DVIRRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.SuggestionDate.class)) {
            return clazz.cast(com_ut_eld_api_model_SuggestionDateRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.IntermediateLocation.class)) {
            return clazz.cast(com_ut_eld_api_model_IntermediateLocationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.VehicleAssignment.class)) {
            return clazz.cast(com_ut_eld_api_model_VehicleAssignmentRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.ELDLocation.class)) {
            return clazz.cast(com_ut_eld_api_model_ELDLocationRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.Recipient.class)) {
            return clazz.cast(com_ut_eld_api_model_RecipientRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.HistoryDay.class)) {
            return clazz.cast(com_ut_eld_api_model_HistoryDayRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.EngineStatus.class)) {
            return clazz.cast(com_ut_eld_api_model_EngineStatusRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.Break.class)) {
            return clazz.cast(com_ut_eld_api_model_BreakRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.CoDriverItem.class)) {
            return clazz.cast(com_ut_eld_api_model_CoDriverItemRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.DriverInfo.class)) {
            return clazz.cast(com_ut_eld_api_model_DriverInfoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(com.ut.eld.api.model.Hos.class)) {
            return clazz.cast(com_ut_eld_api_model_HosRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // An unregistered class is rejected before json is read, so a failed call leaves the
            // realm untouched by this method.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reads one object of clazz from an Android JsonReader stream through the matching proxy. This
     * path has no update flag. The realm and reader are passed to the proxy unchanged, and an
     * IOException from reading propagates to the caller.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader) throws IOException {
        // The class is checked before the reader is handed to any proxy, so a rejected class
        // leaves the stream where it was.
        checkClass(clazz);

        if (clazz.equals(com.ut.eld.view.vehicle.data.model.VehicleToConfirm.class)) {
            return clazz.cast(com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.view.tab.dvir.data.VehicleInspectionReport.class)) {
            return clazz.cast(com_ut_eld_view_tab_dvir_data_VehicleInspectionReportRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.Profile.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.CoDriver.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ShippingDocument.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileVehicle.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileOdometer.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.view.tab.signredesign.data.model.Sign.class)) {
            return clazz.cast(com_ut_eld_view_tab_signredesign_data_model_SignRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.HistoryStatusesWrapper.class)) {
            return clazz.cast(com_ut_eld_api_model_HistoryStatusesWrapperRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.SpbSegment.class)) {
            return clazz.cast(com_ut_eld_api_model_SpbSegmentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.form.Odometer.class)) {
            return clazz.cast(com_ut_eld_api_model_form_OdometerRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.Status.class)) {
            return clazz.cast(com_ut_eld_api_model_StatusRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.MechanicSignResponse.class)) {
            return clazz.cast(com_ut_eld_api_model_MechanicSignResponseRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.Warning.class)) {
            return clazz.cast(com_ut_eld_api_model_WarningRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.HoursWorked.class)) {
            return clazz.cast(com_ut_eld_api_model_HoursWorkedRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.DrivingEvent.class)) {
            return clazz.cast(com_ut_eld_api_model_DrivingEventRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.Trailer.class)) {
            return clazz.cast(com_ut_eld_api_model_TrailerRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.Msg.class)) {
            return clazz.cast(com_ut_eld_api_model_MsgRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.Self.class)) {
            return clazz.cast(com_ut_eld_api_model_SelfRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.DriverSignResponse.class)) {
            return clazz.cast(com_ut_eld_api_model_DriverSignResponseRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.Violation.class)) {
            return clazz.cast(com_ut_eld_api_model_ViolationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.DriverStatus.class)) {
            return clazz.cast(com_ut_eld_api_model_DriverStatusRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.ManualBaseUrl.class)) {
            return clazz.cast(com_ut_eld_api_model_ManualBaseUrlRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.RealmString.class)) {
            return clazz.cast(com_ut_eld_api_model_RealmStringRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.Cycle.class)) {
            return clazz.cast(com_ut_eld_api_model_CycleRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.UnidentifiedDriving.class)) {
            return clazz.cast(com_ut_eld_api_model_UnidentifiedDrivingRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.Shift.class)) {
            return clazz.cast(com_ut_eld_api_model_ShiftRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.DVIR.class)) {
            return clazz.cast(com_ut_eld_api_model_DVIRRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.SuggestionDate.class)) {
            return clazz.cast(com_ut_eld_api_model_SuggestionDateRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.IntermediateLocation.class)) {
            return clazz.cast(com_ut_eld_api_model_IntermediateLocationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.VehicleAssignment.class)) {
            return clazz.cast(com_ut_eld_api_model_VehicleAssignmentRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.ELDLocation.class)) {
            return clazz.cast(com_ut_eld_api_model_ELDLocationRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.Recipient.class)) {
            return clazz.cast(com_ut_eld_api_model_RecipientRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.HistoryDay.class)) {
            return clazz.cast(com_ut_eld_api_model_HistoryDayRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.EngineStatus.class)) {
            return clazz.cast(com_ut_eld_api_model_EngineStatusRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.Break.class)) {
            return clazz.cast(com_ut_eld_api_model_BreakRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.CoDriverItem.class)) {
            return clazz.cast(com_ut_eld_api_model_CoDriverItemRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.DriverInfo.class)) {
            return clazz.cast(com_ut_eld_api_model_DriverInfoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(com.ut.eld.api.model.Hos.class)) {
            return clazz.cast(com_ut_eld_api_model_HosRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            // Thrown before the reader is passed anywhere, matching the check above for classes
            // that pass validation but have no branch.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Builds a detached copy of a realm object through the matching proxy's createDetachedCopy.
     * The proxy receives the object cast to its model type, a starting depth of 0, the caller's
     * maxDepth and the caller's cache of copy data, which maps source objects to their cached
     * copies.
     */
    @SuppressWarnings("cast")
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // The class is always taken from getSuperclass, with no instanceof test, so realmObject is
        // expected to be a proxy instance. For a plain model object the superclass is not its own
        // class, so such an object would not reach its own branch.
        @SuppressWarnings("unchecked")
        Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(com.ut.eld.view.vehicle.data.model.VehicleToConfirm.class)) {
            // The literal 0 is the depth at the top of the copy, and maxDepth is the caller's
            // limit, passed unchanged. Every branch below uses the same pair.
            return clazz.cast(com_ut_eld_view_vehicle_data_model_VehicleToConfirmRealmProxy.createDetachedCopy((com.ut.eld.view.vehicle.data.model.VehicleToConfirm) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.view.tab.dvir.data.VehicleInspectionReport.class)) {
            return clazz.cast(com_ut_eld_view_tab_dvir_data_VehicleInspectionReportRealmProxy.createDetachedCopy((com.ut.eld.view.tab.dvir.data.VehicleInspectionReport) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.Profile.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy.createDetachedCopy((com.ut.eld.view.tab.profile.data.model.Profile) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.CoDriver.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.createDetachedCopy((com.ut.eld.view.tab.profile.data.model.CoDriver) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ShippingDocument.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.createDetachedCopy((com.ut.eld.view.tab.profile.data.model.ShippingDocument) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileVehicle.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.createDetachedCopy((com.ut.eld.view.tab.profile.data.model.ProfileVehicle) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.view.tab.profile.data.model.ProfileOdometer.class)) {
            return clazz.cast(com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.createDetachedCopy((com.ut.eld.view.tab.profile.data.model.ProfileOdometer) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.view.tab.signredesign.data.model.Sign.class)) {
            return clazz.cast(com_ut_eld_view_tab_signredesign_data_model_SignRealmProxy.createDetachedCopy((com.ut.eld.view.tab.signredesign.data.model.Sign) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.HistoryStatusesWrapper.class)) {
            return clazz.cast(com_ut_eld_api_model_HistoryStatusesWrapperRealmProxy.createDetachedCopy((com.ut.eld.api.model.HistoryStatusesWrapper) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.SpbSegment.class)) {
            return clazz.cast(com_ut_eld_api_model_SpbSegmentRealmProxy.createDetachedCopy((com.ut.eld.api.model.SpbSegment) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.form.Odometer.class)) {
            return clazz.cast(com_ut_eld_api_model_form_OdometerRealmProxy.createDetachedCopy((com.ut.eld.api.model.form.Odometer) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.Status.class)) {
            return clazz.cast(com_ut_eld_api_model_StatusRealmProxy.createDetachedCopy((com.ut.eld.api.model.Status) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.MechanicSignResponse.class)) {
            return clazz.cast(com_ut_eld_api_model_MechanicSignResponseRealmProxy.createDetachedCopy((com.ut.eld.api.model.MechanicSignResponse) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.Warning.class)) {
            return clazz.cast(com_ut_eld_api_model_WarningRealmProxy.createDetachedCopy((com.ut.eld.api.model.Warning) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.HoursWorked.class)) {
            return clazz.cast(com_ut_eld_api_model_HoursWorkedRealmProxy.createDetachedCopy((com.ut.eld.api.model.HoursWorked) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.DrivingEvent.class)) {
            return clazz.cast(com_ut_eld_api_model_DrivingEventRealmProxy.createDetachedCopy((com.ut.eld.api.model.DrivingEvent) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.Trailer.class)) {
            return clazz.cast(com_ut_eld_api_model_TrailerRealmProxy.createDetachedCopy((com.ut.eld.api.model.Trailer) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.Msg.class)) {
            return clazz.cast(com_ut_eld_api_model_MsgRealmProxy.createDetachedCopy((com.ut.eld.api.model.Msg) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.Self.class)) {
            return clazz.cast(com_ut_eld_api_model_SelfRealmProxy.createDetachedCopy((com.ut.eld.api.model.Self) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.DriverSignResponse.class)) {
            return clazz.cast(com_ut_eld_api_model_DriverSignResponseRealmProxy.createDetachedCopy((com.ut.eld.api.model.DriverSignResponse) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.Violation.class)) {
            return clazz.cast(com_ut_eld_api_model_ViolationRealmProxy.createDetachedCopy((com.ut.eld.api.model.Violation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.DriverStatus.class)) {
            return clazz.cast(com_ut_eld_api_model_DriverStatusRealmProxy.createDetachedCopy((com.ut.eld.api.model.DriverStatus) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.ManualBaseUrl.class)) {
            return clazz.cast(com_ut_eld_api_model_ManualBaseUrlRealmProxy.createDetachedCopy((com.ut.eld.api.model.ManualBaseUrl) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.RealmString.class)) {
            return clazz.cast(com_ut_eld_api_model_RealmStringRealmProxy.createDetachedCopy((com.ut.eld.api.model.RealmString) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.Cycle.class)) {
            return clazz.cast(com_ut_eld_api_model_CycleRealmProxy.createDetachedCopy((com.ut.eld.api.model.Cycle) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.UnidentifiedDriving.class)) {
            return clazz.cast(com_ut_eld_api_model_UnidentifiedDrivingRealmProxy.createDetachedCopy((com.ut.eld.api.model.UnidentifiedDriving) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.Shift.class)) {
            return clazz.cast(com_ut_eld_api_model_ShiftRealmProxy.createDetachedCopy((com.ut.eld.api.model.Shift) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.DVIR.class)) {
            return clazz.cast(com_ut_eld_api_model_DVIRRealmProxy.createDetachedCopy((com.ut.eld.api.model.DVIR) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.SuggestionDate.class)) {
            return clazz.cast(com_ut_eld_api_model_SuggestionDateRealmProxy.createDetachedCopy((com.ut.eld.api.model.SuggestionDate) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.IntermediateLocation.class)) {
            return clazz.cast(com_ut_eld_api_model_IntermediateLocationRealmProxy.createDetachedCopy((com.ut.eld.api.model.IntermediateLocation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.VehicleAssignment.class)) {
            return clazz.cast(com_ut_eld_api_model_VehicleAssignmentRealmProxy.createDetachedCopy((com.ut.eld.api.model.VehicleAssignment) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.ELDLocation.class)) {
            return clazz.cast(com_ut_eld_api_model_ELDLocationRealmProxy.createDetachedCopy((com.ut.eld.api.model.ELDLocation) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.Recipient.class)) {
            return clazz.cast(com_ut_eld_api_model_RecipientRealmProxy.createDetachedCopy((com.ut.eld.api.model.Recipient) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.HistoryDay.class)) {
            return clazz.cast(com_ut_eld_api_model_HistoryDayRealmProxy.createDetachedCopy((com.ut.eld.api.model.HistoryDay) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.EngineStatus.class)) {
            return clazz.cast(com_ut_eld_api_model_EngineStatusRealmProxy.createDetachedCopy((com.ut.eld.api.model.EngineStatus) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.Break.class)) {
            return clazz.cast(com_ut_eld_api_model_BreakRealmProxy.createDetachedCopy((com.ut.eld.api.model.Break) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.CoDriverItem.class)) {
            return clazz.cast(com_ut_eld_api_model_CoDriverItemRealmProxy.createDetachedCopy((com.ut.eld.api.model.CoDriverItem) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.DriverInfo.class)) {
            return clazz.cast(com_ut_eld_api_model_DriverInfoRealmProxy.createDetachedCopy((com.ut.eld.api.model.DriverInfo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(com.ut.eld.api.model.Hos.class)) {
            return clazz.cast(com_ut_eld_api_model_HosRealmProxy.createDetachedCopy((com.ut.eld.api.model.Hos) realmObject, 0, maxDepth, cache));
        } else {
            // Reached for a class that equals none of the 39 after the getSuperclass step,
            // including the superclass of an object that was not a proxy.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the constant true on every call; it reads no state and has no other effect.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
