/*
 * Glide transformation that rotates each loaded bitmap by a fixed angle, or, in AUTO mode, by 90
 * degrees when the bitmap is wider than tall. The angle is also written into the disk cache key,
 * so results with different rotations are cached separately.
 */
package com.ut.scaner.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.ut.scaner.util.Logger;

import java.security.MessageDigest;

/**
 * Glide transformation class which is used to rotate images during loading
 */
public class RotateTransformation extends BitmapTransformation {

    /**
     * In AUTO mode this is overwritten with 90 the first time a landscape bitmap passes through,
     * and later calls and cache keys then use 90.
     */
    @RotationDegrees
    private int rotateRotationAngle;

    RotateTransformation(@RotationDegrees int rotateRotationAngle) {
        this.rotateRotationAngle = rotateRotationAngle;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // In auto mode landscape images are turned to portrait
        if (rotateRotationAngle == RotationDegrees.AUTO && toTransform.getWidth() > toTransform.getHeight()) {
            rotateRotationAngle = RotationDegrees.DEGREES_90;
        }
        Logger.d("RotateTransformation", "transform :: rotateRotationAngle " + rotateRotationAngle);
        Matrix matrix = new Matrix();
        matrix.postRotate(rotateRotationAngle);

        // Returns a new bitmap sized to the rotated bounds; outWidth and outHeight are not used.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Produces keys such as "rotate90" from the current angle.
        messageDigest.update(("rotate" + rotateRotationAngle).getBytes());
    }
}
