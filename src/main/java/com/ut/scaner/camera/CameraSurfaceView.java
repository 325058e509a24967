/*
 * Shows the camera preview on a surface and hands captured pictures to a document detector.
 * Construction reads the stored color flag, creates the camera manager and the detector, and
 * registers for surface events. The surface lifecycle then opens the back camera, configures and
 * starts the preview on each size change, and releases the camera when the surface is destroyed. A
 * capture turns on the hosting activity's loading state, and the picture comes back through
 * onPictureTaken.
 */
package com.ut.scaner.camera;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ut.scaner.detector.DocumentDetector;
import com.ut.scaner.ui.activities.ScannerActivity;

import java.nio.ByteBuffer;

public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback, CameraThreadManager.OnCameraCallback {
    public static final String TAG = "CameraSurfaceView";
    private SurfaceHolder mHolder;
    private CameraThreadManager mCameraThreadManager = null;
    private DocumentDetector mDetector;
    private ScannerActivity mainActivity;
    private boolean safeToTakePicture = true;
    private boolean isColorModeOn;

    public CameraSurfaceView(Context context) {
        super(context);

        init();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CameraSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.mHolder = holder;

          // This call blocks until the camera thread has finished trying to open the camera.
          openCurrentCamera();

        Log.d(TAG, "surfaceCreated");

        this.setWillNotDraw(false);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        this.mHolder = holder;

        Log.d(TAG, "surfaceChanged");

         // Passes the color flag read at construction to both the camera manager and the detector.
         refreshCamera(isColorModeOn);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed");

        mCameraThreadManager.releaseCamera();
    }

    @Override
    public void onPictureTaken(ByteBuffer data, Camera.Size size) {
        if (safeToTakePicture) {
            mDetector.onPictureTaken(data, size);
        }
    }

    public void takePicture() {
        if (safeToTakePicture) {
            showLoading(true);
            // A false result means no picture will arrive, so the loading state is cleared at
            // once.
            if (!mCameraThreadManager.takePicture()) {
                showLoading(false);
            }
        }
    }

    /**
     * The camera stops its preview after taking a picture, so the preview is restarted here before
     * the next capture.
     */
    public void resumeCamera() {
        mCameraThreadManager.resumeCamera();
        safeToTakePicture = true;
    }

    public void openCurrentCamera() {
        mCameraThreadManager.openBackCam(mHolder);
    }

    public void refreshCamera(boolean isColorModeOn) {
        mCameraThreadManager.refreshCamera(mHolder, isColorModeOn);
        mDetector.setColorMode(isColorModeOn);
    }

    private void init() {

        SharedPreferences pref = getContext().getSharedPreferences("eld_scanner", Context.MODE_PRIVATE);
        isColorModeOn = pref.getBoolean("ARG_IS_COLOR_MODE", false);

        // The context must be a ScannerActivity, or this cast throws.
        mainActivity = (ScannerActivity) getContext();

        mCameraThreadManager = new CameraThreadManager(getContext(), isColorModeOn);
        mCameraThreadManager.setCameraCallback(this);

        mDetector = new DocumentDetector((Activity) getContext(), this, isColorModeOn);

        // The manager and detector are created before the callback is registered, so surface
        // events never find them null.
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void showLoading(boolean flag) {
        if (mainActivity != null) {
            mainActivity.showLoading(flag);
        }
    }

}
