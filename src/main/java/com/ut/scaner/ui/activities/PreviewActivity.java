/*
 * Shows every image path from ScannerUtil.getDocumentsPaths as a swipeable pager with a circle
 * indicator, with delete, edit and PdfCreatorTask actions for the current page. The adapter is
 * rebuilt in onResume and after each deletion, so changes made by the editor or by a deletion
 * appear. The screen finishes itself once the list is empty. EditPhotoActivity extends this class
 * and reuses showProgress, hideProgress and displayImage.
 */
package com.ut.scaner.ui.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ut.scaner.R;
import com.ut.scaner.ScannerApp;
import com.ut.scaner.ui.BaseScannerActivity;
import com.ut.scaner.ui.adapter.ImagePagerAdapter;
import com.ut.scaner.util.ScannerUtil;
import com.ut.scaner.view.TouchImageView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

/**
 * Displays preview of image in ViewPager
 */
public class PreviewActivity extends BaseScannerActivity implements View.OnClickListener {

    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private ImagePagerAdapter mPagerAdapter;

    public static void launch(@NonNull final Activity activity, @NonNull final String docDirPath) {
        Intent intent = new Intent(activity, PreviewActivity.class);
        intent.putExtra(ScannerActivity.ARG_DOC_DIR_PATH, docDirPath);
        // The request code is ScannerActivity.RESULT_CODE_FINISH, so ScannerActivity finishes its work when
        // this screen returns RESULT_OK.
        activity.startActivityForResult(intent, ScannerActivity.RESULT_CODE_FINISH);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Opens the editor on the current page's path without ARG_PERFORM_CROP, so the editor
        // shows the photo for rotation instead of starting a crop.
        toolbar.findViewById(R.id.ibtn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String photoPath = mPagerAdapter.getPathsList().get(mViewPager.getCurrentItem());
                Intent intent = new Intent(PreviewActivity.this, EditPhotoActivity.class);
                intent.putExtra(EditPhotoActivity.ARG_PHOTO_PATH, photoPath);
                startActivity(intent);
            }
        });

        initViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_gallery_or_pdf) {
            PdfCreatorTask task = new PdfCreatorTask();
            // This screen passes 1 to PdfCreatorTask; ScannerActivity passes 2 from its
            // back-navigation dialog.
            task.execute(1);
        } else if (id == R.id.ibtn_hide) {
            finish();
        } else if (id == R.id.ibtn_delete) {
            ScannerUtil.showAlert(this, getString(R.string.confirm_deletion),
                    getString(R.string.deletion_msg),
                    getString(R.string.no),
                    getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads the current page only when the user confirms, deletes that
                            // file and rebuilds the pager. If it was the last document,
                            // initPagerAdapter finishes the screen.
                            String photoPath = mPagerAdapter.getPathsList().get(mViewPager.getCurrentItem());
                            deleteDocument(photoPath);
                            initPagerAdapter();
                            dialog.dismiss();
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initPagerAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void showProgress() {
        mPdProcessing.show();
    }

    public void hideProgress() {
        // Dismiss is skipped once the activity is finishing, for example when a rotation task ends
        // after the editor has closed.
        if (!isFinishing()) {
            mPdProcessing.dismiss();
        }
    }

    private void initViews() {
        findViewById(R.id.ibtn_delete).setOnClickListener(this);
        findViewById(R.id.btn_gallery_or_pdf).setOnClickListener(this);
        findViewById(R.id.ibtn_hide).setOnClickListener(this);
        initViewPager();
    }

    private void initViewPager() {
        mViewPager = findViewById(R.id.viewPager);
        mIndicator = findViewById(R.id.indicator);
    }

    /**
     * Reloads the paths on each call. An empty list finishes the screen before any adapter is
     * made, so the pager never shows zero pages.
     */
    private void initPagerAdapter() {
        List<String> imagePaths = ScannerUtil.getDocumentsPaths();

        if (imagePaths.isEmpty()) {
            finish();
            return;
        }

        // The old adapter is detached before the new list is attached, and the indicator is then
        // rebound to the pager.
        mPagerAdapter = null;
        mViewPager.setAdapter(null);

        mPagerAdapter = new ImagePagerAdapter(this, imagePaths);
        mViewPager.setAdapter(mPagerAdapter);
        mIndicator.setViewPager(mViewPager);

    }

    public void displayImage(String path, TouchImageView touchImageView) {
        // Rotation is reset before loading because the view may still carry an angle animated by
        // EditPhotoActivity.rotate, while the reloaded file already contains that rotation.
        touchImageView.setRotation(0);
        ScannerApp.getInstance().getImageLoader().displayImage(path, touchImageView, ScannerApp.getInstance().getSize());
    }

}
