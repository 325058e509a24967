/*
 * Keeps the driver's chat in step with the server in repeated rounds. Each round uploads the
 * locally unsynced messages and the ids gathered in `readIds`, then stores the messages the server
 * returns. `sync` records the recipient and callback and calls `execute`. `run` opens a Realm and
 * performs one round. After an OK response the round flips `isAll` to false and calls `execute`
 * again, so rounds keep following one another. A socket timeout also starts a new round. Results
 * leave through a local broadcast with `ACTION_INCOMING_MSG` and, when the chat screen is not
 * open, through `Callback.onNewMsg`.
 */
package com.ut.eld.data;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ut.eld.App;
import com.ut.eld.api.MD5;
import com.ut.eld.api.RetrofitManager;
import com.ut.eld.api.body.ChatBody;
import com.ut.eld.api.model.Msg;
import com.ut.eld.api.model.Status;
import com.ut.eld.api.model.chat.ChatEntity;
import com.ut.eld.api.model.chat.ChatResponse;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.UrlHelper;
import com.ut.eld.view.chat.view.ChatActivity;

import io.realm.Realm;

import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class ChatInteractor extends AbsEldInteractor implements ChatUseCase {

    private static final String TAG = ChatInteractor.class.getSimpleName();

    /**
     * Action of the local broadcast sent after every OK round.
     */
    public static final String ACTION_INCOMING_MSG = "action_incoming_msg";
    /**
     * Extra holding the ids of local messages uploaded and marked synced in that round.
     */
    public static final String ARG_SENT_IDS = "ARG_SENT_IDS";
    /**
     * Extra holding the received messages; it is only attached while the chat screen is open.
     */
    public static final String ARG_NEW_MSGS = "arg_new_msgs";

    /**
     * Set at the start of each round to whether there are local messages to upload; `volatile` so
     * that other threads reading it see the latest round's value.
     */
    public static volatile boolean isSendingMsgs;

    /**
     * Recipient id sent with every round, taken from the last `sync` call.
     */
    @NonNull
    private String recipient = "";

    /**
     * Receives new-message notifications; it has no value until `sync` sets it, so a round needs
     * `sync` to have run first.
     */
    @NonNull
    private Callback callback;

    /**
     * Ids of messages that arrived unread in the previous OK round; they are sent as the read list
     * of the next request. The list is cleared once the server answers OK and is refilled from
     * that answer.
     */
    @Nonnull
    private List<String> readIds = new ArrayList<>();

    /**
     * Sent as the request's all flag. It is true until the first OK response and false for every
     * later round; while true it also suppresses notifications.
     */
    private boolean isAll = true;

    public ChatInteractor() {
    }

    /**
     * The last message id sent to the server comes from `Pref`, not from `lastMsgId`.
     */
    @Override
    public void sync(@NonNull String lastMsgId, @NonNull String recipientId, @NonNull Callback callback) {
        this.callback = callback;
        this.recipient = recipientId;
        execute();
    }

    @Override
    public void run() {
        // Cancels any chat request still in flight before this round issues its own.
        RetrofitManager.cancelChatRequests();
        // The Realm is closed when this block exits, including on exceptions thrown from the
        // round.
        try (Realm realm = Realm.getDefaultInstance()) {
            syncInternal(realm);
        }
    }

    private void syncInternal(@NonNull final Realm realm) {
        try {
            // A copy, so the messages uploaded stay the ones marked synced below, however the
            // live results change meanwhile.
            List<Msg> unSyncedMsgs = new ArrayList<>(DBManager.getInstance().getUnsyncedMsgs(realm));
            isSendingMsgs = !unSyncedMsgs.isEmpty();

            // Saved after each OK round that received messages, so the next request continues from
            // the newest received id.
            String lastId = Pref.getLastMsgId();
            Logger.d(TAG, "[ELD_CHAT_SYNC] :: start sync " + unSyncedMsgs.size() +
                    " msgs, read " + readIds.size());

            ChatEntity localEntity = new ChatEntity();
            localEntity.setLastId(lastId);
            localEntity.setRecipientId(recipient);
            localEntity.setAll(isAll);
            localEntity.setReadMessagesList(readIds);
            localEntity.setMessages(unSyncedMsgs);

            ChatBody body = new ChatBody(localEntity);
            Logger.d(TAG, "[ELD_CHAT] :: body " + body.getXmlString());

            // Synchronous call: the URL carries the phone number, a timestamp and a hash over the
            // body XML. A null body or a null status ends the round without retry.
            ChatResponse response = RetrofitManager.getChatAPI()
                    .syncChat(getChatUrl(body.getXmlString(), Pref.getPhoneNo()), body.getRequestBody())
                    .execute()
                    .body();

            if (response != null) {
                Status status = response.status;
                Logger.d(TAG, "[ELD_CHAT] :: status " + status);
                if (status != null) {
                    if (status.isOk()) {
                        ArrayList<Msg> messages = (ArrayList<Msg>) response.messagesList;

                        RetrofitManager.cancelChatRequests();
                        readIds.clear();

                        Logger.d(TAG, "[ELD_CHAT] :: received " + messages.size() + " msgs");

                        Intent intent = new Intent(ACTION_INCOMING_MSG);

                        // Notifications are skipped while the chat screen is open, on the first
                        // round (`isAll`), when nothing arrived, and when no last id was stored,
                        // so the initial history load never notifies.
                        if (!ChatActivity.LAUNCHED && !messages.isEmpty() &&
                                !isAll && !TextUtils.isEmpty(localEntity.getLastId())) {
                            // Example: three messages arrive, two of them from the other party and
                            // unread, so the text becomes "You have 2 unread messages". With at
                            // most one unread message, the text is that of the last message in the
                            // list, whoever sent it.
                            if (messages.size() > 1) {
                                String textMsg = "";
                                int unreadMsgs = 0;
                                for (int i = 0; i < messages.size(); i++) {
                                    Msg msg = messages.get(i);
                                    if (!msg.isMe() && !msg.realmGet$read()) {
                                        unreadMsgs++;
                                    }
                                    textMsg = msg.getText();
                                }
                                if (unreadMsgs > 1) {
                                    textMsg = "You have " + unreadMsgs + " unread messages";
                                }
                                callback.onNewMsg(Pref.getRecipientName(), textMsg);
                            } else {
                                // A single message triggers a notification only if it was not sent
                                // by this device's user.
                                if (!messages.get(messages.size() - 1).isMe()) {
                                    callback.onNewMsg(Pref.getRecipientName(), messages.get(messages.size() - 1).getText());
                                }
                            }
                        }

                        if (ChatActivity.LAUNCHED) {
                            intent.putExtra(ARG_NEW_MSGS, messages);
                        }

                        // The received messages are stored and the uploaded ones flagged synced in
                        // one transaction, before the broadcast reads the intent's extras.
                        realm.executeTransaction(r -> {
                            for (Msg msg : messages) {
                                msg.setDriverId(Pref.getDriverId());
                                // The unread check reads each message's original flag, so ids are
                                // collected even for messages that the next step marks read
                                // because the screen is open.
                                if (!msg.realmGet$read()) {
                                    readIds.add(msg.getId());
                                }
                                if (!msg.realmGet$read() && ChatActivity.LAUNCHED) {
                                    msg.realmSet$read(true);
                                }
                                r.copyToRealmOrUpdate(msg);
                            }

                            // `unSyncedMsgs` is the copy taken at the start of the round, so
                            // exactly the messages that were uploaded get flagged and reported.
                            ArrayList<String> sentIds = new ArrayList<>();
                            for (int i = 0; i < unSyncedMsgs.size(); i++) {
                                Msg msg = unSyncedMsgs.get(i);
                                if (msg != null) {
                                    msg.setNeedSync(false);
                                    sentIds.add(msg.getId());
                                    Logger.d(TAG, "[ELD_CHAT] :: message " + msg.getId() + " is sent ");
                                }
                            }
                            intent.putExtra(ARG_SENT_IDS, sentIds);
                        });

                        // Sent after the transaction so that `ARG_SENT_IDS` is already in the
                        // intent.
                        LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(intent);

                        // When nothing arrived, the previously saved last id is kept.
                        if (!messages.isEmpty()) {
                            Pref.saveLastMsgId(messages.get(messages.size() - 1).getId());
                        }

                        closeRealm(realm);

                        // Every later round asks for changes only, and its messages may raise
                        // notifications.
                        isAll = false;

                        execute();
                    } else {
                        // The server's message is stored through `Pref`; no new round is started
                        // on this path.
                        Logger.e(TAG, "[ELD_CHAT] :: syncInternal status error " + status);
                        Pref.saveChatError(status.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            // Only timeouts start another round; any other exception ends the loop until `sync` is
            // called again.
            if (e instanceof SocketTimeoutException) {
                execute();
            }
            Logger.e(TAG, "[ELD_CHAT] :: syncInternal :: exception " + e.toString());
        }
    }

    /**
     * Example: the result is the tracker base followed by "chat/sync/<phone>?t=<now>&h=<hash>",
     * with phone and time URL-encoded. The hash uses the raw phone, time and XML. UTF-8 is always
     * supported by Java, so the empty result on `UnsupportedEncodingException` does not arise in
     * practice.
     */
    @NonNull
    private String getChatUrl(@NonNull String xmlString, @NonNull String phoneNo) {
        String now = DateTimeUtil.dateTimeToUtcString(DateTimeUtil.utcNow());
        String url = "";
        try {
            url = UrlHelper.Companion.getTrackerUrl() + String.format(
                    "chat/sync/%s?t=%s&h=%s",
                    URLEncoder.encode(phoneNo, "UTF-8"),
                    URLEncoder.encode(now, "UTF-8"),
                    MD5.makeRequestHash("YOUR_CHAT_API_SECRET", new String[]{phoneNo, now, xmlString})
            );
        } catch (UnsupportedEncodingException e) {
            Logger.e(TAG, "[ELD_CHAT] :: getChatUrl :: exception " + e.toString());
        }

        return url;
    }
}
