/*
 * Uploads a profile form to the server and, on success, clears the profile's needSync flag. The
 * work runs directly on the caller's thread inside syncProfile, and run() is empty. The caller's
 * Realm is used both to build the body and for the write, so the call must be made on the thread
 * that owns that Realm. Before the body is built, a check tied to the app version may reload
 * co-drivers and vehicles that lack ids, and the flag it returns is passed into ProfileFormBody.
 * The result is true only when the server's response passes isResponseValid.
 */
package com.ut.eld.view.tab.profile.data;

import android.support.annotation.NonNull;

import com.ut.eld.App;
import com.ut.eld.BuildConfig;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.body.ProfileFormBody;
import com.ut.eld.api.model.CoDriverItem;
import com.ut.eld.api.model.ProfileFormResponse;
import com.ut.eld.api.model.Status;
import com.ut.eld.data.AbsEldInteractor;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.tab.profile.co_driver.data.GetCoDriversInteractor;
import com.ut.eld.view.tab.profile.data.model.Profile;
import com.ut.eld.view.vehicle.data.GetVehiclesInteractor;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import io.realm.Realm;
import io.realm.RealmResults;

import retrofit2.Response;

public class SyncProfileInteractor extends AbsEldInteractor implements SyncProfileUseCase {
  private static final String TAG = "SyncProfileInteractor";

  public SyncProfileInteractor() {
    bindTags(TAG, "PROFILE_SAVE");
  }

  /**
   * Empty, because syncProfile does its work synchronously instead of going through execute().
   */
  @Override public void run() {
  }

  @Override public boolean syncProfile(@NonNull Realm realm, @NonNull Profile profile, @NonNull String date) {
    final boolean isWorkaroundNeeded = version251ProfileVehiclesAndCoDriversWorkaround(realm);
    final ProfileFormBody body = new ProfileFormBody(isWorkaroundNeeded, realm, profile, date);
    Response<ProfileFormResponse> response;
    try {
      // The start of each attempt goes to the file log, with a truncated form of the XML body.
      logFile("syncProfile :: START -> " + body.getTruncatedXmlString());
      response = RetrofitManager.getApi().updateProfileForm(body.getRequestBody(), date, body.getCheckSum()).execute();
      final ProfileFormResponse formResponse = response.body();
      if (formResponse != null) {
        final Status status = formResponse.getStatus();
        if (isResponseValid(response.code(), status)) {
          logFile("syncProfile :: END -> SUCCESS ");
          // Realm writes must happen inside a transaction, so needSync is cleared in one on the
          // same Realm that owns the profile.
          realm.executeTransaction(realm1 -> profile.realmSet$needSync(false));
          return true;
        }
        logFile("syncProfile :: END -> FAILURE " + status);
        log("[PROFILE_SAVE] :: ProfileFormResponse not valid, status %s ", status);
      } else {
        log("[PROFILE_SAVE] :: ProfileFormResponse null ");
      }
    } catch (Exception e) {
      e.printStackTrace();
      log("[PROFILE_SAVE] :: syncProfile exception %s ", e.toString());
    }
    // A null body, an invalid status or any exception all end here, leaving needSync unchanged.
    return false;
  }

  private void log(@NonNull String msg, Object... args) {
    Logger.d(TAG, String.format(msg, args));
  }

  /**
   * File logging happens only while the app reports network availability. Otherwise the message is
   * dropped.
   */
  private void logFile(String log) {
    if (App.getInstance().isNetworkAvailable()) {
      Logger.logToFileNew(TAG, log);
    }
  }

  // For matching app versions, reloads co-drivers and vehicles stored without ids
  // and reports whether any such record was found.
  private boolean version251ProfileVehiclesAndCoDriversWorkaround(Realm realm) {
    boolean isRequestWithEmptyId = false;

    // Matching uses contains, so a version name such as "2.5.1-debug" also matches "2.5.1".
    if (appVersionEquals("2.5.1") || appVersionEquals("1.1.38") || appVersionEquals("1.4.4") ||
        appVersionEquals("1.1.1")) {
      RealmResults<CoDriverItem> coDrivers = realm.where(CoDriverItem.class)
                                                  .equalTo("hostDriverId", Pref.getDriverId())
                                                  .findAll();
      RealmResults<VehicleToConfirm> vehicles = realm.where(VehicleToConfirm.class)
                                                     .findAll();

      // A record counts as missing its id when the id is null or an empty string, and any single
      // such record triggers the reload.
      boolean isFireCoDriversRequest = !coDrivers.where().isNull("driverId").or().isEmpty("driverId").findAll().isEmpty();
      boolean isFireVehiclesRequest = !vehicles.where().isNull("vehicleId").or().isEmpty("vehicleId").findAll().isEmpty();

      Logger.d(TAG, "TEST_IDS_COMPATIBILITY :: isFireCoDriversRequest " + isFireCoDriversRequest + " isFireVehiclesRequest " +
          isFireVehiclesRequest);

      if (isFireCoDriversRequest) {
        // Both reloads are synchronous and finish before the method returns.
        new GetCoDriversInteractor().getCoDriversSync();
      }

      if (isFireVehiclesRequest) {
        new GetVehiclesInteractor().getVehiclesSync();
      }

      // True if either reload was started. Records without ids but on a non-matching version still
      // give false.
      if (isFireCoDriversRequest || isFireVehiclesRequest) {
        isRequestWithEmptyId = true;
      }
    }

    return isRequestWithEmptyId;
  }

  private boolean appVersionEquals(String version) {
    return BuildConfig.VERSION_NAME.contains(version);
  }
}
