/*
 * Camera screen that captures document pages into a directory named by the launching intent and
 * leads on to the preview and edit screens. onCreate asks for camera and storage permissions,
 * stores the directory in the static DOC_DIR_PATH and restores the colour-mode toggle from shared
 * preferences. The permission callback opens the camera once CAMERA is granted. The public start
 * methods and showLoading post their work to the UI thread. PreviewActivity is started for a
 * result, and a RESULT_OK return finishes the work. Going back with documents present asks whether
 * to run PdfCreatorTask or to delete the directory and temp files.
 */
package com.ut.scaner.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ut.scaner.R;
import com.ut.scaner.camera.CameraSurfaceView;
import com.ut.scaner.camera.ProcessImageTask;
import com.ut.scaner.ui.BaseScannerActivity;
import com.ut.scaner.util.Logger;
import com.ut.scaner.util.ScannerUtil;

import java.io.File;
import java.util.List;

/**
 * Screen that provides functionality to shot and preview images.
 */
public class ScannerActivity extends BaseScannerActivity implements View.OnClickListener {

    public static final String ARG_IS_COLOR_MODE = "ARG_IS_COLOR_MODE";
    public static final String ARG_DOC_DIR_PATH = "arg_doc_dir_path";
    public static final String PREF_NAME = "eld_scanner";
    /**
     * Used as the request code when PreviewActivity is started, and matched again in
     * onActivityResult.
     */
    public static final int RESULT_CODE_FINISH = 222;

    private static final String TAG = "ScannerActivity";
    private static final int REQUEST_CODE_PERMISSIONS = 10;

    /**
     * Static, so other classes can read the path and mode without an instance. DOC_DIR_PATH keeps
     * its last value across launches when a new intent has no extras.
     */
    public static String DOC_DIR_PATH = "";
    public static boolean isColorMode;

    private CameraSurfaceView mCameraSurfaceView;

    public static void launch(@NonNull final Context context, @NonNull final String docDirPath) {
        Intent scannerIntent = new Intent(context, ScannerActivity.class);
        scannerIntent.putExtra(ARG_DOC_DIR_PATH, docDirPath);
        context.startActivity(scannerIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permissions are requested before the layout is set; the answer arrives later in
        // onRequestPermissionsResult, which is where openCamera is called.
        requestPermissions();
        hideSystemWindows();
        setContentView(R.layout.activity_scanner);
        mCameraSurfaceView = findViewById(R.id.camera_surface_view);
        findViewById(R.id.btn_take_picture).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_gallery_or_pdf)).setOnClickListener(this);

        // If extras exist but lack the key, getString returns null and the check below throws. If
        // there are no extras at all, the value from an earlier launch is kept.
        if (getIntent().getExtras() != null) {
            DOC_DIR_PATH = getIntent().getExtras().getString(ARG_DOC_DIR_PATH);
        }

        if (TextUtils.isEmpty(DOC_DIR_PATH)) {
            throw new IllegalArgumentException("Please provide documents directory path.");
        }

        ToggleButton toggle = findViewById(R.id.toggleBlackWhite);
        // Mode 0 is MODE_PRIVATE. The toggle starts unchecked, with colour mode off, when nothing
        // has been saved.
        SharedPreferences pref = getSharedPreferences(PREF_NAME, 0);
        toggle.setChecked(pref.getBoolean(ARG_IS_COLOR_MODE, false));
        isColorMode = toggle.isChecked();

        toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isColorMode = isChecked;
                Logger.d(TAG, "onCheckedChanged :: isColorMode " + isColorMode);
                // commit writes synchronously, so the preference is stored before the camera is
                // refreshed with the new mode.
                getSharedPreferences(PREF_NAME, 0).edit().putBoolean(ARG_IS_COLOR_MODE, isColorMode).commit();
                mCameraSurfaceView.refreshCamera(isColorMode);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // grantResults is walked in step with permissions through the index i. An empty
            // result, as when the request is interrupted, is ignored.
            if (grantResults.length > 0 && permissions.length == grantResults.length) {
                int i = 0;
                boolean askedAgain = false;
                for (String permission : permissions) {
                    // For example, CAMERA granted and WRITE_EXTERNAL_STORAGE denied with a
                    // rationale available opens the camera and asks once more for all three
                    // permissions.
                    if (Integer.valueOf(grantResults[i]) != PackageManager.PERMISSION_GRANTED) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !askedAgain
                                && shouldShowRequestPermissionRationale(permission)) {
                            // A denial asks again for the whole set, once per callback, while the
                            // user may still be asked; the loop still goes on, so a granted CAMERA
                            // opens the camera.
                            askedAgain = true;
                            requestPermissions(permissions, REQUEST_CODE_PERMISSIONS);
                        }
                    } else {
                        if (permission.equals(Manifest.permission.CAMERA)) {
                            openCamera();
                        }
                    }
                    ++i;
                }
            }
        }
    }

    /**
     * Applies the current colour mode right after opening, since the mode may have been restored
     * from preferences before the permission arrived.
     */
    private void openCamera() {
        mCameraSurfaceView.openCurrentCamera();
        mCameraSurfaceView.refreshCamera(isColorMode);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_take_picture) {
            mCameraSurfaceView.takePicture();
        } else if (id == R.id.btn_gallery_or_pdf) {
            List<String> imagePaths = ScannerUtil.getDocumentsPaths();
            // An empty list only shows a toast. The preview still starts, and PreviewActivity
            // finishes itself when it finds no documents.
            if (imagePaths.isEmpty()) {
                Toast.makeText(this, getResources().getString(R.string.no_docs_yet), Toast.LENGTH_SHORT).show();
            }
            startPreviewActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        List<String> imagePaths = ScannerUtil.getDocumentsPaths();
        // The dialog appears only when documents exist. The first listener deletes resources and
        // leaves; the second runs PdfCreatorTask with 2 and leaves. Both call the superclass back
        // so this override's dialog is not shown again.
        if (!imagePaths.isEmpty()) {
            ScannerUtil.showAlert(this, getString(R.string.nav_message_confirm_navigation),
                    getString(R.string.nav_message_save_changes),
                    getResources().getString(R.string.no),
                    getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            invalidateResources();
                            dialog.dismiss();
                            ScannerActivity.super.onBackPressed();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            PdfCreatorTask task = new PdfCreatorTask();
                            task.execute(2);
                            ScannerActivity.super.onBackPressed();
                        }
                    });
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK return from the preview ends the scanning flow; any other return leaves
        // the camera screen open.
        if (requestCode == RESULT_CODE_FINISH && resultCode == RESULT_OK) {
            mPdProcessing.dismiss();
            finishWork();
        }
    }

    private void hideSystemWindows() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Asks for all three permissions if either CAMERA or WRITE_EXTERNAL_STORAGE is
            // missing. Below Android M nothing is requested here.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, REQUEST_CODE_PERMISSIONS);
            }
        }
    }

    /**
     * Posts to the UI thread so background work can call it. hide keeps the dialog for later show
     * calls instead of dismissing it.
     */
    public void showLoading(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (show) {
                    mPdProcessing.show();
                } else {
                    mPdProcessing.hide();
                }
            }
        });
    }

    public void startPreviewActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PreviewActivity.launch(ScannerActivity.this, DOC_DIR_PATH);
                showLoading(false);
            }
        });
    }

    /**
     * Launches the editor, with the crop flag set, on the first path in the document list. The
     * loading dialog is hidden only when the list is non-empty; an empty first path skips the
     * launch but still hides it.
     */
    public void startEditPhotoActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<String> docsPaths = ScannerUtil.getDocumentsPaths();
                if (!docsPaths.isEmpty()) {
                    String docPath = docsPaths.get(0);
                    if (!TextUtils.isEmpty(docPath)) {
                        EditPhotoActivity.launch(ScannerActivity.this, DOC_DIR_PATH, docPath);
                    }
                    showLoading(false);
                }
            }
        });
    }

    private void invalidateResources() {
        try {
            // File.delete removes a directory only when it is empty, so delOnFinish is false while
            // files remain inside.
            boolean delOnFinish = new File(DOC_DIR_PATH).delete();

            File file = new File(ProcessImageTask.TEMP_DIR_PATH);
            Logger.d(TAG, "invalidateResources :: " + DOC_DIR_PATH + " deleted pdf dir " + delOnFinish);

            // listFiles returns null when the temp path is not a readable directory. The resulting
            // exception is caught and logged below, so the back navigation that follows still
            // runs.
            for (File tmp : file.listFiles()) {
                Logger.d(TAG, "invalidateResources :: " + ProcessImageTask.TEMP_DIR_PATH + " deleted temp dir " + tmp.delete());
            }
        } catch (Exception e) {
            Log.e("ScannerActivity", "ex " + e.toString());
        }
    }
}
