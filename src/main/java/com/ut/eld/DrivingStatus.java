/*
 * Enumerates duty statuses, each holding a string equal to its constant name, and sorts them with
 * four predicates. PersonalConveyance counts as both off and driving, and Waiting and NA match
 * none of the predicates.
 */
package com.ut.eld;

public enum DrivingStatus {
  Driving("Driving"),
  OnDuty("OnDuty"),
  Sleeper("Sleeper"),
  OffDuty("OffDuty"),
  PersonalConveyance("PersonalConveyance"),
  YardMoves("YardMoves"),
  Waiting("Waiting"),
  NA("NA");

  private final String name;

  DrivingStatus(String value) {
    this.name = value;
  }

  @Override
  public String toString() {
    return name;
  }

  public boolean isOff() {
    // Looks the constant up again by its stored string, which resolves only because each string
    // matches its constant name.
    DrivingStatus status = DrivingStatus.valueOf(name);
    return status == PersonalConveyance || status == Sleeper || status == OffDuty;
  }

  public boolean isNotDriving() {
    DrivingStatus status = DrivingStatus.valueOf(name);
    return status == OnDuty || status == Sleeper || status == OffDuty;
  }

  public boolean isDriving() {
    DrivingStatus status = DrivingStatus.valueOf(name);
    return status == Driving || status == PersonalConveyance || status == YardMoves;
  }

  public boolean isWorkStatus() {
    DrivingStatus status = DrivingStatus.valueOf(name);
    return isDriving() || status == OnDuty;
  }
}
