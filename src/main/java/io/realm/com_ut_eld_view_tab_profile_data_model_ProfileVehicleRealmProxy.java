/*
 * Maps the ProfileVehicle model onto a native Realm table row. The proxy subclass sends each field
 * read and write to that row through column indexes that ProfileVehicleColumnInfo resolves once
 * per schema. Static helpers copy unmanaged objects in, insert them in bulk, build them from JSON,
 * or copy managed ones back out as detached objects. Each proxy gets its realm, row and flags from
 * a thread-local object context, which newProxyInstance fills just before construction and clears
 * right after. The odometers list links to ProfileOdometer rows, and the copy, insert and detach
 * paths pass one shared cache down to the ProfileOdometer proxy so an object reached twice maps to
 * one row.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.ut.eld.view.tab.profile.data.model.ProfileOdometer;
import com.ut.eld.view.tab.profile.data.model.ProfileVehicle;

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
 * Managed form of ProfileVehicle whose realmGet$/realmSet$ accessors read and write the bound row
 * rather than Java fields. The constructor dereferences proxyState, so the object context must
 * already be set up when it runs; newProxyInstance is the path in this file that arranges that.
 */
@SuppressWarnings("all")
public class com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy extends ProfileVehicle
    implements RealmObjectProxy, com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface {

    /**
     * Holds the native column index of each of the six ProfileVehicle properties for one schema,
     * so accessors and bulk inserts address columns by number instead of looking up names on every
     * call.
     */
    static final class ProfileVehicleColumnInfo extends ColumnInfo {
        long vehicleIdIndex;
        long idIndex;
        long displayIdIndex;
        long vinIndex;
        long isCustomIndex;
        long odometersIndex;
        /**
         * Highest column index reported by the schema; copy hands it to OsObjectBuilder together
         * with the per-column indexes.
         */
        long maxColumnIndexValue;

        ProfileVehicleColumnInfo(OsSchemaInfo schemaInfo) {
            super(6);
            // The schema lookup uses the same internal name that getSimpleClassName and
            // ClassNameHelper return, so the three must stay equal for the table to be found.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("ProfileVehicle");
            this.vehicleIdIndex = addColumnDetails("vehicleId", "vehicleId", objectSchemaInfo);
            this.idIndex = addColumnDetails("id", "id", objectSchemaInfo);
            this.displayIdIndex = addColumnDetails("displayId", "displayId", objectSchemaInfo);
            this.vinIndex = addColumnDetails("vin", "vin", objectSchemaInfo);
            this.isCustomIndex = addColumnDetails("isCustom", "isCustom", objectSchemaInfo);
            this.odometersIndex = addColumnDetails("odometers", "odometers", objectSchemaInfo);
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * The index fields declared in this subclass are filled by copy(src, this) after the
         * superclass constructor runs; without that call the new instance would hold zero indexes.
         */
        ProfileVehicleColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ProfileVehicleColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to ProfileVehicleColumnInfo, so passing column info for another
         * model throws ClassCastException. Any index field added to this class must also be copied
         * here, or copies keep a stale or zero index.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ProfileVehicleColumnInfo src = (ProfileVehicleColumnInfo) rawSrc;
            final ProfileVehicleColumnInfo dst = (ProfileVehicleColumnInfo) rawDst;
            dst.vehicleIdIndex = src.vehicleIdIndex;
            dst.idIndex = src.idIndex;
            dst.displayIdIndex = src.displayIdIndex;
            dst.vinIndex = src.vinIndex;
            dst.isCustomIndex = src.isCustomIndex;
            dst.odometersIndex = src.odometersIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Built once when the class loads and shared by every caller of getExpectedObjectSchemaInfo.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Set together with proxyState by realm$injectObjectContext; every accessor reads its column
     * indexes from here.
     */
    private ProfileVehicleColumnInfo columnInfo;
    private ProxyState<ProfileVehicle> proxyState;
    /**
     * Lazily created wrapper around the row's link list; realmGet$odometers builds it on first use
     * and returns the same instance afterwards.
     */
    private RealmList<ProfileOdometer> odometersRealmList;

    /**
     * proxyState is dereferenced here, so realm$injectObjectContext must have run before this
     * body; setters called before this line take the under-construction branch.
     */
    com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // A proxy that already has state keeps it, so a repeated call cannot rebind the object to
        // a different row.
        if (this.proxyState != null) {
            return;
        }

        // The thread-local context carries the realm, row, column info, default-value flag and
        // excluded fields for the object being built on this thread; whoever constructs a proxy
        // has to set it first.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (ProfileVehicleColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<ProfileVehicle>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Checks that the Realm is still usable, then reads the string straight from the row; a null
     * column comes back as null.
     */
    @SuppressWarnings("cast")
    public String realmGet$vehicleId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.vehicleIdIndex);
    }

    /**
     * Two phases. While under construction, the value is dropped unless default values are
     * accepted; newProxyInstance passes false, so field initialisers in the model cannot overwrite
     * data already in the row. When defaults are accepted, the value is written through the table
     * with the default flag set. After construction, the Realm is validated and the row is written
     * directly. In both phases null stores a null, which the nullable string column allows.
     */
    public void realmSet$vehicleId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.vehicleIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.vehicleIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.vehicleIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.vehicleIdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$id() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.idIndex);
    }

    /**
     * Same two-phase handling as realmSet$vehicleId, applied to the id column; null is stored as a
     * null cell.
     */
    public void realmSet$id(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.idIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.idIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.idIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.idIndex, value);
        }
    }

    /**
     * Reads displayId from its own column; like the other string getters it does not cache the
     * value, so each call hits the row.
     */
    @SuppressWarnings("cast")
    public String realmGet$displayId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.displayIdIndex);
    }

    /**
     * Mirrors realmSet$vehicleId for displayId: writes made during construction are ignored unless
     * defaults are accepted, and later writes require a valid Realm.
     */
    public void realmSet$displayId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.displayIdIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.displayIdIndex, row.getIndex(), value, true);
            }
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.displayIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.displayIdIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public String realmGet$vin() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.vinIndex);
    }

    /**
     * vin follows the same construction-phase gate and null handling as the other three string
     * setters.
     */
    public void realmSet$vin(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            if (value == null) {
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

    /**
     * isCustom was declared required in the schema, so the row always holds a boolean here and no
     * null case exists.
     */
    @SuppressWarnings("cast")
    public boolean realmGet$isCustom() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isCustomIndex);
    }

    /**
     * There is no null branch because the primitive parameter cannot be null, which matches the
     * required column.
     */
    public void realmSet$isCustom(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isCustomIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isCustomIndex, value);
    }

    /**
     * The wrapper is created once per proxy over the row's OsList and then reused, so repeated
     * calls return the same RealmList instance tied to this row.
     */
    public RealmList<ProfileOdometer> realmGet$odometers() {
        proxyState.getRealm$realm().checkIfValid();
        if (odometersRealmList != null) {
            return odometersRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.odometersIndex);
            odometersRealmList = new RealmList<ProfileOdometer>(ProfileOdometer.class, osList, proxyState.getRealm$realm());
            return odometersRealmList;
        }
    }

    /**
     * During construction the assignment is skipped if defaults are refused or "odometers" is
     * excluded; createOrUpdateUsingJsonObject excludes it when the JSON carries the key, so the
     * JSON array is applied later instead. An unmanaged list is rebuilt with each unmanaged item
     * copied into the Realm via copyToRealm, while null and already managed items are kept as they
     * are. The result then replaces the row's links: in place if the lengths match, otherwise by
     * clearing and re-adding.
     */
    public void realmSet$odometers(RealmList<ProfileOdometer> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("odometers")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                // The cast to Realm assumes the proxy belongs to a Realm instance, since
                // copyToRealm is called on it.
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<ProfileOdometer> original = value;
                value = new RealmList<ProfileOdometer>();
                for (ProfileOdometer item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // The construction-phase branch falls through to here, so both phases write the links the
        // same way.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.odometersIndex);
        if (value != null && value.size() == osList.size()) {
            // Lists of equal length are updated element by element.
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                ProfileOdometer linkedObject = value.get(i);
                // Each element is then cast to RealmObjectProxy to read its row index, so it has
                // to be a managed object; checkValidObject runs on it before that cast.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // Different lengths or a null list: all links are removed first. For example,
            // replacing 3 links with a list of 2 removes all 3, then adds 2 with addRow; a null
            // value leaves the list empty.
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                ProfileOdometer linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy)linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * The Builder is sized for 6 persisted and 0 computed properties. The four strings pass false
     * for the last flag and so accept null, while isCustom passes true and is required; this is
     * why both JSON readers reject null for isCustom.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("ProfileVehicle", 6, 0);
        builder.addPersistedProperty("vehicleId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("id", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("displayId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("vin", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("isCustom", RealmFieldType.BOOLEAN, false, false, true);
        // Declares odometers as a list of links to rows in the ProfileOdometer table, not as
        // embedded values.
        builder.addPersistedLinkProperty("odometers", RealmFieldType.LIST, "ProfileOdometer");
        return builder.build();
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Each call builds a fresh ProfileVehicleColumnInfo, resolving every column index from the
     * given schema.
     */
    public static ProfileVehicleColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ProfileVehicleColumnInfo(schemaInfo);
    }

    /**
     * Must return the same string as ClassNameHelper.INTERNAL_CLASS_NAME and the name used in the
     * schema lookup.
     */
    public static String getSimpleClassName() {
        return "ProfileVehicle";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "ProfileVehicle";
    }

    /**
     * Always creates a new managed row with model defaults written, then overwrites only the keys
     * present in the JSON; absent keys keep their defaults. The update flag is not consulted for
     * the vehicle itself and is only forwarded to each odometer. For example,
     * {"vin":null,"isCustom":true} sets vin to null and isCustom to true, and leaves the other
     * fields at their defaults.
     */
    @SuppressWarnings("cast")
    public static ProfileVehicle createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // At most one field can be excluded, so the list is sized for one.
        final List<String> excludeFields = new ArrayList<String>(1);
        if (json.has("odometers")) {
            excludeFields.add("odometers");
        }
        // Listing odometers in excludeFields stops its default value from being written during
        // creation when the JSON will supply the list anyway.
        ProfileVehicle obj = realm.createObjectInternal(ProfileVehicle.class, true, excludeFields);

        final com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface objProxy = (com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) obj;
        if (json.has("vehicleId")) {
            if (json.isNull("vehicleId")) {
                objProxy.realmSet$vehicleId(null);
            } else {
                objProxy.realmSet$vehicleId((String) json.getString("vehicleId"));
            }
        }
        if (json.has("id")) {
            if (json.isNull("id")) {
                objProxy.realmSet$id(null);
            } else {
                objProxy.realmSet$id((String) json.getString("id"));
            }
        }
        if (json.has("displayId")) {
            if (json.isNull("displayId")) {
                objProxy.realmSet$displayId(null);
            } else {
                objProxy.realmSet$displayId((String) json.getString("displayId"));
            }
        }
        if (json.has("vin")) {
            if (json.isNull("vin")) {
                objProxy.realmSet$vin(null);
            } else {
                objProxy.realmSet$vin((String) json.getString("vin"));
            }
        }
        if (json.has("isCustom")) {
            if (json.isNull("isCustom")) {
                // The row has already been created when this exception is thrown, because the
                // check happens after createObjectInternal.
                throw new IllegalArgumentException("Trying to set non-nullable field 'isCustom' to null.");
            } else {
                objProxy.realmSet$isCustom((boolean) json.getBoolean("isCustom"));
            }
        }
        if (json.has("odometers")) {
            if (json.isNull("odometers")) {
                objProxy.realmSet$odometers(null);
            } else {
                // Clearing first makes the JSON array replace the list contents rather than append
                // to them.
                objProxy.realmGet$odometers().clear();
                JSONArray array = json.getJSONArray("odometers");
                for (int i = 0; i < array.length(); i++) {
                    // Each array element must be a JSON object; it becomes a ProfileOdometer
                    // through that proxy's own JSON method, with the same update flag.
                    ProfileOdometer item = com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$odometers().add(item);
                }
            }
        }
        return obj;
    }

    /**
     * Parses into an unmanaged ProfileVehicle and copies it into the Realm once at the end, so
     * nothing is written if parsing fails partway. Unknown keys are skipped; a repeated key keeps
     * the last value read.
     */
    @TargetApi(11)
    @SuppressWarnings("cast")
    public static ProfileVehicle createUsingJsonStream(Realm realm, JsonReader reader) throws IOException {
        ProfileVehicle obj = new ProfileVehicle();
        final com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface objProxy = (com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("vehicleId")) {
                // Only a JSON null is treated as null; any other token goes to nextString, which
                // throws if the token cannot be read as a string.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$vehicleId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$vehicleId(null);
                }
            } else if (name.equals("id")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$id((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$id(null);
                }
            } else if (name.equals("displayId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$displayId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$displayId(null);
                }
            } else if (name.equals("vin")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$vin((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$vin(null);
                }
            } else if (name.equals("isCustom")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$isCustom((boolean) reader.nextBoolean());
                } else {
                    // The null token is consumed before the throw, although the exception ends
                    // parsing either way.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isCustom' to null.");
                }
            } else if (name.equals("odometers")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$odometers(null);
                } else {
                    // A fresh list is set before reading so that the array's items are appended to
                    // an empty list.
                    objProxy.realmSet$odometers(new RealmList<ProfileOdometer>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        ProfileOdometer item = com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$odometers().add(item);
                    }
                    reader.endArray();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // copyToRealm turns the unmanaged graph, including the parsed odometers, into managed rows
        // and returns the managed copy.
        return realm.copyToRealm(obj);
    }

    /**
     * The context must be set before the constructor runs, because injection reads it during
     * construction, and cleared afterwards so a later construction on this thread does not pick up
     * this row. Passing false refuses defaults, so field initialisers leave the row untouched.
     */
    private static com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        // Ignore default values to avoid creating unexpected objects from RealmModel/RealmList fields
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(ProfileVehicle.class), false, Collections.<String>emptyList());
        io.realm.com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy obj = new io.realm.com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * An object managed by a Realm on another thread is rejected. One managed by a Realm with the
     * same path is returned unchanged, since it already lives in this file. Any other object is
     * looked up in the cache first, and only an uncached one is copied.
     */
    public static ProfileVehicle copyOrUpdate(Realm realm, ProfileVehicleColumnInfo columnInfo, ProfileVehicle object, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                final BaseRealm otherRealm = ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm();
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (ProfileVehicle) cachedRealmObject;
        } else {
            return copy(realm, columnInfo, object, update, cache, flags);
        }
    }

    /**
     * Scalar columns are staged in an OsObjectBuilder and written as one new row. The row is
     * wrapped in a proxy and registered in the cache before the odometers are copied, so a later
     * lookup of the same source object during those copies returns this copy instead of creating a
     * second row.
     */
    public static ProfileVehicle copy(Realm realm, ProfileVehicleColumnInfo columnInfo, ProfileVehicle newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (ProfileVehicle) cachedRealmObject;
        } else {
            com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface realmObjectSource = (com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) newObject;

            Table table = realm.getTable(ProfileVehicle.class);
            OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);

            builder.addString(columnInfo.vehicleIdIndex, realmObjectSource.realmGet$vehicleId());
            builder.addString(columnInfo.idIndex, realmObjectSource.realmGet$id());
            builder.addString(columnInfo.displayIdIndex, realmObjectSource.realmGet$displayId());
            builder.addString(columnInfo.vinIndex, realmObjectSource.realmGet$vin());
            builder.addBoolean(columnInfo.isCustomIndex, realmObjectSource.realmGet$isCustom());

            com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
            cache.put(newObject, realmObjectCopy);

            RealmList<ProfileOdometer> odometersList = realmObjectSource.realmGet$odometers();
            if (odometersList != null) {
                RealmList<ProfileOdometer> odometersRealmList = realmObjectCopy.realmGet$odometers();
                // The new row's list is cleared before the source items are added, so it ends up
                // holding exactly the source's items in order.
                odometersRealmList.clear();
                for (int i = 0; i < odometersList.size(); i++) {
                    ProfileOdometer odometersItem = odometersList.get(i);
                    // An odometer already copied in this pass is linked again instead of being
                    // copied twice; others go through the ProfileOdometer proxy's copyOrUpdate
                    // with the same cache and flags.
                    ProfileOdometer cacheodometers = (ProfileOdometer) cache.get(odometersItem);
                    if (cacheodometers != null) {
                        odometersRealmList.add(cacheodometers);
                    } else {
                        odometersRealmList.add(com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.copyOrUpdate(realm, (com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.ProfileOdometerColumnInfo) realm.getSchema().getColumnInfo(ProfileOdometer.class), odometersItem, update, cache, flags));
                    }
                }
            }

            return realmObjectCopy;
        }
    }

    /**
     * An object already managed by a Realm with the same path is not rewritten; its existing row
     * index is returned. Otherwise a new row is created and cached before its links are written.
     * Null strings are skipped, so those columns keep whatever the new row started with, while the
     * boolean is always written. Returns the row index.
     */
    public static long insert(Realm realm, ProfileVehicle object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(ProfileVehicle.class);
        long tableNativePtr = table.getNativePtr();
        ProfileVehicleColumnInfo columnInfo = (ProfileVehicleColumnInfo) realm.getSchema().getColumnInfo(ProfileVehicle.class);
        long rowIndex = OsObject.createRow(table);
        // Caching the index before the odometers are inserted lets a recursive insert that reaches
        // this same object reuse the row.
        cache.put(object, rowIndex);
        String realmGet$vehicleId = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$vehicleId();
        if (realmGet$vehicleId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.vehicleIdIndex, rowIndex, realmGet$vehicleId, false);
        }
        String realmGet$id = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$id();
        if (realmGet$id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.idIndex, rowIndex, realmGet$id, false);
        }
        String realmGet$displayId = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$displayId();
        if (realmGet$displayId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.displayIdIndex, rowIndex, realmGet$displayId, false);
        }
        String realmGet$vin = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$vin();
        if (realmGet$vin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.vinIndex, rowIndex, realmGet$vin, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isCustomIndex, rowIndex, ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$isCustom(), false);

        RealmList<ProfileOdometer> odometersList = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$odometers();
        if (odometersList != null) {
            OsList odometersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.odometersIndex);
            for (ProfileOdometer odometersItem : odometersList) {
                // Odometers already inserted in this call tree are linked by their cached row
                // index rather than inserted again.
                Long cacheItemIndexodometers = cache.get(odometersItem);
                if (cacheItemIndexodometers == null) {
                    cacheItemIndexodometers = com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.insert(realm, odometersItem, cache);
                }
                odometersOsList.addRow(cacheItemIndexodometers);
            }
        }

        return rowIndex;
    }

    /**
     * Resolves the table and column info once for the whole batch. Objects already in the cache
     * are skipped, and managed objects from this Realm are only recorded by their existing row
     * index, so the odometer loop can link to them.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ProfileVehicle.class);
        long tableNativePtr = table.getNativePtr();
        ProfileVehicleColumnInfo columnInfo = (ProfileVehicleColumnInfo) realm.getSchema().getColumnInfo(ProfileVehicle.class);
        ProfileVehicle object = null;
        while (objects.hasNext()) {
            object = (ProfileVehicle) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // For each new object the steps match single-object insert: create the row, cache
                // it, write non-null strings and the boolean, then append odometer links.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$vehicleId = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$vehicleId();
                if (realmGet$vehicleId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.vehicleIdIndex, rowIndex, realmGet$vehicleId, false);
                }
                String realmGet$id = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$id();
                if (realmGet$id != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.idIndex, rowIndex, realmGet$id, false);
                }
                String realmGet$displayId = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$displayId();
                if (realmGet$displayId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.displayIdIndex, rowIndex, realmGet$displayId, false);
                }
                String realmGet$vin = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$vin();
                if (realmGet$vin != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.vinIndex, rowIndex, realmGet$vin, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isCustomIndex, rowIndex, ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$isCustom(), false);

                RealmList<ProfileOdometer> odometersList = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$odometers();
                if (odometersList != null) {
                    OsList odometersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.odometersIndex);
                    for (ProfileOdometer odometersItem : odometersList) {
                        Long cacheItemIndexodometers = cache.get(odometersItem);
                        if (cacheItemIndexodometers == null) {
                            cacheItemIndexodometers = com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.insert(realm, odometersItem, cache);
                        }
                        odometersOsList.addRow(cacheItemIndexodometers);
                    }
                }

            }
        }
    }

    /**
     * Writes null strings explicitly as null, unlike insert. A new row is created for any object
     * not already in this Realm. Because a new row's odometer list starts empty, the in-place
     * branch below is taken only when the source list is also empty; for example, a source list of
     * 2 goes to the else branch and gets 2 addRow calls.
     */
    public static long insertOrUpdate(Realm realm, ProfileVehicle object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(ProfileVehicle.class);
        long tableNativePtr = table.getNativePtr();
        ProfileVehicleColumnInfo columnInfo = (ProfileVehicleColumnInfo) realm.getSchema().getColumnInfo(ProfileVehicle.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        String realmGet$vehicleId = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$vehicleId();
        if (realmGet$vehicleId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.vehicleIdIndex, rowIndex, realmGet$vehicleId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.vehicleIdIndex, rowIndex, false);
        }
        String realmGet$id = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$id();
        if (realmGet$id != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.idIndex, rowIndex, realmGet$id, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.idIndex, rowIndex, false);
        }
        String realmGet$displayId = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$displayId();
        if (realmGet$displayId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.displayIdIndex, rowIndex, realmGet$displayId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.displayIdIndex, rowIndex, false);
        }
        String realmGet$vin = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$vin();
        if (realmGet$vin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.vinIndex, rowIndex, realmGet$vin, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.vinIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isCustomIndex, rowIndex, ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$isCustom(), false);

        // The OsList is opened even when the source list is null, so the else branch can clear it.
        OsList odometersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.odometersIndex);
        RealmList<ProfileOdometer> odometersList = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$odometers();
        if (odometersList != null && odometersList.size() == odometersOsList.size()) {
            // Lists of equal length are updated element by element.
            int objects = odometersList.size();
            for (int i = 0; i < objects; i++) {
                ProfileOdometer odometersItem = odometersList.get(i);
                Long cacheItemIndexodometers = cache.get(odometersItem);
                if (cacheItemIndexodometers == null) {
                    // Uncached odometers go through ProfileOdometer's insertOrUpdate, keeping the
                    // update semantics for the whole graph.
                    cacheItemIndexodometers = com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.insertOrUpdate(realm, odometersItem, cache);
                }
                odometersOsList.setRow(i, cacheItemIndexodometers);
            }
        } else {
            odometersOsList.removeAll();
            if (odometersList != null) {
                for (ProfileOdometer odometersItem : odometersList) {
                    Long cacheItemIndexodometers = cache.get(odometersItem);
                    if (cacheItemIndexodometers == null) {
                        cacheItemIndexodometers = com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.insertOrUpdate(realm, odometersItem, cache);
                    }
                    odometersOsList.addRow(cacheItemIndexodometers);
                }
            }
        }

        return rowIndex;
    }

    /**
     * The batch form of insertOrUpdate: the table and column info are resolved once, cached
     * objects are skipped, and same-Realm managed objects are only recorded, before each remaining
     * object is written as in the single-object version.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(ProfileVehicle.class);
        long tableNativePtr = table.getNativePtr();
        ProfileVehicleColumnInfo columnInfo = (ProfileVehicleColumnInfo) realm.getSchema().getColumnInfo(ProfileVehicle.class);
        ProfileVehicle object = null;
        while (objects.hasNext()) {
            object = (ProfileVehicle) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                String realmGet$vehicleId = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$vehicleId();
                if (realmGet$vehicleId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.vehicleIdIndex, rowIndex, realmGet$vehicleId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.vehicleIdIndex, rowIndex, false);
                }
                String realmGet$id = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$id();
                if (realmGet$id != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.idIndex, rowIndex, realmGet$id, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.idIndex, rowIndex, false);
                }
                String realmGet$displayId = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$displayId();
                if (realmGet$displayId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.displayIdIndex, rowIndex, realmGet$displayId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.displayIdIndex, rowIndex, false);
                }
                String realmGet$vin = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$vin();
                if (realmGet$vin != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.vinIndex, rowIndex, realmGet$vin, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.vinIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isCustomIndex, rowIndex, ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$isCustom(), false);

                OsList odometersOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.odometersIndex);
                RealmList<ProfileOdometer> odometersList = ((com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) object).realmGet$odometers();
                // As in the single-object version, a newly created row's list is empty, so a
                // non-empty source list always takes the else branch.
                if (odometersList != null && odometersList.size() == odometersOsList.size()) {
                    int objectsCount = odometersList.size();
                    for (int i = 0; i < objectsCount; i++) {
                        ProfileOdometer odometersItem = odometersList.get(i);
                        Long cacheItemIndexodometers = cache.get(odometersItem);
                        if (cacheItemIndexodometers == null) {
                            cacheItemIndexodometers = com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.insertOrUpdate(realm, odometersItem, cache);
                        }
                        odometersOsList.setRow(i, cacheItemIndexodometers);
                    }
                } else {
                    odometersOsList.removeAll();
                    if (odometersList != null) {
                        for (ProfileOdometer odometersItem : odometersList) {
                            Long cacheItemIndexodometers = cache.get(odometersItem);
                            if (cacheItemIndexodometers == null) {
                                cacheItemIndexodometers = com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.insertOrUpdate(realm, odometersItem, cache);
                            }
                            odometersOsList.addRow(cacheItemIndexodometers);
                        }
                    }
                }

            }
        }
    }

    /**
     * Returns null for a null object or once currentDepth exceeds maxDepth. The cache stores each
     * copy with the shallowest depth at which it was reached. An object seen at the same or a
     * shallower depth is returned as is. An object first seen deeper is filled again at the
     * current depth so it can keep more of its links; for example, first reached at depth 2 and
     * then at depth 1, its minDepth becomes 1 and its fields and odometers are rewritten.
     */
    public static ProfileVehicle createDetachedCopy(ProfileVehicle realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        ProfileVehicle unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new ProfileVehicle();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (ProfileVehicle)cachedObject.object;
            }
            unmanagedObject = (ProfileVehicle)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface unmanagedCopy = (com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) unmanagedObject;
        com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface realmSource = (com_ut_eld_view_tab_profile_data_model_ProfileVehicleRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$vehicleId(realmSource.realmGet$vehicleId());
        unmanagedCopy.realmSet$id(realmSource.realmGet$id());
        unmanagedCopy.realmSet$displayId(realmSource.realmGet$displayId());
        unmanagedCopy.realmSet$vin(realmSource.realmGet$vin());
        // Scalar fields are copied at any depth within the limit; only links are cut off by the
        // depth limit.
        unmanagedCopy.realmSet$isCustom(realmSource.realmGet$isCustom());

        // Deep copy of odometers
        if (currentDepth == maxDepth) {
            // At the depth limit the link list is set to null rather than to an empty list. With
            // maxDepth 0, for example, a detached vehicle has no odometers list at all.
            unmanagedCopy.realmSet$odometers(null);
        } else {
            RealmList<ProfileOdometer> managedodometersList = realmSource.realmGet$odometers();
            RealmList<ProfileOdometer> unmanagedodometersList = new RealmList<ProfileOdometer>();
            unmanagedCopy.realmSet$odometers(unmanagedodometersList);
            // Each odometer is detached one level deeper, sharing the same cache so an odometer
            // reached twice maps to one unmanaged object.
            int nextDepth = currentDepth + 1;
            int size = managedodometersList.size();
            for (int i = 0; i < size; i++) {
                ProfileOdometer item = com_ut_eld_view_tab_profile_data_model_ProfileOdometerRealmProxy.createDetachedCopy(managedodometersList.get(i), nextDepth, maxDepth, cache);
                unmanagedodometersList.add(item);
            }
        }

        return unmanagedObject;
    }

    /**
     * Returns null until realm$injectObjectContext has run on this proxy.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }
}
