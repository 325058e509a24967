/*
 * Uploads a stored signature to the server on the caller's thread and, when the server accepts it,
 * clears the signature's needSync flag. syncSign does the work: it takes a Realm that the caller
 * has already opened, builds a SignReportBody from the sign's coordinates, time and Base64 image,
 * and then makes a blocking Retrofit call. It returns true only after a valid response and the
 * Realm write. The sign and run overrides have no body, so callers use syncSign directly.
 */
package com.ut.eld.view.tab.signredesign.data;

import android.support.annotation.NonNull;

import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.body.SignReportBody;
import com.ut.eld.api.model.EldResponse;
import com.ut.eld.api.model.Status;
import com.ut.eld.data.AbsEldInteractor;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.view.tab.signredesign.data.model.Sign;

import io.realm.Realm;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class SyncSignInteractor extends AbsEldInteractor implements SignUseCase {

    @Override
    public void sign(@NonNull Sign sign) {
    }

    public boolean syncSign(@NonNull Realm realm, @NonNull Sign sign) {
        bindTags(SyncSignInteractor.class.getSimpleName(), "[SIGNATURE_SAVE]");

        try {
            // One UTC timestamp string goes into the body and is also passed to the call next to
            // the checksum, so both carry the same value.
            String date = DateTimeUtil.getUtcNowIsoString();
            SignReportBody body = new SignReportBody(
                    date,
                    sign.eldFormattedCoordinates
            );
            body.setSignedDate(sign.getTime());
            body.setSign(sign.getSign());

            logFile("[SIGNATURE_SAVE]" + " :: START -> " + body.getTruncatedXmlString());
            Call<EldResponse> call = RetrofitManager.getApi().signReport(
                    body.getRequestBody(),
                    date,
                    body.getCheckSum()
            );
            // This is a blocking network call, so syncSign must run off the main thread. Network
            // failures throw IOException, which the catch below turns into a false result.
            Response<EldResponse> response = call.execute();
            EldResponse eldResponse = response.body();

            // Retrofit gives a null body for unsuccessful HTTP responses. That case falls through
            // to false without being logged.
            if (eldResponse != null) {
                int statusCode = response.code();
                Status status = eldResponse.status;
                if (isResponseValid(statusCode, status)) {
                    logFile("[SIGNATURE_SAVE]" + (" :: END -> " + "SUCCESS"));

                    // The flag change runs in a transaction on the caller's Realm. If sign is a
                    // managed object, Realm only accepts writes inside a transaction.
                    realm.executeTransaction(transactionRealm -> sign.needSync = false);

                    return true;
                } else {
                    logFile("[SIGNATURE_SAVE]" + (" :: END -> " + "FAILURE " + status));
                }
            }
        } catch (IOException e) {
            logFile("[SIGNATURE_SAVE]" + (" :: END -> " + "exception " + e.getLocalizedMessage()));
        }

        // False covers a null body, an invalid code or status, and an IOException. Any other
        // exception propagates to the caller.
        return false;
    }

    @Override
    protected void onError(int errorRes) {
        super.onError(errorRes);
    }

    @Override
    protected void onError(@NonNull String error) {
        super.onError(error);
    }

    private void logFile(String msg) {
        Logger.logToFileNew(TAG, msg);
    }

    @Override
    public void run() {
    }
}
