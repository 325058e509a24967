/*
 * A row of the report list that holds a nested list of per-vehicle odometer readings. bind hands
 * the report to OdometerAdapter, which redraws every row. The adapter always shows at least one
 * row, a no-data placeholder when there is no report or no odometers. When the preference hides
 * odometers and engine hours, the whole row is collapsed to zero size.
 */
package com.ut.eld.view.inspectionModule.view;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ut.eld.R;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.inspectionModule.VehicleOdometer;

import javax.annotation.Nullable;

public class OfflineReportOdometersViewHolder extends RecyclerView.ViewHolder {
	private static final String TAG = OfflineReportOdometersViewHolder.class.getSimpleName();

	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;

	@NonNull
	private OdometerAdapter adapter;

	OfflineReportOdometersViewHolder(View itemView) {
		super(itemView);
		// Created before ButterKnife binds the views so the nested list can be given its adapter
		// right after binding.
		adapter = new OdometerAdapter();
		ButterKnife.bind(this, itemView);

		LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
		layoutManager.setAutoMeasureEnabled(true);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(adapter);
		// Zero width and height collapse the row; the cast needs itemView to have been inflated
		// against a RecyclerView parent so its layout params are RecyclerView.LayoutParams.
		if (Pref.isHideOdometersAndEngineHrs()) {
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
			params.width = 0;
			params.height = 0;
		}
		Logger.d(TAG, "OfflineReportOdometersViewHolder :: created");
	}

	public void bind(@NonNull OfflineReport report) {
		adapter.refresh(report);
	}

	private class Holder extends RecyclerView.ViewHolder {

		private TextView tvVehicle;
		private TextView tvStart;
		private TextView tvEnd;
		private TextView tvOdometer;
		private View noDataView;
		private View centerDivicer;
		Holder(View itemView) {
			super(itemView);
			noDataView = itemView.findViewById(R.id.no_data_view);
			tvVehicle = itemView.findViewById(R.id.tv_vehicle);
			tvStart = itemView.findViewById(R.id.tv_start);
			tvEnd = itemView.findViewById(R.id.tv_end);
			tvOdometer = itemView.findViewById(R.id.tv_distance);
			centerDivicer = itemView.findViewById(R.id.center_divider);
		}

		public void bind(@NonNull VehicleOdometer odometer) {
			tvVehicle.setText(odometer.getVehicleId());
			tvStart.setText(String.valueOf(odometer.getStart()));
			tvEnd.setText(String.valueOf(odometer.getEnd()));
			tvOdometer.setText(itemView.getContext().getString(R.string.mi, String.valueOf(odometer.getOdometer())));
		}

		/**
		 * A null report shows both the no-data view and the divider, an empty odometer list shows
		 * the no-data view without the divider, and a non-empty list hides the no-data view and
		 * shows the divider.
		 */
		public void checkReportHasData(@Nullable OfflineReport offlineReport) {
			if (offlineReport == null){
				noDataView.setVisibility(View.VISIBLE);
				centerDivicer.setVisibility(View.VISIBLE);
			} else {
				if (offlineReport.vehicleOdometers.isEmpty()) {
					noDataView.setVisibility(View.VISIBLE);
					centerDivicer.setVisibility(View.GONE);
				} else {
					centerDivicer.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
				}
			}

		}
	}

	private class OdometerAdapter extends RecyclerView.Adapter {

		@Nullable
		private OfflineReport report;

		/**
		 * Replaces the report and redraws every row, since row count and contents both depend on
		 * it.
		 */
		public void refresh(@NonNull OfflineReport report) {
			this.report = report;
			notifyDataSetChanged();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_report_odometer_item, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof Holder) {
				Holder oHolder = (Holder) holder;
				oHolder.checkReportHasData(report);

				if (report != null) {
					// Needed because getItemCount reports one placeholder row for an empty list,
					// and position 0 then has no odometer to bind.
					if(position<report.vehicleOdometers.size()){
						oHolder.bind(report.vehicleOdometers.get(position));
					}
				}
			}
		}

		/**
		 * Returns 1 for a null report or an empty list, otherwise one row per odometer, e.g. three
		 * odometers give 3 rows and none give 1.
		 */
		@Override
		public int getItemCount() {
			if (null == report) {
				return 1;
			}
			if (report.vehicleOdometers.isEmpty()) {
				return 1;
			}
			return report.vehicleOdometers.size();
		}
	}

}
