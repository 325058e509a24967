/*
 * Loads reports for the report screen through a GetReportInteractor built from the given context.
 * getReport shows progress, and the callback hides it and renders either the report list or the
 * error message. After onDestroy nulls the view, getReport does nothing and late callbacks are
 * dropped.
 */
package com.ut.eld.view.inspectionModule.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.api.model.Report;
import com.ut.eld.view.inspectionModule.ReportContract;
import com.ut.eld.view.sendLogs.data.GetReportInteractor;
import com.ut.eld.view.sendLogs.data.GetReportUseCase;

import java.util.List;

public class ReportPresenter implements ReportContract.Presenter {

    @NonNull
    private GetReportUseCase getReportUseCase;
    @Nullable
    private ReportContract.View view;

    public ReportPresenter(@NonNull ReportContract.View view, @NonNull Context context) {
        this.view = view;
        getReportUseCase = new GetReportInteractor(context);
    }

    @Override
    public void onDestroy() {
        view = null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void getReport() {
        if (view == null){
            return;
        }

        view.showProgress();

        // Both callbacks test view again because onDestroy may have cleared it while the request
        // was pending. In that case the result is discarded and the progress is left to the
        // destroyed screen.
        getReportUseCase.getReport(new GetReportUseCase.GetReportCallback() {
            @Override
            public void onSuccess(@NonNull List<Report> reports) {
                if (view != null) {
                    view.hideProgress();
                    view.renderReports(reports);
                }
            }

            @Override
            public void onError(@NonNull String errMessage) {
                if (view != null) {
                    view.hideProgress();
                    view.renderError(errMessage);
                }
            }
        });
    }
}
