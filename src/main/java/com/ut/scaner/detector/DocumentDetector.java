/*
 * Takes a captured camera picture, saves it as a scan image through
 * ProcessImageTask.saveFromBytes, and then asks the owning ScannerActivity to open the photo
 * editor. The save runs on the calling thread and completes, or fails with only a log entry,
 * before the editor is started.
 */
package com.ut.scaner.detector;

import android.app.Activity;
import android.hardware.Camera;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ut.scaner.camera.CameraSurfaceView;
import com.ut.scaner.camera.ProcessImageTask;
import com.ut.scaner.ui.activities.ScannerActivity;
import com.ut.scaner.util.Logger;

import java.nio.ByteBuffer;

public class DocumentDetector {
    public static final String FILE_PREFIX = "file:///";
    private static final String TAG = "DocumentDetector";
    private CameraSurfaceView mSurfaceView;
    private Camera.Size mPictureSize;
    private RequestManager glide;
    private ScannerActivity scannerActivity;

    public DocumentDetector(Activity activity, CameraSurfaceView surfaceView, boolean colorMode) {
        mSurfaceView = surfaceView;
        glide = Glide.with(activity);
        // The activity must be a ScannerActivity, or this cast throws ClassCastException.
        scannerActivity = (ScannerActivity) activity;
    }

    public void onPictureTaken(ByteBuffer data, Camera.Size pictureSize) {
        Logger.d(TAG, "onPictureTaken ::  " + pictureSize.width + "x" + pictureSize.height);
        mPictureSize = pictureSize;
        processPicture(data);
    }

    public void setColorMode(boolean colorMode) {
    }

    private void processPicture(ByteBuffer data) {
        // array() needs a heap-backed buffer and hands over the whole backing array, ignoring the
        // buffer's position and limit.
        ProcessImageTask.saveFromBytes(glide, data.array());
        scannerActivity.startEditPhotoActivity();
    }
}
