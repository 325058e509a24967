package com.ut.scaner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.ut.scaner.ui.activities.EditPhotoActivity;
import com.ut.scaner.ui.activities.PreviewActivity;
import com.ut.scaner.ui.activities.ScannerActivity;
import com.ut.scaner.util.ScannerUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(shadows = {ShadowScannerUtil.class, ShadowCameraDevice.class})
public class ScanTest extends EldTestBase {

    /** A sheet of paper in portrait, as the camera's JPEG. */
    private static byte[] portraitSheet() {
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
        return bounds.outWidth > bounds.outHeight;
    }

    /** Width x height of each image drawn on the PDF's first page. */
    private static List<String> imagesOnFirstPage(File pdf) throws Exception {
        List<String> images = new ArrayList<>();
        new PdfReaderContentParser(new PdfReader(pdf.getPath())).processContent(1, new RenderListener() {
            @Override
            public void renderImage(ImageRenderInfo info) {
                try {
                    images.add(info.getImage().getDictionary().getAsNumber(PdfName.WIDTH) + "x"
                            + info.getImage().getDictionary().getAsNumber(PdfName.HEIGHT));
                } catch (Exception e) {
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
        Shadows.shadowOf(App.getInstance()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        scanner.onRequestPermissionsResult(10, asked, granted);
        scanner.findViewById(R.id.btn_take_picture).performClick();

        EditPhotoActivity crop = open(EditPhotoActivity.class, waitForStarted(EditPhotoActivity.class));
        ShadowActivity.IntentForResult cropScreen = Shadows.shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropScreen.intent.getComponent().getClassName());
        Shadows.shadowOf(crop).receiveResult(cropScreen.intent, Activity.RESULT_OK, new Intent());
        PreviewActivity preview = open(PreviewActivity.class, waitForStarted(PreviewActivity.class));
        String page = ScannerUtil.getDocumentsPaths().get(0);
        assertFalse(isLandscape(page));

        preview.findViewById(R.id.ibtn_edit).performClick();
        ActivityController<EditPhotoActivity> edit = Robolectric.buildActivity(EditPhotoActivity.class, waitForStarted(EditPhotoActivity.class)).setup();
        edit.get().findViewById(R.id.ibtn_rotate_right).performClick();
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
        waitUntil("the PDF", preview::isFinishing);
        File[] documents = FileManager.getDocumentsDir(App.getInstance()).listFiles();
        assertEquals(1, documents.length);
        List<String> images = imagesOnFirstPage(documents[0]);
        assertEquals(images.toString(), 2, images.size());
        String[] size = images.get(0).split("x");
        assertTrue(images.get(0), Integer.parseInt(size[0]) > Integer.parseInt(size[1]));
        Bitmap logo = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.powered);
        assertEquals(logo.getWidth() + "x" + logo.getHeight(), images.get(1));
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(Files.readAllBytes(documents[0].toPath()))));

        GpstabStartupService.start(App.getInstance());
        runStartedService(GpstabStartupService.class);
        runStartedService(TrackerService.class);
        runStartedService(UploadingService.class);
        waitUntil("the upload", () -> FileManager.getDocumentsDir(App.getInstance()).listFiles().length == 0);
        assertEquals(md5, server.records("jdoe", "paperwork").get(0).get("md5"));
    }
}
