/*
 * Holds one driver's hours-of-service counters for a single date, and is stored in Realm and read
 * from XML. The constructor seeds full allowances from Const. The caller can copy carried-over
 * counters from the previous day with assignPreviousHos, then feed duty time through the reduce
 * and assign methods. checkRenewValues restores allowances after enough consecutive off time and
 * clamps drive to shift and cycle. The key is derived from date, and equality uses date only.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.shared.Const;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.FormattingUtils;
import com.ut.eld.shared.Pref;

import io.realm.RealmModel;
import io.realm.annotations.RealmClass;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.simpleframework.xml.Element;

@RealmClass
public class Hos implements RealmModel {

  /**
   * Numeric form of date from FormattingUtils.dateStringToKey, kept in step by setDate and
   * createKey; writing the public date field directly leaves key stale until createKey runs.
   */
  public long key;

  @Element(name = "date", required = false)
  public String date;

  @NonNull
  public String driverId;

  @Element(name = "cycle", required = false)
  public long cycle;

  @Element(name = "shift", required = false)
  public long shift;

  @Element(name = "drive", required = false)
  public long drive;

  @Element(name = "break", required = false)
  public long breakLeft;

  @Element(name = "worked", required = false)
  public long worked;

  /**
   * Off-duty time since the last on-duty or driving entry; checkRenewValues compares it with the
   * restart thresholds.
   */
  public long offConsecutive;

  public long spConsecutive;

  public long recapNextDay;

  public boolean canWork;

  public Hos() {
    this.driverId = Pref.getDriverId();
    this.cycle = Const.CYCLE_INTERVAL;
    this.shift = Const.SHIFT_INTERVAL;
    this.drive = Const.DRIVING_INTERVAL;
    this.breakLeft = Const.BREAK_INTERVAL;
    this.offConsecutive = Const.HRS_RESTART_CYCLE;
    this.canWork = true;
  }

  public void createKey() {
    key = FormattingUtils.dateStringToKey(date);
  }

  public void setDate(String date) {
    this.date = date;
    createKey();
  }

  @NonNull
  public DateTime getDateTime() {
    // Parses date as yyyy-MM-dd in the home terminal zone; a date in any other form makes Joda
    // throw IllegalArgumentException.
    DateTimeFormatter f = DateTimeFormat.forPattern("yyyy-MM-dd")
        .withZone(DateTimeUtil.getHomeTerminalTimeZone());
    return f.parseDateTime(date).withTimeAtStartOfDay();
  }

  public void assignPreviousHos(@Nullable Hos previousHos) {
    if (previousHos == null) {
      return;
    }
    // Copies only the running counters; worked, recapNextDay and canWork keep this record's own
    // values.
    cycle = previousHos.cycle;
    shift = previousHos.shift;
    drive = previousHos.drive;
    spConsecutive = previousHos.spConsecutive;
    breakLeft = previousHos.breakLeft;
    offConsecutive = previousHos.offConsecutive;
  }

  //Renew break, shift or cycle if needed
  public void checkRenewValues(boolean isActionDrive) {
    // check if need renew break
    if (offConsecutive >= Const.HRS_RESTART_BREAK) {
      breakLeft = Const.BREAK_INTERVAL;
    }

    // check if need renew shift
    if (offConsecutive >= Const.HRS_RESTART_SHIFT) {
      // The cycle is only reconsidered inside this branch, so a cycle renewal also needs the shift
      // threshold to be met.
      shift = Const.SHIFT_INTERVAL;
      // check if need renew cycle
      if (offConsecutive >= Const.HRS_RESTART_CYCLE) {
        cycle = Const.CYCLE_INTERVAL;
      }
    }

    // Cycle used out
    if (cycle <= 0) {
      shift = 0;
      breakLeft = 0;
    }

    if (isActionDrive) {
      // Only when shift is below DRIVING_INTERVAL is drive capped to shift, e.g. shift 3600 and
      // drive 7200 give drive 3600; otherwise drive is unchanged.
      drive = (shift >= Const.DRIVING_INTERVAL || drive <= shift) ? drive : shift;
    }

    // Driving time left can't exceed the time left in the cycle
    drive = cycle > drive ? drive : cycle;
    // Clears the rest streaks so the same rest cannot renew allowances again on a later call.
    offConsecutive = 0;
    spConsecutive = 0;
  }

  public void assignWorked(long time) {
    worked += time;
  }

  public void reduceBreak(long time) {
    // Unlike reduceShift and reduceDrive, this leaves the rest streaks intact.
    breakLeft -= time;
  }

  public void reduceShift(long time) {
    shift -= time;
    // Any on-duty time breaks the consecutive rest, so the streaks restart from zero.
    offConsecutive = 0;
    spConsecutive = 0;
  }

  public void reduceDrive(long time) {
    drive -= time;
    offConsecutive = 0;
    spConsecutive = 0;
  }

  public void assignSleep(long time) {
    // Sleeper time builds its own streak and touches neither offConsecutive nor shift.
    spConsecutive += time;
  }

  public void assignOff(long time) {
    offConsecutive += time;
    // The sum is added before the test, so the chunk that reaches the threshold is not charged:
    // with offConsecutive 0 and time equal to HRS_RESTART_SHIFT, shift is left unchanged.
    if (offConsecutive < Const.HRS_RESTART_SHIFT) {
      shift -= time;
    }
  }

  public void clearValues() {
    // Unlike the constructor, this sets drive to 0, but it gives offConsecutive the same
    // HRS_RESTART_CYCLE value.
    drive = 0;
    spConsecutive = 0;
    shift = Const.SHIFT_INTERVAL;
    breakLeft = Const.BREAK_INTERVAL;
    worked = 0;
    cycle = Const.CYCLE_INTERVAL;
    canWork = true;
    recapNextDay = 0;
    offConsecutive = Const.HRS_RESTART_CYCLE;
  }

  @Override
  @NonNull
  public String toString() {
    return "Hos{" +
        "date='" + date + '\'' +
        ", key=" + key +
        ", driverId='" + driverId + '\'' +
        ", cycle=" + DateTimeUtil.formatHhMmSs(cycle) +
        ", shift=" + DateTimeUtil.formatHhMmSs(shift) +
        ", drive=" + DateTimeUtil.formatHhMmSs(drive) +
        ", breakLeft=" + DateTimeUtil.formatHhMmSs(breakLeft) +
        ", worked=" + DateTimeUtil.formatHhMmSs(worked) +
        ", offConsecutive=" + DateTimeUtil.formatHhMmSs(offConsecutive) +
        ", recapNextDay=" + DateTimeUtil.formatHhMmSs(recapNextDay) +
        ", canWork=" + canWork +
        '}';
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Records for the same date are equal even when driverId or any counter differs, which matches
    // hashCode.
    if (o == null || getClass() != o.getClass()) return false;
    Hos hos = (Hos) o;
    if (date != null ? !date.equals(hos.date) : hos.date != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return date != null ? date.hashCode() : 0;
  }

  /**
   * Plain field accessors under Realm's realmGet$/realmSet$ naming; each one reads or writes the
   * field directly.
   */
  public String realmGet$date() { return date; }
  public long realmGet$cycle() { return cycle; }
  public long realmGet$shift() { return shift; }
  public long realmGet$drive() { return drive; }
  public long realmGet$breakLeft() { return breakLeft; }
  public long realmGet$worked() { return worked; }
  public long realmGet$offConsecutive() { return offConsecutive; }
  public long realmGet$spConsecutive() { return spConsecutive; }
  public long realmGet$recapNextDay() { return recapNextDay; }
  public boolean realmGet$canWork() { return canWork; }
  public void realmSet$cycle(long cycle) { this.cycle = cycle; }
  public void realmSet$shift(long shift) { this.shift = shift; }
  public void realmSet$drive(long drive) { this.drive = drive; }
  public void realmSet$breakLeft(long breakLeft) { this.breakLeft = breakLeft; }
  public void realmSet$worked(long worked) { this.worked = worked; }
  public void realmSet$offConsecutive(long offConsecutive) { this.offConsecutive = offConsecutive; }
  public void realmSet$spConsecutive(long spConsecutive) { this.spConsecutive = spConsecutive; }
  public void realmSet$recapNextDay(long recapNextDay) { this.recapNextDay = recapNextDay; }
  public void realmSet$canWork(boolean canWork) { this.canWork = canWork; }
}
