/*
 * Exposes three LiveData channels, for the vehicle list, vehicle assignment and closing the last
 * vehicle session, which the confirmation screen observes. Each request method passes the matching
 * channel to VehiclesRepo. A separate status, which the screen feeds in from assignment results,
 * lets callers ask whether an assignment is in progress.
 */
package com.ut.eld.view.vehicle

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.ut.eld.api.Resource
import com.ut.eld.api.ResourceStatus
import com.ut.eld.data.repository.VehiclesRepo
import com.ut.eld.view.vehicle.data.model.VehicleToConfirm

class ConfirmVehicleViewModel : ViewModel() {
    val vehiclesLiveData = MutableLiveData<Resource<List<VehicleToConfirm>>>()
    val vehicleAssignmentLiveData = MutableLiveData<Resource<Boolean>>()
    val closeVehicleSessionLiveData = MutableLiveData<Resource<Boolean>>()

    /**
     * Starts as SUCCESS, so isLoading is false until a LOADING status is passed to setStatus.
     */
    private var resourceStatus = ResourceStatus.SUCCESS

    private val repo = VehiclesRepo

    fun getVehicles() {
        repo.getVehicles(vehiclesLiveData)
    }

    fun closeVehicle() {
        repo.closeLastVehicleSession(closeVehicleSessionLiveData)
    }

    fun confirmVehicle(vehicleToConfirm: VehicleToConfirm) {
        repo.assignVehicle(vehicleToConfirm, vehicleAssignmentLiveData)
    }

    fun isLoading() = resourceStatus == ResourceStatus.LOADING

    /**
     * A null status is ignored, so the last known status stays in place.
     */
    fun setStatus(status: ResourceStatus?) {
        if (status != null) {
            resourceStatus = status
        }
    }
}
