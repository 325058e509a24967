/*
 * Base activity that shows a non-cancelable processing dialog while PdfCreatorTask adds each
 * document image listed by ScannerUtil to the app's shared PDF creator and then closes the
 * document. Each image file is deleted once its page is added. The task's integer argument picks
 * how the activity ends: CREATE_PDF_BACK returns the PDF directory and file path as result extras,
 * and CREATE_PDF_REGULAR returns RESULT_OK with no data. The dialog is built in onCreate, shown by
 * the task, and dismissed on destroy if still visible.
 */
package com.ut.scaner.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.ut.scaner.R;
import com.ut.scaner.ScannerApp;
import com.ut.scaner.ui.activities.ScannerActivity;
import com.ut.scaner.util.Logger;
import com.ut.scaner.util.ScannerUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class BaseScannerActivity extends AppCompatActivity {

    public static final String ARG_DIR_PATH = "arg_dir_path";
    public static final String ARG_PDF_PATH = "arg_pdf_path";
    public static final int CREATE_PDF_REGULAR = 1;
    public static final int CREATE_PDF_BACK = 2;

    protected ProgressDialog mPdProcessing;

    /**
     * Create progress dialog during onCreate phase
     *
     * @param savedInstanceState bundle which may containg some instance state object
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPdProcessing = new ProgressDialog(this);
        mPdProcessing.setMessage(getResources().getString(R.string.processing));
        mPdProcessing.setCancelable(false);
    }

    /**
     * Dismiss progress dialog during onDestroy phase to prevent the leak
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPdProcessing != null && mPdProcessing.isShowing()) {
            mPdProcessing.dismiss();
        }
    }

    /**
     * Returns false only when there are no paths; otherwise it returns true even if some files
     * failed, after closing the document.
     */
    private boolean createPDF() {

        List<String> docPaths = ScannerUtil.getDocumentsPaths();
        if (docPaths.isEmpty()) {
            return false;
        }
        // The logo drawable must be a BitmapDrawable; it is encoded to PNG once and passed with
        // every page.
        Bitmap logoBitmap = ((BitmapDrawable) ContextCompat.getDrawable(this, R.drawable.powered)).getBitmap();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        logoBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] logoBytes = stream.toByteArray();

        for (String docsPath : docPaths) {
            final File file = new File(docsPath);
            if (file.isFile()) {
                // Buffer is sized to the whole file, whose length is cast to int.
                final byte[] bFile = new byte[(int) file.length()];
                try {
                    BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
                    buf.read(bFile, 0, bFile.length);
                    buf.close();
                    ScannerApp.getInstance().getPdfCreator().createPdfFromImageBytes(bFile, ScannerActivity.DOC_DIR_PATH, logoBytes);
                    // Deleted only after its page was added; a file that threw IOException stays
                    // on disk and is skipped.
                    file.delete();
                } catch (IOException e) {
                    Logger.e("BaseScannerActivity", "createPDF :: " + e.toString());
                }
            }
        }
        ScannerApp.getInstance().getPdfCreator().closeDocument();
        return true;
    }

    protected void deleteDocument(String path) {
        File file = new File(path);
        // Toasts only on success; a failed delete is silent.
        if (file.delete()) {
            ScannerUtil.showToast(this, getString(R.string.deleted));
        }
    }

    protected void finishWork() {
        Intent dataBack = new Intent();
        // Reads the directory and the last created PDF path from the shared creator, so
        // closeDocument must already have run.
        dataBack.putExtra(ARG_DIR_PATH, ScannerApp.getInstance().getPdfCreator().getDir().getAbsolutePath());
        dataBack.putExtra(ARG_PDF_PATH, ScannerApp.getInstance().getPdfCreator().getCreatedPdfPath());
        setResult(RESULT_OK, dataBack);
        finish();
    }

    public class PdfCreatorTask extends AsyncTask<Integer, Void, Boolean> {

        /**
         * Stays -1 until doInBackground stores the first argument; values other than the two
         * constants end the task without any action.
         */
        int arg = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mPdProcessing.show();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            arg = params[0];
            return createPDF();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The Boolean result is not used; both endings run even when there were no documents.
            if (arg == -1) {
                return;
            }

            switch (arg) {
                case CREATE_PDF_BACK:
                    finishWork();
                    break;
                case CREATE_PDF_REGULAR:
                    // Skips dismissing and finishing if the activity was destroyed while the task
                    // ran.
                    if (!isDestroyed()) {
                        mPdProcessing.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    }
}
