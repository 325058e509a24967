// Stand-in for the RenteDex adapter SDK class com.rentedex.api.TruckData (not in the first commit): the truck values received over J1939.
package com.rentedex.api;

/**
 * J1939 writes the lower-case fields as it decodes PGNs. J1587 reads the capitalised fields to
 * decide whether J1939 already supplies a value (negative or NA means it does not); J1939 does not
 * write those, so they stay unset after clear() and J1587 takes its own values. The app reads
 * one bus only (RentedexClient ignores J1939 on 6-pin adapters and J1708 otherwise).
 */
public class TruckData {
    public volatile float accelPedal;
    public volatile float avgFuelEcon;
    public volatile float batteryPotential;
    public volatile float brake1AirPressure;
    public volatile float brake2AirPressure;
    public volatile float brakeAppPressure;
    public volatile Truck.SwitchStates brakeSwitch;
    public volatile Truck.SwitchStates clutchSwitch;
    public volatile float coolantLevel;
    public volatile float coolantPressure;
    public volatile float coolantTemp;
    public volatile Truck.SwitchStates cruiseAccel;
    public volatile Truck.SwitchStates cruiseActive;
    public volatile Truck.SwitchStates cruiseCoast;
    public volatile Truck.SwitchStates cruiseOnOff;
    public volatile Truck.SwitchStates cruiseResume;
    public volatile Truck.SwitchStates cruiseSet;
    public volatile int cruiseSetSpeed;
    public volatile Truck.CruiseControlStates cruiseState;
    public volatile int currentGear;
    public volatile float distance;
    public volatile int drvPctTorque;
    public volatile float fuelRate;
    public volatile float fuelUsed;
    public volatile float hiResFuelUsed;
    public volatile float hiResMaxSpeed;
    public volatile float idleFuelUsed;
    public volatile float idleHours;
    public volatile float instFuelEcon;
    public volatile float intakePressure;
    public volatile float intakeTemp;
    public volatile int maxSpeed;
    public volatile float odometer;
    public volatile int oilPressure;
    public volatile float oilTemp;
    public volatile Truck.SwitchStates parkBrakeSwitch;
    public volatile int pctLoad;
    public volatile int pctTorque;
    public volatile float primaryFuelLevel;
    public volatile int rpm;
    public volatile float secondaryFuelLevel;
    public volatile int selectedGear;
    public volatile float speed;
    public volatile float throttlePos;
    public volatile Truck.TorqueModes torqueMode;
    public volatile float totalHours;
    public volatile float transTemp;

    public volatile float AccelPedal;
    public volatile float AvgFuelEcon;
    public volatile float BatteryPotential;
    public volatile float Brake1AirPressure;
    public volatile float Brake2AirPressure;
    public volatile float BrakeAppPressure;
    public volatile Truck.SwitchStates BrakeSwitch;
    public volatile Truck.SwitchStates ClutchSwitch;
    public volatile float CoolantLevel;
    public volatile float CoolantPressure;
    public volatile float CoolantTemp;
    public volatile Truck.SwitchStates CruiseAccel;
    public volatile Truck.SwitchStates CruiseActive;
    public volatile Truck.SwitchStates CruiseCoast;
    public volatile Truck.SwitchStates CruiseOnOff;
    public volatile Truck.SwitchStates CruiseResume;
    public volatile Truck.SwitchStates CruiseSet;
    public volatile int CruiseSetSpeed;
    public volatile float Distance;
    public volatile float FuelRate;
    public volatile float FuelUsed;
    public volatile float IdleFuelUsed;
    public volatile float IdleHours;
    public volatile float InstFuelEcon;
    public volatile float IntakePressure;
    public volatile float IntakeTemp;
    public volatile int MaxSpeed;
    public volatile float Odometer;
    public volatile int OilPressure;
    public volatile float OilTemp;
    public volatile Truck.SwitchStates ParkBrakeSwitch;
    public volatile int PctLoad;
    public volatile int PctTorque;
    public volatile float PrimaryFuelLevel;
    public volatile int RPM;
    public volatile float Speed;
    public volatile float ThrottlePos;
    public volatile float TotalHours;
    public volatile float TransTemp;

    public TruckData() {
        clear();
    }

    /**
     * Marks every value as not received.
     */
    public void clear() {
        accelPedal = -1;
        avgFuelEcon = -1;
        batteryPotential = -1;
        brake1AirPressure = -1;
        brake2AirPressure = -1;
        brakeAppPressure = -1;
        brakeSwitch = Truck.SwitchStates.NA;
        clutchSwitch = Truck.SwitchStates.NA;
        coolantLevel = -1;
        coolantPressure = -1;
        coolantTemp = -1;
        cruiseAccel = Truck.SwitchStates.NA;
        cruiseActive = Truck.SwitchStates.NA;
        cruiseCoast = Truck.SwitchStates.NA;
        cruiseOnOff = Truck.SwitchStates.NA;
        cruiseResume = Truck.SwitchStates.NA;
        cruiseSet = Truck.SwitchStates.NA;
        cruiseSetSpeed = -1;
        cruiseState = Truck.CruiseControlStates.NA;
        currentGear = -1;
        distance = -1;
        drvPctTorque = -1;
        fuelRate = -1;
        fuelUsed = -1;
        hiResFuelUsed = -1;
        hiResMaxSpeed = -1;
        idleFuelUsed = -1;
        idleHours = -1;
        instFuelEcon = -1;
        intakePressure = -1;
        intakeTemp = -1;
        maxSpeed = -1;
        odometer = -1;
        oilPressure = -1;
        oilTemp = -1;
        parkBrakeSwitch = Truck.SwitchStates.NA;
        pctLoad = -1;
        pctTorque = -1;
        primaryFuelLevel = -1;
        rpm = -1;
        secondaryFuelLevel = -1;
        selectedGear = -1;
        speed = -1;
        throttlePos = -1;
        torqueMode = Truck.TorqueModes.NA;
        totalHours = -1;
        transTemp = -1;
        AccelPedal = -1;
        AvgFuelEcon = -1;
        BatteryPotential = -1;
        Brake1AirPressure = -1;
        Brake2AirPressure = -1;
        BrakeAppPressure = -1;
        BrakeSwitch = Truck.SwitchStates.NA;
        ClutchSwitch = Truck.SwitchStates.NA;
        CoolantLevel = -1;
        CoolantPressure = -1;
        CoolantTemp = -1;
        CruiseAccel = Truck.SwitchStates.NA;
        CruiseActive = Truck.SwitchStates.NA;
        CruiseCoast = Truck.SwitchStates.NA;
        CruiseOnOff = Truck.SwitchStates.NA;
        CruiseResume = Truck.SwitchStates.NA;
        CruiseSet = Truck.SwitchStates.NA;
        CruiseSetSpeed = -1;
        Distance = -1;
        FuelRate = -1;
        FuelUsed = -1;
        IdleFuelUsed = -1;
        IdleHours = -1;
        InstFuelEcon = -1;
        IntakePressure = -1;
        IntakeTemp = -1;
        MaxSpeed = -1;
        Odometer = -1;
        OilPressure = -1;
        OilTemp = -1;
        ParkBrakeSwitch = Truck.SwitchStates.NA;
        PctLoad = -1;
        PctTorque = -1;
        PrimaryFuelLevel = -1;
        RPM = -1;
        Speed = -1;
        ThrottlePos = -1;
        TotalHours = -1;
        TransTemp = -1;
    }
}
