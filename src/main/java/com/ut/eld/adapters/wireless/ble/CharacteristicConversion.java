/*
 * Static helpers that turn raw values read from the vehicle link into app values. Fixed-point
 * coordinates become a text pair, motion codes become a MotionState or a history RecordType, and
 * floats are rounded half up. parseHistory filters a list of history records and merges short
 * driving gaps, using isIdle's five-minute threshold to decide which gaps count as real stops.
 */
package com.ut.eld.adapters.wireless.ble;

import com.ut.eld.adapters.wireless.enums.MotionState;
import com.ut.eld.records.EldRecord;
import com.ut.eld.records.RecordType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CharacteristicConversion {

    public static String convertLocation(final int latitude, final int longitude) {
        // Integer.MIN_VALUE in either coordinate marks no fix, so the whole location becomes empty
        // text.
        if ((latitude == Integer.MIN_VALUE) || (longitude == Integer.MIN_VALUE))
            return "";

        String latitudeValue, longitudeValue;

        // Raw units are 1/10000 of a minute, so dividing by 60 then by 10000 gives degrees; for
        // example, 25200000 gives 42.0000000. Locale.US keeps a dot as the decimal mark, so the ",
        // " separator stays unambiguous.
        latitudeValue = String.format(Locale.US, "%.7f", ((latitude / (double) 60.0) / 10000.0));
        longitudeValue = String.format(Locale.US, "%.7f", ((longitude / (double) 60.0) / 10000.0));

        return latitudeValue + ", " + longitudeValue;
    }

    public static MotionState vehicleMotionState(final int motionByte)
    {
        MotionState state = MotionState.Unknown;
        // Only codes 0 to 3 map to a state; any other value stays Unknown.
        if (motionByte == 0) state = MotionState.EngineOFF;
        else if (motionByte == 1) state = MotionState.EngineON;
        else if (motionByte == 2) state = MotionState.InMotion;
        else if (motionByte == 3) state = MotionState.Motionless;
        return state;
    }

    public static RecordType historyVehicleMotionType(final int motionByte)
    {
        RecordType state = RecordType.NA;
        // Codes 0 to 4 map to record types; anything else gives NA, which parseHistory then drops.
        if (motionByte == 0) state = RecordType.StopEngine;
        else if (motionByte == 1) state = RecordType.StartEngine;
        else if (motionByte == 2) state = RecordType.StartDriving;
        else if (motionByte == 3) state = RecordType.StopDriving;
        else if (motionByte == 4) state = RecordType.Driving;
        return state;
    }

    /**
     * Drops NA and StartEngine records. A StartDriving is dropped while the last kept record is
     * a StartDriving or Driving, as driving has started. A StopDriving directly followed by a
     * StartDriving is dropped together with that StartDriving unless isIdle holds for their times,
     * which joins the two driving spans.
     */
    public static ArrayList<EldRecord> parseHistory(List<EldRecord> eldRecords){
        ArrayList<EldRecord> tempList = new ArrayList<>();
        int i  = 0;
        while(i < eldRecords.size()){
            if (eldRecords.get(i).type != RecordType.NA && eldRecords.get(i).type != RecordType.StartEngine) {
                if (eldRecords.get(i).type == RecordType.StartDriving) {
                    // This is null when nothing has been kept yet, which passes the check below,
                    // so the first StartDriving is kept.
                    RecordType last = tempList.isEmpty() ? null : tempList.get(tempList.size() - 1).type;
                    if (last != RecordType.StartDriving && last != RecordType.Driving)
                        tempList.add(eldRecords.get(i));
                } else if (eldRecords.get(i).type == RecordType.StopDriving && i + 1 != eldRecords.size() &&
                        eldRecords.get(i + 1).type == RecordType.StartDriving &&
                        !isIdle(eldRecords.get(i).time, eldRecords.get(i + 1).time)) {
                    // Skips the following StartDriving; with the loop's own increment, both
                    // records of the pair are dropped.
                    i++;
                } else {
                    tempList.add(eldRecords.get(i));
                }
            }
            i++;
        }
        return tempList;
    }

    private static boolean isIdle(Date dateStop, Date dateStart) {
        // A stop followed by a start 4 minutes later gives 240000 ms, which is not above 300000,
        // so the gap is not idle and the pair is merged; a gap of exactly five minutes is also not
        // idle.
        long diff = dateStart.getTime() - dateStop.getTime();
        long minuteInMillis = 60 * 1000;
        return diff > minuteInMillis * 5;
    }

    public static float round(float d, int decimalPlace) {
        // Float.toString gives the shortest decimal text for the float, so 1.005f rounds to 2
        // places from "1.005" and gives 1.01, rather than rounding its binary value.
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }
}
