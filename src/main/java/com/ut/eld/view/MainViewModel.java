package com.ut.eld.view;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.ut.eld.api.model.ActivityResult;

/**
 * Model which able to store Activity Result in any related fragments
 */
public class MainViewModel extends ViewModel {

    /**
     * Holds the latest ActivityResult. Observers get the current value and every later one.
     */
    public MutableLiveData<ActivityResult> activityResultMutableLiveData = new MutableLiveData<>();

}
