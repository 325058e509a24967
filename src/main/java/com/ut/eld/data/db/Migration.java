/*
 * Defines the Realm schema migration that brings a stored database up to the app's current model.
 * Realm calls migrate with the stored and target versions, and all changes go through the one
 * RealmSchema taken from the DynamicRealm. Two version-gated blocks run first, in order: 0 to 1,
 * then 1 to 2. Next comes a pass that inspects the classes present and creates or removes only
 * what is missing or left over, so it holds whatever version the database started from. After the
 * schema work it deletes the log file and calls invalidate on the app instance.
 */
package com.ut.eld.data.db;

import android.support.annotation.NonNull;

import com.ut.eld.App;
import com.ut.eld.shared.Logger;

import io.realm.DynamicRealm;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

public class Migration implements RealmMigration {

    private static final String TAG = "Migration";


    @Override
    public void migrate(@NonNull DynamicRealm realm, long oldVersion, long newVersion) {
        Logger.d(TAG, "migrate :: oldVersion -> " + oldVersion + " newVersion " + newVersion);

        RealmSchema schema = realm.getSchema();

        // Runs for any upgrade that starts at version 0, whatever the target from 1 up.
        if(oldVersion == 0 && newVersion >= 1) {
            Logger.d(TAG, "migrate :: migration start");

            // HistoryDay is looked up before anything is created, but it is only changed at the
            // end of this block, where its recap field is dropped.
            RealmObjectSchema historyDaySchema = schema.get("HistoryDay");

            // HoursWorked must exist before Shift can hold a list of it, so it is created first
            // and its schema object is reused for the link below.
            RealmObjectSchema hoursWorkedSchema =  schema.create("HoursWorked")
                    .addField("dateKey", String.class)
                    .addField("driving", Long.class, FieldAttribute.REQUIRED)
                    .addField("onDuty", Long.class, FieldAttribute.REQUIRED)
                    .addField("key", Long.class, FieldAttribute.REQUIRED);



            RealmObjectSchema shiftSchema = schema.get("Shift");

            if (shiftSchema != null) {
                // Shift gains a hoursWorked list linking to HoursWorked; this is skipped when the
                // database has no Shift class.
                shiftSchema.addRealmListField("hoursWorked", hoursWorkedSchema);
            }

            RealmObjectSchema engineStatusSchema = schema.get("EngineStatus");

            if (engineStatusSchema != null) {
                engineStatusSchema.addField("driverId", String.class);
            }

            if (historyDaySchema != null) {
                historyDaySchema.removeField("recap");
            }

            // Moves the local version to 1 so the next block can run in the same call. For
            // example, oldVersion 0 with newVersion 2 runs both blocks, while newVersion 1 stops
            // after this one.
            oldVersion++;
        }

        // Applies the version 1 to 2 changes only when the target is above 1, so a target of 1
        // skips this block.
        if (oldVersion == 1 && newVersion > 1) {

            RealmObjectSchema cycleSchema = schema.get("Cycle");
            if (cycleSchema != null) {
                cycleSchema.addField("isManual", Boolean.class, FieldAttribute.REQUIRED);
            }

            // HistoryDay drops its driving and onDuty columns and gains cycle, drive, breakLeft,
            // shift, isCycleStart and worked; no values are copied from the removed columns into
            // the new ones.
            RealmObjectSchema historyDaySchema = schema.get("HistoryDay");
            if (historyDaySchema != null) {
                historyDaySchema.removeField("driving");
                historyDaySchema.removeField("onDuty");
                historyDaySchema.addField("cycle", Long.class, FieldAttribute.REQUIRED);
                historyDaySchema.addField("drive", Long.class, FieldAttribute.REQUIRED);
                historyDaySchema.addField("breakLeft", Long.class, FieldAttribute.REQUIRED);
                historyDaySchema.addField("shift", Long.class, FieldAttribute.REQUIRED);
                historyDaySchema.addField("isCycleStart", Boolean.class, FieldAttribute.REQUIRED);
                historyDaySchema.addField("worked", Long.class, FieldAttribute.REQUIRED);
            }


            // Hos is created here, before the Hos lookup further down, so the later spConsecutive
            // check finds this new class.
            RealmObjectSchema hosSchema = schema.create("Hos");

            if (hosSchema != null) {
                hosSchema.addField("date", String.class);
                hosSchema.addField("driverId", String.class);
                hosSchema.addField("key", Long.class, FieldAttribute.REQUIRED);
                hosSchema.addField("cycle", Long.class, FieldAttribute.REQUIRED);
                hosSchema.addField("shift", Long.class, FieldAttribute.REQUIRED);
                hosSchema.addField("drive", Long.class, FieldAttribute.REQUIRED);
                hosSchema.addField("breakLeft", Long.class, FieldAttribute.REQUIRED);
                hosSchema.addField("worked", Long.class, FieldAttribute.REQUIRED);
                hosSchema.addField("offConsecutive", Long.class, FieldAttribute.REQUIRED);
                hosSchema.addField("recapNextDay", Long.class, FieldAttribute.REQUIRED);
                hosSchema.addField("canWork", Boolean.class, FieldAttribute.REQUIRED);
            }

        }

        // These lookups run after both gated blocks, so they see classes those blocks created; a
        // null result means the class is absent, and its section is skipped.
        RealmObjectSchema profileVehicleSchema = schema.get("ProfileVehicle");
        RealmObjectSchema driverStatusSchema = schema.get("DriverStatus");
        RealmObjectSchema coDriverSchema = schema.get("CoDriver");
        RealmObjectSchema vehicleToConfirmSchema = schema.get("VehicleToConfirm");
        RealmObjectSchema drivingEventSchema = schema.get("DrivingEvent");
        RealmObjectSchema driverInfoSchema = schema.get("DriverInfo");
        RealmObjectSchema dvirSchema = schema.get("DVIR");
        RealmObjectSchema coDriverItemSchema = schema.get("CoDriverItem");
        RealmObjectSchema hosSchema = schema.get("Hos");
        RealmObjectSchema manualBaseUrlSchema = schema.get("ManualBaseUrl");
        RealmObjectSchema spbSegmentSchema = schema.get("SpbSegment");

        // From here on, every change is guarded by a null or hasField check, so this part runs on
        // every migration and touches only what is missing or left over.
        RealmObjectSchema vehicleAssignmentSchema = schema.get("VehicleAssignment");

        // VehicleAssignment rows are keyed by startTime, so two assignments with the same start
        // time cannot both be stored.
        if(vehicleAssignmentSchema == null) {
            schema.create("VehicleAssignment")
                    .addField("driverId", String.class)
                    .addField("vehicleId", String.class)
                    .addField("startTime", Long.class, FieldAttribute.PRIMARY_KEY)
                    .addField("endTime", Long.class)
                    .addField("needSync", Boolean.class, FieldAttribute.REQUIRED);
        }

        // The hasField guard leaves a database that already has spConsecutive as it is.
        if(hosSchema != null) {
            if(!hosSchema.hasField("spConsecutive"))
                hosSchema.addField("spConsecutive", Long.class, FieldAttribute.REQUIRED);
        }

        // DriverInfo is handled here and again further down; both parts rely on the same lookup
        // and null check.
        if(driverInfoSchema != null) {

            if(!driverInfoSchema.hasField("isSpbOn"))
                driverInfoSchema.addField("isSpbOn", Boolean.class, FieldAttribute.REQUIRED);
            if(!driverInfoSchema.hasField("displayId"))
                driverInfoSchema.addField("displayId", String.class);
            if(!driverInfoSchema.hasField("isAllowEditDriving"))
                driverInfoSchema.addField("isAllowEditDriving", Boolean.class, FieldAttribute.REQUIRED);
        }

        if(driverStatusSchema != null) {

            if(!driverStatusSchema.hasField("isSpb"))
                driverStatusSchema.addField("isSpb", Boolean.class, FieldAttribute.REQUIRED);

            if(!driverStatusSchema.hasField("drive"))
                driverStatusSchema.addField("drive", Long.class, FieldAttribute.REQUIRED);
            if(!driverStatusSchema.hasField("shift"))
                driverStatusSchema.addField("shift", Long.class, FieldAttribute.REQUIRED);
            if(!driverStatusSchema.hasField("isLocationAutomatic"))
                driverStatusSchema.addField("isLocationAutomatic", Boolean.class, FieldAttribute.REQUIRED);

        }

        // ManualBaseUrl uses the URL string itself as its primary key, so each distinct URL is one
        // row.
        if(manualBaseUrlSchema == null) {
            schema.create("ManualBaseUrl")
                    .addField("baseUrl", String.class, FieldAttribute.PRIMARY_KEY);
        }

        // SpbSegment is keyed by driverId, so it holds at most one segment per driver.
        if (spbSegmentSchema == null) {
            schema.create("SpbSegment")
                    .addField("driverId", String.class, FieldAttribute.PRIMARY_KEY)
                    .addField("type", String.class)
                    .addField("time", Long.class)
            ;
        }

        if (profileVehicleSchema != null) {
            if (!profileVehicleSchema.hasField("displayId"))
                profileVehicleSchema.addField("displayId", String.class);
            if (!profileVehicleSchema.hasField("id"))
                profileVehicleSchema.addField("id", String.class);
        }

        if (coDriverSchema != null) {
            if (!coDriverSchema.hasField("displayId"))
                coDriverSchema.addField("displayId", String.class);
        }

        if (vehicleToConfirmSchema != null) {
            if (!vehicleToConfirmSchema.hasField("id"))
                vehicleToConfirmSchema.addField("id", String.class);
        }

        if (drivingEventSchema != null) {
            if(!drivingEventSchema.hasField("vehicleInternalId"))
                drivingEventSchema.addField("vehicleInternalId", String.class);
        }

        // These DVIR fields are added without REQUIRED, so existing DVIR rows can hold null in
        // them.
        if (dvirSchema != null) {
            if (!dvirSchema.hasField("offlineId"))
                dvirSchema.addField("offlineId", String.class);
            if (!dvirSchema.hasField("vehicleInternalId"))
                dvirSchema.addField("vehicleInternalId", String.class);
            if (!dvirSchema.hasField("createdTime"))
                dvirSchema.addField("createdTime", Long.class);
        }

        if (coDriverItemSchema != null) {
            if (!coDriverItemSchema.hasField("id"))
                coDriverItemSchema.addField("id", String.class);
        }

        if (driverInfoSchema != null) {
            if (!driverInfoSchema.hasField("useOBD2"))
                driverInfoSchema.addField("useOBD2", Boolean.class, FieldAttribute.REQUIRED);
            if (!driverInfoSchema.hasField("useVNA2"))
                driverInfoSchema.addField("useVNA2", Boolean.class, FieldAttribute.REQUIRED);
            // Removals are guarded as well, so fields that are already gone are not removed again.
            if (driverInfoSchema.hasField("useOldIndianaFirmware"))
                driverInfoSchema.removeField("useOldIndianaFirmware");
            if (!driverInfoSchema.hasField("selectedVehicleName"))
                driverInfoSchema.addField("selectedVehicleName", String.class);
            if (driverInfoSchema.hasField("driverSign"))
                driverInfoSchema.removeField("driverSign");
            // The sign link to Sign is added only when a Sign class exists; otherwise DriverInfo
            // stays without it, and the check is tried again whenever migrate runs.
            if (!driverInfoSchema.hasField("sign")) {
                RealmObjectSchema signSchema = schema.get("Sign");
                if (signSchema != null) {
                    driverInfoSchema.addRealmObjectField("sign", signSchema);
                }
            }
            if (!driverInfoSchema.hasField("isHideOdometersAndEngineHours"))
                driverInfoSchema.addField("isHideOdometersAndEngineHours", Boolean.class, FieldAttribute.REQUIRED);
            if (!driverInfoSchema.hasField("session"))
                driverInfoSchema.addField("session", String.class);
            if (!driverInfoSchema.hasField("selectedVehicleId"))
                driverInfoSchema.addField("selectedVehicleId", String.class);
            if (!driverInfoSchema.hasField("period24StartingTime"))
                driverInfoSchema.addField("period24StartingTime", String.class);
            if (!driverInfoSchema.hasField("exemptDriverStatus"))
                driverInfoSchema.addField("exemptDriverStatus", Boolean.class, FieldAttribute.REQUIRED);
            if (!driverInfoSchema.hasField("eldProvider"))
                driverInfoSchema.addField("eldProvider", String.class);
            if (!driverInfoSchema.hasField("eldId"))
                driverInfoSchema.addField("eldId", String.class);
        }

        // Both of these calls run at the end of every migration, including when neither gated
        // block matched.
        Logger.deleteLogFile();

        App.getInstance().invalidate();
    }
}
