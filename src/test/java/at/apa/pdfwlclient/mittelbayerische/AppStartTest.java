/*
 * Checks the launcher splash: which layout it inflates for each orientation, that it starts
 * MainActivity at 6 s of main-looper time and not at 5.9 s, and that stopSplash cancels the
 * pending start.
 */
package at.apa.pdfwlclient.mittelbayerische;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static Object shownLayout(Splash splash) {
        // Reads the tag of the first child under android.R.id.content; the tests compare it with a
        // layout name to tell portrait from landscape inflation.
        return ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).getTag();
    }

    @Test
    public void splashShowsPortraitLayoutAndStartsMainActivityAfterSixSeconds() {
        Splash splash = Launch.splash().get();
        assertEquals("splashscreen", shownLayout(splash));
        // 5900 ms and then 100 ms bracket the delay: nothing has started just before 6 s, and
        // MainActivity has started once the total reaches 6000 ms.
        Launch.idle(5900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        Launch.idle(100);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "land")
    public void splashShowsLandscapeLayoutInLandscape() {
        assertEquals("splashscreen_landscape", shownLayout(Launch.splash().get()));
    }

    @Test
    public void stopSplashBeforeSixSecondsStartsNothing() {
        Splash splash = Launch.splash().get();
        Launch.idle(3000);
        // Stopped at 3 s, so even 13 s in total must leave no started activity.
        splash.stopSplash();
        Launch.idle(10000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
