/*
 * Defines the two sides of the co-driver picker screen. The view shows messages, renders the list
 * and returns the chosen co-driver. The presenter receives the user's pick.
 */
package com.ut.eld.view.tab.profile.co_driver;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.ut.eld.api.model.CoDriverItem;
import com.ut.eld.view.BasePresenter;

import java.util.List;

public interface AddCoDriverContract {

    interface View {

        /**
         * Takes a string resource id and pairs with the integer error callback of the loader; the
         * String overload below takes ready text for the other error callback.
         */
        void showToast(@StringRes int i);

        void showToast(@NonNull String message);

        void renderCoDrivers(List<CoDriverItem> coDrivers);

        void finishWithCoDriverResult(@NonNull CoDriverItem coDriver);
    }

    interface Presenter extends BasePresenter {

        /**
         * A null item is accepted here; the presenter shown ignores it and keeps the screen open.
         */
        void onCoDriverSelected(@Nullable CoDriverItem coDriver);
    }
}
