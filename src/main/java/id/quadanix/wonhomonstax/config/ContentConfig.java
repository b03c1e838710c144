package id.quadanix.wonhomonstax.config;

public class ContentConfig {

    // Static Data Config =================
    public static final int FILE_DATA_JSON_TYPE = 1; // 1 - offline json file, 2 - online json file
    public static final String URL_HOSTING = ""; // use if data json + content in online
    public static String FILE_JSON_NAME = "wonho_json_wallpaper.json";
    /**
     * Built once when the class loads. Reassigning FILE_JSON_NAME later does not change this URL.
     */
    public static final String URL_FILE_DATA_JSON_ONLINE = "https://studio-pages.example/json/" + FILE_JSON_NAME;
    public static final int FILE_DATA_JSON_OFFLINE = 1;
    public static final int FILE_DATA_JSON_ONLINE = 2;

}
