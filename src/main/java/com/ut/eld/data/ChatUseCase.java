/*
 * Contract for starting a chat sync; new incoming messages come back to the caller through
 * `Callback`.
 */
package com.ut.eld.data;

import android.support.annotation.NonNull;

import javax.annotation.Nonnull;

public interface ChatUseCase {

    void sync(@NonNull String lastMsgId, @NonNull String recipientId, @NonNull Callback callback);

    interface Callback {
        void onNewMsg(@Nonnull String senderId, @NonNull String msgBody);
    }
}
