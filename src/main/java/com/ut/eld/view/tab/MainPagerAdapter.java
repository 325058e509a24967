/*
 * Supplies the tab fragments to a view pager from a list built once in the constructor. Each
 * position therefore returns the same fragment instance every time it is asked. The position
 * constants are indexes into that list, so the order of the adds must match them.
 */
package com.ut.eld.view.tab;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ut.eld.view.tab.dvir.view.DvirListFragment;
import com.ut.eld.view.tab.log.view.LogFragment;
import com.ut.eld.view.tab.profile.view.ProfileFragment;
import com.ut.eld.view.tab.signredesign.SignFragment;

import java.util.ArrayList;
import java.util.List;

import vitaliy.gerasymchuk.base.shared.AbsPagerAdapter;

public class MainPagerAdapter extends AbsPagerAdapter {
  static final int TAB_LOG = 0;
  static final int TAB_PROFILE = 1;
  static final int TAB_DVIR = 2;
  static final int TAB_SIGN = 3;
  static final int TAB_CHECK = 4;
  @NonNull final List<Fragment> fragments = new ArrayList<>();

  /**
   * All four fragments are created eagerly here, so getCount returns 4 from the start.
   */
  MainPagerAdapter(FragmentManager supportFragmentManager) {
    super(supportFragmentManager);
    fragments.add(LogFragment.newInstance());
    fragments.add(ProfileFragment.newInstance());
    fragments.add(DvirListFragment.newInstance());
    fragments.add(SignFragment.Companion.newInstance());
  }

  @Override
  public Fragment getItem(int position) {
    Fragment item = null;

    // Only positions 0 to 3 have a case. Any other position leaves item null, and null is
    // returned.
    switch (position) {
      case TAB_LOG:
        item = fragments.get(position);
        break;
      case TAB_PROFILE:
        item = fragments.get(position);
        break;
      case TAB_DVIR:
        item = fragments.get(position);
        break;
      case TAB_SIGN:
        item = fragments.get(position);
        break;
    }


    return item;
  }

  @Override
  public int getCount() {
    return fragments.size();
  }
}
