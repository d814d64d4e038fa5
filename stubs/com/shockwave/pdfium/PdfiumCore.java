// Stand-in for PdfiumAndroid's PdfiumCore (its AAR holds only Android native libraries): hands on to
// pdfbox-android. Page sizes are in points; renderPageBitmap draws the page scaled into the given area.
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.ParcelFileDescriptor;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocumentInformation;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import com.tom_roush.pdfbox.rendering.PDFRenderer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PdfiumCore {
    /** Pdfium renders one page at a time, and a pdfbox document is not safe for threads either. */
    private static final Object lock = new Object();

    public PdfiumCore(Context context) {
        PDFBoxResourceLoader.init(context.getApplicationContext());
    }

    /** Reads the whole document; the descriptor stays the caller's to close. */
    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        // PdfiumAndroid's closeDocument also closes this descriptor, but closeDocument here closes
        // only the PDDocument.
        return new PdfDocument(PDDocument.load(new FileInputStream(fd.getFileDescriptor())));
    }

    public int getPageCount(PdfDocument doc) {
        return doc.document.getNumberOfPages();
    }

    /**
     * Returns the index, not a native page pointer; page sizes and rendering here need no opened
     * page.
     */
    public long openPage(PdfDocument doc, int pageIndex) {
        doc.document.getPage(pageIndex);
        return pageIndex;
    }

    private PDRectangle pageBox(PdfDocument doc, int index) {
        return doc.document.getPage(index).getCropBox();
    }

    /**
     * Crop-box width in points, cut to an int, so 595.28 gives 595; PdfiumAndroid's getPageWidth
     * gives pixels at screen density.
     */
    public int getPageWidth(PdfDocument doc, int index) {
        return (int) pageBox(doc, index).getWidth();
    }

    public int getPageHeight(PdfDocument doc, int index) {
        return (int) pageBox(doc, index).getHeight();
    }

    /**
     * renderAnnot is ignored; the scale is the draw size over the page size, so 1190 pixels across
     * a 595-point page draws at 2.
     */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        PDRectangle box = pageBox(doc, pageIndex);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(startX, startY);
        // The renderer fills the page with this paint before it draws the content.
        Paint background = new Paint();
        background.setColor(Color.WHITE);
        try {
            synchronized (lock) {
                new PDFRenderer(doc.document).renderPageToGraphics(pageIndex, background, canvas,
                        drawSizeX / box.getWidth(), drawSizeY / box.getHeight());
            }
        } catch (IOException e) {
            throw new IllegalStateException("Page " + pageIndex + " cannot be rendered", e);
        }
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.document.close();
        } catch (IOException ignored) {
        }
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        PDDocumentInformation info = doc.document.getDocumentInformation();
        PdfDocument.Meta meta = new PdfDocument.Meta();
        meta.title = info.getCustomMetadataValue("Title");
        meta.author = info.getCustomMetadataValue("Author");
        meta.subject = info.getCustomMetadataValue("Subject");
        meta.keywords = info.getCustomMetadataValue("Keywords");
        meta.creator = info.getCustomMetadataValue("Creator");
        meta.producer = info.getCustomMetadataValue("Producer");
        meta.creationDate = info.getCustomMetadataValue("CreationDate");
        meta.modDate = info.getCustomMetadataValue("ModDate");
        return meta;
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        List<PdfDocument.Bookmark> topLevel = new ArrayList<>();
        PDOutlineNode outline = doc.document.getDocumentCatalog().getDocumentOutline();
        if (outline != null) {
            addBookmarks(doc, outline, topLevel);
        }
        return topLevel;
    }

    private void addBookmarks(PdfDocument doc, PDOutlineNode node, List<PdfDocument.Bookmark> into) {
        for (PDOutlineItem item : node.children()) {
            PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark();
            bookmark.title = item.getTitle();
            try {
                PDPage page = item.findDestinationPage(doc.document);
                bookmark.pageIdx = page == null ? -1 : doc.document.getPages().indexOf(page);
            } catch (IOException e) {
                bookmark.pageIdx = -1;
            }
            addBookmarks(doc, item, bookmark.children);
            into.add(bookmark);
        }
    }
}
