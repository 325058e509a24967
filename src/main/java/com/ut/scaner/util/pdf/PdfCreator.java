/*
 * Builds a PDF by appending one scaled image per call to a single iText Document kept in
 * mPdfDocument between calls. The first call after construction or after closeDocument creates a
 * timestamped file under the given directory, binds a PdfWriter to it and records its path. Later
 * calls reuse that document and open it lazily before the first add. closeDocument finishes the
 * file and clears the field, so the next image starts a new PDF. The logo variant also registers
 * the inner page event, which stamps the logo at each page end.
 */
package com.ut.scaner.util.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPageEvent;
import com.itextpdf.text.pdf.PdfWriter;
import com.ut.scaner.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;

/**
 * Create pdf documents.
 */
public class PdfCreator {

    private static final String TAG = "PdfCreator";
    private static final String PDF_SUFIX = ".pdf";
    private static final String DIR_NAME = "/docs";
    private static final String DOC_NAME = "document";

    /**
     * Non-null from the first successful setup until closeDocument; it decides whether the next
     * image starts a new file.
     */
    private Document mPdfDocument;
    private String mCreatedPdfPath = "";
    private File mDir;
    private PageEvent mEvent = new PageEvent();

    public void createPdfFromImageBytes(byte[] bytes, String dirPath, byte[] logoBytes) {
        Logger.d(TAG, "createPdfFromImageBytes :: bytes length " + bytes.length);
        try {
            if (mPdfDocument == null) {
                Document pdfDocument = new Document();
                Logger.d(TAG, "createPdfFromImageBytes :: createPdfFile");
                File pdfFile = createPdfFile(dirPath);
                // The path stays empty until the writer has been created.
                mCreatedPdfPath = "";
                PdfWriter writer = PdfWriter.getInstance(pdfDocument, new FileOutputStream(pdfFile));
                writer.setPageEvent(mEvent);
                // The logo is set after registration but before the document opens, so it is in
                // place when the first page ends; wrap and array return the same backing array
                // rather than a copy.
                mEvent.setLogoBytes(ByteBuffer.wrap(logoBytes));
                mPdfDocument = pdfDocument;
                mCreatedPdfPath = pdfFile.getAbsolutePath();
            }

            Image document = Image.getInstance(bytes);
            // Leaves 150 points of A4 height free for the logo: on a 595 by 842 point page, the
            // image fits a 595 by 692 box and keeps its aspect ratio.
            document.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight() - 150);
            document.setAlignment(Image.MIDDLE | Image.TEXTWRAP);

            // Opened only once per document, on the first image, after the writer has been bound
            // to it.
            if (!mPdfDocument.isOpen()) {
                mPdfDocument.open();
            }
            mPdfDocument.add(document);
            Logger.d(TAG, "createPdfFromImageBytes :: created");
        } catch (Exception e) {
            Logger.e(TAG, "createPdfFromImageBytes :: error " + e.toString());
        }
    }

    /**
     * Same flow without a page event or logo, so the image may fill the whole A4 page.
     */
    public void createPdfFromImageBytes(byte[] bytes, String dirPath) {
        Logger.d(TAG, "createPdfFromImageBytes :: bytes length " + bytes.length);
        try {
            if (mPdfDocument == null) {
                Document pdfDocument = new Document();
                File pdfFile = createPdfFile(dirPath);
                mCreatedPdfPath = "";
                PdfWriter.getInstance(pdfDocument, new FileOutputStream(pdfFile));
                mPdfDocument = pdfDocument;
                mCreatedPdfPath = pdfFile.getAbsolutePath();
            }

            Image document = Image.getInstance(bytes);
            document.scaleToFit(PageSize.A4.getWidth(), PageSize.A4.getHeight());
            document.setAlignment(Image.MIDDLE);

            if (!mPdfDocument.isOpen()) {
                mPdfDocument.open();
            }
            mPdfDocument.add(document);
            Logger.d(TAG, "createPdfFromImageBytes :: created");
        } catch (Exception e) {
            Logger.e(TAG, "createPdfFromImageBytes :: error " + e.toString());
        }
    }

    private File createPdfFile(String dirPath) {
        mDir = new File(dirPath);
        mDir.mkdirs();
        // The name uses whole seconds, so 1234567890123 ms gives document_1234567890.pdf; mkdirs
        // first creates any missing parent directories.
        return new File(mDir, DOC_NAME + "_" + System.currentTimeMillis() / 1000 + PDF_SUFIX);
    }

    public void closeDocument() {
        try {
            // Closing writes out the remaining content; nulling the field afterwards makes the
            // next createPdfFromImageBytes call start a fresh file.
            mPdfDocument.close();
            mPdfDocument = null;
        } catch (Exception e) {
            Logger.e(TAG, "closeDocument :: " + e.toString());
        }
    }

    public File getDir() {
        return mDir;
    }

    public String getCreatedPdfPath() {
        return mCreatedPdfPath;
    }

    /**
     * Only onEndPage does work; the other callbacks are empty or just log.
     */
    private class PageEvent implements PdfPageEvent {
        byte[] logoBytes;

        @Override
        public void onOpenDocument(PdfWriter pdfWriter, Document document) {

        }

        @Override
        public void onStartPage(PdfWriter pdfWriter, Document document) {

        }

        @Override
        public void onEndPage(PdfWriter pdfWriter, Document document) {
            if (logoBytes != null) {
                try {
                    Image logo = Image.getInstance(logoBytes);
                    // Scaled to fit within a third of the page width and 100 points of height,
                    // then pinned with its lower-left corner at x 350, y 50 from the page's
                    // bottom-left.
                    logo.scaleToFit(mPdfDocument.getPageSize().getWidth() / 3, 100);
                    logo.setAbsolutePosition(350f, 50f);
                    document.add(logo);
                } catch (Exception e) {
                    Logger.e(TAG, "add logo  :: " + e.toString());
                }
            }
        }

        @Override
        public void onCloseDocument(PdfWriter pdfWriter, Document document) {
            Logger.d(TAG, "onCloseDocument");
        }

        @Override
        public void onParagraph(PdfWriter pdfWriter, Document document, float v) {
            Logger.d(TAG, "onParagraph");
        }

        @Override
        public void onParagraphEnd(PdfWriter pdfWriter, Document document, float v) {
            Logger.d(TAG, "onParagraphEnd");
        }

        @Override
        public void onChapter(PdfWriter pdfWriter, Document document, float v, Paragraph paragraph) {
            Logger.d(TAG, "onChapter");
        }

        @Override
        public void onChapterEnd(PdfWriter pdfWriter, Document document, float v) {
            Logger.d(TAG, "onChapterEnd");
        }

        @Override
        public void onSection(PdfWriter pdfWriter, Document document, float v, int i, Paragraph paragraph) {
            Logger.d(TAG, "onSection");
        }

        @Override
        public void onSectionEnd(PdfWriter pdfWriter, Document document, float v) {
            Logger.d(TAG, "onSectionEnd");
        }

        @Override
        public void onGenericTag(PdfWriter pdfWriter, Document document, Rectangle rectangle, String s) {
            Logger.d(TAG, "onGenericTag");
        }

        void setLogoBytes(ByteBuffer byteBuffer) {
            logoBytes = byteBuffer.array();
        }
    }

}
