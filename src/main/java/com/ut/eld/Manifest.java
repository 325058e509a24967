/*
 * Exposes one permission name string as a nested constant.
 */
package com.ut.eld;

public final class Manifest {

  public static final class permission {

    public static final String C2D_MESSAGE =
        "com.master.eld.permission.C2D_MESSAGE";
  }
}
