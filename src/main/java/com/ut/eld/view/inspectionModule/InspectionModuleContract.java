/*
 * Contract for the inspection screen: the presenter receives user actions (begin inspection, send
 * output file, send an FMCSA report, send logs) and answers through View methods that open
 * screens, show toasts or dialogs and toggle the report progress.
 */
package com.ut.eld.view.inspectionModule;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.view.BasePresenter;

public interface InspectionModuleContract {

    interface View {

        void showBeginInspection();

        void showOutputFile();

        void showToast(@StringRes int textResId);

        void showToast(@NonNull String text);

        void showSendLogs();

        void showFmcaDialog();

        void showSendFMCAProgress();

        void hideSendFMCAProgress();

        void showDeviceDisconnectedDialog();
    }

    interface Presenter extends BasePresenter {

        void beginInspection();

        void sendOutputFile();

        /**
         * location may be null; the presenter hands it on unchanged to the report use case.
         */
        void sendFMCAReport(@NonNull String comment, @Nullable ELDLocation location);

        void sendLogs();
    }

}
