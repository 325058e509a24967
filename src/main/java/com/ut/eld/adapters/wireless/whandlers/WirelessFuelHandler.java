/*
 * Decodes a fuel characteristic payload into scaled fuel total, levels, economy and rate, plus a
 * text summary. Bytes 0 to 7 are always read. Bytes 8 and 9 add a source address and type only if
 * present. Bytes 10 to 13 add rate and economy only when the payload reaches 14 bytes. Any raw
 * all-ones value leaves its field at -1.
 */
package com.ut.eld.adapters.wireless.whandlers;

import android.bluetooth.BluetoothGattCharacteristic;

public class WirelessFuelHandler {
    private double FuelTotal = -1;
    private double FuelLevelPrimary = -1;
    private double FuelLevelSecondary = -1;
    private double EngineAverageFuelEconomy = -1;
    private double FuelRate = -1;
    private double FuelEconomy = -1;
    private String FuelTotalString = "";

    public WirelessFuelHandler(BluetoothGattCharacteristic DataCharacteristic) {
        // getIntValue returns a signed int, so a 32-bit value at or above 2^31 comes back
        // negative. Masking with 0xFFFFFFFFL restores the unsigned value, which is what lets the
        // 0xFFFFFFFFL checks below match.
        long tempFuelTotal = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0) & 0xFFFFFFFFL;
        int tempFuelLevelPrimary = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
        int tempFuelLevelSecondary = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);
        int tempEngineAverageFuelEconomy = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 6);
        // Defaulting to 0xFF makes a short payload fail the source check, so no source tag is
        // appended.
        int tempFuelSourceSA = 0xFF;
        int tempFuelSourceType = 0xFF;

        if (DataCharacteristic.getValue().length >= 10) {
            tempFuelSourceSA = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 8);
            tempFuelSourceType = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 9);
        }
        // Built before the source tag is appended, and reads "Unknown" when the total is all ones.
        FuelTotalString = getFuelTotalPresentation(tempFuelTotal);
        // Raw 123456 gives 123.456 here and "123.5L" in the string.
        if (tempFuelTotal != 0xFFFFFFFFL)
            FuelTotal = tempFuelTotal * 0.001;

        if (tempFuelLevelPrimary != 0xFF)
            FuelLevelPrimary = tempFuelLevelPrimary * .4;

        if (tempFuelLevelSecondary != 0xFF)
            FuelLevelSecondary = tempFuelLevelSecondary * .4;

        if ((tempFuelTotal != 0xFFFFFFFFL) && (tempFuelSourceSA != 0xFF) && (tempFuelSourceType != 0xFF)) {
            // Only types 0 and 1 add a tag; any other type leaves the string unchanged.
            switch (tempFuelSourceType) {
                case 0:
                    FuelTotalString += "(J1708 SA "
                            + Integer.toString(tempFuelSourceSA)
                            + ")";
                    break;
                case 1:
                    FuelTotalString += "(J1939 SA "
                            + Integer.toString(tempFuelSourceSA)
                            + ")";
                    break;
            }
        }

        // Economy values divide by 512, so raw 2560 gives 5.0.
        if (tempEngineAverageFuelEconomy != 0xFFFF)
            EngineAverageFuelEconomy = tempEngineAverageFuelEconomy / 512.;

        if (DataCharacteristic.getValue().length >= 14) {
            int tempFuelRate = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 10);
            int tempFuelEconomy = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 12);

            // Rate uses 0.05 per step, so raw 40 gives 2.0.
            if (tempFuelRate != 0xFFFF)
                FuelRate = tempFuelRate * 0.05;

            if (tempFuelEconomy != 0xFFFF)
                FuelEconomy = tempFuelEconomy / 512.;
        }
    }

    private static String getFuelTotalPresentation(long tempFuelTotal) {
        String fuelTotalPresentation = "Total fuel used=";
        if (tempFuelTotal != 0xFFFFFFFFL) {
            double result = tempFuelTotal * 0.001;
            // String.format uses the default locale, so the decimal separator may be a comma.
            fuelTotalPresentation += String.format("%.1f", result);
            fuelTotalPresentation += "L";
        } else {
            fuelTotalPresentation += "Unknown";
        }

        return fuelTotalPresentation;
    }

    @Override
    public String toString() {
        return "FuelTotal = " + FuelTotal + "\n" +
                "FuelTotalWithSourcesAddress = " + FuelTotalString + "\n" +
                "FuelLevelPrimary = " + FuelLevelPrimary + "\n" +
                "FuelLevelSecondary = " + FuelLevelSecondary + "\n" +
                "EngineAverageFuelEconomy = " + EngineAverageFuelEconomy + "\n" +
                "FuelRate = " + FuelRate + "\n" +
                "FuelEconomy = " + FuelEconomy + "\n";
    }
}
