package at.apa.pdfwlclient.mittelbayerische;

import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * SHA-256 for JS; AlfaLogM calls the static methods too.
 */
public class Sha256Module extends ReactContextBaseJavaModule {

    public Sha256Module(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Sha256Module";
    }

    /**
     * Resolves the lowercase hex SHA-256 of the text's UTF-8 bytes.
     */
    @ReactMethod
    public static void sha256(String text, Promise promise) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            promise.resolve(hex.toString());
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    /**
     * Resolves the PKCE S256 code challenge: SHA-256 of the verifier's ASCII bytes, base64url without padding.
     */
    @ReactMethod
    public static void sha256AsciiBaseUrlEncoded(String codeVerifier, Promise promise) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(codeVerifier.getBytes(StandardCharsets.US_ASCII));
            promise.resolve(Base64.encodeToString(hash, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING));
        } catch (Exception e) {
            promise.reject(e);
        }
    }
}
