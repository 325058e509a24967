/*
 * Presenter contract bound to a lifecycle, where onResume runs on the owner's ON_RESUME event and
 * onDestroy on ON_DESTROY.
 */
package com.ut.eld.view;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

public interface BasePresenter extends LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onResume();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();
}
