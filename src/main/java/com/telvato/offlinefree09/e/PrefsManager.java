/*
 * A single shared helper, created on the first getInstance call, that the screens use for
 * preferences, files, dialogs, fragments, sign-in and ads. All preferences live in one private
 * file. The overloads without a Context use the context given to init, so they need init to have
 * run, which ComicApplication.onCreate does. File paths are taken relative to the external storage
 * root.
 */
package com.telvato.offlinefree09.e;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.JsonParser;
import com.telvato.offlinefree09.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Preferences, files under external storage, dialogs, fragment switching and the sign-in and ad
 * requests the screens share. The application context is given once at start (init).
 */
public class PrefsManager {
    private static final String PREFS_NAME = "offline_comic_prefs";
    private static PrefsManager INSTANCE;
    /**
     * Null until init; the context-free getString and putString depend on it.
     */
    private Context appContext;

    public static PrefsManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PrefsManager();
        }
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        appContext = context.getApplicationContext();
    }

    private SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getString(Context ctx, String key, String def) {
        return prefs(ctx).getString(key, def);
    }

    public String getString(String key, String def) {
        return getString(appContext, key, def);
    }

    public void putString(Context ctx, String key, String value) {
        // apply makes the value readable at once and writes it to disk in the background.
        prefs(ctx).edit().putString(key, value).apply();
    }

    public void putString(String key, String value) {
        putString(appContext, key, value);
    }

    public boolean getBoolean(Context ctx, String key, boolean def) {
        return prefs(ctx).getBoolean(key, def);
    }

    public void putBoolean(Context ctx, String key, boolean value) {
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the value and returns what must be synced to the user's document: the value while a
     * user is signed in, else AppConfig.skipSyncValue.
     */
    public String saveString(Context ctx, String key, String value) {
        putString(ctx, key, value);
        // For example, with currentEmail "" the value is still stored, but "SKIP_SYNC" comes back;
        // callers compare the result with skipSyncValue before syncing.
        return AppConfig.currentEmail.length() > 0 ? value : AppConfig.skipSyncValue;
    }

    public boolean isOnline(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, for example in airplane mode, counts as offline.
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public boolean isIntroDone(Context ctx) {
        // False until the OK button of createDialog sets it.
        return getBoolean(ctx, "KEY_INTRO_DONE", false);
    }

    public AlertDialog buildNoInternetDialog(Context ctx) {
        return new AlertDialog.Builder(ctx)
                .setTitle(R.string.no_internet_title)
                .setMessage(R.string.no_internet_or_error_system)
                .setPositiveButton(R.string.ok, null)
                .create();
    }

    /**
     * The intro of the offline screen; confirming it marks the intro done.
     */
    public AlertDialog createDialog(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.intro_title)
                .setMessage(R.string.intro_message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        putBoolean(activity, "KEY_INTRO_DONE", true);
                    }
                })
                .create();
    }

    public void showAlertDialog(Context ctx, String title, String message, DialogInterface.OnClickListener onOk) {
        // onOk may be null; the OK button then only dismisses the dialog.
        new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, onOk).show();
    }

    public void showConfirmDialog(Context ctx, String title, String message, DialogInterface.OnClickListener onOk) {
        showConfirmDialog(ctx, title, message, onOk, null);
    }

    public void showConfirmDialog(Context ctx, String title, String message, DialogInterface.OnClickListener onOk,
                                  DialogInterface.OnClickListener onCancel) {
        new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(R.string.ok, onOk).setNegativeButton(R.string.cancel, onCancel).show();
    }

    public void showFragment(FragmentManager fm, Fragment fragment, int containerId) {
        // Without a back stack entry, Back does not return to the replaced fragment; openFragment
        // adds the entry so Back does.
        fm.beginTransaction().replace(containerId, fragment).commit();
    }

    public void openFragment(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
    }

    public void hideKeyboard(Activity activity, boolean hide) {
        View focus = activity.getCurrentFocus();
        // Does nothing when no view has focus or hide is false.
        if (hide && focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void clearFocus(View view, boolean clear) {
        if (clear) {
            view.clearFocus();
        }
    }

    private File externalFile(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * Reads a text file under external storage; "" when it is absent.
     */
    public String readFile(String path) {
        try {
            // Any IOException, an absent file included, gives "".
            return new String(Files.readAllBytes(externalFile(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public void writeFile(String path, String text) {
        File file = externalFile(path);
        // Creates any missing folders on the path; an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void requestSignIn(Context ctx, Activity activity) {
        // Uses request code 77 by default.
        requestSignIn(ctx, activity, 77);
    }

    /**
     * Starts Google sign-in asking for the email; the result comes back to the activity's
     * onActivityResult under requestCode.
     */
    public void requestSignIn(Context ctx, Activity activity, int requestCode) {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build();
        activity.startActivityForResult(GoogleSignIn.getClient(ctx, options).getSignInIntent(), requestCode);
    }

    /**
     * Counts the calls and shows the interstitial on every "KEY_LIMIT_DISPLAY_ADS"-th one while
     * the config's "KEY_HAVE_DISPLAY_ADS" is "true".
     */
    public void showAd(Activity activity) {
        // The counter is stored as a string and goes up on every call, even while ads are off.
        int count = Integer.parseInt(getString(activity, AppConfig.adCountKey, "0")) + 1;
        putString(activity, AppConfig.adCountKey, "" + count);
        int limit = Integer.parseInt(getString(activity, "KEY_LIMIT_DISPLAY_ADS", "5"));
        // For example, with a limit of 5 an ad is requested on calls 5, 10 and 15. The limit > 0
        // check keeps a limit of 0 from dividing by zero.
        if (getString(activity, "KEY_HAVE_DISPLAY_ADS", "").equals("true") && limit > 0 && count % limit == 0) {
            final InterstitialAd interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(activity.getResources().getString(R.string.interstitial_id));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Shown only once loaded; if loading fails, nothing appears.
                    interstitialAd.show();
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Trims the text and drops the quotes and backslashes that would break the stored JSON.
     */
    public String cleanText(String text) {
        // For example, ` say "hi" ` becomes `say hi`; null gives "".
        return text == null ? "" : text.replace("\"", "").replace("\\", "").trim();
    }

    public boolean isValidJson(String json) {
        try {
            // Malformed JSON makes the parser throw, which is reported as false.
            new JsonParser().parse(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
