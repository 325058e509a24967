/*
 * Splits a diagnostic-code payload into 5-byte records and turns each into a readable string
 * stored in codes. For each record the constructor extracts the code number, the active and
 * updated flags, a kind selector, FMI and a source byte, then formats them. toString prints the
 * list, or a fixed message when it is empty.
 */
package com.ut.eld.adapters.wireless.whandlers;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;

/*
Each diagnostic code takes 5 bytes:
    * 0..2 = SPID (bit 23 marks an active code)
    * 3 = updated flag (bit 7), OC (bits 5..6), FMI (bits 0..4)
    * 4 = CA
*/

public class WirelessDTCHandler {
    ArrayList<String> codes;

    public WirelessDTCHandler(BluetoothGattCharacteristic DataCharacteristic) {
        codes = new ArrayList<>();

        // clear diagnostic codes
        codes.clear();
        // Integer division drops a partial trailing record, so 12 bytes give 2 codes.
        int dtc_count = DataCharacteristic.getValue().length / 5;

        for (int i = 0; i < dtc_count; i++) {
            // Add the code to the string
            int iter = 5 * i;
            Integer temp_int;
            int spid, oc, fmi, ca;
            boolean active, updated;
            // Reads four bytes, but the mask keeps only bytes 0 to 2. The last record still fits
            // because each record is 5 bytes long.
            temp_int = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT32, iter);
            temp_int &= 0x00FFFFFF;
            if ((temp_int & 0x00800000) > 0) {
                active = true;
                temp_int &= ~0x00800000;
            } else
                active = false;
            spid = temp_int;
            temp_int = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, iter + 3);
            if ((temp_int & 0x00000080) > 0)
                updated = true;
            else
                updated = false;
            // Byte 0xA5 gives updated true, oc (165 >> 5) & 3 = 1 and fmi 165 & 31 = 5, so the
            // PID/MID form is used.
            oc = (temp_int >> 5) & 0x03;
            fmi = temp_int & 0x001F;
            ca = DataCharacteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, iter + 4);
            String code = "";
            // Only kinds 0 to 2 are formatted. Kind 3 yields "Unknown" but still gets the status
            // suffix.
            switch (oc) {
                case 0:
                    code = "SPN=" + Integer.toString(spid) + ",FMI=" + Integer.toString(fmi) + ",CA=" + Integer.toString(ca);
                    break;
                case 1:
                    code = "PID=" + Integer.toString(spid) + ",FMI=" + Integer.toString(fmi) + ",MID=" + Integer.toString(ca);
                    break;
                case 2:
                    code = "SID=" + Integer.toString(spid) + ",FMI=" + Integer.toString(fmi) + ",MID=" + Integer.toString(ca);
                    break;
                default:
                    code = "Unknown";
            }
            if (active) {
                if (updated)
                    code += "(active,updated)";
                else
                    code += "(active)";
            } else {
                if (updated)
                    code += "(not active,updated)";
                else
                    code += "(not active)";
            }
            codes.add(code);
        }
    }

    @Override
    public String toString() {
        if (codes.size() > 0)
            return codes.toString() + "\n";
        else
            return "Diagnostic codes is empty \n";
    }
}
