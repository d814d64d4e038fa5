package at.apa.pdfwlclient.mittelbayerische.subscaleview.decoder;

import android.graphics.Bitmap;

import com.davemorrissey.labs.subscaleview.decoder.DecoderFactory;

/**
 * Factory for creating PdfiumRegionDecoder instances.
 */
public class PdfiumDecoderFactory implements DecoderFactory<PdfiumRegionDecoder> {

    private final int pageIndex;
    private final Bitmap.Config bitmapConfig;

    /**
     * Create factory for first page (index 0)
     */
    public PdfiumDecoderFactory() {
        // A null config leaves the choice to the decoder.
        this(0, null);
    }

    /**
     * Create factory for specific page
     * @param pageIndex Page to display (0-indexed)
     */
    public PdfiumDecoderFactory(int pageIndex) {
        this(pageIndex, null);
    }

    /**
     * Create factory with specific page and bitmap config
     * @param pageIndex Page to display (0-indexed)
     * @param bitmapConfig Bitmap config (null = use preferred)
     */
    public PdfiumDecoderFactory(int pageIndex, Bitmap.Config bitmapConfig) {
        this.pageIndex = pageIndex;
        this.bitmapConfig = bitmapConfig;
    }

    @Override
    public PdfiumRegionDecoder make() {
        // Every call returns a new, uninitialised decoder. A "page" query parameter in the URI
        // given to init() overrides this page index.
        return new PdfiumRegionDecoder(bitmapConfig, pageIndex);
    }
}
