package com.ut.eld.view.capture;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.ut.eld.App;
import com.ut.eld.EldTestBase;
import com.ut.eld.R;
import com.ut.eld.gpstab.common.FileManager;
import com.ut.eld.gpstab.service.TrackerService;
import com.ut.eld.gpstab.service.UploadingService;
import com.ut.eld.services.GpstabStartupService;
import com.ut.eld.view.tab.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CameraTest extends EldTestBase {

    /** A device with a camera app, whose public Pictures directory lies in its external storage. */
    private static void installCameraApp() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "com.example.camera";
        cameraApp.activityInfo.name = "com.example.camera.CaptureActivity";
        Shadows.shadowOf(App.getInstance().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        Shadows.shadowOf(App.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** What the camera app does: writes its JPEG to the file behind the output Uri it was handed. */
    private static void takePhoto(Uri output) throws Exception {
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.LTGRAY);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void photoOfPaperworkIsStampedSavedAsPdfAndUploaded() throws Exception {
        logIn("jdoe", "trucker1", "T-101");
        GpstabStartupService.start(App.getInstance());
        runStartedService(GpstabStartupService.class);
        runStartedService(TrackerService.class);
        installCameraApp();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_take_picture, 0);
        CameraActivity camera = open(CameraActivity.class, waitForStarted(CameraActivity.class));
        ShadowActivity.IntentForResult capture = Shadows.shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        takePhoto(capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        Shadows.shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);

        View send = camera.findViewById(R.id.btn_send_img);
        waitUntil("the stamped photo", () -> send.getVisibility() == View.VISIBLE);
        String stamp = ((TextView) camera.findViewById(R.id.tv_location)).getText().toString();
        assertTrue(stamp, stamp.matches(".* of Springfield, IL \\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d [AP]M"));
        send.performClick();

        waitUntil("the saved PDF", camera::isFinishing);
        File[] documents = FileManager.getDocumentsDir(App.getInstance()).listFiles();
        assertEquals(1, documents.length);
        assertEquals(1, new PdfReader(documents[0].getPath()).getNumberOfPages());
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(documents[0].toPath()))));
        runStartedService(UploadingService.class);
        waitUntil("the upload", () -> FileManager.getDocumentsDir(App.getInstance()).listFiles().length == 0);
        Map<String, String> paperwork = server.records("jdoe", "paperwork").get(0);
        assertEquals(md5, paperwork.get("md5"));
    }
}
