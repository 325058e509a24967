/*
 * A minimal concrete screen built on the location base activity. It supplies the activity_test
 * layout, turns on debug logging when created and attaches an empty click handler to the button.
 * Cancelling the permission rationale does nothing, and the GPS and network callbacks only forward
 * to the parent.
 */
package vitaliy.gerasymchuk.base;

import android.support.annotation.NonNull;
import android.view.View;

import vitaliy.gerasymchuk.base.abs_activities.AbsLocationActivity;
import vitaliy.gerasymchuk.base.enums.GpsState;
import vitaliy.gerasymchuk.base.enums.NetworkState;
import vitaliy.gerasymchuk.base.shared.Logger;

public class TestActivity extends AbsLocationActivity {

    private static final String TAG = TestActivity.class.getSimpleName();

    @Override
    protected int onRequestLayout() {
        return R.layout.activity_test;
    }

    @Override
    protected void onCreateActivity() {
        Logger.debug(true);

        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void onCanceledPermissionsRationale() {

    }

    @Override
    public void onGpsStateChanged(@NonNull GpsState gpsState) {
        // The super call stores the new state in the sensors base, which is what isGpsOn reads;
        // without it that check would keep returning the old value.
        super.onGpsStateChanged(gpsState);
    }

    @Override
    public void onNetworkStateChanged(@NonNull NetworkState networkState) {
        super.onNetworkStateChanged(networkState);
    }
}
