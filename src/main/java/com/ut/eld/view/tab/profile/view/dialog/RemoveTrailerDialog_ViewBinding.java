/*
 * Loads the removal message, message title, yes and cancel strings from resources into a
 * RemoveTrailerDialog's fields. It reads them through the given context or through the source
 * view's context. Only strings are bound, with no views or listeners, so unbind has nothing to
 * clear.
 */
package com.ut.eld.view.tab.profile.view.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.ut.eld.R;

public class RemoveTrailerDialog_ViewBinding implements Unbinder {

    @UiThread
    @Deprecated
    public RemoveTrailerDialog_ViewBinding(RemoveTrailerDialog target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public RemoveTrailerDialog_ViewBinding(RemoveTrailerDialog target, Context context) {
        Resources res = context.getResources();
        target.removeTrailerString = res.getString(R.string.remove_trailer_message);
        target.messageString = res.getString(R.string.message);
        target.yes = res.getString(R.string.yes);
        target.cancel = res.getString(R.string.cancel);
    }

    @Override
    @CallSuper
    public void unbind() {
    }
}
