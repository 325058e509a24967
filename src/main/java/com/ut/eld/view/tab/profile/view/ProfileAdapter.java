/*
 * Shows the driver's profile screen as a RecyclerView of seven fixed rows, where each row's
 * position is also its view type and picks one holder class. The adapter keeps a nullable Profile
 * and DriverInfo. Its add, delete and refresh methods change the profile's lists in place and
 * notify only the rows that show them. Clicks in the holders come back through the callback fields
 * below and go to the ProfileContract.View, which destroy clears. While no profile is set, clicks
 * show the profile unavailable message and binding invalidates every row.
 */
package com.ut.eld.view.tab.profile.view;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ut.eld.R;
import com.ut.eld.api.model.CoDriverItem;
import com.ut.eld.api.model.DriverInfo;
import com.ut.eld.api.model.Trailer;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.cities.CitiesAdapter;
import com.ut.eld.view.tab.profile.ProfileContract;
import com.ut.eld.view.tab.profile.data.model.CoDriver;
import com.ut.eld.view.tab.profile.data.model.Profile;
import com.ut.eld.view.tab.profile.data.model.ProfileVehicle;
import com.ut.eld.view.tab.profile.data.model.ShippingDocument;
import com.ut.eld.view.tab.profile.view.view_holder.AbsProfileViewHolder;
import com.ut.eld.view.tab.profile.view.view_holder.ProfileCarrierViewHolder;
import com.ut.eld.view.tab.profile.view.view_holder.ProfileGeneralInfoViewHolder;
import com.ut.eld.view.tab.profile.view.view_holder.ProfileShippingDocumentsViewHolder;
import com.ut.eld.view.tab.profile.view.view_holder.ProfileTotalDistanceViewHolder;
import com.ut.eld.view.tab.profile.view.view_holder.ProfileTrailersViewHolder;
import com.ut.eld.view.tab.profile.view.view_holder.ProfileVehiclesAndOdometersViewHolder;
import com.ut.eld.view.tab.profile.view.view_holder.ProfileVehiclesViewHolder;

/**
 * 'Profile' screen adapter
 */
public class ProfileAdapter extends RecyclerView.Adapter<AbsProfileViewHolder> {
    private static final String TAG = "ProfileAdapter";

    /**
     * Must equal the number of VH_ constants (0 to 6). getItemCount returns it whether or not a
     * profile is loaded.
     */
    private static final int TOTAL_HOLDERS_COUNT = 7;

    /**
     * Each constant is both the adapter position and the view type of one row, so
     * notifyItemChanged(VH_X) redraws exactly that row.
     */
    private static final int VH_VEHICLES = 0;
    private static final int VH_TRAILERS = 1;
    private static final int VH_SHIPPING_DOCS = 2;
    private static final int VH_GENERAL_INFO = 3;
    private static final int VH_ODOMETERS = 4;
    private static final int VH_TOTAL_DISTANCE = 5;
    private static final int VH_CARRIER = 6;

    /** Cities adapter passed to the general info holder. */
    @NonNull
    private CitiesAdapter citiesAdapter;

    /** UI view reference. */
    @Nullable
    private ProfileContract.View uiView;

    /** Screen callback. */
    @NonNull
    private Callback callback;

    /**
     * Null until refresh gets a non-null profile; while null, every mutation method does nothing.
     */
    @Nullable
    private Profile profile;

    /**
     * Read only when binding the general info row and when the carrier holder is created.
     */
    @Nullable
    private DriverInfo driverInfo;

    /**
     * Refreshes total distance.
     *
     * @param distance distance in {@link String}
     */
    void refreshTotalDistance(@NonNull String distance) {
        // An empty string is ignored. A non-numeric string such as "12.5" makes Long.valueOf throw
        // NumberFormatException, and this method does not catch it.
        if (profile != null && !TextUtils.isEmpty(distance)) {
            profile.realmSet$distance(Long.valueOf(distance));
            notifyItemChanged(VH_TOTAL_DISTANCE);
        }
    }

    /**
     * Refreshes profile.
     *
     * @param profile {@link Profile}
     */
    public void refresh(@Nullable Profile profile) {
        // Null is accepted. notifyDataSetChanged rebinds all seven rows, and with a null profile
        // each one gets invalidate.
        this.profile = profile;
        notifyDataSetChanged();
    }

    /**
     * Refreshes driver information.
     *
     * @param driverInfo {@link DriverInfo}
     */
    void refreshDriverInfo(@NonNull DriverInfo driverInfo) {
        // Only the general info row is redrawn, since onBindViewHolder reads driverInfo only for
        // that holder.
        this.driverInfo = driverInfo;
        notifyItemChanged(VH_GENERAL_INFO);
    }

    /**
     * Adds given {@link ProfileVehicle} to the profile.
     *
     * @param vehicle {@link ProfileVehicle}
     */
    void addVehicle(@NonNull ProfileVehicle vehicle) {
        if (profile != null) {
            Logger.d(TAG, "addVehicle :: profile != null");
            // Duplicates are detected with contains, so ProfileVehicle equality decides. The else
            // branch runs when the vehicle is already listed, and nothing changes then.
            if (!profile.realmGet$vehicleList().contains(vehicle)) {
                Logger.d(TAG, "addVehicle :: adding vehicle " + vehicle);
                profile.realmGet$vehicleList().add(vehicle);
                // A vehicle list change is pushed to both the vehicles row and the odometers row.
                notifyItemChanged(VH_VEHICLES);
                notifyItemChanged(VH_ODOMETERS);
            } else {
                Logger.d(TAG, "addVehicle :: profile is NULL");
            }
        }
    }

    /**
     * Replaces the profile co-driver with given {@link CoDriverItem}.
     *
     * @param coDriver {@link CoDriverItem}
     */
    void changeCoDriver(@NonNull CoDriverItem coDriver) {
        if (profile != null) {
            Logger.d(TAG, "changeCoDriver :: profile != null");
            // Converted first so contains compares against the CoDriver elements the list holds.
            CoDriver coDriver1 = coDriver.toCoDriver();
            if (!profile.realmGet$coDriverList().contains(coDriver1)) {
                Logger.d(TAG, "changeCoDriver :: profile != null");
                // Clearing before adding leaves exactly one co-driver in the list. If the same
                // co-driver is already present, the list and the row stay as they are.
                profile.realmGet$coDriverList().clear();
                profile.realmGet$coDriverList().add(coDriver1);
                notifyItemChanged(VH_GENERAL_INFO);
            }
        }
    }

    /**
     * Removes given {@link ProfileVehicle} from the profile.
     *
     * @param vehicle {@link ProfileVehicle}
     */
    void deleteVehicle(@NonNull ProfileVehicle vehicle) {
        if (profile != null) {
            // Removing a vehicle that is not listed leaves the list unchanged, but both rows are
            // still redrawn.
            profile.realmGet$vehicleList().remove(vehicle);
            notifyItemChanged(VH_VEHICLES);
            notifyItemChanged(VH_ODOMETERS);
        }
    }

    /**
     * Adds given {@link Trailer} to the profile.
     *
     * @param trailer {@link Trailer}
     */
    void addTrailer(@NonNull Trailer trailer) {
        // An already listed trailer is ignored, so the list holds no duplicates added through
        // here.
        if (profile != null && !profile.realmGet$trailerList().contains(trailer)) {
            profile.realmGet$trailerList().add(trailer);
            notifyItemChanged(VH_TRAILERS);
        }
    }

    /**
     * Removes given {@link Trailer} from the profile.
     *
     * @param trailer {@link Trailer}
     */
    void deleteTrailer(@NonNull Trailer trailer) {
        if (profile != null) {
            profile.realmGet$trailerList().remove(trailer);
            notifyItemChanged(VH_TRAILERS);
        }
    }

    /**
     * Adds given {@link ShippingDocument} to the profile.
     *
     * @param shippingDocument {@link ShippingDocument}
     */
    void addShippingDocument(@NonNull ShippingDocument shippingDocument) {
        // Same duplicate rule as trailers, using ShippingDocument equality.
        if (profile != null && !profile.realmGet$shippingDocumentList().contains(shippingDocument)) {
            profile.realmGet$shippingDocumentList().add(shippingDocument);
            notifyItemChanged(VH_SHIPPING_DOCS);
        }
    }

    /**
     * Removes given {@link ShippingDocument} from the profile.
     *
     * @param shippingDocument {@link ShippingDocument}
     */
    void deleteShippingDocument(@NonNull ShippingDocument shippingDocument) {
        if (profile != null) {
            profile.realmGet$shippingDocumentList().remove(shippingDocument);
            notifyItemChanged(VH_SHIPPING_DOCS);
        }
    }

    /**
     * Removes co-driver from the profile.
     */
    void deleteCoDriver() {
        if (profile != null) {
            // Clears the whole list, so every co-driver is removed, not just one.
            profile.realmGet$coDriverList().clear();
            notifyItemChanged(VH_GENERAL_INFO);
        }
    }

    /**
     * Destroys adapter (sets {@link #uiView} to null).
     */
    void destroy() {
        // After this, every holder callback that needs uiView does nothing. The profile and the
        // screen callback are kept.
        uiView = null;
    }

    /**
     * Constructor.
     *
     * @param uiView {@link ProfileContract.View}
     * @param citiesAdapter {@link CitiesAdapter}
     * @param callback {@link Callback}
     */
    ProfileAdapter(
            @NonNull ProfileContract.View uiView, @NonNull CitiesAdapter citiesAdapter,
            @NonNull Callback callback) {
        // Field initializers, including the holder callback fields, run after super() and before
        // these assignments. That is safe because the callbacks read uiView only when clicked.
        super();
        this.callback = callback;
        this.citiesAdapter = citiesAdapter;
        this.uiView = uiView;
    }

    @NonNull
    @Override
    public AbsProfileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // The type comes from getItemViewType, which returns the position itself for 0 to 6, so
        // each holder class is built for one row.
        AbsProfileViewHolder viewHolder = null;
        switch (type) {
            case VH_VEHICLES:
                // Vehicles, trailers and shipping documents share the horizontal list layout and
                // differ only in holder class and callback.
                viewHolder =
                        new ProfileVehiclesViewHolder(
                                inflateView(parent, R.layout.item_profile_horizontal_list),
                                profileVehiclesHolderCallback);
                break;
            case VH_TRAILERS:
                viewHolder =
                        new ProfileTrailersViewHolder(
                                inflateView(parent, R.layout.item_profile_horizontal_list),
                                profileTrailersHolderCallback);
                break;
            case VH_SHIPPING_DOCS:
                viewHolder =
                        new ProfileShippingDocumentsViewHolder(
                                inflateView(parent, R.layout.item_profile_horizontal_list),
                                profileShippingDocCallback);
                break;
            case VH_GENERAL_INFO:
                viewHolder = new ProfileGeneralInfoViewHolder(
                        inflateView(parent, R.layout.item_profile_general_info),
                        citiesAdapter, profileGeneralInfoCallback);
                break;
            case VH_ODOMETERS:
                viewHolder = new ProfileVehiclesAndOdometersViewHolder(
                        inflateView(parent, R.layout.item_profile_odometers),
                        profileVehiclesAndOdometersCallback);
                break;
            case VH_TOTAL_DISTANCE:
                viewHolder = new ProfileTotalDistanceViewHolder(
                        inflateView(parent, R.layout.item_profile_total_distance), () -> {
                    if (uiView != null) {
                        uiView.showEditTotalDistanceDialog();
                    }
                });
                break;
            case VH_CARRIER:
                viewHolder = new ProfileCarrierViewHolder(
                        inflateView(parent, R.layout.item_profile_carrier),
                        driverInfo,
                        profile -> callback.onSaveProfile(profile));
        }
        return viewHolder;
    }

    /**
     * Inflates layout.
     *
     * @param parent parent {@link ViewGroup}
     * @param layout layout {@code id}
     * @return inflated {@link View}
     */
    @NonNull
    private View inflateView(@NonNull ViewGroup parent, @LayoutRes int layout) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return LayoutInflater
                .from(parent.getContext())
                .inflate(layout, parent, false);
    }

    @Override
    public void onBindViewHolder(@NonNull AbsProfileViewHolder holder, int position) {
        // Every holder binds the same Profile. The general info holder also gets the display id
        // and names, but only once driverInfo is set.
        if (profile != null) {
            holder.bind(profile);
            if (holder instanceof ProfileGeneralInfoViewHolder) {
                if (driverInfo != null) {
                    ((ProfileGeneralInfoViewHolder) holder).bind(
                            driverInfo.realmGet$displayId(),
                            driverInfo.getFirstName(),
                            driverInfo.getLastName());
                }
            }
        } else {
            // Runs before the first refresh or after refresh(null), so rows show their invalidated
            // state instead of stale data.
            holder.invalidate();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each known position maps to itself; for example, position 4 gives type 4, which builds
        // the odometers holder. The default case is unreachable while the item count is 7.
        switch (position) {
            case VH_VEHICLES: return position;
            case VH_TRAILERS: return position;
            case VH_SHIPPING_DOCS: return position;
            case VH_GENERAL_INFO: return position;
            case VH_ODOMETERS: return position;
            case VH_TOTAL_DISTANCE: return position;
            case VH_CARRIER: return position;
            default: return super.getItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // Always seven rows, even with no profile, so the screen keeps its layout and holders
        // handle the empty state.
        return TOTAL_HOLDERS_COUNT;
    }

    @NonNull
    private ProfileVehiclesViewHolder.Callback profileVehiclesHolderCallback =
            new ProfileVehiclesViewHolder.Callback() {
                @Override
                public void onAddNewVehicle() {
                    // With no view, nothing happens. With no profile, the unavailable message is
                    // shown instead of the add screen.
                    if (uiView != null) {
                        if (profile != null) {
                            uiView.showAddVehicle();
                        } else {
                            uiView.showProfileUnavailable();
                        }
                    }
                }

                @Override
                public void onDeleteVehicle(@NonNull ProfileVehicle item) {
                    if (uiView != null) {
                        // The vehicle selected in Pref cannot be deleted. TextUtils.equals treats
                        // two nulls as equal, so an item with a null id while no vehicle is
                        // selected also gets the toast.
                        if (!TextUtils.equals(item.getVehicleId(), Pref.getSelectedVehicleId())) {
                            uiView.showDeleteVehicleDialog(item);
                        } else {
                            uiView.showToast("Assigned vehicle cannot be deleted");
                        }
                    }
                }
            };

    @NonNull
    private ProfileTrailersViewHolder.Callback profileTrailersHolderCallback =
            new ProfileTrailersViewHolder.Callback() {
                @Override
                public void onAddNewTrailer() {
                    if (uiView != null) {
                        if (profile != null) {
                            uiView.showAddTrailer();
                        } else {
                            uiView.showProfileUnavailable();
                        }
                    }
                }

                @Override
                public void onDeleteTrailer(@NonNull Trailer item) {
                    if (uiView != null) {
                        // Unlike vehicles, trailers have no assigned check, so any trailer opens
                        // the delete dialog.
                        uiView.showDeleteTrailerDialog(item);
                    }
                }
            };

    @NonNull
    private ProfileShippingDocumentsViewHolder.Callback profileShippingDocCallback =
            new ProfileShippingDocumentsViewHolder.Callback() {
                @Override
                public void onAddNewShippingDocument() {
                    if (uiView != null) {
                        if (profile != null) {
                            // Same rule as vehicles and trailers: adding needs both a live view
                            // and a loaded profile.
                            uiView.showAddShippingDoc();
                        } else {
                            uiView.showProfileUnavailable();
                        }
                    }
                }

                @Override
                public void onDeleteShippingDoc(@NonNull ShippingDocument item) {
                    if (uiView != null) {
                        uiView.showDeleteShippingDocDialog(item);
                    }
                }
            };

    /**
     * Called by the odometers holder. It stores -100 as the distance and redraws the total
     * distance row; refreshTotalDistance later replaces it with a parsed value.
     */
    @NonNull
    private ProfileVehiclesAndOdometersViewHolder.Callback profileVehiclesAndOdometersCallback =
            () -> {
                if (profile != null) {
                    profile.realmSet$distance(-100L);
                    notifyItemChanged(VH_TOTAL_DISTANCE);
                }
            };

    private ProfileGeneralInfoViewHolder.Callback profileGeneralInfoCallback =
            new ProfileGeneralInfoViewHolder.Callback() {
                @Override
                public void onSelectCoDriver() {
                    if (uiView != null) {
                        if (profile != null) {
                            // Opens co-driver selection; the choice comes back through
                            // changeCoDriver, which keeps at most one co-driver.
                            uiView.showChangeCoDriver();
                        } else {
                            uiView.showProfileUnavailable();
                        }
                    }
                }

                @Override
                public void onDeleteCoDriver(@NonNull String coDriverId) {
                    // Needs both a view and a profile. Unlike selection, a missing profile shows
                    // no unavailable message here.
                    if (uiView != null && profile != null) {
                        uiView.showDeleteCoDriver(coDriverId);
                    }
                }
            };

    /**
     * Callback for {@link ProfileAdapter}.
     */
    public interface Callback {

        /**
         * Called to save the profile.
         *
         * @param profile {@link Profile}
         */
        void onSaveProfile(@Nullable Profile profile);
    }
}
