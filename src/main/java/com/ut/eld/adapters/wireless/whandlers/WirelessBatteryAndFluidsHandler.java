/*
 * Decodes one battery-and-fluids characteristic payload into scaled readings and a text dump. The
 * constructor reads fixed byte offsets. Voltage and current are always read. Six engine and
 * transmission readings are read only when the payload has at least 11 bytes, and a measured power
 * value only at 13 bytes or more. Each reading starts at -1 and keeps it when the raw value is all
 * ones or absent. toString prints every field on its own line.
 */
package com.ut.eld.adapters.wireless.whandlers;

import android.bluetooth.BluetoothGattCharacteristic;

public class WirelessBatteryAndFluidsHandler {
    /**
     * Raw unsigned 16-bit value at bytes 0 and 1 times 0.05, so raw 280 gives 14.0.
     */
    private double BatteryVoltage = -1;
    private double BatteryAmperes = -1;
    private double EngineCoolantTemperature = -1;
    private double EngineCoolantLevel = -1;
    private double EngineOilTemperature = -1;
    private double EngineOilLevel = -1;
    private double TransmissionOilTemperature = -1;
    private double TransmissionOilLevel = -1;
    private double MeasurePower = -1;
    private String MeasurePowerLevel = "";

    /**
     * Static, so it is shared by every instance and holds the level from the most recent payload
     * whose level differed from it.
     */
    private static int reportedBatterylevel;
    private static final int EXT_POWER_LEVEL_UNKNOWN = 0;
    private static final int EXT_POWER_LEVEL_LOW = 1;
    private static final int EXT_POWER_LEVEL_HIGH = 2;

    public WirelessBatteryAndFluidsHandler(BluetoothGattCharacteristic DataCharacteristic) {
        int tempBatteryVoltage = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);
        int tempBatteryAmperes = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 2);

        if (tempBatteryVoltage != 0xFFFF)
            BatteryVoltage = tempBatteryVoltage * 0.05;

        // Raw byte 2 is offset by 125, so 130 yields 5 and 100 yields -25.
        if (tempBatteryAmperes != 0xFF)
            BatteryAmperes = tempBatteryAmperes - 125;

        if (DataCharacteristic.getValue().length >= 11) {
            int tempEngineCoolantTemperature = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 3);
            int tempEngineCoolantLevel = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
            int tempEngineOilTemperature = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 5);
            int tempEngineOilLevel = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 7);
            int tempTransmissionOilTemperature = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 8);
            int tempTransmissionOilLevel = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 10);

            // Single-byte temperature is offset by 40, so raw 130 gives 90.
            if (tempEngineCoolantTemperature != 0xFF)
                EngineCoolantTemperature = tempEngineCoolantTemperature - 40;

            // Levels use 0.4 per step, so raw 250 gives 100.
            if (tempEngineCoolantLevel != 0xFF)
                EngineCoolantLevel = tempEngineCoolantLevel * .4;

            // Two-byte temperatures divide by 32 and subtract 273: raw 11776 gives 368 - 273 = 95.
            if (tempEngineOilTemperature != 0xFFFF)
                EngineOilTemperature = tempEngineOilTemperature / 32. - 273;

            if (tempEngineOilLevel != 0xFF)
                EngineOilLevel = tempEngineOilLevel * .4;

            if (tempTransmissionOilTemperature != 0xFFFF)
                TransmissionOilTemperature = tempTransmissionOilTemperature / 32. - 273;

            if (tempTransmissionOilLevel != 0xFF)
                TransmissionOilLevel = tempTransmissionOilLevel * .4;
        }
        // Stays unknown when the payload is shorter than 13 bytes or the raw power is 0xFFFF.
        int batterylevel = EXT_POWER_LEVEL_UNKNOWN;
        if (DataCharacteristic.getValue().length >= 13) {
            int tempMeasurePower = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 11);
            if (tempMeasurePower != 0xFFFF) {
                MeasurePower = tempMeasurePower * 0.1;
                // The threshold is applied to the raw value: 1289 (128.9) is low, while 1290
                // (129.0) is high.
                if (tempMeasurePower < 1290)
                    batterylevel = EXT_POWER_LEVEL_LOW;
                else {
                    batterylevel = EXT_POWER_LEVEL_HIGH;
                }

            }
        }
        // MeasurePowerLevel is set only when this payload's level differs from the shared static
        // one. A second consecutive payload at the same level therefore leaves it empty.
        if (batterylevel != reportedBatterylevel){
            reportedBatterylevel = batterylevel;
            switch (reportedBatterylevel){
                case EXT_POWER_LEVEL_UNKNOWN:
                    MeasurePowerLevel = "MeasurePower - Unknown";
                break;
                case EXT_POWER_LEVEL_LOW:
                    MeasurePowerLevel = "MeasurePower - Low (" + MeasurePower + ")";
                    break;
                case EXT_POWER_LEVEL_HIGH:
                    MeasurePowerLevel = "MeasurePower - High (" + MeasurePower + ")";
                    break;
            }
        }
    }

    @Override
    public String toString() {
        return "BatteryVoltage = " + BatteryVoltage + "\n" +
                "BatteryAmperes = " + BatteryAmperes + "\n" +
                "EngineCoolantTemperature = " + EngineCoolantTemperature + "\n" +
                "EngineCoolantLevel = " + EngineCoolantLevel + "\n" +
                "EngineOilTemperature = " + EngineOilTemperature + "\n" +
                "EngineOilLevel = " + EngineOilLevel + "\n" +
                "TransmissionOilTemperature = " + TransmissionOilTemperature + "\n" +
                "TransmissionOilLevel = " + TransmissionOilLevel + "\n" +
                "MeasurePower = " + MeasurePower + "\n" +
                "MeasurePowerLevel = " + MeasurePowerLevel + "\n";
    }
}
