/*
 * Takes a photo, stamps it with the current address and stores it as a PDF. onCreate checks
 * permissions and then launches the system camera, which writes into a file in the public Pictures
 * directory through a FileProvider URI. The returned photo is decoded, rotated to match its EXIF
 * orientation and given to Watermark, while LocationHelper looks up the address. onAddressReceived
 * shows the result and reveals the send button. Tapping the button renders the capture view into a
 * bitmap, and ImageStorageHelper saves it on its own thread. Success forces an upload sync and
 * closes the screen, a failed decode or address lookup reopens the camera, and a cancelled camera
 * closes the screen.
 */
package com.ut.eld.view.capture;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ut.eld.R;
import com.ut.eld.gpstab.UploadManager;

import java.io.File;
import java.io.IOException;

public class CameraActivity extends AppCompatActivity implements View.OnClickListener, OnAddressListener, OnImageListener {

    private final String TAG = CameraActivity.class.getSimpleName();
    /**
     * Request code that onActivityResult matches to recognise the camera's result.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int REQUEST_CODE_PERMISSIONS = 10;

    private ImageStorageHelper imageHelper;
    private ProgressDialog progressDialog;

    private View captureView;

    private TextView tvLocation;
    private ImageView image;

    private Button btnStartSender;

    private String imageFileName;
    private String capturePath;
    private LocationHelper locationHelper;
    private Watermark watermark;
    /**
     * Set in onDestroy and checked by onAddressReceived, so an address that arrives late does not
     * touch views of a destroyed activity.
     */
    private boolean isDestroyed;
    File imageFile;

    public static void launch(@NonNull Context context) {
        context.startActivity(new Intent(context, CameraActivity.class));
    }

    private void showProgressDialog(String message) {
        // Any earlier dialog is dismissed first, so at most one dialog is referenced, and each
        // call makes a new one with the given message.
        hideProgressDialog();
        Log.d(TAG, "showProgressDialog");
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void hideProgressDialog() {
        Log.d(TAG, "hideProgressDialog");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Clearing the field makes a repeated hide a no-op apart from the log line.
        progressDialog = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        isDestroyed = false;
        setContentView(R.layout.activity_camera);
        captureView = findViewById(R.id.capture_view);
        tvLocation = findViewById(R.id.tv_location);
        image = findViewById(R.id.camera_capture);
        btnStartSender = findViewById(R.id.btn_send_img);
        // The send button stays hidden until an address has been received and laid out.
        btnStartSender.setVisibility(View.GONE);
        btnStartSender.setOnClickListener(this);

        // The activity serves both as the context and as the OnAddressListener that receives the
        // lookup result.
        locationHelper = new LocationHelper(this, this);
        watermark = new Watermark();
        requestPermissions();
    }

    /**
     * The bitmap takes the view's measured size, so the view must already be measured. For
     * example, a 1080x720 view gives an ARGB_8888 bitmap of 1080*720*4 = 3,110,400 bytes. The view
     * is laid out again at its current bounds and then drawn onto the canvas.
     */
    public static Bitmap loadBitmapFromView(View view) {
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(returnedBitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return returnedBitmap;
    }

    private void requestPermissions() {
        // Below API 23 permissions are granted at install time, so the camera opens without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // 0 equals PackageManager.PERMISSION_GRANTED. Only camera and write access are checked
            // here, although the request below also asks for read access.
            if ((ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA)
                    == 0) && (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == 0)) {
                openCamera();
            } else {

                requestPermissions(new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                        },
                        REQUEST_CODE_PERMISSIONS);
            }
        }
        else {
            openCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // A denied CAMERA entry closes the activity. The camera opens only from a granted
            // CAMERA entry.
            if (grantResults.length > 0 && permissions.length == grantResults.length) {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];

                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (permission.equals(Manifest.permission.CAMERA)) {
                            finish();
                        }
                    } else if (permission.equals(Manifest.permission.CAMERA)) {
                        openCamera();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
        isDestroyed = true;
        locationHelper.destroy();
        image.destroyDrawingCache();
        watermark.onDestroy();
        // imageHelper exists only after the send button has been tapped at least once.
        if (imageHelper != null) {
            imageHelper.onDestroy();
        }
    }

    private void openCamera() {
        Log.d(TAG, "openCamera");
        // Every call makes a new timestamped name, so each retry writes a fresh file. The same
        // name is later reused for the stored PDF.
        imageFileName = Watermark.getNameTimeStamp() + ".pdf";

        capturePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + "/" + imageFileName;
        imageFile = new File(capturePath);
        Uri uri = FileProvider.getUriForFile(this, "com.master.eld.provider", imageFile);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // If no activity can handle the capture intent, nothing is launched and the screen stays
        // open empty.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The read-grant flag goes with the FileProvider URI so the camera app can reach the
            // target file.
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode + "  " + resultCode);
        // Any other request code, or a cancelled capture, closes the activity. An OK result whose
        // file does not exist does nothing.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            if (new File(capturePath).exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(capturePath);
                // A file that cannot be decoded gives a toast and a new capture with a new file
                // name.
                if (myBitmap == null) {
                    Log.d(TAG, "onActivityResult:  capture is null  ");
                    Toast.makeText(this, "Capture Fail", Toast.LENGTH_SHORT).show();
                    openCamera();
                } else {
                    onCaptureReady(myBitmap);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Reads the EXIF orientation of the capture file and undoes rotations of 90, 180 or 270
     * degrees. Any other value, including undefined and mirrored orientations, returns the bitmap
     * unchanged.
     */
    private Bitmap checkOrientation(Bitmap myBitmap) {

        ExifInterface ei = null;
        try {
            ei = new ExifInterface(capturePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                myBitmap = rotateImage(myBitmap, 90);
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                myBitmap = rotateImage(myBitmap, 180);
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                myBitmap = rotateImage(myBitmap, 270);
                break;

            default:
                break;
        }
        return myBitmap;
    }

    /**
     * rotate the Image bitmap by given angle degree
     *
     * @param source nonNull Bitmap
     * @param angle  angle degree
     * @return rotated bitmap
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        // Uses a rotation matrix with filtering. For example, rotating a 4000x3000 bitmap by 90
        // degrees yields 3000x4000, because the width and height swap.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    private void onCaptureReady(Bitmap bitmap) {
        Log.d(TAG, "onCaptureReady");
        // This dialog stays up until the layout callback in onAddressReceived hides it.
        showProgressDialog("Receiving address...");
        bitmap = checkOrientation(bitmap);
        // The watermark gets the rotated bitmap before the address lookup starts, and the lookup's
        // result is later set on that same watermark.
        watermark.setup(bitmap);
        locationHelper.setup();
        locationHelper.findCurrentAddress();
    }

    private void storeMarkedImage(Bitmap bitmap) {
        Log.d(TAG, "storeMarkedImage");
        // A new helper with its own thread is made for each save. The previous one is released
        // first.
        if (imageHelper != null) {
            imageHelper.onDestroy();
        }
        imageHelper = new ImageStorageHelper(this);
        imageHelper.setFileName(imageFileName);
        imageHelper.saveInPDF(bitmap, this);
    }


    @Override
    public void onAddressReceived(String address) {
        Log.d(TAG, "onAddressReceived: " + address);
        // Address callbacks can arrive after the screen closed, so they are dropped once onDestroy
        // has run.
        if (isDestroyed) {
            return;
        }
        watermark.setLocation(address);

        // UI work is posted to the main thread, so the callback may be delivered from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                image.setImageBitmap(watermark.getEntity());
                // A one-shot layout listener waits until the new bitmap has been laid out. Only
                // then does it fill in the address, show the send button and hide the dialog, so
                // the capture view is complete before it can be saved.
                captureView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                tvLocation.setText(watermark.getLocation());
                                captureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                btnStartSender.setVisibility(View.VISIBLE);
                                hideProgressDialog();
                            }
                        });
            }
        });
    }

    @Override
    public void onAddressFail(String reason) {
        Log.d(TAG, "onAddressFail: " + reason);
        // A failed address lookup starts a new capture instead of saving a photo without an
        // address.
        openCamera();
    }

    @Override
    public void onSavedImageSuccessfully(String path) {
        Log.d(TAG, "onSavedImageSuccessfully");
        hideProgressDialog();
        UploadManager.forceSync(this);
        finish();
    }

    @Override
    public void onSaveImageFail(String message) {
        Log.d(TAG, "onSavedImageSuccessfully: " + message);
        // The failure comes from the storage thread, so the toast and the dialog are handled on
        // the main thread. The screen stays open so the user can tap send again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                Toast.makeText(CameraActivity.this, "Save Fail", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        showProgressDialog("Storing image capture...");
        captureView();
    }

    private void captureView() {
        // The stored image is a snapshot of the whole capture view, so it includes the photo and
        // the address text together.
        storeMarkedImage(loadBitmapFromView(this.captureView));
    }
}
