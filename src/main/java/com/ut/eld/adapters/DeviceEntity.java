/*
 * Shared volatile fields holding a DevicesUse value, default None, and a firmware string.
 */
package com.ut.eld.adapters;

public final class DeviceEntity {

  public static volatile DevicesUse NAME = DevicesUse.None;
  public static volatile String FIRMWARE = "";
}
