/*
 * Callbacks for link progress: waiting, connected, and found or not.
 */
package com.ut.eld.adapters.indiana.iot;

public interface IoTStatus {
    void onPending();
    void onConnect();
    void onFound(boolean value);
}
