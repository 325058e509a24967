package com.ut.eld.view.capture;

/**
 * Result of LocationHelper.findCurrentAddress, delivered on the main thread.
 */
interface OnAddressListener {

    void onAddressReceived(String address);

    void onAddressFail(String reason);
}
