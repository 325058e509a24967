/*
 * Holds login screen state. It forwards login requests to LoginRepo, which reports the outcome
 * through loginLiveData, and it loads stored driver infos for username suggestions into
 * allDriverInfosLiveData. Both LiveData fields are package-visible so the screen in this package
 * can observe them.
 */
package com.ut.eld.view.login.view;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ut.eld.api.Resource;
import com.ut.eld.api.model.DriverInfo;
import com.ut.eld.api.model.ELDLocation;
import com.ut.eld.data.db.DBManager;
import com.ut.eld.view.login.repository.LoginRepo;

import java.util.List;

public class LoginViewModel extends ViewModel {
    private static final String TAG = "LoginViewModel";

    @NonNull
    private final LoginRepo repository;

    /**
     * Driver infos used for username autocompletion.
     */
    @NonNull final MutableLiveData<List<DriverInfo>> allDriverInfosLiveData = new MutableLiveData<>();

    /**
     * Result of the login request.
     */
    @NonNull final MutableLiveData<Resource<Boolean>> loginLiveData = new MutableLiveData<>();

    public LoginViewModel() {
        super();
        repository = new LoginRepo();
    }

    public void login(@Nullable ELDLocation eldLocation, @NonNull String username, @NonNull String password,
                      boolean keepLogged) {
        // The repository owns the request and posts its Resource result into loginLiveData.
        repository.login(eldLocation, username, password, keepLogged, loginLiveData);
    }

    /**
     * Loads driver infos from DB and posts them to {@link #allDriverInfosLiveData}
     */
    void loadAutocompleteSuggestions() {
        // postValue can be called from any thread, so the DB callback needs no main-thread hop.
        DBManager.getInstance().getAllDriverInfosFromDbAsync(allDriverInfosLiveData::postValue);
    }
}
