/*
 * Builds the current UTC time as a 4-byte little-endian count of seconds since the epoch, keeping
 * only the low 32 bits, and logs the time.
 */
package com.ut.eld.adapters.wireless.ble;

import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.Logger;

public class Configuration {

    public static byte [] getTimeConfig() {
        long value = DateTimeUtil.utcNow().getMillis()/1000;

        byte [] buf = new byte[4];
        buf[0] = (byte)(value & 0xff);
        buf[1] = (byte)((value >> 8) & 0xff);
        buf[2] = (byte)((value >> 16) & 0xff);
        buf[3] = (byte)((value >> 24) & 0xff);

        Logger.d("Wireless.Configuration", DateTimeUtil.utcNow().toString());
        return buf;
    }

}
