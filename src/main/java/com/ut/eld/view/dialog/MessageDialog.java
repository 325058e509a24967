/*
 * Shows a message in a dialog with no title, an orange rounded background and an OK button, and
 * reports OK clicks to an optional listener. showDialog builds the fragment through newInstance,
 * which puts the text in the arguments bundle. It then attaches the listener and adds the fragment
 * with a commit that tolerates state loss, and onCreateView later reads the text back into the
 * bound TextView. The static isShown flag is raised by showDialog and onStart and lowered in
 * onDestroy, and every instance shares it.
 */
package com.ut.eld.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.shared.SoundUtil;

/**
 * A dialog that shows a warning message.
 */
public class MessageDialog extends DialogFragment {

    private static final String TAG = MessageDialog.class.getSimpleName();
    /**
     * Key for the message text in the fragment arguments, which survive the fragment being
     * recreated from saved state.
     */
    public static final String ARG_MSG = "arg_msg";

    @BindView(R.id.tv_warning_msg)
    TextView tvMessage;

    /**
     * Static, so one flag covers every instance: it is true from showDialog or onStart until
     * onDestroy.
     */
    public static boolean isShown = false;

    @DrawableRes
    private static final int RES_WARNING_ORANGE = R.drawable.bg_rounded_dialog_orange;

    @Nullable
    private OkClickedListener listener;

    /**
     * Creates new instance of {@link MessageDialog} and adds it to the given {@link FragmentManager}
     *
     * @param activity the {@link FragmentManager} the dialog is added to
     * @param msg      a message that dialog will show within {@link TextView}
     * @param listener notified when OK is clicked
     */
    public static MessageDialog showDialog(@NonNull final FragmentManager activity,
                                         @NonNull final String msg, final OkClickedListener listener) {

        // Raised before the transaction is committed, because the commit runs later and onStart
        // would only set the flag then.
        isShown = true;
        final MessageDialog dialog = newInstance(msg);

        dialog.setListener(listener);

        // commitAllowingStateLoss lets the dialog be added even after the host has saved its
        // state, though the add is lost if the host is then restored.
        activity.beginTransaction()
                .add(dialog, WarningDialog.class.getSimpleName())
                .commitAllowingStateLoss();

        return dialog;
    }

    private static MessageDialog newInstance(@NonNull String msg) {

        final Bundle bundle = new Bundle();
        bundle.putString(ARG_MSG, msg);

        final MessageDialog fragment = new MessageDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onStart() {

        super.onStart();
        isShown = true;

        final Dialog dialog = getDialog();

        // onStart runs after onCreateDialog, so this overrides the false set there and the dialog
        // is cancelable while shown.
        setCancelable(true);

        if (dialog != null) {
            if (dialog.getWindow() == null) {
                return;
            }

            final int width = getResources().getDimensionPixelOffset(R.dimen.warning_dialog_width);
            dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(false);

        final Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }

        // A window feature must be requested before content is set, so this happens here rather
        // than in onStart.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        setCancelable(false);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.layout_warning_dialog, container, false);
        ButterKnife.bind(this, rootView);

        // The dialog already exists by the time onCreateView runs, so setDialogBackground can
        // reach its window.
        setDialogBackground(RES_WARNING_ORANGE);
        tvMessage.setText(getArguments().getString(ARG_MSG));
        return rootView;
    }

    @Override
    public void onDestroy() {
        isShown = false;
        super.onDestroy();
    }

    @OnClick(com.master.eld.R.id.btnOk)
    void okClick() {

        // The sound is stopped only when a listener is set; the dialog is dismissed either way.
        if (listener != null) {
            SoundUtil.stop();
            listener.onOkClicked();
        }

        dismiss();
    }

    private void setDialogBackground(@DrawableRes int res) {
        final Window dialogWindow = getDialog().getWindow();
        if (dialogWindow == null) {
            return;
        }

        dialogWindow.setBackgroundDrawableResource(res);
    }

    public void setListener(@Nullable final OkClickedListener listener) {
        this.listener = listener;
    }

    public interface OkClickedListener {
        void onOkClicked();
    }
}
