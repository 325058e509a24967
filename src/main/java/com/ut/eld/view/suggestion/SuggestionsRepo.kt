/*
 * Runs the suggestion requests on AppExecutors.networkIO and reports each outcome as Resource
 * values posted to a LiveData that the caller passes in. Each request executes synchronously on
 * that worker thread, checks the response status with Validator and posts success or error.
 * Accepting a suggestion chains into getHistoryForDatesSync on the same thread, which fetches
 * history for the dates in the reply and stores it through DBManager.
 */
package com.ut.eld.view.suggestion

import android.arch.lifecycle.MutableLiveData
import android.support.annotation.WorkerThread

import com.ut.eld.api.MD5
import com.ut.eld.api.RetrofitManager
import com.ut.eld.api.Resource
import com.ut.eld.api.body.ProcessSuggestionBody
import com.ut.eld.api.body.SuggestionsHistoryBody
import com.ut.eld.api.model.CDATASuggestionResponse
import com.ut.eld.api.model.SuggestionDate
import com.ut.eld.data.db.DBManager
import com.ut.eld.RealmProvider
import com.ut.eld.error
import com.ut.eld.loading
import com.ut.eld.success
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Validator
import com.ut.eld.threading.AppExecutors

object SuggestionsRepo {

    /**
     * Prefixed to the date key before hashing to form the PDF request checksum.
     */
    private const val SALT_PDF = "<PDF_SALT>"
    private const val TAG = "SuggestionsRepo"

    /**
     * Posts loading, then on a valid status posts the suggestion list from the wrapper; if the
     * wrapper or the list is absent, success is still posted with null.
     */
    fun getListOfSuggestionDates(liveData: MutableLiveData<Resource<List<SuggestionDate>>>) {
        AppExecutors.networkIO.execute {
            loading(liveData)
            val startTime = System.currentTimeMillis()
            log("getListOfSuggestionDates :: start")
            try {
                val call = RetrofitManager.getApi().getSuggestions()
                // execute() blocks until the response arrives, which is why each method runs its
                // body inside a networkIO task.
                val execute = call.execute()
                val body = execute.body()
                val error = body?.status
                if (Validator.isResponseStatusValid(error)) {
                    val list = body?.suggestionWrapper?.suggestionList
                    log("getListOfSuggestionDates :: success, size -> ${list?.size}")
                    success(liveData, list)
                } else {
                    log("getListOfSuggestionDates :: error $error")
                    error(liveData, error)
                }
            } catch (e: Exception) {
                log("getListOfSuggestionDates :: error $e")
                error(liveData, e)
            }
            log("getListOfSuggestionDates :: finished in " + (System.currentTimeMillis() - startTime))
        }
    }

    /**
     * Requests the PDF data for one date key, signed with the checksum below, and posts the whole
     * response body on success, so observers also receive its status.
     */
    fun getSuggestionsPdf(key: String, liveData: MutableLiveData<Resource<CDATASuggestionResponse>>) {
        AppExecutors.networkIO.execute {
            val startTime = System.currentTimeMillis()
            log("getSuggestionsPdf :: start")
            loading(liveData)
            // checksum is the lower-case MD5 of the salt followed by the date key
            val checkSum = MD5.hash(SALT_PDF + key).toLowerCase()
            try {
                log("getSuggestionsPdf :: perform call")
                val call = RetrofitManager.getApi().getSuggestionPDF(key, checkSum)
                val execute = call.execute()
                val body = execute.body()
                val error = body?.status
                if (Validator.isResponseStatusValid(error)) {
                    log("getSuggestionsPdf :: success")
                    success(liveData, body)
                } else {
                    log("getSuggestionsPdf :: error $error")
                    error(liveData, error)
                }
            } catch (e: Exception) {
                error(liveData, e)
                log("getSuggestionsPdf :: exception $e")
            }
            log("getSuggestionsPdf :: finished in " + (System.currentTimeMillis() - startTime))
        }
    }

    /**
     * Sends the accept or reject decision for a date key; unlike the two fetches above, it posts
     * no loading value first.
     */
    fun setSuggestionStatus(dateKey: String, accept: Boolean, liveData: MutableLiveData<Resource<Boolean>>) {
        AppExecutors.networkIO.execute {
            val startTime = System.currentTimeMillis()
            log("setSuggestionStatus :: start. ACCEPT ? -> $accept")
            try {
                val body = ProcessSuggestionBody(dateKey, accept)
                log("setSuggestionStatus :: perform call")
                val call = RetrofitManager.getApi().processSuggestion(body.getRequestBody(), body.getCheckSum())
                val execute = call.execute()
                val resBody = execute.body()
                val error = resBody?.status
                if (Validator.isResponseStatusValid(error)) {
                    // Example: accept=true posts success only after getHistoryForDatesSync stores
                    // the history for the returned dates; accept=false posts success(true) as soon
                    // as the status is valid.
                    if (accept) {
                        log("setSuggestionStatus :: get accepted history")
                        // Runs on this same worker thread, so a null dates list ends the call
                        // without any value being posted.
                        getHistoryForDatesSync(resBody?.dates, liveData)
                    } else {
                        log("setSuggestionStatus :: success")
                        success(liveData, true)
                    }
                } else {
                    error(liveData, error)
                    log("setSuggestionStatus :: error $error")
                }
            } catch (e: Exception) {
                error(liveData, e)
                log("setSuggestionStatus :: exception $e")
            }
            log("setSuggestionStatus :: finished in " + (System.currentTimeMillis() - startTime))
        }
    }

    /**
     * Runs the history fetch on networkIO for callers that are not already on a worker thread.
     */
    fun getHistoryForDatesAsync(dates: List<String>?, liveData: MutableLiveData<Resource<Boolean>>) {
        AppExecutors.networkIO.execute { getHistoryForDatesSync(dates, liveData) }
    }

    /**
     * Makes a blocking request and a Realm write, so it must run off the main thread;
     * setSuggestionStatus calls it directly from inside its own executor task.
     */
    @WorkerThread
    private fun getHistoryForDatesSync(dates: List<String>?, liveData: MutableLiveData<Resource<Boolean>>){
        if (dates == null) {
            log("getHistoryForDatesSync :: dates null!!!")
            return
        }

        val start = System.currentTimeMillis()
        log("getHistoryForDatesSync :: start. Dates -> $dates")

        val body = SuggestionsHistoryBody(dates)
        log("getHistoryForDatesSync :: perform call")
        val call = RetrofitManager.getApi().getHistoryForDates(body.getRequestBody(), body.getCheckSum())
        val execute = call.execute()
        val resBody = execute.body()
        val error = resBody?.status
        if (Validator.isResponseStatusValid(error)) {
            log("getHistoryForDatesSync :: success. Start db inserts.")
            // Statuses are inserted before success is posted, so observers reacting to true find
            // the history already stored.
            RealmProvider.readOnlyTransaction {
                log("getHistoryForDatesSync :: Realm transaction start")
                DBManager.getInstance().insertSuggestedStatuses(it, resBody!!.historyDaysList)
                log("getHistoryForDatesSync :: Realm transaction end")
            }
            success(liveData, true)
        } else {
            log("getHistoryForDatesSync :: error $error")
            error(liveData, error)
        }

        log("getHistoryForDatesSync :: finished in " + (System.currentTimeMillis() - start))
    }

    private fun log(msg: String) {
        Logger.d(TAG, "[SUGGESTION] :: $msg")
    }
}
