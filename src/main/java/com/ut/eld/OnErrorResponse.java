package com.ut.eld;

/**
 * Error callback of the interactors and use cases: T is Integer for a string resource id, or
 * String for a message.
 */
public interface OnErrorResponse<T> {
    void onError(T error);
}
