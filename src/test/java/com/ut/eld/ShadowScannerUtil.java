package com.ut.eld;

import com.ut.scaner.util.ScannerUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the GPU query (a device; the JVM has no EGL): reports the app's own minimum texture size. */
@Implements(ScannerUtil.class)
public class ShadowScannerUtil {

    @Implementation
    public static int getMaxTextureSize() {
        return 2048;
    }
}
