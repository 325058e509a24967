/*
 * Binds MainActivity's views and click handlers to a view tree, and releases them again in unbind.
 * The constructor first lets the parent bind its own views. It then looks up each required id,
 * stores the view in the activity's field and, for clickable views, keeps the view here so its
 * listener can be removed later. unbind may run only once. It clears the activity fields, detaches
 * the five listeners and only then lets the parent release its bindings.
 */
package com.ut.eld.view.tab;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ut.eld.R;
import com.ut.eld.view.AbsActivity_ViewBinding;

public class MainActivity_ViewBinding extends AbsActivity_ViewBinding {
  /**
   * Set to null by unbind, so null here means the bindings were already cleared.
   */
  private MainActivity target;

  /**
   * Kept only so unbind can remove the listeners set on these views. The notification and burger
   * views have no matching activity field.
   */
  private View fabClickView;
  private View fabAddDvirClickView;
  private View nightModeClickView;
  private View notificationClickView;
  private View burgerClickView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as the lookup root, so every id must exist somewhere in the
    // activity's whole window hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    super(target, source);

    this.target = target;

    // Reused for each view that needs both an activity field and a click listener.
    View view;
    // Each lookup throws IllegalStateException naming the field if the id is absent or the view
    // has a different type, so a layout mismatch fails here at bind time.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBarLayout'", AppBarLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout_main, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_page_main, "field 'viewPager'", ViewPager.class);
    target.topProgressLayout = Utils.findRequiredViewAsType(source, R.id.top_progress, "field 'topProgressLayout'", RelativeLayout.class);
    // Found once as a plain View, then cast for the field and reused for the listener, so both
    // refer to the same object.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'fabClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabClickView = view;
    // A DebouncingOnClickListener drops taps that arrive before the main thread re-enables clicks,
    // so a quick double tap calls fabClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_add_dvir, "field 'fabAddDvir' and method 'fabAddDvirClick'");
    target.fabAddDvir = Utils.castView(view, R.id.fab_add_dvir, "field 'fabAddDvir'", FloatingActionButton.class);
    fabAddDvirClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabAddDvirClick();
      }
    });
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'", TextView.class);
    target.tvWaraningBadges = Utils.findRequiredViewAsType(source, R.id.tv_badge_count, "field 'tvWaraningBadges'", TextView.class);
    target.badgeView = Utils.findRequiredView(source, R.id.badge_view, "field 'badgeView'");
    target.tvClock = Utils.findRequiredViewAsType(source, R.id.tv_clock, "field 'tvClock'", TextView.class);
    // This id comes from the com.master.eld R class, not com.ut.eld.R.
    target.toolbar = Utils.findRequiredViewAsType(source, com.master.eld.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.root, "field 'drawerLayout'", DrawerLayout.class);
    target.navigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navigationView'", NavigationView.class);
    view = Utils.findRequiredView(source, R.id.ibtn_night_mode, "field 'ibtnNightMode' and method 'toggleNightMode'");
    target.ibtnNightMode = Utils.castView(view, R.id.ibtn_night_mode, "field 'ibtnNightMode'", ImageView.class);
    nightModeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleNightMode();
      }
    });
    target.offlineContainer = Utils.findRequiredView(source, R.id.container_offline_mode, "field 'offlineContainer'");
    // Bound for its click only; no activity field is set, and badgeClick is the handler.
    view = Utils.findRequiredView(source, R.id.ibtn_notification, "method 'badgeClick'");
    notificationClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.badgeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_burger, "method 'drawerClick'");
    burgerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.drawerClick();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second call fails here rather than touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any access to these activity fields sees null.
    target.appBarLayout = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.topProgressLayout = null;
    target.fab = null;
    target.fabAddDvir = null;
    target.tvToolbarTitle = null;
    target.tvWaraningBadges = null;
    target.badgeView = null;
    target.tvClock = null;
    target.toolbar = null;
    target.drawerLayout = null;
    target.navigationView = null;
    target.ibtnNightMode = null;
    target.offlineContainer = null;

    // Removing the listeners stops these views from holding the anonymous classes that reference
    // the activity.
    fabClickView.setOnClickListener(null);
    fabClickView = null;
    fabAddDvirClickView.setOnClickListener(null);
    fabAddDvirClickView = null;
    nightModeClickView.setOnClickListener(null);
    nightModeClickView = null;
    notificationClickView.setOnClickListener(null);
    notificationClickView = null;
    burgerClickView.setOnClickListener(null);
    burgerClickView = null;

    // The parent's bindings are released last, after this class's own.
    super.unbind();
  }
}
