/*
 * Builds and shows the app's alert, progress and custom-view dialogs from string resource IDs.
 * Every method except createDialog returns a dialog that is already on screen; createDialog
 * returns one the caller must show. The showConfirmationDialog overloads funnel into the
 * resource-message version, which fills in the platform Yes label when no positive label is given.
 * The value -1 marks an omitted title, message or button.
 */
package com.ut.eld.shared;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;

import com.ut.eld.R;

public class DialogsUtil {

    /**
     * Marker for showConfirmationDialog's title argument: passing it leaves the dialog without a
     * title. Its value matches the literal -1 that the other methods test for buttons and
     * messages.
     */
    public static int NO_TITLE = -1;

    /**
     * Shows an indeterminate progress spinner (the true argument) that Back cannot dismiss (the
     * false argument), so the caller must dismiss the returned dialog when the work ends.
     */
    public static ProgressDialog showProgress(@NonNull Context context, @StringRes int dialogTitle, @StringRes int dialogMessage) {
        return ProgressDialog.show(
                context,
                context.getString(dialogTitle),
                context.getString(dialogMessage),
                true,
                false);
    }

    /**
     * Buttons are optional: passing -1 for a button's text omits that button, so
     * negativeButtonText -1 gives a single-button dialog. Title and message are always set, so
     * both must be valid resource IDs here. A null listener still gives a button that closes the
     * dialog.
     */
    public static Dialog provideDialog(
            @NonNull Context context,
            @StringRes int title,
            @StringRes int dialogMessage,
            @StringRes int positiveButtonText,
            @StringRes int negativeButtonText,
            @Nullable DialogInterface.OnClickListener positiveButtonActionListener,
            @Nullable DialogInterface.OnClickListener negativeButtonActionListener) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(dialogMessage);
        alertDialog.setTitle(title);
        if (positiveButtonText != -1) {
            alertDialog.setPositiveButton(positiveButtonText, positiveButtonActionListener);
        }
        if (negativeButtonText != -1) {
            alertDialog.setNegativeButton(negativeButtonText, negativeButtonActionListener);
        }
        return alertDialog.show();
    }

    public static Dialog createDialog(
            @NonNull View view) {
        // Returns the dialog without showing it, so the caller can do further setup before calling
        // show().
        Dialog dialog = new Dialog(view.getContext());
        Window window = dialog.getWindow();
        // requestFeature has to run before setContentView, because Android rejects window features
        // once content is set; dropping the title bar lets the supplied view fill the dialog.
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setContentView(view);
        // Back and outside taps do not close it, so the supplied view must offer its own way to
        // dismiss the dialog.
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Shorthand with only a positive action; passing null as the negative listener means no Cancel
     * button appears.
     */
    public static AlertDialog showConfirmationDialog(@NonNull Context context, @StringRes int title,
                                                     @StringRes int message,
                                                     @NonNull DialogInterface.OnClickListener onPositiveClickListener) {
        return showConfirmationDialog(context, title, message, onPositiveClickListener, null);
    }

    public static AlertDialog showConfirmationDialog(@NonNull Context context, @StringRes int title,
                                                     @StringRes int message,
                                                     @NonNull DialogInterface.OnClickListener onPositiveClickListener,
                                                     @Nullable DialogInterface.OnClickListener onNegativeClickListener) {
        // Uses the platform's Yes string as the positive label.
        return showConfirmationDialog(context, title, message, android.R.string.yes, onPositiveClickListener, onNegativeClickListener);
    }

    /**
     * Full resource-based version that the shorter overloads end in.
     */
    public static AlertDialog showConfirmationDialog(@NonNull Context context, @StringRes int title,
                                                     @StringRes int message,
                                                     @StringRes int positiveButtonText,
                                                     @NonNull DialogInterface.OnClickListener onPositiveClickListener,
                                                     @Nullable DialogInterface.OnClickListener onNegativeClickListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (title != NO_TITLE) {
            alertDialog.setTitle(title);
        }
        // A Cancel button exists only when a negative listener is given. The wrapper dismisses the
        // dialog first and then forwards the click with the same dialog and button index.
        if (onNegativeClickListener != null) {
            alertDialog.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
                onNegativeClickListener.onClick(dialog, which);
            });
        }
        // A message of -1 gives a dialog with a title and buttons but no body text.
        if (message != -1) {
            alertDialog.setMessage(message);
        }
        // Non-cancelable, so the user must answer with a button rather than with Back or an
        // outside tap.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(positiveButtonText, onPositiveClickListener);
        return alertDialog.show();
    }


    /**
     * Same as the resource version above, except that the message is a ready-made string. It is
     * always set, so there is no -1 check for it.
     */
    public static AlertDialog showConfirmationDialog(@NonNull Context context, @StringRes int title,
                                                     @NonNull String message,
                                                     @StringRes int positiveButtonText,
                                                     @NonNull DialogInterface.OnClickListener onPositiveClickListener,
                                                     @Nullable DialogInterface.OnClickListener onNegativeClickListener) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        if (title != NO_TITLE) {
            alertDialog.setTitle(title);
        }
        if (onNegativeClickListener != null) {
            alertDialog.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
                onNegativeClickListener.onClick(dialog, which);
            });
        }
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(positiveButtonText, onPositiveClickListener);
        return alertDialog.show();
    }


    /**
     * Generic error notice with a fixed English title and a Yes button that only dismisses it. No
     * other action closes it.
     */
    public static AlertDialog showSomethingWentWrongDialog(@NonNull Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setTitle("Error!");
        alertDialog.setMessage(R.string.error_something_went_wrong);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(android.R.string.yes, (dialog, which) -> dialog.dismiss());
        return alertDialog.show();
    }

    /**
     * Asks whether to skip the signature. The positive button (skip) runs positiveButton and the
     * negative button (add signature) runs negativeButton. A null negativeButton still closes the
     * dialog.
     */
    public static AlertDialog showSkipSignatureDialog(@NonNull Context context,
                                                      @NonNull DialogInterface.OnClickListener positiveButton,
                                                      @Nullable DialogInterface.OnClickListener negativeButton) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        alertDialog.setMessage(R.string.dialog_title_skip_signature);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton(R.string.dialog_skip_signature, positiveButton);
        alertDialog.setNegativeButton(R.string.dialog_add_signature, negativeButton);

        return alertDialog.show();
    }
}
