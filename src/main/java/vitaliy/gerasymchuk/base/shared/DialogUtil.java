/*
 * Shows confirmation dialogs and tracks the ones it shows in a static list. Each new dialog first
 * dismisses and forgets every tracked one, so at most one tracked dialog stays on screen.
 * hideDialogs can dismiss the tracked dialog later from anywhere.
 */
package vitaliy.gerasymchuk.base.shared;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public final class DialogUtil {

   /**
    * Static, so entries outlive any one screen until hideDialogs clears them.
    */
   @NonNull private static final List<AlertDialog> pendingDialogs = new ArrayList<>();

   public static void showAlertDialog(@NonNull Context context, @StringRes int message,
                                      DialogInterface.OnClickListener okListener,
                                      DialogInterface.OnClickListener cancelListener) {

      Logger.d(CNST.TAG, "[ALERT] :: starting showing " + context.getString(message));
      // Not cancelable, so back presses and outside touches leave it open and only the two buttons
      // close it.
      AlertDialog.Builder builder = new AlertDialog.Builder(context)
              .setPositiveButton(android.R.string.ok, okListener)
              .setNegativeButton(android.R.string.cancel, cancelListener)
              .setCancelable(false)
              .setMessage(message);
      // Runs before add, so afterwards the list holds just the new dialog.
      DialogUtil.hideDialogs();
      pendingDialogs.add(builder.show());
      Logger.d(CNST.TAG, "[ALERT] :: done ");
   }


   public static void hideDialogs() {
      if (!pendingDialogs.isEmpty()) {
         Logger.d(CNST.TAG, "[ALERT] :: started dismissing " + pendingDialogs.size() + " dialogs");
         for (AlertDialog dialog : pendingDialogs) {
            // Dialogs already closed by their buttons are still in the list, so this check skips
            // them.
            if (dialog.isShowing()) {
               dialog.dismiss();
            }
         }
         pendingDialogs.clear();
      } else {
         Logger.d(CNST.TAG, "[ALERT] :: no dialogs to hide");
      }
   }
}
