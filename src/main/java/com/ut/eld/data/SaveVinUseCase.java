/*
 * Contract for saving a VIN value passed as a string.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;

public interface SaveVinUseCase {

    void saveVin(@NonNull String value);
}
