/*
 * Turns a BLE characteristic value into one Odometer reading. The value is read as consecutive
 * 6-byte records: a UINT32 distance count at offset 0, then a UINT8 SA and a UINT8 bus type. The
 * first record is converted into a default result. Then every record is checked, and the valid
 * ones with a positive SA are split by bus type. The J1939 group is preferred over J1708, and
 * getOdometer picks the entry with the highest SA from the chosen group.
 */
package com.ut.eld.adapters.wireless.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.ut.eld.shared.Logger;

import java.util.ArrayList;
import java.util.Locale;

public class OdometerHandler {

    /**
     * If the value is shorter than 6 bytes, an Odometer with every field at -1 is returned.
     */
    public static Odometer transformOdometer(BluetoothGattCharacteristic characteristic) {
        byte[] TotalDistancesArr = characteristic.getValue();

        double defOdo = -1;
        String retVal = "";
        Odometer odometer = new Odometer();
        Logger.d("OdometerHandler", "TotalDistancesArr.length " + TotalDistancesArr.length);
        if (TotalDistancesArr.length < 6) {
            return odometer;
        }

        // The mask keeps the count as an unsigned long, so the all-ones "unknown" marker can be
        // compared below.
        long odo = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, 0) & 0xffffffffL;
        int sa = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 4);
        int busType = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 5);

        ArrayList<Odometer> J1708 = new ArrayList<>();
        ArrayList<Odometer> J1939 = new ArrayList<>();

        if (odo == 0xffffffffL) {
            retVal += "Unknown";
        } else {
            // The count is in 0.005 km steps and is then divided into miles, e.g. raw 200000 gives
            // 1000 km, which is about 621.4 mi.
            double odoInKm = odo * 0.005;
            odoInKm = odoInKm / 1.609344;
            retVal += String.format(Locale.getDefault(), "%.1f", odoInKm) + "  mi";
            retVal += " | SA: " + sa + "  bus: " + (busType == 1 ? "J1939" : "J1708");
            defOdo = odoInKm;
        }
        odometer.odometer = defOdo;
        odometer.busType = busType;
        odometer.sa = sa;

        Logger.d("OdometerHandler", "TotalDistancesArr.defOdo: " + retVal);

        int amount;
        int offset = 0;

        // Trailing bytes that do not fill a whole record are ignored, e.g. a 14-byte value gives 2
        // records.
        amount = TotalDistancesArr.length / 6;

        for (int i = 0; i < amount; i++) {
            offset = i * 6;
            odo = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, offset) & 0xffffffffL;
            sa = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset + 4);
            busType = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, offset + 5);
            retVal = "SA(" + sa + ") " + ((busType == 0x01) ? "J1939: " : "J1708: ") + odo + " miles\n";

            Logger.d("OdometerHandler", retVal);

            if (odo != 0xffffffffL && busType != 0xff) {
                Odometer od = new Odometer();
                od.busType = busType;
                od.sa = sa;
                od.odometer = odo * 0.005 / 1.609344;
                if (sa > 0) {
                    if (busType == 0x01)
                        J1939.add(od);
                    else
                        J1708.add(od);
                }
            }
        }
        // When neither list has entries, the default built from the first record is returned.
        if (!J1939.isEmpty()) {
            odometer = getOdometer(J1939);
        } else if (!J1708.isEmpty()) {
            odometer = getOdometer(J1708);
        }
        return odometer;
    }

    /**
     * Returns the entry with the largest SA. Because the comparison is strict, the earliest entry
     * wins a tie. The lists only hold entries with SA above 0, so a non-empty list never yields
     * null.
     */
    private static Odometer getOdometer(ArrayList<Odometer> odometers) {
        int maxSA = 0;
        Odometer odometer = null;
        for (int i = 0; i < odometers.size(); i++) {
            if(maxSA < odometers.get(i).sa){
                odometer = odometers.get(i);
                maxSA = odometer.sa;
            }
        }
        return odometer;
    }

    /**
     * A value of -1 in any field means it was not set.
     */
    public static class Odometer {
        int busType = -1;
        int sa = -1;
        double odometer = -1;
    }
}
