/*
 * Binds the fragment's three view fields to views found by id in the inflated layout, and clears
 * them again on unbind. Each lookup is required, so a layout missing one of these ids fails at
 * bind time rather than later. unbind may run only once, because a second call throws once the
 * target has been cleared.
 */
package com.ut.eld.view.tab.dvir.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class DvirListFragment_ViewBinding implements Unbinder {
    private DvirListFragment target;

    @UiThread
    public DvirListFragment_ViewBinding(DvirListFragment target, View source) {
        this.target = target;

        target.rcvDvirItems = Utils.findRequiredViewAsType(source, R.id.rcv_dvir, "field 'rcvDvirItems'", RecyclerView.class);
        target.emptyInspection = Utils.findRequiredViewAsType(source, R.id.empty_inspection, "field 'emptyInspection'", LinearLayout.class);
        target.ivNoDvirs = Utils.findRequiredViewAsType(source, R.id.iv_no_dvirs, "field 'ivNoDvirs'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        DvirListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rcvDvirItems = null;
        target.emptyInspection = null;
        target.ivNoDvirs = null;
    }
}
