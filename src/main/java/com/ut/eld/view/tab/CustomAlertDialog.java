package com.ut.eld.view.tab;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ut.eld.R;

public class CustomAlertDialog
{
    // width for the dialog with 2 buttons (cancel changes button width)
    private final static float DOUBLE_BUTTON_WIDTH = 100;
    // width for the dialog with 1 button
    private final static float SINGLE_BUTTON_WIDTH = 140;

    /**
     * Shared by every dialog this class shows. It is reset to Undefined before each show and holds
     * the most recently reported result.
     */
    private static DialogResult lastDialogResult = DialogResult.Undefined;
    public interface OnFinishedListener
    {
        /**
         * Called when dialog finished
         * @param dialogResult result of dialog
         */
        void onFinished(DialogResult dialogResult);
    }

    /**
     * Enum for the Dialog results
     */
    public enum DialogResult
    {
        Undefined,
        OK,
        Cancel
    }


    /**
     * Shows mdAlertDialog with one "OK" button
     *
     * @param context Current activity
     * @param message dialog message
     * @param buttonOK text on the OK button
     */
    public static void show(Context context
            , String message
            , String buttonOK
            , OnFinishedListener callback)
    {
        show(context, message, buttonOK, null, callback, false);
    }

    /**
     * Shows mdAlertDialog with 2 buttons: OK and CANCEL
     *
     * @param context   Current activity
     * @param message   dialog message
     * @param buttonOK  "OK" button text
     * @param buttonCancel "CANCEL" button text
     * @param callback    callback
     * @param cancelable not used, the dialog is never cancelable
     */
    public static Dialog show(Context context
            , String message
            , String buttonOK
            , String buttonCancel
            , OnFinishedListener callback
            , boolean cancelable)
    {
        final Dialog dialog = new Dialog(context);
        // The dialog can never be cancelled by the user, whatever the cancelable argument says.
        dialog.setCancelable(false);
        // No title bar on the dialog
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows around
        // the content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.alert_dialog_custom);

        // Shows the message text
        TextView message2 = dialog.findViewById(R.id.alertDialogTextViewMessage);
        message2.setText(message);
        Button buttonYes = dialog.findViewById(R.id.alertDialogButtonOK);
        buttonYes.setText(buttonOK);
        buttonYes.setBackgroundResource(R.drawable.btn_selector);
        buttonYes.setTextColor(ContextCompat.getColor(context, R.color.colorTextDarkerButton));
        Button buttonNo = dialog.findViewById(R.id.alertDialogButtonCancel);

        // A null or empty cancel text turns this into a one-button dialog.
        if (buttonCancel == null || buttonCancel.isEmpty())
        {
            // If is shown just "OK" button, the button will be wider
            buttonNo.setVisibility(View.GONE);
            buttonYes.setWidth(getDpsToPixels(context, SINGLE_BUTTON_WIDTH));
        }
        else
        {
            buttonNo.setVisibility(View.VISIBLE);
            buttonNo.setText(buttonCancel);
            buttonYes.setWidth(getDpsToPixels(context, DOUBLE_BUTTON_WIDTH));
            buttonNo.setWidth(getDpsToPixels(context, DOUBLE_BUTTON_WIDTH));
        }

        // Sets on click listeners on the buttons
        final boolean[] resultReported = {false};
        buttonYes.setOnClickListener(view -> {
            // The dismiss listener reports Cancel only while this dialog has reported no result.
            // Marking it here means a button click is not also reported as Cancel.
            resultReported[0] = true;
            dialog.dismiss();
            setDialogResult(DialogResult.OK, callback);
        });
        buttonNo.setOnClickListener(view -> {
            resultReported[0] = true;
            dialog.dismiss();
            setDialogResult(DialogResult.Cancel, callback);
        });
        // This covers a dismiss with no button click, such as code dismissing the returned Dialog.
        // That case is reported as Cancel.
        dialog.setOnDismissListener(dialogInterface -> {
            if (!resultReported[0])
            {
                setDialogResult(DialogResult.Cancel, callback);
            }
        });

        // Clear the result before showing new dialog
        lastDialogResult = DialogResult.Undefined;
        // Shows the dialog
        dialog.show();
        return dialog;
    }

    /**
     * The result is stored before the callback runs, and the callback may be null.
     */
    private static void setDialogResult(DialogResult result, OnFinishedListener callback)
    {
        lastDialogResult = result;
        if(callback != null) callback.onFinished(result);
    }

    private static int getDpsToPixels(Context context, float dps)
    {
        // Converts dp to pixels, rounded to nearest. For example, 100 dp at density 2.625 gives
        // 262.5 + 0.5, which truncates to 263.
        return (int) (dps * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
