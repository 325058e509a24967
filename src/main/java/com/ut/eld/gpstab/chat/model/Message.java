/*
 * Holds one chat message as string fields plus a needsSync flag, and lets it pass between Android
 * components as a Parcelable. Equality and hashing use the id alone. writeToParcel and the Parcel
 * constructor must handle the fields in the same fixed order.
 */
package com.ut.eld.gpstab.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Message extends ChatAdapterItem implements Parcelable {

    private String id;
    private String sender;
    private String senderId;
    private String recipient;
    private String time;
    private String text;
    private String recipientId;
    /**
     * False for messages built with the no-argument constructor; a parcel carries it as one byte.
     */
    private boolean needsSync = false;

    public Message() {
        // Marks each message built here with adapter view type 2.
        setItemViewType(2);
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public boolean isNeedsSync() {
        return needsSync;
    }

    public void setNeedsSync(boolean needsSync) {
        this.needsSync = needsSync;
    }

    @Override
    public String toString() {
        return "Message{" +
                "id='" + id + '\'' +
                ", sender='" + sender + '\'' +
                ", senderId='" + senderId + '\'' +
                ", recipient='" + recipient + '\'' +
                ", time='" + time + '\'' +
                ", text='" + text + '\'' +
                ", recipientId='" + recipientId + '\'' +
                ", needsSync=" + needsSync +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Message message = (Message) o;

        // Two messages with the same id are equal whatever their text or time, and two messages
        // with null ids are equal too, so a set keeps only one id-less message.
        return id != null ? id.equals(message.id) : message.id == null;

    }

    @Override
    public int hashCode() {
        // Built from the id alone, as equals compares the id alone.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven strings, then one byte, in this exact order; the Parcel constructor reads them
        // back in the same order, so adding or moving a field means changing both places.
        dest.writeString(this.id);
        dest.writeString(this.sender);
        dest.writeString(this.senderId);
        dest.writeString(this.recipient);
        dest.writeString(this.time);
        dest.writeString(this.text);
        dest.writeString(this.recipientId);
        // The flag is stored as byte 1 for true and 0 for false; on reading, any non-zero byte
        // gives true.
        dest.writeByte(this.needsSync ? (byte) 1 : (byte) 0);
    }

    protected Message(Parcel in) {
        this.id = in.readString();
        this.sender = in.readString();
        this.senderId = in.readString();
        this.recipient = in.readString();
        this.time = in.readString();
        this.text = in.readString();
        this.recipientId = in.readString();
        this.needsSync = in.readByte() != 0;
    }

    /**
     * Android calls this creator to rebuild messages, and arrays of them, from a parcel.
     */
    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
