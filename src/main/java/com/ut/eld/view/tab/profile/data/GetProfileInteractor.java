/*
 * Fetches the profile for a date, saves it into the Realm database, and then delivers the stored
 * copy. getProfile keeps the date and callbacks in fields before calling execute(), and run()
 * reads them. A network exception falls back to the profile already stored for that date. Success
 * always reaches the UI thread through UIThread, while errors go through postExecution.
 */
package com.ut.eld.view.tab.profile.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.OnErrorResponse;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.data.AbsEldInteractor;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.shared.Validator;
import com.ut.eld.threading.BackgroundThread;
import com.ut.eld.threading.UIThread;
import com.ut.eld.view.tab.profile.data.model.Profile;
import com.ut.eld.view.tab.profile.data.model.ProfileResponse;

import io.realm.Realm;

import retrofit2.Response;

public class GetProfileInteractor extends AbsEldInteractor implements GetProfileUseCase {
  private static final String TAG = "GetProfileInteractor";

  /**
   * Set by getProfile and used both as the request parameter and as the key for the stored
   * profile.
   */
  private @NonNull String date = "";
  private @Nullable BackgroundThread.PostExecutor<Profile> success;
  private @Nullable OnErrorResponse<Integer> errorInt;
  private @Nullable OnErrorResponse<String> errorString;

  @Override public void getProfile(@NonNull String date, @Nullable BackgroundThread.PostExecutor<Profile> success, @Nullable OnErrorResponse<Integer> errorInt,
                                   @Nullable OnErrorResponse<String> errorString) {
    this.date = date;
    this.success = success;
    this.errorInt = errorInt;
    this.errorString = errorString;

    execute();
  }

  @Override public void run() {
    getProfileFormInternal();
  }

  @Override protected void onError(int responseCode) {
    super.onError(responseCode);
    if (this.errorInt != null) {
      postExecution.post(() -> GetProfileInteractor.this.errorInt.onError(responseCode));
    }
  }

  @Override protected void onError(@NonNull String error) {
    super.onError(error);
    if (this.errorString != null) {
      postExecution.post(() -> GetProfileInteractor.this.errorString.onError(error));
    }
  }

  /**
   * For example, when the status is valid and a profile is present, it is merged into the
   * database, read back and delivered. A valid status with no profile, an invalid status or a null
   * body each give RESPONSE_ERROR.
   */
  private void getProfileFormInternal() {
    try {
      final Response<ProfileResponse> response = RetrofitManager.getApi().getProfile(date).execute();
      final ProfileResponse responseBody = response.body();

      if (responseBody == null) {
        onError(RESPONSE_ERROR);
        return;
      }
      if (Validator.isResponseStatusValid(responseBody.status)) {
        final Profile profile = responseBody.profile;
        if (profile != null) {
          // The Realm instance is closed by try-with-resources once the merge transaction
          // finishes.
          try (Realm realm = Realm.getDefaultInstance()) {
            DBManager.getInstance().mergeOrSaveProfileWithTransaction(realm, profile, date);
          }
          // The result is delivered from the database, not from the response, so the caller
          // receives the merged record. The return value is not checked here.
          isDbProfile();
          return;
        }
        onError(RESPONSE_ERROR);
      } else {
        onError(RESPONSE_ERROR);
      }
    } catch (Exception e) {
      e.printStackTrace();
      // Only network exceptions try the stored profile. Other exceptions, or a date with nothing
      // stored, are reported as an error message.
      if (isNetworkException(e)) {
        if (isDbProfile()) {
          return;
        }
      }
      onError(getExceptionMsg(e));
    }
  }

  private boolean isDbProfile() {
    try (Realm realm = Realm.getDefaultInstance()) {
      Profile profile = DBManager.getInstance().getProfileForDateSync(realm, date);
      if (profile != null) {
        // The copy is detached from Realm, so it remains usable on the UI thread after this
        // instance is closed.
        Profile resultProfile = realm.copyFromRealm(profile);
        notifySuccess(resultProfile);
        return true;
      }
    }

    return false;
  }

  private void notifySuccess(@NonNull Profile profile) {
    if (this.success == null) {
      return;
    }

    UIThread.getInstance().post(() -> success.onPostExecute(profile));
  }
}
