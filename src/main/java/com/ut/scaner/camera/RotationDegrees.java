/*
 * Integer rotation angles in degrees; @IntDef lets lint check annotated values against the four
 * listed ones.
 */
package com.ut.scaner.camera;

import android.support.annotation.IntDef;

/**
 * Annotation which specifies rotation angles
 */
@IntDef({
        RotationDegrees.DEGREES_90,
        RotationDegrees.DEGREES_180,
        RotationDegrees.DEGREES_270,
        RotationDegrees.AUTO
})
public @interface RotationDegrees {

    int DEGREES_90 = 90;

    int DEGREES_180 = 180;

    int DEGREES_270 = 270;

    // Sentinel that RotateTransformation resolves from the bitmap's shape.
    int AUTO = -1;

    // Not in the IntDef list; rotateAndSave only compares a summed angle against it to wrap back
    // to 0.
    int DEGREES_360 = 360;
}
