/*
 * Asynchronous contract for loading the co-driver list, with one success callback for the list and
 * separate callbacks for resource-id and text errors, any of which may be null.
 */
package com.ut.eld.view.tab.profile.co_driver.data;

import android.support.annotation.Nullable;

import com.ut.eld.OnErrorResponse;
import com.ut.eld.api.model.CoDriverItem;
import com.ut.eld.threading.BackgroundThread;

import java.util.List;

public interface GetCoDriversUseCase {

    void getCoDrivers(@Nullable BackgroundThread.PostExecutor<List<CoDriverItem>> success,
                      @Nullable OnErrorResponse<Integer> errorInt,
                      @Nullable OnErrorResponse<String> errorString);
}
