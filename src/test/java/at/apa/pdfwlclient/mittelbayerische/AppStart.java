/*
 * Runs the app's start-up under Robolectric and prints each stage instead of asserting on it. It
 * prints the launcher activity's view tree, then the intent that activity starts once the main
 * looper has run 6 s of simulated time. It then prints the dialog MainActivity shows, and the
 * native modules, view managers and JS calls recorded on the React context. The stages must run in
 * this order, because each reads what the one before left behind.
 */
package at.apa.pdfwlclient.mittelbayerische;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android would, under Robolectric: the launcher activity that the manifest names, the
 * 6 s of its splash, the activity that it starts; prints what each screen shows and what the React Native
 * stand-in loaded from MainApplication's packages. An example to run (README), not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // Launch.splash() also asserts that the manifest's launch intent names Splash before it
        // builds and sets up the activity.
        Activity splash = Launch.splash().get();
        System.out.println("== " + splash.getLocalClassName() + " (launcher)");
        print(splash.getWindow().getDecorView().findViewById(android.R.id.content), "  ");

        // Advances the main looper's clock so the splash's delayed start runs. Without it,
        // getNextStartedActivity returns null and the next line throws.
        Launch.idle(6000);
        Intent started = shadowOf(splash).getNextStartedActivity();
        System.out.println("== after 6 s " + splash.getLocalClassName() + " started " + started.getComponent().getShortClassName());
        // MainActivity is built from the intent the splash actually started rather than from a
        // fresh one.
        Activity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // The latest dialog shown is taken to be the one MainActivity opened during setup; its
        // content tree is printed below.
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("== " + main.getLocalClassName() + ", splash dialog showing: " + dialog.isShowing());
        print(dialog.getWindow().getDecorView().findViewById(android.R.id.content), "  ");

        // The context is the one MainApplication's React Native host holds, so it lists what that
        // host's packages registered.
        ReactContext react = Launch.react();
        System.out.println("== React Native stand-in");
        for (NativeModule module : react.getNativeModules()) {
            System.out.println("  native module " + module.getName() + " (" + module.getClass().getSimpleName() + ")");
        }
        for (ViewManager manager : react.getViewManagers()) {
            System.out.println("  view manager " + manager.getName() + " (" + manager.getClass().getSimpleName() + ")");
        }
        for (ReactContext.JSCall call : react.jsCalls) {
            System.out.println("  JS call " + call);
        }
    }

    /**
     * Prints one line per view, depth first, indenting each level by two more spaces. The tag is
     * appended only when the view has one.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + (view.getTag() != null ? " tag=" + view.getTag() : "")
                + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
