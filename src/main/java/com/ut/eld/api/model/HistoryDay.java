/*
 * Represents one day of a driver's history, parsed from an <item> element and stored in Realm. It
 * holds the date and a numeric key derived from it, millisecond totals, and the day's statuses,
 * DVIRs, signature and form. The constructor sets defaults that clearValues later restores, and
 * setDate keeps the key in step with the date. Equality and hashing use the date alone, while
 * isCompleted, isToday and getDateTime derive state from the signature and date.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.shared.Const;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.FormattingUtils;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;
import com.ut.eld.view.tab.profile.data.model.Profile;
import com.ut.eld.view.tab.signredesign.data.model.Sign;

import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.annotations.RealmClass;
import io.realm.com_ut_eld_api_model_HistoryDayRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * {@link com.ut.eld.api.model.DriverStatus} list with date group.
 * Also signature and dvir list
 */

@RealmClass @Root(name = "item") public class HistoryDay
    implements RealmModel, com_ut_eld_api_model_HistoryDayRealmProxyInterface
{
  /**
   * yyyy-MM-dd
   */
  @Element(name = "date",  required = false) @NonNull private String date;
  /** in ms */
  public long offConsecutive;
  /** in ms */
  public long drive;
  /** in ms */
  public long worked;
  /** in ms */
  public long breakLeft;
  /** in ms */
  public long shift;
  /** in ms */
  public long cycle;
  /**
   * Numeric form of the date, computed in setDate by FormattingUtils.dateStringToKey. It stays 0
   * until setDate runs, and setting the date through realmSet$date alone leaves it stale.
   */
  public long key;
  /** in ms */
  private long sleeper;
  /** in ms */
  private long offDuty;
  /**
   * Not mapped from XML and not reset by clearValues.
   */
  public boolean isCycleStart;
  /**
   * Filled from Pref at construction and has no XML mapping, so a parsed day belongs to the driver
   * who was current when it was created.
   */
  private String driverId;

  @SuppressWarnings("NullableProblems")
  @Element(name = "signature",required = false) @Nullable public Sign signature;
  @SuppressWarnings("NullableProblems")
  @Element(name = "form", required = false) @Nullable public Profile profile;
  /**
   * Exposed only through getDvirs. It feeds toString's dvir flag but has no effect on isCompleted.
   */
  @ElementList(entry = "item", name = "dvir", required = false)
  private RealmList<DVIR> dvirs;
  @ElementList(entry = "item", name = "statuses", required = false) public RealmList<DriverStatus> statuses;

  /**
   * Both lists start empty, so a new or parsed day never exposes null lists when the XML omits
   * them. cycle, drive and shift start at the same Const values clearValues restores; the other
   * totals start at 0.
   */
  public HistoryDay() {
    super();
    if (this instanceof RealmObjectProxy) {
      ((RealmObjectProxy) this).realm$injectObjectContext();
    }
    realmSet$key(0);
    realmSet$dvirs(new RealmList<DVIR>());
    realmSet$statuses(new RealmList<DriverStatus>());
    realmSet$driverId(Pref.getDriverId());
    realmSet$cycle(Const.CYCLE_INTERVAL);
    realmSet$drive(Const.DRIVING_INTERVAL);
    realmSet$shift(Const.FOURTEEN_HOURS_MILLIS);
  }

  @NonNull public String getDate() {
    return Validator.getValidString(realmGet$date());
  }

  public void setDate(@NonNull String date) {
    // The key is derived before the date is stored, so the two always change together here.
    realmSet$key(FormattingUtils.dateStringToKey(date));
    realmSet$date(date);
  }

  public long getWorked() {
    return realmGet$worked();
  }

  public long getSleeper() {
    return realmGet$sleeper();
  }

  public void setSleeper(long sleeper) {
    realmSet$sleeper(sleeper);
  }

  public long getOffDuty() {
    return realmGet$offDuty();
  }

  public void setSignature(@Nullable Sign signature) {
    realmSet$signature(signature);
  }

  public void setProfile(@Nullable Profile profile) {
    realmSet$profile(profile);
  }

  @Nullable public Sign getSignature() { return realmGet$signature(); }

  @Nullable public Profile getProfile() { return realmGet$profile(); }

  @NonNull public RealmList<DVIR> getDvirs() {
    return realmGet$dvirs();
  }

  /**
   * A day counts as completed only when its signature exists and has non-empty sign text. DVIRs
   * and shipping documents do not matter.
   */
  public boolean isCompleted() {
    return isHavingSign();
  }

  private boolean isHavingDvir() {
    return !realmGet$dvirs().isEmpty();
  }

  private boolean isHavingSign() {
    return realmGet$signature() != null && !TextUtils.isEmpty(realmGet$signature().getSign());
  }

  /**
   * True when the form exists and its shipping document list is non-empty; used only by toString.
   */
  private boolean isHavingShippingDoc() {
    return realmGet$profile() != null && !realmGet$profile().realmGet$shippingDocumentList().isEmpty();
  }

  /**
   * Compares the stored date with the current home-terminal date in the same yyyy-MM-dd form. A
   * null date never matches.
   */
  public boolean isToday() {
    return TextUtils.equals(realmGet$date(), DateTimeUtil.homeTimeNow().toString("yyyy-MM-dd"));
  }

  @NonNull
  public String getDriverId() {
    return realmGet$driverId();
  }

  public void setDriverId(String id) {
    realmSet$driverId(id);
  }

  @NonNull public DateTime getDateTime() {
    // Parses the date as midnight UTC, adds 14 hours, then converts to the home terminal zone. For
    // a zone at UTC-5 this gives 09:00 on the same calendar day. The day stays unchanged for
    // offsets from UTC-12 to UTC+9.
    return DateTimeFormat.forPattern("yyyy-MM-dd").withZone(DateTimeZone.UTC).parseDateTime(realmGet$date()).plusHours(14).withZone(DateTimeUtil.getHomeTerminalTimeZone());
  }

  @Override public String toString() {
    // Durations go through DateTimeUtil.formatHhMmSs, while offDuty and offConsecutive print as
    // raw milliseconds. The dvir, signature and shippingDoc entries are presence flags.
    return "HistoryDay{"
        + "date='"
        + realmGet$date()
        + '\''
        + ", worked="
        + DateTimeUtil.formatHhMmSs(realmGet$worked())
        + ", worked="
        + DateTimeUtil.formatHhMmSs(getWorked())
        + ", sleeper="
        + DateTimeUtil.formatHhMmSs(realmGet$sleeper())
        + ", cycle="
        + DateTimeUtil.formatHhMmSs(realmGet$cycle())
        + ", breakLeft="
        + DateTimeUtil.formatHhMmSs(realmGet$breakLeft())
        + ", drive="
        + DateTimeUtil.formatHhMmSs(realmGet$drive())
        + ", dvir="
        + isHavingDvir()
        + ", signature="
        + isHavingSign()
        + ", shippingDoc="
        + isHavingShippingDoc()
        + ", profile="
        + notNull(realmGet$profile())
        + ", offDuty="
        + realmGet$offDuty()
        + ", isCompleted="
        + isCompleted()
        + ", offConsecutive="
        + realmGet$offConsecutive()
        + ", driverId="
        + realmGet$driverId()
        + ", isCycleStart="
        + realmGet$isCycleStart()
        + '}';
  }

  /**
   * Days with the same date string are equal regardless of driver, totals or statuses. Two null
   * dates also count as equal.
   */
  @Override public boolean equals(Object o) {
    if (this == o)
      return true;
    if (o == null || getClass() != o.getClass())
      return false;

    HistoryDay item = (HistoryDay) o;

    return TextUtils.equals(realmGet$date(), item.realmGet$date());
  }

  /**
   * A null date hashes to 0. Hash is consistent with equals because it uses only date.
   */
  @Override public int hashCode() {
    return realmGet$date() != null ? realmGet$date().hashCode() : 0;
  }

  /**
   * Sets worked, offDuty, sleeper and offConsecutive to 0, and drive, shift and cycle back to the
   * constructor's Const values. breakLeft, key, date, isCycleStart, driverId and the lists are
   * left as they are.
   */
  public void clearValues() {
    realmSet$worked(0);
    realmSet$offDuty(0);
    realmSet$sleeper(0);
    realmSet$offConsecutive(0);
    realmSet$drive(Const.DRIVING_INTERVAL);
    realmSet$shift(Const.FOURTEEN_HOURS_MILLIS);
    realmSet$cycle(Const.CYCLE_INTERVAL);
  }

  private boolean notNull(Object obj) {
    return obj != null;
  }

  /**
   * Proxy-interface accessors. On an unmanaged day they use the fields directly, and a managed
   * proxy overrides them to reach the stored row.
   */
  @Override public long realmGet$breakLeft() {
    return breakLeft;
  }

  @Override public long realmGet$cycle() {
    return cycle;
  }

  @Override public String realmGet$date() {
    return date;
  }

  @Override public long realmGet$drive() {
    return drive;
  }

  @Override public String realmGet$driverId() {
    return driverId;
  }

  @Override public RealmList realmGet$dvirs() {
    return dvirs;
  }

  @Override public boolean realmGet$isCycleStart() {
    return isCycleStart;
  }

  @Override public long realmGet$key() {
    return key;
  }

  @Override public long realmGet$offConsecutive() {
    return offConsecutive;
  }

  @Override public long realmGet$offDuty() {
    return offDuty;
  }

  @Override public Profile realmGet$profile() {
    return profile;
  }

  @Override public long realmGet$shift() {
    return shift;
  }

  @Override public Sign realmGet$signature() {
    return signature;
  }

  @Override public long realmGet$sleeper() {
    return sleeper;
  }

  @Override public RealmList<DriverStatus> realmGet$statuses() {
    return statuses;
  }

  @Override public long realmGet$worked() {
    return worked;
  }

  @Override public void realmSet$breakLeft(long breakLeft) {
    this.breakLeft = breakLeft;
  }

  @Override public void realmSet$cycle(long cycle) {
    this.cycle = cycle;
  }

  @Override public void realmSet$date(String date) {
    this.date = date;
  }

  @Override public void realmSet$drive(long drive) {
    this.drive = drive;
  }

  @Override public void realmSet$driverId(String driverId) {
    this.driverId = driverId;
  }

  @Override public void realmSet$dvirs(RealmList dvirs) {
    this.dvirs = dvirs;
  }

  @Override public void realmSet$isCycleStart(boolean isCycleStart) {
    this.isCycleStart = isCycleStart;
  }

  @Override public void realmSet$key(long key) {
    this.key = key;
  }

  @Override public void realmSet$offConsecutive(long offConsecutive) {
    this.offConsecutive = offConsecutive;
  }

  @Override public void realmSet$offDuty(long offDuty) {
    this.offDuty = offDuty;
  }

  @Override public void realmSet$profile(Profile profile) {
    this.profile = profile;
  }

  @Override public void realmSet$shift(long shift) {
    this.shift = shift;
  }

  @Override public void realmSet$signature(Sign signature) {
    this.signature = signature;
  }

  @Override public void realmSet$sleeper(long sleeper) {
    this.sleeper = sleeper;
  }

  @Override public void realmSet$statuses(RealmList statuses) {
    this.statuses = statuses;
  }

  @Override public void realmSet$worked(long worked) {
    this.worked = worked;
  }
}
