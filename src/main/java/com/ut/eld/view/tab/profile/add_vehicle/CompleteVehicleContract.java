/*
 * Pairs a presenter that requests the vehicles awaiting confirmation with a view that receives the
 * non-null list to display.
 */
package com.ut.eld.view.tab.profile.add_vehicle;

import android.support.annotation.NonNull;

import com.ut.eld.view.BasePresenter;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import java.util.List;

public interface CompleteVehicleContract {

    interface Presenter extends BasePresenter {
        void getVehicles();
    }

    interface View {
        void renderVehicles(@NonNull List<VehicleToConfirm> vehicleToConfirms);
    }

}
