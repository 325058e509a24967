/*
 * Fills a RemoveOdometerDialog's yes and cancel fields from string resources under ButterKnife's
 * Unbinder contract. The View-based constructor just takes the view's context. No views or
 * listeners are bound, so unbind has nothing to release.
 */
package com.ut.eld.view.tab.profile.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.ut.eld.R;

public class RemoveOdometerDialog_ViewBinding implements Unbinder {

    @UiThread
    @Deprecated
    public RemoveOdometerDialog_ViewBinding(RemoveOdometerDialog target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public RemoveOdometerDialog_ViewBinding(RemoveOdometerDialog target, Context context) {
        Resources res = context.getResources();
        target.yes = res.getString(R.string.yes);
        target.cancel = res.getString(R.string.cancel);
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
