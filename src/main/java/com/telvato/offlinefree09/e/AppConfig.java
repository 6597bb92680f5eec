package com.telvato.offlinefree09.e;

import com.telvato.offlinefree09.model.AdsApp;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide settings and state: one static field per value. The splash screen fills several from
 * the remote config; MainActivity14 and the sign-in flows set the source and the email.
 */
public class AppConfig {
    public static String packageName = "com.telvato.offlinefree09";

    // Sources: A is manganato/manganelo, B is mangakatana
    public static final String defaultSource = "manganato";
    public static final String katanaSource = "mangakatana";
    public static String currentSource = defaultSource;

    // Signed-in user, empty when signed out
    public static String currentEmail = "";

    // Preference keys
    public static final String emailKey = "KEY_EMAIL";
    public static final String sourceKey = "KEY_SOURCE";
    public static final String configKey = "KEY_CONFIG";
    public static final String hasLocalDataKey = "KEY_HAS_LOCAL_DATA";
    public static final String adCountKey = "KEY_SHOW_AD_COUNT";
    public static final String ratingCountKey = "KEY_RATING_COUNT";
    /**
     * Receives the user's synced data on sign-in: the bookmarks.
     */
    public static final String resultPrefKey = "COMIC_MARK";
    public static final String comicExtraKey = "KEY_COMIC";

    // Results of FirestoreClient calls
    public static final String errorMessage = "ERROR";
    public static final String successMessage = "SUCCESS";
    /**
     * Returned by PrefsManager.saveString when nobody is signed in, so nothing is synced.
     */
    public static final String skipSyncValue = "SKIP_SYNC";

    // Folders under external storage
    public static final String dataDir = "/OfflineComicData/";
    public static final String downloadFolder = "/OfflineComicDownload/";

    // Values from the remote config
    public static boolean downloadEnabled = true;
    public static AdsApp adsApp;
    public static String appsJson = "";
    public static String copyrightText = "";
    public static boolean showCopyright = false;
    public static String fanBannerId = "";
    public static String fanInterstitialId = "";
    public static String unityAdsId = "";
    public static boolean unityTestMode = true;

    public static String facebookPage = "offlinecomicreader";
    public static String facebookPageId = "";

    public static List<String> hiddenComicUrls = new ArrayList<>();
    public static boolean showAllComics = false;
}
