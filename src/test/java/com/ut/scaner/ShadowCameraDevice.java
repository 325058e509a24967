package com.ut.scaner;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the camera hardware (a device): it focuses at once and shoots the page set in {@link #page}, delivering
 * both callbacks on the looper of the thread that opened the camera, as android.hardware.Camera does.
 */
@Implements(Camera.class)
public class ShadowCameraDevice extends ShadowCamera {

    /** The JPEG the lens sees. */
    public static volatile byte[] page = new byte[0];

    /** Test knob: autoFocus throws, as a camera that fails the call does. */
    public static volatile boolean failing;

    private static volatile Looper openedOn;

    @RealObject
    private Camera camera;

    @Implementation
    protected static Camera open(int cameraId) {
        openedOn = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        return ShadowCamera.open(cameraId);
    }

    @Implementation
    @Override
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        if (failing) {
            throw new RuntimeException("autoFocus failed");
        }
        super.autoFocus(callback);
        new Handler(openedOn).post(() -> callback.onAutoFocus(true, camera));
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        byte[] shot = page;
        new Handler(openedOn).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(shot, camera);
            }
        });
    }
}
