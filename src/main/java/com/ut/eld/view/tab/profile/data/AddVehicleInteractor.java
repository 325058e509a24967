/*
 * Sends a new vehicle to the server and reports the result through optional callbacks. addVehicle
 * stores the vehicle and the three callbacks in fields and then calls execute(). run() builds the
 * request from those fields and blocks on the call. Success and error callbacks are posted through
 * postExecution, and a null callback means that outcome is not reported.
 */
package com.ut.eld.view.tab.profile.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.OnErrorResponse;
import com.ut.eld.OnSuccessResponse;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.body.AddVehicleBody;
import com.ut.eld.api.model.EldResponse;
import com.ut.eld.data.AbsEldInteractor;
import com.ut.eld.shared.Logger;
import com.ut.eld.view.tab.profile.data.model.ProfileVehicle;

import retrofit2.Response;

public class AddVehicleInteractor extends AbsEldInteractor implements AddVehicleUseCase {
  private static final String TAG = "AddVehicleInteractor";

  private @NonNull ProfileVehicle vehicle;
  private @Nullable OnSuccessResponse<EldResponse> success;
  private @Nullable OnErrorResponse<Integer> errorInt;
  private @Nullable OnErrorResponse<String> errorString;

  @Override public void addVehicle(@NonNull ProfileVehicle vehicle, @Nullable OnSuccessResponse<EldResponse> success, @Nullable OnErrorResponse<Integer> errorInt,
                                   @Nullable OnErrorResponse<String> errorString) {
    bindTags("AddVehicleInteractor", "[PROFILE_ADD_VEHICLE]");

    Logger.d(TAG, "addVehicle :: vehicle " + vehicle.getVehicleId());

    // The fields are assigned before execute() because run() reads the vehicle and callbacks only
    // from them.
    this.vehicle = vehicle;
    this.success = success;
    this.errorInt = errorInt;
    this.errorString = errorString;

    execute();
  }

  @Override public void run() {
    addVehicleInternal();
  }

  @Override protected void onError(int responseCode) {
    super.onError(responseCode);
    if (this.errorInt == null) {
      return;
    }

    // The callback is posted rather than called directly, so it runs wherever postExecution
    // delivers and not on the thread that made the request.
    postExecution.post(() -> errorInt.onError(responseCode));
  }

  @Override protected void onError(@NonNull String error) {
    super.onError(error);
    if (this.errorString == null) {
      return;
    }

    postExecution.post(() -> errorString.onError(error));
  }

  private void addVehicleInternal() {
    try {
      final AddVehicleBody body = new AddVehicleBody(this.vehicle);
      // The call is synchronous: execute() blocks this thread until the server answers or throws,
      // and the body supplies both the request payload and its checksum.
      final Response<EldResponse> response = RetrofitManager.getApi().addNewVehicle(body.getRequestBody(), body.getCheckSum()).execute();
      final EldResponse responseBody = response.body();

      // Retrofit returns a null body for unsuccessful HTTP responses, so these are reported as
      // RESPONSE_ERROR through the integer callback.
      if (responseBody == null) {
        onError(RESPONSE_ERROR);
        logE("response body is null");
        return;
      }

      // Success is reported only when isResponseValid accepts both the HTTP code and the status in
      // the body.
      if (isResponseValid(response.code(), responseBody.status)) {
        notifySuccess(responseBody);
      }
    } catch (Exception e) {
      // Any exception, such as a network failure, is turned into a message and reported through
      // the string callback.
      onError(getExceptionMsg(e));
      logE("exception " + e.toString());
    }
  }

  private void notifySuccess(@NonNull EldResponse response) {
    if (this.success != null) {
      postExecution.post(() -> this.success.onSuccess(response));
    }
  }
}
