/*
 * Maps the DrivingEvent model onto a Realm table of the same name and moves data between the two.
 * A nested column map resolves each persisted field to a column index, and the proxy's
 * realmGet$/realmSet$ accessors use those indexes to read and write the row it wraps. startTime is
 * the primary key, so the insert and update paths locate rows by it before writing. Each proxy
 * built here is created between objectContext.set and objectContext.clear, and
 * realm$injectObjectContext copies that shared context during construction. JSON objects, JSON
 * streams, unmanaged objects and iterators flow in through an OsObjectBuilder or direct native
 * table writes, and createDetachedCopy copies a row back out into a plain DrivingEvent.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed view of one DrivingEvent row. It extends the model class, so code that expects a
 * DrivingEvent can be handed this proxy. It implements the accessors of
 * com_ut_eld_api_model_DrivingEventRealmProxyInterface so that reads and writes go to the database
 * row. Its accessors keep no values in Java fields and go through proxyState's row for every
 * access.
 */
public class com_ut_eld_api_model_DrivingEventRealmProxy extends com.ut.eld.api.model.DrivingEvent
    implements RealmObjectProxy, com_ut_eld_api_model_DrivingEventRealmProxyInterface {

    /**
     * Maps each persisted field to its column index. It is resolved from a schema so the accessors
     * can address the row directly. Adding or removing a field means changing the index fields,
     * the schema constructor, copy(src, dst), createExpectedObjectSchemaInfo, the accessors and
     * every static copy and insert path together, because nothing else keeps them in step.
     */
    static final class DrivingEventColumnInfo extends ColumnInfo {
        /**
         * One column index per persisted field, stored as long because the table and row APIs
         * address columns by long index.
         */
        long idIndex;
        /**
         * startTimeIndex also serves as the primary key column in every lookup made by the update
         * and insert paths.
         */
        long startTimeIndex;
        long endTimeIndex;
        long vehicleIdIndex;
        long vehicleInternalIdIndex;
        long locationFromIndex;
        long locationToIndex;
        long distanceIndex;
        long coordinatesStartIndex;
        long coordinatesEndIndex;
        long driverIdIndex;
        long needSyncIndex;
        long odometerStartIndex;
        long engineHoursStartIndex;
        long odometerEndIndex;
        long engineHoursEndIndex;
        long eventTypeIndex;
        /**
         * Highest column index reported by the schema. It is handed to each OsObjectBuilder
         * created in copy and update, and it comes from the schema rather than from counting the
         * 17 fields above.
         */
        long maxColumnIndexValue;

        DrivingEventColumnInfo(OsSchemaInfo schemaInfo) {
            // Reserves room for the 17 columns registered below, one per persisted field.
            super(17);
            // Looks up the schema by the internal name DrivingEvent, the same name used by
            // createExpectedObjectSchemaInfo, getSimpleClassName and ClassNameHelper. If these
            // differ, the lookup would not find this table.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("DrivingEvent");
            // Each call records the Java field name against the column name, which are identical
            // here, and returns the column index kept for later row access.
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.startTimeIndex = addColumnDetails("startTime", "startTime", objectSchemaInfo);
            this.endTimeIndex = addColumnDetails("endTime", "endTime", objectSchemaInfo);
            this.vehicleIdIndex = addColumnDetails("vehicleId", "vehicleId", objectSchemaInfo);
            this.vehicleInternalIdIndex = addColumnDetails("vehicleInternalId", "vehicleInternalId", objectSchemaInfo);
            this.locationFromIndex = addColumnDetails("locationFrom", "locationFrom", objectSchemaInfo);
            this.locationToIndex = addColumnDetails("locationTo", "locationTo", objectSchemaInfo);
            this.distanceIndex = addColumnDetails("distance", "distance", objectSchemaInfo);
            this.coordinatesStartIndex = addColumnDetails("coordinatesStart", "coordinatesStart", objectSchemaInfo);
            this.coordinatesEndIndex = addColumnDetails("coordinatesEnd", "coordinatesEnd", objectSchemaInfo);
            this.driverIdIndex = addColumnDetails("driverId", "driverId", objectSchemaInfo);
            this.needSyncIndex = addColumnDetails("needSync", "needSync", objectSchemaInfo);
            this.odometerStartIndex = addColumnDetails("odometerStart", "odometerStart", objectSchemaInfo);
            this.engineHoursStartIndex = addColumnDetails("engineHoursStart", "engineHoursStart", objectSchemaInfo);
            this.odometerEndIndex = addColumnDetails("odometerEnd", "odometerEnd", objectSchemaInfo);
            this.engineHoursEndIndex = addColumnDetails("engineHoursEnd", "engineHoursEnd", objectSchemaInfo);
            this.eventTypeIndex = addColumnDetails("eventType", "eventType", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copy constructor used by copy(boolean). The base class copies its own map with the
         * requested mutability, then copy(src, this) carries over the typed index fields, which
         * the base class cannot reach.
         */
        DrivingEventColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new DrivingEventColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            // Both casts throw ClassCastException if either argument belongs to another model. An
            // index left out of this list would stay 0 in a freshly built copy and would send that
            // field's reads and writes to column 0.
            final DrivingEventColumnInfo src = (DrivingEventColumnInfo) rawSrc;
            final DrivingEventColumnInfo dst = (DrivingEventColumnInfo) rawDst;
            dst.idIndex = src.idIndex;
            dst.startTimeIndex = src.startTimeIndex;
            dst.endTimeIndex = src.endTimeIndex;
            dst.vehicleIdIndex = src.vehicleIdIndex;
            dst.vehicleInternalIdIndex = src.vehicleInternalIdIndex;
            dst.locationFromIndex = src.locationFromIndex;
            dst.locationToIndex = src.locationToIndex;
            dst.distanceIndex = src.distanceIndex;
            dst.coordinatesStartIndex = src.coordinatesStartIndex;
            dst.coordinatesEndIndex = src.coordinatesEndIndex;
            dst.driverIdIndex = src.driverIdIndex;
            dst.needSyncIndex = src.needSyncIndex;
            dst.odometerStartIndex = src.odometerStartIndex;
            dst.engineHoursStartIndex = src.engineHoursStartIndex;
            dst.odometerEndIndex = src.odometerEndIndex;
            dst.engineHoursEndIndex = src.engineHoursEndIndex;
            dst.eventTypeIndex = src.eventTypeIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class is initialised and shared by every caller of
     * getExpectedObjectSchemaInfo, so the description is not rebuilt on each request.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column indexes used by every accessor. Null until realm$injectObjectContext assigns it from
     * the shared context.
     */
    private DrivingEventColumnInfo columnInfo;
    /**
     * Holds the Realm, row, default-value flag and excluded fields for this instance. Being
     * non-null also marks that realm$injectObjectContext has already run.
     */
    private ProxyState<com.ut.eld.api.model.DrivingEvent> proxyState;

    /**
     * The body only marks construction as finished, which ends the special handling in the
     * realmSet$ methods. proxyState must already be non-null here. Every creator in this class
     * fills BaseRealm.objectContext right before new so that realm$injectObjectContext can set it
     * during construction.
     */
    com_ut_eld_api_model_DrivingEventRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returning early keeps a second call from rebinding an already initialised proxy to
        // whatever the shared context holds at that moment.
        if (this.proxyState != null) {
            return;
        }

        // Reads the context that objectContext.set filled just before this proxy was constructed.
        // The column map cast assumes it was set with DrivingEvent's column info, as every creator
        // here does.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (DrivingEventColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.ut.eld.api.model.DrivingEvent>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // This flag decides whether realmSet$ calls made while construction is still in progress
        // write into the row or are dropped.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$id() {
        // checkIfValid runs before any row access, so using this object from a Realm that can no
        // longer serve it fails here. id is a nullable column, so the String comes back null for
        // an empty cell.
        this.proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) this.proxyState.getRow$realm().getString(columnInfo.idIndex);
    }

    /**
     * Two paths. While under construction, the write is dropped when default values are not
     * accepted; otherwise it goes through the table with the trailing true marking it as a default
     * value. After construction, the Realm is validated and the value or null goes straight to the
     * row. id is an ordinary column here and can change at any time, unlike startTime.
     */
    public void realmSet$id(String value) {
        if (this.proxyState.isUnderConstruction()) {
            // Dropping the write protects an existing row. Proxies wrapping a found or freshly
            // built row are created with acceptDefaultValue false, so values assigned during
            // construction cannot overwrite stored data.
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                // Null becomes an explicit null cell flagged as a default, so the column ends up
                // null rather than keeping an earlier value.
                row.getTable().setNull(columnInfo.idIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.idIndex, row.getIndex(), value, true);
            }
            return;
        }

        // After construction, every write validates the Realm first, so a Realm that can no longer
        // be used fails before the row is touched.
        this.proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            this.proxyState.getRow$realm().setNull(columnInfo.idIndex);

        } else {
            this.proxyState.getRow$realm().setString(columnInfo.idIndex, value);

        }
    }

    @SuppressWarnings("cast")
    public Long realmGet$startTime() {
        this.proxyState.getRealm$realm().checkIfValid();
        // The null check comes first because the primary key column is nullable and a bare long
        // could not show a missing value. A null cell returns null instead of a number.
        if (this.proxyState.getRow$realm().isNull(columnInfo.startTimeIndex)) {
            return null;
        }
        // The primitive long from the row is boxed into the Long the accessor returns.
        return (java.lang.Long) this.proxyState.getRow$realm().getLong(columnInfo.startTimeIndex);
    }

    /**
     * Primary key setter. A new key would identify a different row, so writes are refused. The key
     * is given when the row is created, through createObjectInternal,
     * OsObject.createRowWithPrimaryKey or the builder, before any proxy exists. That is why the
     * call is ignored during construction.
     */
    public void realmSet$startTime(Long value) {
        if (this.proxyState.isUnderConstruction()) {
            // default value of the primary key field.
            return;
        }

        // Outside construction the Realm is still validated first, so an unusable Realm reports
        // that error instead of the key message. Otherwise every call throws, whatever the value,
        // even one equal to the current key.
        this.proxyState.getRealm$realm().checkIfValid();
        throw new RealmException("Primary key field 'startTime' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public Long realmGet$endTime() {
        this.proxyState.getRealm$realm().checkIfValid();
        // Same null handling as startTime. endTime is a nullable integer column, so an empty cell
        // gives a null Long.
        if (this.proxyState.getRow$realm().isNull(columnInfo.endTimeIndex)) {
            return null;
        }
        return (java.lang.Long) this.proxyState.getRow$realm().getLong(columnInfo.endTimeIndex);
    }

    /**
     * Follows the id setter pattern with a long cell. Null clears the cell, which the schema
     * allows because endTime is not required.
     */
    public void realmSet$endTime(Long value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.endTimeIndex, row.getIndex(), true);
            } else {
                row.getTable().setLong(columnInfo.endTimeIndex, row.getIndex(), value, true);
            }
            return;
        }

        this.proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            this.proxyState.getRow$realm().setNull(columnInfo.endTimeIndex);

        } else {
            this.proxyState.getRow$realm().setLong(columnInfo.endTimeIndex, value);

        }
    }

    @SuppressWarnings("cast")
    public String realmGet$vehicleId() {
        // Nullable string column. An empty cell reads as null, and the Realm is validated before
        // the read.
        this.proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) this.proxyState.getRow$realm().getString(columnInfo.vehicleIdIndex);
    }

    /**
     * Same construction and post-construction paths as the id setter. A null value clears
     * vehicleId instead of being ignored.
     */
    public void realmSet$vehicleId(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.vehicleIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.vehicleIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        this.proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            this.proxyState.getRow$realm().setNull(columnInfo.vehicleIdIndex);

        } else {
            this.proxyState.getRow$realm().setString(columnInfo.vehicleIdIndex, value);

        }
    }

    @SuppressWarnings("cast")
    public String realmGet$vehicleInternalId() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) this.proxyState.getRow$realm().getString(columnInfo.vehicleInternalIdIndex);
    }

    /**
     * Same pattern as the other nullable string setters. The column index comes from columnInfo,
     * so a stale column map would write to the wrong column.
     */
    public void realmSet$vehicleInternalId(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.vehicleInternalIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.vehicleInternalIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        this.proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            this.proxyState.getRow$realm().setNull(columnInfo.vehicleInternalIdIndex);

        } else {
            this.proxyState.getRow$realm().setString(columnInfo.vehicleInternalIdIndex, value);

        }
    }

    @SuppressWarnings("cast")
    public String realmGet$locationFrom() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) this.proxyState.getRow$realm().getString(columnInfo.locationFromIndex);
    }

    /**
     * locationFrom and locationTo below are independent nullable strings. Nothing here checks one
     * against the other.
     */
    public void realmSet$locationFrom(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.locationFromIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.locationFromIndex, row.getIndex(), value, true);
            }
            return;
        }

        this.proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            this.proxyState.getRow$realm().setNull(columnInfo.locationFromIndex);

        } else {
            this.proxyState.getRow$realm().setString(columnInfo.locationFromIndex, value);

        }
    }

    @SuppressWarnings("cast")
    public String realmGet$locationTo() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) this.proxyState.getRow$realm().getString(columnInfo.locationToIndex);
    }

    public void realmSet$locationTo(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.locationToIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.locationToIndex, row.getIndex(), value, true);
            }
            return;
        }

        this.proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            this.proxyState.getRow$realm().setNull(columnInfo.locationToIndex);

        } else {
            this.proxyState.getRow$realm().setString(columnInfo.locationToIndex, value);

        }
    }

    /**
     * distance is a required FLOAT column, so there is no null check. The stored 32-bit value is
     * returned unchanged.
     */
    public float realmGet$distance() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (float) this.proxyState.getRow$realm().getFloat(columnInfo.distanceIndex);
    }

    /**
     * Primitive setters have no null branch because a float cannot be null. Otherwise the
     * construction and post-construction paths match the String setters.
     */
    public void realmSet$distance(float value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            Row row = this.proxyState.getRow$realm();
            row.getTable().setFloat(columnInfo.distanceIndex, row.getIndex(), value, true);
            return;
        }

        this.proxyState.getRealm$realm().checkIfValid();
        this.proxyState.getRow$realm().setFloat(columnInfo.distanceIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$coordinatesStart() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) this.proxyState.getRow$realm().getString(columnInfo.coordinatesStartIndex);
    }

    /**
     * coordinatesStart and coordinatesEnd are stored as plain strings. This class does not parse
     * or check their contents.
     */
    public void realmSet$coordinatesStart(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.coordinatesStartIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.coordinatesStartIndex, row.getIndex(), value, true);
            }
            return;
        }

        this.proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            this.proxyState.getRow$realm().setNull(columnInfo.coordinatesStartIndex);

        } else {
            this.proxyState.getRow$realm().setString(columnInfo.coordinatesStartIndex, value);

        }
    }

    @SuppressWarnings("cast")
    public String realmGet$coordinatesEnd() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) this.proxyState.getRow$realm().getString(columnInfo.coordinatesEndIndex);
    }

    public void realmSet$coordinatesEnd(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.coordinatesEndIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.coordinatesEndIndex, row.getIndex(), value, true);
            }
            return;
        }

        this.proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            this.proxyState.getRow$realm().setNull(columnInfo.coordinatesEndIndex);

        } else {
            this.proxyState.getRow$realm().setString(columnInfo.coordinatesEndIndex, value);

        }
    }

    @SuppressWarnings("cast")
    public String realmGet$driverId() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) this.proxyState.getRow$realm().getString(columnInfo.driverIdIndex);
    }

    /**
     * Nullable string like the others. A null value clears driverId instead of keeping the
     * previous one.
     */
    public void realmSet$driverId(String value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            Row row = this.proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.driverIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.driverIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        this.proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            this.proxyState.getRow$realm().setNull(columnInfo.driverIdIndex);

        } else {
            this.proxyState.getRow$realm().setString(columnInfo.driverIdIndex, value);

        }
    }

    /**
     * needSync is a required BOOLEAN column, so the getter has no null branch.
     */
    public boolean realmGet$needSync() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (boolean) this.proxyState.getRow$realm().getBoolean(columnInfo.needSyncIndex);
    }

    /**
     * Writes the boolean directly. The construction path marks it as a default value, the later
     * path as a normal write.
     */
    public void realmSet$needSync(boolean value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            Row row = this.proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.needSyncIndex, row.getIndex(), value, true);
            return;
        }

        this.proxyState.getRealm$realm().checkIfValid();
        this.proxyState.getRow$realm().setBoolean(columnInfo.needSyncIndex, value);
    }

    /**
     * The four odometer and engine-hours fields are independent required FLOAT columns. This class
     * does not compare start and end values.
     */
    public float realmGet$odometerStart() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (float) this.proxyState.getRow$realm().getFloat(columnInfo.odometerStartIndex);
    }

    /**
     * Same primitive setter pattern as distance.
     */
    public void realmSet$odometerStart(float value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            Row row = this.proxyState.getRow$realm();
            row.getTable().setFloat(columnInfo.odometerStartIndex, row.getIndex(), value, true);
            return;
        }

        this.proxyState.getRealm$realm().checkIfValid();
        this.proxyState.getRow$realm().setFloat(columnInfo.odometerStartIndex, value);
    }

    public float realmGet$engineHoursStart() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (float) this.proxyState.getRow$realm().getFloat(columnInfo.engineHoursStartIndex);
    }

    public void realmSet$engineHoursStart(float value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            Row row = this.proxyState.getRow$realm();
            row.getTable().setFloat(columnInfo.engineHoursStartIndex, row.getIndex(), value, true);
            return;
        }

        this.proxyState.getRealm$realm().checkIfValid();
        this.proxyState.getRow$realm().setFloat(columnInfo.engineHoursStartIndex, value);
    }

    public float realmGet$odometerEnd() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (float) this.proxyState.getRow$realm().getFloat(columnInfo.odometerEndIndex);
    }

    public void realmSet$odometerEnd(float value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            Row row = this.proxyState.getRow$realm();
            row.getTable().setFloat(columnInfo.odometerEndIndex, row.getIndex(), value, true);
            return;
        }

        this.proxyState.getRealm$realm().checkIfValid();
        this.proxyState.getRow$realm().setFloat(columnInfo.odometerEndIndex, value);
    }

    public float realmGet$engineHoursEnd() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (float) this.proxyState.getRow$realm().getFloat(columnInfo.engineHoursEndIndex);
    }

    public void realmSet$engineHoursEnd(float value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            Row row = this.proxyState.getRow$realm();
            row.getTable().setFloat(columnInfo.engineHoursEndIndex, row.getIndex(), value, true);
            return;
        }

        this.proxyState.getRealm$realm().checkIfValid();
        this.proxyState.getRow$realm().setFloat(columnInfo.engineHoursEndIndex, value);
    }

    /**
     * eventType is stored in a 64-bit integer column and narrowed with an int cast on read. Values
     * written through the int setter always fit, for example -3 is stored as -3L and read back as
     * -3.
     */
    public int realmGet$eventType() {
        this.proxyState.getRealm$realm().checkIfValid();
        return (int) this.proxyState.getRow$realm().getLong(columnInfo.eventTypeIndex);
    }

    /**
     * The int is widened to long for the column. Negative values keep their sign.
     */
    public void realmSet$eventType(int value) {
        if (this.proxyState.isUnderConstruction()) {
            if (!this.proxyState.getAcceptDefaultValue$realm()) {
                return;
            }

            Row row = this.proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.eventTypeIndex, row.getIndex(), value, true);
            return;
        }

        this.proxyState.getRealm$realm().checkIfValid();
        this.proxyState.getRow$realm().setLong(columnInfo.eventTypeIndex, value);
    }

    /**
     * Describes the table this class expects: 17 persisted properties and no computed ones. The
     * flags follow the order in the comment below. Only startTime is a primary key and indexed.
     * The primitive-backed fields are the only required ones, which is why the JSON readers reject
     * null for exactly those fields.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("DrivingEvent", 17, 0);
        // Flags: primary key, indexed, required
        builder.addPersistedProperty("id", RealmFieldType.STRING, false, false, false);
        // startTime is a primary key and indexed but not required, so the key itself may be null.
        // Lookups elsewhere handle that case with findFirstNull.
        builder.addPersistedProperty("startTime", RealmFieldType.INTEGER, true, true, false);
        // endTime is a plain nullable integer, matching the boxed Long accessors.
        builder.addPersistedProperty("endTime", RealmFieldType.INTEGER, false, false, false);
        builder.addPersistedProperty("vehicleId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("vehicleInternalId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("locationFrom", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("locationTo", RealmFieldType.STRING, false, false, false);
        // distance is a required FLOAT, matching its primitive float accessors.
        builder.addPersistedProperty("distance", RealmFieldType.FLOAT, false, false, true);
        builder.addPersistedProperty("coordinatesStart", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("coordinatesEnd", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("driverId", RealmFieldType.STRING, false, false, false);
        // needSync is a required BOOLEAN, matching the primitive boolean accessors.
        builder.addPersistedProperty("needSync", RealmFieldType.BOOLEAN, false, false, true);
        builder.addPersistedProperty("odometerStart", RealmFieldType.FLOAT, false, false, true);
        builder.addPersistedProperty("engineHoursStart", RealmFieldType.FLOAT, false, false, true);
        builder.addPersistedProperty("odometerEnd", RealmFieldType.FLOAT, false, false, true);
        builder.addPersistedProperty("engineHoursEnd", RealmFieldType.FLOAT, false, false, true);
        // eventType is a required INTEGER. The column is 64-bit while the accessors use int.
        builder.addPersistedProperty("eventType", RealmFieldType.INTEGER, false, false, true);
        return builder.build();
    }

    /**
     * Returns the shared instance built at class initialisation, so callers get the same object
     * each time.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a new column map from the schema passed in, so the indexes reflect the table as
     * opened.
     */
    public static DrivingEventColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new DrivingEventColumnInfo(schemaInfo);
    }

    /**
     * When update is true, it first tries to reuse the row whose startTime matches the JSON;
     * otherwise, or when no row matches, it creates a row keyed by startTime. The remaining keys
     * present in the JSON are then written through the proxy setters. Absent keys leave existing
     * values untouched, and nullable keys set to JSON null are cleared. For example,
     * {"startTime":100,"distance":2.5} with update true and a row at 100 changes only distance.
     */
    public static com.ut.eld.api.model.DrivingEvent createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Empty list, so no field is excluded when a new object is created below.
        final List<String> excludeFields = Collections.<String> emptyList();
        com.ut.eld.api.model.DrivingEvent obj = null;
        if (update) {
            Table table = realm.getTable(com.ut.eld.api.model.DrivingEvent.class);
            DrivingEventColumnInfo columnInfo = (DrivingEventColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.DrivingEvent.class);
            long pkColumnIndex = columnInfo.startTimeIndex;
            long rowIndex = Table.NO_MATCH;
            // JSONObject.isNull is also true when the key is absent, so a JSON object without
            // startTime searches for the row whose key is null.
            if (json.isNull("startTime")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                // json.getLong throws JSONException when the value cannot be read as a long,
                // before any row is touched.
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("startTime"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                // The finally clears the shared context even if construction throws, so a stale
                // row is not picked up by the next proxy constructed.
                try {
                    // acceptDefaultValue is false, so values assigned while the proxy is being
                    // built cannot overwrite the row that was found.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(com.ut.eld.api.model.DrivingEvent.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_ut_eld_api_model_DrivingEventRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row had the key. Unlike the lookup above, creation
        // requires the key name to be present, even if its value is null.
        if (obj == null) {
            if (!json.has("startTime")) {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'startTime'.");
            }
            if (json.isNull("startTime")) {
                // A JSON null key creates the row with a null primary key, which the nullable key
                // column permits.
                obj = (io.realm.com_ut_eld_api_model_DrivingEventRealmProxy) realm.createObjectInternal(com.ut.eld.api.model.DrivingEvent.class, null, true, excludeFields);
            } else {
                obj = (io.realm.com_ut_eld_api_model_DrivingEventRealmProxy) realm.createObjectInternal(com.ut.eld.api.model.DrivingEvent.class, json.getLong("startTime"), true, excludeFields);
            }
        }
        // From here, writes go through the managed object, so each setter validates the Realm and
        // writes straight into the row. startTime is not written again because its setter would
        // throw.
        final com_ut_eld_api_model_DrivingEventRealmProxyInterface objProxy = (com_ut_eld_api_model_DrivingEventRealmProxyInterface) obj;
        // Each nullable field has three cases: an absent key leaves the column as it is, JSON null
        // stores null, and any other value is read with getString and stored.
        if (json.has("id")) {
            if (json.isNull("id")) {
                objProxy.realmSet$id(null);
            } else {
                objProxy.realmSet$id((String) json.getString("id"));
            }
        }
        if (json.has("endTime")) {
            if (json.isNull("endTime")) {
                objProxy.realmSet$endTime(null);
            } else {
                // The primitive long from getLong is boxed for the Long setter.
                objProxy.realmSet$endTime((long) json.getLong("endTime"));
            }
        }
        if (json.has("vehicleId")) {
            if (json.isNull("vehicleId")) {
                objProxy.realmSet$vehicleId(null);
            } else {
                objProxy.realmSet$vehicleId((String) json.getString("vehicleId"));
            }
        }
        if (json.has("vehicleInternalId")) {
            if (json.isNull("vehicleInternalId")) {
                objProxy.realmSet$vehicleInternalId(null);
            } else {
                objProxy.realmSet$vehicleInternalId((String) json.getString("vehicleInternalId"));
            }
        }
        if (json.has("locationFrom")) {
            if (json.isNull("locationFrom")) {
                objProxy.realmSet$locationFrom(null);
            } else {
                objProxy.realmSet$locationFrom((String) json.getString("locationFrom"));
            }
        }
        if (json.has("locationTo")) {
            if (json.isNull("locationTo")) {
                objProxy.realmSet$locationTo(null);
            } else {
                objProxy.realmSet$locationTo((String) json.getString("locationTo"));
            }
        }
        if (json.has("distance")) {
            if (json.isNull("distance")) {
                // Required columns cannot hold null, so a JSON null throws
                // IllegalArgumentException. By this point the row exists and the earlier fields
                // are written, and this method does not revert them.
                throw new IllegalArgumentException("Trying to set non-nullable field 'distance' to null.");
            } else {
                // getDouble followed by a float cast narrows the value. For example, 0.1 is stored
                // as the nearest float, 0.100000001490116…
                objProxy.realmSet$distance((float) json.getDouble("distance"));
            }
        }
        if (json.has("coordinatesStart")) {
            if (json.isNull("coordinatesStart")) {
                objProxy.realmSet$coordinatesStart(null);
            } else {
                objProxy.realmSet$coordinatesStart((String) json.getString("coordinatesStart"));
            }
        }
        if (json.has("coordinatesEnd")) {
            if (json.isNull("coordinatesEnd")) {
                objProxy.realmSet$coordinatesEnd(null);
            } else {
                objProxy.realmSet$coordinatesEnd((String) json.getString("coordinatesEnd"));
            }
        }
        if (json.has("driverId")) {
            if (json.isNull("driverId")) {
                objProxy.realmSet$driverId(null);
            } else {
                objProxy.realmSet$driverId((String) json.getString("driverId"));
            }
        }
        if (json.has("needSync")) {
            if (json.isNull("needSync")) {
                // Same required-field rule as distance: null is rejected and any other value goes
                // through getBoolean.
                throw new IllegalArgumentException("Trying to set non-nullable field 'needSync' to null.");
            } else {
                objProxy.realmSet$needSync((boolean) json.getBoolean("needSync"));
            }
        }
        if (json.has("odometerStart")) {
            if (json.isNull("odometerStart")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'odometerStart' to null.");
            } else {
                objProxy.realmSet$odometerStart((float) json.getDouble("odometerStart"));
            }
        }
        if (json.has("engineHoursStart")) {
            if (json.isNull("engineHoursStart")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'engineHoursStart' to null.");
            } else {
                objProxy.realmSet$engineHoursStart((float) json.getDouble("engineHoursStart"));
            }
        }
        if (json.has("odometerEnd")) {
            if (json.isNull("odometerEnd")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'odometerEnd' to null.");
            } else {
                objProxy.realmSet$odometerEnd((float) json.getDouble("odometerEnd"));
            }
        }
        if (json.has("engineHoursEnd")) {
            if (json.isNull("engineHoursEnd")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'engineHoursEnd' to null.");
            } else {
                objProxy.realmSet$engineHoursEnd((float) json.getDouble("engineHoursEnd"));
            }
        }
        if (json.has("eventType")) {
            if (json.isNull("eventType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'eventType' to null.");
            } else {
                // getInt yields an int, which realmSet$eventType widens to long for the 64-bit
                // column.
                objProxy.realmSet$eventType((int) json.getInt("eventType"));
            }
        }
        // Returns the managed object, either the reused row or the newly created one.
        return obj;
    }

    /**
     * TargetApi(11) matches android.util.JsonReader, which exists from API level 11. The method
     * reads one JSON object into an unmanaged DrivingEvent and copies it into the Realm with a
     * single copyToRealm call, the only call here that touches the Realm.
     */
    @TargetApi(11)
    public static com.ut.eld.api.model.DrivingEvent createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Records whether a startTime name appeared at all. A null value still counts, so only a
        // missing name triggers the error after the loop.
        boolean jsonHasPrimaryKey = false;
        // A plain model instance, not a proxy, so the loop fills it without any Realm validity
        // checks.
        final com.ut.eld.api.model.DrivingEvent obj = new com.ut.eld.api.model.DrivingEvent();
        final com_ut_eld_api_model_DrivingEventRealmProxyInterface objProxy = (com_ut_eld_api_model_DrivingEventRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // Names are matched in any order. Each branch consumes exactly one value, which keeps
            // the reader aligned for the next name.
            if (name.equals("id")) {
                if (reader.peek() == JsonToken.NULL) {
                    // A null token must be consumed with skipValue before the setter runs, because
                    // setting null does not advance the reader.
                    reader.skipValue();
                    objProxy.realmSet$id(null);
                } else {
                    objProxy.realmSet$id((String) reader.nextString());
                }
            } else if (name.equals("startTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$startTime(null);
                } else {
                    // On this unmanaged object, startTime can be assigned, unlike through the
                    // managed proxy setter.
                    objProxy.realmSet$startTime((long) reader.nextLong());
                }
                // Set after the value is consumed, so a read failure above leaves the flag false.
                jsonHasPrimaryKey = true;
            } else if (name.equals("endTime")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$endTime(null);
                } else {
                    objProxy.realmSet$endTime((long) reader.nextLong());
                }
            } else if (name.equals("vehicleId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$vehicleId(null);
                } else {
                    objProxy.realmSet$vehicleId((String) reader.nextString());
                }
            } else if (name.equals("vehicleInternalId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$vehicleInternalId(null);
                } else {
                    objProxy.realmSet$vehicleInternalId((String) reader.nextString());
                }
            } else if (name.equals("locationFrom")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$locationFrom(null);
                } else {
                    objProxy.realmSet$locationFrom((String) reader.nextString());
                }
            } else if (name.equals("locationTo")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$locationTo(null);
                } else {
                    objProxy.realmSet$locationTo((String) reader.nextString());
                }
            } else if (name.equals("distance")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // skipValue moves past the null before the throw, but the throw still ends
                    // parsing. The partly filled object is discarded and nothing has reached the
                    // Realm.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'distance' to null.");
                } else {
                    // nextDouble followed by a float cast narrows the value the same way as in the
                    // JSONObject path.
                    objProxy.realmSet$distance((float) reader.nextDouble());
                }
            } else if (name.equals("coordinatesStart")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$coordinatesStart(null);
                } else {
                    objProxy.realmSet$coordinatesStart((String) reader.nextString());
                }
            } else if (name.equals("coordinatesEnd")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$coordinatesEnd(null);
                } else {
                    objProxy.realmSet$coordinatesEnd((String) reader.nextString());
                }
            } else if (name.equals("driverId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$driverId(null);
                } else {
                    objProxy.realmSet$driverId((String) reader.nextString());
                }
            } else if (name.equals("needSync")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'needSync' to null.");
                } else {
                    // nextBoolean throws if the token is not a boolean, which aborts the whole
                    // read.
                    objProxy.realmSet$needSync((boolean) reader.nextBoolean());
                }
            } else if (name.equals("odometerStart")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'odometerStart' to null.");
                } else {
                    objProxy.realmSet$odometerStart((float) reader.nextDouble());
                }
            } else if (name.equals("engineHoursStart")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'engineHoursStart' to null.");
                } else {
                    objProxy.realmSet$engineHoursStart((float) reader.nextDouble());
                }
            } else if (name.equals("odometerEnd")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'odometerEnd' to null.");
                } else {
                    objProxy.realmSet$odometerEnd((float) reader.nextDouble());
                }
            } else if (name.equals("engineHoursEnd")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'engineHoursEnd' to null.");
                } else {
                    objProxy.realmSet$engineHoursEnd((float) reader.nextDouble());
                }
            } else if (name.equals("eventType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'eventType' to null.");
                } else {
                    // nextInt throws when the number does not fit an int, which aborts the whole
                    // read before anything is stored.
                    objProxy.realmSet$eventType((int) reader.nextInt());
                }
            } else {
                // Unknown names are skipped whole, including nested objects or arrays, so extra
                // keys in the JSON are tolerated.
                reader.skipValue();
            }
        }
        // endObject expects the closing brace, which the loop reaches after consuming every name
        // and value pair.
        reader.endObject();
        // The key check waits until the whole object has been read, so field order in the JSON
        // does not matter.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'startTime'.");
        }
        // copyToRealm receives the unmanaged object and returns its managed copy, which is what
        // callers get back.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a proxy. The shared context is filled, the proxy copies it during
     * construction, and the context is cleared for the next use. copy calls this to return the row
     * that OsObjectBuilder just created.
     */
    private static com_ut_eld_api_model_DrivingEventRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Default values are not accepted for the new proxy
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(com.ut.eld.api.model.DrivingEvent.class), false, Collections.<String> emptyList());
        io.realm.com_ut_eld_api_model_DrivingEventRealmProxy obj = new io.realm.com_ut_eld_api_model_DrivingEventRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a managed DrivingEvent for object. A proxy already managed by this Realm file comes
     * back unchanged, and a source already handled in this operation comes from cache. Otherwise
     * the found row is overwritten when update is true and the key exists, or a new row is made
     * through copy. cache maps sources to their managed results so one source is never stored
     * twice in an operation.
     */
    public static com.ut.eld.api.model.DrivingEvent copyOrUpdate(Realm realm, DrivingEventColumnInfo columnInfo, com.ut.eld.api.model.DrivingEvent object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            // Only proxies attached to a Realm need the checks below. A proxy with no Realm falls
            // through and is copied like an unmanaged object.
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
                // Thread ids are compared first. An object owned by a Realm instance on another
                // thread is rejected before its path is even compared.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // The same file means the object already lives in this database, so no copy is
                // made. A proxy from a different file on the same thread falls through and is
                // copied.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A source already copied or matched earlier in this operation returns the same managed
        // object instead of producing another row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.ut.eld.api.model.DrivingEvent) cachedRealmObject;
        }

        com.ut.eld.api.model.DrivingEvent realmObject = null;
        // Starts as the caller's update flag and is turned off when no row holds the key, which
        // sends the object to copy instead.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.ut.eld.api.model.DrivingEvent.class);
            long pkColumnIndex = columnInfo.startTimeIndex;
            com_ut_eld_api_model_DrivingEventRealmProxyInterface battindObj = (com_ut_eld_api_model_DrivingEventRealmProxyInterface) object;
            long rowIndex = Table.NO_MATCH;
            // The key is read from the source object. A null startTime looks for the row whose key
            // is null, and a startTime of 1500 finds the row keyed 1500 or none.
            if (battindObj.realmGet$startTime() == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstLong(pkColumnIndex, battindObj.realmGet$startTime());
            }
            if (rowIndex == Table.NO_MATCH) {
                // No matching row turns the update into a plain copy, so update set to true acts
                // as insert-or-update.
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String> emptyList());
                    realmObject = new io.realm.com_ut_eld_api_model_DrivingEventRealmProxy();
                    // Cached before update runs, so a later request for the same source within
                    // this operation gets this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // update overwrites every column of the found row with the source's values, and copy
        // builds a new row from them.
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates one new row from newObject's values in a single builder call and returns a proxy
     * over it. A cached entry for newObject skips the copy. The builder receives every field,
     * including startTime, so the row is created with all its values at once rather than field by
     * field through setters.
     */
    public static com.ut.eld.api.model.DrivingEvent copy(Realm realm, DrivingEventColumnInfo columnInfo, com.ut.eld.api.model.DrivingEvent newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.ut.eld.api.model.DrivingEvent) cachedRealmObject;
        }

        com_ut_eld_api_model_DrivingEventRealmProxyInterface realmObjectSource = (com_ut_eld_api_model_DrivingEventRealmProxyInterface) newObject;

        Table table = realm.getTable(com.ut.eld.api.model.DrivingEvent.class);
        // The caller's flags are handed to the builder unchanged.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        // Add all non-"object reference" fields
        builder.addString(columnInfo.idIndex, realmObjectSource.realmGet$id());
        // startTime is passed like any other integer, and the table's primary key column receives
        // it. A null here gives the new row a null key.
        builder.addInteger(columnInfo.startTimeIndex, realmObjectSource.realmGet$startTime());
        builder.addInteger(columnInfo.endTimeIndex, realmObjectSource.realmGet$endTime());
        builder.addString(columnInfo.vehicleIdIndex, realmObjectSource.realmGet$vehicleId());
        builder.addString(columnInfo.vehicleInternalIdIndex, realmObjectSource.realmGet$vehicleInternalId());
        builder.addString(columnInfo.locationFromIndex, realmObjectSource.realmGet$locationFrom());
        builder.addString(columnInfo.locationToIndex, realmObjectSource.realmGet$locationTo());
        builder.addFloat(columnInfo.distanceIndex, realmObjectSource.realmGet$distance());
        builder.addString(columnInfo.coordinatesStartIndex, realmObjectSource.realmGet$coordinatesStart());
        builder.addString(columnInfo.coordinatesEndIndex, realmObjectSource.realmGet$coordinatesEnd());
        builder.addString(columnInfo.driverIdIndex, realmObjectSource.realmGet$driverId());
        builder.addBoolean(columnInfo.needSyncIndex, realmObjectSource.realmGet$needSync());
        builder.addFloat(columnInfo.odometerStartIndex, realmObjectSource.realmGet$odometerStart());
        builder.addFloat(columnInfo.engineHoursStartIndex, realmObjectSource.realmGet$engineHoursStart());
        builder.addFloat(columnInfo.odometerEndIndex, realmObjectSource.realmGet$odometerEnd());
        builder.addFloat(columnInfo.engineHoursEndIndex, realmObjectSource.realmGet$engineHoursEnd());
        builder.addInteger(columnInfo.eventTypeIndex, realmObjectSource.realmGet$eventType());

        // Create the underlying object and cache it
        com_ut_eld_api_model_DrivingEventRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        // Caching the result lets repeated copies of the same source within one operation return
        // this proxy instead of adding another row.
        cache.put(newObject, realmObjectCopy);

        return realmObjectCopy;
    }

    /**
     * Writes object as a new row through native table calls, without creating a proxy, and returns
     * the row index. A managed object from this same Realm file is not copied; its existing row
     * index is returned. A key that already exists is passed to throwDuplicatePrimaryKeyException
     * instead of creating a row.
     */
    public static long insert(Realm realm, com.ut.eld.api.model.DrivingEvent object, Map<RealmModel, Long> cache) {
        // The test is the same file path, not the same Realm instance, so a managed object from
        // another instance of this file counts as already stored.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.ut.eld.api.model.DrivingEvent.class);
        // The native table pointer is fetched once and reused for every native call below.
        long tableNativePtr = table.getNativePtr();
        DrivingEventColumnInfo columnInfo = (DrivingEventColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.DrivingEvent.class);
        long pkColumnIndex = columnInfo.startTimeIndex;
        long rowIndex = Table.NO_MATCH;
        // Kept as an Object so the duplicate-key error can report the value, null included.
        Object primaryKeyValue = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$startTime();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$startTime());
        }
        if (rowIndex == Table.NO_MATCH) {
            // The row is created with its key already set, so the writes below never touch
            // startTime.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$startTime());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The row index is cached before the fields are written, mapping this source object to its
        // row for the caller.
        cache.put(object, rowIndex);
        String realmGet$id = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$id();
        // Nullable columns are written only when non-null, because a freshly created row already
        // starts with null there. insertOrUpdate cannot skip them, since its row may hold older
        // values.
        if (realmGet$id != null) {
            // The trailing false marks a normal write, not a default value, the opposite of the
            // construction-time writes in the accessors.
            Table.nativeSetString(tableNativePtr, columnInfo.idIndex, rowIndex, realmGet$id, false);
        }
        Long realmGet$endTime = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$endTime();
        if (realmGet$endTime != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.endTimeIndex, rowIndex, realmGet$endTime, false);
        }
        String realmGet$vehicleId = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$vehicleId();
        if (realmGet$vehicleId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.vehicleIdIndex, rowIndex, realmGet$vehicleId, false);
        }
        String realmGet$vehicleInternalId = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$vehicleInternalId();
        if (realmGet$vehicleInternalId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.vehicleInternalIdIndex, rowIndex, realmGet$vehicleInternalId, false);
        }
        String realmGet$locationFrom = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$locationFrom();
        if (realmGet$locationFrom != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locationFromIndex, rowIndex, realmGet$locationFrom, false);
        }
        String realmGet$locationTo = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$locationTo();
        if (realmGet$locationTo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locationToIndex, rowIndex, realmGet$locationTo, false);
        }
        // Primitive fields are always written, even when 0 or false, because they have no null
        // state to skip.
        Table.nativeSetFloat(tableNativePtr, columnInfo.distanceIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$distance(), false);
        String realmGet$coordinatesStart = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$coordinatesStart();
        if (realmGet$coordinatesStart != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.coordinatesStartIndex, rowIndex, realmGet$coordinatesStart, false);
        }
        String realmGet$coordinatesEnd = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$coordinatesEnd();
        if (realmGet$coordinatesEnd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.coordinatesEndIndex, rowIndex, realmGet$coordinatesEnd, false);
        }
        String realmGet$driverId = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$driverId();
        if (realmGet$driverId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.driverIdIndex, rowIndex, realmGet$driverId, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.needSyncIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$needSync(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.odometerStartIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$odometerStart(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.engineHoursStartIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$engineHoursStart(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.odometerEndIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$odometerEnd(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.engineHoursEndIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$engineHoursEnd(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.eventTypeIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$eventType(), false);
        return rowIndex;
    }

    /**
     * Batch form of insert. The table, native pointer and column map are looked up once for the
     * whole iterator, then each object gets the same managed check, key lookup, duplicate check
     * and field writes as the single-object insert.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.ut.eld.api.model.DrivingEvent.class);
        long tableNativePtr = table.getNativePtr();
        DrivingEventColumnInfo columnInfo = (DrivingEventColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.DrivingEvent.class);
        long pkColumnIndex = columnInfo.startTimeIndex;
        com.ut.eld.api.model.DrivingEvent object = null;
        while (objects.hasNext()) {
            object = (com.ut.eld.api.model.DrivingEvent) objects.next();
            // Objects already in cache are skipped, so a source listed twice in the iterator
            // produces one row, not a duplicate-key error.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                // A managed object of this file is recorded with its existing row index instead of
                // being copied.
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = Table.NO_MATCH;
            Object primaryKeyValue = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$startTime();
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$startTime());
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$startTime());
            } else {
                // An existing key is reported through throwDuplicatePrimaryKeyException for this
                // object, the same as in the single-object insert.
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$id = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$id();
            if (realmGet$id != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.idIndex, rowIndex, realmGet$id, false);
            }
            Long realmGet$endTime = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$endTime();
            if (realmGet$endTime != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.endTimeIndex, rowIndex, realmGet$endTime, false);
            }
            String realmGet$vehicleId = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$vehicleId();
            if (realmGet$vehicleId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.vehicleIdIndex, rowIndex, realmGet$vehicleId, false);
            }
            String realmGet$vehicleInternalId = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$vehicleInternalId();
            if (realmGet$vehicleInternalId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.vehicleInternalIdIndex, rowIndex, realmGet$vehicleInternalId, false);
            }
            String realmGet$locationFrom = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$locationFrom();
            if (realmGet$locationFrom != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.locationFromIndex, rowIndex, realmGet$locationFrom, false);
            }
            String realmGet$locationTo = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$locationTo();
            if (realmGet$locationTo != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.locationToIndex, rowIndex, realmGet$locationTo, false);
            }
            Table.nativeSetFloat(tableNativePtr, columnInfo.distanceIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$distance(), false);
            String realmGet$coordinatesStart = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$coordinatesStart();
            if (realmGet$coordinatesStart != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.coordinatesStartIndex, rowIndex, realmGet$coordinatesStart, false);
            }
            String realmGet$coordinatesEnd = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$coordinatesEnd();
            if (realmGet$coordinatesEnd != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.coordinatesEndIndex, rowIndex, realmGet$coordinatesEnd, false);
            }
            String realmGet$driverId = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$driverId();
            if (realmGet$driverId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.driverIdIndex, rowIndex, realmGet$driverId, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.needSyncIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$needSync(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.odometerStartIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$odometerStart(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.engineHoursStartIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$engineHoursStart(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.odometerEndIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$odometerEnd(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.engineHoursEndIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$engineHoursEnd(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.eventTypeIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$eventType(), false);
        }
    }

    /**
     * Like insert, except an existing row with the same startTime is reused and overwritten
     * instead of rejected. Calling it twice with the same startTime leaves one row holding the
     * second object's values.
     */
    public static long insertOrUpdate(Realm realm, com.ut.eld.api.model.DrivingEvent object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.ut.eld.api.model.DrivingEvent.class);
        long tableNativePtr = table.getNativePtr();
        DrivingEventColumnInfo columnInfo = (DrivingEventColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.DrivingEvent.class);
        long pkColumnIndex = columnInfo.startTimeIndex;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$startTime();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$startTime());
        }
        // Only a missing key creates a row. On a match, the writes below replace every column of
        // the existing row.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$startTime());
        }
        cache.put(object, rowIndex);
        String realmGet$id = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$id();
        if (realmGet$id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.idIndex, rowIndex, realmGet$id, false);
        } else {
            // An explicit null is needed because a reused row may still hold an old value.
            // Skipping it as insert does would leave, for example, an earlier id in place when the
            // new object has none.
            Table.nativeSetNull(tableNativePtr, columnInfo.idIndex, rowIndex, false);
        }
        Long realmGet$endTime = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$endTime();
        if (realmGet$endTime != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.endTimeIndex, rowIndex, realmGet$endTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.endTimeIndex, rowIndex, false);
        }
        String realmGet$vehicleId = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$vehicleId();
        if (realmGet$vehicleId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.vehicleIdIndex, rowIndex, realmGet$vehicleId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.vehicleIdIndex, rowIndex, false);
        }
        String realmGet$vehicleInternalId = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$vehicleInternalId();
        if (realmGet$vehicleInternalId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.vehicleInternalIdIndex, rowIndex, realmGet$vehicleInternalId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.vehicleInternalIdIndex, rowIndex, false);
        }
        String realmGet$locationFrom = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$locationFrom();
        if (realmGet$locationFrom != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locationFromIndex, rowIndex, realmGet$locationFrom, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.locationFromIndex, rowIndex, false);
        }
        String realmGet$locationTo = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$locationTo();
        if (realmGet$locationTo != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.locationToIndex, rowIndex, realmGet$locationTo, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.locationToIndex, rowIndex, false);
        }
        // Primitive fields are overwritten unconditionally, so a reused row always ends up with
        // this object's values for them.
        Table.nativeSetFloat(tableNativePtr, columnInfo.distanceIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$distance(), false);
        String realmGet$coordinatesStart = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$coordinatesStart();
        if (realmGet$coordinatesStart != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.coordinatesStartIndex, rowIndex, realmGet$coordinatesStart, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.coordinatesStartIndex, rowIndex, false);
        }
        String realmGet$coordinatesEnd = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$coordinatesEnd();
        if (realmGet$coordinatesEnd != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.coordinatesEndIndex, rowIndex, realmGet$coordinatesEnd, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.coordinatesEndIndex, rowIndex, false);
        }
        String realmGet$driverId = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$driverId();
        if (realmGet$driverId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.driverIdIndex, rowIndex, realmGet$driverId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.driverIdIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.needSyncIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$needSync(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.odometerStartIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$odometerStart(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.engineHoursStartIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$engineHoursStart(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.odometerEndIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$odometerEnd(), false);
        Table.nativeSetFloat(tableNativePtr, columnInfo.engineHoursEndIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$engineHoursEnd(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.eventTypeIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$eventType(), false);
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate, with the table, native pointer and column map looked up once.
     * Each object is either skipped through cache, mapped to its existing managed row, or written
     * over the row found by key or a newly created one.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.ut.eld.api.model.DrivingEvent.class);
        long tableNativePtr = table.getNativePtr();
        DrivingEventColumnInfo columnInfo = (DrivingEventColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.DrivingEvent.class);
        long pkColumnIndex = columnInfo.startTimeIndex;
        com.ut.eld.api.model.DrivingEvent object = null;
        while (objects.hasNext()) {
            object = (com.ut.eld.api.model.DrivingEvent) objects.next();
            // A source already in cache keeps its first row, and a repeat in the iterator is not
            // written again.
            if(cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            long rowIndex = Table.NO_MATCH;
            Object primaryKeyValue = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$startTime();
            if (primaryKeyValue == null) {
                rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
            } else {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$startTime());
            }
            // A missing key creates the row, and a found key falls through to be overwritten.
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$startTime());
            }
            cache.put(object, rowIndex);
            String realmGet$id = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$id();
            if (realmGet$id != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.idIndex, rowIndex, realmGet$id, false);
            } else {
                // Cleared explicitly for the same reason as the single-object insertOrUpdate: the
                // row may be reused.
                Table.nativeSetNull(tableNativePtr, columnInfo.idIndex, rowIndex, false);
            }
            Long realmGet$endTime = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$endTime();
            if (realmGet$endTime != null) {
                Table.nativeSetLong(tableNativePtr, columnInfo.endTimeIndex, rowIndex, realmGet$endTime, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.endTimeIndex, rowIndex, false);
            }
            String realmGet$vehicleId = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$vehicleId();
            if (realmGet$vehicleId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.vehicleIdIndex, rowIndex, realmGet$vehicleId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.vehicleIdIndex, rowIndex, false);
            }
            String realmGet$vehicleInternalId = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$vehicleInternalId();
            if (realmGet$vehicleInternalId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.vehicleInternalIdIndex, rowIndex, realmGet$vehicleInternalId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.vehicleInternalIdIndex, rowIndex, false);
            }
            String realmGet$locationFrom = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$locationFrom();
            if (realmGet$locationFrom != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.locationFromIndex, rowIndex, realmGet$locationFrom, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.locationFromIndex, rowIndex, false);
            }
            String realmGet$locationTo = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$locationTo();
            if (realmGet$locationTo != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.locationToIndex, rowIndex, realmGet$locationTo, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.locationToIndex, rowIndex, false);
            }
            Table.nativeSetFloat(tableNativePtr, columnInfo.distanceIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$distance(), false);
            String realmGet$coordinatesStart = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$coordinatesStart();
            if (realmGet$coordinatesStart != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.coordinatesStartIndex, rowIndex, realmGet$coordinatesStart, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.coordinatesStartIndex, rowIndex, false);
            }
            String realmGet$coordinatesEnd = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$coordinatesEnd();
            if (realmGet$coordinatesEnd != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.coordinatesEndIndex, rowIndex, realmGet$coordinatesEnd, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.coordinatesEndIndex, rowIndex, false);
            }
            String realmGet$driverId = ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$driverId();
            if (realmGet$driverId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.driverIdIndex, rowIndex, realmGet$driverId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.driverIdIndex, rowIndex, false);
            }
            Table.nativeSetBoolean(tableNativePtr, columnInfo.needSyncIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$needSync(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.odometerStartIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$odometerStart(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.engineHoursStartIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$engineHoursStart(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.odometerEndIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$odometerEnd(), false);
            Table.nativeSetFloat(tableNativePtr, columnInfo.engineHoursEndIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$engineHoursEnd(), false);
            Table.nativeSetLong(tableNativePtr, columnInfo.eventTypeIndex, rowIndex, ((com_ut_eld_api_model_DrivingEventRealmProxyInterface) object).realmGet$eventType(), false);
        }
    }

    /**
     * Produces an unmanaged DrivingEvent holding the row's current values, which stay independent
     * of the row afterwards. cache maps each managed source to its copy and the shallowest depth
     * at which it was copied, so one source yields one copy per call tree.
     */
    public static com.ut.eld.api.model.DrivingEvent createDetachedCopy(com.ut.eld.api.model.DrivingEvent realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // A depth beyond maxDepth, or a null source, yields null. With maxDepth 0, a call at depth
        // 0 still copies while depth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.ut.eld.api.model.DrivingEvent unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new com.ut.eld.api.model.DrivingEvent();
            // The new copy is cached before its fields are filled, recording the depth at which it
            // was first met.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // When met again at the same or a deeper level, for example cached at depth 2 and
                // now reached at depth 3, the existing copy is returned as it is.
                return (com.ut.eld.api.model.DrivingEvent)cachedObject.object;
            }
            unmanagedObject = (com.ut.eld.api.model.DrivingEvent)cachedObject.object;
            // When met at a shallower level, for example cached at depth 3 and now at depth 1, the
            // same instance is refilled and minDepth is lowered to 1, so later visits at depth 2
            // or 3 reuse it.
            cachedObject.minDepth = currentDepth;
        }
        com_ut_eld_api_model_DrivingEventRealmProxyInterface unmanagedCopy = (com_ut_eld_api_model_DrivingEventRealmProxyInterface) unmanagedObject;
        com_ut_eld_api_model_DrivingEventRealmProxyInterface realmSource = (com_ut_eld_api_model_DrivingEventRealmProxyInterface) realmObject;
        // Each value is read from the managed row through the proxy getters and written into the
        // plain object. The target is a plain DrivingEvent, so startTime is set too, which the
        // proxy's own setter would refuse.
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$startTime(realmSource.realmGet$startTime());
        unmanagedCopy.realmSet$endTime(realmSource.realmGet$endTime());
        unmanagedCopy.realmSet$vehicleId(realmSource.realmGet$vehicleId());
        unmanagedCopy.realmSet$vehicleInternalId(realmSource.realmGet$vehicleInternalId());
        unmanagedCopy.realmSet$locationFrom(realmSource.realmGet$locationFrom());
        unmanagedCopy.realmSet$locationTo(realmSource.realmGet$locationTo());
        unmanagedCopy.realmSet$distance(realmSource.realmGet$distance());
        unmanagedCopy.realmSet$coordinatesStart(realmSource.realmGet$coordinatesStart());
        unmanagedCopy.realmSet$coordinatesEnd(realmSource.realmGet$coordinatesEnd());
        unmanagedCopy.realmSet$driverId(realmSource.realmGet$driverId());
        unmanagedCopy.realmSet$needSync(realmSource.realmGet$needSync());
        unmanagedCopy.realmSet$odometerStart(realmSource.realmGet$odometerStart());
        unmanagedCopy.realmSet$engineHoursStart(realmSource.realmGet$engineHoursStart());
        unmanagedCopy.realmSet$odometerEnd(realmSource.realmGet$odometerEnd());
        unmanagedCopy.realmSet$engineHoursEnd(realmSource.realmGet$engineHoursEnd());
        unmanagedCopy.realmSet$eventType(realmSource.realmGet$eventType());

        return unmanagedObject;
    }

    /**
     * Overwrites every column of realmObject's row with newObject's values in a single builder
     * step and returns realmObject itself. All 17 fields are sent, including startTime and values
     * equal to the current ones. The flags from copyOrUpdate reach the builder unchanged.
     */
    static com.ut.eld.api.model.DrivingEvent update(Realm realm, DrivingEventColumnInfo columnInfo, com.ut.eld.api.model.DrivingEvent realmObject, com.ut.eld.api.model.DrivingEvent newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_ut_eld_api_model_DrivingEventRealmProxyInterface realmObjectTarget = (com_ut_eld_api_model_DrivingEventRealmProxyInterface) realmObject;
        com_ut_eld_api_model_DrivingEventRealmProxyInterface realmObjectSource = (com_ut_eld_api_model_DrivingEventRealmProxyInterface) newObject;
        Table table = realm.getTable(com.ut.eld.api.model.DrivingEvent.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.addString(columnInfo.idIndex, realmObjectSource.realmGet$id());
        builder.addInteger(columnInfo.startTimeIndex, realmObjectSource.realmGet$startTime());
        builder.addInteger(columnInfo.endTimeIndex, realmObjectSource.realmGet$endTime());
        builder.addString(columnInfo.vehicleIdIndex, realmObjectSource.realmGet$vehicleId());
        builder.addString(columnInfo.vehicleInternalIdIndex, realmObjectSource.realmGet$vehicleInternalId());
        builder.addString(columnInfo.locationFromIndex, realmObjectSource.realmGet$locationFrom());
        builder.addString(columnInfo.locationToIndex, realmObjectSource.realmGet$locationTo());
        builder.addFloat(columnInfo.distanceIndex, realmObjectSource.realmGet$distance());
        builder.addString(columnInfo.coordinatesStartIndex, realmObjectSource.realmGet$coordinatesStart());
        builder.addString(columnInfo.coordinatesEndIndex, realmObjectSource.realmGet$coordinatesEnd());
        builder.addString(columnInfo.driverIdIndex, realmObjectSource.realmGet$driverId());
        builder.addBoolean(columnInfo.needSyncIndex, realmObjectSource.realmGet$needSync());
        builder.addFloat(columnInfo.odometerStartIndex, realmObjectSource.realmGet$odometerStart());
        builder.addFloat(columnInfo.engineHoursStartIndex, realmObjectSource.realmGet$engineHoursStart());
        builder.addFloat(columnInfo.odometerEndIndex, realmObjectSource.realmGet$odometerEnd());
        builder.addFloat(columnInfo.engineHoursEndIndex, realmObjectSource.realmGet$engineHoursEnd());
        builder.addInteger(columnInfo.eventTypeIndex, realmObjectSource.realmGet$eventType());
        // Applies the collected values to the existing row, unlike createNewObject in copy, which
        // adds a new row.
        builder.updateExistingObject();
        // Returns the proxy that was passed in, which now reads the new values from its row.
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Returns the internal model name, which must match the name used for the schema and column
     * map lookups above.
     */
    public static String getSimpleClassName() {
        return "DrivingEvent";
    }

    /**
     * Holds the same internal name as a compile-time constant, usable where a constant expression
     * is needed.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "DrivingEvent";
    }
}
