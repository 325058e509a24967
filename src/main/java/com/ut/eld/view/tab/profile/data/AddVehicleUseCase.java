/*
 * Contract for adding a vehicle: the vehicle is required, while each of the success, integer-error
 * and string-error callbacks may be null.
 */
package com.ut.eld.view.tab.profile.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.OnErrorResponse;
import com.ut.eld.OnSuccessResponse;
import com.ut.eld.api.model.EldResponse;
import com.ut.eld.view.tab.profile.data.model.ProfileVehicle;

public interface AddVehicleUseCase {

  void addVehicle(@NonNull ProfileVehicle vehicle, @Nullable OnSuccessResponse<EldResponse> success,
                  @Nullable OnErrorResponse<Integer> errorInt, @Nullable OnErrorResponse<String> errorString);
}
