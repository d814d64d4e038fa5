/*
 * Exposes native helpers to React Native under the module name "AlfaTools". One helper merges a
 * list of PDF files into one; the others send Firebase Analytics screen_view events. The merge
 * walks the list in order and reads each file's first-page media box with PDFBox. The first
 * readable file's box becomes the reference, and near-matching page sizes are rewritten on disk
 * before each file is queued for the merge; missing files are replaced by a generated red
 * placeholder page. The reference box lives in an instance field that each merge call resets at
 * its start, and the analytics calls build a Bundle and log the event on a fresh background
 * thread.
 */
package at.apa.pdfwlclient.mittelbayerische;

import android.os.Bundle;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.multipdf.PDFMergerUtility;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;

import io.invertase.firebase.app.ReactNativeFirebaseApp;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlfaToolsM extends ReactContextBaseJavaModule {
    ReactApplicationContext ctx;

    AlfaToolsM(ReactApplicationContext context) {
        super(context);
        ctx = context;
        // PDFBox-Android has to be initialised with an Android context before it can load its
        // bundled resources, such as the standard font createPDF uses, so this runs once when the
        // module is built.
        PDFBoxResourceLoader.init(ReactNativeFirebaseApp.getApplicationContext());
    }

    /**
     * Creates a Bundle from a JSON string.
     * <p>
     * Only String, Integer and Double values are copied; other types are logged and skipped.
     */
    private Bundle createBundleFromJson(String dataJson) {
        Bundle data = new Bundle();
        try {
            // With org.json, {"a":"x","n":3,"f":1.5,"b":true} yields a="x", n=3 as an int and
            // f=1.5 as a double, while b takes the warning branch; nested objects, arrays and
            // numbers beyond int range take that branch too.
            JSONObject jsonObject = new JSONObject(dataJson);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object o = jsonObject.get(key);
                if (o instanceof String) {
                    data.putString(key, (String) o);
                } else if (o instanceof Integer) {
                    data.putInt(key, (Integer) o);
                } else if (o instanceof Double) {
                    data.putDouble(key, (Double) o);
                } else {
                    Log.w("AlfaToolsM", "bundleFromJson() fuer Key " + key + " Typ nicht gefunden -> [String, Integer, Double]");
                }
            }
            return data;
        } catch (JSONException ex) {
            Log.w("AlfaToolsM", "bundleFromJson() Kann das JSON nicht parsen!", ex);
            // A parse failure yields an empty Bundle rather than null, so the caller can still log
            // its event, just without parameters.
            return new Bundle();
        }
    }

    public void createPDF(String pdFile, String errorDebugText, int pageNumberText) {
        PDDocument document = new PDDocument();

        // Erstelle eine leere Seite
        PDPage page = new PDPage();
        document.addPage(page);

        // Standard Type1 Helvetica cannot encode every character. showText then throws
        // IllegalArgumentException, which is logged like a write error.
        PDType1Font font = PDType1Font.HELVETICA;
        try {
            // Erstelle einen PDPageContentStream, um in die Seite zu schreiben
            PDPageContentStream contentStream = new PDPageContentStream(document, page);

            // Setze die Hintergrundfarbe auf Rot
            contentStream.addRect(1, 1, 1378, 2000);
            // These int components run 0–255, and fill() paints the rectangle queued by addRect
            // with this colour.
            contentStream.setNonStrokingColor(255, 0, 0); // RGB-Werte für Rot
            contentStream.fill();

            // Schreibe Text auf die Seite
            contentStream.beginText();
            // The colour is set again because the red fill colour is still the current
            // non-stroking colour, and text would be drawn in it.
            contentStream.setNonStrokingColor(15, 38, 192);
            contentStream.setFont(font, 24);
            contentStream.newLineAtOffset(25, 500);
            contentStream.showText("Seite: " + pageNumberText);
            contentStream.endText();

            // Schreibe Text auf die Seite
            contentStream.beginText();
            contentStream.setNonStrokingColor(15, 38, 192);
            contentStream.setFont(font, 24);
            // beginText resets the text position, so this offset is measured from the page origin,
            // not from the first line.
            contentStream.newLineAtOffset(25, 400);
            contentStream.showText(errorDebugText);
            contentStream.endText();

            // Schließe den ContentStream
            contentStream.close();

            // Speichere das Dokument in einer Datei
            document.save(pdFile);
        } catch (IOException | IllegalArgumentException err) {
            Log.e(getName(), "combinePdfFiles createPDFException() Fehler beim erzeugen des PDFs: " + err.getMessage());
        } finally {
            try {
                // Closing in finally releases the document whether saving succeeded or not.
                document.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns the last path name after resolving "." and ".." from the end, treating any run of /
     * and \ as one separator: "a\b//c.pdf" gives "c.pdf", "a/b/" gives "b", "a/b/." gives "b", and
     * "/" gives "".
     */
    public static String getFileName(String fileName) {
        if (fileName == null || fileName.length() == 0) {
            return "";
        }
        // normalize the path separators
        String normalized = fileName.replaceAll("[/\\\\]+", "/");

        int currentPos = normalized.length();
        int skipLen = 0;

        while (currentPos > 0) {

            if (normalized.charAt(currentPos - 1) == '/') {
                currentPos--;
                if (currentPos == 0) {
                    return "";
                }
            }

            // name is the segment between the previous '/' (or the start of the string) and
            // currentPos.
            String name = normalized.substring(normalized.lastIndexOf('/', currentPos - 1) + 1, currentPos);

            if (name.equals(".")) {
                // ignore current directory reference
                currentPos--;
                continue;
            } else if (name.equals("..")) {
                // parent directory reference: skip the preceding name
                currentPos -= 2;
                skipLen++;
                continue;
            }

            if (skipLen == 0) {
                return name;
            } else {
                // skip this name because of a following ".."
                currentPos -= name.length();
                skipLen--;
                continue;
            }
        }

        return "";
    }

    /**
     * Loads the file only to read page 0's media box; any failure, including a load error, is
     * rethrown unchecked as a RuntimeException.
     */
    public PDRectangle getMediaBoxSize(File pathToFile) {
        try {
            PDDocument document = PDDocument.load(pathToFile);
            PDRectangle mediaBox = document.getPage(0).getMediaBox();
            document.close();
            return mediaBox;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Replaces page 0's media box with the given one and saves over the same file, while pdfFile
     * only feeds the log lines. Load and save errors are logged separately, and once loaded, the
     * document is closed in the finally.
     */
    public void overwritePDFBox(File pathToFile, PDRectangle defaultMediaBoxSize, String pdfFile) {
        try {
            PDDocument document = PDDocument.load(pathToFile);
            PDRectangle mediaBox = document.getPage(0).getMediaBox();
            document.getPage(0).setMediaBox(defaultMediaBoxSize);
            Log.i("AlfaTools", "combinePdfFiles() overwritePDFBox mediaBox old: " + mediaBox + " new: " + defaultMediaBoxSize + " " + "pdfFile: " + getFileName(pdfFile));
            try {
                document.save(pathToFile);
            } catch (Exception err) {
                Log.e("AlfaTools", "combinePdfFiles overwritePDFBox save pdfFile: " + pdfFile + " Error: " + err.getMessage());
            } finally {
                document.close();
            }
        } catch (IOException err) {
            Log.e("AlfaTools", "combinePdfFiles overwritePDFBox load pdfFile: " + pdfFile + " Error: " + err.getMessage());
        }
    }

    /**
     * Reference page size for the current merge, taken from the first file that loads; it is reset
     * at the start of each combinePdfFiles call so one merge's size does not carry into the next.
     */
    PDRectangle defaultMediaBoxSize = null;

    /// validiere das PDF ob es existiert --> File.exists
    @ReactMethod
    public void combinePdfFiles(ReadableArray list, String finalPDF, Promise promise) {
        DecimalFormat df = new DecimalFormat("0.000");
        defaultMediaBoxSize = null;

        int sizeOfPdfFiles = list.size();
        long startTs = System.nanoTime();
        Log.i("AlfaTools", "combinePdfFiles getFilesDir: " + this.ctx.getFilesDir());
        Log.i("AlfaTools", "combinePdfFiles stringArrayOfFiles(" + sizeOfPdfFiles + "): " + list);
        Log.i("AlfaTools", "combinePdfFiles finalPDFFilename: " + finalPDF);

        PDFMergerUtility PDFMerger = new PDFMergerUtility();
        boolean allFilesExist = true;
        List<String> errorPDFList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String pdfFile = list.getString(i).replace("file://", "");
            // A path containing "_INLAY" keeps its own page size, but if it is the first readable
            // file it still becomes the reference.
            boolean isInlayPage = pdfFile.contains("_INLAY");

            File pathToFile = new File(pdfFile);
            if (pathToFile.exists()) {
                try {
                    PDDocument document = PDDocument.load(pathToFile);
                    PDRectangle mediaBox = document.getPage(0).getMediaBox();
                    float h = document.getPage(0).getMediaBox().getHeight();
                    float w = document.getPage(0).getMediaBox().getWidth();
                    try {
                        // The document is closed before overwritePDFBox reopens the same file and
                        // saves over it.
                        document.close();
                    } catch (Exception ignored) {
                    }
                    if (defaultMediaBoxSize == null) {
                        // getMediaBoxSize loads the file a second time, and its result matches
                        // mediaBox read above.
                        defaultMediaBoxSize = getMediaBoxSize(pathToFile);
                    }

                    if (!isInlayPage) {
                        // Only pages within 2 points of the reference in both dimensions are
                        // normalised: with a 595x842 reference, a 596.5x842 page is rewritten to
                        // 595x842, while an 842x1190 page keeps its size.
                        if (defaultMediaBoxSize != null && (mediaBox.getWidth() != defaultMediaBoxSize.getWidth() || mediaBox.getHeight() != defaultMediaBoxSize.getHeight())) {
                            if (checkForTolerance(defaultMediaBoxSize.getHeight(), h) && checkForTolerance(defaultMediaBoxSize.getWidth(), w)) {
                                this.overwritePDFBox(pathToFile, defaultMediaBoxSize, pdfFile);
                            }
                        }
                    }
                    Log.i("AlfaTools", "combinePdfFiles(" + sizeOfPdfFiles + "/" + (i + 1) + ") add w: " + w + " h: " + h + " pdfFile: " + getFileName(pdfFile));


                } catch (IOException err) {
                    Log.e("AlfaTools", "combinePdfFiles(" + sizeOfPdfFiles + "/" + (i + 1) + ") add pdfFile: " + pdfFile);
                }
                try {
                    // addSource runs even when the load in the try above threw, so such a file is
                    // left for addSource or the merge to handle.
                    PDFMerger.addSource(pdfFile);
                } catch (Exception err) {
                    // errorPDFList and allFilesExist record only addSource failures and are
                    // reported only if the merge itself fails.
                    errorPDFList.add(pdfFile);
                    if (allFilesExist) {
                        allFilesExist = false;
                    }
                    Log.e("AlfaTools", "combinePdfFiles adding PDFFiles Error: " + err.getMessage());
                }
            } else {
                // A missing file is replaced in place by a placeholder that names the path
                // relative to the app's files directory and uses the 1-based list position as page
                // number, so the merged page order is kept.
                createPDF(pdfFile, "PDF: " + pdfFile.replace(this.ctx.getFilesDir().toString(), "") + " fehlt!", i + 1);

                // createPDF only logs its errors, so the file is checked again; if it is still
                // missing, the entry is left out of the merge without being recorded.
                if (pathToFile.exists()) {
                    try {
                        PDFMerger.addSource(pdfFile);
                    } catch (Exception err) {
                        errorPDFList.add(pdfFile);
                        if (allFilesExist) {
                            allFilesExist = false;
                        }
                        Log.e("AlfaTools", "combinePdfFiles adding PDFFiles Error: " + err.getMessage());
                    }
                }
            }
        }
        try {
            PDFMerger.setDestinationFileName(finalPDF.replace("file://", ""));
            // setupMainMemoryOnly keeps all merge buffers on the heap, so memory use grows with
            // the total size of the inputs.
            PDFMerger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
            long endTs = System.nanoTime();
            // Integer division truncates the elapsed time to whole seconds, so 2.7 s is logged as
            // 2s.
            Log.i("AlfaTools", "combinePdfFiles finished in " + ((endTs - startTs) / 1000000000) + "s done finalPDF: " + finalPDF);
        } catch (Exception err) {
            Log.e("AlfaTools", "combinePdfFiles save/close " + finalPDF + " List: " + list + " Error: " + err.getMessage());
            promise.reject(new Throwable("combinePdfFiles save/close allFilesExist: " + allFilesExist + " errorPDFList(" + errorPDFList.size() + "): " + errorPDFList + " finalPDF: " + finalPDF + " List(" + list.size() + "): " + list + " Error: " + err.getMessage()));
            return;
        }
        // The promise resolves with "YES" whenever the merge saves, even if some sources were
        // dropped or replaced by placeholders.
        promise.resolve("YES");
    }

    @ReactMethod
    public void analyticsLogScreenViewObject(ReadableMap dataObj) {
        Log.d("AlfaToolsM", "analyticsLogScreenViewObject() dataObj: " + dataObj);
        try {
            // Each call starts a new thread to log the event; the surrounding catch only covers
            // creating and starting that thread, not exceptions thrown inside it.
            new Thread(() -> {
                final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);

                // The map is turned into a string and parsed as JSON; if that string does not
                // parse, the event is logged with an empty Bundle.
                Bundle bundle = createBundleFromJson(dataObj.toString());

                firebaseAnalytics.logEvent("screen_view", bundle);
                Log.d("AlfaToolsM", "analyticsLogScreenViewObject() done!");
            }).start();
        } catch (Exception e) {
            Log.e("AlfaToolsM", "analyticsLogScreenViewObject() Error: " + e.getMessage());
        }
    }

    @ReactMethod
    public void analyticsLogScreenView(String screen_class, String screen_name) {
        Log.d("AlfaToolsM", "analyticsLogScreenView(" + screen_class + ", " + screen_name + ")");
        try {
            new Thread(() -> {
                final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);

                Bundle bundle = new Bundle();
                // screen_name and screen_class are the parameter keys Firebase Analytics reads for
                // a screen_view event.
                bundle.putString("screen_name", screen_name);
                bundle.putString("screen_class", screen_class);

                firebaseAnalytics.logEvent("screen_view", bundle);
                Log.d("AlfaToolsM", "analyticsLogScreenView() done!");
            }).start();
        } catch (Exception e) {
            Log.e("AlfaToolsM", "analyticsLogScreenView(" + screen_class + ", " + screen_name + ") Error: " + e.getMessage());
        }
    }

    @Override
    public String getName() {
        // React Native exposes the module to JavaScript under this name rather than the class
        // name; createPDF also uses it as its log tag.
        return "AlfaTools";
    }

    /**
     * Returns true when the two values differ by at most 2, inclusive in both directions: 842 and
     * 844 pass, but 842 and 844.1 do not.
     */
    public boolean checkForTolerance(float lastHeight, float nextHeight) {
        boolean result = false;
        if (lastHeight == nextHeight) {
            result = true;
        } else if (nextHeight > lastHeight) {
            if (nextHeight - lastHeight <= 2) {
                result = true;
            }
        } else if (lastHeight > nextHeight) {
            if (lastHeight - nextHeight <= 2) {
                result = true;
            }
        }
        return result;
    }

    public float pt2mm(float points) {
        // At 72 points and 25.4 mm per inch, 595 points gives about 209.9 mm.
        return points * 25.4f / 72;
    }

}
