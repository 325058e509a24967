/*
 * Builds request frames for engine and vehicle parameters, hands them to Comm.sendData, and
 * decodes incoming frames into Truck fields. parseMessage splits a frame into mid, pid and
 * payload; processPid scales the payload and passes it through TruckValueUpdater, which filters
 * spikes before publishing to Truck. A value is written only while the matching J1939.truckData
 * field is still unset (negative, or NA for switches), so J1939 data takes precedence.
 * Multi-section payloads are reassembled per mid and fed back into processPid. Synchronized
 * requests poll RenteDex.PIDData, which processPid fills on every call.
 */
package com.rentedex.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Most receive state is static and so shared by every instance: the received flags, vinSourceMid
 * and all TruckValueUpdater fields. Only requestedPids, the multi-section reassembly state and the
 * collaborators belong to one instance.
 */
public class J1587
{    
    /**
     * Holds the mid that supplied the vehicle VIN, starting at NA (255). updateComponentId accepts
     * the vehicle make and model from this mid as well as from Body, Instruments and
     * VehicleManagement.
     */
    private static int vinSourceMid = J1587.MIDs.NA.getValue();
    /**
     * Once set, later vehicle VINs are ignored until resetFlags runs; because the field is static,
     * this holds across all instances.
     */
    protected static boolean vinReceived = false;
    protected static boolean engineVinReceived = false;
    /**
     * The two component-id flags work like the VIN flags: the first accepted reply of each kind
     * wins, and later ones return false until resetFlags runs.
     */
    protected static boolean componentIdReceived = false;
    protected static boolean engineComponentIdReceived = false;

    /**
     * While true, sendPidRequest waits in 10 ms steps before it builds a request, with no limit on
     * how long it waits.
     */
    public boolean IsRemovingJ1587PID;
    public static boolean IsBusy;
    protected static boolean reservedFlag;
    /**
     * When set, sendPidRequest adds each requested pid number to requestedPids and removePid takes
     * it out again. A pid is added only if absent, so each pid appears at most once.
     */
    protected static boolean recordRequestedPids;
    /**
     * Holds boxed Integer pid numbers. contains, indexOf and remove are given an int, which
     * autoboxes, so the lookup compares values.
     */
    protected ArrayList requestedPids = new ArrayList();

    /**
     * Holds in-progress multi-section reassemblies, one per sending mid.
     */
    private J1587.MSPID mspPackets = new J1587.MSPID();
    /**
     * Points at the reassembly last started or continued; startMspPacket and continueMspPacket
     * both reassign it.
     */
    private J1587.MSPID.Packets currentPackets;
    /**
     * Scratch array for the fragment being copied out of a multi-section frame; it is replaced on
     * every packet and then stored in the reassembly.
     */
    private byte[] dataBuffer;
    private Comm comm;
    private RenteDex renteDex;

    /**
     * Stores the collaborators and clears the static received flags, so a new instance lets the
     * VIN and component id be captured again.
     */
    public J1587(Context context, RenteDex renteDex, Comm comm)
    {
        this.comm = comm;
        this.renteDex = renteDex;
        this.resetFlags();
    }

    public void Dispose()
    {
    }

    /**
     * Clears the four received flags but leaves vinSourceMid as it was, so the component-id source
     * check keeps the last VIN mid.
     */
    protected void resetFlags()
    {
        vinReceived = false;
        engineVinReceived = false;
        componentIdReceived = false;
        engineComponentIdReceived = false;
    }

    /**
     * Lists the nine fast-changing parameters. In extended-format frames, the last byte is set for
     * these pids only when the request does not enable the parameter.
     */
    private boolean isStreamablePid(J1587.PIDs pid) {
        switch (pid) {
            case RPM:
            case Speed:
            case PctLoad:
            case AccPedPos:
            case ThrottlePos:
            case FuelRate:
            case InstFuelEcon:
            case CruiseControl:
            case BrakeAppPressure:
                return true;
            default:
                return false;
        }
    }

    /**
     * Asks the given mid for its multi-section parameter. Rate 0 goes through comm.getRequestType,
     * which picks the request type.
     */
    protected void requestMid(J1587.MIDs mid)
    {
        this.requestMultiSection(mid.getValue());
    }

    /**
     * Sends a multi-section request to the given mid with rate 0, through the same path as
     * requestPidWithTimeout.
     */
    protected void requestMultiSection(int mid)
    {
        this.requestPidWithTimeout(mid, J1587.PIDs.MultiSection.getValue(), 0L);
    }

    /**
     * Every request overload ends in sendPidRequest. They differ only in how mid and pid are given
     * (enum or int) and in how the request type is chosen.
     */
    protected boolean requestPid(int mid, J1587.PIDs pid)
    {
        return this.requestPidDefault(mid, pid.getValue());
    }

    protected boolean requestMidPid(J1587.MIDs mid, J1587.PIDs pid, long rate, boolean enable)
    {
        return this.requestPidWithRate(mid.getValue(), pid.getValue(), rate, enable);
    }

    /**
     * Uses RequestTypes.Always with rate 0 and enable false, and does not ask comm.getRequestType.
     */
    protected boolean requestPidDefault(int mid, int pid)
    {
        return this.sendPidRequest(mid, pid, 0L, Comm.RequestTypes.Always, false);
    }

    protected boolean requestPidWithTimeout(int mid, int pid, long timeout)
    {
        return this.requestPidWithRate(mid, pid, timeout, false);
    }

    /**
     * Lets comm.getRequestType map the rate to a request type, so the same number serves as both
     * timeout and rate.
     */
    protected boolean requestPidWithRate(int mid, int pid, long rate, boolean enable)
    {
        Comm.RequestTypes requestType = this.comm.getRequestType(rate);
        return this.sendPidRequest(mid, pid, rate, requestType, enable);
    }

    /**
     * Lets the caller fix the request type instead of deriving it from the rate.
     */
    protected boolean requestMidPidTyped(J1587.MIDs mid, J1587.PIDs pid, long rate, Comm.RequestTypes requestType, boolean enable)
    {
        return this.sendPidRequest(mid.getValue(), pid.getValue(), rate, requestType, enable);
    }

    /**
     * Returns false without sending when not connected. Otherwise it returns true once the frame
     * is sent, except for a Synchronized request, which returns true only if a matching reply
     * arrives before RenteDex.syncTimeout runs out. The frame is [0] AddPID id, [1] mid, [2..3]
     * pid, [4] enable, [5] request type, [6..7] rate, and [8] in extended format only.
     */
    protected boolean sendPidRequest(int mid, int pid, long rate, Comm.RequestTypes requestType, boolean enable) {
        if (!this.comm.isConnected) {
            return false;
        } else {
            while (this.IsRemovingJ1587PID) {
                Helper.pause(10);
            }

            // Yields null for pid numbers that are not in PIDs; the extended-format byte is then
            // 0.
            J1587.PIDs jpid = J1587.PIDs.forValue(pid);
            if (recordRequestedPids && !requestedPids.contains(pid)) {
                requestedPids.add(pid);
            }

            int waitPid = 0;
            int waitMid = 0;
            // A Synchronized request remembers the mid and pid to wait for. It zeroes PIDData so a
            // reply that arrived before this request cannot end the wait, and it goes out to the
            // adapter as OnceOnly.
            if (requestType == Comm.RequestTypes.Synchronized) {
                waitMid = mid;
                waitPid = pid;
                RenteDex.PIDData.MID = 0;
                RenteDex.PIDData.PID = 0;
                requestType = Comm.RequestTypes.OnceOnly;
            }

            byte[] data = new byte[Adapter.isExtendedFormat ? 9 : 8];
            data[0] = (byte) RenteDex.BFIDs.AddPID.getValue();
            // The cast keeps only the low 8 bits of mid.
            data[1] = (byte) mid;
            byte[] pidBytes = Helper.encodeUInt16BE(pid);
            data[2] = pidBytes[0];
            data[3] = pidBytes[1];
            data[4] = Helper.toByte(enable);
            data[5] = (byte) requestType.getValue();
            // Enabling with rate 0 gets a default rate of 15000, or 1000 when
            // RenteDex.useLongPidInterval is false. A caller cannot enable a parameter with rate 0
            // sent on the wire.
            if (enable && rate == 0L) {
                if (RenteDex.useLongPidInterval) {
                    rate = 15000L;
                } else {
                    rate = 1000L;
                }
            }

            // Only rates 1 to 65534 fit in the two bytes; any other rate is sent as 0. For
            // example, 1000 is encoded as 0x03E8, while 70000 becomes 0.
            byte[] rateBytes = Helper.encodeUInt16BE((int) (rate > 0L && rate < 65535L ? rate : 0L));
            data[6] = rateBytes[0];
            data[7] = rateBytes[1];
            if (Adapter.isExtendedFormat) {
                // Set to 1 only when enable is false and the pid is known and listed in
                // isStreamablePid; for example, disabling RPM sends 1 and disabling VIN sends 0.
                data[8] = Helper.toByte(!enable && jpid != null && this.isStreamablePid(jpid));
            }

            this.comm.sendData(data);
            // waitPid is nonzero only for Synchronized requests with a nonzero pid, so all other
            // requests return true straight after sending.
            if (waitPid > 0) {
                // Polls every 10 ms until the counter falls below zero. With syncTimeout 100, the
                // reply is checked at 100, 90, down to 0, which is 11 checks in about 110 ms.
                int timeout = RenteDex.syncTimeout;
                do {
                    // processPid writes PIDData for every incoming frame. When waiting on the
                    // Global mid (0), a reply with the right pid from any mid ends the wait.
                    if (waitPid == RenteDex.PIDData.PID && (waitMid == RenteDex.PIDData.MID || waitMid == J1587.MIDs.Global.getValue())) {
                        return true;
                    }

                    // A lost connection ends the wait early with false instead of running out the
                    // timeout.
                    if (!this.comm.isConnected) {
                        return false;
                    }

                    Helper.pause(10);
                    timeout -= 10;
                } while (timeout >= 0);

                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Sends a 4-byte RemovePID frame: id, the mid's low byte, and the pid as two bytes. The pid is
     * cast to short before encoding.
     */
    protected void removePid(int mid, int pid) {
        if (recordRequestedPids && this.requestedPids.contains(pid)) {
            this.requestedPids.remove(this.requestedPids.indexOf(pid));
        }

        byte[] data = new byte[4];
        data[0] = (byte) RenteDex.BFIDs.RemovePID.getValue();
        data[1] = (byte) mid;
        byte[] pidBytes = Helper.encodeUInt16BE((short) pid);
        data[2] = pidBytes[0];
        data[3] = pidBytes[1];
        this.comm.sendData(data);
    }

    /**
     * Builds a SendPID frame with a 6-byte header, or 9 bytes in extended format, followed by the
     * payload. The payload length is carried in a single byte at index 5.
     */
    protected void sendPidData(J1587.PIDs pid, int mid, byte[] data) {
        byte rawLen = (byte) data.length;
        Boolean enable = false;
        byte[] packet = new byte[(Adapter.isExtendedFormat ? 9 : 6) + rawLen];
        packet[0] = (byte) RenteDex.BFIDs.SendPID.getValue();
        // The pid number goes into bytes 1 and 2 through Helper.encodeUInt16BE.
        byte[] pidBytes = Helper.encodeUInt16BE(pid.value);
        packet[1] = pidBytes[0];
        packet[2] = pidBytes[1];

        int idx = 2;
        Comm.RequestTypes rqstType = this.comm.getRequestType(mid);
        if (Adapter.isExtendedFormat) {
            packet[3] = Helper.toByte(enable);
            packet[4] = (byte) rqstType.getValue();
        } else {
            idx = 0;
        }

        // Bytes 3 and 4 take the mid as two bytes; these writes follow the extended-format writes
        // to the same two indexes.
        byte[] midBytes = Helper.encodeUInt16BE(mid);
        packet[3] = midBytes[0];
        packet[4] = midBytes[1];
        if (Adapter.isExtendedFormat) {
            packet[idx + 5] = Helper.toByte(!enable && this.isStreamablePid(pid));
            ++idx;
        }

        packet[5] = rawLen;
        // The payload starts at idx + 6. idx is 0 in standard format, so it starts at 6; in
        // extended format idx ends at 3, so it starts at 9, matching the array sizes chosen above.
        System.arraycopy(data, 0, packet, idx + 6, rawLen);
        this.comm.sendData(packet);
    }

    /**
     * Sends one clear request for every MIDs constant, Global and NA included, so ten frames go
     * out per call.
     */
    protected void clearAllFaults() {
        for (J1587.MIDs mid : J1587.MIDs.values()) {
            this.clearFaults(mid);
        }
    }

    /**
     * The payload is the target mid followed by 0 and 0x80 (-128 as a byte). It goes out as
     * ClearFault with mid argument 0, so the target is named only inside the payload.
     */
    protected void clearFaults(J1587.MIDs mid) {
        byte[] data = new byte[]{(byte) mid.value, 0, -128};
        this.sendPidData(J1587.PIDs.ClearFault, 0, data);
    }    
    
    
    /**
     * Expects [1] mid, [2..3] pid, [4] payload length, and the payload from [5]; byte 0 is not
     * read. For example, an 8-byte buffer with [4] = 3 yields a 3-byte payload, [4] = 4 is
     * rejected, and bytes past the stated length are ignored.
     */
    protected boolean parseMessage(byte[] buffer)
    {
        // currentMethod is reset here, and each later stage appends its own name, so the string
        // traces the path of the current frame for logError.
        renteDex.currentMethod = "J1587.GetData";
        if (buffer == null || buffer.length < 5) {
            return false;
        }
        int mid = Helper.toUnsigned(buffer[1]);
        int pid = Helper.readUInt16BE(buffer, 2);
        int dataLen = Helper.toUnsigned(buffer[4]);
        if (dataLen > buffer.length - 5) {
            return false;
        }
        byte[] data = new byte[dataLen];
        System.arraycopy(buffer, 5, data, 0, dataLen);
        return processPid(mid, pid, data);
    }

    /**
     * Records mid, pid and payload in RenteDex.PIDData before anything else, so a synchronized
     * wait sees any reply, including one with an unknown pid. It returns true only when a Truck
     * value was written, or when the VIN, component id, diagnostics or multi-section handler
     * reports success.
     */
    protected boolean processPid(int mid, int pid, byte[] data)
    {
        RenteDex.PIDData.MID = mid;
        RenteDex.PIDData.PID = pid;
        RenteDex.PIDData.Data = data;
        boolean success = false;
        J1587.PIDs jpid = J1587.PIDs.forValue(pid);
        // Pid numbers not listed in PIDs end here with false, after PIDData has already been
        // updated.
        if (jpid == null) {
            return false;
        } else {
            renteDex.currentMethod = renteDex.currentMethod + ", ProcessPID(" + jpid.name() + ")";
            switch (jpid) {
                case RPM:
                    // Every numeric case follows the same pattern: skip if J1939 already has the
                    // value or the payload is the unset pattern, otherwise scale and hand it to
                    // TruckValueUpdater. For example, RPM bytes 0x40 0x1F read little-endian give
                    // 8000, and 8000 × 0.25 = 2000 rpm.
                    if (J1939.truckData.RPM >= 0 || Helper.isTwoByteUnset(data)) {
                        break;
                    }

                    J1587.TruckValueUpdater.setRpm(Math.round(Helper.readUInt16LE(data) * 0.25F));
                    success = true;
                    break;
                case Speed:
                    // Written as a negated test, but the rule is the same: skip unless the J1939
                    // speed is negative. For example, raw 100 × 0.805 = 80.5, which Math.round
                    // turns into 81.
                    if (!(J1939.truckData.Speed < 0.0F) || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    J1587.TruckValueUpdater.setSpeed(Math.round(Helper.readUnsignedByte(data) * 0.805F));
                    success = true;
                    break;
                case PctLoad:
                    if (J1939.truckData.PctLoad >= 0 || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    // For example, raw 150 × 0.5 gives 75.
                    J1587.TruckValueUpdater.setPctLoad(Math.round(Helper.readUnsignedByte(data) * 0.5F));
                    success = true;
                    break;
                case AccPedPos:
                    if (!(J1939.truckData.AccelPedal < 0.0F) || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    // For example, raw 250 × 0.4 gives 100, the top of setAccelPedal's range.
                    J1587.TruckValueUpdater.setAccelPedal(Math.round(Helper.readUnsignedByte(data) * 0.4F));
                    success = true;
                    break;
                case ThrottlePos:
                    if (!(J1939.truckData.ThrottlePos < 0.0F) || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    J1587.TruckValueUpdater.setThrottlePos(Math.round(Helper.readUnsignedByte(data) * 0.4F));
                    success = true;
                    break;
                case FuelRate:
                    if (!(J1939.truckData.FuelRate < 0.0F) || Helper.isTwoByteUnset(data)) {
                        break;
                    }

                    // Not rounded; for example, raw 1000 × 0.059 gives 59.0.
                    J1587.TruckValueUpdater.setFuelRate(Helper.readUInt16LE(data) * 0.059F);
                    success = true;
                    break;
                case InstFuelEcon:
                    if (!(J1939.truckData.InstFuelEcon < 0.0F) || Helper.isTwoByteUnset(data)) {
                        break;
                    }

                    // For example, raw 6000 × 0.00166072 gives about 9.96, which lies within
                    // setInstFuelEcon's 0 to 35 range.
                    J1587.TruckValueUpdater.setInstFuelEcon(Helper.readUInt16LE(data) * 0.00166072F);
                    success = true;
                    break;
                case CruiseControl:
                    // Each of the eight bits of the first byte drives one switch: bit value 0 or 1
                    // picks the first or second SwitchStates constant. A switch is written
                    // straight to Truck, with no spike filter, only while J1939 has it as NA and
                    // the picked constant is not NA. For example, 0x25 sets bits 0, 2 and 5, which
                    // index CruiseOnOff, CruiseCoast and BrakeSwitch with 1 and the rest with 0.
                    Truck.SwitchStates sState = Truck.SwitchStates.values()[Helper.readUnsignedByte(data) & 1];
                    if (J1939.truckData.CruiseOnOff == Truck.SwitchStates.NA && sState != Truck.SwitchStates.NA) {
                        Truck.CruiseOnOff = sState;
                        success = true;
                    }

                    // Masking and shifting brings bit 1 down to 0 or 1 so it can index the enum;
                    // the following blocks do the same for bits 2 to 7.
                    sState = Truck.SwitchStates.values()[(Helper.readUnsignedByte(data) & 2) >> 1];
                    if (J1939.truckData.CruiseSet == Truck.SwitchStates.NA && sState != Truck.SwitchStates.NA) {
                        Truck.CruiseSet = sState;
                        success = true;
                    }

                    sState = Truck.SwitchStates.values()[(Helper.readUnsignedByte(data) & 4) >> 2];
                    if (J1939.truckData.CruiseCoast == Truck.SwitchStates.NA && sState != Truck.SwitchStates.NA) {
                        Truck.CruiseCoast = sState;
                        success = true;
                    }

                    sState = Truck.SwitchStates.values()[(Helper.readUnsignedByte(data) & 8) >> 3];
                    if (J1939.truckData.CruiseResume == Truck.SwitchStates.NA && sState != Truck.SwitchStates.NA) {
                        Truck.CruiseResume = sState;
                        success = true;
                    }

                    sState = Truck.SwitchStates.values()[(Helper.readUnsignedByte(data) & 16) >> 4];
                    if (J1939.truckData.CruiseAccel == Truck.SwitchStates.NA && sState != Truck.SwitchStates.NA) {
                        Truck.CruiseAccel = sState;
                        success = true;
                    }

                    sState = Truck.SwitchStates.values()[(Helper.readUnsignedByte(data) & 32) >> 5];
                    if (J1939.truckData.BrakeSwitch == Truck.SwitchStates.NA && sState != Truck.SwitchStates.NA) {
                        Truck.BrakeSwitch = sState;
                        success = true;
                    }

                    sState = Truck.SwitchStates.values()[(Helper.readUnsignedByte(data) & 64) >> 6];
                    if (J1939.truckData.ClutchSwitch == Truck.SwitchStates.NA && sState != Truck.SwitchStates.NA) {
                        Truck.ClutchSwitch = sState;
                        success = true;
                    }

                    sState = Truck.SwitchStates.values()[(Helper.readUnsignedByte(data) & 128) >> 7];
                    if (J1939.truckData.CruiseActive == Truck.SwitchStates.NA && sState != Truck.SwitchStates.NA) {
                        Truck.CruiseActive = sState;
                        success = true;
                    }
                    break;
                case BrakeAppPressure:
                    if (!(J1939.truckData.BrakeAppPressure < 0.0F) || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    // Not rounded; for example, raw 100 × 4.14 gives 414.0.
                    J1587.TruckValueUpdater.setBrakeAppPressure(Helper.readUnsignedByte(data) * 4.14F);
                    success = true;
                    break;
                case MaxSpeed:
                    if (J1939.truckData.MaxSpeed >= 0 || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    // setMaxSpeed checks only the range, so this value bypasses spike filtering.
                    J1587.TruckValueUpdater.setMaxSpeed(Math.round(Helper.readUnsignedByte(data) * 0.805F));
                    success = true;
                    break;
                case Distance:
                    // Unlike the other cases, an unset payload returns false directly instead of
                    // breaking out.
                    if (Helper.isFourByteUnset(data)) {
                        return false;
                    }

                    // For example, raw 1000 × 0.161 gives 161.0, which setDistance later publishes
                    // as 161000.
                    float dist = Helper.readUInt32LE(data) * 0.161F;
                    // The Engine mid feeds Truck.Distance unless J1939 has Distance; any other mid
                    // feeds Truck.Odometer unless J1939 has Odometer. The mid is passed on so
                    // setDistance can pick the matching filter state.
                    if (mid == J1587.MIDs.Engine.getValue()) {
                        if (J1939.truckData.Distance < 0.0F) {
                            J1587.TruckValueUpdater.setDistance(mid, dist);
                            success = true;
                        }
                    } else if (J1939.truckData.Odometer < 0.0F) {
                        J1587.TruckValueUpdater.setDistance(mid, dist);
                        success = true;
                    }
                    break;
                case OilTemp:
                    if (!(J1939.truckData.OilTemp < 0.0F) || Helper.isTwoByteUnset(data)) {
                        break;
                    }

                    // The scaled value is cut to a whole number before toCelsius; for example, raw
                    // 801 × 0.25 = 200.25 becomes 200.
                    J1587.TruckValueUpdater.setOilTemp(Helper.toCelsius((float) (int) (Helper.readUInt16LE(data) * 0.25F)));
                    success = true;
                    break;
                case TransTemp:
                    if (!(J1939.truckData.TransTemp < 0.0F) || Helper.isTwoByteUnset(data)) {
                        break;
                    }

                    J1587.TruckValueUpdater.setTransTemp(Helper.toCelsius((float) (int) (Helper.readUInt16LE(data) * 0.25F)));
                    success = true;
                    break;
                case IntakeTemp:
                    if (!(J1939.truckData.IntakeTemp < 0.0F) || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    // The raw byte goes to toCelsius without scaling or offset.
                    J1587.TruckValueUpdater.setIntakeTemp(Helper.toCelsius((float) Helper.readUnsignedByte(data)));
                    success = true;
                    break;
                case OilPressure:
                    if (J1939.truckData.OilPressure >= 0 || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    // For example, raw 100 × 3.45 = 345.0, which rounds to 345.
                    J1587.TruckValueUpdater.setOilPressure(Math.round(Helper.readUnsignedByte(data) * 3.45F));
                    success = true;
                    break;
                case IntakePressure:
                    if (!(J1939.truckData.IntakePressure < 0.0F) || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    J1587.TruckValueUpdater.setIntakePressure(Helper.readUnsignedByte(data) * 0.862F);
                    success = true;
                    break;
                case CoolantPressure:
                    if (!(J1939.truckData.CoolantPressure < 0.0F) || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    // Rounded to a whole number even though setCoolantPressure takes a float.
                    J1587.TruckValueUpdater.setCoolantPressure(Math.round(Helper.readUnsignedByte(data) * 0.862F));
                    success = true;
                    break;
                case BarPressure:
                    // BarPressure is gated on the J1939 IntakePressure and written into
                    // Truck.IntakePressure at 0.431 per bit. It therefore shares
                    // setIntakePressure's last value and spike counter with the IntakePressure
                    // case.
                    if (!(J1939.truckData.IntakePressure < 0.0F) || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    J1587.TruckValueUpdater.setIntakePressure(Helper.readUnsignedByte(data) * 0.431F);
                    success = true;
                    break;
                case CoolantLevel:
                    if (!(J1939.truckData.CoolantLevel < 0.0F) || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    J1587.TruckValueUpdater.setCoolantLevel(Math.round(Helper.readUnsignedByte(data) * 0.5F));
                    success = true;
                    break;
                case CoolantTemp:
                    if (!(J1939.truckData.CoolantTemp < 0.0F) || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    J1587.TruckValueUpdater.setCoolantTemp(Helper.toCelsius((float) Helper.readUnsignedByte(data)));
                    success = true;
                    break;
                case FuelUsed:
                    if (!(J1939.truckData.FuelUsed < 0.0F) || Helper.isFourByteUnset(data)) {
                        break;
                    }

                    // Four-byte counter; for example, raw 1000 × 0.473 gives 473.0.
                    J1587.TruckValueUpdater.setFuelUsed(Helper.readUInt32LE(data) * 0.473F);
                    success = true;
                    break;
                case IdleFuelUsed:
                    if (!(J1939.truckData.IdleFuelUsed < 0.0F) || Helper.isFourByteUnset(data)) {
                        break;
                    }

                    J1587.TruckValueUpdater.setIdleFuelUsed(Helper.readUInt32LE(data) * 0.473F);
                    success = true;
                    break;
                case FuelLevel:
                    if (!(J1939.truckData.PrimaryFuelLevel < 0.0F) || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    // One byte at 0.5 per bit: 150 gives 75.0.
                    J1587.TruckValueUpdater.setPrimaryFuelLevel(Helper.readUnsignedByte(data) * 0.5F);
                    success = true;
                    break;
                case AvgFuelEcon:
                    if (!(J1939.truckData.AvgFuelEcon < 0.0F) || Helper.isTwoByteUnset(data)) {
                        break;
                    }

                    J1587.TruckValueUpdater.setAvgFuelEcon(Helper.readUInt16LE(data) * 0.00166072F);
                    success = true;
                    break;
                case TotalHours:
                    if (!(J1939.truckData.TotalHours < 0.0F) || Helper.isFourByteUnset(data)) {
                        break;
                    }

                    // For example, raw 2000 × 0.05 gives 100.0; setTotalHours rejects results
                    // above 122400.
                    J1587.TruckValueUpdater.setTotalHours(Helper.readUInt32LE(data) * 0.05F);
                    success = true;
                    break;
                case IdleHours:
                    if (!(J1939.truckData.IdleHours < 0.0F) || Helper.isFourByteUnset(data)) {
                        break;
                    }

                    J1587.TruckValueUpdater.setIdleHours(Helper.readUInt32LE(data) * 0.05F);
                    success = true;
                    break;
                case BrakePrimaryPressure:
                    if (!(J1939.truckData.Brake1AirPressure < 0.0F) || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    J1587.TruckValueUpdater.setBrake1AirPressure(Helper.readUnsignedByte(data) * 4.14F);
                    success = true;
                    break;
                case BrakeSecondaryPressure:
                    if (!(J1939.truckData.Brake2AirPressure < 0.0F) || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    J1587.TruckValueUpdater.setBrake2AirPressure(Helper.readUnsignedByte(data) * 4.14F);
                    success = true;
                    break;
                case PctTorque:
                    if (J1939.truckData.PctTorque >= 0 || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    J1587.TruckValueUpdater.setPctTorque(Math.round(Helper.readUnsignedByte(data) * 0.5F));
                    success = true;
                    break;
                case CruiseSetSpeed:
                    if (J1939.truckData.CruiseSetSpeed >= 0 || Helper.isOneByteUnset(data)) {
                        break;
                    }

                    J1587.TruckValueUpdater.setCruiseSetSpeed(Math.round(Helper.readUnsignedByte(data) * 0.805F));
                    success = true;
                    break;
                case ParkingBrake:
                    // Only bit 0 of the first byte is used; it goes straight to
                    // Truck.ParkBrakeSwitch under the same NA rules as the cruise switches.
                    Truck.SwitchStates swState = Truck.SwitchStates.values()[Helper.readUnsignedByte(data) & 1];
                    if (J1939.truckData.ParkBrakeSwitch == Truck.SwitchStates.NA && swState != Truck.SwitchStates.NA) {
                        Truck.ParkBrakeSwitch = swState;
                        success = true;
                    }
                    break;
                case Charging:
                    if (!(J1939.truckData.BatteryPotential < 0.0F) || Helper.isTwoByteUnset(data)) {
                        break;
                    }

                    // For example, raw 280 × 0.05 gives 14.0, within setBatteryPotential's 0 to 20
                    // range.
                    J1587.TruckValueUpdater.setBatteryPotential(Helper.readUInt16LE(data) * 0.05F);
                    success = true;
                    break;
                case VIN:
                    // The VIN, component-id, diagnostics and multi-section cases return their
                    // handler's result instead of success.
                    return this.updateVin(mid, data);
                case ComponentId:
                    return this.updateComponentId(mid, data);
                case Diagnostics:
                    // Counter 1 tells updateDiagnostics to first test whether the payload starts
                    // with a count byte.
                    return this.updateDiagnostics(mid, data, 1);
                case MultiSection:
                    // A completed multi-section payload comes back into processPid with its inner
                    // pid, so this path can nest once per reassembly.
                    return this.handleMspPacket(mid, data);
            }

            // Listed pids without a case, such as FaultLamps or SoftwareId, fall through with
            // false.
            return success;
        }
    }

    //region Component Id / VIN
    private boolean updateVin(int mid, byte[] data) {
        // Once both VINs are in, the method returns false before touching the trace string.
        if (engineVinReceived && vinReceived) {
            return false;
        } else {
            this.renteDex.currentMethod = this.renteDex.currentMethod + ", UpdateVIN";
            // The Engine mid fills EngineVIN unless this class or J1939 already has an engine VIN.
            // Any other mid fills the vehicle VIN and becomes vinSourceMid. The payload is made
            // printable and trimmed.
            if (mid == J1587.MIDs.Engine.getValue()) {
                if (!engineVinReceived && !J1939.engineVinReceived) {
                    Truck.EngineVIN = Helper.toPrintableString(data).trim();
                    engineVinReceived = true;
                    return true;
                }
            } else if (!vinReceived && !J1939.vinReceived) {
                vinSourceMid = mid;
                Truck.VIN = Helper.toPrintableString(data).trim();
                vinReceived = true;
                return true;
            }

            return false;
        }
    }

    /**
     * Skips the first payload byte and splits the rest on '*' into make, model, serial number and
     * unit number. For example, the bytes after the first, "ABC*X1*123*U9", give four fields.
     * Fields beyond the pieces present are left unchanged, and String.split drops trailing empty
     * pieces, so "ABC**" sets only the make.
     */
    private boolean updateComponentId(int mid, byte[] data) {
        if (engineComponentIdReceived && componentIdReceived) {
            return false;
        } else {
            this.renteDex.currentMethod = this.renteDex.currentMethod + ", UpdateComponentId";
            // An empty payload is rejected before the one-byte skip, which would otherwise make a
            // negative array size.
            if (data.length < 1) {
                return false;
            }
            byte verificationChar = data[0];
            byte[] cidData = new byte[data.length - 1];
            System.arraycopy(data, 1, cidData, 0, cidData.length);
            String[] cidStrings = Helper.toPrintableString(cidData).split("\\*");
            if (mid == J1587.MIDs.Engine.getValue()) {
                // Engine component ids are taken once, and only while J1939 has not supplied one.
                if (engineComponentIdReceived || J1939.engineIdReceived) {
                    return false;
                }

                Truck.EngineMake = cidStrings[0];
                if (cidStrings.length > 1) {
                    Truck.EngineModel = cidStrings[1];
                }

                if (cidStrings.length > 2) {
                    Truck.EngineSerialNo = cidStrings[2];
                }

                if (cidStrings.length > 3) {
                    Truck.EngineUnitNo = cidStrings[3];
                }

                engineComponentIdReceived = true;
                return true;
            } else {
                // The double negation means the mid must be vinSourceMid, Body, Instruments or
                // VehicleManagement. The component id must also not yet be received, and J1939
                // must not have the make. Before any VIN arrives, vinSourceMid is NA (255), so a
                // mid of 255 also qualifies.
                if (!(mid != vinSourceMid && mid != J1587.MIDs.Body.getValue() && mid != J1587.MIDs.Instruments.getValue() && mid != J1587.MIDs.VehicleManagement.getValue()) && !componentIdReceived && !J1939.makeReceived) {
                    Truck.Make = cidStrings[0];
                    if (cidStrings.length > 1) {
                        Truck.Model = cidStrings[1];
                    }

                    if (cidStrings.length > 2) {
                        Truck.SerialNo = cidStrings[2];
                    }

                    if (cidStrings.length > 3) {
                        Truck.UnitNo = cidStrings[3];
                    }

                    componentIdReceived = true;
                    return true;
                }
                return false;
            }
        }
    }
    //endregion

    //region Diagnostics
    private boolean updateDiagnostics(int mid, byte[] data, int counter) {
        this.renteDex.currentMethod = this.renteDex.currentMethod + ", UpdateDiagnostics";
        int dataLen = data.length;
        if (dataLen <= 0) {
            return true;
        } else {
            Truck.removeFaultsBySource(-1);

            if (counter == 1) {
                // Decides whether byte 0 is a count byte: it must equal the remaining length, and
                // walking the entries from index 1 must end exactly at the end of the payload. For
                // example, [4, 10, 0x05, 20, 0x05] walks 1→3→5, which equals the length 5, so
                // decoding starts at 1. Any mismatch restarts decoding at 0 with no count byte.
                if (data[0] != dataLen - 1) {
                    counter = 0;
                } else {
                    while (counter < dataLen - 1) {
                        ++counter;
                        short byte2 = Helper.toUnsigned(data[counter]);
                        boolean occurrenceFlag = (byte2 & 128) > 0;
                        ++counter;
                        if (occurrenceFlag) {
                            ++counter;
                        }
                    }

                    if (counter != dataLen) {
                        counter = 0;
                    } else {
                        counter = 1;
                    }
                }
            }

            // The loop needs at least a code byte and a status byte left, so a single trailing
            // byte is never read.
            while (counter < dataLen - 1) {
                int spnToTest = Helper.toUnsigned(data[counter]);
                ++counter;
                short byte2 = Helper.toUnsigned(data[counter]);
                ++counter;
                // The status byte gives the FMI in bits 0 to 3; bit 4, bit 5 clear, bit 6 clear
                // and bit 7 are tested below under the names given.
                int fmiToTest = byte2 & 15;
                boolean isActiveFault = (byte2 & 16) > 0;
                boolean isInactiveFault = (byte2 & 32) == 0;
                boolean isNewFault = (byte2 & 64) == 0;
                boolean hasOccurrence = (byte2 & 128) > 0;
                // With bit 4 set and bit 5 clear, a non-engine mid stops decoding and returns
                // true, ignoring this entry and all later ones.
                if (isActiveFault && isInactiveFault && mid != J1587.MIDs.Engine.value) {
                    return true;
                }

                // With bit 5 clear, the code is moved up by 256; for example, code byte 10 becomes
                // 266.
                if (isInactiveFault) {
                    spnToTest += 256;
                }

                byte occurrence = 0;
                if (hasOccurrence) {
                    // The occurrence is kept as the raw signed byte and is part of the duplicate
                    // match below.
                    occurrence = data[counter];
                    ++counter;
                }

                // Only entries with bit 6 clear are stored. An entry matching an existing fault on
                // source, SPN, FMI and occurrence is skipped. For example, mid 128 with [10, 0x03]
                // has FMI 3 and both bits clear, so it adds the fault (128, 266, 3, 0) once.
                if (isNewFault) {
                    boolean found = false;
                    Iterator iterator = Truck.faults.iterator();

                    while (iterator.hasNext()) {
                        Truck.FaultItems it = (Truck.FaultItems) iterator.next();
                        if (it.Source == mid && it.SPN == spnToTest && it.FMI == fmiToTest && it.Occurrence == occurrence) {
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        Truck.FaultItems fi = new Truck.FaultItems(mid, spnToTest, fmiToTest, occurrence, false, true);
                        Truck.faults.add(fi);
                    }
                }
            }

            return true;
        }
    }
    //endregion

    //region MSP
    private boolean handleMspPacket(int mid, byte[] data) {
        if (data.length < 2) {
            return false;
        }
        int packetNo = (data[1] & 15) + 1;
        return packetNo == 1 ? this.startMspPacket(mid, data) : this.continueMspPacket(mid, data);
    }

    /**
     * Drops any earlier reassembly from this mid and starts a new one. Byte 0 is the inner pid,
     * where 255 aborts and unknown numbers become None. The high nibble of byte 1 is the packet
     * count minus one, byte 2 is the total payload length, and bytes from 3 on are the first
     * fragment. For example, [237, 0x20, 17, …] starts a 3-packet, 17-byte VIN.
     */
    private boolean startMspPacket(int mid, byte[] data) {
        this.renteDex.currentMethod = this.renteDex.currentMethod + ", Get_MSP";
        J1587.PIDs pid = J1587.PIDs.None;

        try {
            // The old state is removed even when the frame is then refused for pid 255, so a
            // refused start still cancels an earlier reassembly from the same mid.
            this.mspPackets.removePackets(mid);
            if (Helper.toUnsigned(data[0]) == 255) {
                return false;
            } else {
                this.currentPackets = this.mspPackets.createPackets(mid);
                pid = J1587.PIDs.forValue(Helper.toUnsigned(data[0]));
                if (pid == null) {
                    pid = J1587.PIDs.None;
                }
                this.currentPackets.PID = pid;
                this.currentPackets.NofPackets = (byte) ((Helper.toUnsigned(data[1]) >> 4) + 1);
                this.currentPackets.DataLength = Helper.toUnsigned(data[2]);
                this.currentPackets.DataPackets.clear();
                this.dataBuffer = new byte[data.length - 3];
                System.arraycopy(data, 3, this.dataBuffer, 0, this.dataBuffer.length);
                this.currentPackets.DataPackets.add(0, this.dataBuffer);
                this.currentPackets.NextPacketNo = 2;
                // Returns true although nothing has been decoded yet; the data only reaches
                // processPid after the last packet.
                return true;
            }
        } catch (Exception e) {
            this.renteDex.logError(this.renteDex.currentMethod, "PID=" + pid.getValue(), e);
            return false;
        }
    }

    /**
     * Adds one fragment (bytes from 2 on) to this mid's reassembly. Once the announced count is
     * reached, it joins the fragments, trims them to DataLength and decodes them. It returns false
     * while packets are still expected or when the frame is dropped, and returns processPid's
     * result on completion.
     */
    private boolean continueMspPacket(int mid, byte[] data) {
        this.renteDex.currentMethod = this.renteDex.currentMethod + ", Get_MSP_Data";
        J1587.PIDs pid = J1587.PIDs.None;

        try {
            this.currentPackets = this.mspPackets.getPackets(mid);
            if (this.currentPackets == null) {
                return false;
            } else {
                pid = this.currentPackets.PID;
                int packetNo = (Helper.toUnsigned(data[1]) & 15) + 1;
                // Packets must arrive in order. A packet number below the expected one is ignored
                // and the reassembly kept, while one that skips ahead or goes past the announced
                // count discards the whole reassembly.
                if (packetNo != this.currentPackets.NofPackets || this.currentPackets.NextPacketNo <= this.currentPackets.NofPackets) {
                    if (packetNo < this.currentPackets.NextPacketNo) {
                        return false;
                    }

                    if (packetNo != this.currentPackets.NextPacketNo || packetNo > this.currentPackets.NofPackets) {
                        this.mspPackets.removePackets(mid);
                        return false;
                    }
                }

                this.dataBuffer = new byte[data.length - 2];
                System.arraycopy(data, 2, this.dataBuffer, 0, this.dataBuffer.length);
                // Fragments are stored at their 0-based packet position, so the list stays in
                // arrival order.
                this.currentPackets.DataPackets.add(this.currentPackets.NextPacketNo - 1, this.dataBuffer);
                ++this.currentPackets.NextPacketNo;
                if (this.currentPackets.NextPacketNo <= this.currentPackets.NofPackets) {
                    return false;
                } else {
                    // The joined data may hold at most 239 bytes; fragments that overflow it
                    // discard the reassembly. Because DataLength comes from one byte (0 to 255),
                    // values above 239 are also rejected. If DataLength exceeds the bytes
                    // received, the remainder is zero from the fresh buffer.
                    byte[] combinedData = new byte[239];
                    int combinedDataIndex = 0;
                    Iterator dataToProcess = this.currentPackets.DataPackets.iterator();

                    byte[] packetData;
                    while (dataToProcess.hasNext()) {
                        packetData = (byte[]) dataToProcess.next();
                        if (packetData.length > combinedData.length - combinedDataIndex) {
                            this.mspPackets.removePackets(mid);
                            return false;
                        }
                        System.arraycopy(packetData, 0, combinedData, combinedDataIndex, packetData.length);
                        combinedDataIndex += packetData.length;
                    }

                    if (this.currentPackets.DataLength < 0 || this.currentPackets.DataLength > combinedData.length) {
                        this.mspPackets.removePackets(mid);
                        return false;
                    }

                    packetData = new byte[this.currentPackets.DataLength];
                    System.arraycopy(combinedData, 0, packetData, 0, packetData.length);
                    // The state is removed before decoding, so the recursive processPid call
                    // starts clean. For example, three fragments of 6, 6 and 5 bytes with
                    // DataLength 17 decode as a 17-byte VIN from the same mid.
                    this.mspPackets.removePackets(mid);
                    return this.processPid(mid, pid.getValue(), packetData);
                }
            }
        } catch (Exception e) {
            this.renteDex.logError(this.renteDex.currentMethod, "PID=" + pid.getValue(), e);
            return false;
        }
    }

    /**
     * Keeps at most one reassembly per mid; createPackets replaces any reassembly that mid already
     * had.
     */
    private class MSPID {
        public HashMap<Integer, Packets> packetsById = new HashMap();

        public MSPID() {}

        public Packets createPackets(int mid) {
            Packets packets = new Packets();
            this.packetsById.put(mid, packets);
            return packets;
        }

        /**
         * Returns null for a mid with no reassembly, which continueMspPacket treats as a stray
         * packet.
         */
        public Packets getPackets(int mid) {
            return this.packetsById.containsKey(mid) ? (Packets) this.packetsById.get(mid) : null;
        }

        public void removePackets(int mid) {
            this.packetsById.remove(mid);
        }

        /**
         * NofPackets is the announced count, and NextPacketNo is the 1-based number of the packet
         * expected next, starting at 2 after the first. DataLength is the total payload length,
         * PID is the inner pid taken from the first packet, and DataPackets holds the fragments in
         * order.
         */
        public class Packets {
            public byte NofPackets;
            public byte NextPacketNo;
            public short DataLength;
            public J1587.PIDs PID;
            public ArrayList<byte[]> DataPackets = new ArrayList();

            public Packets() {}
        }
    }
    //endregion

    // Smooths incoming values: a jump beyond the allowed step is ignored until it repeats more than the allowed count.
    private static class TruckValueUpdater
    {
        /**
         * The last accepted value for each quantity; it is what gets published while readings are
         * being rejected as spikes.
         */
        private static int lastRpm;
        private static int lastSpeed;
        private static float lastBrakeAppPressure;
        private static int lastPctLoad;
        private static int lastPctTorque;
        private static float lastBrake1AirPressure;
        private static float lastBrake2AirPressure;
        private static int lastAccelPedal;
        private static int lastThrottlePos;
        private static float lastDistance;
        private static float lastOdometer;
        private static float lastTotalHours;
        private static float lastIdleHours;
        private static float lastFuelUsed;
        private static float lastIdleFuelUsed;
        private static float lastFuelRate;
        private static float lastInstFuelEcon;
        private static float lastAvgFuelEcon;
        private static float lastPrimaryFuelLevel;
        private static float lastOilTemp;
        private static float lastTransTemp;
        private static float lastIntakeTemp;
        private static float lastCoolantTemp;
        private static int lastOilPressure;
        private static float lastCoolantPressure;
        private static float lastIntakePressure;
        private static float lastCoolantLevel;
        private static float lastBatteryPotential;
        /**
         * Counts consecutive rejected readings for each quantity; an accepted reading or an
         * out-of-range one resets it to 0.
         */
        private static byte rpmSpikeCount;
        private static byte speedSpikeCount;
        private static byte distanceSpikeCount;
        private static byte odometerSpikeCount;
        private static byte totalHoursSpikeCount;
        private static byte idleHoursSpikeCount;
        private static byte fuelUsedSpikeCount;
        private static byte idleFuelUsedSpikeCount;
        private static byte fuelRateSpikeCount;
        private static byte instFuelEconSpikeCount;
        private static byte avgFuelEconSpikeCount;
        private static byte primaryFuelLevelSpikeCount;
        private static byte oilTempSpikeCount;
        private static byte transTempSpikeCount;
        private static byte intakeTempSpikeCount;
        private static byte coolantTempSpikeCount;
        private static byte oilPressureSpikeCount;
        private static byte coolantPressureSpikeCount;
        private static byte intakePressureSpikeCount;
        private static byte coolantLevelSpikeCount;
        private static byte batteryPotentialSpikeCount;
        private static byte pctLoadSpikeCount;
        private static byte pctTorqueSpikeCount;
        private static byte brakeAppPressureSpikeCount;
        private static byte brake1AirPressureSpikeCount;
        private static byte brake2AirPressureSpikeCount;
        private static byte accelPedalSpikeCount;
        private static byte throttlePosSpikeCount;

        /**
         * Readings outside 0 to 5000 only reset the counter and leave Truck.RPM untouched. The
         * first reading, while Truck.RPM is negative, is taken directly. After that, a move of
         * more than 100 counts as a spike unless it is a drop to 0, and the third spike in a row
         * is accepted. For example, with last 800, readings 1500, 1600 and 1550 publish 800, 800,
         * then 1550.
         */
        private static void setRpm(int value) {
            if (value >= 0 && value <= 5000) {
                if (Truck.RPM < 0) {
                    lastRpm = value;
                    rpmSpikeCount = 0;
                } else {
                    if (value > lastRpm + 100) {
                        ++rpmSpikeCount;
                    } else if (value < lastRpm - 100 && value != 0) {
                        ++rpmSpikeCount;
                    } else {
                        lastRpm = value;
                        rpmSpikeCount = 0;
                    }

                    if (rpmSpikeCount > 2) {
                        lastRpm = value;
                        rpmSpikeCount = 0;
                    }
                }

                // Publishes the filtered value on every in-range call, even when the reading was
                // rejected.
                Truck.RPM = lastRpm;
            } else {
                rpmSpikeCount = 0;
            }
        }

        /**
         * Same scheme as setRpm with a step of 5 over 0 to 160, so a drop to 0 is accepted at
         * once.
         */
        private static void setSpeed(int value) {
            if (value >= 0 && value <= 160) {
                if (Truck.Speed < 0.0F) {
                    lastSpeed = value;
                    speedSpikeCount = 0;
                } else {
                    if (value > lastSpeed + 5) {
                        ++speedSpikeCount;
                    } else if (value < lastSpeed - 5 && value != 0) {
                        ++speedSpikeCount;
                    } else {
                        lastSpeed = value;
                        speedSpikeCount = 0;
                    }

                    if (speedSpikeCount > 2) {
                        lastSpeed = value;
                        speedSpikeCount = 0;
                    }
                }

                Truck.Speed = lastSpeed;
            } else {
                speedSpikeCount = 0;
            }
        }

        /**
         * Keeps separate last values and spike counters for engine distance and odometer. The
         * count may only rise: an increase of more than 2 or any decrease is a spike, and the
         * third spike in a row is accepted. For example, with last 161.0, 163.5 is a spike but
         * 162.9 is taken. The accepted value is published multiplied by 1000.
         */
        private static void setDistance(int mid, float value) {
            boolean isEngine = mid == J1587.MIDs.Engine.getValue();
            if (value >= 0.0F && value <= 4828032.0F) {
                // Engine distance and odometer each keep their own last value and spike count,
                // and each publishes into its own Truck field.
                float distance = isEngine ? Truck.Distance : Truck.Odometer;
                float last = isEngine ? lastDistance : lastOdometer;
                byte spikes = isEngine ? distanceSpikeCount : odometerSpikeCount;
                if (distance < 0.0F) {
                    last = value;
                    spikes = 0;
                } else {
                    if (value > last + 2.0F) {
                        ++spikes;
                    } else if (value < last) {
                        ++spikes;
                    } else {
                        last = value;
                        spikes = 0;
                    }

                    if (spikes > 2) {
                        last = value;
                        spikes = 0;
                    }
                }

                if (isEngine) {
                    lastDistance = last;
                    distanceSpikeCount = spikes;
                    Truck.Distance = last * 1000.0F;
                } else {
                    lastOdometer = last;
                    odometerSpikeCount = spikes;
                    Truck.Odometer = last * 1000.0F;
                }
            } else if (isEngine) {
                distanceSpikeCount = 0;
            } else {
                odometerSpikeCount = 0;
            }
        }

        /**
         * Allows a rise of at most 1.0 per reading and no decrease; the third spike in a row is
         * accepted, as for the other counters.
         */
        private static void setTotalHours(float value) {
            if (value >= 0.0F && value <= 122400.0F) {
                if (Truck.TotalHours < 0.0F) {
                    lastTotalHours = value;
                    totalHoursSpikeCount = 0;
                } else {
                    if (value > lastTotalHours + 1.0F) {
                        ++totalHoursSpikeCount;
                    } else if (value < lastTotalHours) {
                        ++totalHoursSpikeCount;
                    } else {
                        lastTotalHours = value;
                        totalHoursSpikeCount = 0;
                    }

                    if (totalHoursSpikeCount > 2) {
                        lastTotalHours = value;
                        totalHoursSpikeCount = 0;
                    }
                }

                Truck.TotalHours = lastTotalHours;
            } else {
                totalHoursSpikeCount = 0;
            }
        }

        /**
         * Same rise-only rule as setTotalHours, with a range of 0 to 54400.
         */
        private static void setIdleHours(float value) {
            if (value >= 0.0F && value <= 54400.0F) {
                if (Truck.IdleHours < 0.0F) {
                    lastIdleHours = value;
                    idleHoursSpikeCount = 0;
                } else {
                    if (value > lastIdleHours + 1.0F) {
                        ++idleHoursSpikeCount;
                    } else if (value < lastIdleHours) {
                        ++idleHoursSpikeCount;
                    } else {
                        lastIdleHours = value;
                        idleHoursSpikeCount = 0;
                    }

                    if (idleHoursSpikeCount > 2) {
                        lastIdleHours = value;
                        idleHoursSpikeCount = 0;
                    }
                }

                Truck.IdleHours = lastIdleHours;
            } else {
                idleHoursSpikeCount = 0;
            }
        }

        /**
         * Allows a rise of up to 4.0 per reading and no decrease, within 0 to 3785411.
         */
        private static void setFuelUsed(float value) {
            if (value >= 0.0F && value <= 3785411.0F) {
                if (Truck.FuelUsed < 0.0F) {
                    lastFuelUsed = value;
                    fuelUsedSpikeCount = 0;
                } else {
                    if (value > lastFuelUsed + 4.0F) {
                        ++fuelUsedSpikeCount;
                    } else if (value < lastFuelUsed) {
                        ++fuelUsedSpikeCount;
                    } else {
                        lastFuelUsed = value;
                        fuelUsedSpikeCount = 0;
                    }

                    if (fuelUsedSpikeCount > 2) {
                        lastFuelUsed = value;
                        fuelUsedSpikeCount = 0;
                    }
                }

                Truck.FuelUsed = lastFuelUsed;
            } else {
                fuelUsedSpikeCount = 0;
            }
        }

        /**
         * Same rise-only rule as setFuelUsed, with a range of 0 to 113562.
         */
        private static void setIdleFuelUsed(float value) {
            if (value >= 0.0F && value <= 113562.0F) {
                if (Truck.IdleFuelUsed < 0.0F) {
                    lastIdleFuelUsed = value;
                    idleFuelUsedSpikeCount = 0;
                } else {
                    if (value > lastIdleFuelUsed + 4.0F) {
                        ++idleFuelUsedSpikeCount;
                    } else if (value < lastIdleFuelUsed) {
                        ++idleFuelUsedSpikeCount;
                    } else {
                        lastIdleFuelUsed = value;
                        idleFuelUsedSpikeCount = 0;
                    }

                    if (idleFuelUsedSpikeCount > 2) {
                        lastIdleFuelUsed = value;
                        idleFuelUsedSpikeCount = 0;
                    }
                }

                Truck.IdleFuelUsed = lastIdleFuelUsed;
            } else {
                idleFuelUsedSpikeCount = 0;
            }
        }

        /**
         * Allows a step of 12 in either direction, with no exception for 0, so a drop to zero is
         * also held back until the third spike.
         */
        private static void setFuelRate(float value) {
            if (value >= 0.0F && value <= 113.0F) {
                if (Truck.FuelRate < 0.0F) {
                    lastFuelRate = value;
                    fuelRateSpikeCount = 0;
                } else {
                    if (value > lastFuelRate + 12.0F) {
                        ++fuelRateSpikeCount;
                    } else if (value < lastFuelRate - 12.0F) {
                        ++fuelRateSpikeCount;
                    } else {
                        lastFuelRate = value;
                        fuelRateSpikeCount = 0;
                    }

                    if (fuelRateSpikeCount > 2) {
                        lastFuelRate = value;
                        fuelRateSpikeCount = 0;
                    }
                }

                Truck.FuelRate = lastFuelRate;
            } else {
                fuelRateSpikeCount = 0;
            }
        }

        /**
         * Has a step of 1.0 but needs more than 10 spikes in a row, so a sustained jump is
         * published only on its eleventh reading.
         */
        private static void setInstFuelEcon(float value) {
            if (value >= 0.0F && value <= 35.0F) {
                if (Truck.InstFuelEcon < 0.0F) {
                    lastInstFuelEcon = value;
                    instFuelEconSpikeCount = 0;
                } else {
                    if (value > lastInstFuelEcon + 1.0F) {
                        ++instFuelEconSpikeCount;
                    } else if (value < lastInstFuelEcon - 1.0F) {
                        ++instFuelEconSpikeCount;
                    } else {
                        lastInstFuelEcon = value;
                        instFuelEconSpikeCount = 0;
                    }

                    if (instFuelEconSpikeCount > 10) {
                        lastInstFuelEcon = value;
                        instFuelEconSpikeCount = 0;
                    }
                }

                Truck.InstFuelEcon = lastInstFuelEcon;
            } else {
                instFuelEconSpikeCount = 0;
            }
        }

        /**
         * Accepts only 0 to 6; any higher reading just resets the counter, even though
         * setInstFuelEcon allows up to 35.
         */
        private static void setAvgFuelEcon(float value) {
            if (value >= 0.0F && value <= 6.0F) {
                if (Truck.AvgFuelEcon < 0.0F) {
                    lastAvgFuelEcon = value;
                    avgFuelEconSpikeCount = 0;
                } else {
                    if (value > lastAvgFuelEcon + 1.0F) {
                        ++avgFuelEconSpikeCount;
                    } else if (value < lastAvgFuelEcon - 1.0F) {
                        ++avgFuelEconSpikeCount;
                    } else {
                        lastAvgFuelEcon = value;
                        avgFuelEconSpikeCount = 0;
                    }

                    if (avgFuelEconSpikeCount > 2) {
                        lastAvgFuelEcon = value;
                        avgFuelEconSpikeCount = 0;
                    }
                }

                Truck.AvgFuelEcon = lastAvgFuelEcon;
            } else {
                avgFuelEconSpikeCount = 0;
            }
        }

        /**
         * Allows a step of 1.0 either way within 0 to 100; for example, with last 75.0, a reading
         * of 76.5 is a spike.
         */
        private static void setPrimaryFuelLevel(float value) {
            if (value >= 0.0F && value <= 100.0F) {
                if (Truck.PrimaryFuelLevel < 0.0F) {
                    lastPrimaryFuelLevel = value;
                    primaryFuelLevelSpikeCount = 0;
                } else {
                    if (value > lastPrimaryFuelLevel + 1.0F) {
                        ++primaryFuelLevelSpikeCount;
                    } else if (value < lastPrimaryFuelLevel - 1.0F) {
                        ++primaryFuelLevelSpikeCount;
                    } else {
                        lastPrimaryFuelLevel = value;
                        primaryFuelLevelSpikeCount = 0;
                    }

                    if (primaryFuelLevelSpikeCount > 2) {
                        lastPrimaryFuelLevel = value;
                        primaryFuelLevelSpikeCount = 0;
                    }
                }

                Truck.PrimaryFuelLevel = lastPrimaryFuelLevel;
            } else {
                primaryFuelLevelSpikeCount = 0;
            }
        }

        /**
         * The temperature setters share this scheme: a step of 2.0 either way, with readings below
         * 0 rejected as out of range. Oil and transmission allow up to 120.
         */
        private static void setOilTemp(float value) {
            if (value >= 0.0F && value <= 120.0F) {
                if (Truck.OilTemp < 0.0F) {
                    lastOilTemp = value;
                    oilTempSpikeCount = 0;
                } else {
                    if (value > lastOilTemp + 2.0F) {
                        ++oilTempSpikeCount;
                    } else if (value < lastOilTemp - 2.0F) {
                        ++oilTempSpikeCount;
                    } else {
                        lastOilTemp = value;
                        oilTempSpikeCount = 0;
                    }

                    if (oilTempSpikeCount > 2) {
                        lastOilTemp = value;
                        oilTempSpikeCount = 0;
                    }
                }

                Truck.OilTemp = lastOilTemp;
            } else {
                oilTempSpikeCount = 0;
            }
        }

        private static void setTransTemp(float value) {
            if (value >= 0.0F && value <= 120.0F) {
                if (Truck.TransTemp < 0.0F) {
                    lastTransTemp = value;
                    transTempSpikeCount = 0;
                } else {
                    if (value > lastTransTemp + 2.0F) {
                        ++transTempSpikeCount;
                    } else if (value < lastTransTemp - 2.0F) {
                        ++transTempSpikeCount;
                    } else {
                        lastTransTemp = value;
                        transTempSpikeCount = 0;
                    }

                    if (transTempSpikeCount > 2) {
                        lastTransTemp = value;
                        transTempSpikeCount = 0;
                    }
                }

                Truck.TransTemp = lastTransTemp;
            } else {
                transTempSpikeCount = 0;
            }
        }

        /**
         * Same as setOilTemp but the range ends at 100.
         */
        private static void setIntakeTemp(float value) {
            if (value >= 0.0F && value <= 100.0F) {
                if (Truck.IntakeTemp < 0.0F) {
                    lastIntakeTemp = value;
                    intakeTempSpikeCount = 0;
                } else {
                    if (value > lastIntakeTemp + 2.0F) {
                        ++intakeTempSpikeCount;
                    } else if (value < lastIntakeTemp - 2.0F) {
                        ++intakeTempSpikeCount;
                    } else {
                        lastIntakeTemp = value;
                        intakeTempSpikeCount = 0;
                    }

                    if (intakeTempSpikeCount > 2) {
                        lastIntakeTemp = value;
                        intakeTempSpikeCount = 0;
                    }
                }

                Truck.IntakeTemp = lastIntakeTemp;
            } else {
                intakeTempSpikeCount = 0;
            }
        }

        /**
         * Allows a step of 35 either way within 0 to 690; for example, with last 345, a reading of
         * 390 is a spike.
         */
        private static void setOilPressure(int value) {
            if (value >= 0 && value <= 690) {
                if (Truck.OilPressure < 0) {
                    lastOilPressure = value;
                    oilPressureSpikeCount = 0;
                } else {
                    if (value > lastOilPressure + 35) {
                        ++oilPressureSpikeCount;
                    } else if (value < lastOilPressure - 35) {
                        ++oilPressureSpikeCount;
                    } else {
                        lastOilPressure = value;
                        oilPressureSpikeCount = 0;
                    }

                    if (oilPressureSpikeCount > 2) {
                        lastOilPressure = value;
                        oilPressureSpikeCount = 0;
                    }
                }

                Truck.OilPressure = lastOilPressure;
            } else {
                oilPressureSpikeCount = 0;
            }
        }

        /**
         * Accepts 0 to 140 with a step of 35, so a single jump across most of the range is still
         * accepted at once.
         */
        private static void setCoolantPressure(float value) {
            if (value >= 0.0F && value <= 140.0F) {
                if (Truck.CoolantPressure < 0.0F) {
                    lastCoolantPressure = value;
                    coolantPressureSpikeCount = 0;
                } else {
                    if (value > lastCoolantPressure + 35.0F) {
                        ++coolantPressureSpikeCount;
                    } else if (value < lastCoolantPressure - 35.0F) {
                        ++coolantPressureSpikeCount;
                    } else {
                        lastCoolantPressure = value;
                        coolantPressureSpikeCount = 0;
                    }

                    if (coolantPressureSpikeCount > 2) {
                        lastCoolantPressure = value;
                        coolantPressureSpikeCount = 0;
                    }
                }

                Truck.CoolantPressure = lastCoolantPressure;
            } else {
                coolantPressureSpikeCount = 0;
            }
        }

        /**
         * Fed by both the IntakePressure and BarPressure cases, so readings from either move the
         * same last value and counter.
         */
        private static void setIntakePressure(float value) {
            if (value >= 0.0F && value <= 350.0F) {
                if (Truck.IntakePressure < 0.0F) {
                    lastIntakePressure = value;
                    intakePressureSpikeCount = 0;
                } else {
                    if (value > lastIntakePressure + 35.0F) {
                        ++intakePressureSpikeCount;
                    } else if (value < lastIntakePressure - 35.0F) {
                        ++intakePressureSpikeCount;
                    } else {
                        lastIntakePressure = value;
                        intakePressureSpikeCount = 0;
                    }

                    if (intakePressureSpikeCount > 2) {
                        lastIntakePressure = value;
                        intakePressureSpikeCount = 0;
                    }
                }

                Truck.IntakePressure = lastIntakePressure;
            } else {
                intakePressureSpikeCount = 0;
            }
        }

        private static void setCoolantLevel(float value) {
            if (value >= 0.0F && value <= 100.0F) {
                if (Truck.CoolantLevel < 0.0F) {
                    lastCoolantLevel = value;
                    coolantLevelSpikeCount = 0;
                } else {
                    if (value > lastCoolantLevel + 1.0F) {
                        ++coolantLevelSpikeCount;
                    } else if (value < lastCoolantLevel - 1.0F) {
                        ++coolantLevelSpikeCount;
                    } else {
                        lastCoolantLevel = value;
                        coolantLevelSpikeCount = 0;
                    }

                    if (coolantLevelSpikeCount > 2) {
                        lastCoolantLevel = value;
                        coolantLevelSpikeCount = 0;
                    }
                }

                Truck.CoolantLevel = lastCoolantLevel;
            } else {
                coolantLevelSpikeCount = 0;
            }
        }

        /**
         * Same scheme as setOilTemp, with a range of 0 to 120.
         */
        private static void setCoolantTemp(float value) {
            if (value >= 0.0F && value <= 120.0F) {
                if (Truck.CoolantTemp < 0.0F) {
                    lastCoolantTemp = value;
                    coolantTempSpikeCount = 0;
                } else {
                    if (value > lastCoolantTemp + 2.0F) {
                        ++coolantTempSpikeCount;
                    } else if (value < lastCoolantTemp - 2.0F) {
                        ++coolantTempSpikeCount;
                    } else {
                        lastCoolantTemp = value;
                        coolantTempSpikeCount = 0;
                    }

                    if (coolantTempSpikeCount > 2) {
                        lastCoolantTemp = value;
                        coolantTempSpikeCount = 0;
                    }
                }

                Truck.CoolantTemp = lastCoolantTemp;
            } else {
                coolantTempSpikeCount = 0;
            }
        }

        /**
         * Allows a step of 1 either way with no exception for 0; for example, with last 50, a
         * reading of 52 is a spike.
         */
        private static void setPctLoad(int value) {
            if (value >= 0 && value <= 100) {
                if (Truck.PctLoad < 0) {
                    lastPctLoad = value;
                    pctLoadSpikeCount = 0;
                } else {
                    if (value > lastPctLoad + 1) {
                        ++pctLoadSpikeCount;
                    } else if (value < lastPctLoad - 1) {
                        ++pctLoadSpikeCount;
                    } else {
                        lastPctLoad = value;
                        pctLoadSpikeCount = 0;
                    }

                    if (pctLoadSpikeCount > 2) {
                        lastPctLoad = value;
                        pctLoadSpikeCount = 0;
                    }
                }

                Truck.PctLoad = lastPctLoad;
            } else {
                pctLoadSpikeCount = 0;
            }
        }

        /**
         * Like setPctLoad, except that a drop to 0 is accepted at once.
         */
        private static void setPctTorque(int value) {
            if (value >= 0 && value <= 100) {
                if (Truck.PctTorque < 0) {
                    lastPctTorque = value;
                    pctTorqueSpikeCount = 0;
                } else {
                    if (value > lastPctTorque + 1) {
                        ++pctTorqueSpikeCount;
                    } else if (value < lastPctTorque - 1 && value != 0) {
                        ++pctTorqueSpikeCount;
                    } else {
                        lastPctTorque = value;
                        pctTorqueSpikeCount = 0;
                    }

                    if (pctTorqueSpikeCount > 2) {
                        lastPctTorque = value;
                        pctTorqueSpikeCount = 0;
                    }
                }

                Truck.PctTorque = lastPctTorque;
            } else {
                pctTorqueSpikeCount = 0;
            }
        }

        /**
         * Allows a step of 35 either way within 0 to 690.
         */
        private static void setBrakeAppPressure(float value) {
            if (value >= 0.0F && value <= 690.0F) {
                if (Truck.BrakeAppPressure < 0.0F) {
                    lastBrakeAppPressure = value;
                    brakeAppPressureSpikeCount = 0;
                } else {
                    if (value > lastBrakeAppPressure + 35.0F) {
                        ++brakeAppPressureSpikeCount;
                    } else if (value < lastBrakeAppPressure - 35.0F) {
                        ++brakeAppPressureSpikeCount;
                    } else {
                        lastBrakeAppPressure = value;
                        brakeAppPressureSpikeCount = 0;
                    }

                    if (brakeAppPressureSpikeCount > 2) {
                        lastBrakeAppPressure = value;
                        brakeAppPressureSpikeCount = 0;
                    }
                }

                Truck.BrakeAppPressure = lastBrakeAppPressure;
            } else {
                brakeAppPressureSpikeCount = 0;
            }
        }

        /**
         * Allows a step of 35 either way within 0 to 1034; setBrake2AirPressure applies the same
         * rule to its own state.
         */
        private static void setBrake1AirPressure(float value) {
            if (value >= 0.0F && value <= 1034.0F) {
                if (Truck.Brake1AirPressure < 0.0F) {
                    lastBrake1AirPressure = value;
                    brake1AirPressureSpikeCount = 0;
                } else {
                    if (value > lastBrake1AirPressure + 35.0F) {
                        ++brake1AirPressureSpikeCount;
                    } else if (value < lastBrake1AirPressure - 35.0F) {
                        ++brake1AirPressureSpikeCount;
                    } else {
                        lastBrake1AirPressure = value;
                        brake1AirPressureSpikeCount = 0;
                    }

                    if (brake1AirPressureSpikeCount > 2) {
                        lastBrake1AirPressure = value;
                        brake1AirPressureSpikeCount = 0;
                    }
                }

                Truck.Brake1AirPressure = lastBrake1AirPressure;
            } else {
                brake1AirPressureSpikeCount = 0;
            }
        }

        private static void setBrake2AirPressure(float value) {
            if (value >= 0.0F && value <= 1034.0F) {
                if (Truck.Brake2AirPressure < 0.0F) {
                    lastBrake2AirPressure = value;
                    brake2AirPressureSpikeCount = 0;
                } else {
                    if (value > lastBrake2AirPressure + 35.0F) {
                        ++brake2AirPressureSpikeCount;
                    } else if (value < lastBrake2AirPressure - 35.0F) {
                        ++brake2AirPressureSpikeCount;
                    } else {
                        lastBrake2AirPressure = value;
                        brake2AirPressureSpikeCount = 0;
                    }

                    if (brake2AirPressureSpikeCount > 2) {
                        lastBrake2AirPressure = value;
                        brake2AirPressureSpikeCount = 0;
                    }
                }

                Truck.Brake2AirPressure = lastBrake2AirPressure;
            } else {
                brake2AirPressureSpikeCount = 0;
            }
        }

        /**
         * Stores in-range values directly, with no spike filter and no last value.
         */
        private static void setMaxSpeed(int value) {
            if (value >= 0 && value <= 160) {
                Truck.MaxSpeed = value;
            }

        }

        /**
         * Like setMaxSpeed, checks only the 0 to 160 range.
         */
        private static void setCruiseSetSpeed(int value) {
            if (value >= 0 && value <= 160) {
                Truck.CruiseSetSpeed = value;
            }

        }

        /**
         * Allows a step of 10, and a drop to 0 is accepted at once; for example, with last 40, a
         * reading of 55 is a spike but 0 is taken. setThrottlePos follows the same rule.
         */
        private static void setAccelPedal(int value) {
            if (value >= 0 && value <= 100) {
                if (Truck.AccelPedal < 0.0F) {
                    lastAccelPedal = value;
                    accelPedalSpikeCount = 0;
                } else {
                    if (value > lastAccelPedal + 10) {
                        ++accelPedalSpikeCount;
                    } else if (value < lastAccelPedal - 10 && value != 0) {
                        ++accelPedalSpikeCount;
                    } else {
                        lastAccelPedal = value;
                        accelPedalSpikeCount = 0;
                    }

                    if (accelPedalSpikeCount > 2) {
                        lastAccelPedal = value;
                        accelPedalSpikeCount = 0;
                    }
                }

                Truck.AccelPedal = lastAccelPedal;
            } else {
                accelPedalSpikeCount = 0;
            }
        }

        private static void setThrottlePos(int value) {
            if (value >= 0 && value <= 100) {
                if (Truck.ThrottlePos < 0.0F) {
                    lastThrottlePos = value;
                    throttlePosSpikeCount = 0;
                } else {
                    if (value > lastThrottlePos + 10) {
                        ++throttlePosSpikeCount;
                    } else if (value < lastThrottlePos - 10 && value != 0) {
                        ++throttlePosSpikeCount;
                    } else {
                        lastThrottlePos = value;
                        throttlePosSpikeCount = 0;
                    }

                    if (throttlePosSpikeCount > 2) {
                        lastThrottlePos = value;
                        throttlePosSpikeCount = 0;
                    }
                }

                Truck.ThrottlePos = lastThrottlePos;
            } else {
                throttlePosSpikeCount = 0;
            }
        }

        /**
         * Allows a step of 1.0 either way within 0 to 20; for example, with last 14.0, a reading
         * of 15.5 is a spike.
         */
        private static void setBatteryPotential(float value) {
            if (value >= 0.0F && value <= 20.0F) {
                if (Truck.BatteryPotential < 0.0F) {
                    lastBatteryPotential = value;
                    batteryPotentialSpikeCount = 0;
                } else {
                    if (value > lastBatteryPotential + 1.0F) {
                        ++batteryPotentialSpikeCount;
                    } else if (value < lastBatteryPotential - 1.0F) {
                        ++batteryPotentialSpikeCount;
                    } else {
                        lastBatteryPotential = value;
                        batteryPotentialSpikeCount = 0;
                    }

                    if (batteryPotentialSpikeCount > 2) {
                        lastBatteryPotential = value;
                        batteryPotentialSpikeCount = 0;
                    }
                }

                Truck.BatteryPotential = lastBatteryPotential;
            } else {
                batteryPotentialSpikeCount = 0;
            }
        }
    }

    /**
     * Pid numbers as they appear in frames. forValue searches linearly and returns null for
     * unlisted numbers, which processPid and sendPidRequest test for; None (255) is the
     * placeholder when a multi-section start carries an unknown pid.
     */
    public static enum PIDs {
        CruiseSwitches(41),
        FaultLamps(44),
        ThrottlePos(51),
        PctTorque(68),
        ParkingBrake(70),
        MaxSpeed(74),
        Speed(84),
        CruiseControl(85),
        CruiseSetSpeed(86),
        AccPedPos(91),
        PctLoad(92),
        FuelLevel(96),
        OilPressure(100),
        IntakePressure(102),
        IntakeTemp(105),
        BarPressure(108),
        CoolantPressure(109),
        CoolantTemp(110),
        CoolantLevel(111),
        BrakeAppPressure(116),
        BrakePrimaryPressure(117),
        BrakeSecondaryPressure(118),
        Charging(168),
        OilTemp(175),
        TransTemp(177),
        FuelRate(183),
        InstFuelEcon(184),
        AvgFuelEcon(185),
        RPM(190),
        MultiSection(192),
        Diagnostics(194),
        ClearFault(195),
        ClearFaultResponse(196),
        SoftwareId(234),
        IdleHours(235),
        IdleFuelUsed(236),
        VIN(237),
        ComponentId(243),
        Distance(245),
        TotalHours(247),
        FuelUsed(250),
        None(255);

        private int value;

        private PIDs(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static J1587.PIDs forValue(int value) {
            for (J1587.PIDs pid : values()) {
                if (pid.value == value) {
                    return pid;
                }
            }

            return null;
        }
    }

    /**
     * Mid numbers as they appear in frames. Global (0) acts as a wildcard in the synchronized
     * wait, and NA (255) is the initial vinSourceMid.
     */
    public static enum MIDs {
        Global(0),
        Engine(128),
        Transmission(130),
        Brakes(136),
        Instruments(140),
        VehicleManagement(142),
        ClimateControl(146),
        DriverInfo(171),
        Body(249),
        NA(255);

        /**
         * The initializer is overwritten by the constructor, so every constant carries the number
         * given in its declaration.
         */
        private int value = 255;

        private MIDs(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Searches linearly and returns null for numbers that are not listed.
         */
        public static J1587.MIDs forValue(int value) {
            for (J1587.MIDs mid : values()) {
                if (mid.value == value) {
                    return mid;
                }
            }

            return null;
        }
    }
}
