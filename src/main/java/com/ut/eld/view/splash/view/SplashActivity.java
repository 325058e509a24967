/*
 * Shows the splash layout and lets SplashPresenter pick the next screen. Each navigation method
 * launches its target and finishes this activity, so Back does not return to the splash. The
 * vehicle-confirmation and main-screen paths stop LocationService first; the login path does not.
 */
package com.ut.eld.view.splash.view;

import com.ut.eld.R;
import com.ut.eld.services.LocationService;
import com.ut.eld.view.AbsActivity;
import com.ut.eld.view.login.view.LoginActivity;
import com.ut.eld.view.splash.SplashContract;
import com.ut.eld.view.splash.presenter.SplashPresenter;
import com.ut.eld.view.tab.MainActivity;
import com.ut.eld.view.vehicle.view.ConfirmVehicleActivityKt;

public class SplashActivity extends AbsActivity implements SplashContract.View {

    @Override
    protected void onCreateActivity() {
        // The presenter is not stored; its task's callback keeps this activity reachable until the
        // check completes.
        new SplashPresenter(this);
    }

    @Override
    public void startConfirmVehicleActivity() {
        LocationService.stop(this);
        ConfirmVehicleActivityKt.Companion.launch(this);
        finish();
    }

    @Override
    public void startMainActivity() {
        LocationService.stop(this);
        MainActivity.launch(this);
        finish();
    }

    @Override
    public void startLoginActivity() {
        LoginActivity.Companion.launchClearTop(this);
        finish();
    }

    @Override
    protected int onRequestLayout() {
        return R.layout.activity_splash;
    }
}
