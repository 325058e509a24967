/*
 * Shows each vehicle in the profile with a nested, editable list of odometer readings, and writes
 * every edit straight back into the model objects. The outer holder hands the shared Profile to
 * ProfileVehicleAdapter, which creates one VehicleHolder per vehicle. Each VehicleHolder owns a
 * ProfileOdometersAdapter that creates one VehicleOdometerHolder per odometer. Start and end edits
 * are parsed, stored on the ProfileOdometer, and reported upward through
 * Callback.onUpdateTotalDistance. Adding and removing odometers changes the vehicle's list in
 * place and then notifies the matching adapter, so the list and the adapter counts have to change
 * together.
 */
package com.ut.eld.view.tab.profile.view.view_holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ut.eld.R;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.tab.profile.data.model.Profile;
import com.ut.eld.view.tab.profile.data.model.ProfileOdometer;
import com.ut.eld.view.tab.profile.data.model.ProfileVehicle;

public class ProfileVehiclesAndOdometersViewHolder extends AbsProfileViewHolder{
    private static final String TAG = ProfileVehiclesAndOdometersViewHolder.class.getSimpleName();
    @BindView(R.id.rec_view_odometers)
    RecyclerView recyclerView;
    @Nullable
    private ProfileVehicleAdapter vehiclesAdapter;
    @Nullable
    private Profile profile;
    @NonNull
    private Callback callback;

    public interface Callback{
        void onUpdateTotalDistance();
    }

    /**
     * The vehicle adapter is always created, but it is attached only when a context exists. When
     * the hide preference is set, the row's own layout params are shrunk to 0 by 0 in place, so
     * the row stays in its parent list but takes no space.
     */
    public ProfileVehiclesAndOdometersViewHolder(View itemView, @NonNull Callback callback) {
        super(itemView);
        this.callback = callback;
        ButterKnife.bind(this, itemView);
        vehiclesAdapter = new ProfileVehicleAdapter();
        if (context != null) {
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(vehiclesAdapter);
        }
        if (Pref.isHideOdometersAndEngineHrs()) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            params.width = 0;
            params.height = 0;
        }
    }

    /**
     * The profile is stored even when the section is hidden, so later odometer additions work on
     * the latest data. Only the adapter refresh is skipped.
     */
    @Override
    public void bind(@NonNull Profile profile) {
        this.profile = profile;
        if (!Pref.isHideOdometersAndEngineHrs() && vehiclesAdapter != null) {
            vehiclesAdapter.refresh(profile);
        }
    }

    /**
     * Clearing both references makes getItemCount return 0, which empties the list.
     */
    @Override
    public void invalidate() {
        this.profile = null;
        if (vehiclesAdapter != null) {
            vehiclesAdapter.refresh(null);
        }
    }

    /**
     * Position is the VehicleHolder's adapter position at click time. It can be -1 while a change
     * is pending, and the bounds check rejects that value. For example, with 2 vehicles, position
     * 2 returns early. The new odometer is flagged manual, so its remove button shows. The row is
     * redrawn only when addOdometer reports success, and notifyItemChanged makes
     * VehicleHolder.bind refresh its nested adapter.
     */
    private void onAddNewOdometerToVehicle(int position) {
        if (profile == null || position < 0 || position >= profile.vehicleList.size()) {
            return;
        }
        ProfileOdometer odometer = new ProfileOdometer();
        odometer.isManual = true;
        ProfileVehicle vehicle = profile.vehicleList.get(position);
        if (vehicle != null && vehicle.addOdometer(odometer)) {
            if (vehiclesAdapter != null) {
                vehiclesAdapter.refreshPosition(position);
            }
        }
    }

    /**
     * Keeps its own Profile reference, which is set only through refresh, alongside the outer
     * holder's field.
     */
    private class ProfileVehicleAdapter extends RecyclerView.Adapter {

        @Nullable
        private Profile profile;

        public void refresh(@Nullable Profile profile) {
            this.profile = profile;
            notifyDataSetChanged();
        }

        void refreshPosition(int position) {
            notifyItemChanged(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_profile_vehicle_with_odometers, parent, false);
            return new VehicleHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Rows without a matching vehicle, or holders of another type, are left unbound rather
            // than cleared.
            if (profile != null && position < profile.vehicleList.size()) {
                ProfileVehicle vehicle = profile.vehicleList.get(position);
                if (vehicle != null && holder instanceof VehicleHolder) {
                    ((VehicleHolder) holder).bind(vehicle);
                }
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


    }


    /**
     * Each holder creates one odometer adapter and reuses it whenever the holder is rebound to
     * another vehicle.
     */
    private class VehicleHolder extends RecyclerView.ViewHolder {

        private TextView tvVehicleTitle;
        @Nullable
        private ProfileOdometersAdapter odometersAdapter;

        VehicleHolder(View itemView) {
            super(itemView);

            this.odometersAdapter = new ProfileOdometersAdapter();

            tvVehicleTitle = itemView.findViewById(R.id.tv_vehicle_title);

            RecyclerView recyclerViewVehicles = itemView.findViewById(R.id.rec_view_vehicles);
            recyclerViewVehicles.setNestedScrollingEnabled(false);
            recyclerViewVehicles.setVisibility(View.VISIBLE);
            recyclerViewVehicles.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            recyclerViewVehicles.setAdapter(odometersAdapter);


            ImageView imgAddOdometer = itemView.findViewById(R.id.img_add_odometer);
            int color = ContextCompat.getColor(itemView.getContext(),
                    Pref.isNightModeOn() ? R.color.colorWhite : R.color.tabUnSelectedColor);
            imgAddOdometer.setColorFilter(color);
            imgAddOdometer.setVisibility(View.VISIBLE);
            // The position is read when the click happens rather than at bind time, so it follows
            // later inserts and removals.
            imgAddOdometer.setOnClickListener(view -> {
                onAddNewOdometerToVehicle(getAdapterPosition());
            });
        }

        public void bind(@NonNull ProfileVehicle vehicle) {
            tvVehicleTitle.setText(vehicle.getDisplayId());
            if (odometersAdapter != null) {
                odometersAdapter.refresh(vehicle);
            }
        }

    }

    /**
     * Displays vehicle.odometers directly, so getItemCount and binding always reflect the live
     * list, including in-place additions and removals.
     */
    private class ProfileOdometersAdapter extends RecyclerView.Adapter<VehicleOdometerHolder> {
        @Nullable
        private ProfileVehicle vehicle = null;


        public void refresh(@NonNull ProfileVehicle vehicle) {
            this.vehicle = vehicle;
            notifyDataSetChanged();
        }

        /**
         * Removes by object, not by index. A position that matches no odometer, such as -1,
         * changes nothing. notifyItemRemoved lets the rows below shift without rebinding the whole
         * list.
         */
        void removeOdometer(int position) {
            if (vehicle != null) {
                ProfileOdometer odometer = getOdometerForPosition(position);
                if (odometer != null) {
                    vehicle.odometers.remove(odometer);
                    notifyItemRemoved(position);
                }
            }
        }

        @Override
        public VehicleOdometerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_odometr, parent, false);
            // VehicleOdometerHolder is static, so this callback connects it to removeOdometer and
            // to the outer holder's Callback.
            return new VehicleOdometerHolder(view, new VehicleOdometerHolder.Callback() {
                @Override
                public void onRemoveOdometer(int position) {
                    removeOdometer(position);
                }

                @Override
                public void onRefreshTotalDistance() {
                    callback.onUpdateTotalDistance();
                }
            });
        }

        @Override
        public void onBindViewHolder(VehicleOdometerHolder holder, int position) {
            if (vehicle != null) {
                ProfileOdometer odometer = getOdometerForPosition(position);
                if (odometer != null) {
                    holder.bind(odometer);
                }
            }
        }


        @Override
        public int getItemCount() {
            if (vehicle != null) {
                return vehicle.odometers.size();
            } else {
                return 0;
            }
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Nullable
        private ProfileOdometer getOdometerForPosition(int position) {
            // position may be NO_POSITION (-1) while a removal is still pending
            if (vehicle != null && position >= 0 && position < vehicle.odometers.size()) {
                return vehicle.odometers.get(position);
            } else {
                return null;
            }
        }
    }

    /**
     * Binds one ProfileOdometer to two input fields, a distance label and a remove button, and
     * keeps the model in sync as the user types.
     */
    private static class VehicleOdometerHolder extends RecyclerView.ViewHolder {

        private TextInputEditText edtStart;
        private TextInputEditText edtEnd;
        private TextInputLayout tilStart;
        private TextInputLayout tilEnd;
        private ProfileOdometer odometer;
        private TextView tvSum;
        private View removeOdometerView;
        @NonNull
        private TextWatcher textWatcherStart = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke parses the text, stores it, asks for a new total, and then
                // rebinds so the distance and error hints match the new value.
                if (isBound) {
                    odometer.setStart(cleanLong(charSequence));
                    callback.onRefreshTotalDistance();
                    bind(odometer);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        @NonNull
        private TextWatcher textWatcherEnd = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (isBound) {
                    odometer.setEnd(cleanLong(charSequence));
                    callback.onRefreshTotalDistance();
                    bind(odometer);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        @NonNull
        private String incorrectOdometerMsg;
        /**
         * Set at the end of the constructor, before any watcher is attached in bind.
         */
        private boolean isBound = false;

        @NonNull
        private Callback callback;

        VehicleOdometerHolder(View view, @NonNull Callback callback) {
            super(view);
            this.callback = callback;
            incorrectOdometerMsg = view.getContext().getString(R.string.profile_incorrect_odometer_error);
            edtStart = view.findViewById(R.id.edt_start);
            edtEnd = view.findViewById(R.id.edt_end);
            tilStart = view.findViewById(R.id.til_odometer_start);
            tilStart.setError("");
            tilEnd = view.findViewById(R.id.til_odometer_end);
            tilEnd.setError("");
            tvSum = view.findViewById(R.id.tv_difference);
            removeOdometerView = view.findViewById(R.id.img_remove_odometer);
            // The odometer is removed before the total is refreshed, so the recomputation runs
            // after it has left the list.
            removeOdometerView.setOnClickListener(view1 -> {
                int pos = getAdapterPosition();
                callback.onRemoveOdometer(pos);
                callback.onRefreshTotalDistance();
            });
            isBound = true;
        }

        /**
         * The watchers are detached before setText, because the programmatic text would otherwise
         * fire onTextChanged. That would call setStart or setEnd and bind again, in an endless
         * loop. They are reattached once the text is set.
         */
        public void bind(@NonNull ProfileOdometer odometer) {
            this.odometer = odometer;
            Logger.d(TAG, "bind :: " + odometer + " getter " + odometer.getEnd());
            edtStart.removeTextChangedListener(textWatcherStart);
            edtEnd.removeTextChangedListener(textWatcherEnd);
            edtStart.setText(String.valueOf(odometer.getStart()));
            // bind runs after every keystroke and setText resets the cursor, so the cursor is
            // moved back to the end of the text.
            edtStart.setSelection(edtStart.getText().length());
            edtEnd.setText(String.valueOf(odometer.getEnd()));
            edtEnd.setSelection(edtEnd.getText().length());
            // Readings are editable only while the odometer is not reported as correct.
            edtStart.setEnabled(!odometer.isCorrect());
            edtEnd.setEnabled(!odometer.isCorrect());
            edtStart.addTextChangedListener(textWatcherStart);
            edtEnd.addTextChangedListener(textWatcherEnd);
            tvSum.setText(String.valueOf(odometer.getDistance()));

            // A value of 0 counts as unset and never shows an error. For example, start 100 and
            // end 50 flag both fields, while start 100 and end 0 flag neither.
            tilEnd.setError(odometer.getEnd() != 0 && odometer.getEnd() < odometer.getStart() ? incorrectOdometerMsg : "");
            tilStart.setError(odometer.getStart() != 0 && (odometer.getEnd() > 0 && odometer.getStart() > odometer.getEnd()) ? incorrectOdometerMsg : "");
            // INVISIBLE keeps the button's space, so the row layout does not shift. The button
            // shows for manual entries and for any entry that is not correct.
            removeOdometerView.setVisibility(odometer.isManual || !odometer.isCorrect() ? View.VISIBLE : View.INVISIBLE);
        }

        @NonNull
        private String cleanNumberString(@NonNull CharSequence s) {
            return s.toString().replaceAll("[,.]", ""); // strip "," and "." separators
        }

        /**
         * Commas and dots are stripped before parsing, so "1,234" becomes 1234 and empty text
         * becomes 0. Text that is still non-numeric, or too long for a long, makes Long.valueOf
         * throw NumberFormatException.
         */
        private long cleanLong(@NonNull CharSequence s) {
            s = cleanNumberString(s);
            return !TextUtils.isEmpty(s) ? Long.valueOf(s.toString()) : 0;
        }

        public interface Callback {
            void onRemoveOdometer(int position);

            void onRefreshTotalDistance();
        }
    }
}
