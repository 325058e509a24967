/*
 * Uploads all offline DVIRs in one request. When the response is accepted, it writes the server
 * ids back and clears their sync flags inside a Realm transaction. `syncDvirs` runs synchronously
 * on the caller's thread with the caller's Realm, and `run` does nothing, so `execute` performs no
 * work here.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;

import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.body.DvirBody;
import com.ut.eld.api.model.DVIR;
import com.ut.eld.api.model.ResultsResponse;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;

import io.realm.Realm;
import io.realm.RealmResults;

import retrofit2.Response;

public class CreateDvirInteractor extends AbsEldInteractor {

    private static final String TAG = CreateDvirInteractor.class.getSimpleName();

    /**
     * Returns true only when the body is present and `isResponseValid` accepts the code and
     * status. A null body, a rejected status and any exception are logged and give false.
     */
    public boolean syncDvirs(@NonNull Realm realm, @NonNull RealmResults<DVIR> offlineDvirs) {
        try {

            // The same UTC timestamp goes into the body and into the request parameter.
            String requestTimeUtc = DateTimeUtil.getUtcNowIsoString();
            DvirBody dvirBody = new DvirBody(offlineDvirs, requestTimeUtc);
            logFile("[SYNC_DVIR] :: START -> " + dvirBody.getTruncatedXmlString());

            Response<ResultsResponse> httpResponse = RetrofitManager.getApi().postDvirs(
                    dvirBody.getRequestBody(), requestTimeUtc, dvirBody.getCheckSum()
            ).execute();

            ResultsResponse response = httpResponse.body();

            if (response != null) {
                if (isResponseValid(httpResponse.code(), response.getStatus())) {
                    logFile("[SYNC_DVIR] :: END -> SUCCESS");
                    markDvirsSynced(realm, response, offlineDvirs);
                    return true;
                } else logFile("[SYNC_DVIR] :: END -> FAILURE " + response.getStatus());
            } else logE("response body was null");

        } catch (Exception e) {
            logFile("[SYNC_DVIR] :: END -> exception " + e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs inside a transaction because Realm objects can only be changed within one.
     */
    private void markDvirsSynced(@NonNull Realm realm, @NonNull ResultsResponse response, @NonNull RealmResults<DVIR> dvirs) {
        realm.executeTransaction(r -> {
            for (int i = 0; i < response.results.size(); i++) {
                String uniqueId = response.results.get(i);
                DVIR dvir = dvirs.get(0);
                if (dvir == null)
                    return;
                dvir.setUniqueId(uniqueId);
                dvir.setNeedsSync(false);
            }
        });
    }

    private void logFile(String msg) {
        Logger.logToFileNew(TAG, msg);
    }

    /**
     * Intentionally empty; the work is done by calling `syncDvirs` directly.
     */
    @Override
    public void run() { }
}
