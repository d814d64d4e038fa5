/*
 * Robolectric tests that build a two-page PDF with PDFBox, set props on the page view as JS would
 * and send the create command. They then poll for emitted events while drawing the window into a
 * bitmap to check pixels. Layout, the box overlay, taps, zoom reports, compatibility mode and its
 * cache, focus, dropping and debug logging are checked on the view. The remaining tests drive the
 * region decoder directly: page size, cropping, sample sizes, the page parameter, concurrent
 * decodes and a recycle that meets a waiting decode.
 */
package at.apa.pdfwlclient.mittelbayerische;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import at.apa.pdfwlclient.mittelbayerische.subscaleview.decoder.PdfiumRegionDecoder;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The AlfaPDF view as React Native's UI side drives it, in MainActivity's window, on PDFs made here. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlfaPDFViewTest {
    /**
     * Opaque colours, compared with whole pixels from the drawn window and from decoded tiles.
     */
    private static final int RED = Color.RED;
    private static final int WHITE = Color.WHITE;

    private MainActivity activity;
    private AlfaPDFViewManager manager;
    /**
     * Written again before each test, in the activity's files directory.
     */
    private File pdf;

    /** A 200 x 300 pt page, red in its top-left quarter; a second page of 100 x 100 pt. */
    @Before
    public void setUp() throws Exception {
        activity = Launch.mainActivity();
        manager = (AlfaPDFViewManager) Launch.react().getViewManagers().get(0);
        pdf = new File(activity.getFilesDir(), "page.pdf");
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(200, 300));
            document.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                content.setNonStrokingColor(255, 0, 0);
                // PDF space starts at the bottom-left, so y 150 to 300 fills the top half: 0 to
                // 100 pt across, 0 to 150 pt down as shown.
                content.addRect(0, 150, 100, 150);
                content.fill();
            }
            // Page index 1 serves the decoder's page parameter; 100 pt gives 222 px at 160 dpi.
            document.addPage(new PDPage(new PDRectangle(100, 100)));
            // The title that the debug test expects in the log.
            document.getDocumentInformation().setTitle("Seite 3");
            document.save(pdf);
        }
    }

    /** React Native drops the views when the screen goes; so does each test, which closes their PDFs. */
    @After
    public void dropView() {
        if (manager.alfaPDFView != null) {
            manager.onDropViewInstance(manager.alfaPDFView);
        }
    }

    private static WritableMap box(String id, String title, int x, int y, int w, int h) {
        WritableMap box = Arguments.createMap();
        box.putString("id", id);
        box.putString("title", title);
        box.putInt("x", x);
        box.putInt("y", y);
        box.putInt("w", w);
        box.putInt("h", h);
        return box;
    }

    /** The props JS sends for page 3 in a 300 x 400 container, with two boxes: "a1" over the red quarter, "b2" below right. */
    private WritableMap props() {
        WritableMap props = Arguments.createMap();
        WritableArray source = Arguments.createArray();
        source.pushString("file://" + pdf);
        props.putArray("source", source);
        props.putInt("pagenr", 3);
        props.putInt("width", 200);
        props.putInt("height", 300);
        props.putInt("containerWidth", 300);
        props.putInt("containerHeight", 400);
        // Box space equals the page's point size here, so box factors are 444 / 200 and 666 / 300.
        props.putInt("pdfwidth", 200);
        props.putInt("pdfheight", 300);
        WritableArray boxes = Arguments.createArray();
        boxes.pushMap(box("a1", "Aufmacher", 0, 0, 100, 150));
        // In source pixels b2 spans 222 to 444 across and 333 to 666 down.
        boxes.pushMap(box("b2", "Sport", 100, 150, 100, 150));
        props.putArray("boxes", boxes);
        return props;
    }

    private AlfaPDFView show(WritableMap props) {
        // Tag 7 becomes the view's id, which events() filters on.
        AlfaPDFView view = manager.createView(7, new ThemedReactContext(Launch.react(), activity));
        manager.updateProperties(view, props);
        // The window content is 300 x 400, the container size in the props, so pixel checks read
        // screen coordinates.
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 400));
        // Props alone load nothing; the create command starts the load.
        manager.receiveCommand(view, manager.getCommandsMap().get("create"), null);
        awaitEvents("onReady", 1);
        return view;
    }

    private static List<Map<String, Object>> events(String name) {
        // Each recorded receiveEvent call carries the view id, the event name and the event map as
        // its arguments.
        return Launch.jsCalls("RCTEventEmitter", "receiveEvent").stream()
                .filter(c -> c.args[1].equals(name) && c.args[0].equals(7))
                .map(c -> ((WritableMap) c.args[2]).toHashMap()).collect(Collectors.toList());
    }

    /** Lets the view's background loads and its drawing run until the event has come count times. */
    private Bitmap awaitEvents(String name, int count) {
        Bitmap screen = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        // Up to 200 rounds, each idling the main thread and then sleeping 10 ms so background
        // decode threads can run.
        for (int i = 0; i < 200; i++) {
            Launch.idle(20);
            screen.eraseColor(Color.TRANSPARENT);
            // Each draw lets the image view start the loads it needs and paint the overlay; the
            // returned bitmap holds the latest frame.
            activity.findViewById(android.R.id.content).draw(new Canvas(screen));
            // At least three rounds run even when the event is already there, so frames with tiles
            // are drawn after it.
            if (events(name).size() >= count && i > 2) {
                return screen;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError(name + " did not come " + count + " times");
    }

    private static SubsamplingScaleImageView image(AlfaPDFView view) {
        // The image view is the frame's only child, added in the constructor.
        return (SubsamplingScaleImageView) view.getChildAt(0);
    }

    private void tap(AlfaPDFView view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at one point 50 ms apart form a single tap; the idle then lets the
        // double-tap timeout pass so the tap is confirmed.
        image(view).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        image(view).dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Launch.idle(500);
    }

    @Test
    public void pageLoadsCentredWithBoxesAndTapsReportTheBox() {
        WritableMap props = props();
        props.putBoolean("showboxes", true);
        props.putBoolean("showboxinfos", true);
        props.putBoolean("toastclick", true);
        props.putString("clickicon", "pushpin_blue");
        props.putInt("clickiconsize", 13);
        AlfaPDFView view = show(props);
        Map<String, Object> ready = events("onReady").get(0);
        assertEquals(3, ready.get("pagenr"));
        // 200 pt * 160 / 72 = 444.4, truncated to 444; 300 pt gives 666.
        assertEquals("the page's size at 160 dpi", 444, ready.get("width"));
        assertEquals(666, ready.get("height"));
        // Centred: (300 - 200) / 2 = 50 across and (400 - 300) / 2 = 50 down.
        assertEquals(new Rect(50, 50, 250, 350), new Rect(image(view).getLeft(), image(view).getTop(),
                image(view).getRight(), image(view).getBottom()));

        Bitmap screen = awaitEvents("onReady", 1);
        // The page fits its 200 x 300 view at about 0.45, so the red source area of 222 x 333
        // shows at screen 50 to 150 across and 50 to 200 down.
        assertEquals("the page's red quarter", RED, screen.getPixel(60, 100));
        assertEquals("the page", WHITE, screen.getPixel(200, 250));
        // b2's left edge at source 222 shows at 50 + 222 * 0.45, about 150.
        assertEquals("b2's left frame", RED, screen.getPixel(150, 275));
        // With size 13 the icon spans 237 to 250 across, from b2's right edge at 250, and 200 to
        // 213 down, from its top.
        assertEquals("b2's click icon at its top-right corner", 0xFF1E5AE6, screen.getPixel(240, 210));
        boolean title = false;
        // The title starts 4 px in from 150, with its baseline 28 px below the frame's top at
        // about 200.
        for (int x = 152; x < 215; x++) {
            for (int y = 202; y < 232; y++) {
                title |= Color.blue(screen.getPixel(x, y)) > 200 && Color.red(screen.getPixel(x, y)) < 100;
            }
        }
        assertTrue("b2's title in its frame", title);

        int infos = events("onDisplayInfo").size();
        // View point (10, 280) maps to about source (22, 622), below a1 and left of b2.
        tap(view, 10, 280);
        assertEquals("a tap outside every box sends nothing", infos, events("onDisplayInfo").size());
        // (150, 225) maps to about source (333, 500), inside b2.
        tap(view, 150, 225);
        Map<String, Object> info = events("onDisplayInfo").get(infos);
        assertEquals(3, info.get("pagenr"));
        assertEquals("b2", ((Map<?, ?>) info.get("box")).get("id"));
        assertEquals("Sport", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boxesFollowZoomAndScaleChangesAreReported() throws InterruptedException {
        AlfaPDFView view = show(props());
        int infos = events("onDisplayInfo").size();
        // Moves source point (300, 400) to the view's centre at scale 0.9.
        image(view).animateScaleAndCenter(0.9f, new PointF(300, 400)).withDuration(100).start();
        // The animation runs on the wall clock; the next frame after it ends draws its last step.
        Thread.sleep(200);
        awaitEvents("onDisplayInfo", infos + 1);
        Map<String, Object> info = events("onDisplayInfo").get(events("onDisplayInfo").size() - 1);
        assertEquals(0.9, (Double) info.get("scale"), 0.001);
        assertEquals(300, (Double) info.get("centerX"), 0.5);
        assertEquals(400, (Double) info.get("centerY"), 0.5);

        // With (300, 400) at view centre (100, 150), the tap maps to 300 - 40 / 0.9 ≈ 256 and 400
        // - 30 / 0.9 ≈ 367, inside b2.
        tap(view, 60, 120);
        assertEquals("the tap lands in b2 at this zoom", "b2",
                ((Map<?, ?>) events("onDisplayInfo").get(events("onDisplayInfo").size() - 1).get("box")).get("id"));
    }

    @Test
    public void scaleOpensZoomedAndPageTypeAlignsTheHalvesOfADoublePage() {
        WritableMap props = props();
        props.putDouble("scale", 0.9);
        props.putDouble("sizerelation", 0.5);
        props.putString("pagetype", "left");
        AlfaPDFView view = show(props);
        awaitEvents("onReady", 1);
        // The scale prop replaced the fit in onReady.
        assertEquals(0.9f, image(view).getScale(), 0.001f);
        // sizerelation 0.5 makes the page 100 x 150; left puts it at 300 - 100 = 200 across and
        // (400 - 150) / 2 = 125 down.
        assertEquals(new Rect(200, 125, 300, 275), new Rect(image(view).getLeft(), image(view).getTop(),
                image(view).getRight(), image(view).getBottom()));
        view.setPageType("right");
        Launch.idle(100);
        // A right page starts at the container's left edge.
        assertEquals(0, image(view).getLeft());
    }

    @Test
    public void compatibilityModeRendersOnceAtDpiIntoTheCacheAndFallsBackToTiles() {
        WritableMap props = props();
        props.putBoolean("compatibilitymode", true);
        props.putInt("dpi", 144);
        AlfaPDFView view = show(props);
        // 200 pt * 144 / 72 = 400.
        assertEquals("one bitmap at 144 dpi", 400, events("onReady").get(0).get("width"));
        Bitmap cached = MainActivity.alfacache.getBitmapFromMemCache(pdf.getPath() + "_3_144", 3);
        assertEquals(Bitmap.Config.RGB_565, cached.getConfig());
        assertEquals(600, cached.getHeight());

        // A second create under the same key finds the bitmap and renders nothing.
        manager.receiveCommand(view, manager.COMMAND_CREATE, null);
        awaitEvents("onReady", 2);
        assertSame("taken from the cache", cached, MainActivity.alfacache.getBitmapFromMemCache(pdf.getPath() + "_3_144", 3));

        // About 55555 x 83333 px, far beyond the memory check, so no bitmap is made.
        view.setDPI(20000);
        manager.receiveCommand(view, manager.COMMAND_CREATE, null);
        awaitEvents("onReady", 3);
        // The tiled decoder keeps its own 160 dpi, whatever the dpi prop says.
        assertEquals("too large for memory: tiled", 444, events("onReady").get(2).get("width"));
        assertNull(MainActivity.alfacache.getBitmapFromMemCache(pdf.getPath() + "_3_20000", 3));
    }

    @Test
    public void losingFocusFreesThePageAndGainingItLoadsAgain() {
        WritableMap props = props();
        // The view starts focused, so the first setFocus(false) is a change.
        props.putBoolean("isfocused", true);
        AlfaPDFView view = show(props);
        assertTrue(image(view).isReady());
        manager.setFocus(view, false);
        // releaseResources cleared the image view.
        assertFalse(image(view).hasImage());
        manager.setFocus(view, true);
        awaitEvents("onReady", 2);
        assertTrue(image(view).isReady());
    }

    @Test
    public void droppingTheViewRecyclesItAndABitmapThatTheCacheNoLongerHolds() {
        WritableMap props = props();
        props.putBoolean("compatibilitymode", true);
        AlfaPDFView view = show(props);
        // 160 is the default render dpi, used when the props give no dpi.
        Bitmap page = MainActivity.alfacache.getBitmapFromMemCache(pdf.getPath() + "_3_160", 3);
        manager.onDropViewInstance(view);
        assertFalse(image(view).hasImage());
        assertFalse("the cache still holds it", page.isRecycled());

        // The second view takes the same cached bitmap and holds it as its page bitmap.
        AlfaPDFView second = show(props);
        // Once the cache no longer returns it, dropping the view recycles it.
        MainActivity.alfacache.evictAll();
        manager.onDropViewInstance(second);
        assertTrue(page.isRecycled());
    }

    @Test
    public void debugLogsThePdfInfo() {
        WritableMap props = props();
        props.putBoolean("debug", true);
        show(props);
        assertTrue(ShadowLog.getLogsForTag("AlfaPDFUtils").stream().anyMatch(l -> l.msg.equals("title = Seite 3")));
    }

    @Test
    public void regionDecoderRendersAt160DpiCropsRegionsAndTakesThePageParameter() throws Exception {
        PdfiumRegionDecoder decoder = new PdfiumRegionDecoder();
        // init returns the page size in pixels at 160 dpi.
        assertEquals(new android.graphics.Point(444, 666), decoder.init(activity, Uri.fromFile(pdf)));
        // At sample size 1 the crop is 60 x 100 px from source (200, 300), inside the red area
        // that ends at 222 across and 333 down.
        Bitmap region = decoder.decodeRegion(new Rect(200, 300, 260, 400), 1);
        assertEquals(60, region.getWidth());
        assertEquals(100, region.getHeight());
        assertEquals(RED, region.getPixel(10, 10));
        // Source (250, 390) lies right of and below the red area.
        assertEquals(WHITE, region.getPixel(50, 90));
        // Sample size 2 halves the width: 444 / 2 = 222.
        Bitmap half = decoder.decodeRegion(new Rect(0, 0, 444, 666), 2);
        assertEquals(222, half.getWidth());
        decoder.recycle();
        // After recycle a decode yields a 1 x 1 red bitmap rather than throwing.
        Bitmap failed = decoder.decodeRegion(new Rect(0, 0, 10, 10), 1);
        assertEquals(1, failed.getWidth());
        assertEquals(RED, failed.getPixel(0, 0));

        PdfiumRegionDecoder second = new PdfiumRegionDecoder();
        // A page query picks page index 1, whose 100 pt gives 222 px.
        assertEquals(new android.graphics.Point(222, 222),
                second.init(activity, Uri.parse(pdf.getPath() + "?page=1")));
        assertEquals(1, second.getPageIndex());
        second.recycle();

        File named = new File(activity.getFilesDir(), "Seite 3.pdf");
        // A name with a space makes the file URI escaped.
        assertTrue(pdf.renameTo(named));
        PdfiumRegionDecoder third = new PdfiumRegionDecoder();
        assertEquals("a file URI's escaped path and its page query", new android.graphics.Point(222, 222),
                third.init(activity, Uri.fromFile(named).buildUpon().appendQueryParameter("page", "1").build()));
        third.recycle();
    }

    @Test
    public void concurrentDecodesAtChangingSampleSizesAllSucceed() throws Exception {
        PdfiumRegionDecoder decoder = new PdfiumRegionDecoder();
        decoder.init(activity, Uri.fromFile(pdf));
        ExecutorService pool = Executors.newFixedThreadPool(4);
        List<Future<Bitmap>> tiles = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            // Alternates between 1 and 2, so decodes at different sample sizes overlap.
            int sampleSize = 1 + i % 2;
            tiles.add(pool.submit(() -> decoder.decodeRegion(new Rect(0, 0, 200, 300), sampleSize)));
        }
        for (int i = 0; i < tiles.size(); i++) {
            // 200 px or 100 px wide, following the same index pattern.
            assertEquals("tile " + i, 200 / (1 + i % 2), tiles.get(i).get().getWidth());
        }
        pool.shutdown();
        decoder.recycle();
    }

    @Test
    public void recycleWaitsForADecodeThatIsAboutToCacheItsPage() throws Exception {
        PdfiumRegionDecoder decoder = new PdfiumRegionDecoder();
        decoder.init(activity, Uri.fromFile(pdf));
        Thread decode = new Thread(() -> decoder.decodeRegion(new Rect(0, 0, 100, 100), 1));
        Thread recycle = new Thread(decoder::recycle);
        decode.setDaemon(true);
        recycle.setDaemon(true);
        // Holding the decoder's monitor stops the decode where it synchronizes on the decoder.
        synchronized (decoder) {
            decode.start();
            while (decode.getState() != Thread.State.BLOCKED) {
                Thread.sleep(5);
            }
            // The decode holds the read lock; recycle comes while it waits for the cache.
            recycle.start();
            // Waits until recycle is parked too, either on the monitor or on the lock the decode
            // holds.
            while (recycle.getState() != Thread.State.BLOCKED && recycle.getState() != Thread.State.WAITING) {
                Thread.sleep(5);
            }
        }
        // Leaving the synchronized block lets the decode go on; both threads must end within 10 s.
        decode.join(10000);
        recycle.join(10000);
        assertFalse("the decode hangs", decode.isAlive());
        assertFalse("recycle hangs", recycle.isAlive());
        // recycle still took effect after the decode.
        assertFalse(decoder.isReady());
    }
}
