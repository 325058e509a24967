/*
 * Background service that handles one intent at a time on its worker thread. For each intent that
 * has extras, it passes the capture-name extra to UploadManager.syncFile with the flag true.
 * Intents without extras are ignored.
 */
package com.ut.eld.view.capture;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ut.eld.gpstab.UploadManager;

public class ImageSenderService extends IntentService {

    private static final String TAG = "ImageSenderService";
    public static final String EXTRA_IMAGE_NAME = "capture_name";

    public ImageSenderService() {
        super("ImageSenderService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        if ((intent != null) && (intent.getExtras() != null)) {
            Log.d(TAG, "onHandleIntent");
            UploadManager.syncFile(this, intent.getStringExtra(EXTRA_IMAGE_NAME), true);
        }
    }
}
