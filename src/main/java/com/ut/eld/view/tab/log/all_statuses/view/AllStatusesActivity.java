/*
 * Shows one day's duty statuses: the day comes from the launching intent, AllStatusesPresenter
 * sends back the toolbar date text and the merged status list, and StatusesAdapter renders that
 * list. The presenter is created in onCreateActivity and asked to reload on every onResume, so
 * edits made in the modify screen appear on return. It is released in onDestroy, and the result
 * returned on back press is the last child activity's result code.
 */
package com.ut.eld.view.tab.log.all_statuses.view;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.master.eld.R;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.view.AbsActivity;
import com.ut.eld.view.dutystatus.modify.ModifyDutyStatusActivity;
import com.ut.eld.view.tab.log.all_statuses.AllStatusesContract;
import com.ut.eld.view.tab.log.all_statuses.presenter.AllStatusesPresenter;
import com.ut.eld.view.tab.log.view.StatusesAdapter;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Representation of the all statuses list activity for a specific date.
 */
public class AllStatusesActivity extends AbsActivity implements AllStatusesContract.View {

    /**
     * Intent extra key for the Joda DateTime of the day to show. launchForResult writes it and
     * onCreateActivity reads it back as a Serializable.
     */
    public static final String
            ARG_DATE = "arg_date";

    private static final String TAG = "AllStatusesActivity";
    /**
     * Adapter to list all statuses with edit button.
     */
    @NonNull
    private final StatusesAdapter statusesAdapter = new StatusesAdapter();

    /**
     * full date to fetch all statuses
     */
    @NonNull
    private DateTime currentDate;

    /**
     * Presenter to get the list of statuses for the date.
     */
    @Nullable
    private AllStatusesContract.Presenter presenter;

    @BindView(R.id.recViewVehicles)
    RecyclerView recyclerView;

    @BindView(com.ut.eld.R.id.tv_toolbar_title)
    TextView tvToolbarTitle;

    /**
     * Result returned to the caller on back press. It stays RESULT_CANCELED until a child activity
     * returns and onActivityResult overwrites it with that child's code.
     */
    private int resultCode = RESULT_CANCELED;

    /**
     * Starts this screen for a result with the date packed as a serializable extra. The caller has
     * to match the fixed request code in its own onActivityResult.
     */
    public static void launchForResult(@NonNull final Activity activity, @NonNull final DateTime date) {
        final Intent intent = new Intent(activity, AllStatusesActivity.class);
        intent.putExtra(ARG_DATE, date);

        activity.startActivityForResult(intent, 202);
    }

    @OnClick(R.id.imgBack)
    void backClick() {
        onBackPressed();
    }

    @Override
    protected int onRequestLayout() {
        return com.ut.eld.R.layout.activity_all_statuses;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onCreateActivity();
        super.onActivityResult(requestCode, resultCode, data);
        this.resultCode = resultCode;
    }

    @Override
    protected void onCreateActivity() {
        super.onCreateActivity();

        // The cast relies on launchForResult having stored a DateTime under ARG_DATE.
        this.currentDate = (DateTime) getIntent().getSerializableExtra(ARG_DATE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(statusesAdapter);
        // Edit taps open the modify screen for the tapped status on this screen's date, and the
        // adapter's flag decides whether notes may be added there.
        statusesAdapter.setCallback(new StatusesAdapter.Callback() {
            @Override
            public void onEditStatus(@NonNull DriverStatus driverStatus, boolean disableAddingNotes) {
                ModifyDutyStatusActivity.Companion.launch(AllStatusesActivity.this, currentDate, driverStatus, disableAddingNotes);
            }

            @Override
            public void seeAllStatuses() {

            }
        });

        presenter = new AllStatusesPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Querying on every resume rather than once at creation picks up changes made elsewhere;
        // the presenter drops its previous query listener on each call.
        if (presenter != null) {
            presenter.getStatuses(currentDate);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /**
     * Display current selected date on screen.
     *
     * @param date the full date format E, MMM dd
     */
    @Override
    public void showDate(@NonNull final String date) {
        tvToolbarTitle.setText(date);
    }

    /**
     * show statuses on list
     *
     * @param drivingStatuses all statuses for that day
     * @param date            full date
     */
    @Override
    public void showStatuses(@NonNull final List<DriverStatus> drivingStatuses, @NonNull final DateTime date) {
        statusesAdapter.refresh(drivingStatuses, date);
    }

    @Override
    public void onBackPressed() {
        // The result is set before super because super finishes the activity, and a result set
        // after that would not reach the caller.
        setResult(resultCode);
        super.onBackPressed();
    }
}
