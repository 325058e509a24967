/*
 * Declares one operation that takes a non-null Sign to be signed.
 */
package com.ut.eld.view.tab.signredesign.data;

import android.support.annotation.NonNull;

import com.ut.eld.view.tab.signredesign.data.model.Sign;

public interface SignUseCase {

    void sign(@NonNull Sign sign);
}
