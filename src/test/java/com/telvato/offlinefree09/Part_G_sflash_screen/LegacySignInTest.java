/*
 * Sets up the old on-disk state, a config.txt under AppConfig.dataDir, with storage permission
 * granted so the splash can read it. signInAtSplash takes DemoScreenActivity through a failed
 * Google sign-in (request code 77) into EmailDialog. Each test then checks what lands in the
 * Firestore document on the local server, in the syncdata file and in the preferences. The comic
 * JSON is stored with one-letter keys and is expected back with full field names after sign-in.
 */
package com.telvato.offlinefree09.Part_G_sflash_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telvato.offlinefree09.MainActivity14;
import com.telvato.offlinefree09.TestSupport;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.EmailDialog;
import com.telvato.offlinefree09.e.FirestoreClient;
import com.telvato.offlinefree09.e.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Legacy data (config.txt, no syncdata) makes the splash ask for sign-in before the config.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacySignInTest {
    private Context context;
    private String email;

    @Before
    public void setUp() throws Exception {
        TestSupport.startStandIn();
        TestSupport.resetAppState();
        context = RuntimeEnvironment.getApplication();
        // A nanoTime suffix gives each test its own address, so documents left on the server by
        // earlier tests do not get in the way.
        email = "legacy" + System.nanoTime() + "@example.com";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrefsManager.getInstance().writeFile(AppConfig.dataDir + "config.txt", "legacy-config");
    }

    /**
     * Google sign-in fails here, so the email dialog is the way in; an address without "@" is
     * refused.
     */
    private DemoScreenActivity signInAtSplash() {
        DemoScreenActivity splash = Robolectric.buildActivity(DemoScreenActivity.class).setup().get();
        // The splash's first request for a result must use code 77. Answering it with RESULT_OK
        // and an empty intent is what leads to the email dialog.
        assertEquals(77, shadowOf(splash).getNextStartedActivityForResult().requestCode);
        splash.onActivityResult(77, Activity.RESULT_OK, new Intent());
        TestSupport.waitUntil("the email dialog", () -> ShadowDialog.getLatestDialog() instanceof EmailDialog);
        EmailDialog dialog = (EmailDialog) ShadowDialog.getLatestDialog();
        dialog.emailInput.setText("no-at-sign");
        dialog.submitButton.performClick();
        // A bad address only sets an error on the input and keeps the dialog open.
        assertEquals("Email format incorrect", dialog.emailInput.getError().toString());
        assertTrue(dialog.isShowing());
        dialog.emailInput.setText(email);
        // The valid address goes through; the rest of sign-in runs in the background, so callers
        // wait for its results.
        dialog.submitButton.performClick();
        return splash;
    }

    private void waitForMainScreen(DemoScreenActivity splash) {
        // Any other started intents are discarded while polling for MainActivity14.
        TestSupport.waitUntil("the main screen", () -> {
            Intent next = shadowOf(splash).getNextStartedActivity();
            return next != null && MainActivity14.class.getName().equals(next.getComponent().getClassName());
        });
    }

    @Test
    public void signInCreatesTheDocumentFromLegacyDataAndMigratesKeys() {
        PrefsManager.getInstance().putString(context, "COMIC_MARK", "{\"u1\":{\"a\":\"u1\",\"b\":\"Old name\",\"c\":\"desc\",\"d\":\"img\"}}");
        // The expected output shows the renaming: a becomes comicUrl, b comicName, c comicDesc, d
        // comicUrlImage and e chaps.
        PrefsManager.getInstance().putString(context, "COMIC_DOWNLOAD", "{\"u1\":{\"a\":\"u1\",\"b\":\"Old name\",\"c\":\"desc\",\"d\":\"img\",\"e\":{}}}");
        waitForMainScreen(signInAtSplash());

        // The document's data is the content of config.txt, syncdata holds "true", and the email
        // is saved under AppConfig.emailKey.
        assertEquals("legacy-config", TestSupport.document(email));
        assertEquals("true", PrefsManager.getInstance().readFile(AppConfig.dataDir + "syncdata"));
        assertEquals(email, PrefsManager.getInstance().getString(context, AppConfig.emailKey, ""));
        assertEquals("{\"u1\":{\"comicUrl\":\"u1\",\"comicName\":\"Old name\",\"comicDesc\":\"desc\",\"comicUrlImage\":\"img\"}}",
                PrefsManager.getInstance().getString(context, "COMIC_MARK", ""));
        assertEquals("{\"u1\":{\"comicUrl\":\"u1\",\"comicName\":\"Old name\",\"comicDesc\":\"desc\",\"comicUrlImage\":\"img\",\"chaps\":{}}}",
                PrefsManager.getInstance().getString(context, "COMIC_DOWNLOAD", ""));
    }

    @Test
    public void signInReplacesAnExistingDocumentAndMigratesShortDownloadKeys() {
        // A one-slot array lets the callback lambda hand its result back to the test.
        String[] created = new String[1];
        // A document with different data already exists for this email, so sign-in has to
        // overwrite it rather than create it.
        FirestoreClient.getInstance().createData(email, "older data", context, result -> created[0] = result);
        TestSupport.waitUntil("the existing document", () -> created[0] != null);
        assertEquals(AppConfig.successMessage, created[0]);
        // In this four-key entry, c becomes comicUrlImage and d becomes chaps, unlike the five-key
        // entry above, so the same letter can map to different fields.
        PrefsManager.getInstance().putString(context, "COMIC_DOWNLOAD", "{\"u1\":{\"a\":\"u1\",\"b\":\"Old name\",\"c\":\"img\",\"d\":{}}}");
        waitForMainScreen(signInAtSplash());

        assertEquals("legacy-config", TestSupport.document(email));
        assertEquals("{\"u1\":{\"comicUrl\":\"u1\",\"comicName\":\"Old name\",\"comicUrlImage\":\"img\",\"chaps\":{}}}",
                PrefsManager.getInstance().getString(context, "COMIC_DOWNLOAD", ""));
    }

    /**
     * A document the app cannot read (no manga_data) can neither be read nor created: the splash
     * gives up, forgets the email and closes.
     */
    @Test
    public void unusableDocumentEndsInSignInError() throws Exception {
        // A PATCH to the document's REST path writes only a field named "other". This works
        // because startStandIn has made HttpURLConnection accept PATCH.
        HttpURLConnection patch = (HttpURLConnection) new URL("https://firestore.googleapis.com/v1/projects/example-project/databases/(default)/documents/Data/" + email).openConnection();
        patch.setRequestMethod("PATCH");
        patch.setDoOutput(true);
        try (OutputStream out = patch.getOutputStream()) {
            out.write("{\"fields\":{\"other\":{\"stringValue\":\"x\"}}}".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, patch.getResponseCode());

        DemoScreenActivity splash = signInAtSplash();
        // The splash finishes on its own after the failed read and create, hence the wait on
        // isFinishing.
        TestSupport.waitUntil("the splash to close", splash::isFinishing);
        assertEquals("Sign in Error", ShadowToast.getTextOfLatestToast());
        assertEquals("", AppConfig.currentEmail);
        // The default "x" shows that an empty string was actually stored, not that the key is
        // missing.
        assertEquals("", PrefsManager.getInstance().getString(context, AppConfig.emailKey, "x"));
    }
}
