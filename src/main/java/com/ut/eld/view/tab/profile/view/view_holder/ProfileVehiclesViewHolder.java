/*
 * Shows the profile's vehicles as a horizontal list of display IDs, with an add button and
 * long-press deletion. The add button calls Callback.onAddNewVehicle. A long press passes the
 * row's position from Holder to the adapter, which turns it into the ProfileVehicle and sends that
 * to Callback.onDeleteVehicle. The holder never changes the vehicle list itself and only redraws
 * whatever profile bind gives it.
 */
package com.ut.eld.view.tab.profile.view.view_holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ut.eld.R;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.view.SimpleHorizontalDividerItemDecoration;
import com.ut.eld.view.tab.profile.data.model.Profile;
import com.ut.eld.view.tab.profile.data.model.ProfileVehicle;

import javax.annotation.Nullable;

public class ProfileVehiclesViewHolder extends AbsProfileViewHolder {
    @BindView(com.master.eld.R.id.recViewVehicles)
    RecyclerView recyclerView;
    @BindView(R.id.tv_title)
    AppCompatTextView tvTitle;

    @Nullable
    private ProfileVehiclesAdapter vehiclesAdapter;

    /**
     * Wired to the add button by the binding class.
     */
    @OnClick(R.id.imb_add)
    void addClick() {
        callback.onAddNewVehicle();
    }

    @BindView(R.id.imb_add)
    ImageButton ibtnAdd;

    @NonNull
    private Callback callback;

    public interface Callback {
        void onAddNewVehicle();

        void onDeleteVehicle(@NonNull ProfileVehicle vehicle);
    }


    /**
     * Without a context, the title and list are never set up and vehiclesAdapter stays null, so
     * bind and invalidate do nothing. The add icon is tinted white in night mode and with the
     * unselected tab color otherwise.
     */
    public ProfileVehiclesViewHolder(@NonNull View itemView, @NonNull Callback callback) {
        super(itemView);
        this.callback = callback;
        ButterKnife.bind(this, itemView);

        if (context != null) {
            tvTitle.setText(context.getString(R.string.vehicles));
            initRecyclerView(context);
        }
        int color = ContextCompat.getColor(itemView.getContext(),
                Pref.isNightModeOn() ? R.color.colorWhite : R.color.tabUnSelectedColor);
        ibtnAdd.setColorFilter(color);
    }

    /**
     * The profile is held only by the adapter, which redraws every row.
     */
    @Override
    public void bind(@NonNull Profile profile) {
        if (vehiclesAdapter != null) {
            vehiclesAdapter.refresh(profile);
        }
    }

    @Override
    public void invalidate() {
        if (vehiclesAdapter != null) {
            vehiclesAdapter.refresh(null);
        }
    }

    /**
     * Reuses an existing adapter, so calling this again does not drop the current data.
     */
    private void initRecyclerView(@NonNull Context context) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.addItemDecoration(new SimpleHorizontalDividerItemDecoration(10, false));
        if (vehiclesAdapter == null) {
            vehiclesAdapter = new ProfileVehiclesAdapter();
        }
        recyclerView.setAdapter(vehiclesAdapter);
    }

    /**
     * Static, so it reports only a position and relies on the adapter to resolve the vehicle.
     */
    private static class Holder extends RecyclerView.ViewHolder {

        TextView tvVehicleId;

        Holder(View view, @NonNull Callback callback) {
            super(view);
            tvVehicleId = view.findViewById(R.id.tv_vehicle_id);
            // Returning true consumes the long press, so no ordinary click follows it.
            view.findViewById(R.id.root).setOnLongClickListener(v -> {
                int pos = getAdapterPosition();
                callback.onLongVehicleClick(pos);
                return true;
            });
        }

        public void bind(@NonNull ProfileVehicle vehicle) {
            tvVehicleId.setText(vehicle.getDisplayId());
        }

        public void invalidate() {
            tvVehicleId.setText("");
        }

        public interface Callback {
            void onLongVehicleClick(int position);
        }
    }


    private class ProfileVehiclesAdapter extends RecyclerView.Adapter<Holder> {

        @Nullable
        private Profile profile;

        public void refresh(@Nullable Profile profile) {
            this.profile = profile;
            notifyDataSetChanged();
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_vehicle, parent, false);
            return new Holder(itemView, pos -> {
                // Both bounds are checked here. The vehicle object, not its index, is
                // passed on for deletion.
                if (profile != null && pos >= 0 && pos < profile.vehicleList.size()) {
                    ProfileVehicle vehicle = profile.vehicleList.get(pos);
                    if (vehicle != null) {
                        // getOuter reaches the enclosing holder's callback from this adapter.
                        getOuter().callback.onDeleteVehicle(vehicle);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            if (profile != null) {
                if (position < profile.vehicleList.size()) {
                    ProfileVehicle vehicle = profile.vehicleList.get(position);
                    if (vehicle != null) {
                        holder.bind(vehicle);
                    }
                }
            } else {
                // With no profile the row's text is cleared, so a recycled view shows no previous
                // ID.
                holder.invalidate();
            }
        }

        @Override
        public int getItemCount() {
            if (profile != null) {
                return profile.vehicleList.size();
            } else {
                return 0;
            }
        }

        private ProfileVehiclesViewHolder getOuter() {
            return ProfileVehiclesViewHolder.this;
        }
    }

}
