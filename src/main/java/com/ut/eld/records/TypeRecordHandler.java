package com.ut.eld.records;

public class TypeRecordHandler {

    /**
     * Converts Nexiq transfer type of record to user one
     *
     * @param data Nexiq transfer type of record (single byte)
     * @return user one's type of record
     */
    public static RecordType convertNexiqTypeRecord(byte data) {
        // The byte is sign-extended, but only the low five bits are tested. The first set bit in
        // this order wins, so 0x03 gives StartDriving.
        int mask = data;

        RecordType recordType = RecordType.NA;

        if ((mask & 0x01) == 0x01) {
            recordType = RecordType.StartDriving;
        } else if ((mask & 0x02) == 0x02) {
            recordType = RecordType.StartEngine;
        } else if ((mask & 0x04) == 0x04) {
            recordType = RecordType.StopEngine;
        } else if ((mask & 0x08) == 0x08) {
            recordType = RecordType.Driving;
        } else if ((mask & 0x10) == 0x10) {
            recordType = RecordType.StopDriving;
        }

        return recordType;
    }

    /**
     * Rentedex codes 3 to 7 map to a type. Any other value gives NA.
     */
    public static RecordType convertRentedexTypeRecord(int data) {
        switch (data) {
            case 3 : return RecordType.StartEngine;
            case 4 : return RecordType.StartDriving;
            case 5 : return RecordType.Driving;
            case 6 : return RecordType.StopDriving;
            case 7 : return RecordType.StopEngine;
            default:
                return RecordType.NA;
        }
    }
}
