/*
 * Loads images through Glide at a bounded size, rotates them with a Matrix, writes them as JPEG
 * into one shared directory, and records the applied rotation as a decimal number in the EXIF
 * image description tag. As an AsyncTask it calls callback.onStart on the UI thread, then rotates
 * the file at path in the background by the first execute argument, then calls onFinish. The
 * static saveFromBytes follows the same save-then-tag path for raw camera bytes on the caller's
 * own thread. Each rotation reads back the stored number, so successive rotations add up.
 */
package com.ut.scaner.camera;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.media.ExifInterface;
import android.text.TextUtils;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.ut.scaner.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Class which rotate bitmaps and save it
 */
public class ProcessImageTask extends AsyncTask<Integer, Void, Void> {

    private static final String TAG = "ProcessImageTask";
    /**
     * Target size passed to Glide's submit for every load in this class.
     */
    private static final int IMAGE_WIDTH = 1024;
    private static final int IMAGE_HEIGHT = 768;
    private static final String DIR_NAME_BASE = "/gpstab";
    private static final String DIR_NAME_SUB = "/gps_tab_docs";
    private static final String FILE_NAME = "gps_tab_temp";
    private static final String PNG_SUFIX = ".png";
    /**
     * Directory that every saved image is written into; saveBitmap creates it on demand.
     */
    public static String TEMP_DIR_PATH = Environment.getExternalStorageDirectory() + DIR_NAME_BASE + DIR_NAME_SUB;

    @NonNull
    private Callback callback;
    @NonNull
    private RequestManager glide;
    @NonNull
    private String path;

    public ProcessImageTask(@NonNull RequestManager glide, @NonNull String path, @NonNull Callback callback) {
        this.glide = glide;
        this.path = path;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.onStart();
    }

    @Override
    protected Void doInBackground(@RotationDegrees Integer... params) {
        // Only the first execute argument is read, so at least one is needed; it is read here,
        // before rotateAndSave's try block.
        rotateAndSave(glide, path, params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        callback.onFinish();
    }

    /**
     * Adds the requested angle to the total stored in EXIF by an earlier save, reloads the image
     * at path and writes it rotated by that total under the same file name in TEMP_DIR_PATH. For
     * example, a stored 270 plus a requested 90 gives exactly 360, which becomes 0 and is saved
     * back as "0".
     */
    private void rotateAndSave(@NonNull RequestManager glide, @NonNull String path, @RotationDegrees int rotation) {
        try {
            Logger.d(TAG, "rotateAndSave :: rotating image " + rotation + " degrees");
            ExifInterface exif = new ExifInterface(path);
            String exifDesc = exif.getAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION);
            // A missing or empty description counts as 0; non-numeric text throws
            // NumberFormatException, which the catch below swallows, so nothing is saved.
            int exifRotation = TextUtils.isEmpty(exifDesc) ? 0 : Integer.valueOf(exifDesc);
            int innerDegrees = exifRotation + rotation;
            if (innerDegrees == RotationDegrees.DEGREES_360) {
                innerDegrees = 0;
            }
            Logger.d(TAG, "rotateAndSave :: exif " + exif + " exif rotation desc " + exifDesc + " innerDegrees " + innerDegrees +
                    " clean value " + rotation);
            // get blocks the calling thread until Glide has decoded the image.
            Bitmap bitmap = glide.asBitmap()
                    .load(path)
                    .submit(IMAGE_WIDTH, IMAGE_HEIGHT)
                    .get();
            Matrix matrix = new Matrix();
            matrix.postRotate(innerDegrees);
            // The rotated copy swaps width and height for 90 and 270; the last argument turns on
            // filtering while it is resampled.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // Keeps the source file's name, so a source already in TEMP_DIR_PATH is overwritten in
            // place.
            File file = saveBitmap(bitmap, path.substring(path.lastIndexOf("/") + 1));
            if (file == null) {
                throw new IOException("Could not write image");
            }
            saveExif(file, innerDegrees);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes camera bytes with AUTO rotation, so landscape shots are turned upright, then saves
     * them under a name stamped with the current second and tags them with rotation 0 as the base
     * for later rotations. Two saves in the same second get the same name, and the second
     * overwrites the first.
     */
    public static void saveFromBytes(@NonNull RequestManager glide, byte[] bytes) {
        try {
            Logger.d(TAG, "saveFromBytes :: start");
            Bitmap bitmap = glide.asBitmap()
                    .load(bytes)
                    .apply(RequestOptions.bitmapTransform(new RotateTransformation(RotationDegrees.AUTO)))
                    .submit(IMAGE_WIDTH, IMAGE_HEIGHT)
                    .get();
            Logger.d(TAG, "saveFromBytes :: created bitmap of width " + bitmap.getWidth() + " height " + bitmap.getHeight());
            File file = saveBitmap(bitmap, FILE_NAME + "_" + (System.currentTimeMillis() / 1000) + PNG_SUFIX);
            if (file == null) {
                throw new IOException("Could not write image");
            }
            saveExif(file, 0);
        } catch (Exception e) {
            Logger.e(TAG, "saveFromBytes :: exception occurred", e);
        }
    }

    /**
     * Writes the rotation as text into the image description so rotateAndSave can parse it on the
     * next call; failures are only logged.
     */
    private static void saveExif(File file, int rotation) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, String.valueOf(rotation));
            exif.saveAttributes();
        } catch (IOException e) {
            Logger.e(TAG, "saveExif :: exception occurred", e);
        }
    }

    /**
     * Creates the directory if needed and writes the bitmap as JPEG at quality 100. Returns null
     * if compress reports failure or if opening, writing or closing the stream throws.
     */
    private static File saveBitmap(Bitmap bitmap, String pictureName) {
        File file;
        File tempDir = new File(TEMP_DIR_PATH);
        tempDir.mkdirs();
        file = new File(tempDir, pictureName);
        String path = file.toString();
        FileOutputStream fOut = null;

        try {
            fOut = new FileOutputStream(path);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut)) {
                file = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                file = null;
            }
        }
        // Null when writing failed.
        return file;
    }

    private static int degreesToExif(int rotationDegrees) {
        Logger.d(TAG, "degreesToExif :: input " + rotationDegrees);
        if (rotationDegrees == 90) {
            return ExifInterface.ORIENTATION_ROTATE_90;
        }
        if (rotationDegrees == 180) {
            return ExifInterface.ORIENTATION_ROTATE_180;
        }
        if (rotationDegrees == 270) {
            return ExifInterface.ORIENTATION_ROTATE_270;
        }
        return rotationDegrees;
    }

    /**
     * onStart runs before the background work and onFinish after it, both on the UI thread.
     */
    public interface Callback {
        void onStart();

        void onFinish();
    }
}
