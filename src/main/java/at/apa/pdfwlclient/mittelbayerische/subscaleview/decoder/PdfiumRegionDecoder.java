package at.apa.pdfwlclient.mittelbayerische.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.decoder.ImageRegionDecoder;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Region Decoder using PdfiumAndroid for PDF rendering.
 *
 * Works with SubsamplingScaleImageView to implement tile-based rendering.
 *
 * Features:
 * - Selectable page (default: page 0)
 * - Rendering at DPI=160
 * - Full-page bitmap cache per sample size; tiles are cropped from it
 * - ReentrantReadWriteLock for decoder synchronization
 * - Bounds clamping of requested regions
 */
public class PdfiumRegionDecoder implements ImageRegionDecoder {

    private static final String TAG = "PdfiumRegionDecoder";

    /** DPI used for rendering */
    private static final int RENDER_DPI = 160;

    private PdfiumCore pdfiumCore;
    private PdfDocument pdfDocument;
    private ParcelFileDescriptor fileDescriptor;
    private Context contextRef;

    /**
     * Page index to render (0-indexed).
     * This can be set either through constructor or extracted from URI query parameter "page".
     */
    private int pageIndex = 0;

    /** Synchronization lock for thread-safe decoder access */
    private final ReadWriteLock decoderLock = new ReentrantReadWriteLock(true);

    /** File path for PDF document */
    private String filePath;

    /** Cached full-page bitmap - replaced when the sample size changes, cleared on recycle */
    private Bitmap cachedFullPage = null;

    /** Track which sample size the cached page was rendered at */
    private int cachedSampleSize = -1;

    /** Bitmap configuration for rendering */
    private final Bitmap.Config bitmapConfig;

    /** Scale factor from PDF points to rendered pixels */
    private float scaleFactor;

    /** PDF page dimensions in points */
    private int pdfPointWidth;
    private int pdfPointHeight;

    /** Full resolution dimensions (for region calculation) */
    private int virtualWidth;
    private int virtualHeight;

    /** Recycled flag for clean disposal */
    private volatile boolean isRecycled = false;

    /**
     * Create PdfiumRegionDecoder with default settings (preferred or RGB_565 config, page 0)
     */
    public PdfiumRegionDecoder() {
        this(null, 0);
    }

    /**
     * Create PdfiumRegionDecoder with specific page
     * @param pageIndex The page to render (0-indexed)
     */
    public PdfiumRegionDecoder(int pageIndex) {
        this(null, pageIndex);
    }

    /**
     * Create PdfiumRegionDecoder with specific bitmap config and page
     * @param bitmapConfig The bitmap configuration (null = preferred config or RGB_565)
     * @param pageIndex The page to render (0-indexed)
     */
    public PdfiumRegionDecoder(Bitmap.Config bitmapConfig, int pageIndex) {
        // Order of choice: explicit config, then the view's preferred config, then RGB_565.
        Bitmap.Config preferredBitmapConfig = SubsamplingScaleImageView.getPreferredBitmapConfig();
        if (bitmapConfig != null) {
            this.bitmapConfig = bitmapConfig;
        } else if (preferredBitmapConfig != null) {
            this.bitmapConfig = preferredBitmapConfig;
        } else {
            // RGB_565 uses half the memory of ARGB_8888
            this.bitmapConfig = Bitmap.Config.RGB_565;
        }
        this.pageIndex = pageIndex;
    }

    @Override
    public Point init(Context context, Uri uri) throws Exception {
        this.contextRef = context;

        // Extract file path: decoded, without the query that may select the page
        filePath = uri.getPath();

        if (filePath == null) {
            throw new IllegalArgumentException("Invalid PDF URI: " + uri);
        }

        // Check for "page" query parameter to select page
        String pageParam = uri.getQueryParameter("page");
        // The URI parameter overrides the constructor's page; an unparsable value keeps the
        // constructor's page.
        if (pageParam != null) {
            try {
                pageIndex = Integer.parseInt(pageParam);
            } catch (NumberFormatException e) {
                Log.w(TAG, "Invalid page parameter: " + pageParam);
            }
        }

        File file = new File(filePath);

        if (!file.exists()) {
            throw new IllegalArgumentException("PDF file does not exist: " + filePath);
        }

        // Open PDF document
        fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        pdfiumCore = new PdfiumCore(context);
        pdfDocument = pdfiumCore.newDocument(fileDescriptor);

        // Validate page index
        int pageCount = pdfiumCore.getPageCount(pdfDocument);
        // Only an index at or past the page count falls back to page 0.
        if (pageIndex >= pageCount) {
            pageIndex = 0; // Fallback to first page
        }

        // Open the specified page to get its dimensions
        pdfiumCore.openPage(pdfDocument, pageIndex);

        pdfPointWidth = pdfiumCore.getPageWidth(pdfDocument, pageIndex);
        pdfPointHeight = pdfiumCore.getPageHeight(pdfDocument, pageIndex);

        // scaleFactor = targetDPI / 72 (PDF points are at 72 DPI)
        scaleFactor = RENDER_DPI / 72f;

        // Calculate rendered dimensions
        virtualWidth = (int) (pdfPointWidth * scaleFactor);
        virtualHeight = (int) (pdfPointHeight * scaleFactor);

        Log.i(TAG, "PDF init: " + virtualWidth + "x" + virtualHeight +
                " (points: " + pdfPointWidth + "x" + pdfPointHeight +
                ", DPI=" + RENDER_DPI + ")");

        // Mark as ready
        isRecycled = false;

        // Pixel size at RENDER_DPI. decodeRegion expects regions in these coordinates.
        return new Point(virtualWidth, virtualHeight);
    }

    /**
     * Decode a region of the PDF page.
     *
     * Renders the entire page once at the current sample size and caches it.
     * Subsequent calls with the same sample size crop from the cache.
     *
     * @param sRect The source rectangle to decode
     * @param sampleSize The sample size for downsampling
     * @return The decoded bitmap region
     */
    @Override
    public Bitmap decodeRegion(Rect sRect, int sampleSize) {
        // Acquire read lock for decoder access
        decoderLock.readLock().lock();

        try {
            // Check if decoder is recycled
            if (isRecycled || pdfDocument == null || pdfiumCore == null) {
                // Caught by the generic handler below, so callers get the red 1x1 bitmap, not this
                // exception.
                throw new IllegalStateException("Decoder recycled");
            }

            // Calculate output dimensions based on sample size
            int outputWidth = Math.max(1, sRect.width() / sampleSize);
            int outputHeight = Math.max(1, sRect.height() / sampleSize);

            // Full page dimensions at current sample size
            int fullPageWidth = virtualWidth / sampleSize;
            int fullPageHeight = virtualHeight / sampleSize;

            // Check if we have a valid cached bitmap at same sample size
            Bitmap currentCache = null;
            // Readers share the read lock, so the cache fields need this monitor as well. Two
            // decodes can both miss and render; the later one replaces the cached page.
            synchronized (this) {
                if (cachedFullPage != null && cachedSampleSize == sampleSize && !cachedFullPage.isRecycled()) {
                    currentCache = cachedFullPage;
                }
            }

            if (currentCache == null) {
                // Need to render new page - create bitmap for full page
                currentCache = Bitmap.createBitmap(fullPageWidth, fullPageHeight, bitmapConfig);
                // Prefilled white so areas the renderer leaves unpainted come out white.
                currentCache.eraseColor(Color.WHITE);

                // Render the entire page to bitmap at current sample size
                pdfiumCore.renderPageBitmap(pdfDocument, currentCache, pageIndex,
                        0, 0, fullPageWidth, fullPageHeight, false);

                synchronized (this) {
                    // The page it replaces is left to the garbage collector: another decode may
                    // still be cropping from it.
                    cachedFullPage = currentCache;
                    cachedSampleSize = sampleSize;
                }

                Log.d(TAG, "Rendered full page: " + fullPageWidth + "x" + fullPageHeight +
                        " sampleSize=" + sampleSize);
            }

            // Scale down source rect to fit cached page coordinates
            int cachedLeft = Math.max(0, Math.min(sRect.left / sampleSize, fullPageWidth - 1));
            int cachedTop = Math.max(0, Math.min(sRect.top / sampleSize, fullPageHeight - 1));
            int cachedRight = Math.min(cachedLeft + outputWidth, fullPageWidth);
            int cachedBottom = Math.min(cachedTop + outputHeight, fullPageHeight);

            int cropWidth = cachedRight - cachedLeft;
            int cropHeight = cachedBottom - cachedTop;

            Bitmap result;
            // If clamping leaves nothing, a 1x1 white bitmap is returned.
            if (cropWidth > 0 && cropHeight > 0) {
                result = Bitmap.createBitmap(currentCache, cachedLeft, cachedTop, cropWidth, cropHeight);
            } else {
                result = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
                result.eraseColor(Color.WHITE);
            }

            return result;

        } catch (OutOfMemoryError e) {
            Log.e(TAG, "OOM: " + e.getMessage());
            System.gc();
            // Return a tiny placeholder bitmap instead of crashing
            Bitmap fallback = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            fallback.eraseColor(Color.LTGRAY);
            return fallback;

        } catch (Exception e) {
            Log.e(TAG, "Error: " + e.getMessage(), e);
            // Return a visible error indication
            Bitmap errorFallback = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
            errorFallback.eraseColor(Color.RED);
            return errorFallback;

        } finally {
            // Released in finally, so recycle(), which needs the write lock, always gets it once
            // in-flight decodes finish.
            decoderLock.readLock().unlock();
        }
    }

    /**
     * Same conditions that decodeRegion checks before decoding.
     */
    @Override
    public synchronized boolean isReady() {
        return !isRecycled && pdfDocument != null && pdfiumCore != null;
    }

    /**
     * Recycle the decoder and free resources.
     *
     * Closes the PDF document and the file descriptor.
     */
    @Override
    public void recycle() {
        // The write lock waits for all running decodes, so no decode touches the cache meanwhile.
        // Holding the monitor here as well would hang a decode that waits for it under the read lock.
        decoderLock.writeLock().lock();
        try {
            isRecycled = true;

            // Recycle cached full page bitmap
            if (cachedFullPage != null) {
                cachedFullPage.recycle();
                cachedFullPage = null;
            }

            // First: Close document
            if (pdfDocument != null && pdfiumCore != null) {
                try {
                    pdfiumCore.closeDocument(pdfDocument);
                } catch (Exception e) {
                    Log.w(TAG, "Error closing PDF: " + e.getMessage());
                }
                pdfDocument = null;
            }

            // Second: Drop core reference
            pdfiumCore = null;

            // Third: Close file descriptor after the document is closed
            if (fileDescriptor != null) {
                try {
                    fileDescriptor.close();
                } catch (Exception ignored) {}
                fileDescriptor = null;
            }

            contextRef = null;

            Log.d(TAG, "Recycled");
        } finally {
            decoderLock.writeLock().unlock();
        }
    }

    /**
     * Get the current page index being rendered.
     * @return Page index (0-indexed)
     */
    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Get the DPI used for rendering.
     * @return DPI value used for rendering
     */
    public static int getRenderDpi() {
        return RENDER_DPI;
    }
}
