/*
 * Declares the contract for a screen that lists all driver statuses for one date: the presenter
 * loads statuses for a given DateTime, and the view shows the date text and those statuses.
 */
package com.ut.eld.view.tab.log.all_statuses;

import android.support.annotation.NonNull;

import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.view.BasePresenter;

import java.util.List;

import org.joda.time.DateTime;

public interface AllStatusesContract {
    interface View {
        void showDate(@NonNull String date);

        void showStatuses(@NonNull List<DriverStatus> statuses, @NonNull DateTime dateTime);
    }

    interface Presenter extends BasePresenter {
        void getStatuses(@NonNull DateTime dateTime);
    }
}
