/*
 * Builds a two-button warning dialog for a driver who tries to log out. One button switches to off
 * duty. The other either moves the driver to sleeper or logs out, depending on whether the last
 * saved status is already a rest status. Both buttons dismiss the dialog before calling the
 * callback. The dialog is built once in the constructor, and show and dismiss do nothing if it was
 * never built.
 */
package com.ut.eld.view.main.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ut.eld.DrivingStatus;
import com.ut.eld.R;
import com.ut.eld.shared.Pref;

public class LogOutWarningDialog {

    @NonNull
    private Context context;
    @NonNull
    private LogOutWarningCallback callback;
    @Nullable
    private Dialog dialog;

    public LogOutWarningDialog(@NonNull Context context, @NonNull LogOutWarningCallback callback) {
        this.context = context;
        this.callback = callback;
        init();
    }

    private void init() {
        // The context must be an AppCompatActivity; if it is finishing, dialog stays null.
        if(!((AppCompatActivity) context).isFinishing()){
            dialog = new Dialog(context);
            View dialogView = dialog.getLayoutInflater().inflate(R.layout.dialog_warning_log_out, null);

            final LogOutWarningDialog that = this;
            TextView goOffDutyTV = dialogView.findViewById(R.id.tv_go_off_duty);
            goOffDutyTV.setOnClickListener(v -> {
                that.dismiss();
                that.callback.onChangeStatus(DrivingStatus.OffDuty);
            });

            TextView goSleeperTV = dialogView.findViewById(R.id.tv_log_out_or_sleeper);

            // Sleeper and OffDuty count as rest; any other last status does not.
            boolean isRestMode = Pref.getLastStatus() == DrivingStatus.Sleeper || Pref.getLastStatus() == DrivingStatus.OffDuty;

            if(!isRestMode){
                goSleeperTV.setText(R.string.go_sleeper);
            }

            // True when the driver is not resting: the second button then reads go_sleeper and
            // switches to Sleeper. Otherwise it keeps the layout's own text and logs out.
            boolean finalIsRestMode = !isRestMode;
            goSleeperTV.setOnClickListener(v -> {
                that.dismiss();
                if(finalIsRestMode){
                    that.callback.onChangeStatus(DrivingStatus.Sleeper);
                } else {
                    that.callback.logOutClick();
                }
            });

            Window window = dialog.getWindow();
            if (window != null){
                // requestFeature must run before setContentView below, or Android throws.
                window.requestFeature(Window.FEATURE_NO_TITLE);
                window.getDecorView().setBackgroundColor(ContextCompat.getColor(context, R.color.bg_main));
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                WindowManager.LayoutParams wlp = window.getAttributes();
                wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
                wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            dialog.setContentView(dialogView);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }
    }

    public void show(){
        // Re-checked because the activity may have started finishing after construction.
        if(!((AppCompatActivity) context).isFinishing() && dialog != null){
            dialog.show();
        }
    }

    public void dismiss() {
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public interface LogOutWarningCallback {
        void onChangeStatus(@NonNull DrivingStatus newStatus);
        void logOutClick();
    }
}
