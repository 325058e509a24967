/*
 * Parses a batch of 35-byte log records from a type-0x51 report, calling onParsedRecord once per
 * complete record and onComplete once at the end. Each record yields a position in signed decimal
 * degrees, a date and UTC time as strings, and speed and engine counters read as unsigned
 * big-endian integers.
 */
package com.ut.eld.adapters.indiana.workers;

import com.ut.eld.adapters.indiana.reports.Report;

public abstract class WorkerLogRecord extends Worker {

    public abstract void onParsedRecord(double lat, double lon,
                                        String date, String time,
                                        int speed, int engIgnCount, int engHaltCount, int canSpeed);

    public abstract void onComplete();

    @Override
    public boolean isWorkerRegion(Report r) {
        return r.getType() == 0x51;    // 'Q'
    }

    @Override
    public void processReport(Report r) {
        reportLogData(r.getPayload());
    }

    // Helper functions
    private void reportLogData(final byte[] dataBuf) {
        // Byte 1 is the record count; a payload of one byte or less means zero records, and a
        // count byte of 0x80 or more is negative, so the loop does not run.
        byte nRecords = dataBuf.length > 1 ? dataBuf[1] : 0;
        System.out.println("\nrecords sent = " + nRecords);
        for (byte i = 0; i < nRecords; ++i) {
            int recOfs = i * 35;
            // Records start at i*35 from the buffer start and the last byte read is at recOfs +
            // 35, so a record is parsed only if that index exists; the first short record ends the
            // loop.
            if (recOfs + 35 >= dataBuf.length) {
                break;
            }

            int speedRaw = msbBufTo24Unsigned(dataBuf, recOfs + 8);
            int engineIgnitionCounter = msbBufTo16Unsigned(dataBuf, recOfs + 11);
            int engineHaltCounter = msbBufTo24Unsigned(dataBuf, recOfs + 13);
            int canSpeedMph = dataBuf[recOfs + 17] & 0x000000FF;
            byte latDecDegree = (byte) (dataBuf[recOfs + 19]);
            byte latMinutes = (byte) (dataBuf[recOfs + 20]);
            int latMsec = msbBufTo24Unsigned(dataBuf, recOfs + 21);
            byte lonDecDegree = (byte) (dataBuf[recOfs + 25]);
            byte lonMinutes = (byte) (dataBuf[recOfs + 26]);
            int lonMsec = msbBufTo24Unsigned(dataBuf, recOfs + 27);
            byte latNS = (byte) (dataBuf[recOfs + 24]);
            byte lonEW = (byte) (dataBuf[recOfs + 30]);
            // Degrees plus whole minutes plus a 1/100000 minute fraction: 40, 30 and 50000 give
            // 40.508333, negated when offset 24 holds 'S' or offset 30 holds 'W'.
            double lat = getLatitude(
                    latDecDegree & 0x000000FF,
                    (latMinutes & 0x000000FF) + (double) latMsec / 100000, latNS);
            double lon = getLongitude(
                    lonDecDegree & 0x000000FF,
                    (lonMinutes & 0x000000FF) + (double) lonMsec / 100000, lonEW);

            int day = (dataBuf[recOfs + 32] & 0x000000FF);
            int month = (dataBuf[recOfs + 31] & 0x000000FF);
            int year = (2000 + ((dataBuf[recOfs + 33]) & 0x000000FF));
            // Month-day-year with no zero padding, the year byte being added to 2000.
            String date = month + "-" + day + "-" + year;
            int hoursUtc = (dataBuf[recOfs + 34] & 0x000000FF);
            int minutesUtc = (dataBuf[recOfs + 35] & 0x000000FF);
            int secondsUtc = (dataBuf[recOfs + 18] & 0x000000FF);
            // Hours and minutes come from offsets 34 and 35 but seconds from offset 18; there is
            // no padding, so 9, 5 and 3 give 9:5:3.
            String time = hoursUtc + ":" + minutesUtc + ":" + secondsUtc;

            onParsedRecord(lat, lon, date, time,
                    speedRaw, engineIgnitionCounter, engineHaltCounter, canSpeedMph);
        }
        // Runs even when no record was parsed or the loop stopped early.
        onComplete();
    }

    private int msbBufTo24Unsigned(final byte[] buf, final int ofs) {
        int res24u = 0;

        res24u |= (buf[ofs + 0] & 0x000000FF);
        res24u <<= 8;
        res24u |= (buf[ofs + 1] & 0x000000FF);
        res24u <<= 8;
        res24u |= (buf[ofs + 2] & 0x000000FF);

        return res24u;
    }

    private int msbBufTo16Unsigned(final byte[] buf, final int ofs) {
        int res16u = 0;

        res16u |= (buf[ofs + 0] & 0x000000FF);
        res16u <<= 8;
        res16u |= (buf[ofs + 1] & 0x000000FF);

        return res16u;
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
