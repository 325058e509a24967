/*
 * Simple XML mapping of a contacts reply: a "status" element, an optional "items" list of
 * Recipient entries and an optional "self" element. "status" has no required=false, so parsing
 * fails when it is missing.
 */
package com.ut.eld.api.model.chat;

import android.support.annotation.Nullable;

import com.ut.eld.api.model.Recipient;
import com.ut.eld.api.model.Self;
import com.ut.eld.api.model.Status;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class ContactsResponse {
    @Nullable
    @Element(name = "status")
    public Status status;

    /**
     * When "items" is absent this stays the empty list, and self stays null when "self" is absent.
     */
    @ElementList(name = "items", entry = "item", required = false)
    public List<Recipient> contacts = new ArrayList<>();

    @Element(name = "self", required = false)
    public Self self;

    @Override
    public String toString() {
        return "ContactsResponse{" +
                "status=" + status +
                ", contacts=" + contacts +
                ", self=" + self +
                '}';
    }
}
