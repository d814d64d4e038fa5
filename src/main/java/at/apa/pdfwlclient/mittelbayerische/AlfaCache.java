package at.apa.pdfwlclient.mittelbayerische;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import io.invertase.firebase.app.ReactNativeFirebaseApp;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

/*
Mein Cache Objekt....
 */
public class AlfaCache {
    private LruCache<String, Bitmap> memoryCache;

    AlfaCache(){
        // Ein Viertel des maximalen Heaps in Kilobyte
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 4);
        Log.d(AlfaCache.class.getSimpleName(),"AlfaCache init cacheSize: "+cacheSize);

        showMem();

        // Cache capacity and entry size are both counted in kilobytes, because sizeOf divides by
        // 1024 and cacheSize is a KB figure. A 512 MiB heap gives 524288 KB / 4 = 131072 KB of
        // cache.
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    private ActivityManager.MemoryInfo getAvailableMemory() {
        ActivityManager activityManager = (ActivityManager) ReactNativeFirebaseApp.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    public void showMem(){
        Log.d(AlfaCache.class.getSimpleName(),"AlfaCache Used Memory  :  " + readableFormat(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()));
        Log.d(AlfaCache.class.getSimpleName(),"AlfaCache Free Memory  : " + readableFormat(getFreeMemory()));
        Log.d(AlfaCache.class.getSimpleName(),"AlfaCache Total Memory : " + readableFormat(getTotalMemory()));
        Log.d(AlfaCache.class.getSimpleName(),"AlfaCache Max Memory   : " + readableFormat(getMaxMemory()));
    }

    public long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    public long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    public long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public String readableFormat(long size) {
        // Long.MIN_VALUE has no positive absolute value, so it is mapped to Long.MAX_VALUE to keep
        // the shift loop working on a non-negative number.
        long bytes = size == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(size);
        if(bytes < 1024) return size + " B" ;
        final long absolute = bytes;
        final CharacterIterator unit = new StringCharacterIterator("KMGTPE");
        // Each pass shifts the value down 10 bits and advances the unit letter. The final division
        // by 1024 then yields the shown unit, so the letter is one step ahead of the shifts. For
        // 1536 bytes the loop never runs and the result is "1.5 KiB".
        for (int shift = 40; shift >= 0 && absolute > 0xfffccccccccccccL >> shift; shift -= 10) {
            bytes >>= 10;
            unit.next();
        }
        // Restores the sign so negative inputs print as negative sizes.
        bytes *= Long.signum(size);
        return String.format("%.1f %ciB", bytes / 1024.0, unit.current());
    }

    /**
     * holt ein Bitmap aus dem Cache oder legt es in den Cache...
     */

    public void addBitmapToMemoryCache(String key, Bitmap bitmap,int pageNr) {
        // An existing entry for the key is never replaced. The lookup also marks that entry as
        // most recently used.
        if (getBitmapFromMemCache(key,pageNr) == null) {
            Log.d(AlfaCache.class.getSimpleName(),"AlfaCache adding to cache addBitmapToMemoryCache() pagenr: "+pageNr+" key: "+key);
            memoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key,int pageNr) {
        Bitmap bm = memoryCache.get(key);
        if (bm == null){
            Log.d(AlfaCache.class.getSimpleName(),"AlfaCache getBitmapFromMemCache() not found pagenr: "+pageNr+" key: "+key);
        }else{
            Log.d(AlfaCache.class.getSimpleName(),"AlfaCache getBitmapFromMemCache() cachehit pagenr: "+pageNr+" key: "+key);
        }
        return bm;
    }

    /**
     * Cache wird auf die übergebene Größe (in KB) getrimmt, älteste Bitmaps werden entfernt
     * @param maxSize
     */
    public void trimToSize(int maxSize)
    {
        Log.d(AlfaCache.class.getSimpleName(),"AlfaCache trimToSize() maxSize: "+maxSize);
        // The target is in kilobytes, the same unit as sizeOf.
        this.memoryCache.trimToSize(maxSize);
        this.showMem();
    }
    /**
     * Leert den gesamten Cache
     */
    public void evictAll()
    {
        Log.d(AlfaCache.class.getSimpleName(),"AlfaCache evictAll() called");
        this.memoryCache.evictAll();
        this.showMem();
    }

    /**
     * Aggressives trimming im Fall von onLowMemory Callback
     * Besser keine Bitmaps als einen Crash!
     */
    public void trimOnLowMemory()
    {
        Log.d(AlfaCache.class.getSimpleName(),"AlfaCache trimOnLowMemory() called");
        // Hälfte des Caches freigeben
        int targetSize = this.memoryCache.maxSize() / 2;
        this.memoryCache.trimToSize(targetSize);
        this.showMem();
    }

    /**
     * Methode um zu überprüfen ob genügend Speicher frei ist.
     * Als sichere Methode, um Crashes zu vermeiden
     * @param requiredSpace
     * @return
     */
    public boolean hasEnoughMemory(int requiredSpace)
    {
        long freeMem = Runtime.getRuntime().freeMemory();
        long maxMem = Runtime.getRuntime().maxMemory();
        long usedMem = Runtime.getRuntime().totalMemory() - freeMem;
        long availableMem = maxMem - usedMem;

        final double SAFETY_MARGIN = 1.2; // 20% Sicherheitspuffer
        // requiredSpace is in bytes and needs 20% headroom: 10,000,000 requires more than
        // 12,000,000 available. Available counts heap the runtime has not yet committed.
        boolean hasEnough = availableMem > (long) (requiredSpace * SAFETY_MARGIN);

        if (!hasEnough) {
            Log.w(AlfaCache.class.getSimpleName(), "AlfaCache hasEnoughMemory() LOW MEMORY - required: " +readableFormat(requiredSpace) + ", available: " +readableFormat(availableMem));
        }

        return hasEnough;
    }

    /**
     * Cache GROSSE anzeigen
     */
    public int getCacheSize(){
        // This is in kilobytes, as reported by sizeOf, not a count of bitmaps.
        return this.memoryCache.size();
    }
    /**
     * maximale Cache Grösse
     */
    public int getMaxCacheSize(){
        return this.memoryCache.maxSize();
    }

}
