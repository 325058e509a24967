/*
 * Shows the total distance for a profile, computing it off the main thread when the profile still
 * carries the -100 marker. bind stores the profile and schedules delayJobRunnable 500 ms later,
 * replacing any pending run, so rapid rebinds lead to one run. That runnable either shows the
 * stored distance or cancels the running TotalDistanceTask and starts a new one; the task's result
 * is written into the profile it was started for and shown only if the holder still holds that
 * same profile. Both edit controls forward to Callback.
 */
package com.ut.eld.view.tab.profile.view.view_holder;

import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.tab.profile.data.model.Profile;
import com.ut.eld.view.tab.profile.data.model.ProfileOdometer;
import com.ut.eld.view.tab.profile.data.model.ProfileVehicle;

public class ProfileTotalDistanceViewHolder extends AbsProfileViewHolder {

    private static final String TAG = ProfileTotalDistanceViewHolder.class.getSimpleName();

    @NonNull
    private Callback callback;

    @BindView(R.id.tv_total_distance)
    AppCompatTextView tvTotalDistance;

    /**
     * Created on the thread that builds the holder and uses that thread's Looper, so
     * delayJobRunnable and its text updates run on that thread.
     */
    @NonNull
    private Handler delayJobHandler = new Handler();
    /**
     * At most one task is tracked; it is replaced each time a new calculation starts.
     */
    @Nullable
    private TotalDistanceTask totalDistanceTask;
    @Nullable
    private Profile profile;

    @NonNull
    private Runnable delayJobRunnable = () -> {
        // After invalidate the profile is null, so a run that was still pending does nothing.
        if (profile == null) {
            return;
        }

        //-100 means the distance still has to be calculated
        if (profile.getDistance() == -100L) {
            Logger.d(TAG, "delayJobRunnable :: start job");

            // A cancelled AsyncTask does not reach onPostExecute, so the older calculation cannot
            // overwrite the profile or the text.
            if (totalDistanceTask != null) {
                totalDistanceTask.cancel(true);
                totalDistanceTask = null;

                Logger.d(TAG, "delayJobRunnable :: canceled TotalDistanceTask ");
            }

            // Captured so the result goes to the profile this task was started for, even if bind
            // replaces this.profile before the task ends.
            final Profile target = profile;
            totalDistanceTask = new TotalDistanceTask(totalDistance -> {
                // Storing the result in the profile it was calculated for lets later binds show it
                // without recalculating.
                target.setDistance(totalDistance);
                // Identity check: if the holder was rebound to another profile or invalidated
                // meanwhile, the distance is still stored but the text is left alone.
                if (profile == target) {
                    tvTotalDistance.setText(String.valueOf(totalDistance));
                }

                Logger.d(TAG, "delayJobRunnable :: updated Profile and text view");
            });

            //run in parallel with other tasks
            totalDistanceTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, profile);
        } else {
            tvTotalDistance.setText(String.valueOf(profile.getDistance()));
        }
    };

    @OnClick({R.id.btn_edit_total_distance, R.id.ibtn_edit_distance})
    void onEditTotalDistance() {
        callback.onEditTotalDistanceCallback();
    }

    public ProfileTotalDistanceViewHolder(View view, @NonNull Callback callback) {
        super(view);
        this.callback = callback;
        ButterKnife.bind(this, view);

        ImageButton editDistanceButton = view.findViewById(R.id.ibtn_edit_distance);
        // The edit icon is shown only when Pref.isHideOdometersAndEngineHrs() is true and is GONE
        // otherwise; the other edit button keeps its layout visibility.
        editDistanceButton.setVisibility(Pref.isHideOdometersAndEngineHrs() ? View.VISIBLE : View.GONE);

        @ColorRes int iconColor = Pref.isNightModeOn() ? R.color.colorWhite : R.color.tabUnSelectedColor;
        editDistanceButton.setColorFilter(ContextCompat.getColor(view.getContext(), iconColor));
    }

    @Override
    public void bind(@NonNull Profile profile) {
        this.profile = profile;

        Logger.d(TAG, "delayJobRunnable :: bind");

        // Remove-then-post sets the delay again on each bind: binds at 0 ms and 200 ms give one
        // run at 700 ms.
        delayJobHandler.removeCallbacks(delayJobRunnable);
        delayJobHandler.postDelayed(delayJobRunnable, 500);
    }

    @Override
    public void invalidate() {
        profile = null;
        // A task still running afterwards still stores its result in its profile, but it does not
        // set this text, because profile is now null and the identity check fails.
        tvTotalDistance.setText("0");
    }

    /**
     * Sums the positive odometer distances over every vehicle of one profile on a pool thread and
     * hands the sum to its callback on the main thread.
     */
    private static class TotalDistanceTask extends AsyncTask<Profile, Void, Long> {

        interface Callback {
            void onUpdateUi(long totalDistance);
        }

        @NonNull
        private Callback callback;

        @Nullable
        private Profile profile;

        TotalDistanceTask(@NonNull Callback callback) {
            this.callback = callback;
        }

        /**
         * Reads only profiles[0], so execute must pass one profile. Example: a vehicle with
         * odometers 120 and -5 and a second one with 30 gives 150, since zero and negative values
         * are skipped.
         */
        @Override
        protected Long doInBackground(Profile... profiles) {
            this.profile = profiles[0];

            if (this.profile != null) {
                Logger.d(TAG, "doInBackground :: calculation in progress...");

                long totalDistance = 0;
                for (ProfileVehicle profileVehicle : profile.getVehicleList()) {
                    for (ProfileOdometer profileOdometer : profileVehicle.getOdometers()) {
                        if (profileOdometer.getDistance() > 0) {
                            totalDistance += profileOdometer.getDistance();
                        }
                    }
                }

                Logger.d(TAG, "doInBackground :: done... " + totalDistance);

                return totalDistance;
            }

            // A null profile yields 0 rather than a null result.
            return 0L;
        }

        @Override
        protected void onPostExecute(Long totalDistance) {
            super.onPostExecute(totalDistance);
            callback.onUpdateUi(totalDistance);
        }
    }

    public interface Callback {
        void onEditTotalDistanceCallback();
    }
}
