/*
 * Static helpers for sizing rendered PDF page bitmaps against screen size and memory, reading
 * display metrics and device RAM, reading values from box JSON objects, logging Pdfium document
 * metadata and saving bitmaps as JPEG. Most display values come from Resources.getSystem(), so no
 * context is needed, while getMaxBitmapSize reads the window size through the application context
 * from ReactNativeFirebaseApp. getMaxDPI combines getMaxBitmapSize with getBitmapSize to find a
 * dpi limit. getMaxBitmapSizes, pixelToDpoints and reScaleBitmap are instance methods, so an
 * object is needed to call them.
 */
package at.apa.pdfwlclient.mittelbayerische;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Debug;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import io.invertase.firebase.app.ReactNativeFirebaseApp;

import java.io.FileOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eigene Hilfsfunktionen
 * - Scale Parameter für die größe
 */

public class AlfaPDFUtils
{
    private static final String TAG = AlfaPDFUtils.class.getSimpleName();
    /**
     * Read once when the class loads; getAverageDPI uses this snapshot, while the other methods
     * read the metrics again on every call.
     */
    static DisplayMetrics metrics =  Resources.getSystem().getDisplayMetrics();

    /**
     * Bitmap ist pro Pixel x Pixel x 2Bytes, da 2bytes pros Pixel hat. (Jeder Pixel hat 2 Bytes)
     * [RGB 565]
     * @param width
     * @param height
     * @return
     */
    public static long calculateByteSize(int width, int height)
    {
        // The cast to long comes before the multiply, so 4000 x 3000 gives 24,000,000 bytes
        // without int overflow.
        return (long) width * height * 2;
    }

    /**
     * Berechnet Seitenverhältnisse
     * @param todoWidth
     * @param todoHeight
     * @param newWidth
     * @param newHeight
     * @return Aspectratio der Seite
     */
    public static float getAspectRatio(int todoWidth, int todoHeight,int newWidth,int newHeight)
    {
        // Returns the larger of the two scale factors: scaling 1000x2000 to 1500x2500 gives 1.5
        // and 1.25, so 1.5 is returned.
        float scaleWidth = (float) newWidth/todoWidth;
        float scaleHeight = (float) newHeight/todoHeight;

        if (scaleWidth > scaleHeight)
            return scaleWidth;
        else
            return scaleHeight;
    }

    /**
     * calc dpi size
     * @param dpi
     * @param width
     * @param height
     * @return
     */

    public static int getBitmapSize(int dpi,int width,int height)
    {
        // Computed entirely in int as width x height x dpi squared x 6: dpi 2 on 100x200 gives
        // 480,000.
        return width*dpi * 6 *height *dpi;
    }
    /**
     * Toscale eréechnet
     * @param scale
     * @param currentscale
     * @return
     */
    public static float toCurrentScale(float scale,float currentscale) {
        return scale*currentscale;
    }



    /**
     * TODO: Könnte gleich bei bestimmen in 1 Methode gemacht werden
     *
     * Bestimmt ob android tablet ist oder nicht
     * @return
     */
    public static boolean isTablet() {
        try {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            // Pixels divided by dpi give inches per side, and the diagonal follows by Pythagoras:
            // 1200x1920 at 240 dpi is 5 by 8 inches, about 9.43 inches, so the device counts as a
            // tablet.
            double x = Math.pow(dm.widthPixels/dm.xdpi,2);
            double y = Math.pow(dm.heightPixels/dm.ydpi,2);
            double screenInches = Math.sqrt(x+y);
            return screenInches >= 6.0;
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isLandscape () {
        // This reads the system configuration, not that of any particular activity.
        return Resources.getSystem().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }



    public void getMaxBitmapSizes()
    {
        int[] maxSize = new int[1];
        // The result lands in maxSize[0] and is raised to at least 2048, then only logged; nothing
        // is returned.
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        int maxsize = Math.max(maxSize[0],2048);
        Log.e(TAG,"renderNative() getMaxBitmapSizes maxSize: "+maxsize);
    }

    public static float calculateMaxScale(long free_memory,int width,int height)
    {
        long previousSize = 0;
        float i = 1;
        // Grows the scale by 0.1 until the RGB 565 size at the scaled size reaches free_memory.
        // The returned value is one step past the scale that reached it: 1000x1000 with 3,000,000
        // free gives sizes 2.0M, 2.42M, 2.88M and 3.38M, and returns 1.4. If free_memory is zero
        // or less, the loop never runs and 1 is returned.
        while (previousSize < free_memory) {
            if (previousSize<free_memory) {
                previousSize = calculateByteSize((int)(width*i), (int)(height*i));
                i +=0.1f;
            }
        }

        return i;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }


    /**
     * Umrechnen eines dpi wertes in (bitte zur Sicherheit gerundet in ganzen Zahlen!)
     * @param inches
     * @return
     */
    static public float getAverageDPI(float factor,float inches){
        // Divides the value by the mean of xdpi and ydpi, then multiplies by factor: at 400 and
        // 420 dpi (mean 410), 820 with factor 2 gives 4.0.
        return (inches/((metrics.xdpi+metrics.ydpi)/2.0f))*factor;
    }

    /**
     * Fields are set by name, so this argument order (top, left, bottom, right) is what counts,
     * not the Rect constructor's left, top, right, bottom.
     */
    static public Rect makePDFClip(int top, int left,int bottom, int right){
        Rect r = new Rect();
        r.top = top;
        r.bottom = bottom;
        r.left = left;
        r.right = right;
        return r;
    }

    static public void saveBMPtoFile(Bitmap bmp,String bmpPath ){
        String saveFile = bmpPath+".jpg";
        saveFile = saveFile.replace("file://","");
        // The stream is closed by try-with-resources; failures are only logged, and the caller is
        // not told.
        try (FileOutputStream out = new FileOutputStream(saveFile)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, out); // bmp is oder Bitmap instance
            out.close();
            Log.d(TAG,"save bitmap -> saveFile: " + saveFile);
        }catch(Exception err)
        {
            Log.d(TAG,"save bitmap -> saveFile "+saveFile+" fehler: "+err.getMessage());
        }

    }

    static double getBoxIntValue(JSONObject obj,String attrib)
    {
        try {
            // Returns a double; a missing or non-numeric attribute yields 0.
            return obj.getDouble(attrib);
        } catch (JSONException e) {
            return 0;
        }
    }

    static String getBoxStrValue(JSONObject obj,String attrib)
    {
        try {
            // A missing attribute yields an empty string.
            return obj.getString(attrib);
        } catch (JSONException e) {
            return "";
        }
    }

    public static Paint getNewPaint(int color)
    {
        Paint paint = new Paint();
        paint.setColor(color);
        // STROKE draws only outlines, so boxes drawn with this paint are not filled.
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    /**
     * Maximale Bitmap-Größe aus der Bildschirmgröße bestimmen
     * @return bitmap size
     */
    static public int getMaxBitmapSize() {
        WindowManager wm = (WindowManager)ReactNativeFirebaseApp.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        // From API 30 the current window bounds are used; older versions use the real display
        // size. Either way the pixel area is multiplied by 6, so 1080x2400 gives 15,552,000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = wm.getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            size.x = bounds.width();
            size.y = bounds.height();
        } else {
            wm.getDefaultDisplay().getRealSize(size);
        }
        int maxBitmapMem = size.x * 6  *size.y;
        Log.i(TAG,"maxBitmapMem result: "+maxBitmapMem);
        return maxBitmapMem;
    }

    /**
     * Maxdpi für ein Device berechnen.
     * @param dpi
     * @param end_width
     * @param end_height
     * @return
     */


    static public int getMaxDPI(int dpi,int end_width,int end_height)
    {
        int maxBitmapSize = 1;
        int maxDeviceBitmapSize = getMaxBitmapSize();
        int bitmapSize;
        // Raises dpi by 2 while getBitmapSize still fits the device limit. The returned dpi is the
        // first one that no longer fits: for 100x100 on a 1080x2400 screen (limit 15,552,000), dpi
        // 16 gives 15,360,000 and fits, dpi 18 gives 19,440,000, and 18 is returned.
        while(maxBitmapSize< maxDeviceBitmapSize)
        {
            bitmapSize = getBitmapSize(dpi,end_width,end_height);
            if (bitmapSize<=maxDeviceBitmapSize) {
                dpi = dpi +2;
                maxBitmapSize = bitmapSize;
            }else{
                break;
            }
        }

        Log.i(TAG, "getMaxDPI maxDeviceBitmapSize: "+maxDeviceBitmapSize +" maxBitmapSize: "+ maxBitmapSize +" maxdpi: "+dpi);
        return dpi;
    }

    /**
     * Bildschirmkoordinaten in dp umrechnen
     * @param edges
     * @return
     */
    public int pixelToDpoints(int edges){
        float dpi = Resources.getSystem().getDisplayMetrics().xdpi;
        // Uses the physical xdpi against the 160 default density, not the logical density: 640 px
        // at 320 xdpi gives 320.
        float points = edges / (dpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(points);
    }


    /**
     * Walks the outline depth first; each nesting level adds one "-" to the prefix.
     */
    public static void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            Log.e(TAG, String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }

    public static void printInfo(PdfiumCore core,PdfDocument doc) {
        PdfDocument.Meta meta = core.getDocumentMeta(doc);
        Log.e(TAG, "title = " + meta.getTitle());
        Log.e(TAG, "author = " + meta.getAuthor());
        Log.e(TAG, "subject = " + meta.getSubject());
        Log.e(TAG, "keywords = " + meta.getKeywords());
        Log.e(TAG, "creator = " + meta.getCreator());
        Log.e(TAG, "producer = " + meta.getProducer());
        Log.e(TAG, "creationDate = " + meta.getCreationDate());
        Log.e(TAG, "modDate = " + meta.getModDate());

        // The table of contents is printed after the metadata, starting with the prefix "-".
        printBookmarksTree(core.getTableOfContents(doc), "-");
    }


    public static boolean checkBitmapFitsInMemory(long bmpWidth, long bmpHight, int bmpBytesPerPixel) {
        // The new bitmap size plus the allocated native heap plus a margin must stay below the
        // Java max heap. The margin is the larger of 4 MiB and 10 % of the max heap, so a 256 MiB
        // heap gives 25.6 MiB.
        long forNewBitmap = bmpWidth * bmpHight * bmpBytesPerPixel;
        long safetyMargin = Math.max(4194304L, (long)(Runtime.getRuntime().maxMemory() * 0.1D));
        long currentOccupy = Debug.getNativeHeapAllocatedSize() + safetyMargin;
        return forNewBitmap + currentOccupy < Runtime.getRuntime().maxMemory();
    }





    /**
     * resize Bitmap
     * @param image
     * @param new_width
     * @param new_height
     * @return
     */
    public Bitmap reScaleBitmap(Bitmap image,int new_width,int new_height)
    {
        if (image != null)
        {
            // Passing false turns off bilinear filtering; a null image gives null back instead of
            // an exception.
            return Bitmap.createScaledBitmap(image, new_width, new_height,false);
        }else
        {
            return null;
        }
    }





    /**
     * gibt die Bitmap-Größe lesbar aus
     */
    public static String getBitmapSizeAsString(Bitmap bm) {
        if (bm != null) {
            // Needs MainActivity.alfacache to be set; 4,000,000 bytes read as "3.8 MiB".
            return MainActivity.alfacache.readableFormat(bm.getByteCount());
        }else{
            return "";
        }
    }

    /**
     * Bildschirmbreite in Pixel
     * @return
     */
    static public int getScreenWidth()
    {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Bildschirmhoehe in Pixel
     * @return
     */
    static public int getScreenHeight()
    {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }


    /**
     * Bytegrösse des FREIEN RAMS im System
     * @return freier RAM in Bytes
     */
    static public long getDeviceFreeRam(ActivityManager actmanager)
    {

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        actmanager.getMemoryInfo(memoryInfo);
        // availMem is in bytes.
        return memoryInfo.availMem;
    }

    /**
     * Grösse des gesamten RAMS im System
     * @return RAM in MB
     */
    static public int getDeviceRam(ActivityManager actmanager)
    {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        actmanager.getMemoryInfo(memoryInfo);
        // Bytes are divided by 1048576 and truncated to whole MB: 4,294,967,296 gives 4096.
        return (int)(memoryInfo.totalMem / 1048576.0);
    }

    /**
     * Horizontal dpi
     * @return
     */
    static public float getXdpi()
    {
        return Resources.getSystem().getDisplayMetrics().xdpi;
    }

    /**
     * vertikaler dpi
     * @return
     */
    static public float getYdpi()
    {
        return Resources.getSystem().getDisplayMetrics().ydpi;
    }

    public static int getMaximumDpi()
    {
        DisplayMetrics maxMetrics = Resources.getSystem().getDisplayMetrics();
        // The mean of x and y dpi is truncated, so 401.1 and 402.5 give 401.
        int maxDPI = (int)((maxMetrics.xdpi+maxMetrics.ydpi)/2.0f);
        Log.d("TAG","getMaximumDpi() rerender maxDPI: "+maxDPI);
        return  maxDPI;
    }


}
