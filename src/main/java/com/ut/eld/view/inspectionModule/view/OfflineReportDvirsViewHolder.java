/*
 * Shows the report's DVIRs as a nested vertical list inside one row of the outer report adapter.
 * bind stores the report and collapses the row to zero height when there are no DVIRs. The inner
 * Adapter reads that stored report for its item count and items. Each DvirHolder fills its texts
 * from one DVIR plus the report's driver name and carrier, and decodes the Base64 signature images
 * into its ImageViews with Glide.
 */
package com.ut.eld.view.inspectionModule.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ut.eld.R;
import com.ut.eld.api.model.DVIR;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.view.tab.dvir.data.DvirStatus;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.joda.time.DateTimeZone;

class OfflineReportDvirsViewHolder extends RecyclerView.ViewHolder {

    /**
     * Includes the zone name, which reflects the home terminal zone the time is converted to
     * before formatting.
     */
    private static final String TIME_PATTERN = "EEEE, MMMM dd, hh:mm a yyyy z";
    @Nullable
    private Adapter adapter;
    /**
     * Shared with the inner Adapter, which reads it on each count and bind, so it must be set
     * before notifyDataSetChanged runs.
     */
    @Nullable
    private OfflineReport report;

    OfflineReportDvirsViewHolder(View itemView) {
        super(itemView);
        adapter = new Adapter();
        RecyclerView recyclerView = itemView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
        // Auto-measure, together with disabled nested scrolling below, lets the inner list size
        // itself to all its items and scroll with the outer list instead of on its own.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * RecyclerView.LayoutParams is assumed because this holder sits in the outer RecyclerView; the
     * height is set on every bind so that a recycled row that was collapsed to 0 returns to
     * WRAP_CONTENT when DVIRs exist.
     */
    public void bind(@NonNull OfflineReport report) {
        ((RecyclerView.LayoutParams) itemView.getLayoutParams()).height = report.dvirs.isEmpty() ? 0 : RecyclerView.LayoutParams.WRAP_CONTENT;
        this.report = report;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the enclosing holder's report field directly, so it has no data of its own.
     */
    private class Adapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DvirHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offline_report_dvir, parent, false));
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DvirHolder) {
                // The bounds check skips binding if the report was replaced with a shorter DVIR
                // list after the count was taken.
                if (report != null && position < report.dvirs.size()) {
                    ((DvirHolder) holder).bind(report.driverName, report.carrier, report.dvirs.get(position));
                }
            }
        }

        @Override
        public int getItemCount() {
            return report != null ? report.dvirs.size() : 0;
        }
    }

    private class DvirHolder extends RecyclerView.ViewHolder {

        private final String TAG = DvirHolder.class.getSimpleName();
        private final TextView tvDriverName;
        private final TextView tvDescription;
        private final TextView tvDateTime;
        private final TextView tvLocation;
        private final TextView tvVehicle;
        private final TextView tvCarrier;
        private final TextView tvStatus;
        private final ImageView ivDriverSign;
        private final ImageView ivMechanicSign;
        private final View signsContainer;
        private final View mechanicSignContainer;
        private final View driverSignContainer;
        private Set<Integer> signsQueue = new HashSet<>();
        @Nullable
        private final DateTimeZone timeZone = DateTimeUtil.getHomeTerminalTimeZone();

        DvirHolder(View itemView) {
            super(itemView);
            tvDriverName = itemView.findViewById(R.id.tv_driver_name);
            tvDescription = itemView.findViewById(R.id.tv_description);
            tvDateTime = itemView.findViewById(R.id.tv_date_time);
            tvLocation = itemView.findViewById(R.id.tv_location);
            tvVehicle = itemView.findViewById(R.id.tv_vehicle);
            tvCarrier = itemView.findViewById(R.id.tv_carrier);
            tvStatus = itemView.findViewById(R.id.tv_status);
            ivDriverSign = itemView.findViewById(R.id.iv_sign);
            ivMechanicSign = itemView.findViewById(R.id.iv_mechanic_sign);
            signsContainer = itemView.findViewById(R.id.signs_container);
            driverSignContainer = itemView.findViewById(R.id.layout_driver_sign);
            mechanicSignContainer = itemView.findViewById(R.id.layout_mechanic_sign);
        }

        public void bind(@NonNull String driverName, @NonNull String carrier, @NonNull DVIR dvir) {
            if (timeZone != null) {
                String time = dvir.getTime().withZone(timeZone).toString(TIME_PATTERN, Locale.US);
                tvDateTime.setText(time);
            }
            tvDriverName.setText(driverName);
            tvCarrier.setText(carrier);
            tvVehicle.setText(dvir.getVehicleId());
            tvStatus.setText(toStringStatus(dvir.getStatus()));
            tvLocation.setText(dvir.getLocation());
            tvDescription.setText(dvir.getDescription());

            // TextUtils.isEmpty treats null as empty, so a missing or blank mechanic signature
            // hides its whole container.
            mechanicSignContainer.setVisibility(TextUtils.isEmpty(dvir.getMechanicSign().getSign()) ? View.GONE : View.VISIBLE);

            String mechanicSign = dvir.getMechanicSign().getSign();
            String driverSign = dvir.getDriverSign().getSign();
            // Signatures arrive as Base64 text and are decoded to raw bytes that Glide loads as an
            // image.
            if (!TextUtils.isEmpty(mechanicSign)) {
                Glide
                        .with(itemView.getContext())
                        .load(Base64.decode(mechanicSign, Base64.DEFAULT))
                        .into(ivMechanicSign);
            }
            if (!TextUtils.isEmpty(driverSign)) {
                Glide
                        .with(itemView.getContext())
                        .load(Base64.decode(driverSign, Base64.DEFAULT))
                        .into(ivDriverSign);
            } else {
                // Loading null clears the driver image, so a recycled holder does not go on
                // showing the previous DVIR's signature; the mechanic image needs no clearing
                // because its container is hidden when empty.
                Glide
                        .with(itemView.getContext())
                        .load((byte[]) null)
                        .into(ivDriverSign);
            }
        }

        @NonNull
        private String toStringStatus(DvirStatus dvirStatus) {
            switch (dvirStatus) {
                case None:
                    return "No defects found";
                case Fixed:
                    return "Fixed";
                case NotFixed:
                    return "Not Fixed";
                case WorkOnIt:
                    return "Working On It";
                default:
                    return "NA";
            }
        }
    }
}
