/*
 * Connects the activity's layout to its fields and handlers. The constructor looks up the toolbar,
 * list and text field, forwards every text change to coDriverNameTyping and back-button clicks to
 * backClick. unbind detaches all of it. The listener and view references are kept in fields so
 * unbind can remove exactly the listeners it added.
 */
package com.ut.eld.view.tab.profile.co_driver.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.eld.R;
import com.ut.eld.view.AbsActivity_ViewBinding;

public class AddCoDriverActivity_ViewBinding extends AbsActivity_ViewBinding {

    private AddCoDriverActivity target;

    private View coDriverEditTextView;
    private TextWatcher coDriverTextWatcher;
    private View backButtonView;

    @UiThread
    public AddCoDriverActivity_ViewBinding(AddCoDriverActivity target) {
        // Without an explicit root, views are looked up in the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AddCoDriverActivity_ViewBinding(AddCoDriverActivity target, View source) {
        super(target, source);
        this.target = target;
        // Required lookups throw if a view is missing or of the wrong type, so a layout mismatch
        // shows up at bind time rather than later.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, com.ut.eld.R.id.rcv_co_drivers, "field 'recyclerView'", RecyclerView.class);
        View view;
        view = Utils.findRequiredView(source, com.ut.eld.R.id.edt_co_driver, "field 'coDriverEditText' and method 'coDriverNameTyping'");
        target.coDriverEditText = Utils.castView(view, com.ut.eld.R.id.edt_co_driver, "field 'coDriverEditText'", EditText.class);
        coDriverEditTextView = view;
        coDriverTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
                // Only onTextChanged is forwarded, passing the whole current text, so each
                // keystroke refilters the list; the other two watcher methods do nothing.
                target.coDriverNameTyping(p0);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(coDriverTextWatcher);
        view = Utils.findRequiredView(source, R.id.imgBack, "method 'backClick'");
        backButtonView = view;
        // The debouncing listener ignores a repeat tap that arrives before the first click has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backClick();
            }
        });
    }

    @Override
    public void unbind() {
        AddCoDriverActivity target = this.target;
        // A second unbind fails fast instead of clearing references and listeners twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.recyclerView = null;
        target.coDriverEditText = null;

        ((TextView) coDriverEditTextView).removeTextChangedListener(coDriverTextWatcher);
        coDriverTextWatcher = null;
        coDriverEditTextView = null;

        backButtonView.setOnClickListener(null);
        backButtonView = null;

        super.unbind();
    }
}
