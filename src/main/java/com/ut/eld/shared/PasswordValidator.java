/*
 * Treats a password as strong when it is non-null and at least six characters long. Its content is
 * not checked.
 */
package com.ut.eld.shared;

import android.support.annotation.Nullable;

public class PasswordValidator {

    public static boolean isPasswordStrong(@Nullable String password) {
        return password != null && password.length() > 5;
    }
}
