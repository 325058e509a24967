/*
 * Holds the device configuration in shared static fields. invalidate parses a configuration
 * characteristic into them and derives feature flags, and getByteConfigValue serializes them back
 * into bytes. The layout grows with the received length: fields the device didn't send get
 * defaults on parsing and are left out on serialization. Because length gates every optional byte,
 * getByteConfigValue writes only the first four bytes until invalidate has set it. Fields are
 * volatile so other threads see the latest values.
 */
package com.ut.eld.adapters.wireless.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_SINT8;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT32;
import static android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT8;

final public class ConfigValue {
    /**
     * Byte count of the last parsed configuration; it decides which optional fields are read and
     * written.
     */
    public static volatile int     length;
    public static volatile int     jBusEnable;
    public static volatile int     j1939Mode;
    public static volatile int     odoFilterBus;
    public static volatile int     odoFilterSAddress;
    public static volatile int     HosMovingspeedThreshold;
    public static volatile int     j1939_Baud;
    public static volatile int     historyFlag;
    public static volatile int     jbusExtendedFlags;
    public static volatile int     jbusSupportedFW;
    public static volatile int     j1939SupportedModes;
    public static volatile int     obdiiSupportedModes;
    public static volatile int     obdiiMode;
    public static volatile long    odometer;
    public static volatile boolean invalidated;
    public static volatile boolean hw_Jbus_supported;
    public static volatile boolean fw_J1708_supported;
    public static volatile boolean fw_J1939_supported;
    public static volatile boolean fw_OBDII_supported;
    public static volatile boolean fw_J1708_J1939_dual_supported;
    public static volatile boolean fw_J1939_OBDII_autodetect;
    public static volatile boolean fw_OdometerSetAllowed;

    public static volatile boolean fw_J1708_6pin_config_supported;
    public static volatile boolean fw_OBDII_diesel_supported;
    public static volatile boolean fw_Full_autodetect_supported;

    public static byte[] getByteConfigValue(){
        ByteArrayOutputStream config = new ByteArrayOutputStream();

        // Each field is written as its low byte, index 3 of the big-endian int, so values above
        // 255 wrap and -1 becomes 0xFF.
        config.write(ByteBuffer.allocate(4).putInt(jBusEnable).array()[3]);
        config.write(ByteBuffer.allocate(4).putInt(j1939Mode).array()[3]);
        config.write(ByteBuffer.allocate(4).putInt(odoFilterBus).array()[3]);
        config.write(ByteBuffer.allocate(4).putInt(odoFilterSAddress).array()[3]);   // 4

        if (length >= 5) {
            config.write(ByteBuffer.allocate(4).putInt(HosMovingspeedThreshold).array()[3]);    // 5
            if (length >= 6) {
                config.write(ByteBuffer.allocate(4).putInt(j1939_Baud).array()[3]);                 // 6
                if (length >= 7) {
                    config.write(ByteBuffer.allocate(4).putInt(historyFlag).array()[3]);            // 7
                    if (length >= 8) {
                        // Byte 8 is always written as 0xFF, not taken from a field.
                        config.write(ByteBuffer.allocate(4).putInt(0xff).array()[3]);                   // 8
                        if (length >= 9) {
                            config.write(ByteBuffer.allocate(4).putInt(jbusExtendedFlags).array()[3]);     // 9
                        }
                    }
                }
            }
        }

        // This block is written only when length is at least 13, so a length of 9 to 12 yields 9
        // bytes.
        if ( length >= 13) {
            config.write(ByteBuffer.allocate(4).putInt(jbusSupportedFW).array()[3]);
            config.write(ByteBuffer.allocate(4).putInt(j1939SupportedModes).array()[3]);
            config.write(ByteBuffer.allocate(4).putInt(obdiiSupportedModes).array()[3]);
            config.write(ByteBuffer.allocate(4).putInt(obdiiMode).array()[3]);
        }
        if ( length>= 17){

            // odometer, little-endian
            byte[] bytes = ByteBuffer.allocate(4).putInt((int)odometer).array();

            config.write(bytes[3]);

            config.write(bytes[2]);
            config.write(bytes[1]);
            config.write(bytes[0]);
        }

        return config.toByteArray();
    }

    /**
     * Synchronized on the class, so two parses don't interleave their writes.
     */
    static public synchronized void invalidate(BluetoothGattCharacteristic characteristic) {

        length = characteristic.getValue().length;
        jBusEnable = characteristic.getIntValue(FORMAT_UINT8, 0);
        j1939Mode = characteristic.getIntValue(FORMAT_UINT8, 1);
        // odoFilterBus and, below, obdiiMode are read signed, so 0xFF becomes -1.
        odoFilterBus = characteristic.getIntValue(FORMAT_SINT8, 2);
        odoFilterSAddress = characteristic.getIntValue(FORMAT_UINT8, 3);
        if (length >= 5) {
            HosMovingspeedThreshold = characteristic.getIntValue(FORMAT_UINT8, 4);
        }
        else {
            // -1 marks a field the device did not send; historyFlag instead defaults to 0.
            HosMovingspeedThreshold = -1;
        }

        if (length >= 6) {
            j1939_Baud = characteristic.getIntValue(FORMAT_UINT8, 5);
        }
        else {
            j1939_Baud = -1;
        }

        if (length >= 7) {
            historyFlag = characteristic.getIntValue(FORMAT_UINT8, 6);
        }
        else {
            historyFlag = 0;
        }

        if (length >= 9){
            jbusExtendedFlags = characteristic.getIntValue(FORMAT_UINT8, 8);

            // Bits 0x10, 0x20 and 0x40 of the extended flags byte set the three feature flags;
            // without that byte they are false and the byte is stored as -1.
            fw_J1708_6pin_config_supported = (jbusExtendedFlags & 0x10) == 0x10;
            fw_OBDII_diesel_supported = (jbusExtendedFlags & 0x20) > 0;
            fw_Full_autodetect_supported = (jbusExtendedFlags & 0x40) > 0;

        }else {
            jbusExtendedFlags = -1;

            fw_J1708_6pin_config_supported = false;
            fw_OBDII_diesel_supported = false;
            fw_Full_autodetect_supported = false;
        }

        if ( length >= 13) {
            // old FW may not have these bytes
            jbusSupportedFW = characteristic.getIntValue(FORMAT_UINT8, 9);
            j1939SupportedModes = characteristic.getIntValue(FORMAT_UINT8, 10);
            obdiiSupportedModes = characteristic.getIntValue(FORMAT_UINT8, 11);
            obdiiMode = characteristic.getIntValue(FORMAT_SINT8, 12);
        }else {
            //old default values (if not present)
            jbusSupportedFW = 0x83;
            j1939SupportedModes = 0x07;
            obdiiSupportedModes = 0x00;
            obdiiMode = -1;
        }

        // With the default 0x83, J1708, J1939 and dual support are on, while OBDII, autodetect and
        // odometer setting are off.
        hw_Jbus_supported = jbusSupportedFW > 0;

        fw_J1708_supported = (jbusSupportedFW & 0x1)==0x1;
        fw_J1939_supported = (jbusSupportedFW & 0x2)==0x2;
        fw_OBDII_supported = (jbusSupportedFW & 0x4)==0x4;
        fw_J1708_J1939_dual_supported = (jbusSupportedFW & 0x80)==0x80;

        fw_J1939_OBDII_autodetect = (jbusSupportedFW & 0x40)==0x40;

        // Setting the odometer is allowed with OBDII support or with bit 0x20.
        fw_OdometerSetAllowed = fw_OBDII_supported || (jbusSupportedFW&0x20)==0x20;

        if ( length>= 17) {

            // Read unsigned at offset 13; all ones means unknown and is stored as -1, the same as
            // a configuration too short to hold it.
            odometer = characteristic.getIntValue(FORMAT_UINT32, 13) & 0xffffffffL;
            if (odometer == 0xffffffffL) {
                odometer = -1;
            }
        }
        else {
            odometer = -1;
        }

        // Set last, so a reader that sees true after this volatile write also sees the fields
        // written before it.
        invalidated = true;
    }
}
