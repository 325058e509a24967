/*
 * Shows a non-cancelable dialog that presents driver warnings one at a time. It colours the window
 * orange or red, and its message gives either the time left or a text saying the limit is over.
 * showDialog puts the driver id into the arguments and adds the fragment in a transaction.
 * onCreateView binds the views and requests the first warning. Each OK tap marks the current
 * warning as shown, stops the sound and moves to the next warning. A request that yields no
 * warning dismisses the dialog, and a static flag records whether a dialog is currently up.
 */
package com.ut.eld.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.api.model.Warning;
import com.ut.eld.enums.ViolationType;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.SoundUtil;
import com.ut.eld.shared.Validator;

public class WarningDialog extends DialogFragment {

    /**
     * Bundle key for the driver id; newInstance writes it and getDriverId reads it back.
     */
    private static final String ARG_DRIVER_ID = "arg_driver_id";

    @DrawableRes
    private static final int RES_WARNING_ORANGE = R.drawable.bg_rounded_dialog_orange;

    @DrawableRes
    private static final int RES_WARNING_RED = R.drawable.bg_rounded_dialog_red;
    private static final String TAG = WarningDialog.class.getSimpleName();

    /**
     * One flag shared by every instance. showDialog and onStart raise it, and only onDestroy
     * lowers it.
     */
    public static boolean isShown = false;


    @BindView(R.id.tv_warning_msg)
    TextView tvWarningMsg;

    @Nullable
    private Warning currentWarning = null;

    @DrawableRes
    private int currentBg = RES_WARNING_ORANGE;
    /**
     * Counter advanced on every getNextWarning call; starting at -1 makes the first request index
     * 0.
     */
    private int index = -1;

    @NonNull
    public static WarningDialog showDialog(@NonNull FragmentManager fm, @NonNull String driverId) {
        // Raised before the transaction, so a check made right after this call already sees a
        // dialog as shown, even though the fragment is added later.
        isShown = true;
        WarningDialog dialogFragment = newInstance(driverId);

        // commitAllowingStateLoss lets the add go through even after the host has saved its state,
        // instead of throwing.
        fm.beginTransaction()
                .add(dialogFragment, WarningDialog.class.getSimpleName())
                .commitAllowingStateLoss();
        return dialogFragment;
    }

    @NonNull
    private static WarningDialog newInstance(@NonNull String driverId) {
        final Bundle args = new Bundle();
        args.putString(ARG_DRIVER_ID, driverId);

        final WarningDialog fragment = new WarningDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        isShown = true;
        final Dialog alertDialog = getDialog();
        // Blocks dismissal by the back key or an outside touch, so the dialog closes only through
        // okClick or displayWarning.
        setCancelable(false);

        if (alertDialog == null) {
            return;
        }
        if (alertDialog.getWindow() == null) {
            return;
        }

        // Runs after super.onStart so the window exists. The width comes from a dimension resource
        // and the height wraps the content.
        final int dialogWidth = getResources().getDimensionPixelOffset(R.dimen.warning_dialog_width);
        alertDialog.getWindow().setLayout(dialogWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
    }


    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);
        final Window window = dialog.getWindow();

        if (window == null) {
            return dialog;
        }
        // requestFeature must come before content is set on the window, so the title is removed
        // here while the dialog is being built.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        return dialog;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_warning_dialog, container, false);
        // Binding must come before setupUI, because displayWarning writes into tvWarningMsg.
        ButterKnife.bind(this, view);
        setupUI();
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        isShown = false;
    }

    /**
     * A DVIR-not-done warning ends the dialog after being acknowledged. Any other type moves on to
     * the next warning, and a null next warning also dismisses.
     */
    @OnClick(com.master.eld.R.id.btnOk)
    void okClick() {
        if (currentWarning == null) {
            dismiss();
        } else {
            currentWarning.setShown(true);
            // The timestamp is stored on the Warning object, which can be used to tell when it was
            // last acknowledged.
            currentWarning.setLastShownMillis(System.currentTimeMillis());

            SoundUtil.stop();

            if (currentWarning.getType() == ViolationType.WARNING_DVIR_NOT_DONE) {
                dismiss();
            } else {
                currentWarning = getNextWarning();
                displayWarning(currentWarning);
            }
        }
    }

    private void setupUI() {
        currentWarning = getNextWarning();
        displayWarning(currentWarning);
    }

    @Nullable
    private Warning getNextWarning() {
        index++;
        return null;
    }

    /**
     * DVIR-not-done is always orange and uses its before-message without a time. A negative
     * timeLeft turns the dialog red and uses the over-message. Any other value, zero included, is
     * orange with the time filled in; for example -1 gives red and 0 gives orange.
     */
    private void displayWarning(@Nullable Warning warning) {
        if (warning == null) {
            Logger.d(TAG, "displayWarning :: warnings.isNull - dismiss ");
            dismiss();
            return;
        }

        long timeLeft = warning.getTimeLeft();

        if (warning.getType() == ViolationType.WARNING_DVIR_NOT_DONE) {
            currentBg = RES_WARNING_ORANGE;
            setWarningTextOver(warning.getType().getBeforeMsgStringRes());
        } else if (timeLeft < 0) {
            if (currentBg != RES_WARNING_RED) currentBg = RES_WARNING_RED;
            setWarningTextOver(warning.getType().getOverMsgStringRes());
        } else {
            if (currentBg != RES_WARNING_ORANGE) currentBg = RES_WARNING_ORANGE;
            setWarningTextBefore(warning.getType().getBeforeMsgStringRes(), timeLeft);
        }

        // The background is applied on every call, so a red warning followed by an orange one
        // switches the colour back.
        setDialogBackground(currentBg);
    }

    private void setDialogBackground(@DrawableRes int bg) {
        final Window window = getDialog().getWindow();
        // If the dialog has no window, the background stays as it was.
        if (window == null) {
            return;
        }
        window.setBackgroundDrawableResource(bg);
    }

    private void setWarningTextBefore(@StringRes int res, long timeLeft) {
        // The before-message resource takes one format argument, which is the time left rendered
        // by DateTimeUtil.formatHhMm.
        tvWarningMsg.setText(getContext().getString(res, DateTimeUtil.formatHhMm(timeLeft)));
    }

    private void setWarningTextOver(@StringRes int res) {
        tvWarningMsg.setText(res);
    }

    @NonNull
    private String getDriverId() {
        return Validator.getValidString(getArguments().getString(ARG_DRIVER_ID));
    }
}
