/*
 * Maps the Shift model onto a Realm table keyed by the long startTime, with a nullable driverId
 * string and a list of links to HoursWorked rows. Each proxy instance wraps one table row.
 * realm$injectObjectContext takes the realm, row and column indexes from a thread-local object
 * context, which callers fill just before construction and clear right after. Every accessor then
 * reads or writes that row through ShiftColumnInfo indexes. Static helpers build rows from JSON,
 * copy plain objects in (copyOrUpdate, copy, update), bulk-insert them (insert, insertOrUpdate) or
 * copy rows back out (createDetachedCopy). The list field recurses into the HoursWorked proxy with
 * the same cache map, so an object reached twice resolves to the row already made for it.
 */
package io.realm;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.JsonReader;
import android.util.JsonToken;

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

@SuppressWarnings("all")
public class com_ut_eld_api_model_ShiftRealmProxy extends com.ut.eld.api.model.Shift
    implements RealmObjectProxy, com_ut_eld_api_model_ShiftRealmProxyInterface {

    /**
     * Holds the column indexes of the Shift table as resolved in the open schema, so accessors
     * never look columns up by name at call time.
     */
    static final class ShiftColumnInfo extends ColumnInfo {
        /**
         * Highest column index in the table; copy and update pass it to OsObjectBuilder as the
         * builder's size bound.
         */
        long maxColumnIndexValue;
        long driverIdIndex;
        long startTimeIndex;
        long hoursWorkedIndex;

        ShiftColumnInfo(OsSchemaInfo schemaInfo) {
            // Capacity for the three columns registered below.
            super(3);
            // The table name "Shift" must match getSimpleClassName and the schema built in
            // createExpectedObjectSchemaInfo, or the lookup finds no object schema.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("Shift");
            this.driverIdIndex = addColumnDetails("driverId", "driverId", objectSchemaInfo);
            this.startTimeIndex = addColumnDetails("startTime", "startTime", objectSchemaInfo);
            this.hoursWorkedIndex = addColumnDetails("hoursWorked", "hoursWorked", objectSchemaInfo);
            // Read after the three columns are registered, so it covers the whole table as the
            // schema reports it.
            this.maxColumnIndexValue = objectSchemaInfo.getMaxColumnIndex();
        }

        /**
         * Copy constructor used by copy(boolean); the base class records the mutability flag and
         * copy(src, this) then takes over every index.
         */
        ShiftColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ShiftColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ShiftColumnInfo src = (ShiftColumnInfo) rawSrc;
            final ShiftColumnInfo dst = (ShiftColumnInfo) rawDst;
            dst.driverIdIndex = src.driverIdIndex;
            dst.startTimeIndex = src.startTimeIndex;
            dst.hoursWorkedIndex = src.hoursWorkedIndex;
            dst.maxColumnIndexValue = src.maxColumnIndexValue;
        }
    }

    /**
     * Set only by realm$injectObjectContext; every accessor depends on it being filled first.
     */
    private ShiftColumnInfo columnInfo;
    /**
     * Null until realm$injectObjectContext runs; it carries the realm, the row and the
     * construction flags that the setters consult.
     */
    private ProxyState<com.ut.eld.api.model.Shift> proxyState;
    /**
     * Lazily built wrapper around the row's link list, cached so repeated realmGet$hoursWorked
     * calls return the same RealmList object.
     */
    private RealmList<com.ut.eld.api.model.HoursWorked> hoursWorkedRealmList;

    /**
     * proxyState must already be set when this body runs, since it is dereferenced here. The
     * helpers in this class fill BaseRealm.objectContext before calling new, so
     * realm$injectObjectContext has a context to read. Marking construction finished switches the
     * setters from default-value mode to normal writes.
     */
    com_ut_eld_api_model_ShiftRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Returns early on a second call, so a proxy keeps the row it was first bound to.
        if (this.proxyState != null) {
            return;
        }
        // The context is thread-local and was filled by the caller, for example newProxyInstance
        // or copyOrUpdate, right before construction.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (ShiftColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.ut.eld.api.model.Shift>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @Override
    public String realmGet$driverId() {
        // Throws if the realm is closed or used from another thread before touching the row.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.driverIdIndex);
    }

    @Override
    public void realmSet$driverId(String value) {
        // While the object is still being built, the value is a field default. It is written only
        // when the context allows defaults, and it uses the table-level setter with the default
        // flag set to true.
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

        // Outside construction this is an ordinary write; a null value clears the nullable
        // driverId column.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.driverIdIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.driverIdIndex, value);
        }
    }

    @Override
    public long realmGet$startTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.startTimeIndex);
    }

    @Override
    public void realmSet$startTime(long value) {
        // During construction the primary key was already supplied when the row was created, so
        // any default value is dropped.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // This is a primary key and it cannot be changed
        proxyState.getRealm$realm().checkIfValid();
        // Any later change is rejected, even one with the current value. For example,
        // realmSet$startTime(1000) on a row whose key is already 1000 still throws.
        throw new io.realm.exceptions.RealmException("Primary key field 'startTime' cannot be changed after object was created.");
    }

    @Override
    public RealmList<com.ut.eld.api.model.HoursWorked> realmGet$hoursWorked() {
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (hoursWorkedRealmList != null) {
            return hoursWorkedRealmList;
        } else {
            // Wraps the native link list of this row; the RealmList reflects later changes to the
            // row without being rebuilt.
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.hoursWorkedIndex);
            hoursWorkedRealmList = new RealmList<com.ut.eld.api.model.HoursWorked>(com.ut.eld.api.model.HoursWorked.class, osList, proxyState.getRealm$realm());
            return hoursWorkedRealmList;
        }
    }

    @Override
    public void realmSet$hoursWorked(RealmList<com.ut.eld.api.model.HoursWorked> value) {
        // In construction mode the list is a default value. It is skipped when defaults are off,
        // or when the caller named hoursWorked in excludeFields, as the JSON path does when it
        // will fill the list itself.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("hoursWorked")) {
                return;
            }
            // An unmanaged list cannot be linked directly. Each unmanaged element is copied into
            // the realm first, while null and already managed elements pass through unchanged.
            // This needs the realm to be a typed Realm because of the cast.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<com.ut.eld.api.model.HoursWorked> original = value;
                value = new RealmList<com.ut.eld.api.model.HoursWorked>();
                for (com.ut.eld.api.model.HoursWorked item : original) {
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList links = proxyState.getRow$realm().getModelList(columnInfo.hoursWorkedIndex);
        // When the sizes match, links are overwritten slot by slot with setRow. For example, 3
        // stored links and a new list of 3 reuse positions 0 to 2.
        if (value != null && value.size() == links.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.ut.eld.api.model.HoursWorked linkedObject = value.get(i);
                // Each element must be a valid managed object of this realm before its row index
                // is stored.
                proxyState.checkValidObject(linkedObject);
                links.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            // With different sizes, or a null value, the list is emptied first. A null value
            // therefore leaves an empty list, and a list of 2 replacing 3 links rebuilds from
            // scratch with addRow.
            links.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                com.ut.eld.api.model.HoursWorked linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                links.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    public static ShiftColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ShiftColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "Shift";
    }

    public static final class ClassNameHelper {
        public static final String INTERNAL_CLASS_NAME = "Shift";
    }

    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // The builder is sized for the three persisted properties declared below.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("Shift", 3, 0);
        // Flags are primary key, indexed and required, in that order: driverId is a plain optional
        // string.
        builder.addPersistedProperty("driverId", RealmFieldType.STRING, false, false, false);
        // startTime is the primary key, indexed and required, so it can never be null in the
        // table.
        builder.addPersistedProperty("startTime", RealmFieldType.INTEGER, true, true, true);
        // A list of links to rows of the HoursWorked table.
        builder.addPersistedLinkProperty("hoursWorked", RealmFieldType.LIST, "HoursWorked");
        return builder.build();
    }

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    @SuppressWarnings("cast")
    public static com.ut.eld.api.model.Shift createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Filled with hoursWorked when the JSON carries that key, so the default list is not
        // written during creation before it is replaced below.
        final List<String> excludeFields = new ArrayList<String>(1);
        com.ut.eld.api.model.Shift obj = null;
        if (update) {
            Table table = realm.getTable(com.ut.eld.api.model.Shift.class);
            ShiftColumnInfo columnInfo = (ShiftColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.Shift.class);
            long pkColumnIndex = columnInfo.startTimeIndex;
            long rowIndex = Table.NO_MATCH;
            // A null or absent startTime skips the lookup, leaving rowIndex at NO_MATCH and
            // forcing the create path.
            if (!json.isNull("startTime")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("startTime"));
            }
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // Binds the proxy to the existing row with defaults disabled; the finally
                    // block clears the thread-local context even if construction throws.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(com.ut.eld.api.model.Shift.class), false, Collections.<String> emptyList());
                    obj = new io.realm.com_ut_eld_api_model_ShiftRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            if (json.has("hoursWorked")) {
                excludeFields.add("hoursWorked");
            }
            if (json.has("startTime")) {
                if (json.isNull("startTime")) {
                    // A JSON null key is passed on as a null primary key to createObjectInternal.
                    obj = (io.realm.com_ut_eld_api_model_ShiftRealmProxy) realm.createObjectInternal(com.ut.eld.api.model.Shift.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.com_ut_eld_api_model_ShiftRealmProxy) realm.createObjectInternal(com.ut.eld.api.model.Shift.class, json.getLong("startTime"), true, excludeFields);
                }
            } else {
                // Without startTime no row can be keyed, so the call fails before any write.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'startTime'.");
            }
        }
        final com_ut_eld_api_model_ShiftRealmProxyInterface objProxy = (com_ut_eld_api_model_ShiftRealmProxyInterface) obj;
        if (json.has("driverId")) {
            if (json.isNull("driverId")) {
                objProxy.realmSet$driverId(null);
            } else {
                objProxy.realmSet$driverId((String) json.getString("driverId"));
            }
        }
        if (json.has("hoursWorked")) {
            if (json.isNull("hoursWorked")) {
                objProxy.realmSet$hoursWorked(null);
            } else {
                // The existing list is cleared, and each JSON element is created or updated
                // through the HoursWorked proxy with the same update flag, then appended in array
                // order.
                objProxy.realmGet$hoursWorked().clear();
                JSONArray array = json.getJSONArray("hoursWorked");
                for (int i = 0; i < array.length(); i++) {
                    com.ut.eld.api.model.HoursWorked item = com_ut_eld_api_model_HoursWorkedRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$hoursWorked().add(item);
                }
            }
        }
        return obj;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static com.ut.eld.api.model.Shift createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        final com.ut.eld.api.model.Shift obj = new com.ut.eld.api.model.Shift();
        final com_ut_eld_api_model_ShiftRealmProxyInterface objProxy = (com_ut_eld_api_model_ShiftRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("driverId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$driverId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$driverId(null);
                }
            } else if (name.equals("startTime")) {
                if (reader.peek() != JsonToken.NULL) {
                    // Setting the key on the plain unmanaged object is allowed; only managed
                    // proxies reject primary-key changes.
                    objProxy.realmSet$startTime((long) reader.nextLong());
                    jsonHasPrimaryKey = true;
                } else {
                    reader.skipValue();
                    // The value is consumed before throwing so the reader state stays consistent
                    // for any caller that catches the exception.
                    throw new IllegalArgumentException("Trying to set non-nullable field 'startTime' to null.");
                }
            } else if (name.equals("hoursWorked")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$hoursWorked(null);
                } else {
                    // A fresh unmanaged list is installed first, so the elements read next are
                    // appended to it, not to a list from an earlier key.
                    objProxy.realmSet$hoursWorked(new RealmList<com.ut.eld.api.model.HoursWorked>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        com.ut.eld.api.model.HoursWorked item = com_ut_eld_api_model_HoursWorkedRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$hoursWorked().add(item);
                    }
                    reader.endArray();
                }
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // The check happens after endObject because startTime can appear anywhere among the keys.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'startTime'.");
        }
        // copyToRealm turns the unmanaged graph, including the HoursWorked elements, into managed
        // rows.
        return realm.copyToRealm(obj);
    }

    /**
     * Wraps an existing row in a new proxy by filling the thread-local context, constructing and
     * clearing it; acceptDefaultValue is false so field defaults do not overwrite the row.
     */
    private static com_ut_eld_api_model_ShiftRealmProxy newProxyInstance(BaseRealm realm, Row row) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        objectContext.set(realm, row, realm.getSchema().getColumnInfo(com.ut.eld.api.model.Shift.class), false, Collections.<String>emptyList());
        io.realm.com_ut_eld_api_model_ShiftRealmProxy obj = new io.realm.com_ut_eld_api_model_ShiftRealmProxy();
        objectContext.clear();
        return obj;
    }

    /**
     * Returns a managed Shift for object. It returns the object unchanged if it already belongs to
     * this realm file, a cached copy if this call chain already made one, the updated existing row
     * when update is true and the key exists, and otherwise a new copy.
     */
    public static com.ut.eld.api.model.Shift copyOrUpdate(Realm realm, ShiftColumnInfo columnInfo, com.ut.eld.api.model.Shift object, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = proxy.realmGet$proxyState().getRealm$realm();
                // Managed objects from another thread are rejected outright, even before the path
                // check.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same file on the same thread means the object is already managed here, so
                // nothing is copied.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed counterparts across one copy operation,
        // which keeps shared or cyclic references pointing at a single row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.ut.eld.api.model.Shift) cachedRealmObject;
        }

        com.ut.eld.api.model.Shift realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(com.ut.eld.api.model.Shift.class);
            long pkColumnIndex = columnInfo.startTimeIndex;
            // Lookup by the source's startTime. For example, a source with startTime 1000 matches
            // the row whose key is 1000, or returns NO_MATCH and falls back to copy.
            long rowIndex = table.findFirstLong(pkColumnIndex, ((com_ut_eld_api_model_ShiftRealmProxyInterface) object).realmGet$startTime());
            if (rowIndex == Table.NO_MATCH) {
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), columnInfo, false, Collections.<String>emptyList());
                    realmObject = new io.realm.com_ut_eld_api_model_ShiftRealmProxy();
                    // Cached before update runs, so recursive references back to this object
                    // resolve to the existing row.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }
        return (canUpdate) ? update(realm, columnInfo, realmObject, object, cache, flags) : copy(realm, columnInfo, object, update, cache, flags);
    }

    /**
     * Creates a new row from newObject's fields through OsObjectBuilder, then copies the
     * hoursWorked list. Returns the cached result if this source was already copied.
     */
    public static com.ut.eld.api.model.Shift copy(Realm realm, ShiftColumnInfo columnInfo, com.ut.eld.api.model.Shift newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.ut.eld.api.model.Shift) cachedRealmObject;
        }

        com_ut_eld_api_model_ShiftRealmProxyInterface realmObjectSource = (com_ut_eld_api_model_ShiftRealmProxyInterface) newObject;
        Table table = realm.getTable(com.ut.eld.api.model.Shift.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.addString(columnInfo.driverIdIndex, realmObjectSource.realmGet$driverId());
        // The key is written together with the other scalar columns in one builder, so the row is
        // created with its primary key set.
        builder.addInteger(columnInfo.startTimeIndex, realmObjectSource.realmGet$startTime());

        com_ut_eld_api_model_ShiftRealmProxy realmObjectCopy = newProxyInstance(realm, builder.createNewObject());
        // Cached before the list is copied, so an element that links back to this Shift finds the
        // new copy instead of recursing forever.
        cache.put(newObject, realmObjectCopy);

        RealmList<com.ut.eld.api.model.HoursWorked> hoursWorkedRealmList = ((com_ut_eld_api_model_ShiftRealmProxyInterface) newObject).realmGet$hoursWorked();
        if (hoursWorkedRealmList != null) {
            RealmList<com.ut.eld.api.model.HoursWorked> hoursWorkedRealmList2 = realmObjectCopy.realmGet$hoursWorked();
            // The new row's list is cleared before elements are appended, so it ends up exactly
            // matching the source order.
            hoursWorkedRealmList2.clear();
            for (int i = 0; i < hoursWorkedRealmList.size(); i++) {
                com.ut.eld.api.model.HoursWorked hoursWorkedItem = hoursWorkedRealmList.get(i);
                com.ut.eld.api.model.HoursWorked cachehoursWorked = (com.ut.eld.api.model.HoursWorked) cache.get(hoursWorkedItem);
                if (cachehoursWorked != null) {
                    hoursWorkedRealmList2.add(cachehoursWorked);
                } else {
                    // Uncached elements are copied or updated recursively with the same update
                    // flag and the shared cache.
                    hoursWorkedRealmList2.add(com_ut_eld_api_model_HoursWorkedRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_HoursWorkedRealmProxy.HoursWorkedColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.HoursWorked.class), hoursWorkedItem, update, cache, flags));
                }
            }
        }

        return realmObjectCopy;
    }

    /**
     * Writes object as a new row through native table calls without creating proxies, and returns
     * its row index. A startTime already present in the table makes
     * throwDuplicatePrimaryKeyException throw.
     */
    public static long insert(Realm realm, com.ut.eld.api.model.Shift object, Map<RealmModel, Long> cache) {
        // An object already managed by this realm file is not inserted again; its existing row
        // index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.ut.eld.api.model.Shift.class);
        long tableNativePtr = table.getNativePtr();
        ShiftColumnInfo columnInfo = (ShiftColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.Shift.class);
        long pkColumnIndex = columnInfo.startTimeIndex;
        com_ut_eld_api_model_ShiftRealmProxyInterface object2 = (com_ut_eld_api_model_ShiftRealmProxyInterface) object;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = object2.realmGet$startTime();
        if (primaryKeyValue != null) {
            // Searches the key column for the startTime value; any hit means the key is taken.
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object2.realmGet$startTime());
        }
        if (rowIndex == Table.NO_MATCH) {
            // Creates the row with its primary key in place; the other columns start with their
            // defaults.
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object2.realmGet$startTime());
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before the list is written, so an element that refers back to this Shift reuses
        // this row index.
        cache.put(object, rowIndex);
        String realmGet$driverId = object2.realmGet$driverId();
        // A null driverId is skipped because a freshly created row already holds null in that
        // column.
        if (realmGet$driverId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.driverIdIndex, rowIndex, realmGet$driverId, false);
        }
        RealmList<com.ut.eld.api.model.HoursWorked> hoursWorkedList = object2.realmGet$hoursWorked();
        if (hoursWorkedList != null) {
            OsList hoursWorkedOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.hoursWorkedIndex);
            for (com.ut.eld.api.model.HoursWorked hoursWorkedItem : hoursWorkedList) {
                Long cacheItemIndexhoursWorked = cache.get(hoursWorkedItem);
                // Elements not yet in the cache are inserted recursively; their row indexes are
                // then appended in list order.
                if (cacheItemIndexhoursWorked == null) {
                    cacheItemIndexhoursWorked = com_ut_eld_api_model_HoursWorkedRealmProxy.insert(realm, hoursWorkedItem, cache);
                }
                hoursWorkedOsList.addRow(cacheItemIndexhoursWorked);
            }
        }

        return rowIndex;
    }

    /**
     * Bulk form of insert. Objects already in the cache are skipped, objects managed by this realm
     * file only have their index recorded, and every other object becomes a new row. A duplicate
     * key throws mid-iteration, after earlier objects have been written.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.ut.eld.api.model.Shift.class);
        long tableNativePtr = table.getNativePtr();
        ShiftColumnInfo columnInfo = (ShiftColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.Shift.class);
        long pkColumnIndex = columnInfo.startTimeIndex;
        com.ut.eld.api.model.Shift object = null;
        while (objects.hasNext()) {
            object = (com.ut.eld.api.model.Shift) objects.next();
            // Lets one cache be shared across a whole batch, so an object reached earlier,
            // directly or as a list element, is not written twice.
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            com_ut_eld_api_model_ShiftRealmProxyInterface object2 = (com_ut_eld_api_model_ShiftRealmProxyInterface) object;
            long rowIndex = Table.NO_MATCH;
            Object primaryKeyValue = object2.realmGet$startTime();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object2.realmGet$startTime());
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object2.realmGet$startTime());
            } else {
                Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
            }
            cache.put(object, rowIndex);
            String realmGet$driverId = object2.realmGet$driverId();
            if (realmGet$driverId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.driverIdIndex, rowIndex, realmGet$driverId, false);
            }
            RealmList<com.ut.eld.api.model.HoursWorked> hoursWorkedList = object2.realmGet$hoursWorked();
            if (hoursWorkedList != null) {
                OsList hoursWorkedOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.hoursWorkedIndex);
                for (com.ut.eld.api.model.HoursWorked hoursWorkedItem : hoursWorkedList) {
                    Long cacheItemIndexhoursWorked = cache.get(hoursWorkedItem);
                    if (cacheItemIndexhoursWorked == null) {
                        cacheItemIndexhoursWorked = com_ut_eld_api_model_HoursWorkedRealmProxy.insert(realm, hoursWorkedItem, cache);
                    }
                    hoursWorkedOsList.addRow(cacheItemIndexhoursWorked);
                }
            }

        }
    }

    /**
     * Like insert, but an existing row with the same startTime is overwritten instead of causing
     * an exception. Returns the row index used.
     */
    public static long insertOrUpdate(Realm realm, com.ut.eld.api.model.Shift object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.ut.eld.api.model.Shift.class);
        long tableNativePtr = table.getNativePtr();
        ShiftColumnInfo columnInfo = (ShiftColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.Shift.class);
        long pkColumnIndex = columnInfo.startTimeIndex;
        com_ut_eld_api_model_ShiftRealmProxyInterface object2 = (com_ut_eld_api_model_ShiftRealmProxyInterface) object;
        long rowIndex = Table.NO_MATCH;
        Object primaryKeyValue = object2.realmGet$startTime();
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object2.realmGet$startTime());
        }
        // Only a missing key creates a row; otherwise the found row is reused.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object2.realmGet$startTime());
        }
        cache.put(object, rowIndex);
        String realmGet$driverId = object2.realmGet$driverId();
        if (realmGet$driverId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.driverIdIndex, rowIndex, realmGet$driverId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.driverIdIndex, rowIndex, false);
        }
        OsList hoursWorkedOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.hoursWorkedIndex);
        RealmList<com.ut.eld.api.model.HoursWorked> hoursWorkedList = object2.realmGet$hoursWorked();
        // Equal sizes overwrite links in place. Otherwise the list is emptied and rebuilt, and a
        // null source list leaves the stored list empty.
        if (hoursWorkedList != null && hoursWorkedList.size() == hoursWorkedOsList.size()) {
            int objects = hoursWorkedList.size();
            for (int i = 0; i < objects; i++) {
                com.ut.eld.api.model.HoursWorked hoursWorkedItem = hoursWorkedList.get(i);
                Long cacheItemIndexhoursWorked = cache.get(hoursWorkedItem);
                if (cacheItemIndexhoursWorked == null) {
                    // Elements are inserted or updated recursively, so nested HoursWorked rows are
                    // also overwritten by key.
                    cacheItemIndexhoursWorked = com_ut_eld_api_model_HoursWorkedRealmProxy.insertOrUpdate(realm, hoursWorkedItem, cache);
                }
                hoursWorkedOsList.setRow(i, cacheItemIndexhoursWorked);
            }
        } else {
            hoursWorkedOsList.removeAll();
            if (hoursWorkedList != null) {
                for (com.ut.eld.api.model.HoursWorked hoursWorkedItem : hoursWorkedList) {
                    Long cacheItemIndexhoursWorked = cache.get(hoursWorkedItem);
                    if (cacheItemIndexhoursWorked == null) {
                        cacheItemIndexhoursWorked = com_ut_eld_api_model_HoursWorkedRealmProxy.insertOrUpdate(realm, hoursWorkedItem, cache);
                    }
                    hoursWorkedOsList.addRow(cacheItemIndexhoursWorked);
                }
            }
        }

        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate with the same skip rules as the bulk insert. Rows matching an
     * existing key are overwritten field by field and their lists replaced or rewritten in place.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.ut.eld.api.model.Shift.class);
        long tableNativePtr = table.getNativePtr();
        ShiftColumnInfo columnInfo = (ShiftColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.Shift.class);
        long pkColumnIndex = columnInfo.startTimeIndex;
        com.ut.eld.api.model.Shift object = null;
        while (objects.hasNext()) {
            object = (com.ut.eld.api.model.Shift) objects.next();
            if (cache.containsKey(object)) {
                continue;
            }
            if (object instanceof RealmObjectProxy && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy) object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                cache.put(object, ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm().getIndex());
                continue;
            }
            com_ut_eld_api_model_ShiftRealmProxyInterface object2 = (com_ut_eld_api_model_ShiftRealmProxyInterface) object;
            long rowIndex = Table.NO_MATCH;
            Object primaryKeyValue = object2.realmGet$startTime();
            if (primaryKeyValue != null) {
                rowIndex = Table.nativeFindFirstInt(tableNativePtr, pkColumnIndex, object2.realmGet$startTime());
            }
            if (rowIndex == Table.NO_MATCH) {
                rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, object2.realmGet$startTime());
            }
            cache.put(object, rowIndex);
            String realmGet$driverId = object2.realmGet$driverId();
            if (realmGet$driverId != null) {
                Table.nativeSetString(tableNativePtr, columnInfo.driverIdIndex, rowIndex, realmGet$driverId, false);
            } else {
                Table.nativeSetNull(tableNativePtr, columnInfo.driverIdIndex, rowIndex, false);
            }
            OsList hoursWorkedOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.hoursWorkedIndex);
            RealmList<com.ut.eld.api.model.HoursWorked> hoursWorkedList = object2.realmGet$hoursWorked();
            if (hoursWorkedList != null && hoursWorkedList.size() == hoursWorkedOsList.size()) {
                int objects2 = hoursWorkedList.size();
                for (int i = 0; i < objects2; i++) {
                    com.ut.eld.api.model.HoursWorked hoursWorkedItem = hoursWorkedList.get(i);
                    Long cacheItemIndexhoursWorked = cache.get(hoursWorkedItem);
                    if (cacheItemIndexhoursWorked == null) {
                        cacheItemIndexhoursWorked = com_ut_eld_api_model_HoursWorkedRealmProxy.insertOrUpdate(realm, hoursWorkedItem, cache);
                    }
                    hoursWorkedOsList.setRow(i, cacheItemIndexhoursWorked);
                }
            } else {
                hoursWorkedOsList.removeAll();
                if (hoursWorkedList != null) {
                    for (com.ut.eld.api.model.HoursWorked hoursWorkedItem : hoursWorkedList) {
                        Long cacheItemIndexhoursWorked = cache.get(hoursWorkedItem);
                        if (cacheItemIndexhoursWorked == null) {
                            cacheItemIndexhoursWorked = com_ut_eld_api_model_HoursWorkedRealmProxy.insertOrUpdate(realm, hoursWorkedItem, cache);
                        }
                        hoursWorkedOsList.addRow(cacheItemIndexhoursWorked);
                    }
                }
            }

        }
    }

    /**
     * Copies a managed Shift into plain unmanaged objects down to maxDepth link levels. Returns
     * null past that depth or for a null input, and uses cache so an object reached twice maps to
     * one copy.
     */
    public static com.ut.eld.api.model.Shift createDetachedCopy(com.ut.eld.api.model.Shift realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.ut.eld.api.model.Shift unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new com.ut.eld.api.model.Shift();
            // The cache entry records the depth at which this object was first copied.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.ut.eld.api.model.Shift) cachedObject.object;
            }
            unmanagedObject = (com.ut.eld.api.model.Shift) cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        com_ut_eld_api_model_ShiftRealmProxyInterface unmanagedCopy = (com_ut_eld_api_model_ShiftRealmProxyInterface) unmanagedObject;
        com_ut_eld_api_model_ShiftRealmProxyInterface realmSource = (com_ut_eld_api_model_ShiftRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$driverId(realmSource.realmGet$driverId());
        unmanagedCopy.realmSet$startTime(realmSource.realmGet$startTime());

        // Deep copy of hoursWorked
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$hoursWorked(null);
        } else {
            RealmList<com.ut.eld.api.model.HoursWorked> managedhoursWorkedList = realmSource.realmGet$hoursWorked();
            RealmList<com.ut.eld.api.model.HoursWorked> unmanagedhoursWorkedList = new RealmList<com.ut.eld.api.model.HoursWorked>();
            // The empty list is attached before the loop, so elements appended below appear on the
            // copy.
            unmanagedCopy.realmSet$hoursWorked(unmanagedhoursWorkedList);
            int nextDepth = currentDepth + 1;
            int size = managedhoursWorkedList.size();
            for (int i = 0; i < size; i++) {
                com.ut.eld.api.model.HoursWorked item = com_ut_eld_api_model_HoursWorkedRealmProxy.createDetachedCopy(managedhoursWorkedList.get(i), nextDepth, maxDepth, cache);
                unmanagedhoursWorkedList.add(item);
            }
        }

        return unmanagedObject;
    }

    /**
     * Overwrites the existing managed row realmObject with every field of newObject in one
     * OsObjectBuilder write, and returns realmObject.
     */
    static com.ut.eld.api.model.Shift update(Realm realm, ShiftColumnInfo columnInfo, com.ut.eld.api.model.Shift realmObject, com.ut.eld.api.model.Shift newObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        com_ut_eld_api_model_ShiftRealmProxyInterface realmObjectTarget = (com_ut_eld_api_model_ShiftRealmProxyInterface) realmObject;
        com_ut_eld_api_model_ShiftRealmProxyInterface realmObjectSource = (com_ut_eld_api_model_ShiftRealmProxyInterface) newObject;
        Table table = realm.getTable(com.ut.eld.api.model.Shift.class);
        OsObjectBuilder builder = new OsObjectBuilder(table, columnInfo.maxColumnIndexValue, flags);
        builder.addString(columnInfo.driverIdIndex, realmObjectSource.realmGet$driverId());
        builder.addInteger(columnInfo.startTimeIndex, realmObjectSource.realmGet$startTime());
        RealmList<com.ut.eld.api.model.HoursWorked> hoursWorkedRealmList = realmObjectSource.realmGet$hoursWorked();
        if (hoursWorkedRealmList != null) {
            RealmList<com.ut.eld.api.model.HoursWorked> hoursWorkedManagedCopy = new RealmList<com.ut.eld.api.model.HoursWorked>();
            for (int i = 0; i < hoursWorkedRealmList.size(); i++) {
                com.ut.eld.api.model.HoursWorked hoursWorkedItem = hoursWorkedRealmList.get(i);
                com.ut.eld.api.model.HoursWorked cachehoursWorked = (com.ut.eld.api.model.HoursWorked) cache.get(hoursWorkedItem);
                if (cachehoursWorked != null) {
                    hoursWorkedManagedCopy.add(cachehoursWorked);
                } else {
                    // Elements are always copied with update set to true, so list members that
                    // already exist are overwritten by key too.
                    hoursWorkedManagedCopy.add(com_ut_eld_api_model_HoursWorkedRealmProxy.copyOrUpdate(realm, (com_ut_eld_api_model_HoursWorkedRealmProxy.HoursWorkedColumnInfo) realm.getSchema().getColumnInfo(com.ut.eld.api.model.HoursWorked.class), hoursWorkedItem, true, cache, flags));
                }
            }
            builder.addObjectList(columnInfo.hoursWorkedIndex, hoursWorkedManagedCopy);
        } else {
            // A null source list is written as an empty list, clearing the stored links.
            builder.addObjectList(columnInfo.hoursWorkedIndex, new RealmList<com.ut.eld.api.model.HoursWorked>());
        }
        // Applies all collected values to the existing row in one step.
        builder.updateExistingObject();
        return realmObject;
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines realm path, table name and row index with the usual 17/31 scheme, so proxies for
     * the same row hash alike regardless of field values.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR-ing its high half into its low half. For
        // example, row index 5 contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another proxy of exactly this class can match, so a plain unmanaged Shift with the
        // same values is never equal to it.
        if (o == null || getClass() != o.getClass()) return false;
        com_ut_eld_api_model_ShiftRealmProxy aShift = (com_ut_eld_api_model_ShiftRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aShift.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aShift.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aShift.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
