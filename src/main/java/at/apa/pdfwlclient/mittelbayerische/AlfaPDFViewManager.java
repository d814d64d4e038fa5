/*
 * A React Native view manager that registers the native view AlfaPDF. It creates AlfaPDFView
 * instances and passes each JavaScript prop through its own @ReactProp setter to the view. It
 * exposes one command, create, and two direct events, onDisplayInfo and onReady. When React drops
 * a view, it releases that view's resources, clears its field, trims the shared AlfaCache held on
 * MainActivity and asks for a garbage collection.
 */
package at.apa.pdfwlclient.mittelbayerische;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class AlfaPDFViewManager extends ViewGroupManager<AlfaPDFView> {
    public static final String REACT_CLASS = "AlfaPDF";
    /**
     * getCommandsMap maps this id to "create", and receiveCommand compares incoming ids against
     * it.
     */
    public final int COMMAND_CREATE = 1;


    private ReactApplicationContext reactContext;
    private Context context;
    /**
     * Holds only the most recently created view; a new view replaces the reference, and dropping
     * any view clears it.
     */
    AlfaPDFView alfaPDFView;


    public AlfaPDFViewManager(ReactApplicationContext reactContext, Context context) {
        this.reactContext = reactContext;
        this.context = context;
    }



    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @NonNull
    @Override
    public AlfaPDFView createViewInstance(@NonNull ThemedReactContext reactContext) {
        alfaPDFView = new AlfaPDFView(reactContext);
        alfaPDFView.setAlfaPDFViewInstance(alfaPDFView);

        //for firstTime Workload
        alfaPDFView.setViewIsFocused(alfaPDFView.isFocused());
        return alfaPDFView;
    }

    @Override
    public void onDropViewInstance(@NonNull AlfaPDFView view) {
        Log.i("AlfaPDFViewManager", "onDropViewInstance() - releasing resources");
        if (view != null) {
            // Resources are released before the cache trim, so the trim also covers what the view
            // let go of.
            view.releaseResources();
        }
        alfaPDFView = null;
        if (MainActivity.alfacache != null) {
            // trimOnLowMemory evicts the least recently used bitmaps until the cache holds at most
            // half its maximum, so 131072 KB trims to 65536 KB; the maximum itself stays the same.
            MainActivity.alfacache.trimOnLowMemory();
        }
        // System.gc only requests a collection; the runtime may ignore it.
        System.gc();
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        Log.i("AlfaPDFViewManager", "getCommandsMap()");
        // JavaScript looks up "create" here to get the numeric id it sends back in receiveCommand.
        return MapBuilder.of("create", COMMAND_CREATE);
    }

    @Override
    public void receiveCommand(@NonNull AlfaPDFView view, int commandId, @Nullable ReadableArray args) {
        // Any other id is ignored, and args are never read.
        if (commandId == COMMAND_CREATE) {
            view.create();
        }
    }

    @Override
    public @Nullable Map getExportedCustomDirectEventTypeConstants() {
        // Each registrationName is the name of the JavaScript prop callback that receives that
        // event.
        return MapBuilder.builder()
                .put("onDisplayInfo", MapBuilder.of("registrationName", "onDisplayInfo"))
                .put("onReady", MapBuilder.of("registrationName", "onReady"))
                .build();
    }

    @ReactProp(name = "clickicon")
    public void setClickIcon(AlfaPDFView view, String clickIcon) {
        view.setClickIcon(clickIcon);
    }

    @ReactProp(name = "clickiconsize")
    public void setClickIconSize(AlfaPDFView view, int clickiconsize) {
        DisplayMetrics dm =  Resources.getSystem().getDisplayMetrics();
        float factor = dm.density;
        Log.d("AlfaPDFViewManager","setClickIconSize() clickiconsize: "+clickiconsize+" density: "+factor);
        // clickiconsize x 6 is multiplied in int, then divided by 2.6 in double, scaled by density
        // and truncated: 20 at density 2.0 gives 120 / 2.6 = 46.15, x 2 = 92.3, so 92 pixels.
        int clickIconPixels = (int)((clickiconsize*6/2.6) * factor) ;
        view.setClickIconSize(clickIconPixels);
    }

    @ReactProp(name = "source")
    public void setSource(AlfaPDFView view, ReadableArray sources) {
        view.setSource(sources);
    }

    /**
     * No default is given in the annotation, so when JavaScript removes a primitive prop such as
     * this one, React Native passes 0 (or false for booleans).
     */
    @ReactProp(name = "dpi")
    public void setDPI(AlfaPDFView view, int dpi) {
        view.setDPI(dpi);
    }

    @ReactProp(name = "width")
    public void setWidth(AlfaPDFView view, int width) {
        view.setWidth(width);
    }

    @ReactProp(name = "height")
    public void setHeight(AlfaPDFView view, int height) {
        view.setHeight(height);
    }

    @ReactProp(name = "containerWidth")
    public void setContainerWidth(AlfaPDFView view, int containerWidth) {
        view.setContainerWidth(containerWidth);
    }

    @ReactProp(name = "containerHeight")
    public void setContainerHeight(AlfaPDFView view, int containerHeight) {
        view.setContainerHeight(containerHeight);
    }

    @ReactProp(name = "pdfwidth")
    public void setPDFWidth(AlfaPDFView view, int PDFWidth) {
        view.setPDFWidth(PDFWidth);
    }

    @ReactProp(name = "pdfheight")
    public void setPDFHeight(AlfaPDFView view, int PDFHeight) {
        view.setPDFHeight(PDFHeight);
    }

    @ReactProp(name = "pagetype")
    public void setPageType(AlfaPDFView view, String pagetype) {
        view.setPageType(pagetype);
    }

    @ReactProp(name = "sizerelation")
    public void setSizeRelation(AlfaPDFView view, float sizerelation) {
        view.setSizeRelation(sizerelation);
    }


    @ReactProp(name = "scale")
    public void setScale(AlfaPDFView view, float scale) {
        view.setScale(scale);
    }

    @ReactProp(name = "maximumscale")
    public void setMaximumScale(AlfaPDFView view, float maximumscale) {
        view.setMaximumScale(maximumscale);
    }

    @ReactProp(name = "doubletapzoomscale")
    public void setDoubleTapZoomScale(AlfaPDFView view, float doubletapzoomscale) {
        view.setDoubleTapZoomScale(doubletapzoomscale);
    }

    @ReactProp(name = "isfocused")
    public void setFocus(AlfaPDFView view, boolean isfocused) {
        Log.i("AlfaPDFViewManager","setFocus isfocused: "+isfocused);
        // Logged and passed on unchanged; any reaction to focus happens inside the view.
        view.setFocus(isfocused);
    }

    @ReactProp(name = "pagenr")
    public void setPagenr(AlfaPDFView view, int pagenr) {
        Log.i("AlfaPDFViewManager","setPagenr: "+pagenr);
        view.setPageNr(pagenr);
    }

    @ReactProp(name = "boxes")
    public void setBoxes(AlfaPDFView view, ReadableArray boxes) {
        view.setBoxes(boxes);
    }

    @ReactProp(name = "showboxes")
    public void setShowBoxes(AlfaPDFView view, boolean showboxes) {
        view.setShowBoxes(showboxes);
    }


    @ReactProp(name = "debug")
    public void setDebug(AlfaPDFView view, boolean debug) {
        view.setDebug(debug);
    }

    @ReactProp(name = "toastclick")
    public void setClickToast(AlfaPDFView view, boolean toastclick) {
        view.setClickToast(toastclick);
    }

    @ReactProp(name = "showboxinfos")
    public void setShowBoxInfos(AlfaPDFView view, boolean showboxinfos) {
        view.setBoxInfos(showboxinfos);
    }

    // Kompatibilitätsmodus
    @ReactProp(name = "compatibilitymode")
    public void setCompatibilitymode(AlfaPDFView view, boolean compatibilitymode) {
        // Passed through unchanged, like the other props.
        view.setCompatibilitymode(compatibilitymode);
    }

}
