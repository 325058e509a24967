/*
 * Fetches the vehicles awaiting confirmation through the app-wide data manager and forwards the
 * result to its view. getVehicles starts the request with renderVehicles as the callback. The
 * lifecycle hooks are empty, so the view reference stays set for the presenter's whole lifetime.
 */
package com.ut.eld.view.tab.profile.add_vehicle.presenter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.App;
import com.ut.eld.view.tab.profile.add_vehicle.CompleteVehicleContract;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import java.util.List;

public class AddVehiclePresenter implements CompleteVehicleContract.Presenter {

	private static final String TAG = "AddVehiclePresenter";

	@Nullable
	private CompleteVehicleContract.View view;

	public AddVehiclePresenter(@NonNull CompleteVehicleContract.View view) {
		this.view = view;
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void getVehicles() {
		App.getInstance().getDataManager().getVehiclesToConfirm(this::renderVehicles, null, null);
	}

	/**
	 * Drops the result when there is no view or the list is null, so the view only ever receives a
	 * non-null list.
	 */
	private void renderVehicles(@Nullable List<VehicleToConfirm> vehicleToConfirms) {
		if (null == view || null == vehicleToConfirms) {
			return;
		}
		view.renderVehicles(vehicleToConfirms);
	}

}
