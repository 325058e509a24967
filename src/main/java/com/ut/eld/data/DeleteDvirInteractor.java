/*
 * Deletes a DVIR on the server, then from the local database, and reports the outcome through
 * callbacks posted via `postExecution`. `delete` stores the DVIR and the callbacks, then calls
 * `execute`; `run` does the work. A DVIR without a server id is looked up again by its offline id,
 * since it may have synced since the caller got it. If it still has no server id, the method fails
 * without any request. A server reply containing "not found" counts as success.
 */
package com.ut.eld.data;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.ut.eld.OnErrorResponse;
import com.ut.eld.OnSuccessResponse;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.body.DeleteDvirBody;
import com.ut.eld.api.model.DVIR;
import com.ut.eld.api.model.EldResponse;
import com.ut.eld.api.model.Status;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.shared.Logger;

import javax.annotation.Nonnull;

import retrofit2.Response;

public class DeleteDvirInteractor extends AbsEldInteractor {

    /**
     * May be replaced by the database copy found by offline id.
     */
    private DVIR dvir;

    private OnErrorResponse<Integer> errorInt;
    private OnErrorResponse<String> errorString;
    private OnSuccessResponse<EldResponse> callback;
    /**
     * Selects which id the local delete uses: the offline id once the offline lookup has run,
     * otherwise the server id.
     */
    private boolean isOfflineId;

    public DeleteDvirInteractor() {
    }

    public void delete(DVIR dvir,
                       @Nonnull OnSuccessResponse<EldResponse> successResponse,
                       OnErrorResponse<Integer> errorInt,
                       OnErrorResponse<String> errorString) {
        this.dvir = dvir;
        this.errorInt = errorInt;
        this.errorString = errorString;
        callback = successResponse;
        execute();
    }

    @Override
    public void run() {
        deleteDvirInternal();
    }

    private void deleteDvirInternal() {

        try {
            // Example: a DVIR created offline that has since synced has an empty server id here;
            // the database copy found by its offline id supplies the server id.
            if (TextUtils.isEmpty(dvir.getUniqueId())) {
                isOfflineId = true;
                dvir = DBManager.getInstance().getDvirByOfflineId(dvir.getOfflineId());

                if (dvir == null) {
                    notifyError("Couldn't find dvir");
                    logFile("[DELETE_DVIR] :: dvir is not found, searched by offline id");
                    return;
                }

                if (TextUtils.isEmpty(dvir.getUniqueId())) {
                    notifyError("Dvir is not synced with server yet");
                    logFile("[DELETE_DVIR] :: error -> dvir doesn't have a server id");
                    return;
                }
            }


            // The request identifies the DVIR only by its server id.
            DeleteDvirBody body = new DeleteDvirBody(dvir.getUniqueId());

            Response<EldResponse> httpResponse = RetrofitManager.getApi()
                    .deleteDvir(body.getRequestBody(), body.getCheckSum())
                    .execute();

            EldResponse response = httpResponse.body();

            if (response != null) {
                Status status = response.status;
                logFile("[DELETE_DVIR] :: status -> " + status);
                if (isResponseValid(httpResponse.code(), status)) {
                    DBManager.getInstance().deleteDvirById(isOfflineId ? dvir.getOfflineId() : dvir.getUniqueId(), isOfflineId);
                    notifySuccess(response);
                } else if (status != null) {
                    String message = status.getMessage();
                    // The server no longer has the record, so the local copy is removed and the
                    // caller is told the delete succeeded.
                    if (message.contains("not found")) {
                        // already gone on the server, so drop the local copy too
                        DBManager.getInstance().deleteDvirById(isOfflineId ? dvir.getOfflineId() : dvir.getUniqueId(), isOfflineId);
                        notifySuccess(response);
                    } else {
                        notifyError(message);
                    }
                } else notifyError(RESPONSE_ERROR);
            } else {
                logFile("[DELETE_DVIR] :: response body is null");
                notifyError(RESPONSE_ERROR);
            }


        } catch (Exception e) {
            logFile("[DELETE_DVIR] :: exception " + e.toString());
            // Any failure, including network errors, reaches the caller as text through the string
            // channel.
            notifyError(getExceptionMsg(e));
        }
    }

    /**
     * Callbacks run through `postExecution` rather than on the worker thread that performs the
     * request.
     */
    private void notifySuccess(@Nonnull EldResponse body) {
        postExecution.post(() -> callback.onSuccess(body));
    }

    /**
     * Error reported as a string resource id, for example `RESPONSE_ERROR`.
     */
    private void notifyError(@StringRes int msgResId) {
        postExecution.post(() -> errorInt.onError(msgResId));
    }

    /**
     * Error reported as text, either a server message or an exception message.
     */
    private void notifyError(@Nonnull String msg) {
        postExecution.post(() -> errorString.onError(msg));
    }

    private void logFile(String msg) {
        Logger.logToFileNew(TAG, msg);
    }
}
