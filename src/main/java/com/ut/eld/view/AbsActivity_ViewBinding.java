/*
 * Binds the activity's root view by id, looked up in the window's decor view or in a given source
 * view, and clears that reference on unbind.
 */
package com.ut.eld.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class AbsActivity_ViewBinding implements Unbinder {
    private AbsActivity target;

    @UiThread
    public AbsActivity_ViewBinding(AbsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AbsActivity_ViewBinding(AbsActivity target, View source) {
        this.target = target;

        target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AbsActivity target = this.target;
        // A binding can be cleared only once; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.root = null;
    }
}
