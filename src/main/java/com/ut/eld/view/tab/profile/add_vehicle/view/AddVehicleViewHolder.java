/*
 * Holds one vehicle row: it sets the row's label text and reports taps on the row root as the
 * holder's current adapter position. The adapter maps that position to a vehicle.
 */
package com.ut.eld.view.tab.profile.add_vehicle.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.shared.Logger;

public class AddVehicleViewHolder extends RecyclerView.ViewHolder {

	private static final String TAG = "AddVehicleViewHolder";

	@BindView(R.id.tv_vehicle_name)
	TextView vehicleIdTextView;

	@NonNull
	private VehiclesSelectedCallback callback;

	public AddVehicleViewHolder(View itemView, @NonNull VehiclesSelectedCallback callback) {
		super(itemView);
		this.callback = callback;
		ButterKnife.bind(this, itemView);
	}

	/**
	 * The adapter position is read at click time, so the reported index reflects inserts or
	 * removals made since the row was bound.
	 */
	@OnClick(R.id.root)
	void itemClick() {
		callback.onVehicleSelected(getAdapterPosition());
	}

	public void setVehicleId(@NonNull String vehicleId) {
		Logger.d(TAG, "setVehicleId :: " + vehicleId);
		vehicleIdTextView.setText(vehicleId);
	}

	public interface VehiclesSelectedCallback {
		void onVehicleSelected(int position);
	}

}
