/*
 * Binds the settings screen's views to fields of a SettingsActivity and routes its switches and
 * buttons to the activity's handler methods, then undoes all of it in unbind. The constructor
 * looks up each required view under a root view, stores it on the target, and attaches a listener
 * that forwards the event to the target. For every view that gets a listener it also keeps a
 * private reference here. unbind must come after construction and at most once: it clears the
 * target's fields, detaches every listener through the kept references, drops them, then calls the
 * base class.
 */
package com.ut.eld.view.settings;

import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.master.eld.R;
import com.ut.eld.view.AbsActivity_ViewBinding;

public class SettingsActivity_ViewBinding extends AbsActivity_ViewBinding {
  /**
   * Non-null from construction until unbind; unbind treats null as "already cleared", so a second
   * call throws IllegalStateException.
   */
  private SettingsActivity target;

  /**
   * The view fields exist so unbind can remove listeners even after the target's fields are
   * nulled; for btnBack, the field view2131296316 is the only reference held.
   */
  private View view2131296750;

  private View view2131296748;

  private View view2131296751;

  private View view2131296753;

  private View view2131296752;

  private View view2131296749;

  private View view2131296534;

  private View view2131296666;

  private View view2131296316;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Searches from the window's decor view so any view in the activity's layout is reachable; the
    // required lookups throw if the layout has not been set yet.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    // The base class binds its own views before this class binds the settings views.
    super(target, source);

    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    // findRequiredView throws IllegalStateException, using the quoted description, when the id is
    // missing; castView throws in the same way when the view is not a SwitchCompat.
    view = Utils.findRequiredView(source, R.id.switchSound, "field 'switchSound' and method 'soundCheck'");
    target.switchSound = Utils.castView(view, R.id.switchSound, "field 'switchSound'", SwitchCompat.class);
    view2131296750 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Fires on every change of checked state, including calls to setChecked from code, so the
        // activity's handler also runs when it restores switch state itself.
        target.soundCheck(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switchHighlight, "field 'switchHighlight' and method 'highlightsCheck'");
    target.switchHighlight = Utils.castView(view, R.id.switchHighlight, "field 'switchHighlight'", SwitchCompat.class);
    view2131296748 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.highlightsCheck(isChecked);
      }
    });
    // The 6-pin, Vna2 and Obd2 switches each get a separate handler; any rule linking their states
    // lives in the activity.
    view = Utils.findRequiredView(source, R.id.switchTo6pin, "field 'switchTo6pin' and method 'sixPinCheck'");
    target.switchTo6pin = Utils.castView(view, R.id.switchTo6pin, "field 'switchTo6pin'", SwitchCompat.class);
    view2131296751 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.sixPinCheck(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switchToVna2, "field 'switchToVna2' and method 'vna2Check'");
    target.switchToVna2 = Utils.castView(view, R.id.switchToVna2, "field 'switchToVna2'", SwitchCompat.class);
    view2131296753 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.vna2Check(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.switchToObd2, "field 'switchToObd2' and method 'obd2Check'");
    target.switchToObd2 = Utils.castView(view, R.id.switchToObd2, "field 'switchToObd2'", SwitchCompat.class);
    view2131296752 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.obd2Check(isChecked);
      }
    });
    // These four views get no listener, so unbind only nulls their fields and keeps no reference
    // to them here.
    target.pb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'pb'", ProgressBar.class);
    target.settingContainer6pin = Utils.findRequiredViewAsType(source, R.id.settingContainer6pin, "field 'settingContainer6pin'", RelativeLayout.class);
    target.settingContainerVna2 = Utils.findRequiredViewAsType(source, R.id.settingContainerVna2, "field 'settingContainerVna2'", RelativeLayout.class);
    target.settingContainerObd2 = Utils.findRequiredViewAsType(source, R.id.settingContainerObd2, "field 'settingContainerObd2'", RelativeLayout.class);
    // Bound as a plain View with no cast, since only click handling is needed.
    view = Utils.findRequiredView(source, R.id.switchServerClick, "field 'switchServerView' and method 'switchServerClick'");
    target.switchServerView = view;
    view2131296749 = view;
    // The debouncing listener ignores further clicks until the main thread runs its posted
    // re-enable, so a quick double tap calls switchServerClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.switchServerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.invalidateAndRestartClick, "field 'invalidateCachesView' and method 'invalidateAndRestart'");
    target.invalidateCachesView = view;
    view2131296534 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.invalidateAndRestart();
      }
    });
    view = Utils.findRequiredView(source, R.id.recalculate, "field 'recacluateView' and method 'recalculate'");
    target.recacluateView = view;
    view2131296666 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.recalculate();
      }
    });
    // btnBack is bound only to backClick and has no field on the target.
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'backClick'");
    view2131296316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.backClick();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind call fail at the check above.
    this.target = null;

    // After this, code in the activity that reads these fields sees null.
    target.toolbar = null;
    target.switchSound = null;
    target.switchHighlight = null;
    target.switchTo6pin = null;
    target.switchToVna2 = null;
    target.switchToObd2 = null;
    target.pb = null;
    target.settingContainer6pin = null;
    target.settingContainerVna2 = null;
    target.settingContainerObd2 = null;
    target.switchServerView = null;
    target.invalidateCachesView = null;
    target.recacluateView = null;

    ((CompoundButton) view2131296750).setOnCheckedChangeListener(null);
    // Casts are needed because the kept references are typed View; each listener is removed before
    // the reference is dropped so the view no longer points back to the activity.
    view2131296750 = null;
    ((CompoundButton) view2131296748).setOnCheckedChangeListener(null);
    view2131296748 = null;
    ((CompoundButton) view2131296751).setOnCheckedChangeListener(null);
    view2131296751 = null;
    ((CompoundButton) view2131296753).setOnCheckedChangeListener(null);
    view2131296753 = null;
    ((CompoundButton) view2131296752).setOnCheckedChangeListener(null);
    view2131296752 = null;
    view2131296749.setOnClickListener(null);
    view2131296749 = null;
    view2131296534.setOnClickListener(null);
    view2131296534 = null;
    view2131296666.setOnClickListener(null);
    view2131296666 = null;
    view2131296316.setOnClickListener(null);
    view2131296316 = null;

    // Runs last, so the base class clears its bindings only after this class has cleared its own.
    super.unbind();
  }
}
