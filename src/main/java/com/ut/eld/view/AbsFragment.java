/*
 * Base fragment for screens hosted by MainActivity. onCreateView builds a non-cancelable progress
 * dialog, inflates the layout the subclass names in onRequestLayout, binds views with ButterKnife
 * and then calls onFragmentReady, so bound views exist when that hook runs. While the fragment is
 * resumed, four local broadcast receivers turn app broadcasts (updates, engine state, push
 * commands, synced items) into calls on no-op hooks that subclasses override. onPause unregisters
 * them again.
 */
package com.ut.eld.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ut.eld.App;
import com.ut.eld.R;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.services.SyncService;
import com.ut.eld.services.TruckInfo;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.tab.MainActivity;

public abstract class AbsFragment extends Fragment {
    @NonNull
    private MainActivity base;
    @NonNull
    private BroadcastReceiver updatesReceiver;
    @NonNull
    private BroadcastReceiver eldDataReceiver;
    @NonNull
    private BroadcastReceiver fcmReceiver;
    @NonNull
    private BroadcastReceiver itemSyncedReceiver;
    protected ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The dialog is created here, so showProgressDialog and dismissProgress only work after
        // the view has been created.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getContext().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        View view = inflater.inflate(onRequestLayout(), container, false);
        ButterKnife.bind(this, view);
        onFragmentReady();
        return view;
    }

    @Override
    public void onResume() {
        // Each resume builds fresh receiver objects and stores them in the fields. onPause then
        // unregisters exactly the instances registered by the latest resume.
        registerItemSyncedReceiver();
        registerEldDataReceiver();
        registerFcmReceiver();
        registerForUpdates();
        super.onResume();
    }

    @Override
    public void onPause() {
        // All four unregister calls share one try, so an exception from one is logged and the
        // receivers after it in this order stay registered.
        try {
            unregisterReceiver(itemSyncedReceiver);
            unregisterReceiver(eldDataReceiver);
            unregisterReceiver(updatesReceiver);
            unregisterReceiver(fcmReceiver);
        } catch (Exception e) {
            Logger.e("AbsFragment", "unregisterReceivers :: " + e.toString());
        }
        super.onPause();
    }

    private void unregisterReceiver(@NonNull BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // base is assigned only when the host is a MainActivity. Otherwise getBase returns
        // whatever the field already held.
        if (context instanceof MainActivity) {
            base = (MainActivity) context;
        }
    }

    protected String getDriverId() {
        return Pref.getDriverId();
    }

    private void registerForUpdates() {
        updatesReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The warning check runs independently of the branch below, so one intent can show
                // the warning dialog and also trigger a refresh hook. The refresh hooks are
                // exclusive, with dates first, then driver info, then a general UI update. For
                // example, an intent carrying both the dates and the driver-info extras only calls
                // onDatesChanged.
                if (TextUtils.equals("com.ut.eld.action.update", intent.getAction())) {
                    if (intent.hasExtra("com.ut.eld.has.warnings")
                            && intent.getBooleanExtra("com.ut.eld.has.warnings", false)) {
                        showWarningDialog();
                    }
                    if (intent.hasExtra("com.ut.eld.dates.changed")) {
                        onDatesChanged();
                    } else if (intent.hasExtra("ACTION_DRIVER_INFO_UPDATED")) {
                        onDriverInfoUpdated();
                    } else {
                        onUpdateUI();
                    }

                }
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(updatesReceiver,
                new IntentFilter("com.ut.eld.action.update"));
    }

    private void registerEldDataReceiver() {
        eldDataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Intents without the engine-state extra are ignored. A missing boolean defaults
                // to false, but the hasExtra check keeps that default from being read as engine
                // off.
                if (TextUtils.equals(intent.getAction(), "com.ut.eld.driving.state")
                        && intent.hasExtra("com.ut.eld.engine.state.changed")) {
                    boolean chStatus = intent.getBooleanExtra("com.ut.eld.engine.state.changed", false);
                    // The odometer is read from TruckInfo.ODOMETER when the broadcast arrives. It
                    // is not taken from the intent.
                    final float odometer = TruckInfo.ODOMETER;
                    if (chStatus) {
                        onEngineOn(odometer);
                    } else {
                        onEngineOff(odometer);
                    }

                }
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(eldDataReceiver,
                new IntentFilter("com.ut.eld.driving.state"));
    }

    private void registerFcmReceiver() {
        fcmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action itself is not checked here. The filter limits delivery to
                // "action_fcm", and suggestions win over driving events when both extras are
                // present.
                if (intent.hasExtra("get_suggestions")) {
                    onGetSuggestions();
                } else if (intent.hasExtra("ARG_GET_DRIVING_EVENTS")) {
                    onGetDrivingEvents();
                }
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(fcmReceiver,
                new IntentFilter("action_fcm"));
    }

    private void registerItemSyncedReceiver() {
        itemSyncedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("arg_sync_item")) {
                    // The extra is cast to EldSyncItem, so senders on this action must put exactly
                    // that type under this key.
                    SyncService.EldSyncItem item = (SyncService.EldSyncItem) intent
                            .getSerializableExtra("arg_sync_item");
                    onItemSynced(item);
                }
            }
        };
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(itemSyncedReceiver,
                new IntentFilter("action_item_synced"));
    }

    public void onLocation(@NonNull ELDLocation location) {

    }

    protected void onDatesChanged(){

    }

    protected void onDriverInfoUpdated() {

    }

    protected void onItemSynced(SyncService.EldSyncItem item) {

    }

    protected void onGetDrivingEvents() {

    }

    protected void onGetSuggestions() {

    }

    protected void onUpdateUI() {
        //override method
    }

    protected void onEngineOn(float odometer) {
        //override method
    }

    protected void onEngineOff(float odometer) {
        //override method
    }

    protected void showProgressDialog() {
        showProgressDialog(R.string.please_wait);
    }

    protected void showProgressDialog(@StringRes int message) {
        // The isAdded and context guard skips the dialog once the fragment is detached, since the
        // dialog needs a live window and string resources.
        if (isAdded() && getContext() != null) {
            progressDialog.setMessage(getContext().getString(message));
            progressDialog.show();
        }
    }

    protected void dismissProgress() {
        if (isAdded() && getContext() != null)
            progressDialog.dismiss();
    }

    protected abstract int onRequestLayout();

    protected abstract void onFragmentReady();

    @NonNull
    protected MainActivity getBase() {
        return base;
    }

    @Nullable
    protected App getApp() {
        // Returns null while the fragment has no activity. Otherwise it casts the activity's
        // application to App.
        Activity activity = getActivity();
        if (activity != null) {
            return ((App) activity.getApplication());
        }
        return null;
    }

    public void showWarningDialog() {
        //override in child
    }
}
