/*
 * Base for the screens in this package. onCreate sets the layout the subclass returns, creates one
 * progress dialog for the activity, then calls the subclass's onCreateActivity hook, so the views
 * and the dialog already exist when that hook runs. The other members are helpers subclasses call:
 * snackbars with an orange action that are skipped once the activity is finishing or destroyed,
 * showing and hiding the progress dialog, registering local broadcast receivers and hiding the
 * soft keyboard. onDestroy dismisses the dialog if it is still showing.
 */
package vitaliy.gerasymchuk.base.abs_activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public abstract class AbsActivity extends AppCompatActivity {

    protected static final String TAG = "BASE_VG";

    /**
     * Null until onCreate creates it, which is why every helper checks it before use.
     */
    @Nullable
    private ProgressDialog progressDialog;

    @LayoutRes
    protected abstract int onRequestLayout();

    protected abstract void onCreateActivity();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A return value of -1 means the subclass sets up its own views, so no layout is set; the
        // method is called twice here and should return the same value each time.
        if (onRequestLayout() != -1) {
            setContentView(onRequestLayout());
        }

        // Created before onCreateActivity so subclass setup code can already show it.
        progressDialog = new ProgressDialog(this);

        onCreateActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissing here keeps the dialog's window from outliving the activity it is attached to.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a long snackbar whose text is the detail string and whose action label comes from a
     * string resource.
     */
    public void showTryAgainSnackBar(@NonNull final View view, @StringRes int actionText, @NonNull final String detail,
                                     final View.OnClickListener listener) {
        showSnackBar(view, detail, actionText, Snackbar.LENGTH_LONG, listener);
    }

    protected void showSnackBar(@NonNull final View view, @NonNull final String text, @StringRes int actionText,
                                final int length, final View.OnClickListener listener) {

        // isDestroyed only exists from API 17, so older devices rely on the isFinishing check
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }

        if (!isFinishing()) {
            final Snackbar snackbar = Snackbar.make(view, text, length);
            snackbar.setAction(actionText, listener);
            snackbar.setActionTextColor(Color.parseColor("#FFA500"));
            snackbar.show();
        }
    }

    /**
     * Same as the overload above, but the message is a string resource id instead of a string.
     */
    protected void showSnackBar(@NonNull final View view, @StringRes int textId, int actionText,
                                final int length, final View.OnClickListener listener) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed()) {
                return;
            }
        }

        if (!isFinishing()) {
            final Snackbar snackbar = Snackbar.make(view, textId, length);
            snackbar.setAction(actionText, listener);
            snackbar.setActionTextColor(Color.parseColor("#FFA500"));
            snackbar.show();
        }
    }

    protected void showProgressDialogWithTitle(@StringRes int titleResId, @NonNull String message) {
        if (!isFinishing() && progressDialog != null) {

            // Title and message are set only when a title id is given and the message is
            // non-empty; otherwise both are cleared, so text from an earlier call is not shown
            // again. Example: (-1, "Loading") shows an untitled, empty dialog.
            if (titleResId != -1 && !TextUtils.isEmpty(message)) {
                progressDialog.setTitle(titleResId);
                progressDialog.setMessage(message);
            } else {
                progressDialog.setTitle("");
                progressDialog.setMessage("");
            }

            progressDialog.show();
        }
    }

    protected void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Registers with LocalBroadcastManager, so the receiver only hears in-process broadcasts with
     * this exact action; pair each call with unregisterLocalReceiver.
     */
    protected void registerLocalReceiver(@NonNull final BroadcastReceiver receiver, @NonNull final String action) {
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(receiver, new IntentFilter(action));
    }

    /**
     * Accepts null so callers can unregister a receiver that was never created.
     */
    protected void unregisterLocalReceiver(@Nullable final BroadcastReceiver receiver) {
        if (receiver != null) {
            final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            broadcastManager.unregisterReceiver(receiver);
        }
    }

    /**
     * Hide soft input keyboard
     */
    protected void hideKeyboard() {
        // The keyboard is hidden through the focused view's window token; with no focused view
        // nothing happens.
        if (getCurrentFocus() != null) {

            final IBinder windowToken = getCurrentFocus().getWindowToken();

            if (windowToken != null) {

                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                if (imm != null) {
                    imm.hideSoftInputFromWindow(windowToken, 0);
                }
            }
        }
    }
}
