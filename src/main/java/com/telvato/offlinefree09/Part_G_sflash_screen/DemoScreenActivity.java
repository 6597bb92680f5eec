package com.telvato.offlinefree09.Part_G_sflash_screen;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.telvato.offlinefree09.MainActivity14;
import com.telvato.offlinefree09.Part_D_bookmark.model_manga14.ComicMark;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.EmailDialog;
import com.telvato.offlinefree09.e.FirestoreClient;
import com.telvato.offlinefree09.e.PrefsManager;
import com.telvato.offlinefree09.model.AdsApp;

import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

public class DemoScreenActivity extends AppCompatActivity {
    public boolean launched = false;
    Activity hostActivity;

    private LinkedHashTreeMap<String, String> readContinueMap;

    private void checkLocalData(Activity hostActivity) {
        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.dataDir);
            if (file.exists() && AppConfig.currentEmail.length() == 0) {
                String configFile = PrefsManager.getInstance().readFile(AppConfig.dataDir + "config.txt");
                String syncData = PrefsManager.getInstance().readFile(AppConfig.dataDir + "syncdata");
                if (configFile.length() > 0 && syncData.length() == 0) {
                    PrefsManager.getInstance().requestSignIn(this, this);
                } else fetchRemoteConfig(hostActivity);
            } else fetchRemoteConfig(hostActivity);
        } catch (Exception e) {
            fetchRemoteConfig(hostActivity);
        }
    }

    // Renames the short JSON keys of stored comics to the full field names
    private String migrateLocalData() {
        String markOldString = PrefsManager.getInstance().getString("COMIC_MARK", "");
        if (markOldString.length() > 0) {
            markOldString = markOldString.replaceAll("\"a\"", "\"comicUrl\"");
            markOldString = markOldString.replaceAll("\"b\"", "\"comicName\"");
            markOldString = markOldString.replaceAll("\"c\"", "\"comicDesc\"");
            markOldString = markOldString.replaceAll("\"d\"", "\"comicUrlImage\"");
            PrefsManager.getInstance().putString("COMIC_MARK", markOldString);
        }
        String downloadOldString = PrefsManager.getInstance().getString("COMIC_DOWNLOAD", "");
        if (downloadOldString.length() > 0) {
            downloadOldString = downloadOldString.replaceAll("\"a\"", "\"comicUrl\"");
            downloadOldString = downloadOldString.replaceAll("\"b\"", "\"comicName\"");
            if (downloadOldString.contains("\"e\"")) {
                downloadOldString = downloadOldString.replaceAll("\"c\"", "\"comicDesc\"");
                downloadOldString = downloadOldString.replaceAll("\"d\"", "\"comicUrlImage\"");
                downloadOldString = downloadOldString.replaceAll("\"e\"", "\"chaps\"");
            } else {
                downloadOldString = downloadOldString.replaceAll("\"c\"", "\"comicUrlImage\"");
                downloadOldString = downloadOldString.replaceAll("\"d\"", "\"chaps\"");
            }
            PrefsManager.getInstance().putString("COMIC_DOWNLOAD", downloadOldString);
        }
        String configFile = PrefsManager.getInstance().readFile(AppConfig.dataDir + "config.txt");
        PrefsManager.getInstance().putString(hostActivity, AppConfig.configKey, configFile);
        return configFile;
    }

    final void fetchRemoteConfig(Activity hostActivity) {
        String packageName = getPackageName();
        packageName = packageName.replace(".", "_");
        String url = "https://comics-config.example/" + packageName + "/config.json";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String checkFirebase = response.getString("check_firebase");
                            if (AppConfig.currentEmail.contains("cloudtestlabaccounts.com") || AppConfig.currentEmail.contains("@viz.com"))
                                checkFirebase = "true";
                            if (checkFirebase.equals("false") || (readContinueMap != null && readContinueMap.size() > 3)) {
                                applyRemoteConfig(hostActivity, response);
                            } else {
                                PrefsManager.getInstance().putBoolean(hostActivity, "KEY_CHECK_FIREBASE", true);
                                goToMainScreen();
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (readContinueMap != null && readContinueMap.size() > 3) {
                            applyRemoteConfig(hostActivity, null);
                        } else {
                            PrefsManager.getInstance().putBoolean(hostActivity, "KEY_CHECK_FIREBASE", true);
                            showInterstitialThenStart();
                        }
                    }
                });
        requestQueue.add(jsonObjectRequest);
    }

    private com.google.android.gms.ads.InterstitialAd interstitialAd;

    private void showInterstitialThenStart() {
        int showAdCount = Integer.parseInt(PrefsManager.getInstance().getString(this, AppConfig.adCountKey, "0"));
        if (showAdCount > 1 && (showAdCount % 4 == 0)) {
            interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
            AdRequest adRequestInter = new AdRequest.Builder().build();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    goToMainScreen();
                }

                @Override
                public void onAdLeftApplication() {
                }

                @Override
                public void onAdOpened() {
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdLoaded() {
                    interstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    goToMainScreen();
                }
            });
            interstitialAd.loadAd(adRequestInter);
        } else goToMainScreen();
    }

    private void goToMainScreen() {
        if (launched == false) {
            launched = true;
            Intent intent = new Intent(DemoScreenActivity.this, MainActivity14.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }
    }

    private void applyRemoteConfig(Activity hostActivity, JSONObject response) {
        PrefsManager.getInstance().putBoolean(hostActivity, "KEY_CHECK_FIREBASE", false);
        String versionFirebase = null;
        try {
            versionFirebase = hostActivity.getPackageManager().getPackageInfo(AppConfig.packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String limitDisplayAds = "5";
        String limitDisplayAdsMainScreen = "5000";
        String limitDisplayAdsDetailScreen = "15";
        String displayAds = "", msgNoti = "This app is removed from the google play without any cause, we won’t support this app anymore. Please install this new app. Sorry for inconvenience!", maintainApp = "false", installLink = "";
        String fanBannerId = "", fanInterstitialId = "", appsJson = "", unityAdsId = "YOUR_UNITY_GAME_ID";
        String noDownChap = "200", inviteInstallOther = "";
        if (response != null) {
            try {
                versionFirebase = response.getString("version");
                maintainApp = response.getString("maintain_app");
                limitDisplayAds = response.getString("limit_display_ads");
                limitDisplayAdsMainScreen = response.getString("limit_display_ads_main_screen");
                limitDisplayAdsDetailScreen = response.getString("limit_display_ads_detail_screen");
                displayAds = response.getString("display_ads");
                installLink = response.getString("link_app_thay_the");
                noDownChap = response.getString("so_lan_download_chap");
                msgNoti = response.getString("mess_noti_in_app");
                inviteInstallOther = response.getString("invite_install_other_app");
                unityAdsId = response.getString("unity_ads_id");
                appsJson = response.getString("apps");
                fanInterstitialId = response.getString("fan_inters_id");
                fanBannerId = response.getString("fan_banner_id");
                String showDownloadChap = response.getString("show_download_chap");
                if (showDownloadChap.equals("true")) {
                    AppConfig.downloadEnabled = true;
                } else {
                    AppConfig.downloadEnabled = false;
                }
                if (PrefsManager.getInstance().getBoolean(this, AppConfig.hasLocalDataKey, false) == false) {
                    AppConfig.copyrightText = response.getString("truyen_ban_quyen");
                    showDownloadChap = response.getString("hien_thi_truyen_ban_quyen");
                    if (showDownloadChap.equals("false")) {
                        AppConfig.showCopyright = false;
                    } else {
                        AppConfig.showCopyright = true;
                    }
                }
            } catch (Exception err) {
            }
        }
        AppConfig.fanBannerId = fanBannerId;
        AppConfig.fanInterstitialId = fanInterstitialId;
        AppConfig.appsJson = appsJson;
        AppConfig.unityAdsId = unityAdsId;
        if (inviteInstallOther.length() > 0) {
            Gson gson = new Gson();
            AdsApp adsApp = gson.fromJson(inviteInstallOther, AdsApp.class);
            if (adsApp.show.equals("true")) AppConfig.adsApp = adsApp;
        }
        try {
            if (!versionFirebase.equals(hostActivity.getPackageManager().getPackageInfo(AppConfig.packageName, 0).versionName)) {
                PrefsManager.getInstance().showAlertDialog(this, "Update New Version", "New version available on Google Play Store. Please update app !", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConfig.packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppConfig.packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }
                });
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PrefsManager.getInstance().putString(hostActivity, "KEY_LIMIT_DISPLAY_ADS", limitDisplayAds);
        PrefsManager.getInstance().putString(hostActivity, "KEY_LIMIT_DISPLAY_ADS_MAIN_SCREEN", limitDisplayAdsMainScreen);
        PrefsManager.getInstance().putString(hostActivity, "KEY_LIMIT_DISPLAY_ADS_DETAIL_SCREEN", limitDisplayAdsDetailScreen);
        PrefsManager.getInstance().putString(hostActivity, "KEY_HAVE_DISPLAY_ADS", displayAds);
        PrefsManager.getInstance().putString(hostActivity, "KEY_NO_DOWN_CHAP", noDownChap);
        if (maintainApp.equals("true")) {
            PrefsManager.getInstance().showAlertDialog(hostActivity, getResources().getString(R.string.announcement_title), msgNoti, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showInterstitialThenStart();
                }
            });
        } else if (installLink.length() == 0) {
            showInterstitialThenStart();
        } else {
            final String link = installLink;
            PrefsManager.getInstance().showConfirmDialog(hostActivity, getResources().getString(R.string.install_new_app), msgNoti, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + link)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + link)));
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 77) {
            if (data != null) handleSignInResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handleSignInResult(Intent result) {
        GoogleSignIn.getSignedInAccountFromIntent(result)
                .addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
                    @Override
                    public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                        String email = googleSignInAccount.getEmail();
                        signInWithEmail(email);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        EmailDialog dialog = new EmailDialog(hostActivity, hostActivity);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.input_email_dialog);

                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setCancelable(false);

                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(dialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        dialog.show();
                        dialog.getWindow().setAttributes(lp);
                        dialog.submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String email = dialog.emailInput.getText().toString();
                                if (!email.contains("@"))
                                    dialog.emailInput.setError("Email format incorrect");
                                else {
                                    signInWithEmail(email);
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sflash_screen);
        AppConfig.currentEmail = PrefsManager.getInstance().getString(this, AppConfig.emailKey, "");
        hostActivity = this;
        AppConfig.packageName = "com.telvato.offlinefree09";
        ProgressBar spinner = findViewById(R.id.progress);
        playSplashAnimations();

        int rightNow = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        String todayString = "" + rightNow;
        String dayToDayString = PrefsManager.getInstance().getString(this, "KEY_DAY_TODAY", "");
        if (!dayToDayString.equals(todayString))
            PrefsManager.getInstance().putString(this, "KEY_COUNT_DOWNLOAD", "0");
        PrefsManager.getInstance().putString(this, "KEY_DAY_TODAY", todayString);

        String readContinueMapJsonString = PrefsManager.getInstance().getString(this, "READ_CONTINUE", "");
        TypeToken<LinkedHashTreeMap<String, String>> typeToken = new TypeToken<LinkedHashTreeMap<String, String>>() {
        };
        Gson gsonComicRead = new Gson();
        readContinueMap = gsonComicRead.fromJson(readContinueMapJsonString, typeToken.getType());

        String comicMarksMapJsonString = PrefsManager.getInstance().getString(this, "COMIC_MARK", "");
        TypeToken<LinkedHashTreeMap<String, ComicMark>> typeTokenMark = new TypeToken<LinkedHashTreeMap<String, ComicMark>>() {
        };
        Gson gsonComicMark = new Gson();
        LinkedHashTreeMap<String, ComicMark> comicMarksMap = gsonComicMark.fromJson(comicMarksMapJsonString, typeTokenMark.getType());
        if (comicMarksMap != null && comicMarksMap.size() > 2)
            PrefsManager.getInstance().putBoolean(this, AppConfig.hasLocalDataKey, true);

        if (PrefsManager.getInstance().isOnline(this) == false) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(DemoScreenActivity.this, MainActivity14.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                requestStoragePermission();
            else checkLocalData(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200) {
            //Checking the request code of our request
            if (grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkLocalData(this);
                } else
                    requestStoragePermission();
            }
        } else
            requestStoragePermission();
    }

    private void requestStoragePermission() {
        PrefsManager.getInstance().showAlertDialog(this, "Access External Storage", "We need to access your external storage to save follow comics, please turn it on !",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.MEDIA_CONTENT_CONTROL};
                            requestPermissions(PERMISSIONS, 200);
                        }
                    }
                });
    }

    private void signInWithEmail(final String email) {
        if (email.contains("cloudtestlabaccounts.com") || email.contains("@viz.com"))
            PrefsManager.getInstance().putBoolean(hostActivity, "KEY_CHECK_FIREBASE", true);
        AppConfig.currentEmail = email;
        PrefsManager.getInstance().putString(this, AppConfig.emailKey, email);
        String configFile = migrateLocalData();
        FirestoreClient.getInstance().fetchData(AppConfig.currentEmail, hostActivity, new SignInCallback(this, configFile));
    }

    private void playSplashAnimations() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
        anim.reset();
        ConstraintLayout rootLayout = findViewById(R.id.llRoot);
        rootLayout.clearAnimation();
        rootLayout.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(this, R.anim.translate);
        anim.reset();
        ImageView imageView = findViewById(R.id.logo);
        // Clear
        imageView.clearAnimation();
        // Start animation
        imageView.startAnimation(anim);
    }

    public void markSyncComplete() {
        PrefsManager.getInstance().writeFile(AppConfig.dataDir + "syncdata", "true");
    }
}
