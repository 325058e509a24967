// Stand-in for the PDF viewer's OnRenderListener (2.x form): told the page count and page size after the first render.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages, float pageWidth, float pageHeight);
}
