/*
 * Checks that MainActivity14 starts ScreenDownloadWhenReadOfflineActivity12 while the intro is not
 * done. That screen shows the intro dialog over a DownloadFragment listing the stored comics, and
 * once the dialog is confirmed, a fresh main screen no longer starts it. Unlike
 * DownloadScreenTest, setUp here does not set KEY_INTRO_DONE.
 */
package com.telvato.offlinefree09.Part_E_download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.telvato.offlinefree09.MainActivity14;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.TestSupport;
import com.telvato.offlinefree09.e.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Until the intro is done the main screen opens the offline screen, which shows its
 * dialog over the downloads list.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroScreenTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.startStandIn();
        TestSupport.resetAppState();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void mainScreenOpensTheOfflineScreenUntilItsDialogIsConfirmed() {
        // The raw JSON uses the full field names comicName, comicUrl and chaps, keyed by the comic
        // URL.
        PrefsManager.getInstance().putString("COMIC_DOWNLOAD",
                "{\"https://manganelo.com/manga/moonlit-bakery\":{\"comicName\":\"Moonlit Bakery\",\"comicUrl\":\"https://manganelo.com/manga/moonlit-bakery\",\"chaps\":{}}}");
        MainActivity14 main = Robolectric.buildActivity(MainActivity14.class).setup().get();
        Intent intro = nextIntro(main);
        assertNotNull("the offline screen opened", intro);
        // Robolectric only records started activities, so the captured intent is built into a real
        // activity here.
        ScreenDownloadWhenReadOfflineActivity12 screen = Robolectric.buildActivity(ScreenDownloadWhenReadOfflineActivity12.class, intro).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.intro_title), shadowOf(dialog).getTitle().toString());
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof DownloadFragment);
        // The list fills in the background, so the looper is run until the stored title appears.
        TestSupport.waitUntil("the downloads list", () -> TestSupport.visibleTexts(screen).contains("Moonlit Bakery"));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Marking the intro done is awaited rather than asserted at once. After that, a new
        // MainActivity14 starts no offline screen.
        TestSupport.waitUntil("the intro marked done", () -> PrefsManager.getInstance().isIntroDone(app));
        assertNull(nextIntro(Robolectric.buildActivity(MainActivity14.class).setup().get()));
    }

    /**
     * The offline screen's intent among the activities started so far, or null.
     */
    private static Intent nextIntro(MainActivity14 main) {
        // Takes intents off the shadow's started-activity queue. Any non-matching intents before
        // the match are consumed, and any after it stay queued for later calls.
        Intent started;
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            if (new ComponentName(main, ScreenDownloadWhenReadOfflineActivity12.class).equals(started.getComponent())) {
                return started;
            }
        }
        return null;
    }
}
