package com.ut.eld.view.inspectionModule.view;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.TextView;

import com.ut.eld.App;
import com.ut.eld.R;
import com.ut.eld.api.model.Report;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.view.AbsActivity;
import com.ut.eld.view.inspectionModule.ReportContract;
import com.ut.eld.view.inspectionModule.presenter.ReportPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

import vitaliy.gerasymchuk.base.shared.AbsPagerAdapter;

/**
 * Roadside inspection: the logs of today and the previous seven days, one OfflineReportFragment
 * page per day, built from the data stored on the device. Page 0 is today; swiping goes back in
 * time. When online, the server's 8-day report is requested too; a failure is shown, but the
 * pages stay available since they need no network.
 */
public class ReportActivity extends AbsActivity implements ReportContract.View {

    private static final String TAG = ReportActivity.class.getSimpleName();
    /**
     * The current day plus the seven previous days.
     */
    private static final int DAYS_COUNT = 8;
    private static final String TITLE_PATTERN = "EEE, MMM dd, yyyy";

    @Nullable
    private ReportContract.Presenter presenter;
    @Nullable
    private TextView tvTitle;
    @NonNull
    private final List<DateTime> days = new ArrayList<>();

    public static void launch(@NonNull AppCompatActivity activity) {
        activity.startActivity(new Intent(activity, ReportActivity.class));
    }

    @Override
    protected int onRequestLayout() {
        return R.layout.activity_report;
    }

    @Override
    protected void onCreateActivity() {
        super.onCreateActivity();
        findViewById(com.master.eld.R.id.imgBack).setOnClickListener(v -> finish());
        tvTitle = findViewById(R.id.tv_toolbar_title);

        final DateTime today = DateTimeUtil.homeTimeNow();
        for (int i = 0; i < DAYS_COUNT; i++) {
            days.add(today.minusDays(i));
        }
        final ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new DaysPagerAdapter(getSupportFragmentManager(), days, App.getInstance().getLocationString()));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDayTitle(position);
            }
        });
        showDayTitle(0);

        presenter = new ReportPresenter(this, this);
        // The presenter drops its view on ON_DESTROY, so late results are ignored.
        getLifecycle().addObserver(presenter);
        if (getApp().isNetworkAvailable()) {
            presenter.getReport();
        }
    }

    @Override
    public void renderReports(List<Report> reports) {
        Logger.d(TAG, "renderReports :: server 8-day report with " + (reports == null ? 0 : reports.size()) + " entries");
    }

    @Override
    public void renderError(@NonNull String message) {
        // A network failure comes with an empty message and is not shown.
        if (!TextUtils.isEmpty(message) && root != null) {
            Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    private void showDayTitle(int position) {
        if (tvTitle != null && position >= 0 && position < days.size()) {
            tvTitle.setText(days.get(position).toString(TITLE_PATTERN, Locale.US));
        }
    }

    /**
     * One page per day; the position is handed to the page too, because its recap row counts the
     * days back from it.
     */
    private static class DaysPagerAdapter extends AbsPagerAdapter {

        @NonNull
        private final List<DateTime> days;
        @NonNull
        private final String location;

        DaysPagerAdapter(FragmentManager fragmentManager, @NonNull List<DateTime> days, @Nullable String location) {
            super(fragmentManager);
            this.days = days;
            this.location = location == null ? "" : location;
        }

        @Override
        public Fragment getItem(int position) {
            return OfflineReportFragment.newInstance(days.get(position), location, position);
        }

        @Override
        public int getCount() {
            return days.size();
        }
    }
}
