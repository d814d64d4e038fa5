/*
 * Registers the Firebase service module with React Native so JavaScript can reach it, and adds no
 * native UI views.
 */
package at.apa.pdfwlclient.mittelbayerische;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FirebaseServicePackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A new module is built for each React context passed in, binding it to that context.
        return Arrays.<NativeModule>asList(new FirebaseServiceModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
