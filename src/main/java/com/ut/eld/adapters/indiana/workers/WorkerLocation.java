/*
 * Decodes a position from type-0x45 reports and delivers it to the subclass's onLocation as signed
 * decimal degrees. Each axis carries degrees, whole minutes, a three-byte minute fraction and a
 * hemisphere letter.
 */
package com.ut.eld.adapters.indiana.workers;

import com.ut.eld.adapters.indiana.reports.Report;

public abstract class WorkerLocation extends Worker {

    public abstract void onLocation(double lat, double lon);

    @Override
    public boolean isWorkerRegion(Report r) {
        return r.getType() == 0x45; //  'E'
    }

    @Override
    public void processReport(Report r) {
        byte[] pl = r.getPayload();

        // Bytes 3-5 are a big-endian minute fraction in 1/100000 units added to whole minutes from
        // byte 2: minutes 30 and fraction 50000 give 30.5.
        double inlat1 = msbBufTo24(pl, 3);
        double latitude = pl[2] + inlat1 / 100000;

        double inlon1 = msbBufTo24(pl, 9);
        double longitude = pl[8] + inlon1 / 100000;

        // Degrees sit in bytes 1 and 7 and hemisphere letters in bytes 6 and 12; 40 degrees and
        // 30.5 minutes give 40.508333, negated for 'S' or 'W'.
        double lat = getLatitude(pl[1] & 0x000000FF, latitude, pl[6] & 0x000000FF);
        double lon = getLongitude(pl[7] & 0x000000FF, longitude, pl[12] & 0x000000FF);

        onLocation(lat, lon);
    }

    // Helper functions
    private int msbBufTo24(final byte[] buf, final int ofs) {
        int res24 = 0;

        res24 |= (buf[ofs + 0] & 0x000000FF);
        res24 <<= 8;
        res24 |= (buf[ofs + 1] & 0x000000FF);
        res24 <<= 8;
        res24 |= (buf[ofs + 2] & 0x000000FF);

        return res24;
    }

    private double getLatitude(int degree, double minutes, int signNS) {
        double minutesInDegree = degree + minutes / 60;
        if ((int) signNS == 'S') {
            minutesInDegree = minutesInDegree * -1;
        }
        return minutesInDegree;
    }

    private double getLongitude(int degree, double minutes, int signEW) {
        double minutesInDegram = degree + minutes / 60;
        if ((int) signEW == 'W') {
            minutesInDegram = minutesInDegram * -1;
        }
        return minutesInDegram;
    }
}
