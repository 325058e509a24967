/*
 * Uploads pending duty statuses to the server in one timestamped request, then writes the returned
 * ids and locations back onto the local records inside a Realm transaction. syncStatuses builds
 * the body, calls the API synchronously and checks the reply; only a valid reply leads to
 * markStatusesSent and true, and every other path returns false without touching the records. The
 * public error field gets the message of an exception and is not reset by a later success. run
 * does nothing.
 */
package com.ut.eld;

import android.support.annotation.NonNull;

import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.body.DriverStatusBody;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.api.model.DriverStatusResponse;
import com.ut.eld.api.model.Status;
import com.ut.eld.api.model.StatusItem;
import com.ut.eld.data.AbsEldInteractor;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Validator;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

import retrofit2.Response;

public class SyncStatusInteractor extends AbsEldInteractor
    implements SyncStatusUseCase {

  public String error = "";

  {
    bindTags("SyncStatusInteractor", "DUTY_STATUS_CHANGE");
  }

  @Override
  public void run() {
  }

  /**
   * Синхронизируем со статусы с сервером.
   *
   * @param realm           - Realm DB.
   * @param pendingStatuses - Список статусов на отправку.
   * @return тру если синхронизация успешна.
   */
  @Override
  public boolean syncStatuses(@NonNull Realm realm,
      @NonNull RealmResults<DriverStatus> pendingStatuses) {
    // One timestamp goes both into the body and into the request as a separate argument next to
    // the checksum, so both carry the same value.
    final String isoTimestamp = DateTimeUtil.getUtcNowIsoString();
    DriverStatusBody body =
        new DriverStatusBody(isoTimestamp, pendingStatuses);

    try {
      logFile("syncStatuses :: START -> " + body.getTruncatedXmlString());
      // execute() blocks until the reply arrives, so the caller must be off the main thread; any
      // thrown exception ends in the catch below as a false result.
      Response<DriverStatusResponse> response =
          RetrofitManager.getApi()
              .logDutyStatus(body.getRequestBody(), isoTimestamp,
                  body.getCheckSum())
              .execute();

      // Retrofit gives a null body for non-success HTTP replies, which lands in the null branch.
      DriverStatusResponse driverStatusResponse = response.body();
      if (driverStatusResponse != null) {
        Status status = driverStatusResponse.status;
        if (isResponseValid(response.code(), status)) {
          log(
              "[DUTY_STATUS_CHANGE] :: syncStatuses :: success, %s ",
              driverStatusResponse.statusItems);
          logFile("syncStatuses :: END -> SUCCESS");
          markStatusesSent(realm, driverStatusResponse.statusItems,
              pendingStatuses);
          return true;
        } else {
          logFile("syncStatuses :: END -> FAILURE " + status);
          log("[DUTY_STATUS_CHANGE] :: syncStatuses :: failure , status %s",
              status);
        }
      } else {
        log("[DUTY_STATUS_CHANGE] :: syncStatuses :: failure, DriverStatusResponse was null");
      }
    } catch (Exception e) {
      log("[DUTY_STATUS_CHANGE] :: syncStatuses :: failure, exception %s ", e);
      // Only exceptions set error; the invalid-status and null-body paths return false and leave
      // error as it was.
      error = Validator.getExceptionMsg(e);
    }
    return false;
  }

  // Mark all saved unsent statuses as sent
  private void markStatusesSent(@NonNull Realm realm,
      List<StatusItem> responseStatuses, @NonNull RealmResults<DriverStatus> pendingStatuses) {
    log("[DUTY_STATUS_CHANGE] :: markStatusesSent :: start");
    // Got response list of statuses that are sent.
    realm.executeTransaction(realm1 -> {
      log("[DUTY_STATUS_CHANGE] :: markStatusesSent :: pending statuses size "
          + pendingStatuses.size());
      // Each reply item is matched with pending row 0, not row index. This pairs items with
      // successive rows only if the results drop a row once its sync flag is cleared. The loop
      // stops early when pending runs empty. A null reply list throws inside the transaction,
      // which Realm rolls back, and the outer catch turns that into false.
      for (int index = 0; index < responseStatuses.size(); index++) {
        StatusItem sentStatus = responseStatuses.get(index);

        if (pendingStatuses.isEmpty()) {
          break;
        }
        DriverStatus status = pendingStatuses.get(0);
        if (status != null) {
          status.setId(sentStatus.id);
          // Also updating with the location string, that was sent on server.
          status.setLocation(sentStatus.location);
          status.setNeedSync(false);
          log("[DUTY_STATUS_CHANGE] :: markStatusesSent :: marking status "
              + status.getStatus() + " synced " + sentStatus.id);
        }
      }
      Logger.d(TAG, "[DUTY_STATUS_CHANGE] :: markStatusesSent :: done");
    });
    log("[DUTY_STATUS_CHANGE] :: markStatusesSent :: done...");
  }

  private void log(@NonNull String message, Object... args) {
    // Every message goes through String.format, even with no args, so any percent sign in the text
    // is read as a format specifier.
    Logger.d(TAG, String.format(message, args));
  }

  private void logFile(String message) {
    // Messages are dropped, not written to file, while the network is reported unavailable.
    if (App.getInstance().isNetworkAvailable()) {
      Logger.logToFileNew(TAG, message);
    }
  }
}
