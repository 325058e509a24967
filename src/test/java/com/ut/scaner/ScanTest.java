/*
 * Tests the document scanner against ShadowCameraDevice, which delivers the JPEG set in its static
 * page field, or throws from autofocus when its failing flag is set. The main test runs the whole
 * chain: shoot, crop, preview, rotate in the editor, build a PDF holding the page and a logo
 * image, then run the tracker services until the file is uploaded with a matching MD5. The other
 * tests cover denied permissions, rotation after a crop, and a failing camera call. cleanUp resets
 * the static flag and deletes the edited page, since both would otherwise carry into the next
 * test.
 */
package com.ut.scaner;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.ImageRenderInfo;
import com.itextpdf.text.pdf.parser.PdfReaderContentParser;
import com.itextpdf.text.pdf.parser.RenderListener;
import com.itextpdf.text.pdf.parser.TextRenderInfo;
import com.soundcloud.android.crop.CropImageActivity;
import com.ut.eld.App;
import com.ut.eld.EldTestBase;
import com.ut.eld.ShadowScannerUtil;
import com.ut.eld.gpstab.common.FileManager;
import com.ut.eld.gpstab.service.TrackerService;
import com.ut.eld.gpstab.service.UploadingService;
import com.ut.eld.services.GpstabStartupService;
import com.ut.eld.view.tab.MainActivity;
import com.ut.scaner.camera.ProcessImageTask;
import com.ut.scaner.ui.activities.EditPhotoActivity;
import com.ut.scaner.ui.activities.PreviewActivity;
import com.ut.scaner.ui.activities.ScannerActivity;
import com.ut.scaner.util.ScannerUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@Config(shadows = {ShadowScannerUtil.class, ShadowCameraDevice.class})
public class ScanTest extends EldTestBase {

    /** A page put straight into the scanner's pages, for the editor. */
    private static File editedPage() {
        // The rotation test writes this file in ProcessImageTask.TEMP_DIR_PATH, and cleanUp
        // deletes it.
        return new File(ProcessImageTask.TEMP_DIR_PATH, "page.jpg");
    }

    @After
    public void cleanUp() {
        // failing is static, so without this reset a later test's autofocus would throw.
        ShadowCameraDevice.failing = false;
        editedPage().delete();
    }

    private static ScannerActivity openScanner() {
        return open(ScannerActivity.class, new Intent(App.getInstance(), ScannerActivity.class)
                .putExtra(ScannerActivity.ARG_DOC_DIR_PATH, FileManager.getDocumentsDir(App.getInstance()).getAbsolutePath()));
    }

    /** The scanner's permission request, answered with the given result for every permission. */
    private static void answerPermissions(ScannerActivity scanner, int result) {
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(scanner).getLastRequestedPermission();
        // Every requested permission gets the same result. The request code comes from the
        // recorded request, so it matches what the activity asked with.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    /** A sheet of paper in portrait, as the camera's JPEG. */
    private static byte[] portraitSheet() {
        // The sheet is 600x800, taller than wide, so isLandscape is false for it until one quarter
        // turn makes it 800x600.
        Bitmap sheet = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        sheet.eraseColor(Color.WHITE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        sheet.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    private static boolean isLandscape(String imagePath) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, bounds);
        // Only the bounds are decoded, so no pixels are loaded. An unreadable file leaves both
        // sizes at -1, which counts as not landscape.
        return bounds.outWidth > bounds.outHeight;
    }

    private static void waitForLandscape(File page, boolean landscape) {
        waitUntil("the page turned", () -> {
            try {
                // A page that is empty or still being written counts as not yet turned, and so
                // does any exception while reading it.
                return page.length() > 0 && isLandscape(page.getPath()) == landscape;
            } catch (Exception halfWritten) {
                return false;
            }
        });
    }

    /** Width x height of each image drawn on the PDF's first page. */
    private static List<String> imagesOnFirstPage(File pdf) throws Exception {
        List<String> images = new ArrayList<>();
        // Only page 1 is parsed. renderImage collects each image's Width and Height from its PDF
        // dictionary; the text callbacks do nothing.
        new PdfReaderContentParser(new PdfReader(pdf.getPath())).processContent(1, new RenderListener() {
            @Override
            public void renderImage(ImageRenderInfo info) {
                try {
                    images.add(info.getImage().getDictionary().getAsNumber(PdfName.WIDTH) + "x"
                            + info.getImage().getDictionary().getAsNumber(PdfName.HEIGHT));
                } catch (Exception e) {
                    // A failure reading an image is rethrown as an AssertionError, so the test
                    // fails.
                    throw new AssertionError(e);
                }
            }

            @Override
            public void beginTextBlock() { }

            @Override
            public void renderText(TextRenderInfo info) { }

            @Override
            public void endTextBlock() { }
        });
        return images;
    }

    @Test
    public void scannedPageIsEditedMadePdfAndUploadedByTheTracker() throws Exception {
        logIn("jdoe", "trucker1", "T-101");
        ShadowCameraDevice.page = portraitSheet();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(com.ut.eld.R.id.nav_view)).getMenu().performIdentifierAction(com.ut.eld.R.id.nav_scanner, 0);
        ScannerActivity scanner = open(ScannerActivity.class, waitForStarted(ScannerActivity.class));
        String[] asked = Shadows.shadowOf(scanner).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        // The permissions are granted on the application shadow before the result callback, so
        // checks made after the callback see them as granted.
        Shadows.shadowOf(App.getInstance()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        scanner.onRequestPermissionsResult(10, asked, granted);
        scanner.findViewById(R.id.btn_take_picture).performClick();

        EditPhotoActivity crop = open(EditPhotoActivity.class, waitForStarted(EditPhotoActivity.class));
        // Robolectric records the crop screen instead of starting it. Returning RESULT_OK with an
        // empty intent lets the editor go on as after a finished crop.
        ShadowActivity.IntentForResult cropScreen = Shadows.shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropScreen.intent.getComponent().getClassName());
        Shadows.shadowOf(crop).receiveResult(cropScreen.intent, Activity.RESULT_OK, new Intent());
        PreviewActivity preview = open(PreviewActivity.class, waitForStarted(PreviewActivity.class));
        String page = ScannerUtil.getDocumentsPaths().get(0);
        // The scanned page is the first document path and must still be portrait.
        assertFalse(isLandscape(page));

        preview.findViewById(R.id.ibtn_edit).performClick();
        // The editor is built as a controller so that it can be paused, stopped and destroyed
        // below, before the preview goes on.
        ActivityController<EditPhotoActivity> edit = Robolectric.buildActivity(EditPhotoActivity.class, waitForStarted(EditPhotoActivity.class)).setup();
        edit.get().findViewById(R.id.ibtn_rotate_right).performClick();
        // The turned image is written after the click returns, so the test polls, treating a
        // failed read as not yet turned.
        waitUntil("the page turned", () -> {
            try {
                return isLandscape(page);
            } catch (Exception halfWritten) {
                return false;
            }
        });
        edit.get().onBackPressed();
        edit.pause().stop().destroy();

        preview.findViewById(R.id.btn_gallery_or_pdf).performClick();
        // The preview finishes once the PDF has been written to the documents directory.
        waitUntil("the PDF", preview::isFinishing);
        File[] documents = FileManager.getDocumentsDir(App.getInstance()).listFiles();
        assertEquals(1, documents.length);
        List<String> images = imagesOnFirstPage(documents[0]);
        // Two images are expected: the page, wider than tall after the right turn, then the
        // powered logo at its own pixel size.
        assertEquals(images.toString(), 2, images.size());
        String[] size = images.get(0).split("x");
        assertTrue(images.get(0), Integer.parseInt(size[0]) > Integer.parseInt(size[1]));
        Bitmap logo = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.powered);
        assertEquals(logo.getWidth() + "x" + logo.getHeight(), images.get(1));
        // The MD5 is taken now, before the upload removes the file, as a 32-digit zero-padded hex
        // string.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(documents[0].toPath()))));

        // The services are run by hand in order: startup, tracker, then uploading.
        GpstabStartupService.start(App.getInstance());
        runStartedService(GpstabStartupService.class);
        runStartedService(TrackerService.class);
        runStartedService(UploadingService.class);
        // An empty documents directory means the upload has finished and the local file is gone.
        waitUntil("the upload", () -> FileManager.getDocumentsDir(App.getInstance()).listFiles().length == 0);
        // The server's paperwork record must carry the same MD5, so the file arrived byte for
        // byte.
        assertEquals(md5, server.records("jdoe", "paperwork").get(0).get("md5"));
    }

    @Test
    public void permissionsDeniedWithDontAskAgainAreNotAskedAgain() {
        ScannerActivity scanner = openScanner();
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(scanner).getLastRequestedPermission();
        // Robolectric shows no rationale by default: the user ticked "don't ask again".
        answerPermissions(scanner, PackageManager.PERMISSION_DENIED);
        // The same request object means the activity asked for nothing new after the denial.
        assertSame(asked, Shadows.shadowOf(scanner).getLastRequestedPermission());

        // With no camera open, a tap takes no picture and leaves no loading indicator.
        scanner.findViewById(R.id.btn_take_picture).performClick();
        // Idling the main looper runs the posted work, after which a loading dialog exists but is
        // not showing.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rotationAfterACropTurnsTheViewOneStep() throws Exception {
        File page = editedPage();
        // The temp directory may not exist yet in a fresh test.
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), portraitSheet());
        ActivityController<EditPhotoActivity> edit = Robolectric.buildActivity(EditPhotoActivity.class,
                new Intent(App.getInstance(), EditPhotoActivity.class)
                        .putExtra(EditPhotoActivity.ARG_PHOTO_PATH, page.getPath())
                        .putExtra(ScannerActivity.ARG_DOC_DIR_PATH, page.getParent())).setup();
        edit.get().findViewById(R.id.ibtn_rotate_right).performClick();
        waitForLandscape(page, true);
        edit.get().findViewById(R.id.ibtn_crop).performClick();
        ShadowActivity.IntentForResult cropScreen = Shadows.shadowOf(edit.get()).getNextStartedActivityForResult();
        // The crop screen is requested with code 1 and never answered.
        assertEquals(1, cropScreen.requestCode);
        // Pausing, stopping, restarting and resuming is how the editor comes back from the
        // unanswered crop screen.
        edit.pause().stop().restart().resume();

        edit.get().findViewById(R.id.ibtn_rotate_right).performClick();
        // Idling for one second lets the posted work run before the view's rotation is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the second turn the view shows a single 90-degree step, not 180, while the file
        // goes from landscape back to portrait.
        assertEquals(90f, edit.get().findViewById(R.id.iv_touch).getRotation(), 0f);
        waitForLandscape(page, false);
    }

    @Test
    public void failedCameraCallHidesTheLoadingIndicator() {
        ScannerActivity scanner = openScanner();
        answerPermissions(scanner, PackageManager.PERMISSION_GRANTED);
        // Only autoFocus throws, so opening the camera after the permission grant is unaffected.
        ShadowCameraDevice.failing = true;
        scanner.findViewById(R.id.btn_take_picture).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);
        // The dialog was created for the tap but is hidden again after the failure.
        assertFalse(loading.isShowing());
    }
}
