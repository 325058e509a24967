/*
 * Wires a co-driver row by binding the name text view and routing clicks on the row's root view to
 * itemClick. unbind removes the click listener and clears both references so the holder and its
 * views can be released.
 */
package com.ut.eld.view.tab.profile.co_driver.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class CoDriverViewHolder_ViewBinding implements Unbinder {

    private CoDriverViewHolder target;

    private View itemRootView;

    @UiThread
    public CoDriverViewHolder_ViewBinding(CoDriverViewHolder target, View source) {
        this.target = target;
        target.coDriverTextView = Utils.findRequiredViewAsType(source, R.id.tv_co_driver, "field 'coDriverTextView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.root, "method 'itemClick'");
        itemRootView = view;
        // Debounced so several quick taps on a row do not each trigger a selection.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CoDriverViewHolder target = this.target;
        // Calling unbind twice throws rather than touching views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.coDriverTextView = null;

        itemRootView.setOnClickListener(null);
        itemRootView = null;
    }
}
