/*
 * Simple XML mapping of a chat reply: a status, an "all" flag, a "lastid" cursor and a "messages"
 * list whose "item" entries are read as Msg. Every element is optional. Absent parts keep their
 * defaults: a null status, false, a null lastId and an empty list.
 */
package com.ut.eld.api.model.chat;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.api.model.Msg;
import com.ut.eld.api.model.Status;
import com.ut.eld.shared.Validator;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class ChatResponse {

    @Nullable
    @Element(name = "status", required = false)
    public Status status;

    @Element(name = "all", required = false)
    public boolean all;

    @Nullable
    @Element(name = "lastid", required = false)
    private String lastId;

    @NonNull
    @ElementList(name = "messages", required = false, entry = "item")
    public List<Msg> messagesList = new ArrayList<>();

    @NonNull
    public String getLastId() {
        // The lastId field may stay null when "lastid" is absent, so it is routed through
        // Validator.getValidString to back the @NonNull return.
        return Validator.getValidString(lastId);
    }

    @Override
    public String toString() {
        return "ChatResponse{" +
                "status=" + status +
                ", all=" + all +
                ", lastId='" + lastId + '\'' +
                ", messagesWrapper=" + messagesList +
                '}';
    }
}
