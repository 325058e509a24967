/*
 * Declares the get/set pairs through which Realm reads and writes one stored day record: a date
 * string, nine long counters, a cycle-start flag, a driver id, two single linked objects and two
 * lists of linked objects.
 */
package io.realm;

/**
 * Realm proxy accessors for the model's fields: each field is read through its realmGet$ method
 * and written through its realmSet$ method.
 */
public interface com_ut_eld_api_model_HistoryDayRealmProxyInterface {
    public String realmGet$date();
    public void realmSet$date(String value);
    /**
     * These long fields are primitives, so an unset value reads as 0 rather than null.
     */
    public long realmGet$offConsecutive();
    public void realmSet$offConsecutive(long value);
    public long realmGet$drive();
    public void realmSet$drive(long value);
    public long realmGet$worked();
    public void realmSet$worked(long value);
    public long realmGet$breakLeft();
    public void realmSet$breakLeft(long value);
    public long realmGet$shift();
    public void realmSet$shift(long value);
    public long realmGet$cycle();
    public void realmSet$cycle(long value);
    public long realmGet$key();
    public void realmSet$key(long value);
    public long realmGet$sleeper();
    public void realmSet$sleeper(long value);
    public long realmGet$offDuty();
    public void realmSet$offDuty(long value);
    public boolean realmGet$isCycleStart();
    public void realmSet$isCycleStart(boolean value);
    public String realmGet$driverId();
    public void realmSet$driverId(String value);
    /**
     * Sign and Profile are single links to other Realm objects; the getter returns null while
     * nothing is linked.
     */
    public com.ut.eld.view.tab.signredesign.data.model.Sign realmGet$signature();
    public void realmSet$signature(com.ut.eld.view.tab.signredesign.data.model.Sign value);
    public com.ut.eld.view.tab.profile.data.model.Profile realmGet$profile();
    public void realmSet$profile(com.ut.eld.view.tab.profile.data.model.Profile value);
    /**
     * Both list fields are RealmLists of linked objects; on a managed object such a list is live,
     * and changing it needs a write transaction.
     */
    public RealmList<com.ut.eld.api.model.DVIR> realmGet$dvirs();
    public void realmSet$dvirs(RealmList<com.ut.eld.api.model.DVIR> value);
    public RealmList<com.ut.eld.api.model.DriverStatus> realmGet$statuses();
    public void realmSet$statuses(RealmList<com.ut.eld.api.model.DriverStatus> value);
}
