/*
 * Drives the chat screen from the local Realm database. On creation it loads the first batch of
 * messages, keeps the id of the last one as a cursor for later paged loads, and hands each batch
 * to the view. Sent text becomes a new unsynced message that is stored in Realm and shown at once,
 * and a short debounced timer then asks the view to start a sync. Incoming-message intents are
 * unpacked into rendered messages and sent-id updates, and each resume marks every unread stored
 * message as read. onDestroy drops the view and closes the Realm instance together, so the
 * presenter must not be used after it.
 */
package com.ut.eld.view.chat.presenter;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.api.model.Msg;
import com.ut.eld.data.ChatInteractor;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;
import com.ut.eld.shared.Pref;
import com.ut.eld.view.chat.ChatContract;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.UUID;

public class ChatPresenter implements ChatContract.Presenter {

    private static final String TAG = "ChatPresenter";

    @NonNull
    private final Realm realm = Realm.getDefaultInstance();

    @Nullable
    private ChatContract.View view;
    @NonNull
    private final Handler handler = new Handler();

    /**
     * These identities are read from Pref once, at construction, so this presenter does not see
     * later changes in Pref.
     */
    @NonNull
    private String driverId = Pref.getDriverId();
    @NonNull
    private String recipientId = Pref.getRecipientId();
    @NonNull
    private String senderId = Pref.getSelfId();
    @NonNull
    private String recipientName = Pref.getRecipientName();
    @NonNull
    private String senderName = Pref.getSelfName();

    /**
     * Id of the last message in the most recent non-empty batch, passed to DBManager as the paging
     * cursor. It stays null until such a batch arrives.
     */
    @Nullable
    private String lastId = null;

    public ChatPresenter(@Nullable ChatContract.View view) {
        this.view = view;
        // Loads the first batch as soon as the view is attached.
        getMsgs(false);
    }

    @Override
    public void onDestroy() {
        // Once the view is cleared, a still-pending postSendRunnable or a late DB callback reaches
        // its null check and returns.
        view = null;
        realm.close();
    }

    @Override
    public void onResume() {
        markMsgsReadInTransaction();
    }

    @Override
    public void sendMsg(@NonNull String text) {
        if (view == null) {
            return;
        }

        // Null or empty text is ignored, so a blank send stores nothing.
        if (!TextUtils.isEmpty(text)) {
            final Msg msg = new Msg();
            msg.setId(UUID.randomUUID().toString());
            msg.setDriverId(driverId);
            msg.setSenderId(senderId);
            msg.setSender(senderName);
            // needSync true marks the message as unsent until onMsgSent clears it. read is set to
            // true because the driver wrote it.
            msg.setNeedSync(true);
            msg.realmSet$read(true);

            msg.setText(text);
            msg.setRecipientId(recipientId);
            msg.setRecipient(recipientName);

            msg.setTime(DateTimeUtil.utcNow());

            // Stored under its random UUID; copyToRealmOrUpdate replaces any row that has the same
            // id.
            realm.executeTransaction(r -> {
                Msg copy = r.copyToRealmOrUpdate(msg);
            });

            // Each send cancels the pending runnable and restarts the 500 ms delay. Sends at 0 ms
            // and 300 ms therefore trigger a single sync at 800 ms.
            handler.removeCallbacks(postSendRunnable);
            handler.postDelayed(postSendRunnable, 500);

            // Shown at once at position 0, without waiting for the sync.
            view.renderNewMsg(msg);
        }
    }

    @NonNull
    private Runnable postSendRunnable = () -> {
        // If ChatInteractor reports a send in progress, the runnable returns without asking the
        // view to sync, and it does not reschedule itself.
        if (ChatInteractor.isSendingMsgs) {
            return;
        }

        Logger.d(TAG, "postSendRunnable :: perform send ");

        if (view == null) {
            return;
        }

        view.syncNewMessage(senderId, recipientId);
    };

    @Override
    public void getMsgs(boolean paging) {
        // lastId is passed on every call, including the first, non-paging one.
        DBManager.getInstance().getMsgs(lastId, paging, msgs -> {
            if (view == null) {
                return;
            }

            if (msgs != null) {
                if (!msgs.isEmpty()) {
                    // A batch whose last element has id X makes X the cursor for the next call. An
                    // empty batch leaves the cursor unchanged but is still passed to renderMsgs.
                    lastId = msgs.get(msgs.size() - 1).getId();
                }
                view.renderMsgs(msgs);
            }
        });
    }

    @Override
    public void onNewMsg(@Nullable Intent intent) {
        if (intent != null) {
            // Each new message is rendered separately and inserted at the front of the list;
            // elements that are not Msg are skipped.
            if (intent.hasExtra("arg_new_msgs")) {
                if (view == null) {
                    return;
                }

                Serializable serializable = intent.getSerializableExtra("arg_new_msgs");
                if (serializable instanceof ArrayList) {
                    ArrayList<?> array = (ArrayList<?>) serializable;
                    for (Object obj : array) {
                        if (obj instanceof Msg) {
                            Msg msg = (Msg) obj;
                            view.renderNewMsg(msg);
                        }
                    }
                }
            }
            // Each sent id switches the matching displayed messages from sending to sent; elements
            // that are not String are skipped.
            if (intent.hasExtra("ARG_SENT_IDS")) {
                Serializable serializable = intent.getSerializableExtra("ARG_SENT_IDS");
                if (serializable instanceof ArrayList) {
                    ArrayList<?> array = (ArrayList<?>) serializable;
                    for (Object obj : array) {
                        if (obj instanceof String) {
                            String id = (String) obj;
                            view.markMsgSent(id);
                        }
                    }
                }
            }
        }
    }

    private void markMsgsReadInTransaction() {
        // The query covers every stored message with read false, not only this driver's. Realm
        // persists the changed fields when the transaction commits.
        realm.executeTransaction(realm -> {
            final RealmResults<Msg> all = realm
                    .where(Msg.class)
                    .equalTo("read", false)
                    .findAll();

            Logger.d(TAG, "markMsgsReadInTransaction :: mark "
                    + all.size() + " read");

            for (Msg msg : all) {
                msg.realmSet$read(true);
            }

            Logger.d(TAG, "markMsgsReadInTransaction :: mark "
                    + all.size() + " read... done...");
        });
    }

}
