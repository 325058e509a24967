package com.ut.eld.view;

import com.ut.eld.EldTestBase;
import com.ut.eld.view.login.view.LoginActivity;
import com.ut.eld.view.splash.view.SplashActivity;
import com.ut.eld.view.vehicle.view.ConfirmVehicleActivityKt;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashTest extends EldTestBase {

    @Test
    public void newInstallIsSentToLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitForStarted(LoginActivity.class);
    }

    @Test
    public void loggedInDriverIsSentToVehicleConfirmation() {
        logIn("jdoe", "trucker1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitForStarted(ConfirmVehicleActivityKt.class);
    }
}
