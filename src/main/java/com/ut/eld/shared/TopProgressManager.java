/*
 * Shows device connection state in a top strip as a full, tinted progress bar plus a caption.
 * setProgressLayout must run first: it finds the bar and the caption inside the given layout and
 * keeps them in fields. setProgressState can be called from any thread; it posts to the activity's
 * UI thread and sets color, visibility and caption through setProgress and setState. Until a
 * layout is set, those fields are null and a state change only logs.
 */
package com.ut.eld.shared;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ut.eld.R;
import com.ut.eld.enums.DeviceState;

import me.zhanghai.android.materialprogressbar.IndeterminateHorizontalProgressDrawable;
import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class TopProgressManager {

    private static final String TAG = "TopProgressManager";
    /**
     * Used as both the max and the current progress, so the bar is drawn full and its tint carries
     * the state.
     */
    private final int MAX_PROGRESS = 2;

    @NonNull private final Activity activity;
    @Nullable private RelativeLayout progrssLayout;
    @Nullable private MaterialProgressBar progressBar;
    @Nullable private TextView tvState;

    public TopProgressManager(@NonNull Activity activity) {
        this.activity = activity;
    }

    /**
     * A null layout is ignored and any previously set views are kept. A non-null layout replaces
     * the old one and both child views are found again; either becomes null if its id is absent.
     */
    public void setProgressLayout(@Nullable RelativeLayout progrssLayout) {
        if (progrssLayout == null) {
            return;
        }
        this.progrssLayout = progrssLayout;
        IndeterminateHorizontalProgressDrawable d =
                new IndeterminateHorizontalProgressDrawable(activity);
        d.setUseIntrinsicPadding(false);
        progressBar = progrssLayout.findViewById(R.id.progress_bar);
        tvState = progrssLayout.findViewById(R.id.tv_state);

        if (progressBar != null) {
            progressBar.setMax(MAX_PROGRESS);
            progressBar.setProgress(MAX_PROGRESS);
            progressBar.setIndeterminateDrawable(d);
        }
    }

    /**
     * The switch runs inside the runnable, so a null state throws NullPointerException on the UI
     * thread rather than in the caller. A value with no case leaves the views untouched.
     */
    public void setProgressState(final DeviceState state) {
        activity.runOnUiThread(() -> {
            Logger.d(TAG, "showDeviceState " + state);
            switch (state) {
                case Connecting:
                    setProgress(R.color.orange_peel, false);
                    if (progrssLayout != null) {
                        progrssLayout.setVisibility(View.VISIBLE);
                    }
                    setState(R.string.connecting);
                    break;
                case Connected:
                    // Connected hides the strip, so the green tint and caption are applied but
                    // stay invisible until another state shows the strip again.
                    setProgress(R.color.colorGreen, false);
                    if (progrssLayout != null) {
                        progrssLayout.setVisibility(View.GONE);
                    }
                    setState(R.string.connected);
                    break;
                case Disconnected:
                case Disabled:
                case NA:
                    if (progrssLayout != null) {
                        progrssLayout.setVisibility(View.VISIBLE);
                    }
                    setProgress(R.color.red, false);
                    setState(R.string.not_connected);
                    break;
                case EldRecordsRetrieval:
                    setProgress(R.color.colorGreen, false);
                    if (progrssLayout != null) {
                        progrssLayout.setVisibility(View.VISIBLE);
                        setState(R.string.eld_records);
                    }
                    break;
                case Scanning:
                    setProgress(R.color.orange_peel, false);
                    if (progrssLayout != null) {
                        progrssLayout.setVisibility(View.VISIBLE);
                    }
                    setState(R.string.scanning);
                    break;
            }
        });
    }

    private void setState(@StringRes int state) {
        if (tvState != null) {
            tvState.setText(state);
        }
    }

    /**
     * The color is a resource id resolved against the activity. Because progress sits at max, the
     * tint colors the whole bar.
     */
    private void setProgress(@ColorRes int color, boolean indeterminate) {
        if (progressBar != null) {
            progressBar.setProgressTintList(ColorStateList.valueOf(
                    ContextCompat.getColor(activity, color)));
            progressBar.setIndeterminate(indeterminate);
        }
    }
}
