package com.ut.eld.gpstab;

import android.support.v7.app.AppCompatActivity;

import com.ut.eld.gpstab.control.VisibilityManager;

/**
 * Base of the tracker's screens: it reports itself visible to VisibilityManager while resumed, so
 * the tracker service holds back its GPS warnings while one of these screens is in front.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        VisibilityManager.setIsVisible(this, true);
    }

    @Override
    protected void onPause() {
        VisibilityManager.setIsVisible(this, false);
        super.onPause();
    }
}
