/*
 * Declares the Realm get and set pair for the one stored String, baseUrl.
 */
package io.realm;

public interface com_ut_eld_api_model_ManualBaseUrlRealmProxyInterface {
    public String realmGet$baseUrl();
    public void realmSet$baseUrl(String value);
}
