/*
 * IntentService that uploads scanned paperwork and order files to the web API, one intent at a
 * time on its worker thread. MODE_REGULAR uploads the named file from the directory for its type
 * and then syncs the rest; MODE_FORCE_SYNC only syncs. A sync walks the paperwork directory and
 * then the orders directory, and stops at the first failed upload. A successful upload deletes its
 * file, so whatever is left in those directories is the pending queue that getIsFilesToSync
 * counts. Each start command puts the service in the foreground and stamps the intent with its
 * start id, which showFinalMessage uses to stop the service 3 s after a success.
 */
package com.ut.eld.gpstab.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.ut.eld.R;
import com.ut.eld.gpstab.common.FileManager;
import com.ut.eld.gpstab.common.Logs;
import com.ut.eld.gpstab.common.TrackerSettings;
import com.ut.eld.gpstab.net.API;
import com.ut.eld.gpstab.net.GpsTabWebAPI;
import com.ut.eld.gpstab.net.WebAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;

public class UploadingService extends IntentService {

    /**
     * Extra key for the mode; an intent whose mode reads as anything other than 1 or 2 matches no
     * case and uploads nothing.
     */
    public static final String ARG_MODE = "arg_mode";

    public static final int MODE_REGULAR = 1;
    public static final int MODE_FORCE_SYNC = 2;

    public static final String ARG_FILE_NAME = "arg_file_name";
    public static final String ARG_IS_PAPER_SCAN = "arg_is_paper_scan";

    /**
     * Milliseconds between showing the completion message and cancelling the notification and
     * stopping for that start id.
     */
    private static final int FINISH_UPLOAD_STATE_TIMEOUT = 3000;

    /**
     * Internal extra that carries the start id from onStartCommand to onHandleIntent, which
     * receives only the intent.
     */
    private static final String ARG_START_ID = "arg_start_id";

    /**
     * Start id of the intent being handled, read on the worker thread.
     */
    private int mCurrentStartId;

    private enum DocumentType {
        Paperwork,
        Order
    }

    /**
     * Static so getIsRunning can be read without an instance; true from the first start command
     * until onDestroy.
     */
    private static volatile boolean isRunning;

    private NotificationCompat.Builder mNotificationBuilder;
    private NotificationManager mNotificationManager;

    private static final int NOTIFICATION_ID = 234;

    public UploadingService() {
        super(UploadingService.class.getSimpleName());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logs.d("onStartCommand :: starting UploadingService");

        // Runs on every start command, rebuilding the notification builder and re-entering the
        // foreground before the intent is queued.
        initNotificationManager();

        isRunning = true;

        if (intent != null)
            intent.putExtra(ARG_START_ID, startId);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logs.d("onHandleIntent :: start");

        String fileName;
        DocumentType documentType;

        if (intent != null) {

            mCurrentStartId = intent.getIntExtra(ARG_START_ID, 0);

            int mode = intent.getExtras().getInt(ARG_MODE);

            switch (mode)
            {
                case MODE_REGULAR:

                    Logs.d("onHandleIntent :: launching MODE_REGULAR");

                    fileName = intent.getStringExtra(ARG_FILE_NAME);

                    // Defaults to true, so an intent without the flag is treated as paperwork.
                    boolean isPaperScan = intent.getBooleanExtra(ARG_IS_PAPER_SCAN, true);

                    if(isPaperScan)
                        documentType = DocumentType.Paperwork;
                    else
                        documentType = DocumentType.Order;

                    File file = new File(getDirectoryByDocumentType(documentType), fileName);

                    // If this upload fails, the file stays in its directory, so the syncFiles call
                    // below tries it again straight away along with the other pending files.
                    if(TrackerSettings.isValidPhoneNumber(getApplicationContext()))
                        uploadFile(file, documentType);
                    else
                        Logs.w("uploadFile :: SKIP! No valid phone number");

                    syncFiles();

                    break;

                case MODE_FORCE_SYNC:

                    Logs.d("onHandleIntent :: launching MODE_FORCE_SYNC");

                    syncFiles();

                    break;
            }

        } else {
            Logs.w("onHandleIntent :: no intent!");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRunning = false;

        Logs.d("onDestroy :: destroyed");
    }

    public static boolean getIsRunning() {
        return isRunning;
    }

    public static boolean getIsFilesToSync(Context context)
    {
        // True when either directory has at least one entry; every entry listFiles returns is
        // counted, whatever it is.
        return (getFilesCountToSync(FileManager.getDocumentsDir(context)) > 0) || (getFilesCountToSync(FileManager.getOrdersDir(context)) > 0);
    }

    private static int getFilesCountToSync(File directory)
    {
        // listFiles returns null for a missing or unreadable directory, which counts as nothing to
        // sync.
        if (directory == null || directory.listFiles() == null)
            return 0;

        return directory.listFiles().length;
    }

    private void syncFiles()
    {
        Logs.d("syncFiles :: start");

        // Paperwork goes first; a failure there leaves the orders for a later run. For example,
        // with three scans where the second fails, the third scan and all orders wait until the
        // next sync.
        if(TrackerSettings.isValidPhoneNumber(getApplicationContext()))
        {
            // Sync scans
            if(!syncFilesByType(DocumentType.Paperwork)) return;

            // Sync orders
            if(!syncFilesByType(DocumentType.Order)) return;
        }else
        {
            Logs.w("syncFiles :: SKIP! No valid phone number");
        }
    }

    private File getDirectoryByDocumentType(DocumentType documentType) {
        switch (documentType) {
            case Paperwork:
                return FileManager.getDocumentsDir(this);
            case Order:
                return FileManager.getOrdersDir(this);
            default:
                Logs.e(String.format("getDirectoryByDocumentType :: no directory for type '%s'", documentType.toString()));
                return null;
        }
    }

    /**
     * Returns false only when an upload fails; a null or empty directory counts as success so the
     * sync moves on to the next type.
     */
    private boolean syncFilesByType(DocumentType documentType)
    {
        File directory = getDirectoryByDocumentType(documentType);

        if(directory != null)
        {
            String logFileName = directory.getAbsolutePath();

            int filesToSync = getFilesCountToSync(directory);

            if (filesToSync > 0)
                Logs.d(String.format("syncFiles :: '%s' contains %d files to sync", logFileName, filesToSync));
            else
            {
                Logs.d(String.format("syncFiles :: '%s' no files to sync", logFileName));
                return true;
            }

            return uploadFiles(directory, documentType);
        }else
        {
            return true;
        }
    }

    private boolean uploadFiles(File directory, DocumentType documentType)
    {
        Logs.d(String.format("uploadFiles :: start... %s", documentType.toString()));

        // listFiles is called again, so files added after the count above are included.
        for (File file : directory.listFiles())
        {
            if(!uploadFile(file, documentType))
                return false;
        }

        return true;
    }

    /**
     * Returns true only when the response status is OK, the code is Ok and the local file is
     * deleted. Every other path, including any exception, returns false, which stops the
     * surrounding sync.
     */
    private boolean uploadFile(File file, DocumentType documentType)
    {
        Logs.d(String.format("uploadFiles :: try to upload file %s", file.getAbsolutePath()));

        try {

            if (!file.exists())
                throw new FileNotFoundException(String.format("file is not found: %s", file.getAbsolutePath()));

            String phoneNumber = TrackerSettings.getPhoneNumber(getApplicationContext());
            API.UploadProgressCallback progressCallback = (count, total) -> {
                // The product is taken in long so count * 100 cannot overflow int. For example,
                // count 512 and total 2048 give 25; a total of 0 gives 0.
                int currentPercents = (total) > 0 ? (int) ((long) count * 100 / total) : 0;
                showProgress(100, currentPercents);
                Logs.d("progress :: currentPercents " + currentPercents);
            };
            // The file's modification time is sent as the document date.
            final Date lastModified = new Date(file.lastModified());
            API.Response res;

            switch (documentType) {

                case Paperwork:
                    res = GpsTabWebAPI.putPaperwork(this, phoneNumber, lastModified, file, progressCallback);
                    break;

                case Order:
                    res = GpsTabWebAPI.putOrder(this, phoneNumber, lastModified, file, progressCallback);
                    break;

                default:
                    throw new IllegalArgumentException("unknown document type");
            }

            if (res.getStatus() == API.ResponseStatus.OK) {

                // With an OK status, the response from these calls is read as an
                // UploadBlobXmlResponse to get the server code.
                WebAPI.ResponseCode code = ((GpsTabWebAPI.UploadBlobXmlResponse) res).getCode();

                Logs.i(String.format("uploadFiles :: code: %s", code.toString()));

                if (code == WebAPI.ResponseCode.Ok) { // file uploaded successfully

                    Logs.i(String.format("uploadFiles :: success: %s", file.getAbsolutePath()));

                    switch (documentType)
                    {
                        case Paperwork:
                            showUploadSuccessToast(R.string.scan_upload_success);
                            break;

                        case Order:
                            showUploadSuccessToast(R.string.order_upload_success);
                            break;
                    }

                    // Each success also schedules stopSelf for the current start id, so a sync of
                    // several files schedules one delayed stop per file.
                    showFinalMessage(R.string.upload_service_completed);

                    // A failed delete throws into the catch below, so the method returns false and
                    // the sync stops even though the server accepted the file, which stays queued
                    // for another upload.
                    if (!file.delete())
                        throw new RuntimeException("cannot delete file: " + file.getAbsolutePath());

                    return true;

                } else if (code != WebAPI.ResponseCode.WrongParameters) {

                    Logs.i(String.format("uploadFiles :: FAILED!!! : %s", file.getAbsolutePath()));

                    String lastError = "";

                    switch (code) {

                        case UserNotActivated:
                            lastError = getResources().getString(R.string.phone_number_user_not_activated_text);
                            break;

                        case UserNotFound:
                            lastError = getResources().getString(R.string.phone_number_user_not_found_text);
                            break;

                        case UnitDisabled:
                            lastError = getResources().getString(R.string.phone_number_unit_disabled_text);
                            break;

                        case UserDisabled:
                            lastError = getResources().getString(R.string.phone_number_user_disabled_text);
                            break;

                        default:
                            lastError = getResources().getString(R.string.upload_service_error);
                            break;
                    }

                    Logs.i("[WRITER_WARNING] Set last error: " + lastError);

                    TrackerSettings.setLastError(getApplicationContext(), lastError);

                } else {
                    Logs.w("uploadFiles :: Wrong parameters error");
                }

            } else {
                Logs.w("uploadFiles :: Request error: " + res.getText());
            }
        } catch (Exception e) {
            Logs.e("uploadFiles :: FATAL ERROR: " + e.toString());
        }

        return false;
    }

    private void showUploadSuccessToast(int resMsgId)
    {
        // Posted to the main looper because onHandleIntent runs on the IntentService worker
        // thread, and the toast is shown on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UploadingService.this, getResources().getString(resMsgId), Toast.LENGTH_LONG).show();
            }
        });
    }

    public void initNotificationManager() {

        String title = getResources().getString(R.string.upload_service_title);

        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationBuilder = new NotificationCompat.Builder(this);
        mNotificationBuilder.setContentTitle(title);

        showUploadingMessage(R.string.upload_service_message);
        mNotificationBuilder.setSmallIcon(R.mipmap.ic_stat_gpstab);

        // Keeps the service in the foreground with the uploading message until the delayed cancel
        // in showFinalMessage or onDestroy.
        startForeground(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    /**
     * Callers pass 100 as totals and a percentage as progress, so the bar is determinate from 0 to
     * 100.
     */
    private void showProgress(int totals, int progress) {

        showUploadingMessage(R.string.upload_service_message);

        mNotificationBuilder.setProgress(totals, progress, false);
        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());
    }

    private void showUploadingMessage(int messageResId) {

        String message = getResources().getString(messageResId);
        mNotificationBuilder.setContentText(message);
    }

    private void showFinalMessage(int messageResId) {

        String message = getResources().getString(messageResId);
        mNotificationBuilder.setContentText(message);
        mNotificationManager.notify(NOTIFICATION_ID, mNotificationBuilder.build());

        // Captured now because mCurrentStartId changes when the next intent is handled during the
        // 3 s delay.
        final int startId = mCurrentStartId;
        // The Handler binds to the calling thread's looper, the IntentService worker.
        // stopSelf(startId) stops the service only if no newer start command has arrived since
        // that id.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                UploadingService.this.mNotificationManager.cancel(NOTIFICATION_ID);
                UploadingService.this.stopSelf(startId);
            }
        }, FINISH_UPLOAD_STATE_TIMEOUT);
    }
}
