package at.apa.pdfwlclient.mittelbayerische;

public final class R {
  private R() {}

  public static final class attr {
    public static int assetName = 2130968642;

    public static int panEnabled = 2130969512;

    public static int quickScaleEnabled = 2130969564;

    public static int src = 2130969691;

    public static int tileBackgroundColor = 2130969881;

    public static int zoomEnabled = 2130969990;

    private attr() {}
  }

  public static final class color {
    public static int colorPrimary = 2131099717;

    public static int iconBackground = 2131099828;

    public static int splashscreen_background = 2131100574;

    private color() {}
  }

  public static final class drawable {
    public static int button_standout_inactive = 2131230853;

    public static int button_standout_pressed = 2131230854;

    public static int button_transparent_pressed = 2131230855;

    public static int buttonstate_standout = 2131230856;

    public static int buttonstate_transparent = 2131230857;

    public static int ic_launcher_background = 2131230988;

    public static int images_sad1 = 2131231001;

    public static int images_sad2 = 2131231002;

    public static int images_sad3 = 2131231003;

    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 2131231140;

    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 2131231141;

    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 2131231142;

    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 2131231143;

    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 2131231144;

    public static int pushpin_blue = 2131231160;

    public static int splashscreen = 2131231171;

    public static int splashscreen_image = 2131231172;

    public static int splashscreen_logo = 2131231173;

    public static int style = 2131231174;

    public static int transparent = 2131231179;

    private drawable() {}
  }

  public static final class id {
    public static int imageview = 2131362127;

    public static int insert_point = 2131362137;

    public static int reset = 2131362303;

    public static int scale = 2131362327;

    public static int scalem = 2131362328;

    public static int scrollview = 2131362335;

    public static int splashscreen = 2131362380;

    private id() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port = 2131427398;

    private integer() {}
  }

  public static final class layout {
    public static int alfapdf = 2131558432;

    public static int alfapdf2 = 2131558433;

    public static int alfapdfv2 = 2131558434;

    public static int splashscreen = 2131558565;

    public static int splashscreen_landscape = 2131558566;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131689472;

    public static int ic_launcher_foreground = 2131689473;

    public static int ic_launcher_round = 2131689474;

    private mipmap() {}
  }

  public static final class raw {
    public static int keep = 2131820548;

    private raw() {}
  }

  public static final class string {
    public static int ANDROID_APP_ID = 2131886080;

    public static int ANDROID_MIN_SDK = 2131886081;

    public static int ANDROID_STORE_FILE = 2131886082;

    public static int ANDROID_STORE_KEY_ALIAS = 2131886083;

    public static int ANDROID_STORE_KEY_PASSWORD = 2131886084;

    public static int ANDROID_STORE_PASSWORD = 2131886085;

    public static int ANDROID_VERSION_CODE = 2131886086;

    public static int ANDROID_VERSION_NAME = 2131886087;

    public static int APPLICATION = 2131886088;

    public static int APP_NAME = 2131886089;

    public static int DEEP_LINKING_SCHEME = 2131886090;

    public static int EPAPER_TEST_URL = 2131886091;

    public static int GENERATION_DATE = 2131886094;

    public static int GIT_TAG = 2131886095;

    public static int IOS_BUNDLE_IDENTIFIER = 2131886096;

    public static int REMOTE_CONFIG_URL = 2131886097;

    public static int SKIP_PURCHASE_CHECK = 2131886098;

    public static int TYPE = 2131886099;

    public static int VERSION = 2131886100;

    public static int YOUTUBE_PLAYER_ANDROID_APIKEY = 2131886101;

    public static int app_name = 2131886131;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131886183;

    public static int com_google_firebase_crashlytics_version_control_info = 2131886184;

    public static int default_web_client_id = 2131886207;

    public static int expo_splash_screen_resize_mode = 2131886289;

    public static int expo_splash_screen_status_bar_translucent = 2131886290;

    public static int firebase_database_url = 2131886298;

    public static int gcm_defaultSenderId = 2131886299;

    public static int google_api_key = 2131886301;

    public static int google_app_id = 2131886302;

    public static int google_crash_reporting_api_key = 2131886303;

    public static int google_storage_bucket = 2131886304;

    public static int project_id = 2131886439;

    private string() {}
  }

  public static final class style {
    public static int AppTheme = 2131951629;

    public static int Theme_App_SplashScreen = 2131952196;

    private style() {}
  }

  public static final class styleable {
    public static int SubsamplingScaleImageView_assetName = 0;

    public static int SubsamplingScaleImageView_panEnabled = 1;

    public static int SubsamplingScaleImageView_quickScaleEnabled = 2;

    public static int SubsamplingScaleImageView_src = 3;

    public static int SubsamplingScaleImageView_tileBackgroundColor = 4;

    public static int SubsamplingScaleImageView_zoomEnabled = 5;

    public static int[] SubsamplingScaleImageView = new int[] {
      2130968642, 2130969512, 2130969564, 2130969691, 2130969881, 
      2130969990
    };

    private styleable() {}
  }
}
