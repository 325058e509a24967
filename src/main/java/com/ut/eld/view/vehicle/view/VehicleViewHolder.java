/*
 * Row holder in which a click anywhere on the root view checks the row's radio button and reports
 * the row's adapter position to SelectVehicleCallback. Views are bound by ButterKnife in the
 * constructor, so the fields are usable once it returns.
 */
package com.ut.eld.view.vehicle.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.R;

public class VehicleViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.rdb_selected_vehicle)
    RadioButton selectedVehicle;
    @BindView(R.id.tv_vehicle_name)
    TextView vehicleNameTextView;
    @NonNull
    private SelectVehicleCallback callback;

    public VehicleViewHolder(View view, @NonNull SelectVehicleCallback callback) {
        super(view);
        ButterKnife.bind(this, view);
        this.callback = callback;
    }

    @OnClick(R.id.root)
    void itemClick() {
        selectedVehicle.setChecked(true);
        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being removed,
        // so the callback must allow for that.
        callback.onVehicleSelected(getAdapterPosition());
    }

    interface SelectVehicleCallback {
        void onVehicleSelected(int position);
    }
}
