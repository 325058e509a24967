/*
 * Drives the driver's log screen: a list of duty statuses for the selected day, a horizontal strip
 * of recent days, violations, suggestion dates, unidentified driving events, a time chart and arc
 * countdowns. onFragmentReady builds a LogPresenter and wires every list, and the fragment
 * forwards lifecycle and service callbacks (sync, UI update, driver info, dates changed, driving
 * events) to that presenter. The presenter answers through the LogContract.View methods, which
 * fill the adapters and views. Activity results reach the fragment through onActivityResult or the
 * shared MainViewModel and are held in three fields until the next onResume handles them.
 * Suggestion dates come from SuggestionsRepo through a LiveData that this fragment owns and
 * observes.
 */
package com.ut.eld.view.tab.log.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.BindView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.ut.eld.AbsStatusFragment;
import com.ut.eld.App;
import com.ut.eld.DrivingStatus;
import com.ut.eld.R;
import com.ut.eld.api.Resource;
import com.ut.eld.api.model.DriverStatus;
import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.api.model.HistoryDay;
import com.ut.eld.api.model.SuggestionDate;
import com.ut.eld.api.model.Violation;
import com.ut.eld.chart.TimeChart;
import com.ut.eld.services.EldCalculationsService;
import com.ut.eld.services.SyncService;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.chart.HosModel;
import com.ut.eld.view.AbsActivity;
import com.ut.eld.view.MainViewModel;
import com.ut.eld.view.dialog.MessageDialog;
import com.ut.eld.view.dutystatus.modify.ModifyDutyStatusActivity;
import com.ut.eld.view.suggestion.SuggestionsRepo;
import com.ut.eld.view.suggestion.view.SuggestionActivityKt;
import com.ut.eld.view.tab.MainActivity;
import com.ut.eld.view.tab.log.LogContract;
import com.ut.eld.view.tab.log.all_statuses.view.AllStatusesActivity;
import com.ut.eld.view.tab.log.presenter.LogPresenter;
import com.ut.eld.view.tab.log.view.unidetifiedDriving.DrivingEventsAdapter;
import com.ut.eld.view.unindentified_diving.view.DrivingEventActivity;

import io.realm.Realm;

import java.util.List;

import org.joda.time.DateTime;

/**
 * Most callbacks check presenter for null because it stays unset until onFragmentReady runs.
 */
public class LogFragment extends AbsStatusFragment implements LogContract.View {

    private static final String TAG = "LogFragment";

    @BindView(R.id.rec_view_statuses)
    RecyclerView recViewStatuses;

    @BindView(R.id.rec_view_violations)
    RecyclerView recViewViolations;

    @BindView(R.id.violations_view)
    View violationView;

    @BindView(R.id.rec_view_last_days)
    RecyclerView recViewLast14;

    @BindView(R.id.rcv_suggestions)
    RecyclerView suggestionsRecyclerView;

    @BindView(R.id.rcv_unidetnified_driving)
    RecyclerView unidentifiedDrivingRecyclerView;

    @BindView(R.id.circle_countdowns_container)
    View circleCountDownViews;

    @BindView(R.id.tv_driving_left)
    TextView tvDrivingLeft;

    @BindView(R.id.driving_progress)
    ArcProgress drivingProgress;

    @BindView(R.id.tv_shift_left)
    TextView tvShiftLeft;

    @BindView(R.id.shift_progress)
    ArcProgress shiftProgress;

    @BindView(R.id.tv_cycle_left)
    TextView tvCycleLeft;

    @BindView(R.id.cycle_progress)
    ArcProgress cycleProgress;

    @BindView(R.id.tv_break_left)
    TextView tvBreakLeft;

    @BindView(R.id.break_progress)
    ArcProgress breakProgress;

    @BindView(R.id.tv_recap)
    TextView tvRecapLeft;

    @BindView(R.id.recap_progress)
    ArcProgress recapProgress;

    @BindView(R.id.time_chart)
    TimeChart timeChart;

    @BindView(R.id.recap_container)
    View recapContainer;

    @BindView(R.id.root)
    View root;

    @BindView(R.id.status_controls)
    View statusControls;

    /**
     * Created in onFragmentReady; performActivityResult recreates it through reInitPresenter if it
     * is still null at onResume.
     */
    @Nullable
    private LogContract.Presenter presenter;

    /**
     * Together with resultCode and requestCode, this holds a pending activity result until
     * performActivityResult reads it; the int fields start at 0, which equals
     * Activity.RESULT_CANCELED, so nothing is handled before a result is stored.
     */
    @Nullable
    private Intent data;

    private int resultCode;

    private int requestCode;

    /**
     * These three adapters are built in the constructor, so they exist before any view is bound
     * and can be filled or queried at any time.
     */
    @NonNull
    private final StatusesAdapter adapter;

    @NonNull
    private final Last14DaysAdapter last14DaysAdapter;

    @NonNull
    private final ViolationsAdapter violationsAdapter;

    /**
     * Assigned in initAdapter, which onFragmentReady calls; renderSuggestions skips the update
     * while this is null.
     */
    @Nullable
    private SuggestionsAdapter suggestionsAdapter;

    @Nullable
    private DrivingEventsAdapter drivingEventsAdapter;

    /**
     * SuggestionsRepo posts into this on each onGetSuggestions call, and the observer set in
     * registerSuggestionsLiveData passes the list to renderSuggestions.
     */
    private final MutableLiveData<Resource<List<SuggestionDate>>> suggestionDatesLiveData = new MutableLiveData<>();

    public LogFragment() {
        adapter = new StatusesAdapter();
        last14DaysAdapter = new Last14DaysAdapter();
        violationsAdapter = new ViolationsAdapter();
    }

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments in the code shown.
     */
    public static LogFragment newInstance() {
        final Bundle bundle = new Bundle();
        final LogFragment logFragment = new LogFragment();
        logFragment.setArguments(bundle);
        return logFragment;
    }

    @Override
    protected int onRequestLayout() {
        return R.layout.fragment_log;
    }

    @Override
    protected void onItemSynced(@NonNull SyncService.EldSyncItem eldSyncItem) {
        super.onItemSynced(eldSyncItem);
        if (presenter != null) {
            presenter.onItemSynced(eldSyncItem);
        }
    }

    @Override
    protected void onFragmentReady() {
        // The presenter is built first because the listeners and callbacks registered below call
        // into it.
        presenter = new LogPresenter(getContext(), getRealm(), this);

        final ViewModelProvider modelProvider = ViewModelProviders.of(getActivity());
        final MainViewModel vm = modelProvider.get(MainViewModel.class);
        // Clearing this owner's observers first means that repeated calls to onFragmentReady leave
        // only one observer attached.
        vm.activityResultMutableLiveData.removeObservers(this);
        // Copies a result relayed by the activity into the pending fields; performActivityResult
        // acts on it during the next onResume.
        vm.activityResultMutableLiveData.observe(this, (data) -> {
            if (data != null) {
                requestCode = data.requestCode;
                resultCode = data.resultCode;
                this.data = data.data;
            }
        });

        initAdapter();
        initUnidentifiedDrivingAdapter();

        recViewStatuses.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recViewStatuses.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        adapter.setIsPartialMode(true);
        recViewStatuses.setAdapter(adapter);

        recViewLast14.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recViewLast14.setAdapter(last14DaysAdapter);

        recViewViolations.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recViewViolations.setAdapter(violationsAdapter);

        last14DaysAdapter.setSelectedDateString(App.getSelectedDateString());
        // The presenter is assigned a few lines above, and reInitPresenter only replaces it, so
        // this listener calls it without a null check.
        last14DaysAdapter.setDaySelectedListener((day) -> presenter.onDaySelected(day));

        adapter.setCallback(new StatusesAdapter.Callback() {
            @Override
            public void seeAllStatuses() {
                if (presenter != null) {
                    // The full list opens for the day stored in App, not for a date held by the
                    // adapter.
                    AllStatusesActivity.launchForResult(getActivity(), App.getSelectedDate());
                }
            }

            @Override
            public void onEditStatus(@NonNull final DriverStatus driverStatus, boolean isCycleAlreadyEdited) {
                ModifyDutyStatusActivity.Companion.launch(getActivity(), App.getSelectedDate(), driverStatus, isCycleAlreadyEdited);
            }
        });

        EldCalculationsService.refresh(getContext());

        // Sets the first colours for all five arcs; each show method sets the colours of its own
        // arc again before it animates.
        setArcColor();

        // Registered last, because its observer calls renderSuggestions, which needs
        // suggestionsAdapter from initAdapter.
        registerSuggestionsLiveData();
    }

    private void setArcColor() {
        setArcColor(shiftProgress);
        setArcColor(breakProgress);
        setArcColor(drivingProgress);
        setArcColor(cycleProgress);
        setArcColor(recapProgress);
    }

    /**
     * Does nothing while the fragment has no context, so an arc keeps its current colours when
     * this is called while detached.
     */
    private void setArcColor(@NonNull ArcProgress progress) {
        if (getContext() != null) {
            progress.setFinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.colorArcFinished));
            progress.setUnfinishedStrokeColor(ContextCompat.getColor(getContext(), R.color.colorArcUnfinished));
            progress.setTextColor(ContextCompat.getColor(getContext(), R.color.arcTextColor));
        }
    }

    @Override
    public void onResume() {
        // Order: request suggestion dates, handle any pending activity result, then notify the
        // presenter.
        super.onResume();

        onGetSuggestions();
        Logger.d(TAG, "onResume :: ");

        // This must run before the null check below, because it may rebuild a missing presenter.
        performActivityResult();

        if (presenter != null) {
            presenter.onResume(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Override
    protected void onUpdateUI() {
        super.onUpdateUI();
        Logger.d(TAG, "onUpdateUI");

        if (presenter != null) {
            presenter.onServiceUpdateUi();
        }
    }

    @Override
    protected void onDriverInfoUpdated() {
        super.onDriverInfoUpdated();
        if (presenter != null) {
            presenter.onUpdateUI(App.getSelectedDate());
        }
    }

    @Override
    protected void onDatesChanged() {
        super.onDatesChanged();
        if (presenter != null) {
            presenter.onDatesChanged();
        }
    }

    @Override
    protected void onGetSuggestions() {
        super.onGetSuggestions();
        // The repo fills suggestionDatesLiveData; the observer renders the list only when a
        // non-null resource carries non-null data.
        if (getApp() != null) {
            SuggestionsRepo.INSTANCE.getListOfSuggestionDates(suggestionDatesLiveData);
        }
    }

    @Override
    protected void onGetDrivingEvents() {
        super.onGetDrivingEvents();
        if (presenter != null) {
            presenter.getDrivingEvents();
        }
    }

    /**
     * Public entry point with the same effect as onGetDrivingEvents: the presenter reloads the
     * driving events.
     */
    public void onEldRecordsRetrieved() {
        if (presenter != null) {
            presenter.getDrivingEvents();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, @Nullable final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    /**
     * Example: the status modify screen returns RESULT_OK with REQUEST_CODE_STATUS_MODIFY, so the
     * presenter refreshes the service-driven UI and the recent days, and then the pending fields
     * are overwritten. An OK result with any other request code only overwrites the fields.
     * Results that are not OK are left in place.
     */
    private void performActivityResult() {
        if (presenter == null) {
            reInitPresenter();
        }

        if (resultCode == Activity.RESULT_OK) {
            // request codes of the status editing screens
            switch (this.requestCode) {
                case AbsActivity.REQUEST_CODE_STATUS_CHANGE:
                case AbsActivity.REQUEST_CODE_STATUS_MODIFY:
                    // presenter cannot be null here, because the block above rebuilds it when it
                    // is missing.
                    presenter.onServiceUpdateUi();
                    presenter.getLast14DaysInfo();
                    break;
            }
            // Resets all three pending fields once an OK result has been processed.
            this.data = null;
            this.requestCode = -1;
            this.resultCode = -1;
        }
    }


    @Override
    public void showStatuses(final @NonNull List<DriverStatus> statuses,
                             @NonNull final DateTime date) {
        adapter.refresh(statuses, date);
    }

    @Override
    public void renderSuggestions(@NonNull final List<SuggestionDate> suggestionDates) {
        if (suggestionsAdapter != null) {
            suggestionsAdapter.setSuggestions(suggestionDates);
        }
    }

    @Override
    public void showSuggestion(@NonNull final SuggestionDate suggestionDate) {
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            SuggestionActivityKt.Companion.launchActivityForResult(
                    activity,
                    suggestionDate.getSuggestionDate()
            );
        }
    }

    private void initAdapter() {
        // A tap on a suggestion row goes to showSuggestion, which opens the suggestion screen for
        // that date.
        suggestionsAdapter = new SuggestionsAdapter(this::showSuggestion);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                getContext(),
                layoutManager.getOrientation()
        );

        suggestionsRecyclerView.setLayoutManager(layoutManager);
        suggestionsRecyclerView.addItemDecoration(dividerItemDecoration);
        suggestionsRecyclerView.setAdapter(suggestionsAdapter);
    }

    private void initUnidentifiedDrivingAdapter() {
        // A tap on a row goes to the presenter, which decides whether to call
        // startDrivingEventActivity.
        drivingEventsAdapter = new DrivingEventsAdapter(drivingEvent -> {
            if (presenter != null) {
                presenter.unidentifiedDrivingClick(drivingEvent);
            }
        });

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                getContext(),
                layoutManager.getOrientation()
        );

        unidentifiedDrivingRecyclerView.setLayoutManager(layoutManager);
        unidentifiedDrivingRecyclerView.addItemDecoration(dividerItemDecoration);
        unidentifiedDrivingRecyclerView.setAdapter(drivingEventsAdapter);
    }

    @Override
    public void showLast14Days(final @NonNull List<HistoryDay> historyDays) {
        // The adapter is refreshed, and the list then scrolls to its last index so that the newest
        // day is in view, for example index 13 when there are 14 days.
        if (recViewLast14 != null) {
            last14DaysAdapter.refresh(historyDays);
            if (recViewLast14.getLayoutManager() != null) {
                recViewLast14.getLayoutManager().scrollToPosition(historyDays.size() - 1);
            }
        }
    }

    @Override
    public void showViolations(final @NonNull List<Violation> violations) {

        // The whole violations block is hidden when the list is empty and shown otherwise.
        violationView.setVisibility(violations.isEmpty() ? View.GONE : View.VISIBLE);

        if (recViewViolations != null && violationsAdapter != null) {
            violationsAdapter.refresh(violations);
        }
    }

    @Override
    public void showWorked(final long totalDrivingForToday) {
        // Passes the driving total to the adapter's last-day entry.
        last14DaysAdapter.showLastDayWorked(totalDrivingForToday);
    }

    @Override
    public boolean isLastDaySelected() {
        return last14DaysAdapter.isLastDaySelected();
    }

    @Override
    public void refreshLastStatus() {
        if (adapter != null) {
            adapter.refreshLastStatus();
        }
    }

    @Override
    public void recreate() {
        if (getBase() != null) {
            getBase().recreate();
        }
    }

    @Override
    public void showChart(@NonNull final HosModel hosModel) {
        // The model is kept on the shared DataManager as selectedDayHosModel before drawing. The
        // chart is cleared first so that drawing starts from an empty chart.
        App.getInstance().getDataManager().selectedDayHosModel = hosModel;
        timeChart.clear();
        timeChart.drawStatuses(hosModel.chartStatuses, hosModel.selectedDate);
        timeChart.refreshDurations(hosModel.statusesDurationsForDay);
    }

    @Override
    public void displayCurrentStatus(@NonNull final DrivingStatus drivingStatus) {
        setStatusButtonChecked(drivingStatus);
    }

    @Override
    public void showStatusesDurationsForToday(@NonNull final String offDutyTimeToday,
                                              @NonNull final String resetTimeToday,
                                              @NonNull final String onDutyTimeToday) {
        // resetTimeToday goes to the sleeper duration slot; the other two strings go to the
        // matching off-duty and on-duty slots.
        setOffDuration(offDutyTimeToday);
        setSleeperDuration(resetTimeToday);
        setOnDutyDuration(onDutyTimeToday);
    }

    @Override
    public void clearDrivingEventsView() {
        if (drivingEventsAdapter != null) {
            drivingEventsAdapter.clear();
        }
    }

    @Override
    public void renderDrivingEvents(@NonNull final List<DrivingEvent> drivingEventList) {
        if (drivingEventsAdapter != null) {
            drivingEventsAdapter.setData(drivingEventList);
        }
    }

    @Override
    public void renderError(@NonNull final String message) {
        Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void startDrivingEventActivity(@NonNull final DrivingEvent drivingEvent) {
        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            DrivingEventActivity.launch(activity, drivingEvent);
        }
    }

    @Override
    public void showSelectedDateOnToolbar(@NonNull DateTime date) {
        final MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.showSelectedDateOnToolbar(date);
        }
    }

    @Override
    public void show70HoursRestoredDialog() {
        // Skipped while a MessageDialog is already showing. The pref is marked as shown before
        // display, and the dialog's callback turns off this dialog for later sessions.
        if (!MessageDialog.isShown) {
            Pref.set70HoursAvailableDialogShown(true);
            MessageDialog.showDialog(getChildFragmentManager(),
                    getString(R.string.hours_restored),
                    () -> {
                        Pref.setShow70HoursDialog(false); // set dont show again pref
                    });
        }
    }

    @Override
    public void setCircleProgressesVisible(final boolean isVisible) {
        circleCountDownViews.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setStatusControlsVisible(final boolean isVisible) {
        statusControls.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showShiftLeft(@NonNull final String shiftLeft, final int progress) {
        // Each countdown sets its label, applies the arc colours again and animates the arc to the
        // new value; the other show methods below follow the same steps.
        tvShiftLeft.setText(shiftLeft);
        setArcColor(shiftProgress);
        animate(shiftProgress, progress);
    }

    @Override
    public void showDrivingLeft(@NonNull final String drivingLeft, final int progress) {
        tvDrivingLeft.setText(drivingLeft);
        setArcColor(drivingProgress);
        animate(drivingProgress, progress);
    }

    @Override
    public void showTimeTillNextBreakLeft(@NonNull final String timeTillNextBreak, final int progress) {
        tvBreakLeft.setText(timeTillNextBreak);
        setArcColor(breakProgress);
        animate(breakProgress, progress);
    }

    @Override
    public void refreshDay(@NonNull final HistoryDay day) {
        last14DaysAdapter.refreshSelectedDay(day);
    }

    @Override
    public void setRecapContainerVisible(final boolean isVisible) {
        recapContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showRecap(@NonNull final String text, final int progress) {
        tvRecapLeft.setText(text);
        setArcColor(recapProgress);
        animate(recapProgress, progress);
    }

    @NonNull
    @Override
    public Realm getRealm() {
        // The Realm comes from the host activity, and the presenter receives it when it is
        // constructed.
        return getBase().getRealm();
    }

    @Nullable
    @Override
    public DateTime getLastDisplayedDate() {
        // last14DaysAdapter is final and set in the constructor, so in practice this returns the
        // adapter's last date.
        if (last14DaysAdapter != null) {
            return last14DaysAdapter.getLastDate();
        }
        return null;
    }

    @Override
    public void showAvailableOnDutyCircle(@NonNull final String cycleLeft, final int progress) {
        tvCycleLeft.setText(cycleLeft);
        setArcColor(cycleProgress);
        animate(cycleProgress, progress);
    }

    private void reInitPresenter() {
        // Builds the presenter the same way onFragmentReady does, with the current context and the
        // host's Realm.
        presenter = new LogPresenter(getContext(), getRealm(), this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes visible, the presenter reloads the current day; before
        // onFragmentReady there is no presenter, so nothing happens.
        if (isVisibleToUser) {
            if (presenter != null) {
                presenter.renewCurrentDayInfo();
            }
        }
    }

    private void animate(final ArcProgress progress, final int to) {
        // ObjectAnimator drives ArcProgress through its progress property, starting from the
        // current value and ending at the target.
        final ObjectAnimator animation = ObjectAnimator.ofInt(progress, "progress", to);
        // The duration is 25 ms per unit of the target, so a target of 80 takes 2000 ms and a
        // target of 0 ends at once.
        animation.setDuration(to * 25);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.start();
    }

    private void registerSuggestionsLiveData() {
        // Bound to this fragment's lifecycle, so updates are delivered only while it is active.
        suggestionDatesLiveData.observe(this, resource -> {
            if (resource != null) {
                final List<SuggestionDate> suggestions = resource.data;
                if (suggestions != null) {
                    renderSuggestions(suggestions);
                }
            }
        });
    }
}
