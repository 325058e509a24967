package com.ut.eld.view.vehicle.data;

import android.support.annotation.Nullable;

import com.ut.eld.OnErrorResponse;
import com.ut.eld.threading.BackgroundThread;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import java.util.List;

/**
 * Async vehicle load. Any callback may be null, and then that outcome goes unreported.
 */
public interface GetVehiclesUseCase {

    void getVehicles(@Nullable BackgroundThread.PostExecutor<List<VehicleToConfirm>> success,
                     @Nullable OnErrorResponse<Integer> errorInt,
                     @Nullable OnErrorResponse<String> errorString);
}
