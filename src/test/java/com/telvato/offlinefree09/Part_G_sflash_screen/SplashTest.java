/*
 * Runs DemoScreenActivity, the splash, against the local server's config and checks which screen
 * it opens next and what it leaves in AppConfig and the preferences. Most tests grant storage
 * first, because without it the splash stops at its permission dialog. applyConfig relies on that
 * pause to call the private applyRemoteConfig by reflection with one edited key of
 * stubs/server/config.json. waitForNextActivity polls the main looper until the splash has started
 * something.
 */
package com.telvato.offlinefree09.Part_G_sflash_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.telvato.offlinefree09.MainActivity14;
import com.telvato.offlinefree09.TestSupport;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.PrefsManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        TestSupport.startStandIn();
        TestSupport.resetAppState();
        context = RuntimeEnvironment.getApplication();
    }

    private void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private Intent waitForNextActivity(DemoScreenActivity splash) {
        Intent[] next = new Intent[1];
        TestSupport.waitUntil("the next screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void splashAppliesRemoteConfigAndOpensMainScreen() {
        // The stored day differs from today, so the count of 7 is expected to be reset to "0".
        PrefsManager.getInstance().putString(context, "KEY_DAY_TODAY", "yesterday");
        PrefsManager.getInstance().putString(context, "KEY_COUNT_DOWNLOAD", "7");
        grantStorage();
        DemoScreenActivity splash = Robolectric.buildActivity(DemoScreenActivity.class).setup().get();

        Intent next = waitForNextActivity(splash);
        assertEquals(MainActivity14.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("0", PrefsManager.getInstance().getString(context, "KEY_COUNT_DOWNLOAD", ""));
        // These values come from the server's config, copied into AppConfig and into
        // KEY_LIMIT_DISPLAY_ADS.
        assertEquals("Puzzle Garden", AppConfig.adsApp.nameApp);
        assertTrue(AppConfig.appsJson.contains("Night Sky Atlas"));
        assertTrue(AppConfig.downloadEnabled);
        assertEquals("0000000", AppConfig.unityAdsId);
        assertEquals("5", PrefsManager.getInstance().getString(context, "KEY_LIMIT_DISPLAY_ADS", ""));
        // The default true makes sure false was actually written.
        assertFalse(PrefsManager.getInstance().getBoolean(context, "KEY_CHECK_FIREBASE", true));

        // started again from the launcher in the same process
        DemoScreenActivity again = Robolectric.buildActivity(DemoScreenActivity.class).setup().get();
        // No reset happens between the two launches, so this checks that a second launch, with the
        // config already applied, still reaches the main screen.
        assertEquals(MainActivity14.class.getName(), waitForNextActivity(again).getComponent().getClassName());
    }

    @Test
    public void testAccountsGetTheSampleModeWithoutTheConfig() {
        // With the saved email set to this test account, the splash skips the config:
        // KEY_CHECK_FIREBASE becomes true and adsApp stays null.
        PrefsManager.getInstance().putString(context, AppConfig.emailKey, "tester@viz.com");
        grantStorage();
        DemoScreenActivity splash = Robolectric.buildActivity(DemoScreenActivity.class).setup().get();

        assertEquals(MainActivity14.class.getName(), waitForNextActivity(splash).getComponent().getClassName());
        assertTrue(PrefsManager.getInstance().getBoolean(context, "KEY_CHECK_FIREBASE", false));
        assertNull(AppConfig.adsApp);
    }

    /**
     * Without the storage permission the splash asks for it; offline it opens the main screen after
     * two seconds, without the config.
     */
    @Test
    public void permissionRequestAndOfflineStart() {
        DemoScreenActivity splash = Robolectric.buildActivity(DemoScreenActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Access External Storage", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clicking the button only posts work, so the looper is idled before the permission
        // request is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

        TestSupport.resetAppState();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and still no permission granted, the splash takes its offline
        // path.
        shadowOf(manager).setActiveNetworkInfo(null);
        DemoScreenActivity offline = Robolectric.buildActivity(DemoScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity14.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
        assertNull(AppConfig.adsApp);
    }

    /**
     * Resets state and stops the splash at its permission dialog, then applies the server config
     * with key set to value and idles the looper so any resulting dialog or activity is posted.
     */
    private DemoScreenActivity applyConfig(String key, String value) throws Exception {
        TestSupport.resetAppState();
        // No storage permission: the splash waits on its permission dialog and fetches nothing.
        DemoScreenActivity splash = Robolectric.buildActivity(DemoScreenActivity.class).setup().get();
        // Read relative to the working directory, as the server's own config file, so only the one
        // edited key differs.
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/config.json")), StandardCharsets.UTF_8));
        config.put(key, value);
        Method apply = DemoScreenActivity.class.getDeclaredMethod("applyRemoteConfig", android.app.Activity.class, JSONObject.class);
        apply.setAccessible(true);
        // applyRemoteConfig takes the activity as a parameter as well, so the splash is passed
        // both as the receiver and as the argument.
        apply.invoke(splash, splash, config);
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    @Test
    public void configNoticesUpdateMaintenanceAndReplacementApp() throws Exception {
        // With version "2.0", the update dialog appears and nothing is started, so this notice
        // blocks the way on.
        DemoScreenActivity update = applyConfig("version", "2.0");
        assertEquals("Update New Version", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(shadowOf(update).getNextStartedActivity());

        // The maintenance notice shows its message, and only its positive button leads on to the
        // main screen.
        DemoScreenActivity maintained = applyConfig("maintain_app", "true");
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice text", shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity14.class.getName(), shadowOf(maintained).getNextStartedActivity().getComponent().getClassName());

        // The replacement dialog's positive button opens the market details page for the given
        // package, and its negative button finishes the splash.
        DemoScreenActivity replaced = applyConfig("link_app_thay_the", "com.example.newreader");
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.example.newreader", shadowOf(replaced).getNextStartedActivity().getDataString());
        install.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(replaced.isFinishing());
        // adsApp is set even though the splash stopped at a notice, so the rest of the config was
        // still applied.
        assertNotNull(AppConfig.adsApp);
    }
}
