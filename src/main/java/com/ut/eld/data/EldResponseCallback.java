/*
 * Error callback in two forms: a message text or a string resource id.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

public interface EldResponseCallback {
    void onError(@NonNull String msg);

    void onError(@StringRes int res);
}
