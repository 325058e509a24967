/*
 * Shared extensions: view visibility toggles, a freshness and satellite check for location fixes,
 * conversion of fixes to ELDLocation with optional reverse geocoding, and helpers that post
 * loading, success or error Resource states into MutableLiveData. The JvmName wrappers expose the
 * LiveData helpers to Java as static calls.
 */
package com.ut.eld

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.location.Location
import android.support.annotation.WorkerThread
import android.text.TextUtils
import android.view.View
import com.ut.eld.api.Resource
import com.ut.eld.api.model.ELDLocation
import com.ut.eld.api.model.Status
import com.ut.eld.geocoder.ReverseGeoCode
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Validator
import java.util.concurrent.TimeUnit

/**
 * Maps false to GONE, not INVISIBLE, so a hidden view also gives up its layout space.
 */
fun View.setIsVisible(v: Boolean){
    visibility = if(v) View.VISIBLE else View.GONE
}

inline fun View.gone(){
    visibility = View.GONE
}

inline fun View.visible(){
    visibility = View.VISIBLE
}

inline fun View.isVisible() : Boolean{
    return visibility == View.VISIBLE
}

inline fun View.invisible(){
    visibility = View.INVISIBLE
}


fun Location?.isValid() : Boolean{
    if(this == null)
        return false

    val diff = System.currentTimeMillis() - time
    Logger.d("LocationProvider", "diff $diff")
    // A fix is rejected when its timestamp is not in the past or is more than 5000 ms old; a diff
    // of 6000 fails.
    if(diff <= 0 || diff > TimeUnit.SECONDS.toMillis(5))
        return false

    // No extras counts as 4 satellites and a missing key as -1, and both pass, so only a reported
    // count from 0 to 3 fails.
    val satellites = extras?.getInt("satellites", -1) ?: 4
    val v = !(satellites < 4 && satellites != -1)
    Logger.d("LocationProvider", "isEnoughSatellites -> $satellites")
    return v
}

@WorkerThread
fun Location?.toELDLocation(isGeoCoded : Boolean) : ELDLocation?{
    val l = ELDLocation()
    l.setLocation(this)
    // Reverse geocoding runs only when requested and setLocation left the name empty; a new object
    // is returned in every case.
    if(isGeoCoded && l.geoCodedName.isEmpty())
        l.setGeoCodedName(ReverseGeoCode.getInstance().getGeoCodedString(this))

    return l
}

fun <T> MutableLiveData<Resource<T>>.loading(){
    postValue(Resource.loading())
}

fun <T> MutableLiveData<Resource<T>>.error(msg: String){
    postValue(Resource.error(msg))
}

fun <T> MutableLiveData<Resource<T>>.error(ex: Exception){
    postValue(Resource.error(Validator.getExceptionMsg(ex)))
}

fun <T> MutableLiveData<Resource<T>>.error(status: Status?){
    val message = status?.message
    // A null status or an empty message falls back to "Unknown Error".
    postValue(Resource.error(if (TextUtils.isEmpty(message)) "Unknown Error" else message))
}

fun <T> MutableLiveData<Resource<T>>.success(t: T?){
    postValue(Resource.success(t))
}

fun <T> MutableLiveData<Resource<T>>.success(){
    postValue(Resource.success(null))
}
@JvmName("loadingOf") fun <T> loading(ld: MutableLiveData<Resource<T>>) = ld.loading()
@JvmName("successOf") fun <T> success(ld: MutableLiveData<Resource<T>>, t: T? = null) = ld.success(t)
@JvmName("errorOf") fun <T> error(ld: MutableLiveData<Resource<T>>, msg: String) = ld.error(msg)
@JvmName("errorOf") fun <T> error(ld: MutableLiveData<Resource<T>>, ex: Exception) = ld.error(ex)
@JvmName("errorOf") fun <T> error(ld: MutableLiveData<Resource<T>>, status: Status?) = ld.error(status)
inline fun <T> LiveData<T>.isObserved() : Boolean{
    return hasObservers() || hasActiveObservers()
}

inline fun <T> LiveData<T>.isNotObserved() : Boolean{
    return !isObserved()
}
