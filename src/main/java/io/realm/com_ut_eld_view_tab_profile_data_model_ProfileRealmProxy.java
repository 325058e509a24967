/*
 * Stores Profile objects in a Realm table. A proxy subclass sends every property read and write to
 * one row of the Profile table, using column positions that ProfileColumnInfo reads from the
 * opened schema. newProxyInstance fills the thread-local object context before it constructs a
 * proxy, so that realm$injectObjectContext can bind the realm, row, column info and default-value
 * flags. Static entry points bring data in from a JSONObject, a streaming JsonReader, an unmanaged
 * Profile (copy and copyOrUpdate) or direct native cell writes (insert and insertOrUpdate), and
 * createDetachedCopy turns rows back into unmanaged objects. The four link lists are filled
 * element by element through the matching linked classes, with a shared identity cache that maps
 * each source object to one row or copy.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.ut.eld.api.model.Trailer;
import com.ut.eld.view.tab.profile.data.model.CoDriver;
import com.ut.eld.view.tab.profile.data.model.Profile;
import com.ut.eld.view.tab.profile.data.model.ProfileVehicle;
import com.ut.eld.view.tab.profile.data.model.ShippingDocument;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;
import io.realm.internal.objectstore.OsObjectBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclass of Profile that stands for a stored row: callers keep the Profile type while each
 * realmGet$ and realmSet$ goes to the row held in proxyState. An instance is usable only after
 * proxyState is bound. hashCode and equals identify an object by realm path, table name and row
 * index rather than by its field values.
 */
@SuppressWarnings("all")
public class com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy extends Profile
    implements RealmObjectProxy, com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface {

    /**
     * Holds the column index of each persisted Profile property for one opened schema. Indices are
     * looked up by name rather than fixed, so the accessors stay correct whatever order the
     * columns have in the file. Every accessor and the insert paths read their column index from
     * here.
     */
    static final class ProfileColumnInfo extends ColumnInfo {
        /**
         * Index of the driverId column. Like the other index fields below, it is filled by the
         * schema lookup in the first constructor and carried over field by field in
         * copy(ColumnInfo, ColumnInfo).
         */
        long driverIdIndex;
        long vinIndex;
        long fromAddressIndex;
        long toAddressIndex;
        long notesIndex;
        long companyNameIndex;
        long companyAddressIndex;
        long homeTerminalAddressIndex;
        long distanceIndex;
        long vehicleListIndex;
        long shippingDocumentListIndex;
        long trailerListIndex;
        long coDriverListIndex;
        long needSyncIndex;
        /**
         * Highest column index in the Profile schema as reported by the schema info; copy passes
         * it to OsObjectBuilder when it builds a new row.
         */
        long maxColumnIndexValue;

        ProfileColumnInfo(OsSchemaInfo schemaInfo) {
            // 14 is the number of properties registered below: eight strings, distance, four link
            // lists and needSync. It has to agree with the addColumnDetails calls and with the
            // count given to the schema builder in createExpectedObjectSchemaInfo.
            super(14);
            // "Profile" has to equal the class name used by createExpectedObjectSchemaInfo,
            // getSimpleClassName and ClassNameHelper, so that all of them refer to the same table.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Profile");
            // Each call registers one property, passing the same name for both name arguments, and
            // returns the column index that the accessors then use.
            this.driverIdIndex = addColumnDetails("driverId", "driverId", objectSchemaInfo);
            this.vinIndex = addColumnDetails("vin", "vin", objectSchemaInfo);
            this.fromAddressIndex = addColumnDetails("fromAddress", "fromAddress", objectSchemaInfo);
            this.toAddressIndex = addColumnDetails("toAddress", "toAddress", objectSchemaInfo);
            this.notesIndex = addColumnDetails("notes", "notes", objectSchemaInfo);
            this.companyNameIndex = addColumnDetails("companyName", "companyName", objectSchemaInfo);
            this.companyAddressIndex = addColumnDetails("companyAddress", "companyAddress", objectSchemaInfo);
            this.homeTerminalAddressIndex = addColumnDetails("homeTerminalAddress", "homeTerminalAddress", objectSchemaInfo);
            this.distanceIndex = addColumnDetails("distance", "distance", objectSchemaInfo);
            this.vehicleListIndex = addColumnDetails("vehicleList", "vehicleList", objectSchemaInfo);
            this.shippingDocumentListIndex = addColumnDetails("shippingDocumentList", "shippingDocumentList", objectSchemaInfo);
            this.trailerListIndex = addColumnDetails("trailerList", "trailerList", objectSchemaInfo);
            this.coDriverListIndex = addColumnDetails("coDriverList", "coDriverList", objectSchemaInfo);
            this.needSyncIndex = addColumnDetails("needSync", "needSync", objectSchemaInfo);
            // Read only after every column is registered, so it reflects the full schema of the
            // class.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copy constructor behind copy(boolean). The base constructor receives the mutable flag,
         * then copy(src, this) carries over every index so the new instance points at the same
         * columns as src.
         */
        ProfileColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Returns a new ProfileColumnInfo with the same indices; the mutable flag goes
            // straight to the base class.
            return new ProfileColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ProfileColumnInfo src = (ProfileColumnInfo) rawSrc;
            final ProfileColumnInfo dst = (ProfileColumnInfo) rawDst;
            dst.driverIdIndex = src.driverIdIndex;
            dst.vinIndex = src.vinIndex;
            dst.fromAddressIndex = src.fromAddressIndex;
            dst.toAddressIndex = src.toAddressIndex;
            dst.notesIndex = src.notesIndex;
            dst.companyNameIndex = src.companyNameIndex;
            dst.companyAddressIndex = src.companyAddressIndex;
            dst.homeTerminalAddressIndex = src.homeTerminalAddressIndex;
            dst.distanceIndex = src.distanceIndex;
            dst.vehicleListIndex = src.vehicleListIndex;
            dst.shippingDocumentListIndex = src.shippingDocumentListIndex;
            dst.trailerListIndex = src.trailerListIndex;
            dst.coDriverListIndex = src.coDriverListIndex;
            dst.needSyncIndex = src.needSyncIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo returns this same instance each
     * time.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column indices for the schema this proxy is bound to. realm$injectObjectContext sets it from
     * the object context.
     */
    private ProfileColumnInfo columnInfo;
    /**
     * Links this object to its realm and row. It is null until realm$injectObjectContext runs, and
     * every accessor dereferences it without a check.
     */
    private ProxyState<Profile> proxyState;
    /**
     * Cached wrapper for the vehicleList links. realmGet$vehicleList creates it on the first call
     * and returns it on later calls; the three fields below do the same for the other lists.
     */
    private RealmList<ProfileVehicle> vehicleListRealmList;
    private RealmList<ShippingDocument> shippingDocumentListRealmList;
    private RealmList<Trailer> trailerListRealmList;
    private RealmList<CoDriver> coDriverListRealmList;

    /**
     * Marks construction as finished, so setters stop taking their under-construction path.
     * proxyState is read here without a null check, so realm$injectObjectContext must already have
     * set it from a prepared context, as newProxyInstance provides; otherwise this line throws
     * NullPointerException.
     */
    com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        if (this.proxyState != null) {
            return;
        }
        // The context is thread-local, so it has to be filled on the calling thread just before
        // construction. newProxyInstance does this with set, then clears it afterwards.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (ProfileColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Profile>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // acceptDefaultValue and excludeFields matter only to setters called while construction is
        // unfinished; realmSet$driverId and realmSet$vehicleList show both effects.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public String realmGet$driverId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.driverIdIndex);
    }

    /**
     * Writes driverId. While the object is still under construction, the write is a default value.
     * It is dropped when acceptDefaultValue is false: newProxyInstance passes false, so a proxy
     * over an existing row keeps the stored value. Otherwise the write goes through the table,
     * with the final true marking it as a default. After construction, the realm is checked and
     * the row cell is set or cleared.
     */
    public void realmSet$driverId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.driverIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.driverIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        // The schema marks the string columns as not required, so null clears the cell rather than
        // being rejected.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.driverIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.driverIdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$vin() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.vinIndex);
    }

    /**
     * Follows realmSet$driverId's two-phase write on the vin column: construction-time writes are
     * defaults or dropped, and later writes are checked and go to the row.
     */
    public void realmSet$vin(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                // The table-level setter addresses the cell by column and by row.getIndex(),
                // because during construction the write goes through the table rather than the
                // Row.
                row.getTable().setNull(columnInfo.vinIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.vinIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.vinIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.vinIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$fromAddress() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.fromAddressIndex);
    }

    /**
     * Writes fromAddress with the same rules as realmSet$driverId. When the proxy was built by
     * newProxyInstance, a call made during construction leaves the stored address in place.
     */
    public void realmSet$fromAddress(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.fromAddressIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.fromAddressIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.fromAddressIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.fromAddressIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$toAddress() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.toAddressIndex);
    }

    /**
     * Writes toAddress. Null is allowed on both paths because the column is nullable.
     */
    public void realmSet$toAddress(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.toAddressIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.toAddressIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.toAddressIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.toAddressIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$notes() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.notesIndex);
    }

    /**
     * Writes notes with the same default-value handling as the other string setters.
     */
    public void realmSet$notes(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.notesIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.notesIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.notesIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.notesIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$companyName() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.companyNameIndex);
    }

    /**
     * Writes companyName. A call before construction finishes, with acceptDefaultValue false,
     * returns without touching the row.
     */
    public void realmSet$companyName(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.companyNameIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.companyNameIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.companyNameIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.companyNameIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$companyAddress() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.companyAddressIndex);
    }

    /**
     * Writes companyAddress following the driverId pattern.
     */
    public void realmSet$companyAddress(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.companyAddressIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.companyAddressIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.companyAddressIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.companyAddressIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$homeTerminalAddress() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.homeTerminalAddressIndex);
    }

    /**
     * Writes homeTerminalAddress with the same construction-time and checked paths as the other
     * string setters.
     */
    public void realmSet$homeTerminalAddress(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.homeTerminalAddressIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.homeTerminalAddressIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.homeTerminalAddressIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.homeTerminalAddressIndex, value);
        }
    }

    /**
     * distance is a required integer column, so the read returns a plain long with no null case.
     */
    public long realmGet$distance() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.distanceIndex);
    }

    /**
     * There is no null branch here: the value is a primitive long and the column is required. The
     * under-construction path still drops the write unless default values are accepted.
     */
    public void realmSet$distance(long value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.distanceIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.distanceIndex, value);
    }

    /**
     * Returns the managed list of linked ProfileVehicle rows. The RealmList wraps the row's OsList
     * and is cached in vehicleListRealmList, so repeated calls return the same instance and
     * changes made through it land in the row. The realm is checked even when the cache is hit.
     */
    public RealmList<ProfileVehicle> realmGet$vehicleList() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (vehicleListRealmList != null) {
            return vehicleListRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.vehicleListIndex);
            vehicleListRealmList = new RealmList<ProfileVehicle>(ProfileVehicle.class, osList, proxyState.getRealm$realm());
            return vehicleListRealmList;
        }
    }

    /**
     * Replaces the linked vehicles. During construction it does nothing when defaults are refused
     * or when vehicleList is excluded; createOrUpdateUsingJsonObject excludes each list its JSON
     * supplies so it can fill that list itself. Unlike the scalar setters, the construction path
     * does not return after preparing the value. It falls through to the same row write as a
     * normal call.
     */
    public void realmSet$vehicleList(RealmList<ProfileVehicle> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("vehicleList")) {
                return;
            }
            // An unmanaged list is rebuilt so that each element is managed. Null and
            // already-managed items are kept as they are; others are copied with copyToRealm. For
            // example, [managed A, unmanaged B] becomes [A, managed copy of B]. The caller's list
            // object itself is not modified.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<ProfileVehicle> original = value;
                value = new RealmList<ProfileVehicle>();
                for (ProfileVehicle item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // The stored list is written in one of two ways. If the new list has exactly as many items
        // as the stored one, each slot is overwritten in place with setRow; otherwise the stored
        // list is emptied and refilled. For example, 3 stored links and a new list of 3 give three
        // setRow calls; a new list of 2 gives removeAll and then two addRow calls.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.vehicleListIndex);
        if (value != null && value.size() == osList.size()) {
            // For lists of equal lengths, set each element directly
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                ProfileVehicle linkedObject = value.get(i);
                // checkValidObject rejects an element that is not a valid managed object of this
                // realm, which is what the RealmObjectProxy cast on the next line depends on.
                proxyState.checkValidObject(linkedObject);
                // The link at position i stores the target object's row index.
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // A null value also lands here: the list is cleared and the method returns, so setting
            // null leaves an empty list rather than a null one.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                ProfileVehicle linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Cached wrapper over the shippingDocumentList links, built like realmGet$vehicleList. Once
     * created, the one RealmList is kept for the life of this proxy.
     */
    public RealmList<ShippingDocument> realmGet$shippingDocumentList() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (shippingDocumentListRealmList != null) {
            return shippingDocumentListRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.shippingDocumentListIndex);
            shippingDocumentListRealmList = new RealmList<ShippingDocument>(ShippingDocument.class, osList, proxyState.getRealm$realm());
            return shippingDocumentListRealmList;
        }
    }

    /**
     * Same rules as realmSet$vehicleList, for ShippingDocument links. The excluded name checked
     * here has to match the string that createOrUpdateUsingJsonObject adds, or a JSON-supplied
     * list would also receive default values.
     */
    public void realmSet$shippingDocumentList(RealmList<ShippingDocument> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("shippingDocumentList")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<ShippingDocument> original = value;
                value = new RealmList<ShippingDocument>();
                for (ShippingDocument item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.shippingDocumentListIndex);
        // Equal sizes overwrite slots in place; any other size, or a null value, clears the list
        // first.
        if (value != null && value.size() == osList.size()) {
            // For lists of equal lengths, set each element directly
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                ShippingDocument linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                ShippingDocument linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Cached wrapper over the trailerList links; the link target is the Trailer class.
     */
    public RealmList<Trailer> realmGet$trailerList() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (trailerListRealmList != null) {
            return trailerListRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.trailerListIndex);
            trailerListRealmList = new RealmList<Trailer>(Trailer.class, osList, proxyState.getRealm$realm());
            return trailerListRealmList;
        }
    }

    /**
     * Replaces the trailer links using the vehicleList rules: exclusion check, managed copies of
     * unmanaged items, then an in-place or clear-and-refill write.
     */
    public void realmSet$trailerList(RealmList<Trailer> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("trailerList")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<Trailer> original = value;
                value = new RealmList<Trailer>();
                for (Trailer item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.trailerListIndex);
        // Same in-place write when the sizes match, otherwise removeAll followed by addRow for
        // each item.
        if (value != null && value.size() == osList.size()) {
            // For lists of equal lengths, set each element directly
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                Trailer linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                Trailer linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Cached wrapper over the coDriverList links.
     */
    public RealmList<CoDriver> realmGet$coDriverList() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (coDriverListRealmList != null) {
            return coDriverListRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.coDriverListIndex);
            coDriverListRealmList = new RealmList<CoDriver>(CoDriver.class, osList, proxyState.getRealm$realm());
            return coDriverListRealmList;
        }
    }

    /**
     * Replaces the co-driver links. In this setter the construction path also ends in the checked
     * row write below, not in a table-level default write.
     */
    public void realmSet$coDriverList(RealmList<CoDriver> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("coDriverList")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<CoDriver> original = value;
                value = new RealmList<CoDriver>();
                for (CoDriver item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.coDriverListIndex);
        // Same two-way write as the other list setters; null ends with an empty list.
        if (value != null && value.size() == osList.size()) {
            // For lists of equal lengths, set each element directly
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                CoDriver linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                CoDriver linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * needSync is a required boolean column, so the read has no null case.
     */
    public boolean realmGet$needSync() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.needSyncIndex);
    }

    /**
     * Same construction rules as the other scalar setters. There is no null branch because the
     * value is primitive.
     */
    public void realmSet$needSync(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.needSyncIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.needSyncIndex, value);
    }

    /**
     * Describes the Profile table the proxy expects: 14 persisted properties and 0 computed ones.
     * The three flags of addPersistedProperty are primary key, indexed and required. The eight
     * strings are nullable, while distance and needSync are required. No property is a primary
     * key, which is why nothing in this class looks up an existing Profile row by key.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Profile", 14, 0);
        builder.addPersistedProperty("driverId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("vin", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("fromAddress", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("toAddress", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("notes", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("companyName", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("companyAddress", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("homeTerminalAddress", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("distance", RealmFieldType.INTEGER, false, false, true);
        // Each link list names its target class by schema name, and each of those classes needs
        // its own table in the same schema.
        builder.addPersistedLinkProperty("vehicleList", RealmFieldType.LIST, "ProfileVehicle");
        builder.addPersistedLinkProperty("shippingDocumentList", RealmFieldType.LIST, "ShippingDocument");
        builder.addPersistedLinkProperty("trailerList", RealmFieldType.LIST, "Trailer");
        builder.addPersistedLinkProperty("coDriverList", RealmFieldType.LIST, "CoDriver");
        builder.addPersistedProperty("needSync", RealmFieldType.BOOLEAN, false, false, true);
        return builder.build();
    }

    /**
     * Returns the shared static description built at class load.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds the index map for one opened schema. Unlike the static expected description, it
     * reflects the actual column positions in that schema.
     */
    public static ProfileColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ProfileColumnInfo(schemaInfo);
    }

    /**
     * Creates a new managed Profile and fills it from the JSON keys that are present; absent keys
     * keep the values set during creation. String keys accept JSON null, while distance and
     * needSync throw IllegalArgumentException on null. update is only forwarded to the linked
     * classes, since a new Profile row is created on each call. For example,
     * {"vin":null,"distance":5} gives vin null and distance 5.
     */
    public static Profile createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // The capacity of 4 covers the four list properties that can be excluded.
        final List<String> excludeFields = new ArrayList<String>(4);
        if (json.has("vehicleList")) {
            excludeFields.add("vehicleList");
        }
        if (json.has("shippingDocumentList")) {
            excludeFields.add("shippingDocumentList");
        }
        if (json.has("trailerList")) {
            excludeFields.add("trailerList");
        }
        if (json.has("coDriverList")) {
            excludeFields.add("coDriverList");
        }
        // true lets default values be written during creation. The excluded lists skip them, so
        // the JSON arrays below are the only source of those lists' contents.
        Profile obj = realm.createObjectInternal(Profile.class, true, excludeFields);

        final com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface objProxy = (com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) obj;
        if (json.has("driverId")) {
            if (json.isNull("driverId")) {
                objProxy.realmSet$driverId(null);
            } else {
                // Android's JSONObject.getString coerces values that are not strings, so a number
                // such as 12 is stored as the string "12".
                objProxy.realmSet$driverId((String) json.getString("driverId"));
            }
        }
        if (json.has("vin")) {
            if (json.isNull("vin")) {
                objProxy.realmSet$vin(null);
            } else {
                objProxy.realmSet$vin((String) json.getString("vin"));
            }
        }
        if (json.has("fromAddress")) {
            if (json.isNull("fromAddress")) {
                objProxy.realmSet$fromAddress(null);
            } else {
                objProxy.realmSet$fromAddress((String) json.getString("fromAddress"));
            }
        }
        if (json.has("toAddress")) {
            if (json.isNull("toAddress")) {
                objProxy.realmSet$toAddress(null);
            } else {
                objProxy.realmSet$toAddress((String) json.getString("toAddress"));
            }
        }
        if (json.has("notes")) {
            if (json.isNull("notes")) {
                objProxy.realmSet$notes(null);
            } else {
                objProxy.realmSet$notes((String) json.getString("notes"));
            }
        }
        if (json.has("companyName")) {
            if (json.isNull("companyName")) {
                objProxy.realmSet$companyName(null);
            } else {
                objProxy.realmSet$companyName((String) json.getString("companyName"));
            }
        }
        if (json.has("companyAddress")) {
            if (json.isNull("companyAddress")) {
                objProxy.realmSet$companyAddress(null);
            } else {
                objProxy.realmSet$companyAddress((String) json.getString("companyAddress"));
            }
        }
        if (json.has("homeTerminalAddress")) {
            if (json.isNull("homeTerminalAddress")) {
                objProxy.realmSet$homeTerminalAddress(null);
            } else {
                objProxy.realmSet$homeTerminalAddress((String) json.getString("homeTerminalAddress"));
            }
        }
        if (json.has("distance")) {
            if (json.isNull("distance")) {
                // distance is required, so a null aborts with IllegalArgumentException after the
                // Profile row has already been created above.
                throw new IllegalArgumentException("Trying to set non-nullable field 'distance' to null.");
            } else {
                // getLong throws JSONException when the value cannot be read as a number.
                objProxy.realmSet$distance((long) json.getLong("distance"));
            }
        }
        if (json.has("vehicleList")) {
            if (json.isNull("vehicleList")) {
                objProxy.realmSet$vehicleList(null);
            } else {
                // The list is cleared first. Each element is then created by the child class from
                // its JSON object and appended, and the getter returns the same cached RealmList
                // on each call.
                objProxy.realmGet$vehicleList().clear();
                JSONArray array = json.getJSONArray("vehicleList");
                for (int i = 0; i < array.length(); i++) {
                    // array.getJSONObject(i) throws JSONException if an element is not an object,
                    // which stops the import partway through the list.
                    ProfileVehicle item = com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$vehicleList().add(item);
                }
            }
        }
        if (json.has("shippingDocumentList")) {
            if (json.isNull("shippingDocumentList")) {
                objProxy.realmSet$shippingDocumentList(null);
            } else {
                // Same clear-and-append import as vehicleList, here for shipping documents.
                objProxy.realmGet$shippingDocumentList().clear();
                JSONArray array = json.getJSONArray("shippingDocumentList");
                for (int i = 0; i < array.length(); i++) {
                    ShippingDocument item = com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$shippingDocumentList().add(item);
                }
            }
        }
        if (json.has("trailerList")) {
            if (json.isNull("trailerList")) {
                objProxy.realmSet$trailerList(null);
            } else {
                // Trailers are created by the Trailer proxy's JSON importer, with the same update
                // flag.
                objProxy.realmGet$trailerList().clear();
                JSONArray array = json.getJSONArray("trailerList");
                for (int i = 0; i < array.length(); i++) {
                    Trailer item = com_ut_eld_api_model_TrailerRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$trailerList().add(item);
                }
            }
        }
        if (json.has("coDriverList")) {
            if (json.isNull("coDriverList")) {
                objProxy.realmSet$coDriverList(null);
            } else {
                // Co-drivers are imported one by one in array order, so the stored order follows
                // the JSON array.
                objProxy.realmGet$coDriverList().clear();
                JSONArray array = json.getJSONArray("coDriverList");
                for (int i = 0; i < array.length(); i++) {
                    CoDriver item = com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$coDriverList().add(item);
                }
            }
        }
        if (json.has("needSync")) {
            if (json.isNull("needSync")) {
                // needSync follows the same required-column rule as distance.
                throw new IllegalArgumentException("Trying to set non-nullable field 'needSync' to null.");
            } else {
                objProxy.realmSet$needSync((boolean) json.getBoolean("needSync"));
            }
        }
        return obj;
    }

    @TargetApi(11)
    public static Profile createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        final Profile obj = new Profile();
        final com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface objProxy = (com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("driverId")) {
                // peek tells a JSON null apart from a string. A null token is consumed with
                // skipValue so that the reader moves past it before the field is cleared.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$driverId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$driverId(null);
                }
            } else if (name.equals("vin")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$vin((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$vin(null);
                }
            } else if (name.equals("fromAddress")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$fromAddress((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$fromAddress(null);
                }
            } else if (name.equals("toAddress")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$toAddress((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$toAddress(null);
                }
            } else if (name.equals("notes")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$notes((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$notes(null);
                }
            } else if (name.equals("companyName")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$companyName((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$companyName(null);
                }
            } else if (name.equals("companyAddress")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$companyAddress((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$companyAddress(null);
                }
            } else if (name.equals("homeTerminalAddress")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$homeTerminalAddress((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$homeTerminalAddress(null);
                }
            } else if (name.equals("distance")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is read off the stream, then rejected because distance is
                    // required.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'distance' to null.");
                } else {
                    // Android's nextLong also accepts a numeric string, and throws if the value
                    // cannot be represented exactly as a long.
                    objProxy.realmSet$distance((long) reader.nextLong());
                }
            } else if (name.equals("vehicleList")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$vehicleList(null);
                } else {
                    // A new empty RealmList is set first so that the getter below returns a list
                    // to append to. Each array element is then parsed from the same reader by the
                    // child class's createUsingJsonStream.
                    objProxy.realmSet$vehicleList(new RealmList<ProfileVehicle>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ProfileVehicle item = com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$vehicleList().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("shippingDocumentList")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$shippingDocumentList(null);
                } else {
                    // Same pattern for shipping documents: the empty list is set, the array is
                    // opened, items are parsed in order, and endArray closes it.
                    objProxy.realmSet$shippingDocumentList(new RealmList<ShippingDocument>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ShippingDocument item = com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$shippingDocumentList().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("trailerList")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$trailerList(null);
                } else {
                    // Same array handling for trailers, using the Trailer proxy's stream parser.
                    objProxy.realmSet$trailerList(new RealmList<Trailer>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        Trailer item = com_ut_eld_api_model_TrailerRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$trailerList().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("coDriverList")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$coDriverList(null);
                } else {
                    // Same array handling for co-drivers.
                    objProxy.realmSet$coDriverList(new RealmList<CoDriver>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        CoDriver item = com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$coDriverList().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("needSync")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    // needSync is required, so a null is rejected after the token is consumed.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'needSync' to null.");
                } else {
                    objProxy.realmSet$needSync((boolean) reader.nextBoolean());
                }
            } else {
                // Unknown keys are skipped, including any nested object or array they hold.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Copies the parsed object, its lists included, into the realm. Callers receive the
        // returned managed object, not obj.
        return realm.copyToRealm(obj);
    }

    /**
     * Creates a proxy bound to an existing row. The context is filled first because the proxy
     * takes it from the thread-local during construction. acceptDefaultValue false keeps
     * construction from overwriting the row, and the empty list means no field is excluded.
     * clear() afterwards keeps a later construction on this thread from picking up this realm and
     * row.
     */
    private static com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(Profile.class), false, Collections.<String> emptyList());
        com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy obj = new com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a managed Profile for object. An object already managed on this thread in the same
     * realm file is returned unchanged, and one managed by a Realm on another thread is refused
     * with IllegalArgumentException. Objects from another realm file on the same thread, and
     * unmanaged ones, are copied unless cache already maps them. update only travels down to the
     * linked classes.
     */
    public static Profile copyOrUpdate(Realm realm, ProfileColumnInfo columnInfo, Profile object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Realm files are compared by path, so two Realm instances opened on the same file
            // count as the same realm here.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Profile) cachedRealmObject;
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Copies an unmanaged or foreign Profile into a new row. Scalar columns go through one
     * OsObjectBuilder; the row is then created, and the proxy is put in cache before any list is
     * filled. Any lookup of newObject in cache during the list copies therefore resolves to this
     * copy instead of copying it again.
     */
    public static Profile copy(Realm realm, ProfileColumnInfo columnInfo, Profile newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Profile) cachedRealmObject;
        }

        // The source is read through the accessor interface, so a managed source from another
        // realm is read from its own row and an unmanaged one from its fields.
        final com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface realmObjectSource = (com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) newObject;

        Table table = realm.getTable(Profile.class);
        // The builder receives maxColumnIndexValue and the import flags passed in by the caller.
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

        // Add all non-"object reference" fields
        builder.addString(columnInfo.driverIdIndex, realmObjectSource.realmGet$driverId());
        // Null strings are passed on as they are; the columns are nullable.
        builder.addString(columnInfo.vinIndex, realmObjectSource.realmGet$vin());
        builder.addString(columnInfo.fromAddressIndex, realmObjectSource.realmGet$fromAddress());
        builder.addString(columnInfo.toAddressIndex, realmObjectSource.realmGet$toAddress());
        builder.addString(columnInfo.notesIndex, realmObjectSource.realmGet$notes());
        builder.addString(columnInfo.companyNameIndex, realmObjectSource.realmGet$companyName());
        builder.addString(columnInfo.companyAddressIndex, realmObjectSource.realmGet$companyAddress());
        builder.addString(columnInfo.homeTerminalAddressIndex, realmObjectSource.realmGet$homeTerminalAddress());
        builder.addInteger(columnInfo.distanceIndex, realmObjectSource.realmGet$distance());
        builder.addBoolean(columnInfo.needSyncIndex, realmObjectSource.realmGet$needSync());

        // Create the underlying object and cache it before setting any object/objectlist references
        Row row = builder.createNewObject();
        com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy realmObjectCopy = newProxyInstance(realm, row);
        cache.put(newObject, realmObjectCopy);

        // Finally add all fields that reference other Realm Objects, either directly or through a list
        RealmList<ProfileVehicle> vehicleListList = realmObjectSource.realmGet$vehicleList();
        // A null source list leaves the new row's list empty; otherwise the list is cleared and
        // refilled in source order. Each item reuses a copy already in cache or is copied by the
        // child's copyOrUpdate, which gets its own column info from the schema. For example, a
        // source list [A, B] in which A was copied earlier in this call gives [cached A, new copy
        // of B].
        if (vehicleListList != null) {
            RealmList<ProfileVehicle> vehicleListRealmList = realmObjectCopy.realmGet$vehicleList();
            vehicleListRealmList.clear();
            for (int i = 0; i < vehicleListList.size(); i++) {
                ProfileVehicle vehicleListItem = vehicleListList.get(i);
                ProfileVehicle cachevehicleList = (ProfileVehicle) cache.get(vehicleListItem);
                if (cachevehicleList != null) {
                    vehicleListRealmList.add(cachevehicleList);
                } else {
                    vehicleListRealmList.add(com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.copyOrUpdate(realm, (com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.ProfileVehicleColumnInfo) realm.getSchema().getColumnInfo(ProfileVehicle.class), vehicleListItem, update, cache, flags));
                }
            }
        }

        // Shipping documents are copied with the same cache-first rule as the vehicles.
        RealmList<ShippingDocument> shippingDocumentListList = realmObjectSource.realmGet$shippingDocumentList();
        if (shippingDocumentListList != null) {
            RealmList<ShippingDocument> shippingDocumentListRealmList = realmObjectCopy.realmGet$shippingDocumentList();
            shippingDocumentListRealmList.clear();
            for (int i = 0; i < shippingDocumentListList.size(); i++) {
                ShippingDocument shippingDocumentListItem = shippingDocumentListList.get(i);
                ShippingDocument cacheshippingDocumentList = (ShippingDocument) cache.get(shippingDocumentListItem);
                if (cacheshippingDocumentList != null) {
                    shippingDocumentListRealmList.add(cacheshippingDocumentList);
                } else {
                    shippingDocumentListRealmList.add(com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.copyOrUpdate(realm, (com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.ShippingDocumentColumnInfo) realm.getSchema().getColumnInfo(ShippingDocument.class), shippingDocumentListItem, update, cache, flags));
                }
            }
        }

        // Trailers are copied with the same cache-first rule; the column info cast must match the
        // Trailer proxy's own column info type.
        RealmList<Trailer> trailerListList = realmObjectSource.realmGet$trailerList();
        if (trailerListList != null) {
            RealmList<Trailer> trailerListRealmList = realmObjectCopy.realmGet$trailerList();
            trailerListRealmList.clear();
            for (int i = 0; i < trailerListList.size(); i++) {
                Trailer trailerListItem = trailerListList.get(i);
                Trailer cachetrailerList = (Trailer) cache.get(trailerListItem);
                if (cachetrailerList != null) {
                    trailerListRealmList.add(cachetrailerList);
                } else {
                    trailerListRealmList.add(com_ut_eld_api_model_TrailerRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_TrailerRealmProxy.TrailerColumnInfo) realm.getSchema().getColumnInfo(Trailer.class), trailerListItem, update, cache, flags));
                }
            }
        }

        // Co-drivers are copied the same way; links are appended in the same order as the source
        // list.
        RealmList<CoDriver> coDriverListList = realmObjectSource.realmGet$coDriverList();
        if (coDriverListList != null) {
            RealmList<CoDriver> coDriverListRealmList = realmObjectCopy.realmGet$coDriverList();
            coDriverListRealmList.clear();
            for (int i = 0; i < coDriverListList.size(); i++) {
                CoDriver coDriverListItem = coDriverListList.get(i);
                CoDriver cachecoDriverList = (CoDriver) cache.get(coDriverListItem);
                if (cachecoDriverList != null) {
                    coDriverListRealmList.add(cachecoDriverList);
                } else {
                    coDriverListRealmList.add(com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.copyOrUpdate(realm, (com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.CoDriverColumnInfo) realm.getSchema().getColumnInfo(CoDriver.class), coDriverListItem, update, cache, flags));
                }
            }
        }

        return realmObjectCopy;
    }

    /**
     * Writes object into a new row through native cell writes and returns its row index. A Profile
     * already managed by a realm with the same path is not written again; its existing index is
     * returned. The cache entry is added right after the row is made, so a linked item that leads
     * back to this object gets this row. Null strings are skipped, and list items are appended
     * after being found in cache or inserted by their own class.
     */
    public static long insert(Realm realm, Profile object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Profile.class);
        long tableNativePtr = table.getNativePtr();
        ProfileColumnInfo columnInfo = (ProfileColumnInfo) realm.getSchema().getColumnInfo(Profile.class);
        long rowIndex = OsObject.createRow(table);
        // Caching before any field is written is what lets recursive inserts through the lists
        // find this row instead of creating a second one.
        cache.put(object, rowIndex);
        String realmGet$driverId = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$driverId();
        if (realmGet$driverId != null) {
            // The final false marks this as a normal write rather than a default value.
            Table.nativeSetString(tableNativePtr, columnInfo.driverIdIndex, rowIndex, realmGet$driverId, false);
        }
        String realmGet$vin = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$vin();
        if (realmGet$vin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.vinIndex, rowIndex, realmGet$vin, false);
        }
        String realmGet$fromAddress = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$fromAddress();
        if (realmGet$fromAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fromAddressIndex, rowIndex, realmGet$fromAddress, false);
        }
        String realmGet$toAddress = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$toAddress();
        if (realmGet$toAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.toAddressIndex, rowIndex, realmGet$toAddress, false);
        }
        String realmGet$notes = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$notes();
        if (realmGet$notes != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.notesIndex, rowIndex, realmGet$notes, false);
        }
        String realmGet$companyName = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$companyName();
        if (realmGet$companyName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.companyNameIndex, rowIndex, realmGet$companyName, false);
        }
        String realmGet$companyAddress = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$companyAddress();
        if (realmGet$companyAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.companyAddressIndex, rowIndex, realmGet$companyAddress, false);
        }
        String realmGet$homeTerminalAddress = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$homeTerminalAddress();
        if (realmGet$homeTerminalAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.homeTerminalAddressIndex, rowIndex, realmGet$homeTerminalAddress, false);
        }
        // distance is primitive, so it is written unconditionally.
        Table.nativeSetLong(tableNativePtr, columnInfo.distanceIndex, rowIndex, ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$distance(), false);

        RealmList<ProfileVehicle> vehicleListList = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$vehicleList();
        if (vehicleListList != null) {
            // An OsList is opened on the new row's link column and items are appended in source
            // order. An item already in cache is linked to its recorded row instead of being
            // inserted again.
            OsList vehicleListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.vehicleListIndex);
            for (ProfileVehicle vehicleListItem : vehicleListList) {
                Long cacheItemIndexvehicleList = cache.get(vehicleListItem);
                if (cacheItemIndexvehicleList == null) {
                    cacheItemIndexvehicleList = com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.insert(realm, vehicleListItem, cache);
                }
                vehicleListOsList.addRow(cacheItemIndexvehicleList);
            }
        }

        RealmList<ShippingDocument> shippingDocumentListList = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$shippingDocumentList();
        if (shippingDocumentListList != null) {
            // Same cache-or-insert append for shipping documents.
            OsList shippingDocumentListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.shippingDocumentListIndex);
            for (ShippingDocument shippingDocumentListItem : shippingDocumentListList) {
                Long cacheItemIndexshippingDocumentList = cache.get(shippingDocumentListItem);
                if (cacheItemIndexshippingDocumentList == null) {
                    cacheItemIndexshippingDocumentList = com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.insert(realm, shippingDocumentListItem, cache);
                }
                shippingDocumentListOsList.addRow(cacheItemIndexshippingDocumentList);
            }
        }

        RealmList<Trailer> trailerListList = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$trailerList();
        if (trailerListList != null) {
            // Same cache-or-insert append for trailers.
            OsList trailerListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.trailerListIndex);
            for (Trailer trailerListItem : trailerListList) {
                Long cacheItemIndextrailerList = cache.get(trailerListItem);
                if (cacheItemIndextrailerList == null) {
                    cacheItemIndextrailerList = com_ut_eld_api_model_TrailerRealmProxy.insert(realm, trailerListItem, cache);
                }
                trailerListOsList.addRow(cacheItemIndextrailerList);
            }
        }

        RealmList<CoDriver> coDriverListList = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$coDriverList();
        if (coDriverListList != null) {
            // Same cache-or-insert append for co-drivers.
            OsList coDriverListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.coDriverListIndex);
            for (CoDriver coDriverListItem : coDriverListList) {
                Long cacheItemIndexcoDriverList = cache.get(coDriverListItem);
                if (cacheItemIndexcoDriverList == null) {
                    cacheItemIndexcoDriverList = com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.insert(realm, coDriverListItem, cache);
                }
                coDriverListOsList.addRow(cacheItemIndexcoDriverList);
            }
        }

        // Written after the lists. The columns are independent, so this order does not change the
        // stored row.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.needSyncIndex, rowIndex, ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$needSync(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insert: the table, native pointer and column info are looked up once for the
     * whole iterator. An object already in cache is skipped, so the same instance appearing twice
     * yields one row. Managed objects with the same realm path are only recorded with their
     * existing index. Each element must be a Profile, or the cast throws ClassCastException.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Profile.class);
        long tableNativePtr = table.getNativePtr();
        ProfileColumnInfo columnInfo = (ProfileColumnInfo) realm.getSchema().getColumnInfo(Profile.class);
        Profile object = null;
        while (objects.hasNext()) {
            object = (Profile) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // The managed object's own index goes into cache, so later links to it from
                    // other items point at the existing row.
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // Each remaining element gets a fresh row, filled with the same steps as the
                // single-object insert.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$driverId = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$driverId();
                if (realmGet$driverId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.driverIdIndex, rowIndex, realmGet$driverId, false);
                }
                String realmGet$vin = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$vin();
                if (realmGet$vin != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.vinIndex, rowIndex, realmGet$vin, false);
                }
                String realmGet$fromAddress = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$fromAddress();
                if (realmGet$fromAddress != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fromAddressIndex, rowIndex, realmGet$fromAddress, false);
                }
                String realmGet$toAddress = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$toAddress();
                if (realmGet$toAddress != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.toAddressIndex, rowIndex, realmGet$toAddress, false);
                }
                String realmGet$notes = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$notes();
                if (realmGet$notes != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.notesIndex, rowIndex, realmGet$notes, false);
                }
                String realmGet$companyName = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$companyName();
                if (realmGet$companyName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.companyNameIndex, rowIndex, realmGet$companyName, false);
                }
                String realmGet$companyAddress = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$companyAddress();
                if (realmGet$companyAddress != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.companyAddressIndex, rowIndex, realmGet$companyAddress, false);
                }
                String realmGet$homeTerminalAddress = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$homeTerminalAddress();
                if (realmGet$homeTerminalAddress != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.homeTerminalAddressIndex, rowIndex, realmGet$homeTerminalAddress, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.distanceIndex, rowIndex, ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$distance(), false);

                // Link lists are filled after all scalar string columns, with items resolved
                // through the shared cache.
                RealmList<ProfileVehicle> vehicleListList = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$vehicleList();
                if (vehicleListList != null) {
                    OsList vehicleListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.vehicleListIndex);
                    for (ProfileVehicle vehicleListItem : vehicleListList) {
                        Long cacheItemIndexvehicleList = cache.get(vehicleListItem);
                        if (cacheItemIndexvehicleList == null) {
                            cacheItemIndexvehicleList = com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.insert(realm, vehicleListItem, cache);
                        }
                        vehicleListOsList.addRow(cacheItemIndexvehicleList);
                    }
                }

                RealmList<ShippingDocument> shippingDocumentListList = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$shippingDocumentList();
                if (shippingDocumentListList != null) {
                    OsList shippingDocumentListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.shippingDocumentListIndex);
                    for (ShippingDocument shippingDocumentListItem : shippingDocumentListList) {
                        Long cacheItemIndexshippingDocumentList = cache.get(shippingDocumentListItem);
                        if (cacheItemIndexshippingDocumentList == null) {
                            cacheItemIndexshippingDocumentList = com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.insert(realm, shippingDocumentListItem, cache);
                        }
                        shippingDocumentListOsList.addRow(cacheItemIndexshippingDocumentList);
                    }
                }

                RealmList<Trailer> trailerListList = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$trailerList();
                if (trailerListList != null) {
                    OsList trailerListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.trailerListIndex);
                    for (Trailer trailerListItem : trailerListList) {
                        Long cacheItemIndextrailerList = cache.get(trailerListItem);
                        if (cacheItemIndextrailerList == null) {
                            cacheItemIndextrailerList = com_ut_eld_api_model_TrailerRealmProxy.insert(realm, trailerListItem, cache);
                        }
                        trailerListOsList.addRow(cacheItemIndextrailerList);
                    }
                }

                RealmList<CoDriver> coDriverListList = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$coDriverList();
                if (coDriverListList != null) {
                    OsList coDriverListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.coDriverListIndex);
                    for (CoDriver coDriverListItem : coDriverListList) {
                        Long cacheItemIndexcoDriverList = cache.get(coDriverListItem);
                        if (cacheItemIndexcoDriverList == null) {
                            cacheItemIndexcoDriverList = com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.insert(realm, coDriverListItem, cache);
                        }
                        coDriverListOsList.addRow(cacheItemIndexcoDriverList);
                    }
                }

                // needSync is the last column written for each element.
                Table.nativeSetBoolean(tableNativePtr, columnInfo.needSyncIndex, rowIndex, ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$needSync(), false);
            }
        }
    }

    /**
     * Like insert, but every column is written explicitly: null strings are set to null and each
     * list is reconciled. A new row is created on each call and there is no key to match, so this
     * adds a row rather than finding one to update; only the linked classes receive
     * insertOrUpdate.
     */
    public static long insertOrUpdate(Realm realm, Profile object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
            && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Profile.class);
        long tableNativePtr = table.getNativePtr();
        ProfileColumnInfo columnInfo = (ProfileColumnInfo) realm.getSchema().getColumnInfo(Profile.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$driverId = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$driverId();
        if (realmGet$driverId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.driverIdIndex, rowIndex, realmGet$driverId, false);
        } else {
            // An explicit null writes the cell even for a null value, where insert would skip the
            // write.
            Table.nativeSetNull(tableNativePtr, columnInfo.driverIdIndex, rowIndex, false);
        }
        String realmGet$vin = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$vin();
        if (realmGet$vin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.vinIndex, rowIndex, realmGet$vin, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.vinIndex, rowIndex, false);
        }
        String realmGet$fromAddress = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$fromAddress();
        if (realmGet$fromAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.fromAddressIndex, rowIndex, realmGet$fromAddress, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.fromAddressIndex, rowIndex, false);
        }
        String realmGet$toAddress = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$toAddress();
        if (realmGet$toAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.toAddressIndex, rowIndex, realmGet$toAddress, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.toAddressIndex, rowIndex, false);
        }
        String realmGet$notes = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$notes();
        if (realmGet$notes != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.notesIndex, rowIndex, realmGet$notes, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.notesIndex, rowIndex, false);
        }
        String realmGet$companyName = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$companyName();
        if (realmGet$companyName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.companyNameIndex, rowIndex, realmGet$companyName, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.companyNameIndex, rowIndex, false);
        }
        String realmGet$companyAddress = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$companyAddress();
        if (realmGet$companyAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.companyAddressIndex, rowIndex, realmGet$companyAddress, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.companyAddressIndex, rowIndex, false);
        }
        String realmGet$homeTerminalAddress = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$homeTerminalAddress();
        if (realmGet$homeTerminalAddress != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.homeTerminalAddressIndex, rowIndex, realmGet$homeTerminalAddress, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.homeTerminalAddressIndex, rowIndex, false);
        }
        // distance is written unconditionally, as in insert.
        Table.nativeSetLong(tableNativePtr, columnInfo.distanceIndex, rowIndex, ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$distance(), false);

        // The list on a freshly created row starts empty, so the in-place branch runs only when
        // the source list is empty too, and then does nothing. For example, a source list of 2
        // vehicles against the new list of size 0 takes the else branch: removeAll on the empty
        // list, then two addRow calls.
        OsList vehicleListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.vehicleListIndex);
        RealmList<ProfileVehicle> vehicleListList = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$vehicleList();
        if (vehicleListList != null && vehicleListList.size() == vehicleListOsList.size()) {
            // For lists of equal lengths, set each element directly
            int objectCount = vehicleListList.size();
            for (int i = 0; i < objectCount; i++) {
                ProfileVehicle vehicleListItem = vehicleListList.get(i);
                Long cacheItemIndexvehicleList = cache.get(vehicleListItem);
                if (cacheItemIndexvehicleList == null) {
                    cacheItemIndexvehicleList = com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.insertOrUpdate(realm, vehicleListItem, cache);
                }
                vehicleListOsList.setRow(i, cacheItemIndexvehicleList);
            }
        } else {
            vehicleListOsList.removeAll();
            // A null source list leaves the list empty after removeAll.
            if (vehicleListList != null) {
                for (ProfileVehicle vehicleListItem : vehicleListList) {
                    Long cacheItemIndexvehicleList = cache.get(vehicleListItem);
                    if (cacheItemIndexvehicleList == null) {
                        cacheItemIndexvehicleList = com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.insertOrUpdate(realm, vehicleListItem, cache);
                    }
                    vehicleListOsList.addRow(cacheItemIndexvehicleList);
                }
            }
        }

        // Shipping documents are reconciled the same way, with children written through
        // insertOrUpdate.
        OsList shippingDocumentListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.shippingDocumentListIndex);
        RealmList<ShippingDocument> shippingDocumentListList = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$shippingDocumentList();
        if (shippingDocumentListList != null && shippingDocumentListList.size() == shippingDocumentListOsList.size()) {
            // For lists of equal lengths, set each element directly
            int objectCount = shippingDocumentListList.size();
            for (int i = 0; i < objectCount; i++) {
                ShippingDocument shippingDocumentListItem = shippingDocumentListList.get(i);
                Long cacheItemIndexshippingDocumentList = cache.get(shippingDocumentListItem);
                if (cacheItemIndexshippingDocumentList == null) {
                    cacheItemIndexshippingDocumentList = com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.insertOrUpdate(realm, shippingDocumentListItem, cache);
                }
                shippingDocumentListOsList.setRow(i, cacheItemIndexshippingDocumentList);
            }
        } else {
            shippingDocumentListOsList.removeAll();
            if (shippingDocumentListList != null) {
                for (ShippingDocument shippingDocumentListItem : shippingDocumentListList) {
                    Long cacheItemIndexshippingDocumentList = cache.get(shippingDocumentListItem);
                    if (cacheItemIndexshippingDocumentList == null) {
                        cacheItemIndexshippingDocumentList = com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.insertOrUpdate(realm, shippingDocumentListItem, cache);
                    }
                    shippingDocumentListOsList.addRow(cacheItemIndexshippingDocumentList);
                }
            }
        }

        // Trailers are reconciled the same way.
        OsList trailerListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.trailerListIndex);
        RealmList<Trailer> trailerListList = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$trailerList();
        if (trailerListList != null && trailerListList.size() == trailerListOsList.size()) {
            // For lists of equal lengths, set each element directly
            int objectCount = trailerListList.size();
            for (int i = 0; i < objectCount; i++) {
                Trailer trailerListItem = trailerListList.get(i);
                Long cacheItemIndextrailerList = cache.get(trailerListItem);
                if (cacheItemIndextrailerList == null) {
                    cacheItemIndextrailerList = com_ut_eld_api_model_TrailerRealmProxy.insertOrUpdate(realm, trailerListItem, cache);
                }
                trailerListOsList.setRow(i, cacheItemIndextrailerList);
            }
        } else {
            trailerListOsList.removeAll();
            if (trailerListList != null) {
                for (Trailer trailerListItem : trailerListList) {
                    Long cacheItemIndextrailerList = cache.get(trailerListItem);
                    if (cacheItemIndextrailerList == null) {
                        cacheItemIndextrailerList = com_ut_eld_api_model_TrailerRealmProxy.insertOrUpdate(realm, trailerListItem, cache);
                    }
                    trailerListOsList.addRow(cacheItemIndextrailerList);
                }
            }
        }

        // Co-drivers are reconciled the same way.
        OsList coDriverListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.coDriverListIndex);
        RealmList<CoDriver> coDriverListList = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$coDriverList();
        if (coDriverListList != null && coDriverListList.size() == coDriverListOsList.size()) {
            // For lists of equal lengths, set each element directly
            int objectCount = coDriverListList.size();
            for (int i = 0; i < objectCount; i++) {
                CoDriver coDriverListItem = coDriverListList.get(i);
                Long cacheItemIndexcoDriverList = cache.get(coDriverListItem);
                if (cacheItemIndexcoDriverList == null) {
                    cacheItemIndexcoDriverList = com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.insertOrUpdate(realm, coDriverListItem, cache);
                }
                coDriverListOsList.setRow(i, cacheItemIndexcoDriverList);
            }
        } else {
            coDriverListOsList.removeAll();
            if (coDriverListList != null) {
                for (CoDriver coDriverListItem : coDriverListList) {
                    Long cacheItemIndexcoDriverList = cache.get(coDriverListItem);
                    if (cacheItemIndexcoDriverList == null) {
                        cacheItemIndexcoDriverList = com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.insertOrUpdate(realm, coDriverListItem, cache);
                    }
                    coDriverListOsList.addRow(cacheItemIndexcoDriverList);
                }
            }
        }

        // needSync is written after the lists, as in insert.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.needSyncIndex, rowIndex, ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$needSync(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate, with the same skip rules as the bulk insert: objects already in
     * cache are passed over, and managed objects with the same realm path are only recorded.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Profile.class);
        long tableNativePtr = table.getNativePtr();
        ProfileColumnInfo columnInfo = (ProfileColumnInfo) realm.getSchema().getColumnInfo(Profile.class);
        Profile object = null;
        while (objects.hasNext()) {
            object = (Profile) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null
                    && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // Each element that is not skipped gets a new row, and its index is cached before
                // any field is written.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$driverId = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$driverId();
                if (realmGet$driverId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.driverIdIndex, rowIndex, realmGet$driverId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.driverIdIndex, rowIndex, false);
                }
                String realmGet$vin = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$vin();
                if (realmGet$vin != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.vinIndex, rowIndex, realmGet$vin, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.vinIndex, rowIndex, false);
                }
                String realmGet$fromAddress = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$fromAddress();
                if (realmGet$fromAddress != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.fromAddressIndex, rowIndex, realmGet$fromAddress, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.fromAddressIndex, rowIndex, false);
                }
                String realmGet$toAddress = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$toAddress();
                if (realmGet$toAddress != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.toAddressIndex, rowIndex, realmGet$toAddress, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.toAddressIndex, rowIndex, false);
                }
                String realmGet$notes = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$notes();
                if (realmGet$notes != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.notesIndex, rowIndex, realmGet$notes, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.notesIndex, rowIndex, false);
                }
                String realmGet$companyName = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$companyName();
                if (realmGet$companyName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.companyNameIndex, rowIndex, realmGet$companyName, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.companyNameIndex, rowIndex, false);
                }
                String realmGet$companyAddress = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$companyAddress();
                if (realmGet$companyAddress != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.companyAddressIndex, rowIndex, realmGet$companyAddress, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.companyAddressIndex, rowIndex, false);
                }
                String realmGet$homeTerminalAddress = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$homeTerminalAddress();
                if (realmGet$homeTerminalAddress != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.homeTerminalAddressIndex, rowIndex, realmGet$homeTerminalAddress, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.homeTerminalAddressIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.distanceIndex, rowIndex, ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$distance(), false);

                // Same list reconciliation as the single-object insertOrUpdate: on the fresh row,
                // a non-empty source takes the removeAll-and-append branch.
                OsList vehicleListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.vehicleListIndex);
                RealmList<ProfileVehicle> vehicleListList = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$vehicleList();
                if (vehicleListList != null && vehicleListList.size() == vehicleListOsList.size()) {
                    // For lists of equal lengths, set each element directly
                    int objectCount = vehicleListList.size();
                    for (int i = 0; i < objectCount; i++) {
                        ProfileVehicle vehicleListItem = vehicleListList.get(i);
                        Long cacheItemIndexvehicleList = cache.get(vehicleListItem);
                        if (cacheItemIndexvehicleList == null) {
                            cacheItemIndexvehicleList = com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.insertOrUpdate(realm, vehicleListItem, cache);
                        }
                        vehicleListOsList.setRow(i, cacheItemIndexvehicleList);
                    }
                } else {
                    vehicleListOsList.removeAll();
                    if (vehicleListList != null) {
                        for (ProfileVehicle vehicleListItem : vehicleListList) {
                            Long cacheItemIndexvehicleList = cache.get(vehicleListItem);
                            if (cacheItemIndexvehicleList == null) {
                                cacheItemIndexvehicleList = com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.insertOrUpdate(realm, vehicleListItem, cache);
                            }
                            vehicleListOsList.addRow(cacheItemIndexvehicleList);
                        }
                    }
                }

                // Shipping documents are reconciled per element in the same way.
                OsList shippingDocumentListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.shippingDocumentListIndex);
                RealmList<ShippingDocument> shippingDocumentListList = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$shippingDocumentList();
                if (shippingDocumentListList != null && shippingDocumentListList.size() == shippingDocumentListOsList.size()) {
                    // For lists of equal lengths, set each element directly
                    int objectCount = shippingDocumentListList.size();
                    for (int i = 0; i < objectCount; i++) {
                        ShippingDocument shippingDocumentListItem = shippingDocumentListList.get(i);
                        Long cacheItemIndexshippingDocumentList = cache.get(shippingDocumentListItem);
                        if (cacheItemIndexshippingDocumentList == null) {
                            cacheItemIndexshippingDocumentList = com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.insertOrUpdate(realm, shippingDocumentListItem, cache);
                        }
                        shippingDocumentListOsList.setRow(i, cacheItemIndexshippingDocumentList);
                    }
                } else {
                    shippingDocumentListOsList.removeAll();
                    if (shippingDocumentListList != null) {
                        for (ShippingDocument shippingDocumentListItem : shippingDocumentListList) {
                            Long cacheItemIndexshippingDocumentList = cache.get(shippingDocumentListItem);
                            if (cacheItemIndexshippingDocumentList == null) {
                                cacheItemIndexshippingDocumentList = com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.insertOrUpdate(realm, shippingDocumentListItem, cache);
                            }
                            shippingDocumentListOsList.addRow(cacheItemIndexshippingDocumentList);
                        }
                    }
                }

                // Trailers are reconciled per element in the same way.
                OsList trailerListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.trailerListIndex);
                RealmList<Trailer> trailerListList = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$trailerList();
                if (trailerListList != null && trailerListList.size() == trailerListOsList.size()) {
                    // For lists of equal lengths, set each element directly
                    int objectCount = trailerListList.size();
                    for (int i = 0; i < objectCount; i++) {
                        Trailer trailerListItem = trailerListList.get(i);
                        Long cacheItemIndextrailerList = cache.get(trailerListItem);
                        if (cacheItemIndextrailerList == null) {
                            cacheItemIndextrailerList = com_ut_eld_api_model_TrailerRealmProxy.insertOrUpdate(realm, trailerListItem, cache);
                        }
                        trailerListOsList.setRow(i, cacheItemIndextrailerList);
                    }
                } else {
                    trailerListOsList.removeAll();
                    if (trailerListList != null) {
                        for (Trailer trailerListItem : trailerListList) {
                            Long cacheItemIndextrailerList = cache.get(trailerListItem);
                            if (cacheItemIndextrailerList == null) {
                                cacheItemIndextrailerList = com_ut_eld_api_model_TrailerRealmProxy.insertOrUpdate(realm, trailerListItem, cache);
                            }
                            trailerListOsList.addRow(cacheItemIndextrailerList);
                        }
                    }
                }

                // Co-drivers are reconciled per element in the same way.
                OsList coDriverListOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.coDriverListIndex);
                RealmList<CoDriver> coDriverListList = ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$coDriverList();
                if (coDriverListList != null && coDriverListList.size() == coDriverListOsList.size()) {
                    // For lists of equal lengths, set each element directly
                    int objectCount = coDriverListList.size();
                    for (int i = 0; i < objectCount; i++) {
                        CoDriver coDriverListItem = coDriverListList.get(i);
                        Long cacheItemIndexcoDriverList = cache.get(coDriverListItem);
                        if (cacheItemIndexcoDriverList == null) {
                            cacheItemIndexcoDriverList = com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.insertOrUpdate(realm, coDriverListItem, cache);
                        }
                        coDriverListOsList.setRow(i, cacheItemIndexcoDriverList);
                    }
                } else {
                    coDriverListOsList.removeAll();
                    if (coDriverListList != null) {
                        for (CoDriver coDriverListItem : coDriverListList) {
                            Long cacheItemIndexcoDriverList = cache.get(coDriverListItem);
                            if (cacheItemIndexcoDriverList == null) {
                                cacheItemIndexcoDriverList = com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.insertOrUpdate(realm, coDriverListItem, cache);
                            }
                            coDriverListOsList.addRow(cacheItemIndexcoDriverList);
                        }
                    }
                }

                Table.nativeSetBoolean(tableNativePtr, columnInfo.needSyncIndex, rowIndex, ((com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) object).realmGet$needSync(), false);
            }
        }
    }

    /**
     * Builds an unmanaged Profile from a managed one, descending into the linked lists until
     * maxDepth. cache maps each source to its copy and to the smallest depth at which it was
     * filled. A hit at the same or a greater depth is reused as is, while a hit at a smaller depth
     * is refilled in place so that deeper links are copied too. Returns null for a null source or
     * when currentDepth already exceeds maxDepth.
     */
    public static Profile createDetachedCopy(Profile realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Profile unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new Profile();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // For example, an object first reached at depth 2 and met again at depth 2 or 3 is
                // returned from cache. Met again at depth 1, it falls through and is refilled,
                // with minDepth lowered to 1.
                return (Profile)cachedObject.object;
            }
            unmanagedObject = (Profile) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        // The copy is filled through its setters and the source is read through its getters, so
        // the values come from the managed row.
        com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface unmanagedCopy = (com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) unmanagedObject;
        com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface realmSource = (com_ut_eld_view_tab_profile_data_model_ProfileRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$driverId(realmSource.realmGet$driverId());
        unmanagedCopy.realmSet$vin(realmSource.realmGet$vin());
        unmanagedCopy.realmSet$fromAddress(realmSource.realmGet$fromAddress());
        unmanagedCopy.realmSet$toAddress(realmSource.realmGet$toAddress());
        unmanagedCopy.realmSet$notes(realmSource.realmGet$notes());
        unmanagedCopy.realmSet$companyName(realmSource.realmGet$companyName());
        unmanagedCopy.realmSet$companyAddress(realmSource.realmGet$companyAddress());
        unmanagedCopy.realmSet$homeTerminalAddress(realmSource.realmGet$homeTerminalAddress());
        unmanagedCopy.realmSet$distance(realmSource.realmGet$distance());

        // Deep copy of vehicleList
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$vehicleList(null);
        } else {
            final RealmList<ProfileVehicle> managedvehicleListList = realmSource.realmGet$vehicleList();
            final RealmList<ProfileVehicle> unmanagedvehicleListList = new RealmList<ProfileVehicle>();
            // The empty list is attached before it is filled, so items are appended straight into
            // the copy's list.
            unmanagedCopy.realmSet$vehicleList(unmanagedvehicleListList);
            int nextDepth = currentDepth + 1;
            // size is read once and the managed list is indexed directly.
            int size = managedvehicleListList.size();
            for (int i = 0; i < size; i++) {
                ProfileVehicle item = com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy.createDetachedCopy(managedvehicleListList.get(i), nextDepth, maxDepth, cache);
                unmanagedvehicleListList.add(item);
            }
        }

        // Deep copy of shippingDocumentList
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$shippingDocumentList(null);
        } else {
            // Shipping documents are copied one depth deeper through the shared cache.
            final RealmList<ShippingDocument> managedshippingDocumentListList = realmSource.realmGet$shippingDocumentList();
            final RealmList<ShippingDocument> unmanagedshippingDocumentListList = new RealmList<ShippingDocument>();
            unmanagedCopy.realmSet$shippingDocumentList(unmanagedshippingDocumentListList);
            int nextDepth = currentDepth + 1;
            int size = managedshippingDocumentListList.size();
            for (int i = 0; i < size; i++) {
                ShippingDocument item = com_ut_eld_view_tab_profile_data_model_ShippingDocumentRealmProxy.createDetachedCopy(managedshippingDocumentListList.get(i), nextDepth, maxDepth, cache);
                unmanagedshippingDocumentListList.add(item);
            }
        }

        // Deep copy of trailerList
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$trailerList(null);
        } else {
            // Trailers are copied one depth deeper through the shared cache.
            final RealmList<Trailer> managedtrailerListList = realmSource.realmGet$trailerList();
            final RealmList<Trailer> unmanagedtrailerListList = new RealmList<Trailer>();
            unmanagedCopy.realmSet$trailerList(unmanagedtrailerListList);
            int nextDepth = currentDepth + 1;
            int size = managedtrailerListList.size();
            for (int i = 0; i < size; i++) {
                Trailer item = com_ut_eld_api_model_TrailerRealmProxy.createDetachedCopy(managedtrailerListList.get(i), nextDepth, maxDepth, cache);
                unmanagedtrailerListList.add(item);
            }
        }

        // Deep copy of coDriverList
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$coDriverList(null);
        } else {
            // Co-drivers are copied one depth deeper through the shared cache.
            final RealmList<CoDriver> managedcoDriverListList = realmSource.realmGet$coDriverList();
            final RealmList<CoDriver> unmanagedcoDriverListList = new RealmList<CoDriver>();
            unmanagedCopy.realmSet$coDriverList(unmanagedcoDriverListList);
            int nextDepth = currentDepth + 1;
            int size = managedcoDriverListList.size();
            for (int i = 0; i < size; i++) {
                CoDriver item = com_ut_eld_view_tab_profile_data_model_CoDriverRealmProxy.createDetachedCopy(managedcoDriverListList.get(i), nextDepth, maxDepth, cache);
                unmanagedcoDriverListList.add(item);
            }
        }
        // needSync is a plain value, so it is copied whatever the depth.
        unmanagedCopy.realmSet$needSync(realmSource.realmGet$needSync());

        return unmanagedObject;
    }

    /**
     * Exposes the binding that checkValidObject, copyOrUpdate and the insert methods read on other
     * objects to get their realm and row.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy aProfile = (com_ut_eld_view_tab_profile_data_model_ProfileRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aProfile.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aProfile.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aProfile.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Schema name of the Profile class, matching the name used in ProfileColumnInfo and
     * createExpectedObjectSchemaInfo.
     */
    public static String getSimpleClassName() {
        return "Profile";
    }

    /**
     * Holds the same internal class name as a compile-time constant.
     */
    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "Profile";
    }
}
