/*
 * Loads city names from a bundled JSON asset, caches them in memory and posts them to the caller's
 * LiveData as a success resource. When the cache is empty, reading and parsing run on the disk
 * executor. When the cache is already set, the cached list is posted directly on the calling
 * thread. The null check is repeated inside the background task, so a task queued before the cache
 * filled posts the cached list instead of parsing again.
 */
package com.ut.eld.data.repository

import android.arch.lifecycle.MutableLiveData
import android.content.Context
import com.ut.eld.api.Resource
import com.ut.eld.shared.Logger
import com.ut.eld.success
import com.ut.eld.threading.AppExecutors
import org.json.JSONArray
import java.io.InputStream

object CitiesRepository {
    /**
     * Volatile so that a list assigned on the disk thread is seen by callers checking it from
     * other threads.
     */
    @Volatile
    private var citiesList:ArrayList<String>? = null
    private val FILE_NAME = "cities.json"

    fun getCitiesAsync(context: Context, liveData:MutableLiveData<Resource<List<String>>>){
        if(citiesList == null) {
            AppExecutors.diskIO.execute {
                if(citiesList == null) {
                    log("getCitiesAsync :: start")
                    val list = ArrayList<String>()
                    val start: Long = System.currentTimeMillis()

                    val inputStream: InputStream = context.assets.open(FILE_NAME)
                    val size: Int = inputStream.available()
                    val buffer = ByteArray(size)
                    inputStream.read(buffer)
                    inputStream.close()
                    val json = String(buffer)

                    val jsonArray = JSONArray(json)
                    val size2 = jsonArray.length()
                    // Each element is cast to String, so a non-string entry throws
                    // ClassCastException and nothing is cached or posted.
                    for (i in 0 until size2) {
                        list.add(jsonArray[i] as String)
                    }
                    // The cache is set before posting, so later calls take the direct path.
                    citiesList = list
                    success(liveData, list)
                    log("getCitiesAsync :: done in ${System.currentTimeMillis() - start} ms. Total cities -> ${list.size}")
                } else success(liveData, citiesList)
            }
        } else success(liveData, citiesList)
    }

    fun log(msg:String){
        Logger.d("CitiesRepository", msg)
    }


}
