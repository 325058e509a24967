// Stand-in for the RenteDex adapter SDK class com.rentedex.api.Truck (not in the first commit): the latest truck values the J1939 and J1587 decoders write.
package com.rentedex.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Units as the decoders write them: Speed km/h, Odometer and Distance metres, hours in hours,
 * temperatures in degrees Celsius. A negative number means the value has not been received
 * since the last reset; the J1587 spike filter relies on that.
 */
public class Truck {

    /**
     * A two-bit J1939 switch: 0 off, 1 on, 2 error, 3 not available.
     */
    public enum SwitchStates {
        Off, On, Error, NA
    }

    /**
     * The four-bit J1939 engine torque mode; 15 is not available.
     */
    public enum TorqueModes {
        LowIdleGovernor, AcceleratorPedal, CruiseControl, PtoGovernor, RoadSpeedGovernor, AsrControl,
        TransmissionControl, AbsControl, TorqueLimiting, HighSpeedGovernor, BrakingSystem, RemoteAccelerator,
        NotDefined12, NotDefined13, Other, NA
    }

    /**
     * The three-bit J1939 cruise control state; 7 is not available.
     */
    public enum CruiseControlStates {
        Off, Hold, Accelerate, Decelerate, Resume, Set, AcceleratorOverride, NA
    }

    /**
     * One diagnostic trouble code. Source is the J1939 source address or the J1587 MID.
     */
    public static class FaultItems {
        public final int Source;
        public final int SPN;
        public final int FMI;
        public final int Occurrence;
        public final boolean ConversionMethod;
        public final boolean IsJ1587;

        public FaultItems(int source, int spn, int fmi, int occurrence, boolean conversionMethod, boolean isJ1587) {
            Source = source;
            SPN = spn;
            FMI = fmi;
            Occurrence = occurrence;
            ConversionMethod = conversionMethod;
            IsJ1587 = isJ1587;
        }
    }

    public static volatile float Speed;
    public static volatile float HiResMaxSpeed;
    public static volatile int MaxSpeed;
    public static volatile int CruiseSetSpeed;
    public static volatile float Odometer;
    public static volatile float HiResOdometer;
    public static volatile float LoResOdometer;
    public static volatile float Distance;
    public static volatile float HiResDistance;
    public static volatile float LoResDistance;
    public static volatile float TotalHours;
    public static volatile float IdleHours;
    public static volatile int RPM;
    public static volatile int PctTorque;
    public static volatile int DrvPctTorque;
    public static volatile int PctLoad;
    public static volatile float AccelPedal;
    public static volatile float ThrottlePos;
    public static volatile int SelectedGear;
    public static volatile int CurrentGear;
    public static volatile float FuelRate;
    public static volatile float InstFuelEcon;
    public static volatile float AvgFuelEcon;
    public static volatile float FuelUsed;
    public static volatile float HiResFuelUsed;
    public static volatile float IdleFuelUsed;
    public static volatile float PrimaryFuelLevel;
    public static volatile float SecondaryFuelLevel;
    public static volatile float IntakePressure;
    public static volatile float IntakeTemp;
    public static volatile int OilPressure;
    public static volatile float OilTemp;
    public static volatile float CoolantPressure;
    public static volatile float CoolantLevel;
    public static volatile float CoolantTemp;
    public static volatile float TransTemp;
    public static volatile float BrakeAppPressure;
    public static volatile float Brake1AirPressure;
    public static volatile float Brake2AirPressure;
    public static volatile float BatteryPotential;

    public static volatile TorqueModes TorqueMode = TorqueModes.NA;
    public static volatile CruiseControlStates CruiseState = CruiseControlStates.NA;
    public static volatile SwitchStates ParkBrakeSwitch = SwitchStates.NA;
    public static volatile SwitchStates BrakeSwitch = SwitchStates.NA;
    public static volatile SwitchStates ClutchSwitch = SwitchStates.NA;
    public static volatile SwitchStates CruiseOnOff = SwitchStates.NA;
    public static volatile SwitchStates CruiseActive = SwitchStates.NA;
    public static volatile SwitchStates CruiseSet = SwitchStates.NA;
    public static volatile SwitchStates CruiseCoast = SwitchStates.NA;
    public static volatile SwitchStates CruiseResume = SwitchStates.NA;
    public static volatile SwitchStates CruiseAccel = SwitchStates.NA;

    public static volatile String VIN = "";
    public static volatile String EngineVIN = "";
    public static volatile String Make = "";
    public static volatile String Model = "";
    public static volatile String SerialNo = "";
    public static volatile String UnitNo = "";
    public static volatile String EngineMake = "";
    public static volatile String EngineModel = "";
    public static volatile String EngineSerialNo = "";
    public static volatile String EngineUnitNo = "";

    public static final List<FaultItems> faults = new CopyOnWriteArrayList<>();

    static {
        reset();
    }

    /**
     * Marks every value as not received and clears the identification and the faults.
     */
    public static void reset() {
        Speed = -1;
        HiResMaxSpeed = -1;
        MaxSpeed = -1;
        CruiseSetSpeed = -1;
        Odometer = -1;
        HiResOdometer = -1;
        LoResOdometer = -1;
        Distance = -1;
        HiResDistance = -1;
        LoResDistance = -1;
        TotalHours = -1;
        IdleHours = -1;
        RPM = -1;
        PctTorque = -1;
        DrvPctTorque = -1;
        PctLoad = -1;
        AccelPedal = -1;
        ThrottlePos = -1;
        SelectedGear = -1;
        CurrentGear = -1;
        FuelRate = -1;
        InstFuelEcon = -1;
        AvgFuelEcon = -1;
        FuelUsed = -1;
        HiResFuelUsed = -1;
        IdleFuelUsed = -1;
        PrimaryFuelLevel = -1;
        SecondaryFuelLevel = -1;
        IntakePressure = -1;
        IntakeTemp = -1;
        OilPressure = -1;
        OilTemp = -1;
        CoolantPressure = -1;
        CoolantLevel = -1;
        CoolantTemp = -1;
        TransTemp = -1;
        BrakeAppPressure = -1;
        Brake1AirPressure = -1;
        Brake2AirPressure = -1;
        BatteryPotential = -1;
        TorqueMode = TorqueModes.NA;
        CruiseState = CruiseControlStates.NA;
        ParkBrakeSwitch = SwitchStates.NA;
        BrakeSwitch = SwitchStates.NA;
        ClutchSwitch = SwitchStates.NA;
        CruiseOnOff = SwitchStates.NA;
        CruiseActive = SwitchStates.NA;
        CruiseSet = SwitchStates.NA;
        CruiseCoast = SwitchStates.NA;
        CruiseResume = SwitchStates.NA;
        CruiseAccel = SwitchStates.NA;
        VIN = "";
        EngineVIN = "";
        Make = "";
        Model = "";
        SerialNo = "";
        UnitNo = "";
        EngineMake = "";
        EngineModel = "";
        EngineSerialNo = "";
        EngineUnitNo = "";
        faults.clear();
    }

    /**
     * Drops the faults reported by one source address or MID.
     */
    public static void removeFaultsBySource(int source) {
        for (FaultItems fault : faults) {
            if (fault.Source == source) {
                faults.remove(fault);
            }
        }
    }
}
