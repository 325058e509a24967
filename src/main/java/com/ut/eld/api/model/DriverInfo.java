/*
 * Holds one driver's profile, read from XML through Simple XML element annotations and persisted
 * as a Realm object keyed by the driver ID. Fields fall into three groups: values parsed from the
 * server (names, license, company, home terminal, permission flags), values set locally and never
 * parsed (password, signature, device and vehicle selections, session), and a cached abbreviation
 * that Realm does not store. Most string getters go through Validator.getValidString to back their
 * @NonNull result. A few getters turn raw values into display text such as "Midnight" or "YES".
 */
package com.ut.eld.api.model;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ut.eld.shared.Validator;
import com.ut.eld.view.tab.signredesign.data.model.Sign;

import io.realm.RealmModel;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import org.simpleframework.xml.Element;

@RealmClass
public class DriverInfo implements RealmModel {

    /**
     * Lacks required = false, so Simple XML treats the status element as mandatory and fails to
     * parse a document that omits it, unlike every other mapped field here.
     */
    @Element(name = "status")
    @Nullable
    private Status status;
    @Element(required = false, name = "UserName")
    @Nullable
    private String userName;
    /**
     * Realm primary key, so stored DriverInfo rows are identified by this value; it stays null
     * until the XML supplies it or setDriverId is called.
     */
    @PrimaryKey
    @Element(required = false, name = "ID")
    @Nullable
    private String driverId;
    @Element(required = false, name = "FirstName")
    @Nullable
    private String firstName;
    @Element(required = false, name = "LastName")
    @Nullable
    private String lastName;
    @Element(required = false, name = "Email")
    @Nullable
    private String email;
    @Element(required = false, name = "PhoneNo")
    @Nullable
    private String phoneNo;
    @Element(required = false, name = "LicenseNo")
    @Nullable
    private String licenseNo;
    @Element(required = false, name = "LicenseState")
    @Nullable
    private String licenseState;
    @Element(required = false, name = "CompanyName")
    @Nullable
    private String companyName;
    @Element(required = false, name = "CompanyAddress")
    @Nullable
    private String companyAddress;
    @Element(required = false, name = "HomeTerminalAddress")
    @Nullable
    private String homeTerminalAddress;
    @Element(required = false, name = "HomeTerminalTimeZone")
    @Nullable
    private String homeTerminalZone;
    /**
     * Offset of the home terminal zone from UTC; the element name gives the unit as milliseconds,
     * and it stays 0 when the element is absent.
     */
    @Element(required = false, name = "HomeTerminalTimeZoneUtcOffsetMSec")
    private long utcOffset;
    @Element(required = false, name = "IsAllowedPersonalConveyance")
    private boolean personalConveyance;
    @Element(required = false, name = "IsAllowedYardMoves")
    private boolean yardMoves;
    @Element(required = false, name = "IsAOBRD")
    private boolean isAOBRD;
    @Element(required = false, name = "TriggerDrivingEventSpeed")
    private int speed;
    @Nullable
    private String password;
    @Element(required = false, name = "Period24StartingTime")
    private String period24StartingTime;
    @Element(required = false, name = "ExemptDriverStatus")
    private boolean exemptDriverStatus;
    @Element(required = false, name = "EldProvider")
    private String eldProvider;
    @Element(required = false, name = "IsHosSplitSleeperBerth")
    public boolean isSpbOn;
    @Element(required = false, name = "IsAllowEditDriving")
    public boolean isAllowEditDriving;
    @Element(required = false, name = "EldId")
    private String eldId;
    @Element(required = false, name = "DriverID")
    @Nullable
    public String displayId;
    /**
     * Also unmapped in XML; only setDriverSign assigns it.
     */
    @Nullable
    private Sign sign;
    @Ignore
    private String timeZoneAbbreviation;
    public boolean use6pin;
    public boolean soundOn;
    public boolean highlightViolations;
    public boolean useOBD2;
    public boolean useVNA2;
    @Element(required = false, name = "IsHideOdometersAndEngineHours")
    public boolean isHideOdometersAndEngineHours;
    /**
     * Local-only as well; the constructor starts these as empty strings rather than null.
     */
    public String selectedVehicleId;
    public String selectedVehicleName;
    public String session;

    /**
     * Gives the local settings their starting values; parsed XML elements or stored Realm data may
     * then overwrite them.
     */
    public DriverInfo() {
        selectedVehicleId = "";
        selectedVehicleName = "";
        session = "";
        highlightViolations = true;
    }

    @Nullable
    public Status getStatus() {
        return status;
    }

    @NonNull
    public String getUserName() {
        return Validator.getValidString(userName);
    }

    @NonNull
    public String getDriverId() {
        return Validator.getValidString(driverId);
    }

    @NonNull
    public void setDriverId(@NonNull String value) {
        driverId = value;
    }

    @NonNull
    public String getFirstName() {
        return Validator.getValidString(firstName);
    }

    @NonNull
    public String getLastName() {
        return Validator.getValidString(lastName);
    }

    @NonNull
    public String getEmail() {
        return Validator.getValidString(email);
    }

    @NonNull
    public String getPhoneNo() {
        return Validator.getValidString(phoneNo);
    }

    @NonNull
    public String getLicenseNo() {
        return Validator.getValidString(licenseNo);
    }

    @NonNull
    public String getLicenseState() {
        return Validator.getValidString(licenseState);
    }

    @NonNull
    public String getCompanyName() {
        return Validator.getValidString(companyName);
    }

    @NonNull
    public String getCompanyAddress() {
        return Validator.getValidString(companyAddress);
    }

    @NonNull
    public String getHomeTerminalAddress() {
        return Validator.getValidString(homeTerminalAddress);
    }

    @NonNull
    public String getHomeTerminalZone() {
        return Validator.getValidString(homeTerminalZone);
    }

    public long getUtcOffset() {
        return utcOffset;
    }

    public boolean isPersonalConveyance() {
        return personalConveyance;
    }

    public boolean isYardMoves() {
        return yardMoves;
    }

    public boolean isAOBRD() {
        return isAOBRD;
    }

    public int getSpeed() {
        return speed;
    }

    @NonNull
    public String getPassword() {
        return Validator.getValidString(password);
    }

    public void setPassword(@Nullable String value) {
        password = value;
    }

    @Nullable
    public Sign getDriverSign() {
        return sign;
    }

    public void setDriverSign(@Nullable Sign value) {
        sign = value;
    }

    /**
     * Maps the server value "00:00:00" to the label "Midnight"; any other value, such as
     * "06:00:00", is returned through Validator.getValidString instead.
     */
    @NonNull
    public String getPeriod24StartingTime() {
        return TextUtils.equals(period24StartingTime, "00:00:00") ? "Midnight" :
                Validator.getValidString(period24StartingTime);
    }

    /**
     * Turns the flag into display text: true gives "YES", false gives "NO".
     */
    @NonNull
    public String getExemptDriverStatus() {
        return exemptDriverStatus ? "YES" : "NO";
    }

    @NonNull
    public String getEldProvider() {
        return Validator.getValidString(eldProvider);
    }

    @NonNull
    public String getEldId() {
        return Validator.getValidString(eldId);
    }

    @NonNull
    public String getTimeZoneAbbreviation() {
        if (TextUtils.isEmpty(homeTerminalZone))
            return "";
        if (TextUtils.isEmpty(timeZoneAbbreviation))
            timeZoneAbbreviation = getTimeZoneAbbreviation(homeTerminalZone);
        return timeZoneAbbreviation;
    }

    // Builds an abbreviation from the first letter of each space-separated word
    @NonNull
    private String getTimeZoneAbbreviation(@Nullable String source) {
        if (TextUtils.isEmpty(source))
            return "";

        // Splits on single spaces, so "Eastern Standard Time" becomes "EST" and a one-word zone
        // such as "UTC" yields just "U".
        String[] array = source.split(" ");
        StringBuilder stringBuilder = new StringBuilder();
        for (String word : array)
            stringBuilder.append(word.charAt(0));
        return stringBuilder.toString();
    }

    /**
     * True only when the trimmed company name is exactly "Real", so " Real " matches but "real"
     * does not; the isEmpty check keeps a null name from reaching trim().
     */
    public boolean isReal() {
        return !TextUtils.isEmpty(companyName) && TextUtils.equals(companyName.trim(), "Real");
    }

    /**
     * Debug text for most fields; sign, session, eldId, displayId, eldProvider and several flags
     * are left out, and timeZoneAbbreviation is printed raw, so it shows null until
     * getTimeZoneAbbreviation has run.
     */
    @Override
    public String toString() {
        return "DriverInfo{" +
                "status=" + status +
                ", userName='" + userName + '\'' +
                ", driverId='" + driverId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", phoneNo='" + phoneNo + '\'' +
                ", licenseNo='" + licenseNo + '\'' +
                ", licenseState='" + licenseState + '\'' +
                ", companyName='" + companyName + '\'' +
                ", companyAddress='" + companyAddress + '\'' +
                ", homeTerminalAddress='" + homeTerminalAddress + '\'' +
                ", homeTerminalZone='" + homeTerminalZone + '\'' +
                ", utcOffset=" + utcOffset +
                ", personalConveyance=" + personalConveyance +
                ", yardMoves=" + yardMoves +
                ", isAOBRD=" + isAOBRD +
                ", speed=" + speed +
                ", password='" + password + '\'' +
                ", timeZoneAbbreviation='" + timeZoneAbbreviation + '\'' +
                ", use6pin=" + use6pin +
                ", soundOn=" + soundOn +
                ", highlightViolations=" + highlightViolations +
                ", isHideOdometersAndEngineHours=" + isHideOdometersAndEngineHours +
                ", selectedVehicleId=" + selectedVehicleId +
                ", selectedVehicleName=" + selectedVehicleName +
                '}';
    }

    /**
     * Accessors in the realmGet$/realmSet$ naming that read or write the public fields directly
     * with no validation; only selectedVehicleId, selectedVehicleName and session have setters
     * here.
     */
    public String realmGet$displayId() { return displayId; }
    public boolean realmGet$highlightViolations() { return highlightViolations; }
    public boolean realmGet$isAllowEditDriving() { return isAllowEditDriving; }
    public boolean realmGet$isHideOdometersAndEngineHours() { return isHideOdometersAndEngineHours; }
    public boolean realmGet$isSpbOn() { return isSpbOn; }
    public String realmGet$selectedVehicleId() { return selectedVehicleId; }
    public String realmGet$selectedVehicleName() { return selectedVehicleName; }
    public boolean realmGet$soundOn() { return soundOn; }
    public boolean realmGet$use6pin() { return use6pin; }
    public boolean realmGet$useOBD2() { return useOBD2; }
    public boolean realmGet$useVNA2() { return useVNA2; }
    public void realmSet$selectedVehicleId(String selectedVehicleId) { this.selectedVehicleId = selectedVehicleId; }
    public void realmSet$selectedVehicleName(String selectedVehicleName) { this.selectedVehicleName = selectedVehicleName; }
    public void realmSet$session(String session) { this.session = session; }
}
