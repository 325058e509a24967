package com.ut.eld.view.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ut.eld.App;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.services.ChatService;
import com.ut.eld.services.GpstabStartupService;
import com.ut.eld.view.chat.view.ChatActivity;
import com.ut.eld.view.tab.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class ChatTest extends EldTestBase {

    /** Logs jdoe in and lets the tracker start activate his phone, fetch the chat contacts and sync the conversation. */
    private void startChat() {
        logIn("jdoe", "trucker1", "T-101");
        GpstabStartupService.start(App.getInstance());
        runStartedService(GpstabStartupService.class);
        runStartedService(ChatService.class);
        runStartedService(ChatService.class);
    }

    private static TextView drawerBadge(MainActivity main) {
        return (TextView) ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_chat).getActionView();
    }

    /** The status ("sending", "sent") of each row of the chat that shows the text. */
    private static List<String> statusesOf(ViewGroup chat, String text) {
        List<String> statuses = new ArrayList<>();
        for (int i = 0; i < chat.getChildCount(); i++) {
            if (showsText(chat.getChildAt(i), text)) {
                statuses.add(((TextView) chat.getChildAt(i).findViewById(R.id.tv_status)).getText().toString());
            }
        }
        return statuses;
    }

    private static long chatServiceStarts() {
        return startedServices().stream()
                .filter(i -> i.getComponent().getClassName().equals(ChatService.class.getName())).count();
    }

    private Map<String, String> lastMessageOnServer() {
        return server.records("jdoe", "chat").get(server.records("jdoe", "chat").size() - 1);
    }

    @Test
    public void driverReadsAndAnswersTheDispatcher() {
        startChat();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("one unread message in the drawer", () -> drawerBadge(main.get()).getText().toString().equals("1"));
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_chat, 0);
        main.pause().stop();
        ChatActivity chat = open(ChatActivity.class, waitForStarted(ChatActivity.class));
        View screen = chat.findViewById(R.id.rec_view_chat);
        waitUntil("the dispatcher's message", () -> showsText(screen, "Load 4471 is ready at dock 3."));
        waitUntil("its read mark on the server", () -> server.records("jdoe", "chat").get(0).get("read").equals("true"));

        long starts = chatServiceStarts();
        chat.findViewById(R.id.ibtn_send).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("an empty message starts no sync", starts, chatServiceStarts());

        String[] answers = {"At dock 3, loading now.", "ETA 25 minutes, 2 pallets short."};
        for (String answer : answers) {
            ((EditText) chat.findViewById(R.id.edt_input)).setText(answer);
            chat.findViewById(R.id.ibtn_send).performClick();
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            runStartedService(ChatService.class);
            waitUntil("the answer on the server", () -> lastMessageOnServer().get("text").equals(answer));
            assertEquals("John Doe", lastMessageOnServer().get("from"));
        }
        assertEquals(3, server.records("jdoe", "chat").size());
        waitUntil("each answer shown once, sent", () -> Arrays.stream(answers)
                .allMatch(answer -> statusesOf((ViewGroup) screen, answer).equals(Collections.singletonList("sent"))));

        server.postChatMessage("jdoe", "Thanks, doors close at 5.");
        waitUntil("the dispatcher's reply on screen", () -> showsText(screen, "Thanks, doors close at 5."));
        chat.onBackPressed();
        main.start().resume();
        waitUntil("no unread messages in the drawer", () -> drawerBadge(main.get()).getText().toString().isEmpty());
    }

    @Test
    public void messageWhileChatIsClosedIsNotifiedAndCounted() {
        startChat();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("one unread message in the drawer", () -> drawerBadge(main).getText().toString().equals("1"));

        server.postChatMessage("jdoe", "Gate code is 4471.");
        NotificationManager notifications = (NotificationManager) App.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the notification", () -> Shadows.shadowOf(notifications).getNotification(123456) != null);
        Notification notification = Shadows.shadowOf(notifications).getNotification(123456);
        assertEquals("Dispatch Springfield", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Gate code is 4471.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), opens.getComponent().getClassName());
        waitUntil("two unread messages in the drawer", () -> drawerBadge(main).getText().toString().equals("2"));
    }
}
