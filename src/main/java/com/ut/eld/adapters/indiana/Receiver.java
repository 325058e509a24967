/*
 * Two byte-array hooks, one for each transfer direction.
 */
package com.ut.eld.adapters.indiana;

public interface Receiver {

  void toCentral(byte[] data);

  void fromCentral(byte[] data);
}
