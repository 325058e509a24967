/*
 * Decodes GATT characteristic values from the vehicle device and routes them. Speed, engine state,
 * odometer, engine hours, VIN and history entries go to the VehicleListener. Configuration, unit
 * time and VIN re-read requests go to the ControllerCallback. The UUID is checked against each
 * known characteristic in turn, and most branches return once handled. Engine state is remembered
 * between calls so motion events fire only on changes, and a change to EngineON triggers a VIN
 * read. Configuration payloads are also parsed into the shared static ConfigValue fields.
 */
package com.ut.eld.adapters.wireless.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ut.eld.adapters.DeviceEntity;
import com.ut.eld.adapters.wireless.enums.MotionState;
import com.ut.eld.adapters.wireless.whandlers.WirelessBatteryAndFluidsHandler;
import com.ut.eld.adapters.wireless.whandlers.WirelessDTCHandler;
import com.ut.eld.adapters.wireless.whandlers.WirelessFuelHandler;
import com.ut.eld.records.EldRecord;
import com.ut.eld.shared.Logger;

import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_SINT32;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT16;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT32;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT8;

public class CharacteristicHandler {

    private static final String LOG_TAG = "WirelessLink:ChHandler";
    /**
     * Last engine state derived from RPM. It starts as Unknown, so the first valid RPM reading
     * always fires a motion event.
     */
    private MotionState currentState;
    private final VehicleListener vehicleListener;
    private WirelessBatteryAndFluidsHandler wirelessBatteryAndFluidsHandler;
    private WirelessFuelHandler wirelessFuelHandler;
    private WirelessDTCHandler wirelessDTCHandler;
    private ControllerCallback controller;

    CharacteristicHandler(VehicleListener vehicleListener, ControllerCallback controller) {
        currentState = MotionState.Unknown;
        this.vehicleListener = vehicleListener;
        this.controller = controller;
    }

    public void handleCharacteristic(BluetoothGattCharacteristic characteristic) {

        UUID uuid = characteristic.getUuid();


        if (characteristic.getUuid().equals(UUIDs.Configuration.JBusConfig)) {
            Logger.logToFileNew("[JBusConfig]", "justJoined.Characteristic: " + characteristic.getUuid().toString() + "  "
                        + Arrays.toString(characteristic.getValue()));


            ConfigValue.invalidate(characteristic);
            Logger.logToFileNew("[JBusConfig]", "justJoined.ConfigValue::invalidated: " + ConfigValue.invalidated);
            // historyFlag is cleared after parsing, so any config later built by
            // getByteConfigValue carries a zero history byte.
            ConfigValue.historyFlag = 0;
            controller.onConfigValue(characteristic);
        }

        if (uuid.equals(UUIDs.Configuration.FIRMWARE)) {
            String fw = characteristic.getStringValue(0);

            // Only the text before the first space is kept, so "2.1 build" becomes "2.1"; a null
            // string gives empty text.
            DeviceEntity.FIRMWARE = fw == null ? "" : fw.split(" ")[0];
        }

        if (uuid.equals(UUIDs.JBus.RPM_SPEED)) {
            MotionState enState;
            int speed = characteristic.getIntValue(FORMAT_UINT16, 2);
            int rpm;

            // Payloads of 9 or more bytes carry RPM at offset 7. Shorter ones carry it at offset 0
            // at double scale, hence the halving. 0xFFFF means not available and is kept as is.
            if (characteristic.getValue().length >= 9) {
                rpm = characteristic.getIntValue(FORMAT_UINT16, 7);
            } else {
                rpm = characteristic.getIntValue(FORMAT_UINT16, 0);
                if (rpm != 0xFFFF)
                    rpm /= 2;
            }

            // Raw speed times 0.002428 gives km/h, which is divided by 1.609344 below to get mph;
            // for example, raw 10000 gives 24.28 km/h, about 15.09 mph.
            float speed_kph = speed * 0.002428F;
            Logger.d(LOG_TAG, "UUIDs.JBus.RPM_SPEED speed: " + speed_kph);

            if (rpm != 0xFFFF) {
                // The engine counts as on when rpm * 0.25 exceeds 500; for example, 2004 gives
                // 501, which is EngineON, while 2000 gives EngineOFF.
                enState = (rpm * 0.25 > 500) ? MotionState.EngineON : MotionState.EngineOFF;

                if (currentState != enState) {
                    vehicleListener.onMotionStateChanged(enState);
                    Logger.d(LOG_TAG, "ENGINE_STATE: " + enState);

                    if (enState == MotionState.EngineON) {
                        controller.pushReadVinNumber();
                    }
                }
                // The state is stored after the comparison, so repeated readings with the same
                // state fire no further events.
                currentState = enState;
            }
            if (speed != 0xFFFF)
                vehicleListener.onSpeedChanged(speed_kph / 1.609344F);
            return;
        }

        if (uuid.equals(UUIDs.JBus.ODOMETER_ENGINE_HOURS)) {
            Logger.d("ODOMETERS: ", "CharacteristicHandler.ODOMETER_ENGINE_HOURS");
            // Masking turns the signed int into the unsigned 32-bit value. All ones means unknown,
            // for both odometer (offset 0) and engine seconds (offset 6).
            long odometer = characteristic.getIntValue(FORMAT_UINT32, 0) & 0xffffffffL;
            long hours = characteristic.getIntValue(FORMAT_UINT32, 6) & 0xffffffffL;

            String text = "Odometer=";
            if (odometer == 0xffffffffL) {
                text += "Unknown";
            } else {
                // The odometer unit is 0.005 km, so raw 1000000 is 5000 km and is logged as
                // "3106.9miles".
                double cvalue = odometer * 0.005;
                text += (String.format(Locale.getDefault(), "%.1f", cvalue / 1.609344)) + "miles";
            }
            Logger.d(LOG_TAG, text);

            text = "";
            if (hours == 0xffffffffL) {
                text += "Unknown";
            } else {
                // Hours arrive in seconds, so 3725 is logged as "1h 2m 5s". The listener gets
                // fractional hours, about 1.03 here.
                long h, m, s, t;
                h = (hours / 3600);
                t = hours - h * 3600;
                m = (t / 60);
                s = t % 60;
                text = Long.toString(h) + "h " + Long.toString(m) + "m";
                if (s > 0) text += " " + Long.toString(s) + "s";
            }
            Logger.d(LOG_TAG, text);

            // Only a known value is reported, as hours; the all-ones marker is never passed on.
            if (hours != 0xffffffffL)
                vehicleListener.onEngineHoursChanged(hours / 3600F);

            return;
        }

        if (uuid.equals(UUIDs.JBus.VIN)) {

            String vin = "";
            String value = characteristic.getStringValue(0);
            if (characteristic.getValue().length > 0) {

                // A "*" splits the value. With one part, that part is the VIN. With two parts, the
                // first non-empty one wins, so "*1ABC" gives "1ABC". With three or more parts, the
                // VIN stays empty.
                if (value.contains("*")){
                    String [] tmp = value.split("\\*");
                    switch (tmp.length){
                        case 1:
                            vin = tmp[0];
                            break;

                        case 2:
                            vin = tmp[0];
                            if (vin.length()==0) vin = tmp[1];
                            
                            break;
                    }
                }else{
                    vin = value;
                }

                vehicleListener.onVinChanged(vin);
            } else {
                // An empty payload reports no VIN and asks the controller to read it again.
                controller.pushReadVinNumber();
            }
            Logger.d(LOG_TAG, "handleCharacteristic: VIN: " + value);

            return;
        }

        if (uuid.equals(UUIDs.Configuration.EditableUnitTime)) {
            Logger.d(LOG_TAG, "EditableUnitTime: ");
            // There is no return here, so the remaining UUID checks still run but cannot match.
            controller.timeEmpty(characteristic);
        }

        if (uuid.equals(UUIDs.JBus.JBusHistoryEntry)) {

            EldRecord history = new EldRecord();

            int l = characteristic.getValue().length;
            int historyType = characteristic.getIntValue(FORMAT_UINT8, 0);

            // Type 0 is passed to the listener as a null record.
            if (historyType == 0) {
                vehicleListener.onJBusHistory(null);
                return;
            }

            // Only entries of type 0x81 with at least 24 bytes are decoded; all others are ignored
            // without a callback.
            if (historyType != 0x81 || l < 24)
                return;

            // Layout: record number u16 at offset 1, motion u8 at 3, epoch seconds s32 at 4,
            // odometer u32 at 8, engine seconds u32 at 12, and latitude and longitude s32 at 16
            // and 20.
            int eldRecordNo = characteristic.getIntValue(FORMAT_UINT16, 1);
            int motionType = characteristic.getIntValue(FORMAT_UINT8, 3);
            int time = characteristic.getIntValue(FORMAT_SINT32, 4);
            long odometer = characteristic.getIntValue(FORMAT_UINT32, 8) & 0xffffffffL;
            long engineHours = characteristic.getIntValue(FORMAT_UINT32, 12) & 0xffffffffL;
            int latitude = characteristic.getIntValue(FORMAT_SINT32, 16);
            int longitude = characteristic.getIntValue(FORMAT_SINT32, 20);

            history.type = CharacteristicConversion.historyVehicleMotionType(motionType);
            history.eldRecordNo = eldRecordNo;
            // Converts 0.005 km units to miles rounded to 2 places; for example, 200000 is 1000
            // km, which gives 621.37.
            history.odometer = CharacteristicConversion.round((float) (odometer * 0.005 / 1.609344), 2);
            history.engineHours = engineHours / 3600F;
            history.coordinates = CharacteristicConversion.convertLocation(latitude, longitude);
            // Zero or negative seconds leave time unset.
            if (time > 0) {
                history.time = new Date(time * 1000L);
            }
            vehicleListener.onJBusHistory(history);
        }
    }
}
