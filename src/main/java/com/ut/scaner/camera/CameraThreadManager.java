/*
 * Runs an Android camera on its own handler thread for scanner preview and capture. Opening posts
 * Camera.open to that thread and blocks the caller until it finishes, so the camera's callbacks
 * arrive on the handler thread. refreshCamera applies fixed sizes, rotation and color effect and
 * starts the preview, and releaseCamera stops and frees the camera. A capture switches to single
 * autofocus, shoots once focusing ends, restores continuous focus in onPictureTaken, and passes
 * the JPEG bytes and picture size to the registered callback.
 */
package com.ut.scaner.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceHolder;

import com.ut.scaner.util.Logger;

import java.nio.ByteBuffer;

public class CameraThreadManager implements Camera.PreviewCallback, Camera.PictureCallback {

    private static final String TAG = "[CAM]";

    interface OnCameraCallback {
        void onPictureTaken(ByteBuffer data, Camera.Size size);
    }

    private static final int FULL_ROTATION = 360;

    private Camera mCamera;
    /**
     * The thread is created and started along with this object, so it exists before any camera is
     * opened.
     */
    private final CameraHandlerThread mCameraHandlerThread = new CameraHandlerThread();
    private OnCameraCallback mCameraCallback;
    private SurfaceHolder mSurfaceHolder;
    private Context mContext;

    private boolean isColorModeOn;

    private int currentCameraIndex = 0;

    /**
     * This flag is set when a shot is triggered and cleared after its picture arrives, so repeated
     * focus callbacks start at most one shot.
     */
    private boolean isTakePicture = false;

    public void setColorModeOn(boolean colorModeOn) {
        isColorModeOn = colorModeOn;
    }

    CameraThreadManager(Context context, boolean isColorModeOn) {
        mContext = context;
        this.isColorModeOn = isColorModeOn;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Runs on the camera's handler thread. Focus is switched back to continuous mode for the
        // preview; if applying it fails, the error is logged and the picture is still delivered.
        mCamera.cancelAutoFocus();
        Camera.Parameters parameters = mCamera.getParameters();
        determineAutoFocus(parameters);
        Logger.d(TAG, "onPictureTaken :: " + camera.getParameters());
        try {
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            Logger.d(TAG, "onPictureTaken :: " + e.toString());
        }

        if (mCameraCallback != null) {
            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            mCameraCallback.onPictureTaken(byteBuffer, camera.getParameters().getPictureSize());
        }

        isTakePicture = false;
    }

    public void openFrontCam(SurfaceHolder surfaceHolder) {
        // The front-facing constant is passed on as the camera id, and only when more than one
        // camera exists.
        if (Camera.getNumberOfCameras() > 1) {
            openCamera(Camera.CameraInfo.CAMERA_FACING_FRONT, surfaceHolder);
        } else {
            Log.e(TAG, "Front camera is missing");
        }
    }

    void openBackCam(SurfaceHolder surfaceHolder) {
        openCamera(Camera.CameraInfo.CAMERA_FACING_BACK, surfaceHolder);
    }

    private void openCamera(int cameraNum, SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
        currentCameraIndex = cameraNum;

        // Holding the thread's monitor lets its wait call run, and keeps the posted task's notify
        // from firing before the wait starts.
        synchronized (mCameraHandlerThread) {
            mCameraHandlerThread.openCamera(cameraNum, surfaceHolder);
        }
    }

    void setCameraCallback(OnCameraCallback callback) {
        mCameraCallback = callback;
    }

    void resumeCamera() {
        if (mCamera != null) {
            mCamera.startPreview();
            mCamera.setPreviewCallback(this);
        }
    }

    void refreshCamera(SurfaceHolder surfaceHolder, boolean colorModeOn) {
        Camera.Parameters parameters;

        this.isColorModeOn = colorModeOn;
        mSurfaceHolder = surfaceHolder;

        try {
            // Stopping first allows the preview size to change. An exception here, for example
            // when no camera is open, is only logged.
            mCamera.stopPreview();
        } catch (Exception e) {
            Logger.e(TAG, "refreshCamera :: " + e.toString());
        }

        try {
            parameters = mCamera.getParameters();
            // Both sizes are fixed at 1280 by 720. If the device rejects them, setParameters
            // throws, the catch logs it, and the preview stays stopped.
            parameters.setPreviewSize(1280, 720);
            parameters.setPictureSize(1280, 720);

            // the stored preference decides the color effect
            SharedPreferences pref = mContext.getSharedPreferences("eld_scanner", Context.MODE_PRIVATE);
            boolean monoMode = pref.getBoolean("ARG_IS_COLOR_MODE", false);

            parameters.setColorEffect((monoMode) ? Camera.Parameters.EFFECT_MONO : Camera.Parameters.EFFECT_NONE);

                // params is the same object as parameters, so the later setParameters call sends
                // these settings again along with scene mode, white balance and exposure.
                Camera.Parameters params = parameters;

                params.set("orientation", "portrait");

                // Display orientation turns the on-screen preview, while setRotation tells the
                // camera to rotate captured pictures; both use 90 degrees for portrait.
                mCamera.setDisplayOrientation(90);
                params.setRotation(90);

                mCamera.setParameters(params);
            parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
            parameters.setExposureCompensation(0);

            mCamera.setParameters(parameters);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            mCamera.setPreviewCallbackWithBuffer(this);

            Camera.Size previewSize = mCamera.getParameters().getPreviewSize();
            // Bytes per frame are width times height times bits per pixel, divided by 8. For
            // example, a 1280 by 720 preview at 12 bits per pixel needs 1,382,400 bytes.
            int dataBufferSize = (previewSize.width*previewSize.height*
                    ImageFormat.getBitsPerPixel(mCamera.getParameters().getPreviewFormat()))/8;
            byte[] callbackBuffer = new byte[dataBufferSize];
            mCamera.addCallbackBuffer(callbackBuffer);

            mCamera.startPreview();

        } catch(Exception e){
            Logger.e(TAG, "refreshCamera :: " + e.toString());
        }
    }

    /**
     * Callbacks are detached before the preview is stopped and the camera released. The field is
     * then nulled so later calls see no camera.
     */
    void releaseCamera() {
        try {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
                mCamera.setPreviewCallbackWithBuffer(null);
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "releaseCamera :: " + e.toString());
        }
    }

    /**
     * False when no camera is open or a camera call fails, as no picture will arrive then.
     */
    boolean takePicture() {
            if (mCamera != null) {
                try {
                    // Focus is switched to a single auto pass for the shot. autoFocus then calls
                    // back on the camera thread once focusing ends, whether or not it succeeded.
                    mCamera.cancelAutoFocus();
                    Camera.Parameters parameters = mCamera.getParameters();
                    determineAutoFocus(parameters, true);

                    mCamera.setParameters(parameters);
                    mCamera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                            if (!isTakePicture) {
                                isTakePicture = true;
                                mCamera.takePicture(null, null, CameraThreadManager.this);
                            } else {
                                Logger.i(TAG, "...");
                            }
                        }
                    });
                } catch (RuntimeException e) {
                    // A failed camera call takes no picture.
                    return false;
                }
            }
            // True only means the shot was requested; the picture arrives later through
            // onPictureTaken.
            return mCamera != null;
    }

    private void determineAutoFocus(Camera.Parameters parameters) {
        determineAutoFocus(parameters, false);
    }

    /**
     * Continuous picture focus is used for the preview and single auto focus for a shot. On
     * devices without autofocus, the parameters are left unchanged.
     */
    private void determineAutoFocus(Camera.Parameters parameters, boolean takePicture) {
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
            parameters.setFocusMode(takePicture ? Camera.Parameters.FOCUS_MODE_AUTO : Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else {
            Logger.e(TAG, "autofocus not available");
        }
    }

    private class CameraHandlerThread extends HandlerThread {
        private Handler mHandler;

        CameraHandlerThread() {
            super(CameraHandlerThread.class.getSimpleName());
            // The thread is started before its looper is read, because getLooper waits for the
            // looper of a started thread.
            start();
            mHandler = new Handler(getLooper());
        }

        synchronized void notifyCamera() {
            this.notify();
        }

        // opens the camera on the handler thread and blocks the caller until it is done
        void openCamera(final int cameraId, final SurfaceHolder surfaceHolder) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        mCamera = Camera.open(cameraId);

                        // set orientation to match default orientation (portrait)
                            mCamera.setDisplayOrientation(90);
                            mCamera.setPreviewDisplay(surfaceHolder);
                        // Both the success and failure paths notify, so the waiting caller wakes
                        // either way.
                        notifyCamera();
                    Logger.d(TAG, "camera initialized");
                    } catch (Exception e) {
                        // A failed open leaves the field null, which the other methods check for
                        // or catch.
                        mCamera = null;
                        notifyCamera();
                        Logger.e(TAG, "openCamera :: " + e.toString());
                    }
                }
            });

            try {
                // wait releases the monitor the caller holds, which lets the posted task notify.
                // The caller then returns once the camera has opened or failed.
                wait();
            } catch (InterruptedException e) {
                Logger.w(TAG, "openCamera :: wait was interrupted");
            }
        }
    }
}
