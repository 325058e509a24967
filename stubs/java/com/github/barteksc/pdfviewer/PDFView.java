// Stand-in for the PDF viewer's PDFView (native pdfium renderer): a plain View that reads the PDF with iText and reports its pages, drawing nothing.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfReader;

public class PDFView extends View {

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
    }

    public Configurator fromBytes(byte[] bytes) {
        return new Configurator(bytes);
    }

    /** Pages are not drawn here, so there is nothing to scale. */
    public void fitToWidth() {
    }

    public class Configurator {

        private final byte[] bytes;
        private int defaultPage;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;
        private OnRenderListener onRenderListener;

        private Configurator(byte[] bytes) {
            this.bytes = bytes;
        }

        /** Swiping, its direction and double tap need pages on screen; nothing is drawn here. */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator swipeHorizontal(boolean swipeHorizontal) {
            return this;
        }

        public Configurator enableDoubletap(boolean enableDoubletap) {
            return this;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        public Configurator onError(OnErrorListener onErrorListener) {
            this.onErrorListener = onErrorListener;
            return this;
        }

        public Configurator onRender(OnRenderListener onRenderListener) {
            this.onRenderListener = onRenderListener;
            return this;
        }

        /**
         * Reads the bytes at once: the page count goes to onLoad, then the count and the size in
         * points of the default page go to onRender; bytes that are no PDF go to onError.
         */
        public void load() {
            int pageCount;
            Rectangle pageSize;
            try {
                PdfReader reader = new PdfReader(bytes);
                try {
                    pageCount = reader.getNumberOfPages();
                    if (pageCount < 1) {
                        throw new IOException("PDF has no pages");
                    }
                    pageSize = reader.getPageSizeWithRotation(Math.max(1, Math.min(defaultPage + 1, pageCount)));
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                if (onErrorListener != null) {
                    onErrorListener.onError(e);
                }
                return;
            }
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pageCount);
            }
            if (onRenderListener != null) {
                onRenderListener.onInitiallyRendered(pageCount, pageSize.getWidth(), pageSize.getHeight());
            }
        }
    }
}
