/*
 * A React Native native module registered under the name AlfaLogModule that lets JavaScript write
 * debug logs, show toasts, hash text with SHA-256, close the splash screen and send the app to the
 * background. Each construction stores itself in a static field, so other native code can reach
 * the module through getInstance and push hardware back-press events to JavaScript. Calls that
 * touch the activity are posted to the UI thread. The two hashing methods hand their promise to
 * Sha256Module, which settles it.
 */
package at.apa.pdfwlclient.mittelbayerische;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class AlfaLogM extends ReactContextBaseJavaModule {
    ReactApplicationContext ctx;
    /**
     * Each construction overwrites this, so it always points at the newest module, and getInstance
     * returns null until one has been built.
     */
    private static AlfaLogM instance;
    AlfaLogM(ReactApplicationContext context) {
        super(context);
        ctx = context;
        instance = this;
    }
    public static AlfaLogM getInstance() {
        return instance;
    }

    public void sendBackPressedEvent() {
        Log.d(AlfaLogModule, "sendBackPressedEvent()");
        // With no context or no active React instance, the event is silently dropped, so callers
        // need no check of their own.
        if (ctx != null && ctx.hasActiveReactInstance()) {
            ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("onHardwareBackPress", null);
        }
    }

    @ReactMethod
    public void closeSplashScreen() {
        Log.d(AlfaLogModule, "closeSplashScreen()");
        try {
            Activity currentActivity = getCurrentActivity();
            // Only a MainActivity is acted on; a null or other activity does nothing, and any
            // exception is swallowed.
            if (currentActivity instanceof MainActivity) {
                // React methods run on the native modules thread, so the splash close is posted to
                // the UI thread.
                currentActivity.runOnUiThread(((MainActivity) currentActivity)::closeSplashScreen);
            }
        }catch (Exception ignored){}
    }

    @ReactMethod
    public void minimizeApp() {
        Log.d(AlfaLogModule, "minimizeApp()");
        try {
            Activity currentActivity = getCurrentActivity();
            if (currentActivity != null) {
                currentActivity.runOnUiThread(() -> {
                    // Passing true moves the whole task to the back even when this activity is not
                    // its root; the activity is not finished.
                    currentActivity.moveTaskToBack(true);
                });
            }
        } catch (Exception e) {
            Log.e(AlfaLogModule, "Error minimizing app: " + e.getMessage());
        }
    }

    @Override
    public String getName() {
        return AlfaLogModule;
    }
    /**
     * The same constant is both the module name JavaScript uses and the log tag.
     */
    private static final String AlfaLogModule = "AlfaLogModule";



    /**
     * debug mit Logprefix
     * @param txt
     */
    @ReactMethod
    public void log(String txt)
    {
        Log.d(AlfaLogModule, txt);
    }

    /**
     * Zeigt normales Toast
     * @param msg
     * @param Timeout
     */
    @ReactMethod
    public void showToast(String msg,int Timeout) {
        // Timeout is passed straight through as the Toast duration argument, which Toast treats as
        // LENGTH_SHORT or LENGTH_LONG rather than as milliseconds.
        Toast.makeText(this.getReactApplicationContext(), msg, Timeout).show();
    }

    // erzeugt die Code-Challenge aus dem Code-Verifier
    @ReactMethod
    public void code_verifier2challenger(String code_verfifier, Promise promise) {
        // The promise is handed on unchanged; this method never resolves it itself.
        Sha256Module.sha256AsciiBaseUrlEncoded(code_verfifier, promise);
    }

    /**
     * SHA-256 Hash eines Textes
     * @param txt
     * @param promise
     */
    @ReactMethod
    public void sha256(String txt, Promise promise) {
        Sha256Module.sha256(txt, promise);
    }

    /**
     * zeigt ein Toast solange bis countdown abgelaufen ist....
     * @param msg
     * @param Timeout
     */
    @ReactMethod
    public void makeLongToast(String msg,int Timeout)
    {
        final Toast toast = Toast.makeText(this.getReactApplicationContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP|Gravity.CENTER, 0, 0);

        // Two seconds are taken off the requested time, with a floor of one second: 5000 gives a
        // 3000 ms timer, and 2500 or less gives 1000 ms.
        int toastMillis = Math.max(Timeout - 2000,1000);
        // The same short toast is shown again on every one-second tick and once more at the end,
        // which keeps it on screen for roughly the timer length plus one short toast duration.
        CountDownTimer toastTimer = new CountDownTimer(toastMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                toast.show();
            }
            public void onFinish() {
                toast.show();
            };
        };

        toastTimer.start();
    }
}
