/*
 * Declares the callbacks a profile screen implements. They cover an unavailable state, toasts,
 * separate save and load progress indicators, and dialogs for total distance, the co-driver,
 * trailers, vehicles and shipping documents.
 */
package com.ut.eld.view.tab.profile;

import android.support.annotation.NonNull;

import com.ut.eld.api.model.Trailer;
import com.ut.eld.view.tab.profile.data.model.ProfileVehicle;
import com.ut.eld.view.tab.profile.data.model.ShippingDocument;

public interface ProfileContract {

    interface View {

        void showProfileUnavailable();

        void showToast(@NonNull String text);

        /**
         * Save progress and get progress are toggled independently, so one indicator can show
         * while the other is hidden.
         */
        void setSaveProgressVisible(boolean visible);

        void setGetProgressVisible(boolean visible);

        void showEditTotalDistanceDialog();

        void showChangeCoDriver();

        void showDeleteCoDriver(@NonNull String coDriverName);

        void showAddTrailer();

        void showAddVehicle();

        void showAddShippingDoc();

        void showDeleteTrailerDialog(@NonNull Trailer trailer);

        void showDeleteVehicleDialog(@NonNull ProfileVehicle vehicle);

        void showDeleteShippingDocDialog(@NonNull ShippingDocument shippingDoc);
    }

}
