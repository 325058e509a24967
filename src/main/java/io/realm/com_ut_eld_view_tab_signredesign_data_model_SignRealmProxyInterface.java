/*
 * Declares paired getter and setter accessors for four fields of a signature record: the sign
 * text, the formatted coordinates, the time text and a needSync flag.
 */
package io.realm;

public interface com_ut_eld_view_tab_signredesign_data_model_SignRealmProxyInterface {
    public String realmGet$sign();
    public void realmSet$sign(String value);
    public String realmGet$eldFormattedCoordinates();
    public void realmSet$eldFormattedCoordinates(String value);
    public String realmGet$time();
    public void realmSet$time(String value);
    public boolean realmGet$needSync();
    public void realmSet$needSync(boolean value);
}
