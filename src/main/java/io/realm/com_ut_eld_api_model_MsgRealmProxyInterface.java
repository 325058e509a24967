/*
 * Declares the Realm get and set pairs for the Msg model: the ids and names of sender and
 * recipient, the text, a time and two boolean flags.
 */
package io.realm;

public interface com_ut_eld_api_model_MsgRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$driverId();
    public void realmSet$driverId(String value);
    public String realmGet$sender();
    public void realmSet$sender(String value);
    public String realmGet$senderId();
    public void realmSet$senderId(String value);
    public String realmGet$recipient();
    public void realmSet$recipient(String value);
    public String realmGet$recipientId();
    public void realmSet$recipientId(String value);
    public String realmGet$text();
    public void realmSet$text(String value);
    /**
     * time is a boxed Long, so unlike read and needSync it can hold null.
     */
    public Long realmGet$time();
    public void realmSet$time(Long value);
    public boolean realmGet$read();
    public void realmSet$read(boolean value);
    public boolean realmGet$needSync();
    public void realmSet$needSync(boolean value);
}
