/*
 * Defines the two-way contract for the chat screen. The presenter loads batches of stored
 * messages, sends typed text and unpacks incoming-message intents. The view renders message lists,
 * single new messages, sent-status changes and toasts, and starts the sync of outgoing messages.
 */
package com.ut.eld.view.chat;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;

import com.ut.eld.api.model.Msg;
import com.ut.eld.view.BasePresenter;

import java.util.List;

public interface ChatContract {

    interface View {

        void showToast(@StringRes int resId);

        void showToast(@NonNull String text);

        void renderMsgs(@NonNull List<Msg> msgs);

        void renderNewMsg(@NonNull Msg msg);

        void markMsgSent(@NonNull String msgId);

        void syncNewMessage(@NonNull String senderId, @NonNull String recipientId);
    }

    interface Presenter extends BasePresenter {

        void getMsgs(boolean paging);

        void onNewMsg(@Nullable Intent intent);

        void sendMsg(@NonNull String text);
    }
}
