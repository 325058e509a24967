/*
 * Starts UploadingService with an integer "arg_mode" extra: mode 2 asks for a full sync, and mode
 * 1 uploads one named file flagged as a paper scan or not. The two getters pass through to the
 * service's own static state.
 */
package com.ut.eld.gpstab;

import android.content.Context;
import android.content.Intent;

import com.ut.eld.gpstab.service.UploadingService;

public class UploadManager {
    public static void forceSync(Context context) {
        Intent intent = new Intent(context, UploadingService.class);
        intent.putExtra("arg_mode", 2);
        context.startService(intent);
    }

    public static void syncFile(Context context, String fileName, boolean isPaperScan) {
        Intent intent = new Intent(context, UploadingService.class);
        intent.putExtra("arg_mode", 1);
        intent.putExtra("arg_is_paper_scan", isPaperScan);
        intent.putExtra("arg_file_name", fileName);
        context.startService(intent);
    }

    public static boolean getIsServiceRunning() {
        return UploadingService.getIsRunning();
    }

    public static boolean getIsFilesToSync(Context context) {
        return UploadingService.getIsFilesToSync(context);
    }
}
