/*
 * Calls each native module the React context registered and checks its effects on the Android
 * side. These are log lines, toasts, task moves, hash strings, analytics events, component enabled
 * states, the service started for a headless JS task with the payload that task receives, and
 * merged PDF files. Asynchronous results come back through Promise objects, read with getValue or
 * isRejected. The JS side is seen only as calls recorded on the context. The PDF tests build
 * one-page files with PDFBox and reload the merged output to measure each page.
 */
package at.apa.pdfwlclient.mittelbayerische;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Pair;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NativeModulesTest {

    @Test
    public void alfaLogModuleLogsToastsAndMinimizes() {
        // Started first so the module has an activity whose task it can move to the back.
        MainActivity activity = Launch.mainActivity();
        AlfaLogM alfaLog = Launch.module("AlfaLogModule");
        alfaLog.log("Ausgabe geladen");
        // The message is logged unchanged under the tag AlfaLogModule.
        assertTrue(ShadowLog.getLogsForTag("AlfaLogModule").stream().anyMatch(l -> l.msg.equals("Ausgabe geladen")));
        alfaLog.showToast("Hallo", 0);
        assertEquals("Hallo", ShadowToast.getTextOfLatestToast());
        alfaLog.minimizeApp();
        // Runs anything minimizeApp posted to the main looper before the shadow is asked.
        Launch.idle(0);
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void longToastShowsEachSecondForTimeoutLessTwoSecondsAndAtLeastOne() {
        AlfaLogM alfaLog = Launch.module("AlfaLogModule");
        // Clears earlier toasts so that the count below covers only this call.
        ShadowToast.reset();
        // 5000 ms gives ticks every second while less than 5000 − 2000 = 3000 ms have passed, at
        // 0, 1 and 2 s, and then the end at 3 s: four toasts in all.
        alfaLog.makeLongToast("Bitte warten", 5000);
        Launch.idle(10000);
        assertEquals("ticks at 0, 1 and 2 s, then the end at 3 s", 4, ShadowToast.shownToastCount());
        assertEquals("Bitte warten", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // 1500 − 2000 is negative, so the one-second minimum applies: a tick at 0 and the end at 1
        // s, two toasts.
        alfaLog.makeLongToast("Kurz", 1500);
        Launch.idle(10000);
        assertEquals("a tick at 0, the end at 1 s", 2, ShadowToast.shownToastCount());
    }

    @Test
    public void sha256AndCodeChallengeResolveForJs() {
        AlfaLogM alfaLog = Launch.module("AlfaLogModule");
        Promise hash = new Promise();
        // The digest resolves as a 64-character lowercase hex string.
        alfaLog.sha256("abc", hash);
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", hash.getValue());
        Promise challenge = new Promise();
        // The result is URL-safe base64 without padding: 43 characters for a 32-byte digest.
        alfaLog.code_verifier2challenger("dBjftJeZ4CVP-mB92K27uhbUJU1p1r_wW1gFWFOEjXk", challenge);
        assertEquals("E9Melhoa2OwvFrEMTJguCHaoeK1t8URWbuGJSstw-cM", challenge.getValue());
    }

    @Test
    public void sha256ModuleHashesUtf8AndRejectsFailures() {
        Sha256Module sha256 = Launch.module("Sha256Module");
        Promise hash = new Promise();
        // The input is hashed as UTF-8, so "ß" counts as two bytes.
        sha256.sha256("Straße", hash);
        assertEquals("58a3778c18c41726cd53c2a4c77dcbed8512f962d7e616717abee95ca41d0029", hash.getValue());
        Promise failed = new Promise();
        // Called statically; a null input must reject the Promise rather than throw to the caller.
        Sha256Module.sha256(null, failed);
        assertTrue(failed.isRejected());
        Promise failedChallenge = new Promise();
        // The same holds for the URL-safe base64 variant.
        Sha256Module.sha256AsciiBaseUrlEncoded(null, failedChallenge);
        assertTrue(failedChallenge.isRejected());
    }

    /**
     * Events may arrive after the call returns, so this polls every 20 ms, at most 100 times
     * (about 2 s), until count events exist. It returns the count-th event, counting from 1, and
     * throws IndexOutOfBoundsException if that event never arrived.
     */
    private static Pair<String, Bundle> awaitEvent(int count) throws InterruptedException {
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).loggedEvents;
        for (int i = 0; i < 100 && events.size() < count; i++) {
            Thread.sleep(20);
        }
        return events.get(count - 1);
    }

    @Test
    public void analyticsLogScreenViews() throws Exception {
        // No activity is attached, as when the app is in the background.
        AlfaToolsM tools = Launch.module("AlfaTools");
        // Counts the events already there, because the analytics instance is shared and may hold
        // events from earlier calls.
        int before = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).loggedEvents.size();
        // The arguments are the screen class and then the screen name, as the assertions below map
        // them.
        tools.analyticsLogScreenView("IssueScreen", "Ausgabe");
        Pair<String, Bundle> event = awaitEvent(before + 1);
        assertEquals("screen_view", event.first);
        assertEquals("Ausgabe", event.second.getString("screen_name"));
        assertEquals("IssueScreen", event.second.getString("screen_class"));

        WritableMap data = Arguments.createMap();
        data.putString("screen_name", "Seite");
        data.putInt("page", 3);
        data.putDouble("zoom", 1.5);
        data.putBoolean("landscape", true);
        // Only strings, ints and doubles are passed on. With landscape and nested dropped, the
        // bundle holds 3 entries.
        data.putMap("nested", Arguments.createMap());
        tools.analyticsLogScreenViewObject(data);
        Bundle bundle = awaitEvent(before + 2).second;
        assertEquals("Seite", bundle.getString("screen_name"));
        assertEquals(3, bundle.getInt("page"));
        assertEquals(1.5, bundle.getDouble("zoom"), 0);
        assertEquals(3, bundle.size());
    }

    @Test
    public void firebaseMessagingServiceIsEnabledByDefaultUntilDisabled() {
        FirebaseServiceModule firebase = Launch.module("FirebaseServiceModule");
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName service = new ComponentName(RuntimeEnvironment.getApplication(),
                "com.google.firebase.messaging.ReactNativeFirebaseMessagingService");
        Promise enabled = new Promise();
        // While the setting is untouched, the service counts as enabled by default.
        firebase.isFirebaseMessagingServiceEnabled(enabled);
        assertEquals(true, enabled.getValue());

        // Disabled directly through the package manager, so the module's answer must reflect the
        // live setting.
        pm.setComponentEnabledSetting(service, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        Promise disabled = new Promise();
        firebase.isFirebaseMessagingServiceEnabled(disabled);
        assertEquals(false, disabled.getValue());

        Promise enable = new Promise();
        // Enabling resolves with a message string and must set the state explicitly to ENABLED,
        // not back to DEFAULT.
        firebase.enableFirebaseMessagingService(enable);
        assertEquals("Firebase Messaging Service enabled successfully", enable.getValue());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(service));
        Promise enabledAgain = new Promise();
        firebase.isFirebaseMessagingServiceEnabled(enabledAgain);
        assertEquals(true, enabledAgain.getValue());
    }

    /**
     * Starts the background service with the intent and returns the data map from the first new
     * startHeadlessTask call, or null if the service made none. Calls recorded earlier are skipped
     * by counting them first.
     */
    private static Object runTask(Intent intent) {
        int before = Launch.jsCalls("AppRegistry", "startHeadlessTask").size();
        Robolectric.buildService(NewsstandBackgroundTaskService.class, intent).create().startCommand(0, 1);
        List<com.facebook.react.bridge.ReactContext.JSCall> tasks = Launch.jsCalls("AppRegistry", "startHeadlessTask");
        if (tasks.size() == before) {
            return null;
        }
        Object[] args = tasks.get(before).args;
        // args[1] carries the task name and args[2] the data map.
        assertEquals(NewsstandBackgroundTaskService.TASK_NAME, args[1]);
        return ((WritableMap) args[2]).toHashMap();
    }

    @Test
    public void headlessTaskStarterRunsBackgroundTaskWithTheData() throws Exception {
        HeadlessTaskStarterModule starter = Launch.module("HeadlessTaskStarter");
        WritableMap nested = Arguments.createMap();
        nested.putBoolean("wifi", true);
        WritableArray list = Arguments.createArray();
        list.pushInt(1);
        list.pushString("x");
        list.pushDouble(2.5);
        WritableMap data = Arguments.createMap();
        data.putString("issue", "2026-02-05");
        data.putInt("count", 3);
        data.putMap("nested", nested);
        data.putArray("list", list);
        data.putNull("none");
        Promise promise = new Promise();
        // The Promise resolves true once the service start has been requested.
        starter.startHeadlessTask(data, promise);
        assertEquals(true, promise.getValue());

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NewsstandBackgroundTaskService.class.getName(), intent.getComponent().getClassName());
        // The data reaches the service as one JSON string in the taskDataJson extra, and nested
        // maps survive that trip.
        assertTrue(new JSONObject(intent.getStringExtra("taskDataJson")).getJSONObject("nested").getBoolean("wifi"));

        Map<String, Object> expected = new HashMap<>();
        expected.put("issue", "2026-02-05");
        expected.put("count", 3);
        expected.put("nested", new HashMap<>(Map.of("wifi", true)));
        // After the JSON trip, ints, doubles, strings, lists, nested maps and nulls keep their
        // types; 3 must stay an Integer and 2.5 a Double for the maps to be equal.
        expected.put("list", Arrays.asList(1, "x", 2.5));
        expected.put("none", null);
        assertEquals(expected, runTask(intent));
    }

    @Test
    public void backgroundTaskTakesPlainExtrasWithoutJsonAndNoTaskWithoutIntent() {
        // With null data the service intent carries no JSON extra, so the service reads the
        // intent's plain extras instead.
        Promise promise = new Promise();
        ((HeadlessTaskStarterModule) Launch.module("HeadlessTaskStarter")).startHeadlessTask(null, promise);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertFalse(intent.hasExtra("taskDataJson"));
        Bundle inner = new Bundle();
        inner.putInt("n", 2);
        // Strings, booleans and nested bundles are passed on; the long is absent from the expected
        // map, so it must not be passed.
        intent.putExtra("issue", "2026-02-05").putExtra("late", true).putExtra("skipped", 4L).putExtra("inner", inner);
        Map<String, Object> expected = new HashMap<>();
        expected.put("issue", "2026-02-05");
        expected.put("late", true);
        expected.put("inner", new HashMap<>(Map.of("n", 2)));
        assertEquals(expected, runTask(intent));

        NewsstandBackgroundTaskService service = Robolectric.buildService(NewsstandBackgroundTaskService.class).create().get();
        int before = Launch.jsCalls("AppRegistry", "startHeadlessTask").size();
        // onStartCommand with a null intent must start no headless task.
        service.onStartCommand(null, 0, 1);
        assertEquals(before, Launch.jsCalls("AppRegistry", "startHeadlessTask").size());
    }

    /**
     * Writes a one-page PDF of the given page size in points and returns its file.
     */
    private static File page(File dir, String name, float width, float height) throws Exception {
        File file = new File(dir, name);
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage(new PDRectangle(width, height)));
            document.save(file);
        }
        return file;
    }

    private static float[] size(PDRectangle box) {
        return new float[] {box.getWidth(), box.getHeight()};
    }

    @Test
    public void combinePdfFilesMergesInOrderWithErrorPageAndNormalisedBoxes() throws Exception {
        AlfaToolsM tools = Launch.module("AlfaTools");
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Sizes sit around A4's 595 × 842 points. p2 differs by at most 1.5 and is normalised to
        // A4. p3 is 5 wider and kept. p4 has INLAY in its name and keeps 596. p5 is never written.
        File first = page(dir, "p1.pdf", 595, 842);
        File near = page(dir, "p2.pdf", 596.5f, 841);
        File far = page(dir, "p3.pdf", 600, 842);
        File inlay = page(dir, "p4_INLAY.pdf", 596, 842);
        File missing = new File(dir, "p5.pdf");
        File merged = new File(dir, "issue.pdf");
        WritableArray list = Arguments.createArray();
        list.pushString("file://" + first);
        list.pushString(near.getPath());
        list.pushString("file://" + far);
        list.pushString(inlay.getPath());
        list.pushString("file://" + missing);
        Promise promise = new Promise();
        // On success the Promise resolves with the string YES.
        tools.combinePdfFiles(list, "file://" + merged, promise);
        assertEquals("YES", promise.getValue());

        try (PDDocument document = PDDocument.load(merged)) {
            assertEquals(5, document.getNumberOfPages());
            // The missing file becomes a letter-size page that holds an error text.
            float[][] expected = {{595, 842}, {595, 842}, {600, 842}, {596, 842}, size(PDRectangle.LETTER)};
            for (int i = 0; i < 5; i++) {
                assertArrayEquals(expected[i], size(document.getPage(i).getMediaBox()), 0.01f);
            }
            PDFTextStripper stripper = new PDFTextStripper();
            // Extracts text from page 5 onward, which is the error page alone.
            stripper.setStartPage(5);
            String errorPage = stripper.getText(document);
            assertTrue(errorPage, errorPage.contains("Seite: 5") && errorPage.contains("PDF: /p5.pdf fehlt!"));
        }
        assertTrue("the error page is written at the missing file's path", missing.exists());
        // Normalising rewrites the source file on disk as well as its page in the merged document.
        try (PDDocument rewritten = PDDocument.load(near)) {
            assertArrayEquals(new float[] {595, 842}, size(rewritten.getPage(0).getMediaBox()), 0.01f);
        }
    }

    @Test
    public void combinePdfFilesRejectsDestinationThatCannotBeWritten() throws Exception {
        AlfaToolsM tools = Launch.module("AlfaTools");
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        WritableArray list = Arguments.createArray();
        list.pushString(page(dir, "p1.pdf", 595, 842).getPath());
        Promise promise = new Promise();
        // The destination's directory does not exist, so saving fails and the Promise is rejected
        // instead of resolving.
        tools.combinePdfFiles(list, new File(dir, "no/such/dir/issue.pdf").getPath(), promise);
        assertTrue(promise.isRejected());
    }
}
