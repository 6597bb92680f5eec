/*
 * Runs MainActivity14 under Robolectric with the intro marked done, and checks the drawer's
 * screens, the apps list, email sign-in and sign-out with the user's bookmarks, the rating prompt
 * and offline behaviour. Tests drive the drawer through select, which calls
 * onNavigationItemSelected directly and idles the main looper so that the fragment change has
 * happened before shown reads fragmentContainer. signInFromDrawer runs the login flow: the login
 * item starts an activity for result with code 77, the result is fed back, the EmailDialog is
 * filled in and the test waits until the login item's title names the address. Stored outcomes are
 * read back through PrefsManager.
 */
package com.telvato.offlinefree09;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;

import com.google.android.material.navigation.NavigationView;
import com.telvato.offlinefree09.Part_E_download.DownloadFragment;
import com.telvato.offlinefree09.b.BookmarkFragment;
import com.telvato.offlinefree09.d.AppsFragment;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.EmailDialog;
import com.telvato.offlinefree09.e.FirestoreClient;
import com.telvato.offlinefree09.e.PrefsManager;
import com.telvato.offlinefree09.e.RatingDialog;
import com.telvato.offlinefree09.home.HomeFragment;
import com.telvato.offlinefree09.more.MoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main screen's drawer actions, sign in and out, rating, apps and offline handling.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.startStandIn();
        TestSupport.resetAppState();
        context = RuntimeEnvironment.getApplication();
        // Set before every test so the main screen starts on home, as the first drawer test
        // asserts.
        PrefsManager.getInstance().putBoolean(context, "KEY_INTRO_DONE", true);
    }

    private MainActivity14 startMain() {
        return Robolectric.buildActivity(MainActivity14.class).setup().get();
    }

    private void select(MainActivity14 main, int itemId) {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(navigation.getMenu().findItem(itemId));
        // Runs the posted work, such as fragment transactions, before the caller inspects the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shown(MainActivity14 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity14 main = startMain();
        assertTrue(shown(main) instanceof HomeFragment);
        select(main, R.id.nav_download);
        assertTrue(shown(main) instanceof DownloadFragment);
        select(main, R.id.nav_bookmark);
        assertTrue(shown(main) instanceof BookmarkFragment);
        select(main, R.id.nav_more);
        assertTrue(shown(main) instanceof MoreFragment);
        select(main, R.id.nav_home);
        assertTrue(shown(main) instanceof HomeFragment);
        select(main, R.id.nav_fb);
        assertEquals("fb://page/" + AppConfig.facebookPageId, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void appsScreenListsTheConfigAppsAndOpensTheirStorePage() throws Exception {
        // The "apps" string of the config file under stubs/server, a JSON array of three apps.
        String apps3 = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/server/config.json")), "UTF-8")).getString("apps");
        // the config's three apps twice, so that rows past the top five exist
        AppConfig.appsJson = apps3.substring(0, apps3.lastIndexOf(']')) + "," + apps3.substring(apps3.indexOf('[') + 1);
        MainActivity14 main = startMain();
        select(main, R.id.nav_apps);
        assertTrue(shown(main) instanceof AppsFragment);
        ListView apps = main.findViewById(R.id.lvApps);
        assertEquals(6, apps.getAdapter().getCount());
        apps.performItemClick(apps.getAdapter().getView(1, null, apps), 1, 0);
        // Tapping the second app starts the store intent for its package id.
        assertEquals("market://details?id=com.example.nightskyatlas", shadowOf(main).getNextStartedActivity().getDataString());
        // a row of the top five, recycled for the sixth, loses its rank badge
        View recycled = apps.getAdapter().getView(5, apps.getAdapter().getView(0, null, apps), apps);
        assertFalse(((SimpleDraweeView) recycled.findViewById(R.id.imgNo)).hasController());

        // without the Facebook app, the fanpage button opens the page on the web
        String page = "https://facebook.com/" + AppConfig.facebookPage;
        // With activity checking on, a start fails when no activity resolves the intent; only the
        // web intent is registered, so the button has to fall back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), new ResolveInfo());
        main.findViewById(R.id.tvFanpage).performClick();
        assertEquals(page, shadowOf(main).getNextStartedActivity().getDataString());
    }

    private String signInFromDrawer(MainActivity14 main, String email) {
        select(main, R.id.nav_login);
        assertEquals(77, shadowOf(main).getNextStartedActivityForResult().requestCode);
        main.onActivityResult(77, Activity.RESULT_OK, new Intent());
        TestSupport.waitUntil("the email dialog", () -> ShadowDialog.getLatestDialog() instanceof EmailDialog);
        EmailDialog dialog = (EmailDialog) ShadowDialog.getLatestDialog();
        dialog.emailInput.setText(email);
        dialog.submitButton.performClick();
        TestSupport.waitUntil("the sign-in", () -> main.loginItem.getTitle().toString().equals("Sign out :" + email));
        return email;
    }

    @Test
    public void signInReadsTheUsersBookmarksAndSignOutClearsThem() {
        String email = "reader" + System.nanoTime() + "@example.com";
        String marks = "{\"https://manganelo.com/manga/moonlit-bakery\":{\"comicName\":\"Moonlit Bakery\"}}";
        String[] saved = new String[1];
        // Stores the bookmarks JSON in the user's document first and waits for the callback, so
        // sign-in has something to read.
        FirestoreClient.getInstance().updateData(email, marks, context, result -> saved[0] = result);
        TestSupport.waitUntil("the user's document", () -> saved[0] != null);

        MainActivity14 main = startMain();
        signInFromDrawer(main, email);
        assertEquals(email, AppConfig.currentEmail);
        // COMIC_MARK holds exactly the JSON stored in the document.
        assertEquals(marks, PrefsManager.getInstance().getString(context, "COMIC_MARK", ""));

        // Selecting the login item while signed in signs out.
        select(main, R.id.nav_login);
        assertEquals("Sign in", main.loginItem.getTitle().toString());
        assertEquals("", AppConfig.currentEmail);
        // Default "x" shows the keys were written as empty strings, not removed.
        assertEquals("", PrefsManager.getInstance().getString(context, "COMIC_MARK", "x"));
        assertEquals("", PrefsManager.getInstance().getString(context, AppConfig.emailKey, "x"));
    }

    @Test
    public void signInCreatesTheMissingDocument() {
        String email = "new" + System.nanoTime() + "@example.com";
        // A missing document reads as AppConfig.errorMessage; after sign-in it exists and is
        // empty.
        assertEquals(AppConfig.errorMessage, TestSupport.document(email));
        // Each Volley request queue runs its own dispatcher threads, so an unchanged count shows
        // sign-in made no new queue.
        long dispatchers = volleyDispatchers();
        signInFromDrawer(startMain(), email);
        TestSupport.waitUntil("the new document", () -> TestSupport.document(email).equals(""));
        assertEquals("the calls share one request queue", dispatchers, volleyDispatchers());
    }

    private static long volleyDispatchers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getName().startsWith("com.android.volley.")).count();
    }

    @Test
    public void ratingFromTheDrawerOpensTheStoreAndStopsThePrompts() {
        MainActivity14 main = startMain();
        select(main, R.id.nav_rate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog);
        // Rate-now closes the dialog, stores KEY_RATED and opens the store page of
        // AppConfig.packageName.
        dialog.findViewById(R.id.btnRateNow).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(PrefsManager.getInstance().getBoolean(context, "KEY_RATED", false));
        assertEquals("market://details?id=" + AppConfig.packageName, shadowOf(main).getNextStartedActivity().getDataString());
    }

    private boolean ratingAskedAtStart(String storedCount) {
        PrefsManager.getInstance().putString(context, AppConfig.ratingCountKey, storedCount);
        // Clears earlier dialogs so only those shown by this start are searched.
        ShadowDialog.reset();
        startMain();
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof RatingDialog);
    }

    /**
     * Every start of the main screen counts; the dialog comes on every 5th count above 2 until
     * the user has rated.
     */
    @Test
    public void ratingCountRule() {
        // A stored "0" is saved back as "1" with no dialog; stored 4 and 9 bring the dialog, 5
        // does not, and 9 stops doing so once KEY_RATED is set.
        assertFalse(ratingAskedAtStart("0"));
        assertEquals("1", PrefsManager.getInstance().getString(context, AppConfig.ratingCountKey, ""));
        assertTrue(ratingAskedAtStart("4"));
        assertFalse(ratingAskedAtStart("5"));
        assertTrue(ratingAskedAtStart("9"));
        PrefsManager.getInstance().putBoolean(context, "KEY_RATED", true);
        assertFalse(ratingAskedAtStart("9"));
    }

    @Test
    public void offlineScreensShowTheNoInternetDialogButDownloads() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network: the start shows the no-internet alert and the home fragment gets no
        // view.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity14 main = startMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.no_internet_title), shadowOf(dialog).getTitle().toString());
        assertNull(shown(main).getView());

        // The connectivity receiver tracks the network: offline, the online screens' drawer items
        // no longer switch screens and count as an ad opportunity instead; downloads still open.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.connected);
        select(main, R.id.nav_bookmark);
        assertTrue(shown(main) instanceof HomeFragment);
        // The blocked bookmark selection is stored as an ad count of "1".
        assertEquals("1", PrefsManager.getInstance().getString(context, AppConfig.adCountKey, ""));

        // Clears the earlier alert so the null check below covers only the download selection.
        ShadowAlertDialog.reset();
        select(main, R.id.nav_download);
        assertTrue(shown(main) instanceof DownloadFragment);
        assertNotNull(shown(main).getView());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
