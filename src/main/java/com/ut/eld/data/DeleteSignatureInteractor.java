/*
 * Deletes the driver's signature for a given date on the server and, once the server accepts,
 * locally as well. The result goes to one of three callbacks, posted via `postExecution`. `delete`
 * stores the date and the callbacks, then calls `execute`; `run` performs the request.
 */
package com.ut.eld.data;

import com.ut.eld.OnErrorResponse;
import com.ut.eld.OnSuccessResponse;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.body.DeleteSignatureBody;
import com.ut.eld.api.model.EldResponse;
import com.ut.eld.api.model.Status;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.shared.Logger;

import retrofit2.Response;

public class DeleteSignatureInteractor extends AbsEldInteractor {

    /**
     * Used for both the request body and the local delete.
     */
    private String date;
    private OnSuccessResponse<EldResponse> success;
    private OnErrorResponse<Integer> errorInt;
    private OnErrorResponse<String> errorString;

    private static final String TAG = DeleteSignatureInteractor.class.getSimpleName();

    public void delete(String date,
                       OnSuccessResponse<EldResponse> cb,
                       OnErrorResponse<Integer> errorIntCb,
                       OnErrorResponse<String> errorStringCb) {
        this.date = date;
        this.success = cb;
        this.errorInt = errorIntCb;
        this.errorString = errorStringCb;
        execute();
    }

    @Override
    public void run() {
        deleteSignatureInternal();
    }

    private void deleteSignatureInternal() {
        try {
            DeleteSignatureBody body = new DeleteSignatureBody(date);
            Response<EldResponse> httpResponse = RetrofitManager.getApi()
                    .deleteSignature(body.getRequestBody(), body.getCheckSum()).execute();

            EldResponse response = httpResponse.body();

            if (response != null) {

                Status status = response.status;
                Logger.logToFileNew(TAG, "[DELETE_SIGNATURE] :: status " + status);
                if (isResponseValid(httpResponse.code(), status)) {
                    // The local signature is removed only after the server accepts, so any failure
                    // leaves it in place.
                    DBManager.getInstance().deleteSignatureForDate(date, null);
                    notifySuccess(response);
                } else if (status != null) {
                    // A rejected status passes the server's own message to the string callback.
                    notifyError(status.getMessage());
                } else notifyError(RESPONSE_ERROR);

            } else {
                notifyError(RESPONSE_ERROR);
                Logger.logToFileNew(TAG, "[DELETE_SIGNATURE] :: EldResponse was null");
            }

        } catch (Exception e) {
            // Exceptions are reported as text from `getExceptionMsg`.
            notifyError(getExceptionMsg(e));
            Logger.logToFileNew(TAG, "[DELETE_SIGNATURE] :: exception " + e.toString());
        }
    }

    private void notifySuccess(EldResponse response) {
        postExecution.post(() -> success.onSuccess(response));
    }

    /**
     * Reports a string resource id, such as `RESPONSE_ERROR`.
     */
    private void notifyError(int errorId) {
        postExecution.post(() -> errorInt.onError(errorId));
    }

    private void notifyError(String msg) {
        postExecution.post(() -> errorString.onError(msg));
    }
}
