/*
 * Connects a message view holder's text views and bubble to one item layout. Every lookup is
 * optional: a layout without a given view leaves that field null, which is why the holder checks
 * each field before using it. unbind clears all four fields and may run only once.
 */
package com.ut.eld.view.chat.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ut.eld.R;

public class MsgsRecyclerAdapter$AbsMsgHolder_ViewBinding implements Unbinder {
  private MsgsRecyclerAdapter.AbsMsgHolder target;

  @UiThread
  public MsgsRecyclerAdapter$AbsMsgHolder_ViewBinding(MsgsRecyclerAdapter.AbsMsgHolder target, View source) {
    this.target = target;

    target.tvMsgsText = Utils.findOptionalViewAsType(source, R.id.tv_message_body, "field 'tvMsgsText'", TextView.class);
    target.tvTime = Utils.findOptionalViewAsType(source, R.id.tv_date_and_time, "field 'tvTime'", TextView.class);
    target.tvStatus = Utils.findOptionalViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    // Looked up with no type check, so any View found under this id is accepted.
    target.bubbleView = source.findViewById(R.id.bubble_view);
  }

  @CallSuper
  @Override
  public void unbind() {
    MsgsRecyclerAdapter.AbsMsgHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMsgsText = null;
    target.tvTime = null;
    target.tvStatus = null;
    target.bubbleView = null;
  }
}
