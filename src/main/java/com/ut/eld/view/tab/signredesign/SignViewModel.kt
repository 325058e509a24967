/*
 * Holds the signature state of one day's signing screen and exposes it as four LiveData streams
 * fed by SignRepo and EventsManager. The date stored by onScreenReached is shared by the load,
 * save and clear paths, so onScreenReached must run before saveSign or clearSign act on the right
 * day.
 */
package com.ut.eld.view.tab.signredesign

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.graphics.Bitmap
import com.ut.eld.App
import com.ut.eld.EventsManager
import com.ut.eld.api.Resource
import com.ut.eld.threading.BackgroundThread
import com.ut.eld.view.tab.signredesign.data.model.Sign

class SignViewModel(val app: Application) : AndroidViewModel(app) {
    private var eldAPP = getApplication<Application>() as App

    private val repo = SignRepo(eldAPP)

    val signForThisDayLiveData = MutableLiveData<Resource<Sign>>()
    val templateSignLiveData = MutableLiveData<Resource<Sign>>()
    val saveSignLiveData = MutableLiveData<Resource<Sign>>()
    val clearSignLiveData = MutableLiveData<Resource<Boolean>>()

    /**
     * Stays empty until onScreenReached runs; saveSign and clearSign use whatever date is stored
     * here.
     */
    var date = ""

    fun invalidateSign() {
        // Uses setValue, so it must be called on the main thread; afterwards isSignExists reports
        // false until a new sign is posted.
        signForThisDayLiveData.value = null
    }

    fun onScreenReached(date: String) {
        // Example: a first call with "d1" loads d1's sign; a second call with "d1" skips reloading
        // and, if no sign was found, requests the template.
        if (this.date != date) {
            this.date = date
            repo.getSignForDate(date, signForThisDayLiveData)
        } else if (!isSignExists()) {
            getTemplateSign()
        }
    }

    fun isSignExists(): Boolean {
        return signForThisDayLiveData.value?.data != null
    }

    fun getTemplateSign() {
        // A cached template is posted again instead of reading the database a second time.
        templateSignLiveData.value?.data?.let {
            templateSignLiveData.postValue(Resource.success(it))
        } ?: let {
            repo.getTemplateSign(templateSignLiveData)
        }
    }

    fun saveSign(bitmap: Bitmap?) {
        // A null bitmap is ignored, and no loading state is posted.
        if (bitmap == null) {
            return
        }
        saveSignLiveData.postValue(Resource.loading())
        EventsManager.saveSignature(bitmap, date, object : BackgroundThread.PostExecutor<Sign> {
            override fun onPostExecute(t: Sign?) {
                saveSignLiveData.postValue(Resource.success())
                t?.let {
                    signForThisDayLiveData.postValue(Resource.success(it))
                }

                // Dropping the cached template makes the next getTemplateSign read it from the
                // database again.
                templateSignLiveData.value = null
            }
        })
    }

    fun clearSign() {
        // When no signature is loaded, clearing succeeds at once without a network call.
        signForThisDayLiveData.value?.data?.let {
            clearSignLiveData.postValue(Resource.loading())
            repo.deleteSign(date, clearSignLiveData)
        } ?: let {
            clearSignLiveData.postValue(Resource.success())
        }
    }
}
