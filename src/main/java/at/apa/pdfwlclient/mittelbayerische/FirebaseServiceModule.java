/*
 * Lets React Native JavaScript turn on, and check, a messaging service component inside this app's
 * own package. Both methods build the same ComponentName from the React context, go through the
 * PackageManager, and report the outcome through the promise: failures become a rejection with an
 * error code and the exception message instead of a thrown exception.
 */
package at.apa.pdfwlclient.mittelbayerische;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class FirebaseServiceModule extends ReactContextBaseJavaModule {
    private final ReactApplicationContext reactContext;

    public FirebaseServiceModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // JavaScript looks the module up under this exact string, so changing it breaks every
        // caller.
        return "FirebaseServiceModule";
    }

    @ReactMethod
    public void enableFirebaseMessagingService(Promise promise) {
        try {
            ComponentName componentName = new ComponentName(reactContext,
                    "com.google.firebase.messaging.ReactNativeFirebaseMessagingService");
            // DONT_KILL_APP applies the change without stopping the running app process, and the
            // new state persists until changed again.
            reactContext.getPackageManager().setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            );
            promise.resolve("Firebase Messaging Service enabled successfully");
        } catch (Exception e) {
            promise.reject("ENABLE_SERVICE_ERROR", "Failed to enable Firebase service: " + e.getMessage());
        }
    }

    @ReactMethod
    public void isFirebaseMessagingServiceEnabled(Promise promise) {
        try {
            ComponentName componentName = new ComponentName(reactContext,
                    "com.google.firebase.messaging.ReactNativeFirebaseMessagingService");
            int state = reactContext.getPackageManager().getComponentEnabledSetting(componentName);
            // DEFAULT counts as enabled, so a component never changed at runtime reports true; a
            // disabled state gives false.
            promise.resolve(state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED || 
                          state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
        } catch (Exception e) {
            promise.reject("CHECK_SERVICE_ERROR", "Failed to check Firebase service: " + e.getMessage());
        }
    }
}
