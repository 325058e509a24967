/*
 * End-to-end Robolectric tests of the driver chat. Each test logs a seeded driver in and runs the
 * startup and chat services so the conversation syncs with the test server. It then works the main
 * and chat screens and checks what shows up on the server, on screen, in notifications and in the
 * drawer's unread badge. The chatScreen field is torn down by closeChat after each test, so an
 * open chat screen never marks a later test's messages read. After a send, tests call
 * runStartedService so that the ChatService start it queued actually runs.
 */
package com.ut.eld.view.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ut.eld.App;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.data.ChatInteractor;
import com.ut.eld.services.ChatService;
import com.ut.eld.services.GpstabStartupService;
import com.ut.eld.view.chat.view.ChatActivity;
import com.ut.eld.view.tab.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class ChatTest extends EldTestBase {

    /** Logs jdoe in and lets the tracker start activate his phone, fetch the chat contacts and sync the conversation. */
    private void startChat() {
        logIn("jdoe", "trucker1", "T-101");
        GpstabStartupService.start(App.getInstance());
        runStartedService(GpstabStartupService.class);
        // ChatService is run twice in a row; the two runs carry the contact fetch and the
        // conversation sync, and tests that wait for the dispatcher's message rely on both having
        // run.
        runStartedService(ChatService.class);
        runStartedService(ChatService.class);
    }

    /**
     * The chat menu item's action view holds the unread count as text: tests expect "1" or "2",
     * and an empty string once nothing is unread.
     */
    private static TextView drawerBadge(MainActivity main) {
        return (TextView) ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_chat).getActionView();
    }

    /** The status ("sending", "sent") of each row of the chat that shows the text. */
    private static List<String> statusesOf(ViewGroup chat, String text) {
        // Adds one entry per child row showing the text, so a message drawn twice yields two
        // entries; comparing against a one-element ["sent"] list proves it is shown exactly once
        // and already sent.
        List<String> statuses = new ArrayList<>();
        for (int i = 0; i < chat.getChildCount(); i++) {
            if (showsText(chat.getChildAt(i), text)) {
                statuses.add(((TextView) chat.getChildAt(i).findViewById(R.id.tv_status)).getText().toString());
            }
        }
        return statuses;
    }

    /**
     * Counts every recorded start of ChatService, so the counts before and after an action show
     * whether that action started a sync.
     */
    private static long chatServiceStarts() {
        return startedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(ChatService.class.getName())).count();
    }

    private Map<String, String> lastMessageOnServer() {
        // The newest chat record for the driver on the server; throws if the list is empty.
        return server.records("jdoe", "chat").get(server.records("jdoe", "chat").size() - 1);
    }

    /** Waits for the dispatcher's message to be marked read on the server; the sync's next request then waits there for news. */
    private void waitForSyncWaitingOnServer() {
        // Record 0 is the dispatcher's seeded message, which the app marks read once the chat is
        // open.
        waitUntil("its read mark on the server", () -> server.records("jdoe", "chat").get(0).get("read").equals("true"));
        try {
            // That request follows the read mark within milliseconds; a second on, it is waiting.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            // An interruption fails the test rather than letting it go on before the request is
            // waiting.
            throw new AssertionError(e);
        }
    }

    /**
     * Set only by openChat; it stays null in tests that reach the chat through the drawer, which
     * is why closeChat checks for null.
     */
    private ActivityController<ChatActivity> chatScreen;

    /** Opens the chat screen, closed after the test: while it is open, the app counts arriving messages as read. */
    private ChatActivity openChat() {
        // setup() takes the activity through create, start and resume, so the screen is live and
        // counting arrivals as read.
        chatScreen = Robolectric.buildActivity(ChatActivity.class).setup();
        return chatScreen.get();
    }

    @After
    public void closeChat() {
        if (chatScreen != null) {
            // Runs the rest of the lifecycle in order so the screen stops treating new messages as
            // read before the next test.
            chatScreen.pause().stop().destroy();
        }
    }

    /**
     * Does no looper idling itself, so the screen's send delay has not run when it returns;
     * callers choose when to let it elapse.
     */
    private static void write(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.edt_input)).setText(text);
        tap(chat.findViewById(R.id.ibtn_send));
    }

    private String serverIdOf(String text) {
        // Returns the id of the first server record whose text matches exactly; throws
        // NoSuchElementException if none does.
        return server.records("jdoe", "chat").stream().filter(m -> m.get("text").equals(text)).findFirst().get().get("id");
    }

    @Test
    public void driverReadsAndAnswersTheDispatcher() {
        startChat();
        // Built after startChat, so the drawer badge can reflect the synced unread message.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("one unread message in the drawer", () -> drawerBadge(main.get()).getText().toString().equals("1"));
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_chat, 0);
        main.pause().stop();
        ChatActivity chat = open(ChatActivity.class, waitForStarted(ChatActivity.class));
        View screen = chat.findViewById(R.id.rec_view_chat);
        waitUntil("the dispatcher's message", () -> showsText(screen, "Load 4471 is ready at dock 3."));
        // Opening the chat is what sends the read mark for the dispatcher's message.
        waitUntil("its read mark on the server", () -> server.records("jdoe", "chat").get(0).get("read").equals("true"));

        // Sending with an empty input: after a full second, longer than the half-second send
        // delay, ChatService must have no new starts.
        long starts = chatServiceStarts();
        chat.findViewById(R.id.ibtn_send).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("an empty message starts no sync", starts, chatServiceStarts());

        String[] answers = {"At dock 3, loading now.", "ETA 25 minutes, 2 pallets short."};
        // Each answer is typed and sent, the looper is advanced 500 ms so the send delay fires,
        // and the queued ChatService runs; the server record must carry the text and the driver's
        // display name.
        for (String answer : answers) {
            ((EditText) chat.findViewById(R.id.edt_input)).setText(answer);
            chat.findViewById(R.id.ibtn_send).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            runStartedService(ChatService.class);
            waitUntil("the answer on the server", () -> lastMessageOnServer().get("text").equals(answer));
            assertEquals("John Doe", lastMessageOnServer().get("from"));
        }
        // Three records: the dispatcher's message plus the two answers.
        assertEquals(3, server.records("jdoe", "chat").size());
        waitUntil("each answer shown once, sent", () -> Arrays.stream(answers)
                .allMatch(answer -> statusesOf((ViewGroup) screen, answer).equals(Collections.singletonList("sent"))));

        // A reply that arrives while the chat is open is read at once, so after going back and
        // resuming the main screen the badge must empty.
        server.postChatMessage("jdoe", "Thanks, doors close at 5.");
        waitUntil("the dispatcher's reply on screen", () -> showsText(screen, "Thanks, doors close at 5."));
        chat.onBackPressed();
        main.start().resume();
        waitUntil("no unread messages in the drawer", () -> drawerBadge(main.get()).getText().toString().isEmpty());
    }

    @Test
    public void messageWhileChatIsClosedIsNotifiedAndCounted() {
        startChat();
        // The chat screen is never opened here, so each incoming message stays unread.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("one unread message in the drawer", () -> drawerBadge(main).getText().toString().equals("1"));

        server.postChatMessage("jdoe", "Gate code is 4471.");
        NotificationManager notifications = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the fixed id the app posts chat notifications under;
        // its title is the dispatcher's name and its text is the message.
        waitUntil("the notification", () -> Shadows.shadowOf(notifications).getNotification(123456) != null);
        Notification notification = Shadows.shadowOf(notifications).getNotification(123456);
        assertEquals("Dispatch Springfield", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Gate code is 4471.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's pending intent must target the chat screen.
        Intent opens = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), opens.getComponent().getClassName());
        // Two unread: the seeded message plus the new one.
        waitUntil("two unread messages in the drawer", () -> drawerBadge(main).getText().toString().equals("2"));
    }

    @Test
    public void answersWrittenTogetherAreAllReportedSentByTheSyncThatUploadsThem() {
        startChat();
        List<List<String>> reportedSent = new ArrayList<>();
        // Registered before anything is sent; syncs that report no sent ids are skipped, so
        // reportedSent.get(0) is the first sync that uploaded anything.
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                List<String> ids = intent.getStringArrayListExtra(ChatInteractor.ARG_SENT_IDS);
                if (!ids.isEmpty()) {
                    reportedSent.add(ids);
                }
            }
        }, new IntentFilter(ChatInteractor.ACTION_INCOMING_MSG));
        ChatActivity chat = openChat();
        ViewGroup screen = chat.findViewById(R.id.rec_view_chat);
        // With the sync's request already waiting on the server, both answers have to go out
        // through a later sync.
        waitForSyncWaitingOnServer();

        String[] answers = {"At dock 3, loading now.", "ETA 25 minutes, 2 pallets short."};
        // Both answers are written back to back before any idling, so one 500 ms advance runs the
        // send delay once for both.
        write(chat, answers[0]);
        write(chat, answers[1]);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        runStartedService(ChatService.class);
        waitUntil("each answer shown once, sent", () -> Arrays.stream(answers)
                .allMatch(answer -> statusesOf(screen, answer).equals(Collections.singletonList("sent"))));
        assertEquals(3, server.records("jdoe", "chat").size());
        // Compared as sets, since the order of ids in the report is not fixed; the report must
        // hold both server ids, not just one of them.
        assertEquals("the first sync reporting messages sent reports both", new HashSet<>(Arrays.asList(serverIdOf(answers[0]), serverIdOf(answers[1]))),
                new HashSet<>(reportedSent.get(0)));
    }

    @Test
    public void answerWrittenWhileSyncWaitsOnServerIsStillSent() {
        startChat();
        ChatActivity chat = openChat();
        ViewGroup screen = chat.findViewById(R.id.rec_view_chat);
        waitForSyncWaitingOnServer();

        // The dispatcher writes before the screen's half-second send delay has run out, so the waiting request answers.
        write(chat, "Running 10 minutes late.");
        // The posted message is what releases the waiting request; the answer must still reach the
        // server and show as sent exactly once.
        server.postChatMessage("jdoe", "Noted, thanks.");
        waitUntil("the dispatcher's message on screen", () -> showsText(screen, "Noted, thanks."));
        waitUntil("the answer on the server", () -> lastMessageOnServer().get("text").equals("Running 10 minutes late."));
        waitUntil("the answer shown once, sent", () -> statusesOf(screen, "Running 10 minutes late.").equals(Collections.singletonList("sent")));
    }
}
