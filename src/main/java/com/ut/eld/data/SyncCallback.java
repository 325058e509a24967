/*
 * Listener told which SyncItem finished, either successfully or with an error.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;

import com.ut.eld.enums.SyncItem;

public interface SyncCallback {

    void onSuccess(@NonNull SyncItem item);

    void onError(@NonNull SyncItem item);
}
