/*
 * Shared helpers for the Robolectric tests. They build the launcher activity the way a launch
 * intent would, reach MainActivity through the splash's timed start, and read the React
 * application context of MainApplication, with its native modules and recorded JS calls. Time only
 * advances through idle, so delayed posts on the main looper run only when a test calls it.
 */
package at.apa.pdfwlclient.mittelbayerische;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app from its manifest's launcher activity, and reads what reached the JS side. */
final class Launch {
    private Launch() {}

    static ActivityController<Splash> splash() {
        Application app = RuntimeEnvironment.getApplication();
        // Asks the package manager for the launch intent so the tests follow the manifest. The
        // assertion fails early if the launcher is anything but Splash.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(Splash.class, launch).setup();
    }

    /** MainActivity as Splash starts it after its 6 s. */
    static MainActivity mainActivity() {
        Splash splash = splash().get();
        idle(6000);
        // Relies on idle(6000) having run the splash's delayed start; otherwise the started intent
        // is null.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    static ReactApplicationContext react() {
        return ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactApplicationContext();
    }

    @SuppressWarnings("unchecked")
    static <T> T module(String name) {
        // The cast is unchecked, so a wrong type parameter fails only at the caller's assignment,
        // with a ClassCastException.
        return (T) react().getNativeModule(name);
    }

    static List<ReactContext.JSCall> jsCalls(String module, String method) {
        // Keeps the recorded order, so index 0 of the result is the earliest matching call.
        return react().jsCalls.stream().filter(c -> c.module.equals(module) && c.method.equals(method))
                .collect(Collectors.toList());
    }

    static void idle(long ms) {
        // Runs every main-looper task that falls due within ms of simulated time; idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
