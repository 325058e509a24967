/*
 * Holds process-wide scanner objects. At application start it stores itself as a static instance,
 * creates the PDF creator and configures the shared image loader. Other code reaches these through
 * getInstance and the getters; getInstance returns null until onCreate has run.
 */
package com.ut.scaner;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.ut.scaner.util.ScannerUtil;
import com.ut.scaner.util.pdf.PdfCreator;

public class ScannerApp extends Application {

    private PdfCreator mPdfCreator;
    private ImageLoader mImageLoader;
    private ImageSize mSize;

    private static ScannerApp instance;

    @Override
    public void onCreate() {
        super.onCreate();

        ScannerApp.instance = this;

        mPdfCreator = new PdfCreator();

        initImageLoader();
    }

    public static ScannerApp getInstance() {
        return instance;
    }

    public PdfCreator getPdfCreator() {
        return mPdfCreator;
    }

    private void initImageLoader() {
        // If the loader was already initialised elsewhere, this block is skipped, and the loader
        // and size getters return null.
        if (!ImageLoader.getInstance().isInited()) {
            final int maxSize = ScannerUtil.getMaxTextureSize();

            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                    .build();

            mImageLoader = ImageLoader.getInstance();
            mImageLoader.init(configuration);

            // The size is square, with both sides set to the value from getMaxTextureSize.
            mSize = new ImageSize(maxSize, maxSize);
        }
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public ImageSize getSize() {
        return mSize;
    }
}
