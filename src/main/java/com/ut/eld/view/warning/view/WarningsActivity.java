/*
 * Opens a screen that lists the current warnings, read once from the shared warnings holder when
 * the activity is created, and closes it when the back image is tapped.
 */
package com.ut.eld.view.warning.view;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.master.eld.R;
import com.ut.eld.rules.WarningsUtil;
import com.ut.eld.view.AbsActivity;

public class WarningsActivity extends AbsActivity {
    /**
     * Starts this screen from the given context with no extras.
     */
    public static void launch(@NonNull Context context) {
        Intent warningsIntent = new Intent(context, WarningsActivity.class);
        context.startActivity(warningsIntent);
    }

    @BindView(R.id.recViewVehicles) RecyclerView recyclerView;

    private static final String TAG = "WarningsActivity";

    @Override
    protected int onRequestLayout() {
        return com.ut.eld.R.layout.activity_warnings;
    }

    @Override
    protected void onCreateActivity() {
        super.onCreateActivity();

        // The adapter shows the warnings of the last hours-of-service check.
        WarningAdapter warningAdapter = new WarningAdapter();
        // The list is read only here, so warnings added later appear only when the activity is
        // created again.
        warningAdapter.refresh(WarningsUtil.getInstance().getWarnings());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(warningAdapter);
    }

    /**
     * Finishing returns to the screen that launched this one.
     */
    @OnClick(R.id.imgBack)
    void backClick() {
        finish();
    }
}
