/*
 * Drives MainActivity after it is reached through the splash, one fresh launch per test. The tests
 * cover how it starts the React Native app and leaves closing its splash dialog to JS, and how the
 * back key goes through JS. They also cover the two entries it adds to text-selection menus, what
 * each entry starts, and how memory callbacks shrink the shared bitmap cache. The Mode helper
 * opens a real action mode over a selected TextView, so the activity's menu handling runs on an
 * actual selection.
 */
package at.apa.pdfwlclient.mittelbayerische;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.Selection;
import android.text.Spannable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.android.internal.view.menu.MenuItemImpl;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startLoadsMainComponentWithPackagesAndShowsSplashDialogUntilJsClosesIt() {
        MainActivity activity = Launch.mainActivity();
        ReactApplicationContext react = Launch.react();
        // The first runApplication call must name the component "main". The next assertion fixes
        // the native modules' registration order.
        assertEquals("main", Launch.jsCalls("AppRegistry", "runApplication").get(0).args[0]);
        assertArrayEquals(new String[] {"AlfaLogModule", "AlfaTools", "HeadlessTaskStarter", "FirebaseServiceModule", "Sha256Module"},
                react.getNativeModules().stream().map(NativeModule::getName).toArray());
        assertEquals("AlfaPDF", react.getViewManagers().get(0).getName());
        // The current activity is MainActivity, which closeSplashScreen depends on below.
        assertEquals(activity, react.getCurrentActivity());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        AlfaLogM alfaLog = Launch.module("AlfaLogModule");
        // Resuming the context with a Splash makes that the current activity, so the close call
        // that follows finds no MainActivity and must leave the dialog showing.
        react.onHostResume(Launch.splash().get());
        alfaLog.closeSplashScreen();
        // idle(0) runs anything the close call posted to the main looper before the dialog is
        // checked.
        Launch.idle(0);
        assertTrue("only a MainActivity closes the splash", dialog.isShowing());
        // With MainActivity current again, the same call dismisses the dialog.
        react.onHostResume(activity);
        alfaLog.closeSplashScreen();
        Launch.idle(0);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backKeyGoesToJsAndDefaultHandlerFinishes() {
        MainActivity activity = Launch.mainActivity();
        // Back only forwards a hardwareBackPress event to JS. The activity keeps running until the
        // default handler is invoked.
        activity.onBackPressed();
        assertEquals("onHardwareBackPress", Launch.jsCalls("RCTDeviceEventEmitter", "emit").get(0).args[0]);
        assertFalse(activity.isFinishing());
        activity.invokeDefaultOnBackPressed();
        assertTrue(activity.isFinishing());
    }

    /**
     * Holds an action mode started on a TextView, and records whether its callback's destroy ran,
     * so tests can see that a menu action ended the mode.
     */
    private static final class Mode {
        ActionMode mode;
        boolean destroyed;

        Mode(MainActivity activity, String text, int start, int end) {
            TextView view = new TextView(activity);
            view.setText(text, TextView.BufferType.SPANNABLE);
            activity.setContentView(view);
            // Robolectric's activity reports the focus that the test gives it.
            shadowOf(activity).setCurrentFocus(view);
            // Sets the selection range from start to end (end exclusive) that the menu items act
            // on; start equal to end means nothing is selected.
            Selection.setSelection((Spannable) view.getText(), start, end);
            // The callback creates the mode but adds no items and handles none itself, so any
            // items and their actions come from the activity's side.
            mode = view.startActionMode(new ActionMode.Callback() {
                public boolean onCreateActionMode(ActionMode m, Menu menu) {
                    return true;
                }

                public boolean onPrepareActionMode(ActionMode m, Menu menu) {
                    return false;
                }

                public boolean onActionItemClicked(ActionMode m, MenuItem item) {
                    return false;
                }

                public void onDestroyActionMode(ActionMode m) {
                    destroyed = true;
                }
            });
        }

        /**
         * Clicks every item with the given title through performIdentifierAction, so the item's
         * own handling runs as if tapped. A title that is not in the menu clicks nothing.
         */
        void click(String title) {
            Menu menu = mode.getMenu();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).getTitle().equals(title)) {
                    menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                }
            }
        }
    }

    @Test
    public void selectionMenuGetsWebSearchAlwaysAndShareInOverflowOnce() {
        MainActivity activity = Launch.mainActivity();
        Mode mode = new Mode(activity, "Zeitung lesen", 0, 7);
        // After this call the menu must hold exactly the two items the activity adds, with none
        // duplicated.
        activity.onActionModeStarted(mode.mode);
        Menu menu = mode.mode.getMenu();
        assertEquals(2, menu.size());
        // The items are looked up by the ids they carry: 90001 for search and 90002 for share.
        MenuItemImpl search = (MenuItemImpl) menu.findItem(90001);
        MenuItemImpl share = (MenuItemImpl) menu.findItem(90002);
        assertEquals("Im Web suchen", search.getTitle());
        // Web search must always show as an action button. Share must neither require nor request
        // one, which leaves it in the overflow.
        assertTrue(search.requiresActionButton());
        assertEquals("Teilen", share.getTitle());
        assertFalse(share.requiresActionButton() || share.requestsActionButton());
    }

    @Test
    public void webSearchStartsSearchWithSelectedTextAndFallsBackToBrowser() {
        MainActivity activity = Launch.mainActivity();
        Mode mode = new Mode(activity, "Zeitung lesen", 0, 7);
        // A selection from 0 to 7 of "Zeitung lesen" is "Zeitung", the query expected in the
        // search intent.
        mode.click("Im Web suchen");
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("Zeitung", search.getStringExtra(SearchManager.QUERY));
        // Starting the search also finishes the mode, as the callback's destroyed flag shows.
        assertTrue(mode.destroyed);

        // With activity checking on, starting an intent that no component resolves fails.
        // Registering only an https viewer therefore makes the web-search intent fail, and the
        // activity must fall back to viewing a search URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        // The full selection, 0 to 13, is "Zeitung lesen"; its space appears percent-encoded as
        // %20 in the fallback URL.
        new Mode(activity, "Zeitung lesen", 0, 13).click("Im Web suchen");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.google.com/search?q=Zeitung%20lesen", view.getDataString());
    }

    @Test
    public void shareStartsChooserOfPlainText() {
        MainActivity activity = Launch.mainActivity();
        // Selecting 8 to 13 gives "lesen", which must arrive as EXTRA_TEXT of a plain-text send
        // wrapped in a chooser.
        new Mode(activity, "Zeitung lesen", 8, 13).click("Teilen");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("lesen", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void noSelectionStartsNothingAndFinishesTheMode() {
        MainActivity activity = Launch.mainActivity();
        for (String title : new String[] {"Im Web suchen", "Teilen"}) {
            // An empty selection at offset 3: each item must start no activity yet still end the
            // mode.
            Mode mode = new Mode(activity, "Zeitung lesen", 3, 3);
            mode.click(title);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertTrue(mode.destroyed);
        }
    }

    /**
     * Fills MainActivity's static alfacache, the same object the activity's memory callbacks trim.
     */
    private static AlfaCache filledCache() {
        AlfaCache cache = MainActivity.alfacache;
        // Bitmaps of a quarter of the cache each fill it to the top.
        int side = (int) Math.sqrt(cache.getMaxCacheSize() * 1024L / 4 / 4);
        for (int i = 0; i < 4; i++) {
            cache.addBitmapToMemoryCache("page" + i, Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888), i);
        }
        // Guards that the fill went past half, so the trim checks that follow test a real
        // reduction.
        assertTrue(cache.getCacheSize() > cache.getMaxCacheSize() / 2);
        return cache;
    }

    @Test
    public void memoryCallbacksTrimCacheToHalfOrEmptyIt() {
        MainActivity activity = Launch.mainActivity();
        // Called once before filling, so the trim also runs on an empty cache.
        activity.onLowMemory();
        AlfaCache cache = filledCache();
        activity.onLowMemory();
        // onLowMemory, like RUNNING_LOW and RUNNING_CRITICAL below, trims the cache to at most
        // half but keeps some entries.
        assertTrue(cache.getCacheSize() <= cache.getMaxCacheSize() / 2 && cache.getCacheSize() > 0);
        for (int level : new int[] {ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW, ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL}) {
            cache = filledCache();
            activity.onTrimMemory(level);
            assertTrue(cache.getCacheSize() <= cache.getMaxCacheSize() / 2 && cache.getCacheSize() > 0);
        }
        // These four levels must empty the cache completely.
        for (int level : new int[] {ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN, ComponentCallbacks2.TRIM_MEMORY_BACKGROUND,
                ComponentCallbacks2.TRIM_MEMORY_MODERATE, ComponentCallbacks2.TRIM_MEMORY_COMPLETE}) {
            cache = filledCache();
            activity.onTrimMemory(level);
            assertEquals(0, cache.getCacheSize());
        }
    }
}
