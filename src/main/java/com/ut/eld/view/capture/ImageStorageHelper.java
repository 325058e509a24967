/*
 * Writes a bitmap into FileManager's documents directory, either as a JPEG through save or as a
 * single-image PDF through saveInPDF using iText. Each instance starts its own background
 * HandlerThread. Both save methods post their work there and report through OnImageListener from
 * that thread. setFileName must be called before saving, or the default "image.jpg" is used.
 * onDestroy stops the thread and clears the handler, so every save has to be requested before it.
 */
package com.ut.eld.view.capture;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.annotation.NonNull;
import android.util.Log;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Image;
import com.itextpdf.text.pdf.PdfWriter;
import com.ut.eld.gpstab.common.FileManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;

class ImageStorageHelper {

    /**
     * Holds the last iText image built by addImage. It is only read within that method.
     */
    private Image image;
    private String fileName = "image.jpg";
    private Context context;
    private HandlerThread thread;
    private Handler handler;
    private static final String TAG = "ImageStorageHelper";

    ImageStorageHelper(Context context) {
        this.context = context;
        // The thread is started here, so the handler is usable as soon as the constructor returns.
        thread = new HandlerThread("ImageStorageThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    ImageStorageHelper setFileName(String fileName) {
        Log.d(TAG, "setFileName: " + fileName);
        this.fileName = fileName;
        return this;
    }

    void onDestroy() {
        if (handler != null) {
            handler = null;
        }
        if (thread != null) {
            // quit stops the looper without running pending messages, so a save that was posted
            // but has not started yet is dropped.
            thread.quit();
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Scales the bitmap so its longer side is 720 and writes it as JPEG at quality 100. On success
     * the listener receives the bare file name, not the full path. Any exception is reported
     * through onSaveImageFail.
     */
    void save(final Bitmap bitmapImage, final OnImageListener listener) {
        Log.d(TAG, "save: " + fileName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(createFile());
                    getResizedBitmap(bitmapImage, 720).compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    listener.onSavedImageSuccessfully(fileName);

                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onSaveImageFail(e.getMessage());
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * The close inside the try finishes the PDF before success is reported. The finally block
     * closes the document only when it is still open, which happens only when an error came first.
     * Checked errors from addImage arrive wrapped as IllegalStateException and are handled by the
     * RuntimeException branch.
     */
    void saveInPDF(final Bitmap bitmapImage, final OnImageListener listener) {
        Log.d(TAG, "saveInPDF: " + fileName);

        handler.post(new Runnable() {
            @Override
            public void run() {
                Document document = new Document();
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(createFile());
                    PdfWriter.getInstance(document, fos);
                    document.open();
                    addImage(document, bitmapImage);

                    document.close();

                    listener.onSavedImageSuccessfully(fileName);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    listener.onSaveImageFail(e.getMessage());
                } catch (DocumentException e) {
                    e.printStackTrace();
                    listener.onSaveImageFail(e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    listener.onSaveImageFail(e.getMessage());
                } finally {
                    try {
                        if (document.isOpen()) {
                            document.close();
                        }
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    private void addImage(Document document, Bitmap bitmap) {

        // The image is scaled first, and the scaled copy is PNG-encoded into memory so iText can
        // build its Image from the bytes.
        Bitmap myBitmap = getResizedBitmap(bitmap, 720);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, stream);
        byte[] byteArray = stream.toByteArray();

        try {
            // Checked iText and IO errors are rethrown unchecked, so the Runnable's
            // RuntimeException branch reports them to the listener.
            image = Image.getInstance(byteArray);
        } catch (BadElementException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }


        try {
            document.add(image);
        } catch (DocumentException e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keeps the aspect ratio and makes the longer side equal to desireWidth. For 4000x3000 the
     * ratio is 1.333, giving (int)(720/1.333) = 540 and a 720x540 result. For 3000x4000 the ratio
     * is 0.75, giving 540x720. A square image takes the else branch and becomes 720x720.
     */
    private Bitmap getResizedBitmap(Bitmap image, int desireWidth) {
        int width = image.getWidth();
        int height = image.getHeight();


        float ratioBitmap = (float) width / (float) height;

        int finalWidth = desireWidth;
        int finalHeight = desireWidth;

        if (ratioBitmap > 1) {
            finalHeight = (int) ((float) desireWidth / ratioBitmap);
        } else {
            finalWidth = (int) ((float) desireWidth * ratioBitmap);
        }
        return Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);

    }

    @NonNull
    private File createFile() {
        Log.d(TAG, "createFile: " + fileName);
        File destination = createImageFile();
        return new File(destination, fileName);
    }

    private File createImageFile() {
        return FileManager.getDocumentsDir(context);
    }

}
