package com.rentedex.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * J1939 implementation.
 */
public class J1939 {
    // ########## static fields ##########

    /**
     * Has a value changing PGN/SPN been received?
     */
    protected static boolean valueUpdated;

    /**
     * The number of current faults.
     */
    protected static int faultCount;

    /**
     * The PID numbers collected from received values.
     */
    protected static ArrayList pendingPids = new ArrayList();

    /**
     * A list of PGNs to accept in BAM packets.
     */
    public  static int[] BAMFilterPGNs = {};

    /**
     * A list of sources to accept in BAM packets.
     */
    public  static int[] BAMFilterSources = {};

    /**
     * This is where the truck data values are stored.
     */
    protected static TruckData truckData = new TruckData();

    /**
     * When true, PID requests are not collected.
     */
    protected static boolean suppressPidRequests = false;

    /**
     * When true, the PIDs of received values are collected.
     */
    protected static boolean collectPids = false;

    // ##### identification
    /**
     * Specifies where the VIN was obtained, used to accept the Make from the same source.
     */
    private static J1939.Sources makeSource = J1939.Sources.NA;

    /**
     * Determines if the VIN value has been set.
     */
    protected static boolean vinReceived = false;

    /**
     * Determines if the Engine VIN value has been set.
     */
    protected static boolean engineVinReceived = false;

    /**
     * Determines if the Make value has been set.
     */
    protected static boolean makeReceived = false;

    /**
     * Determines if the Engine identification value has been set.
     */
    protected static boolean engineIdReceived = false;

    /**
     * Lamp status bytes accumulated from the DM1 headers.
     */
    private static byte[] faultFlags = new byte[2];

    // ########## private fields ##########

    /**
     * The current BAM session.
     */
    private BAMRTS.Packets bamPackets;

    /**
     * The current RTS session.
     */
    private BAMRTS.Packets rtsPackets;

    /**
     * A chunk of data used by both BAM and RTS parsers.
     */
    private byte[] dataChunk;

    // ########## save state ##########

    /**
     * The PGN used to monitor the engine temperature.
     */
    private PGNs tempPgn = PGNs.EngineTemp;
    private Boolean tempRequest = false;

    // classes
    private BAMRTS bamSessions = new BAMRTS();
    private BAMRTS rtsSessions = new BAMRTS();

    protected Comm comm;


    protected RenteDex renteDex;

    // ########## public methods ##########

    /**
     * Default constructor.
     */
    public J1939(Context context_, RenteDex parent_, Comm comm_) {
        comm = comm_;
        renteDex = parent_;
        reset();
    }

    /**
     * Clear all module variables.
     */
    protected final void reset() {
        valueUpdated = false;
        vinReceived = false;
        engineVinReceived = false;
        makeReceived = false;
        engineIdReceived = false;

        // PGNs accepted in BAM packets.
        BAMFilterPGNs = new int[5];
        BAMFilterPGNs[0] = J1939.PGNs.DM1.getValue();
        BAMFilterPGNs[1] = J1939.PGNs.DM2.getValue();
        BAMFilterPGNs[2] = J1939.PGNs.DM4.getValue();
        BAMFilterPGNs[3] = J1939.PGNs.VehicleId.getValue();
        BAMFilterPGNs[4] = J1939.PGNs.ComponentId.getValue();

        truckData.clear();

        // Make sure fault flags are zeroed out
        faultFlags = new byte[2];
    }

    /**
     * Ask the source device for the specified PGN.
     */
    protected boolean requestPgn(Sources source, PGNs pgn) {
        return requestPgnById(source.getValue(), pgn.getValue());
    }

    /**
     * Ask the source device for the specified PGN.
     */
    protected boolean requestPgnTimed(Sources source, PGNs pgn, long pollInterval_, boolean synchronize) {
        return requestPgnByIdTimed(source.getValue(), pgn.getValue(), pollInterval_, synchronize);
    }

    /**
     * Ask the source device for the specified PGN.
     */
    protected final boolean requestPgnById(int source, int pgn) {
        return sendPgnRequest(source, pgn, 0, Comm.RequestTypes.Always, false);
    }

    /**
     * Ask the source device for the specified PGN.
     */
    protected final boolean requestPgnByIdTimed(int source, int pgn, long pollInterval_, boolean synchronize) {
        return sendPgnRequest(source, pgn, pollInterval_, comm.getRequestType(pollInterval_), synchronize);
    }

    /**
     * Ask the source device for the specified PGN with a request type.
     */
    protected final boolean requestPgnTyped(Sources source, PGNs pgn, long pollInterval_, Comm.RequestTypes requestType_, boolean synchronize) {
        return sendPgnRequest(source.getValue(), pgn.getValue(), pollInterval_, requestType_, synchronize);
    }

    /**
     * Ask the adapter for the specified PGN.
     * Returns true if the request was sent, or for a synchronized request, if the PGN was received in time.
     */
    protected final boolean sendPgnRequest(int source, int pgn, long pollInterval_, Comm.RequestTypes requestType_, boolean synchronize) {
        if (!comm.IsConnected) return false;

        int wait_SAM = 0;
        int wait_PGN = 0;

        if (requestType_ == Comm.RequestTypes.Synchronized) {
            requestType_ = Comm.RequestTypes.OnceOnly;
            wait_SAM = source;
            wait_PGN = pgn;
            // Cleared so that the reply can be detected.
            RenteDex.PGNData.PGN = 0;
            RenteDex.PGNData.Source = 0;
        }

        int requestBufferSize = 10;
        if (Adapter.SupportsClearFlag) requestBufferSize = 11;
        byte[] buffer = new byte[requestBufferSize];
        buffer[0] = (byte) RenteDex.BFIDs.AddPGN.getValue();
        buffer[1] = (byte) source;

        // Two bytes of the PGN.
        byte[] data = Helper.encodeUInt16BE(pgn);
        buffer[2] = data[0];
        buffer[3] = data[1];

        buffer[4] = 6;
        buffer[5] = 0;

        // Make this a repetitive PGN collector.
        buffer[6] = Helper.toByte(synchronize);

        buffer[7] = (byte) requestType_.getValue();

        if (synchronize && pollInterval_ == 0) {
            if (RenteDex.IsSimulator) {
                pollInterval_ = 15000;
            } else {
                pollInterval_ = 1000;
            }
        }

        // Make sure this option is valid.
        if (pollInterval_ < 0 || pollInterval_ >= 65535) {
            pollInterval_ = 0;
        }

        // The synchronization timer.
        data = Helper.encodeUInt16BE((int) pollInterval_);
        buffer[8] = data[0];
        buffer[9] = data[1];

        if (Adapter.SupportsClearFlag) {
                // This flag determines if the PGN has a configuration option for automatically erasing the transmit buffer here.
                buffer[10] = Helper.toByte(!synchronize && isSupportedPgn(pgn));
        }

        comm.sendData(buffer);

        if (wait_PGN == 0) return true;

        // Wait for the synchronized reply.
        int Timer = RenteDex.SyncTimeout;
        do {
            if (wait_PGN == RenteDex.PGNData.PGN && (wait_SAM == RenteDex.PGNData.Source || wait_SAM == Sources.Global.getValue())) {
                return true;
            }
            if (!comm.IsConnected) return false;
            Helper.pause(10);
            Timer -= 10;
        } while (Timer >= 0);

        return false;
    }

    private boolean isSupportedPgn(int pgn_) {
        PGNs pgnObj = PGNs.forValue(pgn_);
        if (pgnObj == null) return false;
        switch (pgnObj) {
            case CruiseControlVehSpeed:
            case ETC2:
            case EEC1:
            case EEC2:
            case VehicleDist:
            case FuelEconomy:
            case InletExhaustCond:
            case EngineFluidLevPres:
                return true;
            default:
                return false;
        }
    }

    /**
     * Remove a PGN from the source device.
     */
    protected final void removePgn(Sources source, PGNs pgn) {
        removePgnById(source.getValue(), pgn.getValue());
    }

    /**
     * Remove a PGN from the source device.
     */
    protected final void removePgnById(int source, int pgn) {
        byte[] buffer = new byte[5];
        buffer[0] = (byte) RenteDex.BFIDs.RemovePGN.getValue();
        buffer[1] = (byte) source;

        // Two bytes of the PGN.
        byte[] data = Helper.encodeUInt16BE(pgn);
        buffer[2] = data[0];
        buffer[3] = data[1];

        buffer[4] = 0;

        comm.sendData(buffer);
    }

    /**
     * Requests all of the startup PGNs.
     */
    protected void requestStartupPgns() {
        if (Adapter.SupportsCanAvailable) {
            if (RenteDex.MonitorFaults) {
                // Activate now.
                setPgnAvailable(Sources.Engine, PGNs.DM1, true, false);
            } else {
                requestTempPgn();
            }
        }

        if (RenteDex.MonitorFaults || RenteDex.MonitorBAM || !Adapter.SupportsCanAvailable) {
            requestPgn(Sources.Global, PGNs.TP_CM_BAM);
            requestPgn(Sources.Global, PGNs.TP_DT_BAM);
        }
        requestPgn(Sources.Global, PGNs.TP_CM_RTS);
        requestPgn(Sources.Global, PGNs.TP_DT_RTS);
    }

    /**
     * Start monitoring the engine temperature.
     */
    protected void requestTempPgn() {
        setPgnAvailable(Sources.Engine, tempPgn, tempRequest, false);
    }

    /**
     * Tells the adapter a PGN is now available.
     */
    protected void setPgnAvailable(Sources source, PGNs pgn, boolean request, boolean readByPid) {
        byte[] buffer = new byte[6];
        buffer[0] = (byte) RenteDex.BFIDs.SetCanAvailablePGN.getValue();
        buffer[1] = (byte) source.getValue();

        // Whether to repeatedly request the PGN when not available.
        buffer[2] = Helper.toByte(request);

        // The PGN that is now available.
        byte[] data = Helper.encodeUInt16BE(pgn.getValue());
        buffer[3] = data[0];
        buffer[4] = data[1];

        buffer[5] = Helper.toByte(readByPid);

        comm.sendData(buffer);
    }

    /**
     * Request for DM11.
     */
    protected void requestDm11() {
        requestTransport(Sources.Global.getValue(), PGNs.DM11);
    }

    /**
     * This is called when a message is received from the RenteDex CAN Interface.
     * Returns true if the data is parsed, false if no data was updated.
     */
    protected boolean onDataReceived(byte[] aDataPacket) {
        renteDex.DebugTrace = "J1939.GetData";

        byte[] data = new byte[8];

        // The source of the data.
        int sam = Helper.toUnsigned(aDataPacket[1]);

        // The PGN.
        int pgn = Helper.readUInt16BE(aDataPacket, 2);

        // ...and the data.
        System.arraycopy(aDataPacket, 7, data, 0, Helper.toUnsigned(aDataPacket[6]));

        return processPgn(sam, pgn, data);
    }

    /**
     * Parses a PGN.
     * Returns true if a value was updated.
     */
    private boolean processPgn(int sam, int pgn, byte[] myData) {
        // Save all of the parameters for access to the PGN data.
        RenteDex.PGNData.PGN = pgn;
        RenteDex.PGNData.Source = sam;

        PGNs pgnObj = PGNs.forValue(pgn);
        if (pgnObj == null) return false;

        System.arraycopy(myData, 0, RenteDex.PGNData.Data, 0, 8);

        renteDex.DebugTrace = ", ProcessPGN(" + pgn + ")";

        // Reset the flag.
        valueUpdated = false;

        if (pgn == PGNs.Ping.getValue() && !RenteDex.IsSimulator) {
            RenteDex.IsSimulator = true;
        }

        switch (pgnObj) {
            case EEC1:
                valueUpdated = false;

                // Engine Torque Mode
                Truck.TorqueModes torqueMode = Truck.TorqueModes.values()[(Helper.readUnsignedByte(myData, 0) >> 0) & 0x0F];
                if (torqueMode != Truck.TorqueModes.NA) {
                    Truck.TorqueMode = torqueMode;
                    truckData.torqueMode = Truck.TorqueMode;
                    valueUpdated = true;
                }

                // Driver's Demand Engine - Percent Torque, offset of -125%.
                if (!(Helper.isOneByteUnset(myData, 1))) {
                    Truck.DrvPctTorque = Helper.readUnsignedByte(myData, 1) - 125;
                    truckData.drvPctTorque = Truck.DrvPctTorque;
                    valueUpdated = true;
                }

                // Actual Engine - Percent Torque, offset of -125%.
                if (!(Helper.isOneByteUnset(myData, 2))) {
                    addPidRequest(J1587.PIDs.PctTorque);
                    Truck.PctTorque = Helper.readUnsignedByte(myData, 2) - 125;
                    truckData.pctTorque = Truck.PctTorque;
                    valueUpdated = true;
                }

                // Engine Speed, .125 rpm per bit
                if (!(Helper.isTwoByteUnset(myData, 3))) {
                    addPidRequest(J1587.PIDs.RPM);
                    Truck.RPM = (int)((float) Helper.readUInt16LE(myData, 3) * (float) 0.125);
                    truckData.rpm = Truck.RPM;
                    valueUpdated = true;
                }
                break;

            case EEC2:
                valueUpdated = false;

                // Accelerator Pedal Position
                if (!(Helper.isOneByteUnset(myData, 1))) {
                    addPidRequest(J1587.PIDs.AccPedPos);

                    Truck.AccelPedal = (float) 0.4 * (float) Helper.readUnsignedByte(myData, 1);
                    truckData.accelPedal = Truck.AccelPedal;
                    valueUpdated = true;
                }

                // Percent Load
                if (!(Helper.isOneByteUnset(myData, 2))) {
                    addPidRequest(J1587.PIDs.PctLoad);
                    Truck.PctLoad = Helper.readUnsignedByte(myData, 2);
                    truckData.pctLoad = Truck.PctLoad;
                    valueUpdated = true;
                }
                break;

            case ETC2:
                valueUpdated = false;

                // Selected Gear
                if (!(Helper.isOneByteUnset(myData, 0))) {
                    Truck.SelectedGear = Helper.readUnsignedByte(myData, 0) - 125;
                    truckData.selectedGear = Truck.SelectedGear;
                    valueUpdated = true;
                }

                // Current Gear
                if (!(Helper.isOneByteUnset(myData, 3))) {
                    Truck.CurrentGear = Helper.readUnsignedByte(myData, 3) - 125;
                    truckData.currentGear = Truck.CurrentGear;
                    valueUpdated = true;
                }
                break;

            case VehicleDist:
                valueUpdated = false;
                if (!(Helper.isFourByteUnset(myData, 4))) {
                    float dist = ((float) Helper.readUInt32LE(myData, 4) * (float) 0.125);

                    if (sam == J1939.Sources.Engine.getValue()) {
                        addPidRequest(J1587.PIDs.Distance);
                        // Only used when the high resolution value is not available.
                        Truck.LoResDistance = dist;
                        if (Truck.HiResDistance < 0) {
                            Truck.Distance = dist * 1000;
                            truckData.distance = Truck.Distance;
                            valueUpdated = true;
                        }
                    } else if (sam != J1939.Sources.Engine2.getValue()) {
                        addPidRequest(J1587.PIDs.Distance);
                        Truck.LoResOdometer = dist;
                        if (Truck.HiResOdometer < 0) {
                            Truck.Odometer = dist * 1000;
                            truckData.odometer = Truck.Odometer;
                            valueUpdated = true;
                        }
                    }
                }
                break;

            case CruiseControlVehSpeed:
                valueUpdated = false;

                // Wheel-Based Vehicle Speed
                if (!(Helper.isTwoByteUnset(myData, 1))) {
                    addPidRequest(J1587.PIDs.Speed);
                    Truck.Speed = (float) Helper.readUInt16LE(myData, 1) / (float) 256;
                    truckData.speed = Truck.Speed;
                    valueUpdated = true;
                }

                // Cruise Control Set Speed
                if (!(Helper.isOneByteUnset(myData, 5))) {
                    addPidRequest(J1587.PIDs.CruiseSetSpeed);
                    Truck.CruiseSetSpeed = Helper.readUnsignedByte(myData, 5);
                    truckData.cruiseSetSpeed = Truck.CruiseSetSpeed;
                    valueUpdated = true;
                }

                // Parking Brake Switch
                Truck.SwitchStates switchState = Truck.SwitchStates.values()[(Helper.readUnsignedByte(myData, 0) >> 2) & 0x03];
                if (switchState != Truck.SwitchStates.NA) {
                    addPidRequest(J1587.PIDs.ParkingBrake);
                    Truck.ParkBrakeSwitch = switchState;
                    truckData.parkBrakeSwitch = Truck.ParkBrakeSwitch;
                    valueUpdated = true;
                }

                // Brake Switch
                switchState = Truck.SwitchStates.values()[(Helper.readUnsignedByte(myData, 3) >> 4) & 0x03];
                if (switchState != Truck.SwitchStates.NA) {
                    Truck.BrakeSwitch = switchState;
                    truckData.brakeSwitch = Truck.BrakeSwitch;
                    valueUpdated = true;
                }

                // Clutch Switch
                switchState = Truck.SwitchStates.values()[(Helper.readUnsignedByte(myData, 3) >> 6) & 0x03];
                if (switchState != Truck.SwitchStates.NA) {
                    Truck.ClutchSwitch = switchState;
                    truckData.clutchSwitch = Truck.ClutchSwitch;
                    valueUpdated = true;
                }

                // Cruise Control On/Off Switch
                switchState = Truck.SwitchStates.values()[(Helper.readUnsignedByte(myData, 3) >> 2) & 0x03];
                if (switchState != Truck.SwitchStates.NA) {
                    addPidRequest(J1587.PIDs.CruiseSwitches);
                    Truck.CruiseOnOff = switchState;
                    truckData.cruiseOnOff = Truck.CruiseOnOff;
                    valueUpdated = true;
                }

                // Cruise Control Active
                switchState = Truck.SwitchStates.values()[(Helper.readUnsignedByte(myData, 3) >> 0) & 0x03];
                if (switchState != Truck.SwitchStates.NA) {
                    addPidRequest(J1587.PIDs.CruiseControl);
                    Truck.CruiseActive = switchState;
                    truckData.cruiseActive = Truck.CruiseActive;
                    valueUpdated = true;
                }

                // Cruise Control Set
                switchState = Truck.SwitchStates.values()[(Helper.readUnsignedByte(myData, 4) >> 0) & 0x03];
                if (switchState != Truck.SwitchStates.NA) {
                    Truck.CruiseSet = switchState;
                    truckData.cruiseSet = Truck.CruiseSet;
                    valueUpdated = true;
                }

                // Cruise Control Coast
                switchState = Truck.SwitchStates.values()[(Helper.readUnsignedByte(myData, 4) >> 2) & 0x03];
                if (switchState != Truck.SwitchStates.NA) {
                    Truck.CruiseCoast = switchState;
                    truckData.cruiseCoast = Truck.CruiseCoast;
                    valueUpdated = true;
                }

                // Cruise Control Resume
                switchState = Truck.SwitchStates.values()[(Helper.readUnsignedByte(myData, 4) >> 4) & 0x03];
                if (switchState != Truck.SwitchStates.NA) {
                    Truck.CruiseResume = switchState;
                    truckData.cruiseResume = Truck.CruiseResume;
                    valueUpdated = true;
                }

                // Cruise Control Accelerate
                switchState = Truck.SwitchStates.values()[(Helper.readUnsignedByte(myData, 4) >> 6) & 0x03];
                if (switchState != Truck.SwitchStates.NA) {
                    Truck.CruiseAccel = switchState;
                    truckData.cruiseAccel = Truck.CruiseAccel;
                    valueUpdated = true;
                }

                // Cruise Control States
                Truck.CruiseControlStates cruiseState = Truck.CruiseControlStates.values()[(Helper.readUnsignedByte(myData, 6) >> 5) & 0x07];
                if (cruiseState != Truck.CruiseControlStates.NA) {
                    Truck.CruiseState = cruiseState;
                    truckData.cruiseState = Truck.CruiseState;
                    valueUpdated = true;
                }
                break;

            case FuelEconomy:
                valueUpdated = false;

                // Fuel rate
                if (!(Helper.isTwoByteUnset(myData, 0))) {
                    addPidRequest(J1587.PIDs.FuelRate);
                    Truck.FuelRate = (float) Helper.readUInt16LE(myData, 0) * (float) 0.05;
                    truckData.fuelRate = Truck.FuelRate;
                    valueUpdated = true;
                }

                // Instantaneous Fuel Economy
                if (!(Helper.isTwoByteUnset(myData, 2))) {
                    addPidRequest(J1587.PIDs.InstFuelEcon);
                    Truck.InstFuelEcon = (float) Helper.readUInt16LE(myData, 2) / (float) 512;
                    truckData.instFuelEcon = Truck.InstFuelEcon;
                    valueUpdated = true;
                }

                // Average Fuel Economy
                if (!(Helper.isTwoByteUnset(myData, 4))) {
                    addPidRequest(J1587.PIDs.AvgFuelEcon);
                    Truck.AvgFuelEcon = (float) Helper.readUInt16LE(myData, 4) / (float) 512;
                    truckData.avgFuelEcon = Truck.AvgFuelEcon;
                    valueUpdated = true;
                }

                // Throttle Position
                if (!(Helper.isOneByteUnset(myData, 6))) {
                    addPidRequest(J1587.PIDs.ThrottlePos);
                    Truck.ThrottlePos = (float) 0.4 * (float) Helper.readUnsignedByte(myData, 6);
                    truckData.throttlePos = Truck.ThrottlePos;
                    valueUpdated = true;
                }
                break;

            case InletExhaustCond:
                valueUpdated = false;

                // Intake Manifold Pressure
                if (!(Helper.isOneByteUnset(myData, 1))) {
                    addPidRequest(J1587.PIDs.IntakePressure);
                    Truck.IntakePressure = (float) 2 * (float) Helper.readUnsignedByte(myData, 1);
                    truckData.intakePressure = Truck.IntakePressure;
                    valueUpdated = true;
                }

                // Intake Manifold Temperature
                if (!(Helper.isOneByteUnset(myData, 2))) {
                    addPidRequest(J1587.PIDs.IntakeTemp);
                    Truck.IntakeTemp = Helper.readUnsignedByte(myData, 2) - (float) 40;
                    truckData.intakeTemp = Truck.IntakeTemp;
                    valueUpdated = true;
                }
                break;

            case EngineFluidLevPres:
                // Engine Oil Pressure
                valueUpdated = false;
                if (!(Helper.isOneByteUnset(myData, 3))) {
                    addPidRequest(J1587.PIDs.OilPressure);
                    Truck.OilPressure = (int)((float) 4 * (float) Helper.readUnsignedByte(myData, 3));
                    truckData.oilPressure = Truck.OilPressure;
                    valueUpdated = true;
                }

                // Coolant Pressure
                if (!(Helper.isOneByteUnset(myData, 6))) {
                    addPidRequest(J1587.PIDs.CoolantPressure);
                    Truck.CoolantPressure = (int)((float) 2 * (float) Helper.readUnsignedByte(myData, 6));
                    truckData.coolantPressure = Truck.CoolantPressure;
                    valueUpdated = true;
                }

                // Coolant Level
                if (!(Helper.isOneByteUnset(myData, 7))) {
                    addPidRequest(J1587.PIDs.CoolantLevel);
                    Truck.CoolantLevel = (float) 0.4 * (float) Helper.readUnsignedByte(myData, 7);
                    truckData.coolantLevel = Truck.CoolantLevel;
                    valueUpdated = true;
                }
                break;

            case HiResVehicleDist:
                // Distance Hi-Res
                valueUpdated = false;
                if (!(Helper.isFourByteUnset(myData, 0))) {
                    float dist = ((float) Helper.readUInt32LE(myData, 0) * (float) 5.0);
                    if (sam == J1939.Sources.Engine.getValue()) {
                        addPidRequest(J1587.PIDs.Distance);
                        Truck.Distance = dist;
                        Truck.HiResDistance = dist;
                        truckData.distance = dist;
                        valueUpdated = true;
                    } else if (sam != J1939.Sources.Engine2.getValue()) {
                        addPidRequest(J1587.PIDs.Distance);
                        Truck.Odometer = dist;
                        Truck.HiResOdometer = dist;
                        truckData.odometer = dist;
                        valueUpdated = true;
                    }
                }
                break;

            case EngineHoursRevolutions:
                // Total Hours
                valueUpdated = false;
                if (!(Helper.isFourByteUnset(myData, 0))) {
                    addPidRequest(J1587.PIDs.TotalHours);
                    Truck.TotalHours = (float) 0.05 * (float) Helper.readUInt32LE(myData, 0);
                    truckData.totalHours = Truck.TotalHours;
                    valueUpdated = true;
                }
                break;

            case IdleOperation:
                // Idle Hours
                valueUpdated = false;
                if (!(Helper.isFourByteUnset(myData, 4))) {
                    addPidRequest(J1587.PIDs.IdleHours);
                    Truck.IdleHours = (float) 0.05 * (float) Helper.readUInt32LE(myData, 4);
                    truckData.idleHours = Truck.IdleHours;
                    valueUpdated = true;
                }

                // Idle Fuel Used
                if (!(Helper.isFourByteUnset(myData, 0))) {
                    addPidRequest(J1587.PIDs.IdleFuelUsed);
                    Truck.IdleFuelUsed = (float) 0.5 * (float) Helper.readUInt32LE(myData, 0);
                    truckData.idleFuelUsed = Truck.IdleFuelUsed;
                    valueUpdated = true;
                }
                break;

            case FuelConsumption:
                // Total Fuel Used
                valueUpdated = false;
                if (!(Helper.isFourByteUnset(myData, 4))) {
                    addPidRequest(J1587.PIDs.FuelUsed);
                    Truck.FuelUsed = (float) 0.5 * (float) Helper.readUInt32LE(myData, 4);
                    truckData.fuelUsed = Truck.FuelUsed;
                    valueUpdated = true;
                }

                break;

            case HiResFuelConsumption:
                if (!(Helper.isFourByteUnset(myData, 4))) {
                    addPidRequest(J1587.PIDs.FuelUsed);
                    Truck.HiResFuelUsed = (float) 0.001 * (float) Helper.readUInt32LE(myData, 4);
                    truckData.hiResFuelUsed = Truck.HiResFuelUsed;
                    valueUpdated = true;
                }
                break;

            case DashDisplay:
                // Primary Fuel Level
                if (!(Helper.isOneByteUnset(myData, 1))) {
                    addPidRequest(J1587.PIDs.FuelLevel);
                    Truck.PrimaryFuelLevel = (float) 0.4 * (float) Helper.readUnsignedByte(myData, 1);
                    truckData.primaryFuelLevel = Truck.PrimaryFuelLevel;
                    valueUpdated = true;
                }

                // Secondary Fuel Level
                if (!(Helper.isOneByteUnset(myData, 6))) {
                    Truck.SecondaryFuelLevel = (float) 0.4 * (float) Helper.readUnsignedByte(myData, 6);
                    truckData.secondaryFuelLevel = Truck.SecondaryFuelLevel;
                    valueUpdated = true;
                }
                break;

            case EngineTemp:
                // Engine Coolant Temperature
                valueUpdated = false;
                if (!(Helper.isOneByteUnset(myData, 0))) {
                    addPidRequest(J1587.PIDs.CoolantTemp);
                    Truck.CoolantTemp = (float) Helper.readUnsignedByte(myData, 0) - 40;
                    truckData.coolantTemp = Truck.CoolantTemp;
                    valueUpdated = true;
                }

                // Engine Oil Temperature 1
                if (!(Helper.isTwoByteUnset(myData, 2))) {
                    addPidRequest(J1587.PIDs.OilTemp);
                    Truck.OilTemp = (float) 0.03125 * (float) Helper.readUInt16LE(myData, 2) - 273;
                    truckData.oilTemp = Truck.OilTemp;
                    valueUpdated = true;
                }
                break;

            case TransmissionFluids:
                // Transmission Oil Temperature
                valueUpdated = false;
                if (!(Helper.isTwoByteUnset(myData, 4))) {
                    addPidRequest(J1587.PIDs.TransTemp);
                    Truck.TransTemp = (float) 0.03125 * (float) Helper.readUInt16LE(myData, 4) - 273;
                    truckData.transTemp = Truck.TransTemp;
                    valueUpdated = true;
                }
                break;

            case CruiseControlSpeedSetup:
                valueUpdated = false;

                // Maximum Vehicle Speed Limit
                if (!(Helper.isOneByteUnset(myData, 0))) {
                    addPidRequest(J1587.PIDs.MaxSpeed);
                    Truck.MaxSpeed = Helper.readUnsignedByte(myData, 0);
                    truckData.maxSpeed = Truck.MaxSpeed;
                    valueUpdated = true;
                }

                // Resolution is 1/256 per bit
                if (!(Helper.isTwoByteUnset(myData, 3))) {
                    addPidRequest(J1587.PIDs.MaxSpeed);
                    Truck.HiResMaxSpeed = (float) Helper.readUInt16LE(myData, 3) / (float) 256;
                    truckData.hiResMaxSpeed = Truck.HiResMaxSpeed;
                    valueUpdated = true;
                }
                break;

            case Brakes:
                // Brake Application Pressure
                valueUpdated = false;
                if (!(Helper.isOneByteUnset(myData, 0))) {
                    addPidRequest(J1587.PIDs.BrakeAppPressure);
                    Truck.BrakeAppPressure = (float) 4 * (float) Helper.readUnsignedByte(myData, 0);
                    truckData.brakeAppPressure = Truck.BrakeAppPressure;
                    valueUpdated = true;
                }

                // Brake Primary Pressure
                if (!(Helper.isOneByteUnset(myData, 1))) {
                    addPidRequest(J1587.PIDs.BrakePrimaryPressure);
                    Truck.Brake1AirPressure = (float) 4 * (float) Helper.readUnsignedByte(myData, 1);
                    truckData.brake1AirPressure = Truck.Brake1AirPressure;
                    valueUpdated = true;
                }

                // Brake Secondary Pressure
                if (!(Helper.isOneByteUnset(myData, 2))) {
                    addPidRequest(J1587.PIDs.BrakeSecondaryPressure);
                    Truck.Brake2AirPressure = (float) 4 * (float) Helper.readUnsignedByte(myData, 2);
                    truckData.brake2AirPressure = Truck.Brake2AirPressure;
                    valueUpdated = true;
                }
                break;

            case VehicleElectricalPower:
                valueUpdated = false;
                if (!(Helper.isTwoByteUnset(myData, 4))) {
                    // Battery Potential, Switched
                    addPidRequest(J1587.PIDs.Charging);
                    Truck.BatteryPotential = (float) 0.05 * (float) Helper.readUInt16LE(myData, 4);
                    truckData.batteryPotential = Truck.BatteryPotential;
                    valueUpdated = true;
                }
                break;

            case VehicleId: // VIN
                return updateVin(Sources.forValue(sam), myData);

            case ComponentId: // Make etc.
                return updateComponentId(Sources.forValue(sam), myData);

            case DM1:
                // The first DM1 from the simulator is handled as a BAM announcement.
                if (sam == Sources.Simulator.getValue() && !RenteDex.IsSimulator) {
                    RenteDex.IsSimulator = true;
                    handleBam(sam, myData);
                    return false;
                }
                handleFaults(sam, myData);
                valueUpdated = true;
                break;

            case TP_CM_BAM:
                // Broadcast Announce Message.
                handleBam(sam, myData);
                return false;

            case TP_DT_BAM:
                return handleBamData(sam, myData);

            case TP_CM_RTS:
                // Request To Send, Clear To Send.
                handleRts(sam, myData);
                return false;

            case TP_DT_RTS:
                return handleRtsData(sam, myData);

            default:
                // This PGN is not parsed.
                valueUpdated = true;
                break;
        }

        return valueUpdated;
    }

    /// <summary>
    /// Updates the VIN or the Engine VIN.
    /// Returns true if the VIN was just updated.
    /// The source of the VIN is kept for the Make.
    /// </summary>
    private boolean updateVin(J1939.Sources sourceAddress, byte[] afinalData) {
        if (engineVinReceived && vinReceived) return false;

        boolean returnValue = false;

        renteDex.DebugTrace += ", UpdateVIN";
        if (sourceAddress == Sources.Engine)
        {
            if (!engineVinReceived)
            {
                addPidRequest(J1587.PIDs.VIN);
                Truck.EngineVIN = Helper.toPrintableString(afinalData).replace("*", "");
                engineVinReceived = true;
                valueUpdated = true;
                returnValue = true;
            }
        }
        else if (sourceAddress != Sources.Engine2 && !vinReceived)
        {
            makeSource = sourceAddress;
            addPidRequest(J1587.PIDs.VIN);
            Truck.VIN = Helper.toPrintableString(afinalData).replace("*", "");
            vinReceived = true;
            valueUpdated = true;
            returnValue = true;
        }

        return returnValue;
    }

    /// <summary>
    /// Get identification.
    /// This PGN (0xFEEB or 65259) reports the make, model, serial number and unit number.
    /// Returns true if the values were updated either from the engine or another source.
    /// Once both the engine and the vehicle records have been read, false is returned.
    /// </summary>
    private boolean updateComponentId(J1939.Sources sourceAddress, byte[] afinalData) {
        if (engineIdReceived && makeReceived) return false;

        boolean returnValue = false;
        renteDex.DebugTrace += ", UpdateComponentId";
        String dataString = Helper.toPrintableString(afinalData);
        String items[] = dataString.split("\\*");

        if (sourceAddress == J1939.Sources.Engine)
        {
            if (!engineIdReceived)
            {
                if (items.length > 0)
                {
                    Truck.EngineMake = items[0];
                    if (Truck.EngineMake.isEmpty() && items.length == 1)
                    {
                        Truck.EngineMake = "NA";
                    }
                    else
                    {
                        engineIdReceived = true;
                    }
                }
                else
                {
                    Truck.EngineMake = "NA";
                }

                if (items.length > 1)
                {
                    Truck.EngineModel = items[1];
                }
                else
                {
                    Truck.EngineModel = "NA";
                }

                if (items.length > 2)
                {
                    Truck.EngineSerialNo = items[2];
                }
                else
                {
                    Truck.EngineSerialNo = "NA";
                }

                if (items.length > 3)
                {
                    Truck.EngineUnitNo = items[3];
                }
                else
                {
                    Truck.EngineUnitNo = "NA";
                }

                valueUpdated = true;
                returnValue = true;
            }
        }
        else if (sourceAddress == makeSource || sourceAddress == Sources.Cab || sourceAddress == Sources.Body || sourceAddress == Sources.Instruments)
        {
            if (!makeReceived)
            {
                if (items.length > 0)
                {
                    Truck.Make = items[0];
                    if (Truck.Make.isEmpty() && items.length == 1)
                    {
                        Truck.Make = "NA";
                    }
                    else
                    {
                        makeReceived = true;
                    }
                }
                else
                {
                    Truck.Make = "NA";
                }

                if (items.length > 1)
                {
                    Truck.Model = items[1];
                }
                else
                {
                    Truck.Model = "NA";
                }

                if (items.length > 2)
                {
                    Truck.SerialNo = items[2];
                }
                else
                {
                    Truck.SerialNo = "NA";
                }

                if (items.length > 3)
                {
                    Truck.UnitNo = items[3];
                }
                else
                {
                    Truck.UnitNo = "NA";
                }

                valueUpdated = true;
                returnValue = true;
            }
        }

        return returnValue;
    }

    /**
     * These PIDs need to be collected for reporting purposes.
     */
    private void addPidRequest(J1587.PIDs id) {
        if (!collectPids) return;
        if (suppressPidRequests) return;
        if (J1587.IsBusy) return;

        int pid = id.getValue();
        if (!pendingPids.contains(pid)) {
            pendingPids.add(pid);
        }
    }

    /**
     * Requests a specific PGN from a specific source be transmitted.
     */
    protected final void requestTransport(int source, PGNs pgn) {
        int SAM = PGNs.TP_REQ.getValue() + source;
        byte[] data = new byte[8];
        data[0] = (byte) (pgn.getValue() & 0xFF);
        data[1] = (byte) (pgn.getValue() >>> 8);

        sendFrame(SAM, (byte) 6, J1939.Sources.RenteDex.getValue(), data);
    }

    /**
     * Sends a clear to send packet to the source of a previous PGN.
     */
    protected final void sendClearToSend(int source, J1939.PGNs pgn, byte reachedPacket) {
        int SAM = PGNs.TP_CM.getValue() + source;
        byte[] data = new byte[8];
        data[0] = 17; // Clear To Send

        // Packets to be sent.
        data[1] = 1;

        // The next packet to be sent.
        data[2] = (byte) reachedPacket;

        // Reserved.
        data[3] = (byte) 0xFF;
        data[4] = (byte) 0xFF;

        // The transport PGN.
        data[5] = (byte) (pgn.getValue() & 0xFF);
        data[6] = (byte) (pgn.getValue() >>> 8);
        data[7] = 0;

        sendRenteDexMessage(SAM, data);
    }

    /**
     * Sends an end of message acknowledgement to the source of a previous PGN.
     */
    protected final void sendEndOfMessageAck(int samAddress, PGNs pgn, short dataLength, byte lastPacketNo) {
        int pgnAddress = PGNs.TP_CM.getValue() + samAddress;
        byte[] data = new byte[8];
        data[0] = (byte) 19; // End of message acknowledgement

        // Message Size.
        // (2 bytes)
        data[1] = (byte) (dataLength & 0xFF);
        data[2] = (byte) (dataLength >>> 8);

        // Number of packets.
        data[3] = lastPacketNo;

        // Reserved.
        data[4] = (byte) 0xFF;

        // The transport PGN.
        data[5] = (byte) (pgn.getValue() & 0xFF);
        data[6] = (byte) (pgn.getValue() >>> 8);
        data[7] = 0;

        sendRenteDexMessage(pgnAddress, data);
    }

    /**
     * Aborts the connection for the previous PGN.
     */
    protected final void sendConnectionAbort(int samAddress, PGNs pgn) {
        int pgnAddress = PGNs.TP_CM.getValue() + samAddress;
        byte[] data = new byte[8];
        data[0] = (byte) 255; // Connection abort.

        // Reason.
        data[1] = (byte) 2;

        // Reserved.
        data[2] = (byte) 255;
        data[3] = (byte) 255;
        data[4] = (byte) 255;

        // The transport PGN.
        data[5] = (byte) (pgn.getValue() & 0xFF);
        data[6] = (byte) (pgn.getValue() >>> 8);
        data[7] = 0;

        sendRenteDexMessage(pgnAddress, data);
    }

    /**
     * Sends generic data to the RenteDex CAN Interface
     */
    protected final void sendRenteDexMessage(int pgnAddress, byte[] data) {
        sendFrame(pgnAddress, (byte) 6, Sources.RenteDex.getValue(), data);
    }

    /**
     * Sends a PGN with its data.
     */
    protected final void sendFrame(int pgn, byte priority, int source, byte[] data) {
        int dataOffset = 0;

        byte datalen = (byte) data.length;

        // b0: type
        // b1: source address
        // b2-3: pgn
        // b4: priority
        // b5: reserved
        // b6: synchronize flag
        // b7: request type
        // b8-9: timer
        // b10: clear the transmit buffer (only when supported by the adapter)
        // then the number of data bytes and the data

        int buffsize = 11;
        if (Adapter.SupportsClearFlag) {
            dataOffset++;
            buffsize++;
        }
        byte[] buffer = new byte[datalen + buffsize];
        buffer[0] = (byte) RenteDex.BFIDs.SendPGN.getValue();
        buffer[1] = (byte) source;

        // Pack the PGN.
        byte[] data2 = Helper.encodeUInt16BE(pgn);
        buffer[2] = data2[0];
        buffer[3] = data2[1];

        // Priority.
        buffer[4] = priority;

        // Reserved.
        buffer[5] = 0;

        // Pack the request setting.
        byte requestType_ = (byte) comm.getRequestType(0).getValue();
        buffer[6] = Helper.toByte(false);

        // Pack the request type.
        buffer[7] = requestType_;

        // Pack the request timer.
        byte[] tempArray = Helper.encodeUInt16BE(0);
        buffer[8] = tempArray[0];
        buffer[9] = tempArray[1];
        if (Adapter.SupportsClearFlag) {
            buffer[10] = Helper.toByte(isSupportedPgn(pgn));
        }

        // Store the data length.
        buffer[10 + dataOffset] = datalen;

        // Copy in the data.
        System.arraycopy(data, 0, buffer, 11 + dataOffset, datalen);

        comm.sendData(buffer);
    }

    // ########## BAM ##########

    private class BAMRTS {
        public HashMap<Integer, Packets> sessions = new HashMap<Integer, Packets>();

        // ########## public methods ##########

        public BAMRTS() {
        }

        /**
         * Create a session for the given source address.
         */
        public Packets createSession(int key) {
            Packets packets = new Packets();
            sessions.put(key, packets);
            return packets;
        }

        /**
         * Returns the session for the given source address, or null.
         */
        public Packets getSession(int key) {
            if (sessions.containsKey(key)) {
                return sessions.get(key);
            }
            return null;
        }

        /**
         * Removes the session for the given source address.
         */
        public void removeSession(int key) {
            sessions.remove(key);
        }

        public class Packets {
            public ArrayList<byte[]> DataPackets = new ArrayList<byte[]>();
            public PGNs PGN;
            public short DataLength;
            public byte NofPackets;
            public byte NextPacketNo;
        }
    }

    /**
     * Handle BAM packets.
     */
    private void handleBam(int source, byte[] aDataPacket) {
        renteDex.DebugTrace += ", Get_BAM";

        // A new connection will destroy the last session.
        bamSessions.removeSession(source);

        // Create a handler for this connection.
        int controlByte = Helper.toUnsigned(aDataPacket[0]);
        if (controlByte == 255) {
            return;
        }

        bamPackets = bamSessions.createSession(source);

        // Get the count of packets and associated PGN.
        bamPackets.PGN = PGNs.forValue(((Helper.toUnsigned(aDataPacket[6]) << 8) + Helper.toUnsigned(aDataPacket[5])));
        if (bamPackets.PGN == null) return;

        bamPackets.NofPackets = aDataPacket[3];

        // The total size needs to fit in 2 bytes.
        bamPackets.DataLength = (short) ((Helper.toUnsigned(aDataPacket[2]) << 8) | Helper.toUnsigned(aDataPacket[1]));

        bamPackets.NextPacketNo = 1;
        bamPackets.DataPackets.clear();
    }

    /**
     * Handle BAM data packets.
     * Will dump BAM packets out of order.
     */
    private boolean handleBamData(int source, byte[] aDataPacket) {
        renteDex.DebugTrace += ", Get_BAM_Data";

        // If the source is unknown, return false.
        bamPackets = bamSessions.getSession(source);
        if (bamPackets == null) return false;

        PGNs pgn = bamPackets.PGN;
        byte packetNo = aDataPacket[0];

        if (packetNo != bamPackets.NofPackets || bamPackets.NextPacketNo <= bamPackets.NofPackets) {
            if (packetNo < bamPackets.NextPacketNo) {
                return false;
            }

            // A packet was missed, dump the session.
            if (packetNo != bamPackets.NextPacketNo || packetNo > bamPackets.NofPackets) {
                bamSessions.removeSession(source);
                return false;
            }
        }

        dataChunk = new byte[7];
        System.arraycopy(aDataPacket, 1, dataChunk, 0, 7);

        bamPackets.DataPackets.add(bamPackets.NextPacketNo - 1, dataChunk);

        // Make sure to increment the next packet value.
        bamPackets.NextPacketNo++;

        // Still missing at least 1 packet.
        if (bamPackets.NextPacketNo <= bamPackets.NofPackets) {
            return false;
        }

        // Consolidate a single buffer.
        byte[] data = new byte[bamPackets.NofPackets * 7];
        int index = 0;
        for (byte[] packet : bamPackets.DataPackets) {
            System.arraycopy(packet, 0, data, index, packet.length);
            index += packet.length;
        }

        // Copy a smaller buffer.
        byte[] finalData = new byte[bamPackets.DataLength];
        System.arraycopy(data, 0, finalData, 0, finalData.length);

        bamSessions.removeSession(source);
        return processPgn(source, pgn.getValue(), finalData);
    }

    // ########## RTS CTS ##########

    private void handleRts(int source, byte[] aDataPacket)
    {
        renteDex.DebugTrace += ", Get_RTS";

        // A new connection will destroy the last session.
        rtsSessions.removeSession(source);

        rtsPackets = rtsSessions.createSession(source);

        // Get the count of packets and associated PGN.
        int pgn = (Helper.toUnsigned(aDataPacket[6]) << 8) + Helper.toUnsigned(aDataPacket[5]);
        rtsPackets.PGN = PGNs.forValue(pgn);
        if (rtsPackets.PGN == null) return;

        int controlByte = Helper.toUnsigned(aDataPacket[0]);
        if (controlByte == 255)
        {
            // The connection was aborted, request the PGN again.
            PGNs returnPgn = rtsPackets.PGN;
            rtsSessions.removeSession(source);
            requestTransport(source, returnPgn);
            return;
        }

        rtsPackets.NofPackets = aDataPacket[3];

        // The total size needs to fit in 2 bytes.
        rtsPackets.DataLength = (short) ((Helper.toUnsigned(aDataPacket[2]) << 8) | Helper.toUnsigned(aDataPacket[1]));

        rtsPackets.NextPacketNo = 1;
        rtsPackets.DataPackets.clear();

        sendClearToSend(source, rtsPackets.PGN, rtsPackets.NextPacketNo);
    }

    /**
     * Handle RTS data packets.
     * A missed packet aborts the connection and requests the PGN again.
     */
    private boolean handleRtsData(int source, byte[] aDataPacket)
    {
        renteDex.DebugTrace += ", Get_RTS_Data";

        // If the source is unknown, return false.
        rtsPackets = rtsSessions.getSession(source);
        if (rtsPackets == null) return false;

        PGNs nativePgn = rtsPackets.PGN;
        byte packetNo = aDataPacket[0];

        if (packetNo != rtsPackets.NofPackets || rtsPackets.NextPacketNo <= rtsPackets.NofPackets)
        {
            if (packetNo < rtsPackets.NextPacketNo)
            {
                return false;
            }

            if (packetNo != rtsPackets.NextPacketNo)
            {
                rtsSessions.removeSession(source);

                sendConnectionAbort(source, nativePgn);

                // Now request the information again.
                requestTransport(source, nativePgn);
                return false;
            }
        }

        dataChunk = new byte[7];
        System.arraycopy(aDataPacket, 1, dataChunk, 0, 7);
        rtsPackets.DataPackets.add(rtsPackets.NextPacketNo - 1, dataChunk);

        rtsPackets.NextPacketNo++;

        if (rtsPackets.NextPacketNo <= rtsPackets.NofPackets)
        {
            // This is not the last packet.
            // Request more.
            sendClearToSend(source, rtsPackets.PGN, rtsPackets.NextPacketNo);
            return false;
        }

        // Received the last packet.
        sendEndOfMessageAck(source, rtsPackets.PGN, rtsPackets.DataLength, rtsPackets.NofPackets);

        // Consolidate a single buffer.
        byte[] data = new byte[rtsPackets.NofPackets * 7];
        int index = 0;
        for (byte[] packet : rtsPackets.DataPackets) {
            System.arraycopy(packet, 0, data, index, packet.length);
            index += packet.length;
        }

        // Copy a smaller buffer.
        byte[] finalData = new byte[rtsPackets.DataLength];
        System.arraycopy(data, 0, finalData, 0, finalData.length);

        rtsSessions.removeSession(source);
        return processPgn(source, nativePgn.getValue(), finalData);
    }

    private void handleFaults(int source, byte[] afinalData) {
        renteDex.DebugTrace += ", GetFaults";

        // Remove the previous faults of this source.
        Truck.removeFaultsBySource(source);

        faultCount = countFaults(afinalData);

        if (faultCount == 0) return;

        // The first 2 bytes hold the lamp status flags.
        byte[] header = new byte[2];
        header[0] = (byte) Helper.toUnsigned(afinalData[0]);
        header[1] = (byte) Helper.toUnsigned(afinalData[1]);

        faultFlags[0] = (byte) (Helper.toUnsigned(faultFlags[0]) | Helper.toUnsigned(header[0]));
        faultFlags[1] = (byte) (Helper.toUnsigned(faultFlags[1]) | Helper.toUnsigned(header[1]));

        // Each fault is 4 bytes long after the header.
        int offset = 2;
        int length = (afinalData.length - 2) / 4;

        int byteSPN1;
        int byteSPN2;
        int byteSPN3;

        int SPNNumber;
        int FMINumber;
        int OccurrenceCount;
        boolean ConversionMethod;

        for (int i = 0; i < length; i++)
        {
            if (isValidFault(afinalData, offset))
            {
                byteSPN1 = Helper.toUnsigned(afinalData[offset]);
                byteSPN2 = Helper.toUnsigned(afinalData[offset + 1]);
                byteSPN3 = Helper.toUnsigned(afinalData[offset + 2]);

                SPNNumber = (byteSPN1 | (byteSPN2 << 8)) + ((byteSPN3 & 0xE0) * 0x800);
                FMINumber = byteSPN3 & 0x1F;

                OccurrenceCount = Helper.toUnsigned(afinalData[offset + 3]) & 0x7F;
                ConversionMethod = Helper.toBoolean((byte)((Helper.toUnsigned(afinalData[offset + 3]) >> 7) & 1));

                Truck.FaultItems myFaultItem = new Truck.FaultItems(source, SPNNumber, FMINumber, OccurrenceCount, ConversionMethod, false);
                Truck.faults.add(myFaultItem);
            }

            offset += 4;
        }
    }

    // A fault is present unless its 3 SPN bytes are all 0 or all 255.
    private boolean isValidFault(byte[] packet_, int offset) {
        int byteSPN1 = Helper.toUnsigned(packet_[offset]);
        int byteSPN2 = Helper.toUnsigned(packet_[offset + 1]);
        int byteSPN3 = Helper.toUnsigned(packet_[offset + 2]);

        if (byteSPN1 == 0 && byteSPN2 == 0 && byteSPN3 == 0) {
            return false;
        }

        return !(byteSPN1 == 255 && byteSPN2 == 255 && byteSPN3 == 255);
    }

    // Count the number of faults
    private int countFaults(byte[] packet_) {
        int count = 0;
        int offset = 2;
        int i;

        int length = (packet_.length - 2) / 4;

        for (i = 0; i < length; i++) {
            if (isValidFault(packet_, offset)) {
                count++;
            }

            offset += 4;
        }

        return count;
    }

    public void Dispose() {
    }

    // ########## associated enums ##########

    public enum Sources
    {
        Engine(0),
        Engine2(1),
        Transmission(3),
        Brakes(11),
        CruiseControl(17),
        Instruments(23),
        Body(33),
        RenteDex(0x2B),
        Cab(0x31),
        Global(255),
        Simulator(254),
        NA(255);

        private int value = 0xFF;

        private Sources(int value_) {
            value = value_;
        }

        public int getValue() {
            return value;
        }

        public static Sources forValue(int value_) {
            for (Sources lcs : Sources.values()) {
                if (lcs.value == value_) return lcs;
            }
            return null;
        }
    }

    public enum PGNs {
        TP_REQ(0xEA00),
        TP_REQ_Global(0xEAFF),
        TP_REQ_RenteDex(0xEA2B),
        TP_CM(0xEC00), // Transport Protocol
        TP_CM_BAM(0xECFF), // Broadcast
        TP_CM_RTS(0xEC2B),
        TP_DT(0xEB00), // Transport Protocol
        TP_DT_BAM(0xEBFF), // Broadcast
        TP_DT_RTS(0xEB2B),
        TripReset(0xDE00),
        CabMessage(0xE000),

        Request(0xEA00), // Generic PGN to request another PGN

        EEC2(0xF003), // Accelerator Pedal Position, Percent Load
        EEC1(0xF004), // Engine Torque Mode, Driver's Demand Engine - Percent Torque, Actual Engine - Percent Torque, Engine Speed
        ETC2(0xF005), // Selected Gear, Current Gear

        HiResFuelConsumption(0xFD09),
        AfterTreatment1(0xFD98),
        DEFTank(0xFE56),
        AirPressure(0xFEAE),
        GaseousFuelConsumption(0xFEAF),
        FuelInformation(0xFEB3),
        FanDrive(0xFEBD),
        HiResVehicleDist(0xFEC1), // Hi Resolution Vehicle Distance
        DM1(0xFECA), // Active Diagnostic Trouble Codes
        DM2(0xFECB), // Previously Active Diagnostic Trouble Codes
        DM3(0xFECC),
        DM4(0xFECD), // Freeze Frame Parameters
        DM5(0xFECE),
        DM6(0xFECF),
        DM11(0xFED3),
        DM12(0xFED4),
        DM13(0xDFFF),
        DM24(0xFDB6),
        DM25(0xFDB7),
        SoftwareId(0xFEDA),
        IdleOperation(0xFEDC), // Idle Hours, Idle Fuel Used
        VehicleDist(0xFEE0),
        EngineHoursRevolutions(0xFEE5), // Total Engine Hours
        FuelConsumption(0xFEE9), // Total Fuel Used
        ComponentId(0xFEEB), // Make, Model, Serial No., Unit No.
        VehicleId(0xFEEC), // VIN
        CruiseControlSpeedSetup(0xFEED),
        EngineTemp(0xFEEE), // Engine Coolant Temperature, Engine Oil Temperature 1
        EngineFluidLevPres(0xFEEF), // Engine Oil Pressure, Coolant Pressure, Coolant Level
        CruiseControlVehSpeed(0xFEF1),
        FuelEconomy(0xFEF2), // Fuel Rate, Instantaneous Fuel Economy, Average Fuel Economy, Throttle Position
        GPSCoordinates(0xFEF3),
        AmbientConditions(0xFEF5),
        InletExhaustCond(0xFEF6), // Intake Manifold Pressure, Intake Manifold Temperature
        VehicleElectricalPower(0xFEF7),
        TransmissionFluids(0xFEF8), // Transmission Oil Temperature
        Brakes(0xFEFA),
        DashDisplay(0xFEFC),

        J1587(0xFFFE),
        Ping(0xFFFF);

        private int value;

        PGNs(int value_) {
            value = value_;
        }

        public int getValue() {
            return value;
        }

        public static PGNs forValue(int value_) {
            for (PGNs lcs : PGNs.values()) {
                if (lcs.value == value_) return lcs;
            }
            return null;
        }
    }
}
