/*
 * Holds the date key of one suggestion, read from the launching Intent, and exposes LiveData for
 * its formatted date, its PDF and the outcome of accepting or rejecting it. parseIntent needs to
 * run first, because getPdf and setSuggestionStatus both send dateKey to SuggestionsRepo, which
 * posts its results into the LiveData handed back to the caller.
 */
package com.ut.eld.view.suggestion

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.content.Intent

import com.ut.eld.api.Resource
import com.ut.eld.api.model.CDATASuggestionResponse
import com.ut.eld.shared.DateTimeUtil
import com.ut.eld.shared.Logger
import com.ut.eld.shared.Validator

class SuggestionViewModel(app: Application) : AndroidViewModel(app) {

    val dateData = MutableLiveData<String>()
    val pdfLiveData = MutableLiveData<Resource<CDATASuggestionResponse>>()
    private val suggestionStatusLiveData = MutableLiveData<Resource<Boolean>>()
    /**
     * Raw key as read from the Intent; requests use this form, while dateData carries the parsed
     * one.
     */
    private var dateKey = ""

    fun parseIntent(intent: Intent?) {
        val key = Validator.getValidString(intent?.getStringExtra("SUGGESTION_KEY"))
        setKey(key)
    }

    fun getPdf(): MutableLiveData<Resource<CDATASuggestionResponse>> {
        // With no key, no request starts and pdfLiveData is returned as it already was.
        if (dateKey.isEmpty()) {
            log("getPdf :: dateKey is empty!!!")
        } else {
            SuggestionsRepo.getSuggestionsPdf(dateKey, pdfLiveData)
        }
        return pdfLiveData
    }
    fun setSuggestionStatus(accept: Boolean): MutableLiveData<Resource<Boolean>> {
        SuggestionsRepo.setSuggestionStatus(dateKey, accept, suggestionStatusLiveData)
        return suggestionStatusLiveData
    }

    private fun setKey(key: String) {
        val formattedDate = DateTimeUtil.parseDate(DATE_PATTERN, key)
        dateKey = key
        // postValue lets this run off the main thread; observers receive the value on the main
        // thread later.
        dateData.postValue(formattedDate)
        log("setKey $key, date $formattedDate")
    }

    private fun log(msg: String) {
        Logger.d(TAG, "[SUGGESTION] :: $msg")
    }

    companion object {
        private const val TAG = "SuggestionViewModel"
        private const val DATE_PATTERN = "yyyy-MM-dd"
    }
}
