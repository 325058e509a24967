/*
 * RecyclerView adapter that lists vehicles with a checkmark on the selected ones and supports a
 * text search. The filter collects, on a worker thread, items whose display name contains the
 * query ignoring case. On the main thread it then passes each match with its index to moveItem
 * from AbsAdapter and notifies OnFilterFinishedListener. Row clicks travel from
 * ViewHolder.Callback through the lambda in createHolder, which looks up the item at that
 * position. The lambda then hands the item to VehicleSelectedListener.
 */
package com.ut.eld.view.vehicle.view;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import butterknife.BindDrawable;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.shared.AbsAdapter;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import java.util.ArrayList;
import java.util.List;

public class VehiclesAdapter extends AbsAdapter<VehicleToConfirm, VehiclesAdapter.ViewHolder> implements Filterable {

    /**
     * Written only in publishResults, which runs on the main thread.
     */
    private final List<VehicleToConfirm> filteredList = new ArrayList<>();
    @Nullable
    private VehicleSelectedListener listener;
    @Nullable
    private OnFilterFinishedListener filterFinishedListener;

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // performFiltering runs on a worker thread and publishResults on the main thread.
                // Matches are collected in a local list; only publishResults touches the shared list.
                List<VehicleToConfirm> matches = new ArrayList<>();

                // A null query produces no matches and an empty result.
                if (constraint != null) {
                    for (int i = 0; i < getItems().size(); i++) {
                        VehicleToConfirm item = getItems().get(i);
                        // For example, the query "t1" matches "T12 - Volvo" because both sides are
                        // lowercased.
                        if (item.getDisplayName().toLowerCase().contains(constraint.toString().toLowerCase())) {
                            // Inserting at index 0 reverses list order. With items [A, B, C] where
                            // A and C match, matches becomes [C, A].
                            matches.add(0, item);
                        }
                    }
                }

                results.values = matches;
                results.count = matches.size();

                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredList.clear();
                // Guards against a result with null values so the cast is never applied to null.
                if (results.values != null) filteredList.addAll((List<VehicleToConfirm>) results.values);
                // Continuing the example, moveItem is called with (C, 0) and then (A, 1).
                for (int i = 0; i < filteredList.size(); i++) {
                    VehicleToConfirm model = filteredList.get(i);
                    moveItem(model, i);
                }
                // Called once, after every match has been passed to moveItem.
                if (filterFinishedListener != null) filterFinishedListener.onFiltered();
            }
        };
    }

    /**
     * The filter listener comes first and the selection callback second, the reverse of the field
     * order below.
     */
    public VehiclesAdapter(@Nullable OnFilterFinishedListener listener,
                           @NonNull VehicleSelectedListener callback) {
        this.listener = callback;
        this.filterFinishedListener = listener;
    }

    @Override
    protected ViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_vehicle_to_confirm, parent, false),
                position -> {
                    if (listener != null) {
                        VehicleToConfirm vehicle = getItem(position);
                        // getItem may return null, for example for a stale position, and then the
                        // click is ignored.
                        if (vehicle != null) listener.onVehicleSelected(vehicle);
                    }
                });
    }

    @Override
    protected void bind(@NonNull ViewHolder holder, @NonNull VehicleToConfirm vehicleToConfirm) {
        holder.bind(vehicleToConfirm);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_stat)
        ImageView ivStat;
        @BindView(R.id.iv_checked)
        ImageView ivChecked;
        @BindView(R.id.tv_vehicle)
        AppCompatTextView tvVehicle;
        @Nullable
        private Callback callback;
        @BindDrawable(R.drawable.ic_stat_gpstab)
        Drawable stat;

        ViewHolder(View itemView, @NonNull Callback callback) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Tints this holder's stat drawable and checkmark with the accent colour once, at
            // creation, rather than on each bind.
            stat.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            ivChecked.getDrawable().setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            this.callback = callback;
        }

        void bind(@NonNull VehicleToConfirm vehicleToConfirm) {
            // The icon is set only when the ImageView has none, so recycled holders are not reset.
            if (ivStat.getDrawable() == null) ivStat.setImageDrawable(stat);
            // GONE removes the checkmark's space in unselected rows.
            ivChecked.setVisibility(vehicleToConfirm.isSelected ? View.VISIBLE : View.GONE);
            tvVehicle.setText(vehicleToConfirm.getDisplayName());
        }

        @OnClick(R.id.clickable)
        void vehicleClick() {
            // Uses the adapter position at click time, so the lambda in createHolder resolves the
            // item currently shown in that row.
            if (callback != null) callback.onVehicleClicked(getAdapterPosition());
        }

        // ______________________________ Callbacks ______________________________
        interface Callback {
            void onVehicleClicked(int position);
        }
    }

    public interface VehicleSelectedListener {
        void onVehicleSelected(@NonNull VehicleToConfirm vehicleToConfirm);
    }

    public interface OnFilterFinishedListener {
        void onFiltered();
    }
}
