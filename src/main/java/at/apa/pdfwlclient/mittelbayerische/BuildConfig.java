package at.apa.pdfwlclient.mittelbayerische;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String ANDROID_APP_ID = "com.example.epaper";
  public static final String ANDROID_VERSION_NAME = "2026.2.5";
  public static final String ANDROID_VERSION_CODE = "1802131671";
  public static final String APPLICATION_ID = "com.example.epaper";
  public static final String APPLICATION = "mz.app";
  public static final String APP_NAME = "NewsApp";
  public static final String TYPE = "Product";
  public static final String DEEP_LINKING_SCHEME = "com.example.newsapp.store";
  public static final String EPAPER_TEST_URL = "https://epaper.news.example/SmartNews/cache-test-object.html";
  public static final String REMOTE_CONFIG_URL = "https://epaper.news.example/SmartNews/Store/2026_2/config.json";
  public static final String ANDROID_MIN_SDK = "25";
  public static final String ANDROID_STORE_FILE = "releasekey";
  public static final String ANDROID_STORE_PASSWORD = "STORE_PASSWORD_PLACEHOLDER";
  public static final String ANDROID_STORE_KEY_ALIAS = "KEY_ALIAS_PLACEHOLDER";
  public static final String ANDROID_STORE_KEY_PASSWORD = "STORE_PASSWORD_PLACEHOLDER";
  public static final String VERSION = "2026.2.5";
  public static final int VERSION_CODE = 1802131671;
  public static final String GENERATION_DATE = "2026-02-04";
  public static final String GIT_TAG = "7cba08c30";
  public static final String SKIP_PURCHASE_CHECK = "false";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2026.2.5";
  public static final String YOUTUBE_PLAYER_ANDROID_APIKEY = "";
  public static final String IOS_BUNDLE_IDENTIFIER = "com.example.epaper";
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
}
