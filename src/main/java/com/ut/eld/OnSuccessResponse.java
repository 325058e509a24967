package com.ut.eld;

/**
 * Success callback of the interactors and use cases, called on the UI thread with the result.
 */
public interface OnSuccessResponse<T> {
    void onSuccess(T response);
}
