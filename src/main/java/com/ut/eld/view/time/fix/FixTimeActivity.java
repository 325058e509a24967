/*
 * Shows a screen the user cannot back out of while the app obtains a reference time, then closes
 * itself. launch() starts the screen from the application context and uses the static isLaunched
 * flag to skip repeat launches, and fixTimeDone clears that flag when it finishes. With network
 * available, getTime runs on a BackgroundThread, fetches the server time and stores it in Pref.
 * Without network, a BackgroundLocationThread is started instead. Either way, its completion ends
 * the activity.
 */
package com.ut.eld.view.time.fix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v7.app.AppCompatActivity;

import com.ut.eld.App;
import com.ut.eld.R;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.model.TimeResponse;
import com.ut.eld.shared.Pref;
import com.ut.eld.threading.BackgroundLocationThread;
import com.ut.eld.threading.BackgroundThread;

import retrofit2.Call;
import retrofit2.Response;

public class FixTimeActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by all instances. launch() sets it to true right after
     * startActivity, before onCreate runs.
     */
    public static boolean isLaunched;

    public static void launch() {
        if (isLaunched) {
            return;
        }

        Context context = App.getInstance();
        Intent intent = new Intent(context, FixTimeActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        isLaunched = true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fix_time);

        if (App.getInstance().isNetworkAvailable()) {
            // The result flag is ignored, so the screen closes whether or not the server time was
            // stored.
            new BackgroundThread<>(this::getTime, isSuccess -> fixTimeDone());
        } else {
            new BackgroundLocationThread<>(false, true, (location, time) -> null, location -> fixTimeDone());
        }
    }

    @Override
    public void onBackPressed() {

    }

    private void fixTimeDone() {
        finish();
        isLaunched = false;
    }

    @WorkerThread
    private boolean getTime() {
        try {
            // Turns the ".../api/eld/" base address into ".../api/info/time"
            String url = "https://app.fleetlogs.example/api/eld/".replaceAll("eld/", "info/time");

            Call<TimeResponse> call = RetrofitManager.getApi().getTime(url);
            Response<TimeResponse> response = call.execute();

            TimeResponse locationTime = response.body();
            // A null body or a null time returns false, and nothing is written to Pref.
            if (locationTime != null && locationTime.time != null) {
                setLocationTime(locationTime.time);

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Stores the server timestamp first and then records in Pref that a location time was just
     * retrieved.
     */
    private void setLocationTime(long timestamp) {
        Pref.setKeyUtcLocationTimestamp(timestamp);
        Pref.saveLocationRetrievedAt();
    }
}
