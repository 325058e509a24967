/*
 * Connects a SuggestionViewHolder to its layout. The constructor finds the date and created-by
 * text views, stores them in the holder, and attaches a debounced click listener on the root view
 * that calls itemClick. unbind clears the fields and the listener, and can run only once because a
 * second call throws.
 */
package com.ut.eld.view.tab.log.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class SuggestionViewHolder_ViewBinding implements Unbinder {
  private SuggestionViewHolder target;

  private View view2131296680;

  @UiThread
  public SuggestionViewHolder_ViewBinding(final SuggestionViewHolder target, View source) {
    this.target = target;

    View view;
    target.suggestionDateTextView = Utils.findRequiredViewAsType(source, R.id.tv_suggestion_date, "field 'suggestionDateTextView'", TextView.class);
    target.tvCreatedBy = Utils.findRequiredViewAsType(source, R.id.tv_create_by, "field 'tvCreatedBy'", TextView.class);
    // The root view is kept in view2131296680 so unbind can remove the listener from it later.
    view = Utils.findRequiredView(source, R.id.root, "method 'itemClick'");
    view2131296680 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.itemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestionViewHolder target = this.target;
    // The local copy lets the fields be nulled after this.target is cleared; the cleared target
    // marks this binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.suggestionDateTextView = null;
    target.tvCreatedBy = null;

    view2131296680.setOnClickListener(null);
    view2131296680 = null;
  }
}
