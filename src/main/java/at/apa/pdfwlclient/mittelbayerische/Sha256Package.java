/*
 * Registers Sha256Module, built with the app's React context, as the only native module of this
 * React Native package, and returns an empty list of view managers, so it adds no native UI
 * components.
 */
package at.apa.pdfwlclient.mittelbayerische;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Sha256Package implements ReactPackage {

  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext){
    return Arrays.<NativeModule>asList(new Sha256Module(reactContext));
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
      }

}
