/*
 * Shows the three duty-status buttons (off duty, sleeper, on duty) with their durations and
 * highlights the current one. A click maps the button to a DrivingStatus and launches the
 * status-change screen, but the highlight moves only when a subclass calls setStatusButtonChecked
 * or checkStatusView. The field checkedView links both paths: it decides whether a click is
 * allowed and which button is lowered when another is raised. The view fields are filled by
 * AbsStatusFragment_ViewBinding.
 */
package com.ut.eld;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ut.eld.shared.Pref;
import com.ut.eld.view.AbsFragment;
import com.ut.eld.view.dutystatus.create.ChangeDutyStatusActivityKt;

public abstract class AbsStatusFragment extends AbsFragment {

    private static final String TAG = "AbsStatusFragment";

    @BindView(R.id.btn_off_duty) View offDutyView;
    @BindView(R.id.btn_sleeper) View sleeperView;
    @BindView(R.id.btn_on_duty) View onDutyView;
    @BindView(R.id.status_buttons_container) public View statusButtonsContainer;
    @BindView(R.id.btn_off_duty_duration) Button btnOffDutyDuration;
    @BindView(R.id.btn_sleeper_duration) Button btnSleeperDuration;
    @BindView(R.id.btn_on_duty_duration) Button btnOnDutyDuration;

    /**
     * The button currently raised and selected; null until the first status is shown.
     */
    @Nullable
    private View checkedView;


    @OnClick({R.id.btn_off_duty, R.id.btn_sleeper, R.id.btn_on_duty})
    void statusClick(final View view) {
        if (allowCheck(view)) {
            // The status-change screen gets the mapped status; checkedView is left as is until the
            // new status is reported back through setStatusButtonChecked.
            ChangeDutyStatusActivityKt.Companion.launch(getActivity(), getStatusForClickedView(view));
        }
    }

    private boolean allowCheck(@NonNull View view) {
        // The && checks bind before ||, so repeat clicks are allowed for off duty while personal
        // conveyance is on and for on duty while yard moves is on, e.g. personal conveyance on,
        // off duty checked, off duty clicked gives true.
        final boolean unSelectAllowed = Pref.isPersonalConveyance() && view.getId() == R.id.btn_off_duty ||
                Pref.isYardMoves() && view.getId() == R.id.btn_on_duty;
        // Otherwise a click is allowed only when nothing is checked yet or a different button is
        // clicked.
        return unSelectAllowed || checkedView == null || checkedView.getId() != view.getId();
    }

    protected void checkStatusView(View view) {
        if (view == null) {
            return;
        }
        // The previous selection is cleared and moved back down before the new view is raised
        // and becomes checkedView, so a view checked again stays raised.
        unSelectSelected();
        moveView(view, R.dimen.status_button_move_top);
        this.checkedView = view;
        this.checkedView.setSelected(!checkedView.isSelected());
        checkChildren(view);
    }

    protected void setOnDutyDuration(@NonNull String duration) {
        btnOnDutyDuration.setText(getString(R.string.h, duration));
    }

    protected void setOffDuration(@NonNull String duration) {
        btnOffDutyDuration.setText(getString(R.string.h, duration));
    }

    protected void setSleeperDuration(@NonNull String duration) {
        btnSleeperDuration.setText(getString(R.string.h, duration));
    }

    private void unSelectSelected() {
        if (checkedView == null) {
            return;
        }
        moveView(checkedView, R.dimen.status_button_move_bottom);
        checkedView.setSelected(false);
    }

    private void checkChildren(View view) {
        // The view must be a ViewGroup, or the cast throws.
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            child.setSelected(child.isSelected());
        }
    }

    private void moveView(View view, int value) {
        // The button's parent must be a LinearLayout, since its layout params are cast to
        // LinearLayout.LayoutParams; the dimension resource sets the top margin that raises or
        // lowers it.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelOffset(value);
        view.setLayoutParams(layoutParams);
    }

    protected void setStatusButtonChecked(@Nullable DrivingStatus status) {
        if (status == null) {
            return;
        }
        switch (status) {
            // Personal conveyance shares the off duty button and yard moves shares the on duty
            // button, as only three buttons exist.
            case PersonalConveyance:
            case OffDuty:
                checkStatusView(offDutyView);
                break;
            case Sleeper:
                checkStatusView(sleeperView);
                break;
            case YardMoves:
            case OnDuty:
                checkStatusView(onDutyView);
                break;
        }
    }

    @Nullable
    private DrivingStatus getStatusForClickedView(View view) {
        DrivingStatus drivingStatus = null;
        switch (view.getId()) {
            case R.id.btn_off_duty:
                drivingStatus = DrivingStatus.OffDuty;
                break;
            case R.id.btn_on_duty:
                drivingStatus = DrivingStatus.OnDuty;
                break;
            case R.id.btn_sleeper:
                drivingStatus = DrivingStatus.Sleeper;
                break;
        }
        return drivingStatus;
    }

}
