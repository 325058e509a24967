/*
 * Connects ChatActivity's annotated fields and click handlers to the inflated layout. The
 * constructor looks up the recycler view, the input field and the toolbar title, failing if any of
 * them is missing or has the wrong type. It then wires the back and send buttons to backClick and
 * sendClick. unbind reverses this, clearing these fields and listeners before the parent binding
 * clears its own, and it may run only once.
 */
package com.ut.eld.view.chat.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;
import com.ut.eld.view.AbsActivity_ViewBinding;

public class ChatActivity_ViewBinding extends AbsActivity_ViewBinding {
  private ChatActivity target;

  private View view2131296496;

  private View view2131296510;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    // Uses the window's decor view as the root, so the activity's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.recViewChat = Utils.findRequiredViewAsType(source, R.id.rec_view_chat, "field 'recViewChat'", RecyclerView.class);
    target.edtInput = Utils.findRequiredViewAsType(source, R.id.edt_input, "field 'edtInput'", AppCompatEditText.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ibtn_back, "method 'backClick'");
    view2131296496 = view;
    // DebouncingOnClickListener collapses rapid repeated taps into a single doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ibtn_send, "method 'sendClick'");
    view2131296510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendClick();
      }
    });
  }

  @Override
  public void unbind() {
    ChatActivity target = this.target;
    // The target is cleared first, so a second unbind fails this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recViewChat = null;
    target.edtInput = null;
    target.tvToolbarTitle = null;

    // The button views are kept only so their listeners can be removed here.
    view2131296496.setOnClickListener(null);
    view2131296496 = null;
    view2131296510.setOnClickListener(null);
    view2131296510 = null;

    super.unbind();
  }
}
