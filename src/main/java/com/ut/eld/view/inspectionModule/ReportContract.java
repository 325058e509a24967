/*
 * Contract for a report screen: getReport loads reports, and the view shows progress, then renders
 * either the list or an error message.
 */
package com.ut.eld.view.inspectionModule;

import android.support.annotation.NonNull;

import com.ut.eld.api.model.Report;
import com.ut.eld.view.BasePresenter;

import java.util.List;

public interface ReportContract {

    interface View {

        void renderReports(List<Report> reports);

        void renderError(@NonNull String message);

        void showProgress();

        void hideProgress();
    }

    interface Presenter extends BasePresenter {

        void getReport();
    }

}
