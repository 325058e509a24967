/*
 * Mutable holder for one chat: a last-id cursor, a recipient id, an "all" flag, the ids of read
 * messages and the loaded Msg list. Nothing in the class fills it; callers set each part through
 * the setters. Both lists start empty, and the setters store the passed list itself, so the caller
 * and this entity share one list instance.
 */
package com.ut.eld.api.model.chat;

import android.support.annotation.NonNull;

import com.ut.eld.api.model.Msg;

import java.util.ArrayList;
import java.util.List;

public class ChatEntity {
    private String lastId = "";
    private String recipientId = "";
    private boolean all = false;
    @NonNull
    private List<String> readMessagesList = new ArrayList<>();
    @NonNull
    private List<Msg> messages = new ArrayList<>();

    public boolean isAll() {
        return all;
    }

    public void setAll(boolean all) {
        this.all = all;
    }

    @NonNull
    public String getLastId() {
        // The field starts as an empty string, so the single-space fallback is only returned after
        // setLastId(null).
        return lastId == null ? " " : lastId;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    @NonNull
    public List<String> getReadMessagesList() {
        return readMessagesList;
    }

    public void setReadMessagesList(@NonNull List<String> readMessagesList) {
        this.readMessagesList = readMessagesList;
    }

    @NonNull
    public List<Msg> getMessages() {
        return messages;
    }

    public void setMessages(@NonNull List<Msg> messages) {
        this.messages = messages;
    }

    /**
     * Unlike getLastId, this getter has no fallback, so it returns null after
     * setRecipientId(null).
     */
    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    @Override
    public String toString() {
        return "ChatEntity{" +
                "lastId='" + lastId + '\'' +
                ", recipientId='" + recipientId + '\'' +
                ", all=" + all +
                ", readMessagesList=" + readMessagesList +
                ", messages=" + messages +
                '}';
    }
}
