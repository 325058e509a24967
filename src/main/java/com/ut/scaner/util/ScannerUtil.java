/*
 * Groups static helpers for the scanner: an EGL query for the largest bitmap dimension to render,
 * a listing of the files in ProcessImageTask's temporary directory, dialog and toast shortcuts,
 * and an integer sign function. None of them keeps state between calls.
 */
package com.ut.scaner.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.ut.scaner.camera.ProcessImageTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class ScannerUtil {

    /**
     * Gets the maximum size that OpenGl can use to render to bitmap.
     *
     * @return max size for both width and heigth of the bitmap.
     */
    public static int getMaxTextureSize() {
        // Safe minimum default size
        final int IMAGE_MAX_BITMAP_DIMENSION = 2048;

        // Get EGL Display
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        // Initialise
        int[] version = new int[2];
        egl.eglInitialize(display, version);

        // Query number of configurations
        int[] totalConfigurations = new int[1];
        // A call with a null array only fills in the count, which then sizes the array for the
        // second call.
        egl.eglGetConfigs(display, null, 0, totalConfigurations);

        // Query configuration  
        EGLConfig[] configurationsList = new EGLConfig[totalConfigurations[0]];
        egl.eglGetConfigs(display, configurationsList, totalConfigurations[0], totalConfigurations);

        // Each config's EGL_MAX_PBUFFER_WIDTH counts as its limit and the largest one wins,
        // floored at 2048: with no configs the result is 2048, and a config reporting 4096 yields
        // 4096.
        int[] textureSize = new int[1];
        int maximumTextureSize = 0;

        // Iterate through all the configurations to locate the maximum texture size  
        for (int index = 0; index < totalConfigurations[0]; index++) {
            // Get the maximum texture size of the current configuration  
            egl.eglGetConfigAttrib(display, configurationsList[index], EGL10.EGL_MAX_PBUFFER_WIDTH, textureSize);

            // Updated maximum texture size accordingly  
            if (maximumTextureSize < textureSize[0])
                maximumTextureSize = textureSize[0];
        }

        // Release  
        egl.eglTerminate(display);

        // Return largest texture size found, or default  
        return Math.max(maximumTextureSize, IMAGE_MAX_BITMAP_DIMENSION);
    }

    /**
     * Returns the absolute paths of the temp directory's entries, ordered by name descending as
     * plain string comparison; for example 9.jpg comes before 10.jpg because '9' is greater than
     * '1'. If the path is not a directory, the list is empty.
     */
    public static List<String> getDocumentsPaths() {
        List<String> localDocumentsList = new ArrayList<>();
        Log.d("ScannerUtil", "getDocumentsPaths dir path" + ProcessImageTask.TEMP_DIR_PATH);
        File pathFile = new File(ProcessImageTask.TEMP_DIR_PATH);
        if (pathFile.isDirectory()) {
            File[] filesList = pathFile.listFiles();
            Arrays.sort(filesList, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    return f2.getName().compareTo(f1.getName());
                }
            });
            if (filesList.length > 0) {
                for (File file : filesList) {
                    localDocumentsList.add(file.getAbsolutePath());
                }
            }
        }
        return localDocumentsList;
    }

    /**
     * Cancelable, so pressing back dismisses the dialog without invoking either listener;
     * okBtnListener goes to the positive button and cancelBtnListener to the negative one.
     */
    public static void showAlert(Context context, String title, String message, String cancelBtnTitle, String okBtnTitle, DialogInterface.OnClickListener cancelBtnListener,
                                 DialogInterface.OnClickListener okBtnListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(okBtnTitle, okBtnListener)
                .setNegativeButton(cancelBtnTitle, cancelBtnListener)
                .create()
                .show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }


    public static int sign(int arg) {
        // An arithmetic shift by 31 gives -1 for any negative int and 0 otherwise, so -5 returns
        // -1 and 7 returns 1; zero is handled first.
        return arg == 0 ? 0 : ((arg >> 31) != 0 ? -1 : 1);
    }
}
