/*
 * Mutable holder for one offline inspection report. It holds a timestamp taken from
 * DateTimeUtil.homeTimeNow at construction, the driver and carrier names, lists of driver info
 * pairs, vehicle odometers, history days and DVIRs, plus an optional HOS model and signature
 * bitmap. All fields are public, and the add methods append to the lists while keeping earlier
 * entries.
 */
package com.ut.eld.view.inspectionModule.view;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.api.model.DVIR;
import com.ut.eld.api.model.HistoryDay;
import com.ut.eld.shared.DateTimeUtil;
import com.ut.eld.shared.chart.HosModel;
import com.ut.eld.view.inspectionModule.Info;
import com.ut.eld.view.inspectionModule.VehicleOdometer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

public class OfflineReport {

    public @NonNull DateTime dateTime = DateTimeUtil.homeTimeNow();
    public @NonNull String driverName = "";
    public @NonNull String carrier = "";
    public @NonNull List<Info> driverInfos = new ArrayList<>();
    public @NonNull List<VehicleOdometer> vehicleOdometers = new ArrayList<>();
    public @NonNull List<HistoryDay> days = new ArrayList<>();
    public @NonNull List<DVIR> dvirs = new ArrayList<>();
    public @Nullable HosModel hosModel;
    public @Nullable Bitmap sign;

    public void setHosModel(@Nullable HosModel model) {
        hosModel = model;
    }

    public void addInfo(@NonNull Info... infos) {
        // Arrays.asList wraps the varargs array, and addAll copies its elements in order,
        // duplicates included.
        driverInfos.addAll(Arrays.asList(infos));
    }

    public void addProfileVehicle(@NonNull VehicleOdometer... vehicleOdometers) {
        this.vehicleOdometers.addAll(Arrays.asList(vehicleOdometers));
    }
}
