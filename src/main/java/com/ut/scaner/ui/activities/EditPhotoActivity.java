/*
 * Lets the user crop and rotate one photo file in place, then returns to the document preview.
 * launch sets a crop flag, so onCreate starts the crop library for a result at once.
 * onActivityResult deletes the photo if that crop is cancelled, otherwise opens PreviewActivity,
 * and closes this screen either way. The rotate buttons update the cumulative angle mAngle before
 * calling rotate, which rewrites the file by one 90-degree step in a task and animates the view to
 * mAngle. onResume reloads the file and resets the angle to 0.
 */
package com.ut.scaner.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.bumptech.glide.Glide;
import com.soundcloud.android.crop.Crop;
import com.ut.scaner.R;
import com.ut.scaner.camera.ProcessImageTask;
import com.ut.scaner.util.ScannerUtil;
import com.ut.scaner.view.TouchImageView;

import java.io.File;

public class EditPhotoActivity extends PreviewActivity implements View.OnClickListener {

    public static final String ARG_PHOTO_PATH = "arg_photo_path";
    public static final String ARG_PERFORM_CROP = "arg_perform_crop";
    /**
     * onActivityResult handles only crops started with this code; the in-screen crop button uses
     * 1, so its result is ignored here.
     */
    private static final int RC_PERFORM_CROP_RESULT = 34;

    private static final int MAX_CROP_WIDTH = 1280;
    private static final int MAX_CROP_HEIGHT = 720;

    private String mPhotoPath = "";
    private String mDirPath = "";
    private float mAngle = 0.0f;

    private TouchImageView mImageView;

    /**
     * The crop flag makes onCreate start a crop at once, and the directory path is what
     * PreviewActivity is reopened with after a successful crop.
     */
    public static void launch(@NonNull final Context context, @NonNull final String docDirPath, @NonNull final String photoPath) {
        Intent intent = new Intent(context, EditPhotoActivity.class);
        intent.putExtra(ARG_PHOTO_PATH, photoPath);
        intent.putExtra(ARG_PERFORM_CROP, true);
        intent.putExtra(ScannerActivity.ARG_DOC_DIR_PATH, docDirPath);
        context.startActivity(intent);
    }

    public static void performCrop(@NonNull final Activity activity, @NonNull final String photoPath, final boolean forResult) {
        // The same file URI is both source and destination, so a finished crop overwrites the
        // photo in place and mPhotoPath stays valid.
        Uri source = Uri.parse("file:///" + photoPath);
        Crop.of(source, source)
                .withMaxSize(MAX_CROP_WIDTH, MAX_CROP_HEIGHT)
                .start(activity, forResult ? RC_PERFORM_CROP_RESULT : 1);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs PreviewActivity's setup with its own layout; the setContentView
        // below then replaces that layout with the editor's.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.edit_doc));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        if (getIntent() != null) {
            final Bundle arguments = getIntent().getExtras();
            if (arguments != null) {
                mPhotoPath = arguments.getString(ARG_PHOTO_PATH);
                mDirPath = arguments.getString(ScannerActivity.ARG_DOC_DIR_PATH);
                // The key's presence is checked, not its value, so any value starts a crop on first
                // creation; opening from PreviewActivity omits the key and skips it.
                if (savedInstanceState == null && arguments.containsKey(ARG_PERFORM_CROP)) {
                    performCrop(this, mPhotoPath, true);
                }
            }
        }

        mImageView = findViewById(R.id.iv_touch);

        findViewById(R.id.ibtn_rotate_right).setOnClickListener(this);
        findViewById(R.id.ibtn_rotate_left).setOnClickListener(this);
        findViewById(R.id.ibtn_crop).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_PERFORM_CROP_RESULT) {
            // A cancelled first crop discards the photo; any other result code counts as success
            // and reopens the preview of the whole document directory.
            if (resultCode == Activity.RESULT_CANCELED) {
                try {
                    File toDelete = new File(mPhotoPath);
                    if (toDelete.exists() && toDelete.isFile()) {
                        toDelete.delete();
                    }
                } catch (Exception ignored) {
                }
            } else {
                PreviewActivity.launch(this, mDirPath);
            }

            finish();
        }
    }

    @Override
    protected void onResume() {
        // super.onResume also runs PreviewActivity's pager refresh, which finishes this screen as
        // well when no document paths are found.
        super.onResume();
        // displayImage turns the view back to 0, as the file holds the rotation, so the angle
        // starts again from 0 too.
        mAngle = 0;
        // use custom display method, because we have TouchImageView instead of ImageView
        displayImage("file:///" + mPhotoPath, mImageView);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.ibtn_rotate_right) {
            // The angle changes before rotate is called, because rotate animates the view to
            // mAngle rather than by the step passed in.
            mAngle += 90;
            rotate(90);
        } else if (id == R.id.ibtn_rotate_left) {
            mAngle -= 90;
            rotate(-90);
        } else if (id == R.id.ibtn_crop) {
            performCrop(this, mPhotoPath, false);
        }
    }

    /**
     * The file turns one 90-degree step whose direction comes from the sign of the angle passed
     * in, while the view animates to the cumulative angle.
     */
    public void rotate(float degree) {
        int rotateDegree = 90;
        if (ScannerUtil.sign((int) degree) == -1) {
            rotateDegree = -90;
        }

        // Wraps after four turns the same way: a right turn at 270 makes mAngle 360, which is
        // reset here to 0, so the view animates from 270 to 0, which looks the same as 360.
        if (mAngle == 360 || mAngle == -360) {
            mAngle = 0;
        }

        // Rotates the file by the single ±90 step; showProgress and hideProgress, inherited from
        // PreviewActivity, bracket the work.
        new ProcessImageTask(Glide.with(this), mPhotoPath, new ProcessImageTask.Callback() {
                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onFinish() {
                        hideProgress();
                    }
                }).execute(Integer.valueOf(rotateDegree));

        mImageView.animate().rotation(mAngle).start();
    }

}
