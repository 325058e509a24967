/*
 * Holds approve and reject codes 0 and 1 and a package-level production check.
 */
package com.ut.eld.api;

import android.text.TextUtils;

public class Const {
    private static final String TAG = Const.class.getSimpleName();

    private static final String RELEASE_PROD_TYPE = "release_prod_url";

    public static final int APPROVE = 0;
    public static final int REJECT = 1;

    /**
     * Compares the constant with itself, so it always returns true.
     */
    static boolean isProduction() {
        return TextUtils.equals(RELEASE_PROD_TYPE, RELEASE_PROD_TYPE);

    }
}
