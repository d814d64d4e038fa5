/*
 * Hands React Native three native modules, each built with the React context, and the PDF page
 * view manager. That manager is the single entry in the view manager list. MainApplication
 * registers this package next to the Firebase service and SHA-256 packages.
 */
package at.apa.pdfwlclient.mittelbayerische;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Exposes the app's own native modules and the AlfaPDF view to React Native.
 */
public class AlfaPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new AlfaLogM(reactContext), new AlfaToolsM(reactContext),
                new HeadlessTaskStarterModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The view manager receives the same context as both of its constructor arguments.
        return Collections.<ViewManager>singletonList(new AlfaPDFViewManager(reactContext, reactContext));
    }
}
