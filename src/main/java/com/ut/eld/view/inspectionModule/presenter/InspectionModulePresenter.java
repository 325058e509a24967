/*
 * Turns the inspection screen's button actions into View calls, and holds the view only until
 * onDestroy clears it. Sending the output file and sending the FMCSA report both first check that
 * DevicesService.currentDeviceState is Connected. If it is not, the view gets the
 * device-disconnected dialog instead. The report goes to an FMCSAInteractor with three callbacks,
 * and each shows a toast and hides the progress unless the view is gone.
 */
package com.ut.eld.view.inspectionModule.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.data.FMCSAInteractor;
import com.ut.eld.data.FMCSAUseCase;
import com.ut.eld.enums.DeviceState;
import com.ut.eld.services.DevicesService;
import com.ut.eld.view.inspectionModule.InspectionModuleContract;

public class InspectionModulePresenter implements InspectionModuleContract.Presenter {

    @Nullable
    private InspectionModuleContract.View view;
    @NonNull
    private FMCSAUseCase fmcsaUseCase;

    public InspectionModulePresenter(@NonNull InspectionModuleContract.View view, @NonNull Context context) {
        this.view = view;
        fmcsaUseCase = new FMCSAInteractor();
    }

    @Override
    public void onDestroy() {
        // With the reference dropped, every later presenter call and pending report callback
        // returns without touching the destroyed view.
        view = null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void beginInspection() {
        if (view != null) {
            view.showBeginInspection();
        }
    }

    @Override
    public void sendFMCAReport(@NonNull String comment, @Nullable ELDLocation location) {
        sendFMCSAReport(comment, location);
    }


    private void sendFMCSAReport(@NonNull String comment, @Nullable ELDLocation location) {

        if (view == null) {
            return;
        }

        // When the device is not connected, isDeviceConnected has already shown the disconnected
        // dialog, and no report is sent.
        if (!isDeviceConnected()) {
            return;
        }

        // The lambdas differ only in payload: the first and third get a message string, the second
        // a string resource id. Each re-checks view, which onDestroy may have cleared in the
        // meantime.
        fmcsaUseCase.sendFmcsaReport(
                comment,
                location,
                message -> {
                    if (view == null) {
                        return;
                    }

                    view.showToast(message);
                    view.hideSendFMCAProgress();


                },
                strId -> {
                    if (view == null) {
                        return;
                    }

                    view.showToast(strId);
                    view.hideSendFMCAProgress();
                },
                message -> {
                    if (view == null) {
                        return;
                    }

                    view.showToast(message);
                    view.hideSendFMCAProgress();
                });
    }

    @Override
    public void sendLogs() {
        if (view != null) {
            view.showSendLogs();
        }
    }

    @Override
    public void sendOutputFile() {
       if (view == null || !isDeviceConnected()) {
           return;
       }

       view.showFmcaDialog();
    }

    /**
     * Has a side effect: when the state is anything but Connected it shows the disconnected dialog
     * before returning false. With no view it returns false silently.
     */
    private boolean isDeviceConnected() {
        if (view == null) {
            return false;
        }

        if (DevicesService.currentDeviceState == DeviceState.Connected) {
            return true;
        }

        view.showDeviceDisconnectedDialog();
        return false;
    }

}
