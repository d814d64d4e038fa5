/*
 * Shows one PDF page in a zoomable image view and draws article frames, titles and a click icon
 * over it. It reports readiness, zoom, pan and box taps to JS as view events. Setters store props,
 * and the create command then loads the page. The page comes either as tiles from a Pdfium region
 * decoder or, in compatibility mode, as one bitmap shared through a static memory cache. The
 * overlay is drawn from the image view's own onDraw and mapped from box space to the current zoom
 * on each frame. releaseResources frees the decoder and bitmap, and create calls it before each
 * load.
 */
package at.apa.pdfwlclient.mittelbayerische;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import at.apa.pdfwlclient.mittelbayerische.subscaleview.DefaultOnStateChangedListener;
import at.apa.pdfwlclient.mittelbayerische.subscaleview.decoder.PdfiumDecoderFactory;
import at.apa.pdfwlclient.mittelbayerische.subscaleview.decoder.PdfiumRegionDecoder;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * One newspaper page from a PDF in a zoomable SubsamplingScaleImageView, with its article boxes drawn over
 * it. AlfaPDFViewManager sets the props from JS and sends "create", which (re)loads the page.
 */
public class AlfaPDFView extends FrameLayout {
    private static final String TAG = "AlfaPDFView";

    private final ThemedReactContext reactContext;
    private final SubsamplingScaleImageView imageView;
    /** The boxes as JS sent them (for the events), and their values to read while drawing. */
    private final List<ReadableMap> boxes = new ArrayList<>();
    private final List<JSONObject> boxValues = new ArrayList<>();
    private final Paint boxPaint = AlfaPDFUtils.getNewPaint(Color.RED);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AlfaPDFView alfaPDFViewInstance;

    private String source;
    /**
     * Defaults to the tiling decoder's render dpi, so a compatibility-mode bitmap has the tiled
     * page's size unless dpi is set. At 160 dpi a 200 pt page is 444 px either way.
     */
    private int dpi = PdfiumRegionDecoder.getRenderDpi();
    /**
     * width and height are the page's layout size, the container sizes the space it is placed in,
     * and pdfWidth and pdfHeight the space that box coordinates use.
     */
    private int width, height, containerWidth, containerHeight, pdfWidth, pdfHeight, pageNr;
    /**
     * Multiplies width and height in onLayout; 1 shows the page at its given size.
     */
    private float sizeRelation = 1;
    private float scale;
    private String pageType;
    private Drawable clickIcon;
    private int clickIconSize;
    /**
     * created turns true on the first create that has a source and is never reset, so setFocus
     * only reloads pages that were loaded once.
     */
    private boolean viewIsFocused, created, showBoxes, boxInfos, debug, clickToast, compatibilitymode;

    /** The page rendered whole in compatibility mode, and its key in MainActivity.alfacache. */
    private Bitmap pageBitmap;
    private String pageBitmapKey;

    public AlfaPDFView(ThemedReactContext context) {
        super(context);
        reactContext = context;
        boxPaint.setStrokeWidth(3);
        textPaint.setColor(Color.BLUE);
        // The 28 px text size also sets where titles sit: drawOverlay puts their baseline one text
        // size below a frame's top.
        textPaint.setTextSize(28);
        // Subclassed so the overlay is drawn right after the tiles on the same canvas, each time
        // the image view redraws on pan or zoom.
        imageView = new SubsamplingScaleImageView(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                drawOverlay(canvas);
            }
        };
        addView(imageView);
        // Pages are only ever tiled: a page smaller than a tile would go to the view's bitmap decoder, which
        // cannot read a PDF.
        imageView.setMaxTileSize(256);
        imageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
            @Override
            public void onReady() {
                // onReady comes once the source size and fit are known; a positive scale prop
                // replaces the fitted zoom around the current center.
                if (scale > 0) {
                    imageView.setScaleAndCenter(scale, imageView.getCenter());
                }
                WritableMap event = Arguments.createMap();
                // The source size: the tiled page at the decoder's dpi, or the bitmap in
                // compatibility mode, e.g. 444 x 666 for a 200 x 300 pt page at 160 dpi.
                event.putInt("width", imageView.getSWidth());
                event.putInt("height", imageView.getSHeight());
                sendEvent("onReady", event);
            }
        });
        imageView.setOnStateChangedListener(new DefaultOnStateChangedListener() {
            // Both changes send scale and center together, whichever of them moved.
            @Override
            public void onScaleChanged(float newScale, int origin) {
                sendDisplayInfo(newScale, imageView.getCenter());
            }

            @Override
            public void onCenterChanged(PointF newCenter, int origin) {
                sendDisplayInfo(imageView.getScale(), newCenter);
            }
        });
        GestureDetector tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
        // The image view handles the same touches for pan and zoom.
        imageView.setOnTouchListener((v, event) -> {
            // Fed every event so it sees whole down/up sequences, while the false result leaves
            // each event to the image view.
            tapDetector.onTouchEvent(event);
            return false;
        });
    }

    /**
     * (Re)loads the page from the current props: tiled through Pdfium, or in compatibility mode as one
     * bitmap that MainActivity.alfacache keeps.
     */
    public void create() {
        // Without a source nothing loads and created stays false, so a later focus gain does not
        // load either.
        if (source == null) {
            return;
        }
        created = true;
        // Frees the previous decoder and bitmap first, so a repeated create does not hold the old
        // page while loading the new one.
        releaseResources();
        // Pdfium and the cache key take a plain path, while the tiled load below gets the original
        // URI.
        String path = source.replace("file://", "");
        Log.i(TAG, "create() pagenr: " + pageNr + " source: " + source);
        if (debug) {
            logInfo(path);
        }
        // Compatibility mode falls through to tiling when showRenderedPage returns false.
        if (compatibilitymode && showRenderedPage(path)) {
            return;
        }
        // The image view builds its region decoder through this factory when the URI is set.
        imageView.setRegionDecoderFactory(new PdfiumDecoderFactory());
        imageView.setImage(ImageSource.uri(source));
    }

    /**
     * Shows the page as one RGB_565 bitmap at dpi, from the cache or rendered and cached; false when the
     * PDF cannot be read or memory is short, so the page loads tiled.
     */
    private boolean showRenderedPage(String path) {
        // Path, page number and dpi all go into the key, so page 3 at 144 dpi and at 160 dpi are
        // cached apart.
        String key = path + "_" + pageNr + "_" + dpi;
        Bitmap bitmap = MainActivity.alfacache.getBitmapFromMemCache(key, pageNr);
        if (bitmap == null) {
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY)) {
                PdfiumCore core = new PdfiumCore(getContext());
                PdfDocument document = core.newDocument(fd);
                // Always page index 0 of the file: each PDF is read as holding its one page.
                core.openPage(document, 0);
                // Points to pixels with integer division: 200 pt at 144 dpi gives 200 * 144 / 72 =
                // 400 px.
                int bitmapWidth = core.getPageWidth(document, 0) * dpi / 72;
                int bitmapHeight = core.getPageHeight(document, 0) * dpi / 72;
                long byteSize = AlfaPDFUtils.calculateByteSize(bitmapWidth, bitmapHeight);
                // calculateByteSize returns a long; clamping before the cast keeps a huge page,
                // e.g. at 20000 dpi, from wrapping to a small or negative int.
                if (MainActivity.alfacache.hasEnoughMemory((int) Math.min(byteSize, Integer.MAX_VALUE))) {
                    bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.RGB_565);
                    // A new RGB_565 bitmap is all zero, which is black; white fills where the page
                    // draws nothing.
                    bitmap.eraseColor(Color.WHITE);
                    // Renders from offset 0,0 at the full bitmap size; the final false leaves
                    // annotations out.
                    core.renderPageBitmap(document, bitmap, 0, 0, 0, bitmapWidth, bitmapHeight, false);
                    // Only stored when the memory check passes; otherwise bitmap stays null and
                    // the page loads tiled.
                    MainActivity.alfacache.addBitmapToMemoryCache(key, bitmap, pageNr);
                }
                core.closeDocument(document);
            } catch (IOException e) {
                Log.e(TAG, "showRenderedPage() pagenr: " + pageNr + " error: " + e.getMessage());
            }
            // Reached after an IOException or a failed memory check.
            if (bitmap == null) {
                return false;
            }
        }
        // Kept so releaseResources can recycle it once the cache no longer holds it.
        pageBitmap = bitmap;
        pageBitmapKey = key;
        // A cached bitmap is one the image view does not own, so its own recycle leaves it for the
        // cache.
        imageView.setImage(ImageSource.cachedBitmap(bitmap));
        return true;
    }

    private void logInfo(String path) {
        // Opens the file a second time only for the debug log; a failure is logged and the load
        // goes on.
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY)) {
            PdfiumCore core = new PdfiumCore(getContext());
            PdfDocument document = core.newDocument(fd);
            AlfaPDFUtils.printInfo(core, document);
            core.closeDocument(document);
        } catch (IOException e) {
            Log.e(TAG, "logInfo() pagenr: " + pageNr + " error: " + e.getMessage());
        }
    }

    /**
     * Recycles the image view (its decoder closes the PDF) and the page bitmap, unless the cache still holds it.
     */
    public void releaseResources() {
        // Clears the image, so hasImage turns false and the zoom is lost until the next load.
        imageView.recycle();
        // Compared by identity: a bitmap the cache has evicted or replaced under the key is
        // recycled, while one still cached stays for other views of the page.
        if (pageBitmap != null && MainActivity.alfacache.getBitmapFromMemCache(pageBitmapKey, pageNr) != pageBitmap) {
            pageBitmap.recycle();
        }
        pageBitmap = null;
    }

    /** The page sits at width x height times sizerelation in the container; a left page at its right edge. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Truncated to int: sizeRelation 0.5 turns 200 x 300 into 100 x 150.
        int pageWidth = (int) (width * sizeRelation);
        int pageHeight = (int) (height * sizeRelation);
        // In a 300 px container a 100 px left page starts at 200 and a right page at 0, and any
        // other type is centred at 100.
        int x = "left".equals(pageType) ? containerWidth - pageWidth
                : "right".equals(pageType) ? 0 : (containerWidth - pageWidth) / 2;
        // Always centred vertically: (400 - 150) / 2 = 125.
        int y = (containerHeight - pageHeight) / 2;
        // The child is measured and placed here directly, so FrameLayout's own gravity and padding
        // play no part.
        imageView.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
        imageView.layout(x, y, x + pageWidth, y + pageHeight);
    }

    /** A box's x, y, w, h are in the pdfwidth x pdfheight space; this maps them onto the page's source size. */
    private RectF sourceRect(JSONObject box) {
        // Float factors from box space to source pixels, e.g. 444 / 200 = 2.22, so a box at x 100
        // with w 100 spans 222 to 444. A pdfWidth or pdfHeight of 0 gives infinite or NaN
        // coordinates rather than an exception.
        float factorX = (float) imageView.getSWidth() / pdfWidth;
        float factorY = (float) imageView.getSHeight() / pdfHeight;
        float x = (float) AlfaPDFUtils.getBoxIntValue(box, "x") * factorX;
        float y = (float) AlfaPDFUtils.getBoxIntValue(box, "y") * factorY;
        return new RectF(x, y, x + (float) AlfaPDFUtils.getBoxIntValue(box, "w") * factorX,
                y + (float) AlfaPDFUtils.getBoxIntValue(box, "h") * factorY);
    }

    private void drawOverlay(Canvas canvas) {
        // Before the image is ready the source size and scale are unknown, so no box is drawn.
        if (!imageView.isReady()) {
            return;
        }
        // Each box goes to source coordinates and then through the current zoom and pan, so frames
        // stay on their articles while zooming.
        for (JSONObject box : boxValues) {
            RectF source = sourceRect(box);
            PointF topLeft = imageView.sourceToViewCoord(source.left, source.top);
            PointF bottomRight = imageView.sourceToViewCoord(source.right, source.bottom);
            RectF frame = new RectF(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
            if (showBoxes) {
                canvas.drawRect(frame, boxPaint);
            }
            if (boxInfos) {
                // Placed 4 px in from the frame's left and with its baseline one text size down,
                // so the title sits inside the frame's top-left.
                canvas.drawText(AlfaPDFUtils.getBoxStrValue(box, "title"), frame.left + 4,
                        frame.top + textPaint.getTextSize(), textPaint);
            }
            if (clickIcon != null) {
                // A clickIconSize square at the frame's top-right corner; a size of 0 gives empty
                // bounds.
                clickIcon.setBounds((int) frame.right - clickIconSize, (int) frame.top, (int) frame.right,
                        (int) frame.top + clickIconSize);
                clickIcon.draw(canvas);
            }
        }
        if (debug) {
            // Drawn at the view's top-left whatever the zoom.
            canvas.drawText("pagenr: " + pageNr + " scale: " + imageView.getScale() + " size: "
                    + imageView.getSWidth() + "x" + imageView.getSHeight(), 10, textPaint.getTextSize() + 10, textPaint);
        }
    }

    private void onTap(float x, float y) {
        // Null until the image is ready, so early taps are ignored.
        PointF tap = imageView.viewToSourceCoord(x, y);
        if (tap == null) {
            return;
        }
        // Boxes are checked in list order and the first that contains the tap wins. setBoxes fills
        // boxes and boxValues together, so index i matches in both.
        for (int i = 0; i < boxes.size(); i++) {
            JSONObject box = boxValues.get(i);
            if (sourceRect(box).contains(tap.x, tap.y)) {
                if (clickToast) {
                    Toast.makeText(getContext(), AlfaPDFUtils.getBoxStrValue(box, "title"), Toast.LENGTH_SHORT).show();
                }
                WritableMap event = Arguments.createMap();
                // The box goes back as JS sent it, under the same event name as the zoom reports,
                // carrying box instead of scale and center.
                event.putMap("box", boxes.get(i));
                sendEvent("onDisplayInfo", event);
                return;
            }
        }
    }

    private void sendDisplayInfo(float newScale, PointF center) {
        // Null before an image is ready, so early state changes send nothing.
        if (center == null) {
            return;
        }
        WritableMap event = Arguments.createMap();
        event.putDouble("scale", newScale);
        event.putDouble("centerX", center.x);
        event.putDouble("centerY", center.y);
        sendEvent("onDisplayInfo", event);
    }

    private void sendEvent(String name, WritableMap event) {
        // Every event names its page.
        event.putInt("pagenr", pageNr);
        // Addressed by the view's id, which React Native sets to the view's tag.
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), name, event);
    }

    public void setAlfaPDFViewInstance(AlfaPDFView alfaPDFViewInstance) {
        this.alfaPDFViewInstance = alfaPDFViewInstance;
    }

    /** Only records the focus that the view starts with. */
    public void setViewIsFocused(boolean viewIsFocused) {
        this.viewIsFocused = viewIsFocused;
    }

    /** Losing focus frees the page (which resets its zoom); gaining it again loads the page again. */
    public void setFocus(boolean focused) {
        // Repeated values are ignored, so only real changes free or reload the page.
        if (focused == viewIsFocused) {
            return;
        }
        viewIsFocused = focused;
        if (!focused) {
            releaseResources();
        } else if (created) {
            create();
        }
    }

    /** Resolved like a bundled image of a release build: a drawable of that name. */
    public void setClickIcon(String clickIcon) {
        // Names are lower-cased and hyphens become underscores, so Pushpin-Blue finds
        // pushpin_blue. A null or unknown name gives id 0 and no icon.
        int id = clickIcon == null ? 0 : getResources().getIdentifier(
                clickIcon.toLowerCase(Locale.ROOT).replace("-", "_"), "drawable", getContext().getPackageName());
        this.clickIcon = id == 0 ? null : getContext().getDrawable(id);
        // The overlay is drawn in the image view's onDraw, so invalidating it redraws the boxes.
        imageView.invalidate();
    }

    public void setClickIconSize(int clickIconSize) {
        this.clickIconSize = clickIconSize;
        imageView.invalidate();
    }

    /** The first source is the page's PDF, a file URI or a path. */
    public void setSource(ReadableArray sources) {
        // A null or empty list leaves no source, and create then does nothing.
        source = sources == null || sources.size() == 0 ? null : sources.getString(0);
    }

    public void setDPI(int dpi) {
        // Only compatibility mode reads dpi, and only at the next create; the tiled decoder keeps
        // its own dpi.
        this.dpi = dpi;
    }

    public void setWidth(int width) {
        this.width = width;
        // Changes layout only; the page is not reloaded.
        requestLayout();
    }

    public void setHeight(int height) {
        this.height = height;
        requestLayout();
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
        requestLayout();
    }

    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
        requestLayout();
    }

    public void setPDFWidth(int pdfWidth) {
        // No redraw is asked for; sourceRect reads the new value on the next frame.
        this.pdfWidth = pdfWidth;
    }

    public void setPDFHeight(int pdfHeight) {
        this.pdfHeight = pdfHeight;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
        requestLayout();
    }

    public void setSizeRelation(float sizeRelation) {
        this.sizeRelation = sizeRelation;
        requestLayout();
    }

    /** The zoom the page opens at once it is ready; 0 or less keeps the fit. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setMaximumScale(float maximumScale) {
        imageView.setMaxScale(maximumScale);
    }

    public void setDoubleTapZoomScale(float doubleTapZoomScale) {
        imageView.setDoubleTapZoomScale(doubleTapZoomScale);
    }

    public void setPageNr(int pageNr) {
        this.pageNr = pageNr;
        // Redrawn for the debug text; the loaded page and its cache key only change at the next
        // create.
        imageView.invalidate();
    }

    public void setBoxes(ReadableArray boxes) {
        this.boxes.clear();
        boxValues.clear();
        // A null array just clears both lists.
        for (int i = 0; boxes != null && i < boxes.size(); i++) {
            this.boxes.add(boxes.getMap(i));
            // Converted once here, so drawing and taps read plain JSON values on each frame.
            boxValues.add(new JSONObject(boxes.getMap(i).toHashMap()));
        }
        imageView.invalidate();
    }

    public void setShowBoxes(boolean showBoxes) {
        this.showBoxes = showBoxes;
        imageView.invalidate();
    }

    public void setBoxInfos(boolean boxInfos) {
        this.boxInfos = boxInfos;
        imageView.invalidate();
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
        imageView.invalidate();
    }

    public void setClickToast(boolean clickToast) {
        // Read at each box tap.
        this.clickToast = clickToast;
    }

    public void setCompatibilitymode(boolean compatibilitymode) {
        // Read at the next create.
        this.compatibilitymode = compatibilitymode;
    }
}
