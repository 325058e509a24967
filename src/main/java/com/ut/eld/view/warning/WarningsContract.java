/*
 * Declares the view and presenter pair of the warnings screen: the presenter loads notifications,
 * and the view displays Realm warning results.
 */
package com.ut.eld.view.warning;

import android.support.annotation.NonNull;

import com.ut.eld.api.model.Warning;
import com.ut.eld.view.BasePresenter;

import io.realm.RealmResults;

public interface WarningsContract {

    interface View {
        void showNotifications(@NonNull RealmResults<Warning> notifications);
    }

    interface Presenter extends BasePresenter {
        void getNotifications();
    }



}
