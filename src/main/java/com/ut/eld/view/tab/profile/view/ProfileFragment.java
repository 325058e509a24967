/*
 * Shows the driver's profile for the selected date in a pull-to-refresh RecyclerView, and turns
 * requests from ProfileAdapter into dialogs, activity launches and server calls. Loading goes
 * through getProfile, which is guarded by isGettingProfile so that only one load is pending at a
 * time, and the result is pushed into the adapter. Edits come back through the adapter's save
 * callback and are sent to EventsManager. Results from the add-vehicle and co-driver screens
 * arrive through an activity-scoped MainViewModel LiveData and are held in fields. They are
 * applied in onResume only while the tab is visible, and then cleared.
 */
package com.ut.eld.view.tab.profile.view;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.widget.Toast;

import butterknife.BindView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ut.eld.App;
import com.ut.eld.EventsManager;
import com.ut.eld.R;
import com.ut.eld.api.Resource;
import com.ut.eld.api.ResourceStatus;
import com.ut.eld.api.model.CoDriverItem;
import com.ut.eld.api.model.Trailer;
import com.ut.eld.data.repository.CitiesRepository;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.AbsFragment;
import com.ut.eld.view.MainViewModel;
import com.ut.eld.view.cities.CitiesAdapter;
import com.ut.eld.view.tab.profile.ProfileContract;
import com.ut.eld.view.tab.profile.add_vehicle.view.AddVehicleActivity;
import com.ut.eld.view.tab.profile.co_driver.view.AddCoDriverActivity;
import com.ut.eld.view.tab.profile.data.AddVehicleInteractor;
import com.ut.eld.view.tab.profile.data.model.Profile;
import com.ut.eld.view.tab.profile.data.model.ProfileVehicle;
import com.ut.eld.view.tab.profile.data.model.ShippingDocument;
import com.ut.eld.view.tab.profile.view.dialog.AddItemToProfileDialog;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import java.util.List;

public class ProfileFragment extends AbsFragment implements ProfileContract.View {
    private final static String TAG = "ProfileFragment";

    /**
     * Request codes passed to the launched activities and matched again in performActivityResult.
     */
    public static final int RC_ADD_VEHICLE = 306;
    public static final int RC_CHANGE_CO_DRIVER = 307;

    /**
     * Marks that no activity result is stored; it differs from Activity.RESULT_OK (-1) and
     * RESULT_CANCELED (0), so it cannot be mistaken for a real result code.
     */
    private static final int NO_ACTIVITY_RESULT = -100;

    /**
     * Created in initRecyclerView, so every use checks for null in case a callback runs before
     * setup or after teardown.
     */
    @Nullable private ProfileAdapter adapter;

    @BindView(R.id.rec_view_profile) RecyclerView recyclerView;
    @BindView(com.master.eld.R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;

    /**
     * True while a getProfile request is pending. It also stops the delayed save callback from
     * hiding progress and showing its toast during a load.
     */
    private boolean isGettingProfile;

    /**
     * Hold the latest activity result from the time the LiveData observer delivers it until
     * performActivityResult consumes it on a visible resume.
     */
    private int requestCode = NO_ACTIVITY_RESULT;
    private int resultCode = NO_ACTIVITY_RESULT;
    @Nullable private Intent data = null;

    private MainViewModel mainViewModel;

    private CitiesAdapter citiesAdapter;
    /**
     * Filled by CitiesRepository and observed in getCities; its data feeds citiesAdapter.
     */
    private final MutableLiveData<Resource<List<String>>> citiesLiveData = new MutableLiveData<>();

    public static ProfileFragment newInstance() {
        Bundle args = new Bundle();
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int onRequestLayout() {
        return R.layout.fragment_profile_new;
    }

    @Override
    protected void onFragmentReady() {
        // Must exist before initRecyclerView, which hands it to ProfileAdapter.
        citiesAdapter = new CitiesAdapter(getActivity());

        // Scoped to the host activity, so the activity and this fragment share the same
        // activityResultMutableLiveData.
        mainViewModel = ViewModelProviders.of(getActivity())
                .get(MainViewModel.class);

        // Removing first means that a repeated onFragmentReady does not attach a second observer
        // for this fragment.
        mainViewModel.activityResultMutableLiveData.removeObservers(this);
        mainViewModel.activityResultMutableLiveData.observe(this, activityResult -> {
            // Null values are skipped, so the reset to null in performActivityResult does not wipe
            // the stored fields.
            if (activityResult != null) {
                requestCode = activityResult.requestCode;
                resultCode = activityResult.resultCode;
                data = activityResult.data;
            }
        });

        // The refresh spinner and adapter are set up before cities are requested, because the
        // cities callback refreshes an adapter that ProfileAdapter already holds.
        initPullToRefresh();
        initRecyclerView();
        getCities();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A result that arrives while the tab is hidden stays stored until a later resume with the
        // tab visible.
        if (getUserVisibleHint()) {
            performActivityResult();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Every time the tab becomes visible, the profile and driver info are reloaded. Hiding the
        // tab clears the adapter by passing a null profile.
        if (isVisibleToUser) {
            getProfile();
            getDriverInfo();
        } else {
            if (adapter != null) {
                adapter.refresh(null);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adapter != null) {
            adapter.destroy();
        }
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter calls back with the edited profile. A null profile means there is nothing to
        // save and only shows the unavailable message.
        adapter = new ProfileAdapter(this, citiesAdapter, profile -> {
            Logger.d(TAG, "save profile :: " + profile);

            if (profile != null) {
                setSaveProgressVisible(true);
                // No callback is passed, so the code does not learn when the save finishes. The
                // fixed 1000 ms delay below decides when to hide progress and confirm.
                EventsManager.saveProfile(App.getSelectedDateString(), profile, null);
                new Handler().postDelayed(() -> {
                    // If a profile load started during the delay, the progress dialog is left as
                    // it is and no toast is shown.
                    if (!isGettingProfile) {
                        setSaveProgressVisible(false);

                        if (getContext() != null) {
                            Toast.makeText(getContext(), R.string.profile_updated_msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 1000);
            } else {
                showProfileUnavailable();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void initPullToRefresh() {
        // The spinner is shown from the start and cleared when a getProfile call completes.
        swipeRefreshLayout.setRefreshing(true);
        // A pull gesture reloads the profile; it is ignored while a load is already pending.
        swipeRefreshLayout.setOnRefreshListener(this::getProfile);
    }

    @Override
    public void setGetProgressVisible(boolean show) {
        swipeRefreshLayout.setRefreshing(show);
    }

    @Override
    public void setSaveProgressVisible(boolean show) {
        // Requests are ignored unless the fragment is visible, not being removed, and the progress
        // dialog exists.
        if (isVisible() && !isRemoving() && progressDialog != null) {
            if (show) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        }
    }

    private void getProfile() {
        // A second call while a load is pending returns at once, which prevents overlapping loads
        // from racing to refresh the adapter.
        if (!isGettingProfile) {
            isGettingProfile = true;

            String dateString = App.getSelectedDateString();
            setGetProgressVisible(true);
            App.getInstance().getDataManager().getProfileForDate(dateString, profile -> {
                Logger.d(TAG, "getProfile :: profile " + profile + " date " + dateString);
                // An empty Profile is created only for the current day. For a past day with no
                // profile, the adapter is refreshed with null.
                if (profile == null && App.isCurrentDaySelected()) {
                    profile = new Profile();
                    Logger.d(TAG, "getProfile :: creating new profile");
                }

                // When odometers are hidden, the check uses 0, so distance is left unchanged.
                // Otherwise, any nonzero computed total makes the stored distance -100.
                if (profile != null && (Pref.isHideOdometersAndEngineHrs() ? 0L : profile.computeTotalDistance()) != 0) {
                    profile.realmSet$distance(-100L);
                }

                refreshAdapter(profile);
                setGetProgressVisible(false);
                // The flag is cleared only after the adapter refresh, so a pull gesture cannot
                // start a new load while refresh is running.
                isGettingProfile = false;
            }, error -> {
                getContext();
                setGetProgressVisible(false);
                if (getContext() != null) {
                    // error is a string resource id, resolved with getString, and it is resolved
                    // only while attached to a context.
                    showToast(getString(error));
                }
                isGettingProfile = false;
            }, failureCause -> {
                getContext();
                setGetProgressVisible(false);
                // The failure cause is shown as text; showToast itself skips the toast when no
                // context is attached.
                showToast(String.valueOf(failureCause));
                isGettingProfile = false;
            });
        }
    }

    private void getDriverInfo() {
        // Runs independently of getProfile and updates only the driver-info part of the adapter.
        App.getInstance().getDataManager().getDriverInfo(driverInfo -> {
            if (adapter != null) {
                adapter.refreshDriverInfo(driverInfo);
            }
        });
    }

    private void refreshAdapter(@Nullable Profile profile) {
        if (adapter != null) {
            adapter.refresh(profile);
        }
    }

    @Override
    protected void onDatesChanged() {
        super.onDatesChanged();
        // A change of the selected date reloads the profile for the new date.
        getProfile();
    }

    private void performActivityResult() {
        // Both early returns leave the stored fields untouched.
        if (resultCode == NO_ACTIVITY_RESULT)
            return;

        if (resultCode != Activity.RESULT_OK || data == null)
            return;

        // Any other request code skips straight to the reset below.
        if (requestCode == RC_ADD_VEHICLE || requestCode == RC_CHANGE_CO_DRIVER) {
            // Clearing the shared LiveData stops the same result from being delivered again; the
            // observer ignores the null.
            mainViewModel.activityResultMutableLiveData.setValue(null);
            if (data.hasExtra("ADD_VEHICLE_KEY")) {
                VehicleToConfirm vehicle = (VehicleToConfirm) data.getSerializableExtra("ADD_VEHICLE_KEY");
                Logger.d(TAG, "performActivityResult :: add vehicle " + vehicle);

                // A vehicle that is not custom is added to the adapter directly. A custom vehicle
                // is first submitted to the server to get an id.
                if (!vehicle.realmGet$isCustom()) {
                    if (adapter != null) {
                        adapter.addVehicle(vehicle.toProfileVehicle());
                    }
                } else {
                    submitVehicle(vehicle.toProfileVehicle());
                }

            } else if (data.hasExtra("COMPLETE_CO_DRIVER_KEY")) {
                CoDriverItem coDriver = (CoDriverItem) data.getSerializableExtra("COMPLETE_CO_DRIVER_KEY");
                Logger.d(TAG, "performActivityResult :: add coDriver " + coDriver);

                if (adapter != null) {
                    adapter.changeCoDriver(coDriver);
                }
            }
        }

        // Resetting to the sentinel stops a later resume from applying the same result twice.
        requestCode = NO_ACTIVITY_RESULT;
        resultCode = NO_ACTIVITY_RESULT;
        data = null;
    }

    private void submitVehicle(@NonNull ProfileVehicle vehicle) {
        // When offline, no request is made and only a connection-lost toast is shown.
        if (App.getInstance().isNetworkAvailable()) {
            setSaveProgressVisible(true);
            new AddVehicleInteractor().addVehicle(vehicle, result -> {
                if (adapter != null) {
                    // The id returned by the server in result.result is set before the vehicle is
                    // added, so the adapter receives it with that id.
                    vehicle.setVehicleId(result.result);
                    adapter.addVehicle(vehicle);
                }
                setSaveProgressVisible(false);
            }, error -> {
                if (getContext() != null) {
                    setSaveProgressVisible(false);
                    Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                }
            }, failureCause -> {
                if (getContext() != null) {
                    setSaveProgressVisible(false);
                    Toast.makeText(getContext(), failureCause, Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            if (getContext() != null) {
                Toast.makeText(getContext(), R.string.connection_lost, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void showDeleteVehicleDialog(@NonNull ProfileVehicle vehicle) {
        if (getContext() != null) {
            // Confirming deletes through the adapter; declining only closes the dialog.
            showDeleteDialog(getContext(), "Delete Vehicle", "Would you like to delete the vehicle " + vehicle.getDisplayId() + " ?", (dialog, which) -> {
                if (adapter != null) {
                    adapter.deleteVehicle(vehicle);
                }
            });
        }
    }

    @Override
    public void showDeleteTrailerDialog(@NonNull Trailer trailer) {
        if (getContext() != null) {
            showDeleteDialog(getContext(), "Delete Trailer", "Would you like to delete the trailer " + trailer.getId() + " ?", (dialog, which) -> {
                if (adapter != null) {
                    adapter.deleteTrailer(trailer);
                }
            });
        }
    }

    @Override
    public void showDeleteShippingDocDialog(@NonNull ShippingDocument document) {
        if (getContext() != null) {
            showDeleteDialog(getContext(), "Delete Shipping Document", "Would you like to delete the shipping document " + document.getValue() + " ?", (dialog, which) -> {
                if (adapter != null) {
                    adapter.deleteShippingDocument(document);
                }
            });
        }
    }

    @Override
    public void showEditTotalDistanceDialog() {
        // Manual distance entry is offered only when odometers and engine hours are hidden, the
        // same case in which getProfile leaves distance untouched.
        if (Pref.isHideOdometersAndEngineHrs() && getContext() != null) {
            new AddItemToProfileDialog(getContext(), AddItemToProfileDialog.ItemType.Distance, value -> {
                if (adapter != null) {
                    adapter.refreshTotalDistance(value);
                }
            }).show();
        }
    }

    @Override
    public void showProfileUnavailable() {
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.profile_unavailable, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showAddVehicle() {
        if (getActivity() != null) {
            AddVehicleActivity.launch(getActivity(), RC_ADD_VEHICLE, AddVehicleActivity.ACTION_PROFILE);
        }
    }

    @Override
    public void showAddTrailer() {
        if (getContext() != null) {
            new AddItemToProfileDialog(getContext(), AddItemToProfileDialog.ItemType.Trailer, value -> {
                // The entered value becomes the trailer id, and the name is left empty.
                Trailer trailer = new Trailer();
                trailer.setId(value);
                trailer.setName("");
                if (adapter != null) {
                    adapter.addTrailer(trailer);
                }
            }).show();
        }
    }

    @Override
    public void showAddShippingDoc() {
        if (getContext() != null) {
            new AddItemToProfileDialog(getContext(), AddItemToProfileDialog.ItemType.ShippingDocument, value -> {
                ShippingDocument document = new ShippingDocument();
                document.setValue(value);
                if (adapter != null) {
                    adapter.addShippingDocument(document);
                }
            }).show();
        }
    }

    @Override
    public void showChangeCoDriver() {
        if (getActivity() != null) {
            AddCoDriverActivity.launch(getActivity(), RC_CHANGE_CO_DRIVER);
        }
    }

    @Override
    public void showDeleteCoDriver(@NonNull String name) {
        if (getContext() != null) {
            showDeleteDialog(getContext(), "Delete Co-Driver", "Would you like to delete the co driver " + name + " ?", (dialog, which) -> {
                if (adapter != null) {
                    adapter.deleteCoDriver();
                }
            });
        }
    }

    @Override
    public void showToast(@NonNull String message) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through Yes, which runs onYes, or No,
     * which dismisses it.
     */
    private void showDeleteDialog(@NonNull Context context, @NonNull String title, @NonNull String content, @NonNull MaterialDialog.SingleButtonCallback onYes) {
        new MaterialDialog.Builder(context)
                .title(title)
                .cancelable(false)
                .content(content)
                .positiveText("Yes")
                .negativeText("No")
                .onPositive(onYes)
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }

    /** Cities **/

    private void getCities() {
        // Only a SUCCESS resource with data refreshes the cities list; other statuses and null
        // data are ignored.
        citiesLiveData.observe(this, resource -> {
            if (resource != null) {
                if (resource.status == ResourceStatus.SUCCESS) {
                    if (resource.data != null) {
                        citiesAdapter.refresh(resource.data);
                    }
                }
            }
        });

        if (getActivity() != null) {
            // The observer is attached first, and the repository then publishes its result into
            // citiesLiveData.
            CitiesRepository.INSTANCE.getCitiesAsync(getActivity(), citiesLiveData);
        }
    }

}
