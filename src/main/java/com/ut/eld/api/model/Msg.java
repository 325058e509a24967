/*
 * Holds one chat message, both as an XML item parsed by Simple XML and as a Realm row keyed by id.
 * Every public getter and setter goes through the realmGet$/realmSet$ pair instead of the field. A
 * Realm proxy that overrides the pair therefore reads and writes the stored row, while a plain
 * instance uses its own fields. String getters pass raw values through Validator.getValidString.
 * Time is kept as epoch milliseconds and rebuilt as a UTC DateTime for display in UTC or the home
 * terminal zone, and equals and hashCode use the id alone.
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Pref;
import com.ut.eld.shared.Validator;

import io.realm.RealmModel;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.com_ut_eld_api_model_MsgRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.io.Serializable;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@SuppressWarnings({"unused", "NullableProblems", "WeakerAccess"})
@Root(name = "item")
@RealmClass
public class Msg implements Serializable, RealmModel, com_ut_eld_api_model_MsgRealmProxyInterface {

    // As the primary key, a second Msg saved with the same id maps to the same row, and this field
    // alone also decides equals and hashCode.
    @PrimaryKey
    @Element(name = "id", required = false)
    @Nullable
    private String id;
    // It carries no @Element, so parsing never fills it; only setDriverId or realmSet$driverId
    // give it a value.
    private String driverId;
    @Element(name = "sender", required = false)
    @Nullable
    private String sender;
    @Element(name = "senderid", required = false)
    @Nullable
    private String senderId;
    @Element(name = "recipient", required = false)
    @Nullable
    private String recipient;
    @Element(name = "recipientid", required = false)
    @Nullable
    private String recipientId;
    @Element(name = "text", required = false)
    @Nullable
    private String text;
    // Epoch milliseconds as written by setTime; it is boxed, so a reply without a time element
    // leaves it null.
    @Element(name = "time", required = false)
    @Nullable
    private Long time;
    // Public and filled from XML; in this class only toString reads it, through realmGet$read.
    @Element(name = "read", required = false)
    public boolean read;
    // Not part of the XML; the constructor starts it at false and setNeedSync changes it.
    public boolean needSync;

    public Msg() {
        // On a Realm proxy the object context is injected first, so the realmSet$ call below
        // reaches the managed object.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$needSync(false);
    }

    @NonNull
    public String getId() {
        return Validator.getValidString(realmGet$id());
    }

    public void setId(@Nullable String id) {
        realmSet$id(id);
    }

    @NonNull
    public String getSender() {
        return Validator.getValidString(realmGet$sender());
    }

    public void setSender(@Nullable String sender) {
        realmSet$sender(sender);
    }

    @NonNull
    public String getSenderId() {
        return Validator.getValidString(realmGet$senderId());
    }

    public void setSenderId(@Nullable String senderId) {
        realmSet$senderId(senderId);
    }

    @NonNull
    public String getRecipient() {
        return Validator.getValidString(realmGet$recipient());
    }

    public void setRecipient(@Nullable String recipient) {
        realmSet$recipient(recipient);
    }

    @NonNull
    public String getText() {
        return Validator.getValidString(realmGet$text());
    }

    public void setText(@Nullable String text) {
        realmSet$text(text);
    }

    @NonNull
    public String getRecipientId() {
        return Validator.getValidString(realmGet$recipientId());
    }

    public void setRecipientId(@Nullable String recipientId) {
        realmSet$recipientId(recipientId);
    }

    public boolean isNeedSync() {
        return realmGet$needSync();
    }

    public void setNeedSync(boolean needSync) {
        realmSet$needSync(needSync);
    }

    // Unlike the other string getters, this returns the raw value without Validator, so it is null
    // until a driver id is set.
    public String getDriverId() {
        return realmGet$driverId();
    }

    public void setDriverId(String driverId) {
        realmSet$driverId(driverId);
    }

    @NonNull
    public String getUtcISOString() {
        // Wraps the stored millis as a UTC DateTime for DateTimeUtil.dateTimeToUtcString; Joda
        // reads a null time as the current moment.
        return DateTimeUtil.dateTimeToUtcString(new DateTime(realmGet$time(), DateTimeZone.UTC));
    }

    @NonNull
    public DateTime getDateTime() {
        return new DateTime(realmGet$time(), DateTimeZone.UTC);
    }

    @NonNull
    public String getHomeTerminalFormattedTime(@NonNull String format) {
        // Shifts the UTC instant into the home terminal zone before formatting, so the pattern
        // sees local fields; with HH:mm, a time of 0 ms and a zone five hours behind UTC give
        // 19:00.
        return getDateTime().withZone(DateTimeUtil.getHomeTerminalTimeZone()).toString(format);
    }

    public void setTime(@NonNull DateTime time) {
        // Only the instant is stored and the argument's zone is dropped, so a DateTime in any zone
        // gives the same result.
        realmSet$time(time.getMillis());
    }

    public boolean isMe() {
        // TextUtils.equals accepts null on either side; the message counts as own when its sender
        // id equals Pref.getSelfId.
        return TextUtils.equals(getSenderId(), Pref.getSelfId());
    }

    @Override
    public String toString() {
        // Prints raw values through realmGet$, so missing fields show as null rather than as the
        // getters' validated values.
        return "Msg{" +
                "id='" + realmGet$id() + '\'' +
                ", driverId='" + realmGet$driverId() + '\'' +
                ", senderId='" + realmGet$senderId() + '\'' +
                ", sender='" + realmGet$sender() + '\'' +
                ", recipientId='" + realmGet$recipientId() + '\'' +
                ", recipient='" + realmGet$recipient() + '\'' +
                ", text='" + realmGet$text() + '\'' +
                ", time=" + realmGet$time() +
                ", read=" + realmGet$read() +
                ", needSync=" + realmGet$needSync() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a Realm proxy subclass and a plain Msg are not equal even
        // when they share an id.
        if (o == null || getClass() != o.getClass()) return false;

        Msg msg = (Msg) o;
        // Text, time and the other fields are ignored, and two messages whose ids are both null
        // are equal.
        return Objects.equals(realmGet$id(), msg.realmGet$id());
    }

    @Override
    public int hashCode() {
        // Hashes the id alone to match equals.
        return Objects.hash(realmGet$id());
    }

    @Override
    public String realmGet$driverId() {
        return this.driverId;
    }

    @Override
    public String realmGet$id() {
        return this.id;
    }

    @Override
    public boolean realmGet$needSync() {
        return this.needSync;
    }

    @Override
    public boolean realmGet$read() {
        return this.read;
    }

    @Override
    public String realmGet$recipient() {
        return this.recipient;
    }

    @Override
    public String realmGet$recipientId() {
        return this.recipientId;
    }

    @Override
    public String realmGet$sender() {
        return this.sender;
    }

    @Override
    public String realmGet$senderId() {
        return this.senderId;
    }

    @Override
    public String realmGet$text() {
        return this.text;
    }

    @Override
    public Long realmGet$time() {
        return this.time;
    }

    @Override
    public void realmSet$driverId(String value) {
        this.driverId = value;
    }

    @Override
    public void realmSet$id(String value) {
        this.id = value;
    }

    @Override
    public void realmSet$needSync(boolean value) {
        this.needSync = value;
    }

    @Override
    public void realmSet$read(boolean value) {
        this.read = value;
    }

    @Override
    public void realmSet$recipient(String value) {
        this.recipient = value;
    }

    @Override
    public void realmSet$recipientId(String value) {
        this.recipientId = value;
    }

    @Override
    public void realmSet$sender(String value) {
        this.sender = value;
    }

    @Override
    public void realmSet$senderId(String value) {
        this.senderId = value;
    }

    @Override
    public void realmSet$text(String value) {
        this.text = value;
    }

    @Override
    public void realmSet$time(Long value) {
        this.time = value;
    }
}
