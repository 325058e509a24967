/*
 * Shows a single driving event that arrives through the Intent and lets the user claim or reject
 * it. onCreate sets up the layout, binds the views, builds the progress dialog and reads the
 * event. It then creates the presenter and asks it to render, and the presenter calls back into
 * the render methods below. The claim and reject buttons reach the presenter only when both the
 * presenter and the event exist. Leaving by the toolbar back button, the system back key or a
 * successful claim always opens MainActivity and finishes this screen.
 */
package com.ut.eld.view.unindentified_diving.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.view.tab.MainActivity;
import com.ut.eld.view.unindentified_diving.DrivingEventContract;
import com.ut.eld.view.unindentified_diving.presenter.DrivingEventPresenter;

public class DrivingEventActivity extends AppCompatActivity implements DrivingEventContract.View {

    /**
     * The extras key written by launch and read back by handleIntent.
     */
    private static final String ARG_DRIVING_EVENT = "ARG_DRIVING_EVENT";

    @BindView(R.id.tv_unidetified_driving_date)
    TextView drivingEventDateTextView;

    @BindView(R.id.tv_duration)
    TextView durationTextView;

    @BindView(R.id.tv_location_from)
    TextView locationFromTextView;

    @BindView(R.id.tv_location_to)
    TextView locationToTextView;

    @BindView(R.id.tv_distance)
    TextView distanceTextView;

    @BindView(R.id.tv_vehicle_id)
    TextView vehicleIdTextView;

    @BindView(R.id.tv_location_from_hint)
    TextView tvLocationFromHint;

    @BindView(R.id.tv_location_to_hint)
    TextView tvLocationToHint;

    @BindView(R.id.root)
    View root;

    @BindView(R.id.toolbar_unidentified_driving)
    Toolbar toolbar;

    private ProgressDialog progressDialog;

    @Nullable
    private DrivingEventContract.Presenter presenter;

    @Nullable
    private DrivingEvent drivingEvent;

    /**
     * The caller is finished after starting this screen, so back navigation from here is routed
     * explicitly to MainActivity instead of returning to it.
     */
    public static void launch(@NonNull final AppCompatActivity activity, @NonNull final DrivingEvent drivingEvent) {
        final Intent intent = new Intent(activity, DrivingEventActivity.class);
        intent.putExtra(ARG_DRIVING_EVENT, drivingEvent);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driving_events);
        // setDefaultNightMode applies to the whole app, not just this activity, and forces the day
        // theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        // Binding must follow setContentView so the annotated views exist in the hierarchy.
        ButterKnife.bind(this);

        // Not cancelable, so the user cannot dismiss it while a claim is in flight; only
        // hideProgress closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        setupToolbar();

        // Must run before the presenter renders; without the extra, drivingEvent stays null and
        // nothing is rendered.
        handleIntent();

        presenter = new DrivingEventPresenter(this);
        if (drivingEvent != null) {
            presenter.renderData(drivingEvent);
        }
    }

    private void handleIntent() {
        if (getIntent() != null && getIntent().hasExtra(ARG_DRIVING_EVENT)) {
            // The event travels as a Serializable extra, so it is cast back after deserialization.
            drivingEvent = (DrivingEvent) getIntent().getSerializableExtra(ARG_DRIVING_EVENT);
        }
    }

    @OnClick(R.id.btn_claim_driving)
    void claimEvenClick() {
        if (presenter != null && drivingEvent != null) {
            presenter.approve(drivingEvent);
        }
    }

    @OnClick(R.id.btn_reject_driving)
    void rejectClick() {
        if (presenter != null && drivingEvent != null) {
            presenter.reject(drivingEvent);
        }
    }

    @OnClick(com.master.eld.R.id.imgBack)
    void backClick() {
        onBackPressed();
    }

    /**
     * Replaces the default back behaviour: it opens MainActivity and then closes this screen.
     */
    @Override
    public void onBackPressed() {
        MainActivity.launch(this);
        finish();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    @Override
    public void renderError(final String text) {
        Snackbar.make(root, text, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showLostConnection() {
        Snackbar.make(root, getResources().getString(R.string.connection_lost), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void hideProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void renderDuration(@NonNull final String duration) {
        durationTextView.setText(duration);
    }

    /**
     * An empty location hides both the value and its hint label.
     */
    @Override
    public void renderStartLocation(@NonNull final String location) {
        if (TextUtils.isEmpty(location)) {
            locationFromTextView.setVisibility(View.GONE);
            tvLocationFromHint.setVisibility(View.GONE);
        }
        locationFromTextView.setText(location);
    }

    @Override
    public void renderEndLocation(@NonNull final String location) {
        if (TextUtils.isEmpty(location)) {
            locationToTextView.setVisibility(View.GONE);
            tvLocationToHint.setVisibility(View.GONE);
        }
        locationToTextView.setText(location);
    }

    @Override
    public void renderDistance(@NonNull final String distance) {
        // The distance is inserted into the R.string.mi format resource as its argument.
        distanceTextView.setText(getString(R.string.mi, distance));
    }

    @Override
    public void renderDate(@NonNull final String date) {
        drivingEventDateTextView.setText(date);
    }

    @Override
    public void renderVehicleId(@NonNull final String vehicleId) {
        // The vehicle id is appended after the claim label, separated by a space.
        final String vehicleText = getResources().getString(R.string.claim_unidentified_driving) + " " + vehicleId;
        vehicleIdTextView.setText(vehicleText);
    }

    /**
     * On success the screen closes through onBackPressed and returns to MainActivity.
     */
    @Override
    public void renderSuccess(@StringRes int messageRes) {
        onBackPressed();
    }

}
