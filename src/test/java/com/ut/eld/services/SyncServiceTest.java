package com.ut.eld.services;

import android.arch.lifecycle.MutableLiveData;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.ut.eld.App;
import com.ut.eld.DrivingStatus;
import com.ut.eld.EldTestBase;
import com.ut.eld.EventsManager;
import com.ut.eld.TimeIsIncorrectActivity;
import com.ut.eld.api.Resource;
import com.ut.eld.api.ResourceStatus;
import com.ut.eld.api.model.DrivingEvent;
import com.ut.eld.data.repository.VehiclesRepo;
import com.ut.eld.enums.DrivingEventType;
import com.ut.eld.enums.EngineState;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.tab.MainActivity;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SyncServiceTest extends EldTestBase {

    private NetworkInfo online;

    @Before
    public void driverOnMainScreen() {
        logIn("jdoe", "trucker1", "T-101");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        runStartedService(DevicesService.class);
        runStartedService(EldCalculationsService.class);
        online = connectivity().getActiveNetworkInfo();
    }

    @Test
    public void whatWasSavedOfflineIsSyncedWhenTheNetworkComesBack() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        EventsManager.changeStatus(DrivingStatus.OnDuty, "Pre-trip inspection", "39.7817, -89.6501", "Springfield, IL", false, null);
        EventsManager.logEngineStatus(EngineState.POWER_ON, null);
        EventsManager.saveUnidentified(Collections.singletonList(drive()));
        for (int save = 0; save < 3; save++) {
            syncOnce();
        }
        assertTrue(server.records("jdoe", "engine").isEmpty());

        shadowOf(connectivity()).setActiveNetworkInfo(online);
        App.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        runStartedServiceUntil(SyncService.class, "general sync", () -> server.records("jdoe", "unidentified").size() == 1);

        List<Map<String, String>> statuses = server.dutyStatuses("jdoe");
        assertEquals("OnDuty", statuses.get(statuses.size() - 1).get("status"));
        assertEquals("Pre-trip inspection", statuses.get(statuses.size() - 1).get("notes"));
        assertEquals("PowerOn", server.records("jdoe", "engine").get(0).get("status"));
        assertEquals("39.7817, -89.6501", server.records("jdoe", "unidentified").get(0).get("coordinates1"));
    }

    @Test
    public void minuteTickSyncsOnceTheServerDatabaseIsBack() {
        server.setDatabaseAvailable(false);
        EventsManager.logEngineStatus(EngineState.POWER_ON, null);
        syncOnce();
        MutableLiveData<Resource<List<VehicleToConfirm>>> vehicles = new MutableLiveData<>();
        VehiclesRepo.INSTANCE.getVehicles(vehicles);
        waitUntil("the app hears the database is down", () -> !Pref.isDatabaseAvailable());
        VehicleToConfirm t102 = new VehicleToConfirm();
        t102.vehicleId = "T-102";
        MutableLiveData<Resource<Boolean>> assigned = new MutableLiveData<>();
        VehiclesRepo.INSTANCE.assignVehicle(t102, assigned);
        waitUntil("local assignment", () -> assigned.getValue() != null && assigned.getValue().status == ResourceStatus.SUCCESS);
        EventsManager.logEngineStatus(EngineState.POWER_OFF, null);
        syncOnce();
        assertTrue(server.records("jdoe", "engine").isEmpty());
        assertEquals("T-101", server.assignedVehicle("jdoe"));

        server.setDatabaseAvailable(true);
        App.getInstance().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        runStartedServiceUntil(SyncService.class, "sync on tick", () -> server.records("jdoe", "engine").size() == 2);
        assertEquals("T-102", server.assignedVehicle("jdoe"));
    }

    @Test
    public void nothingIsSyncedWhileDeviceTimeIsManual() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        EventsManager.logEngineStatus(EngineState.POWER_ON, null);
        syncOnce();
        Settings.Global.putInt(App.getInstance().getContentResolver(), Settings.Global.AUTO_TIME, 0);

        shadowOf(connectivity()).setActiveNetworkInfo(online);
        App.getInstance().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        syncOnce();
        waitForStarted(TimeIsIncorrectActivity.class);
        assertTrue(server.records("jdoe", "engine").isEmpty());
    }

    /** Runs the next sync the app starts, to its end. */
    private void syncOnce() {
        SyncService sync = runStartedService(SyncService.class);
        waitUntil("sync run", () -> shadowOf(sync).isStoppedBySelf());
    }

    private static DrivingEvent drive() {
        DrivingEvent drive = new DrivingEvent();
        drive.setEventType(DrivingEventType.UNIDENTIFIED);
        drive.setStartTime(System.currentTimeMillis() - 3_600_000);
        drive.setEndTime(System.currentTimeMillis() - 1_800_000);
        drive.setCoordinatesStart("39.7817, -89.6501");
        drive.setCoordinatesEnd("40.1164, -88.2434");
        return drive;
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
