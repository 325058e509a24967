/*
 * Builds an unsigned XML chat request from a ChatEntity. It can carry a lastid marker, an all
 * flag, the ids of read messages and outgoing messages. The constructor serializes once and wraps
 * the encoded XML in the POST body. getCheckSum returns an empty string and getXmlString exposes
 * the plain XML. Unlike the other bodies here, it uses the gpstab XmlUtils and has no
 * isXmlStringEmpty() guard.
 */
package com.ut.eld.api.body;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.api.model.Msg;
import com.ut.eld.api.model.chat.ChatEntity;
import com.ut.eld.gpstab.common.XmlUtils;
import com.ut.eld.shared.Logger;

import okhttp3.RequestBody;

import org.w3c.dom.Element;

public class ChatBody extends EldBody {

    private static final String ID = "id";
    private static final String LAST_ID = "lastid";
    private static final String ALL = "all";
    private static final String READ = "read";
    private static final String MESSAGES = "messages";
    private static final String TEXT = "text";
    private static final String TIME = "time";
    private static final String RECIPIENT_ID = "recipientid";

    public ChatBody(@NonNull ChatEntity chatEntity) {
        // toBodyString also stores xmlString internally, and its result is assigned again here
        // before it is encoded for the POST body.
        xmlString = toBodyString(chatEntity);
        requestBody = createPOSTBody(getEncodedXmlString());
    }

    @Override
    @NonNull
    public String getCheckSum() {
        return "";
    }

    @Override
    @NonNull
    public RequestBody getRequestBody() {
        return requestBody;
    }

    @Override
    @NonNull
    public String getXmlString() {
        return xmlString;
    }

    @NonNull
    private String toBodyString(@Nullable ChatEntity chatEntity) {
        // A null entity yields an empty string, and no XML document is created.
        if (chatEntity == null) {
            return "";
        }

        try {
            Element doc = XmlUtils.createDocument(REQUEST);

            if (!TextUtils.isEmpty(chatEntity.getLastId())) {
                XmlUtils.addElementValue(doc, LAST_ID, chatEntity.getLastId());
            }

            // The all element is written only when the flag is true, so its value is always
            // "true". A false flag is expressed by leaving the element out.
            if (chatEntity.isAll()) {
                XmlUtils.addElementValue(doc, ALL, String.valueOf(chatEntity.isAll()));
            }

            if (!chatEntity.getReadMessagesList().isEmpty()) {
                Element read = XmlUtils.addElement(doc, READ);
                for (String id : chatEntity.getReadMessagesList()) {
                    if (!TextUtils.isEmpty(id)) {
                        // Blank ids in the read list are skipped, so the read element can end up
                        // with no items even though it is present.
                        XmlUtils.addElementValue(read, ITEM, id);
                    }
                }
            }

            if (!chatEntity.getMessages().isEmpty()) {
                Element messages = XmlUtils.addElement(doc, MESSAGES);
                for (Msg msg : chatEntity.getMessages()) {
                    if (msg != null) {
                        Element item = XmlUtils.addElement(messages, ITEM);
                        XmlUtils.addElementValue(item, ID, msg.getId());
                        // Every message item carries the entity's single recipient id. For
                        // example, two messages produce two items with the same recipientid.
                        XmlUtils.addElementValue(item, RECIPIENT_ID, chatEntity.getRecipientId());
                        XmlUtils.addElementValue(item, TEXT, msg.getText());
                        XmlUtils.addElementValue(item, TIME, msg.getUtcISOString());
                    }
                }
            }

            xmlString = XmlUtils.toString(doc);

        } catch (Exception e) {
            Logger.e(TAG, "toBodyString :: exception " + e.toString());
        }

        // After an exception this returns whatever xmlString already held, not an empty string.
        return xmlString;
    }
}
