package vitaliy.gerasymchuk.base.shared;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Base of the app's fragment pagers: subclasses give getItem and getCount. Pages stay in the
 * fragment manager once created, so a page keeps its state while the user swipes.
 */
public abstract class AbsPagerAdapter extends FragmentPagerAdapter {

    public AbsPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
