/*
 * Checks how the app reacts to Firebase: a refreshed token and four kinds of data messages. Before
 * each test the driver logs in with vehicle T-101 and the main screen is built. Each message test
 * first changes state behind the screen's back, through a repository call or Pref, then delivers
 * the message and waits until the screen or Pref shows the change. The point is that the message
 * itself, not the earlier change, makes the app reload.
 */
package com.ut.eld.services;

import android.arch.lifecycle.MutableLiveData;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.api.Resource;
import com.ut.eld.api.ResourceStatus;
import com.ut.eld.data.repository.VehiclesRepo;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.login.view.LoginActivity;
import com.ut.eld.view.suggestion.SuggestionsRepo;
import com.ut.eld.view.tab.MainActivity;
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PushTest extends EldTestBase {

    private MainActivity main;

    @Before
    public void driverOnMainScreen() {
        logIn("jdoe", "trucker1", "T-101");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void refreshedTokenIsSentToTheServer() {
        // Counting first means push records left by login don't matter: the new record is the one
        // at index sent.
        int sent = server.records("jdoe", "push").size();
        // The service is created and called directly; Robolectric does not run it otherwise.
        Robolectric.buildService(FCMService.class).create().get().onTokenRefresh();
        waitUntil("token sent", () -> server.records("jdoe", "push").size() == sent + 1);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.records("jdoe", "push").get(sent).get("token"));
    }

    @Test
    public void logOffMessageSendsTheDriverToLogin() {
        deliver("logOff");
        waitForStarted(LoginActivity.class);
        assertEquals("", Pref.getSessionId());
        // Besides opening the login screen, the message has to close the main screen and clear the
        // session id.
        assertTrue(main.isFinishing());
    }

    @Test
    public void suggestionsMessageReloadsProposedEdits() {
        RecyclerView suggestions = main.findViewById(R.id.rcv_suggestions);
        // The server lists one proposed edit at first; it is rejected for yesterday's date in
        // America/Chicago, e.g. LocalDate's yyyy-MM-dd form of the day before today there.
        waitUntil("proposed edit listed", () -> suggestions.getAdapter().getItemCount() == 1);
        MutableLiveData<Resource<Boolean>> rejected = new MutableLiveData<>();
        SuggestionsRepo.INSTANCE.setSuggestionStatus(LocalDate.now(ZoneId.of("America/Chicago")).minusDays(1).toString(), false, rejected);
        waitUntil("rejected", () -> rejected.getValue() != null && rejected.getValue().status == ResourceStatus.SUCCESS);

        deliver("isSuggestions");
        // The list only empties after the message, because rejecting through the repository does
        // not refresh the screen on its own.
        waitUntil("list reloaded", () -> suggestions.getAdapter().getItemCount() == 0);
    }

    @Test
    public void drivingEventsMessageReloadsUnidentifiedDriving() {
        RecyclerView events = main.findViewById(R.id.rcv_unidetnified_driving);
        // The unidentified drive belongs to T-101; once T-102 is assigned on the server, a reload
        // shows none, so an empty list proves the reload.
        waitUntil("T-101's unidentified drive listed", () -> events.getAdapter().getItemCount() == 1);
        VehicleToConfirm t102 = new VehicleToConfirm();
        t102.vehicleId = "T-102";
        MutableLiveData<Resource<Boolean>> assigned = new MutableLiveData<>();
        VehiclesRepo.INSTANCE.assignVehicle(t102, assigned);
        waitUntil("T-102 assigned", () -> "T-102".equals(server.assignedVehicle("jdoe")));

        deliver("isDrivingEvents");
        waitUntil("list reloaded", () -> events.getAdapter().getItemCount() == 0);
    }

    @Test
    public void profileUpdatedMessageRefreshesDriverInfo() {
        // The local value is set to false first, so reading true afterwards can only come from the
        // refresh the message starts.
        Pref.setIsYardMoves(false);
        deliver("isDriverProfileUpdated");
        // Asserted right after deliver, so the refresh must finish inside onMessageReceived,
        // before the worker thread ends.
        assertTrue(Pref.isYardMoves());
    }

    /** Firebase hands a data message to the app's messaging service on a worker thread. */
    private static void deliver(String key) {
        // Each data message carries one key set to "true", which is the key under test.
        FcmMessagingService fcm = Robolectric.buildService(FcmMessagingService.class).create().get();
        Thread firebase = new Thread(() -> fcm.onMessageReceived(new RemoteMessage(Collections.singletonMap(key, "true"))));
        firebase.start();
        // waitUntil idles the main looper while it waits, so anything the handler posts to the
        // main thread also runs before deliver returns.
        waitUntil("message handled", () -> !firebase.isAlive());
    }
}
