/*
 * Pairs a splash presenter with a view that exposes three navigation targets for it to choose
 * from.
 */
package com.ut.eld.view.splash;

import com.ut.eld.view.BasePresenter;

public interface SplashContract {

    interface Presenter extends BasePresenter {

    }

    interface View {
        void startConfirmVehicleActivity();
        void startMainActivity();
        void startLoginActivity();
    }
}
