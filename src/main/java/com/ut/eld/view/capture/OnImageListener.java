package com.ut.eld.view.capture;

/**
 * Result of an ImageStorageHelper save, delivered on the helper's background thread.
 */
interface OnImageListener {

    void onSavedImageSuccessfully(String path);

    void onSaveImageFail(String message);
}
