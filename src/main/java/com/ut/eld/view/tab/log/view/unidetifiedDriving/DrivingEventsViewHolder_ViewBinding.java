/*
 * Connects a DrivingEventsViewHolder's three TextView fields to views in the row layout by id, and
 * routes clicks on the root view to itemClick. unbind reverses both steps, and a second unbind
 * call is rejected. The "field ..." and "method ..." strings only name the member in the error
 * that is raised when a required view is missing.
 */
package com.ut.eld.view.tab.log.view.unidetifiedDriving;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class DrivingEventsViewHolder_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target marks the bindings as cleared.
     */
    private DrivingEventsViewHolder target;

    private View rootView;

    @UiThread
    public DrivingEventsViewHolder_ViewBinding(final DrivingEventsViewHolder target, View source) {
        this.target = target;

        target.unidentifiendDrivingTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_time_and_date, "field 'unidentifiendDrivingTimeTextView'", TextView.class);
        target.itemCounterTextView = Utils.findRequiredViewAsType(source, R.id.tv_item_counter, "field 'itemCounterTextView'", TextView.class);
        target.tvEventType = Utils.findRequiredViewAsType(source, R.id.tv_event_type, "field 'tvEventType'", TextView.class);
        rootView = Utils.findRequiredView(source, R.id.root, "method 'itemClick'");
        // ButterKnife's debouncing listener ignores repeated clicks that arrive before the first
        // click has been handled.
        rootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.itemClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DrivingEventsViewHolder target = this.target;
        // Because target is nulled just after this check, calling unbind twice throws instead of
        // silently clearing nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.unidentifiendDrivingTimeTextView = null;
        target.itemCounterTextView = null;
        target.tvEventType = null;

        // Removing the listener drops the anonymous class's reference to the holder.
        rootView.setOnClickListener(null);
        rootView = null;
    }
}
