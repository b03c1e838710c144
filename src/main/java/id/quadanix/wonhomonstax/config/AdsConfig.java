package id.quadanix.wonhomonstax.config;

/**
 * Build-time settings. Static final primitives and strings are inlined into callers by the
 * compiler, so changing a value needs a full rebuild of the classes that use it.
 */
public class AdsConfig {

    // ================= Static Ads Config =================
    public static final int ADS_CONFIGMODE = 0; // 0-offline, 1-online
    // if ADS_CONFIGMODE = 0 please specified the data below and don't forget to set up the banner in layout_activity

    // ---------------------------------------------------------------------------------------------------------------------------
    public static final String ADS_PRIORITY_NO_1 = "ADMOB";  // specified the priority of the ads, play the first
    public static final String ADS_PRIORITY_NO_2 = "STARTAPP";  // specified the priority of the ads if not work, can be null or same with PRIORITY_NO_1
    /**
     * Counting starts at 1, so 4 means the fourth page, not the fifth.
     */
    public static final int PAGE_SHOW_ADS = 4; // specified the page of ads will be show first, (index page is started from 1),
    public static final int INTERSTITIAL_SHOW_MAX_IN_PERIOD = 10; // specified the maximum interstitial show in period showad
    public static final int INTERSTITIAL_SHOW_TIME_PERIOD = 60; // In seconds. specified the maximum time period, after max interstitial show in period limit reach
    /**
     * Only 0 and 1 are meaningful here; these are ints rather than booleans.
     */
    public static final int INTERSTITIAL_SHOW_RANDOM = 1; // 0 - off, 1 - on randomizer interstitial show
    public static final int  ADS_MERGE = 0; // 0-off, 1-merge main and second ads
    public static final int ITEMS_PER_ADS = 8; // set every of how many items a banner ad should be shown in the recycler view list
    public static final boolean NATIVE_ADS_USE_BUTTON_ACTION = false;// true or false to specify about navite ads use its own button or title
    // ---------------------------------------------------------------------------------------------------------------------------

    // the app ids
    public static final String ADS_APP_ID = "ca-app-pub-0000000000000000~0000000000"; //admob
    public static final String ADS_STARTAPP_APPID = "000000000"; // startapp

    /**
     * Ad network names are matched by exact, case-sensitive string comparison. The priority values
     * above must use exactly these spellings.
     */
    public static final String ADS_ADMOB = "ADMOB";
    public static final String ADS_STARTAPP = "STARTAPP";
    public static final String ADS_PUB_ID = "pub-0000000000000000"; //pub id using for admob ad_manager

    // the list of ads units ID
    public static final String ADS_ADMOB_BANNER = "ca-app-pub-0000000000000000/1111111111";
    public static final String ADS_ADMOB_INTERSTITIALS = "ca-app-pub-0000000000000000/2222222222";
    public static final String ADS_ADMOB_NATIVE = "ca-app-pub-0000000000000000/3333333333";

    // the list of keys word
    public static final String HPK_ADMOB_1 = "kpop";
    public static final String HPK_ADMOB_2 = "music";
    public static final String HPK_ADMOB_3 = "single";
    public static final String HPK_ADMOB_4 = "fashion";
    public static final String HPK_ADMOB_5 = "plastic surgery";

    // set the json config file of ads if needed
    public static final String ADS_CONFIGMODE_ONLINE_URL = "https://studio-pages.example/json/ads_wonho_wallpaper.json";

    // if using a external link, add https and to trigger to next web page or leave blank to disable
    public static final String URL_PRIVACY_POLICY = "https://studio-docs.example/privacy-policy/wonho-wallpaper";

    // the maximum item/row of native ads can be shown in Listview
    public static final int MAX_ITEM_SHOW_LISTNATIVE = 8;

    public static final String URL_NOTIF = "";
    public static final String MESSAGE_NOTIF = "New Update is available. You must update new version.";

}
