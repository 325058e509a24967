/*
 * Keeps the three arguments of one onActivityResult call as final public fields, so the call can
 * be passed on as one value, and toString prints all three.
 */
package com.ut.eld.api.model;

import android.content.Intent;
import android.support.annotation.Nullable;

/**
 * One onActivityResult call, passed on to the tab fragments through MainViewModel.
 */
public class ActivityResult {

    public final int requestCode;
    public final int resultCode;
    /**
     * Null when the finished activity sent back no result intent.
     */
    @Nullable
    public final Intent data;

    public ActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public String toString() {
        return "ActivityResult{" +
                "requestCode=" + requestCode +
                ", resultCode=" + resultCode +
                ", data=" + data +
                '}';
    }
}
