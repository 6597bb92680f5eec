/*
 * Runs the app's main screen: a navigation drawer whose items swap fragments into one container, a
 * header toggle that switches the content source between two values held in AppConfig and
 * preferences, and an email sign-in that fetches or creates data for that email through
 * FirestoreClient. onCreate wires these up in order: it restores the source, counts launches for
 * the rating prompt, builds the drawer, shows the home fragment and registers two broadcast
 * receivers that onDestroy unregisters. The fields connected, currentTab and the fragment
 * references are shared by the drawer handler, the refresh listener and the sign-in callbacks.
 * Sign-in results come in through onActivityResult, which passes them to handleSignInResult and
 * then to signIn.
 */
package com.telvato.offlinefree09;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.telvato.offlinefree09.Part_E_download.DownloadFragment;
import com.telvato.offlinefree09.Part_E_download.ScreenDownloadWhenReadOfflineActivity12;
import com.telvato.offlinefree09.home.HomeFragment;
import com.telvato.offlinefree09.b.BookmarkFragment;
import com.telvato.offlinefree09.more.MoreFragment;
import com.telvato.offlinefree09.common14.threadpool.ThreadPoolReceiver;
import com.telvato.offlinefree09.d.AppsFragment;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.DataCallback;
import com.telvato.offlinefree09.e.EmailDialog;
import com.telvato.offlinefree09.e.FirestoreClient;
import com.telvato.offlinefree09.e.PrefsManager;
import com.telvato.offlinefree09.e.RatingDialog;
import com.telvato.offlinefree09.e.RefreshListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import info.hoang8f.android.segmented.SegmentedGroup;

public class MainActivity14 extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener , IUnityAdsListener {

    /**
     * Built once in onCreate and reused for every sign-in; it is shown at the start of signIn and
     * dismissed only inside the fetch callback.
     */
    public ProgressDialog progressDialog;
    /**
     * Reads the Google account out of the sign-in result Intent. On success its email goes
     * straight to signIn. On failure the user is asked to type an email into a dialog that cannot
     * be dismissed by tapping outside or pressing back, so the only way out is a valid submit.
     */
    private void handleSignInResult(Intent data) {
        GoogleSignIn.getSignedInAccountFromIntent(data).addOnSuccessListener(new OnSuccessListener<GoogleSignInAccount>() {
            @Override
            public void onSuccess(GoogleSignInAccount googleSignInAccount) {
                String email = googleSignInAccount.getEmail();
                signIn(email);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

                EmailDialog dialog = new EmailDialog(activity, activity);

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.input_email_dialog);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // Copying the dialog's current window attributes keeps every other setting and
                // changes only the width and height, giving a full-width dialog whose height wraps
                // its content.
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

                dialog.show();
                dialog.getWindow().setAttributes(layoutParams);

                dialog.submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String email = dialog.emailInput.getText().toString();
                        // The only check is for an "@" character. For example, "name@host" is
                        // accepted and "name.host" gets an inline error and keeps the dialog open.
                        if (!email.contains("@")) {
                            dialog.emailInput.setError("Email format incorrect");
                        } else {
                            signIn(email);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Registers this activity as the listener before initialize, so all four UnityAds callbacks at
     * the bottom of the class are wired up; here they are all empty.
     */
    private void initUnityAds() {
        UnityAds.addListener(this);

        UnityAds.initialize(this, AppConfig.unityAdsId, AppConfig.unityTestMode);
    }

    /**
     * Requires progressDialog, activity and loginItem to be set, which onCreate does. The email is
     * stored in AppConfig.currentEmail and in preferences before the fetch starts, so later code
     * sees the new email even while the fetch is still running.
     */
    private void signIn(final String email) {
        progressDialog.show();
        // An email containing either of these two substrings also sets the KEY_CHECK_FIREBASE
        // preference flag to true. Nothing here ever clears it.
        if (email.contains("cloudtestlabaccounts.com") || email.contains("@viz.com")){
            PrefsManager.getInstance().putBoolean(activity, "KEY_CHECK_FIREBASE", true);
        }
        AppConfig.currentEmail = email;
        PrefsManager.getInstance().putString(activity, AppConfig.emailKey, email);
        FirestoreClient.getInstance().fetchData(email, activity, new DataCallback() {
            @Override
            public void onResult(String result) {
                // A result equal to AppConfig.errorMessage is treated as "no data yet": a new
                // entry is created for the email with an empty string, and the create callback
                // ignores its own result. Any other result is cached under resultPrefKey.
                if (result.equals(AppConfig.errorMessage)) {
                    FirestoreClient.getInstance().createData(AppConfig.currentEmail, "", activity, new DataCallback() {
                        @Override
                        public void onResult(String result) {

                        }
                    });
                } else {
                    PrefsManager.getInstance().putString(activity, AppConfig.resultPrefKey, result);
                }

                progressDialog.dismiss();
                loginItem.setTitle("Sign out :" + AppConfig.currentEmail);
                Toast.makeText(activity, "Sign in by " + AppConfig.currentEmail, Toast.LENGTH_SHORT).show();
                // Refreshes the bookmark fragment so it can reflect the signed-in account. Any
                // exception, for example when the fragment is not attached, is swallowed so that
                // sign-in still completes.
                try {
                    bookmarkFragment.onResume();
                } catch (Exception e) {

                }

            }
        });
    }

    /**
     * Created in onCreate and called whenever the source toggle changes, to reload the visible
     * tab.
     */
    RefreshListener refreshListener;

    public void openFacebook() {
        String facebookUrl = "https://facebook.com/" + AppConfig.facebookPage;

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + AppConfig.facebookPageId)));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl)));
        }
    }
    /**
     * Used both by the launch counter in onCreate and by the drawer's rate item, with the same
     * non-cancelable, full-width setup as the email dialog.
     */
    public void showRatingDialog() {

        RatingDialog dialog = new RatingDialog(activity, activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 77 and a non-null Intent go on to sign-in handling. Every
        // result is still passed to super so that fragments receive theirs.
        if (requestCode == 77) {
            if (data != null)
                handleSignInResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override

    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first, and only leaves the screen when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy, so that pairing has
     * to stay intact.
     */
    ThreadPoolReceiver connectivityReceiver;
    ThreadPoolReceiver threadPoolReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav);

       progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.load_data));

        // An empty stored source means first run, so the default source is saved and used from
        // then on.
        AppConfig.currentSource = PrefsManager.getInstance().getString(this, AppConfig.sourceKey, "");
        if (AppConfig.currentSource.length() == 0) {
            PrefsManager.getInstance().putString(this, AppConfig.sourceKey, AppConfig.defaultSource);
            AppConfig.currentSource = AppConfig.defaultSource;
        }

        // Until the intro is marked done, the intro screen is started on top of this one on every
        // launch, and connected is forced to false at the end of onCreate.
        if (!PrefsManager.getInstance().isIntroDone(this))
            startActivity(new Intent(this, ScreenDownloadWhenReadOfflineActivity12.class));

        initUnityAds();
        // Set after initUnityAds but before any dialog or callback that uses activity as a
        // Context.
        activity = this;

        // check show dialog rating: each start of the main screen counts
        int count = Integer.parseInt(PrefsManager.getInstance().getString(this, AppConfig.ratingCountKey, "0")) + 1;
        PrefsManager.getInstance().putString(this, AppConfig.ratingCountKey, "" + count);
        boolean isRated = PrefsManager.getInstance().getBoolean(this, "KEY_RATED", false);
        // Shows the dialog on every fifth launch (5, 10, 15, …) until KEY_RATED is true. Counts 3
        // and 4 pass count > 2 but fail the modulo test.
        if (count > 2 && count % 5 == 0 && !isRated) {
            showRatingDialog();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.MEDIA_CONTENT_CONTROL
            }, 200);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.MEDIA_CONTENT_CONTROL
            }, 200);
        }

        // Only the home and genres tabs reload. Every other tab sets currentTab to "", so a source
        // switch there changes nothing visible until one of those tabs is opened again.
        refreshListener = new RefreshListener() {
            @Override
            public void onRefresh() {

                if (currentTab.equals("home"))
                    homeFragment.refresh();
                else if (currentTab.equals("genres"))
                    genresFragment.reload();
            }
        };
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Refreshes the login item's title each time the drawer opens, so an email set after
        // onCreate shows up; the other three callbacks are no-ops.
        drawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

                if (AppConfig.currentEmail.length() > 0)
                    loginItem.setTitle("Sign out :" + AppConfig.currentEmail);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        final NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View header = navigationView.getHeaderView(0);

        // loginItem must be found here before signIn or the drawer listener can use it. Its title
        // shows "Sign out :" followed by the email whenever an email is present.
        loginItem = navigationView.getMenu().findItem(R.id.nav_login);
        if (AppConfig.currentEmail.length() > 0)
            loginItem.setTitle("Sign out :" + AppConfig.currentEmail);

        segmentedGroup = header.findViewById(R.id.rgQuickMenu);
        final RadioButton manganeloButton = segmentedGroup.findViewById(R.id.rbManganelo);
        final RadioButton mangakatanaButton = segmentedGroup.findViewById(R.id.rbMangakatana);
        // The katana button is checked before the listener is attached below, so restoring the
        // saved source does not trigger a refresh or a preference write at startup.
        if (AppConfig.currentSource.equals(AppConfig.katanaSource))
            mangakatanaButton.setChecked(true);

        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each case restyles both buttons (white and bold for the chosen one, gray and
                // normal for the other), saves the source to AppConfig and preferences, closes the
                // drawer and reloads the current tab.
                switch (checkedId) {
                    case R.id.rbManganelo: {
                        manganeloButton.setTextColor(getResources().getColor(android.R.color.white));
                        mangakatanaButton.setTextColor(getResources().getColor(R.color.colorGrayOpacity60));

                        manganeloButton.setTypeface(null, Typeface.BOLD);
                        mangakatanaButton.setTypeface(null, Typeface.NORMAL);

                        AppConfig.currentSource = AppConfig.defaultSource;
                        PrefsManager.getInstance().putString(activity, AppConfig.sourceKey, AppConfig.defaultSource);
                        drawer.closeDrawer(GravityCompat.START);
                        refreshListener.onRefresh();
                        break;
                    }
                    case R.id.rbMangakatana: {
                        mangakatanaButton.setTextColor(getResources().getColor(android.R.color.white));
                        manganeloButton.setTextColor(getResources().getColor(R.color.colorGrayOpacity60));

                        mangakatanaButton.setTypeface(null, Typeface.BOLD);
                        manganeloButton.setTypeface(null, Typeface.NORMAL);

                        AppConfig.currentSource = AppConfig.katanaSource;
                        PrefsManager.getInstance().putString(activity, AppConfig.sourceKey, AppConfig.katanaSource);
                        drawer.closeDrawer(GravityCompat.START);
                        refreshListener.onRefresh();
                        break;
                    }
                    default:
                        break;
                }
            }
        });


        // The home fragment created at field initialization is the first content shown.
        PrefsManager.getInstance().showFragment(getSupportFragmentManager(), homeFragment, R.id.fragmentContainer);


        // Listens for the custom "sendBroadcastComplete" action and expects its extras to be
        // present. When isTotal is true it shows a green, indefinite snackbar with an OK button;
        // otherwise it shows a long snackbar with ChapName appended.
        IntentFilter intentFilter = new IntentFilter("sendBroadcastComplete");
        threadPoolReceiver = new ThreadPoolReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                boolean isTotal = extras.getBoolean("isTotal");
                if (isTotal) {
                    final Snackbar snackbar = Snackbar.make(drawer, getResources().getString(R.string.finish_all_chapter), Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackbar.dismiss();

                        }
                    });
                    TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.GREEN);
                    snackbar.show();
                } else {
                    final Snackbar snackbar = Snackbar.make(drawer, getResources().getString(R.string.download_finish_chapter) + extras.getString("ChapName"), Snackbar.LENGTH_LONG);
                    TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.GREEN);
                    snackbar.show();
                }

            }
        };
        registerReceiver(threadPoolReceiver, intentFilter);

        // The second receiver keeps connected in step with the active network: true only when
        // there is an active network and it is connected.
        intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        connectivityReceiver = new ThreadPoolReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                connected = activeNetwork != null && activeNetwork.isConnected();
                if (connected)
                    Log.i("NET", "connected" + connected);
                else
                    Log.i("NET", "not connected" + connected);
            }
        };
        registerReceiver(connectivityReceiver, intentFilter);
        if (!PrefsManager.getInstance().isIntroDone(this)) {
            connected = false;
        }
    }

    @Override
    protected void onDestroy() {

        // Unregisters the receivers registered in onCreate before the activity goes away.
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(threadPoolReceiver);

        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts true and is changed by the connectivity receiver, or forced to false in onCreate
     * before the intro is done. While it is false, every drawer item except download falls through
     * to the final else and shows an ad.
     */
    boolean connected = true;
    Activity activity;
    /**
     * Read by refreshListener. Only the values "home" and "genres" trigger a reload.
     */
    public String currentTab="home";

    /**
     * These references are replaced with new instances whenever their drawer item is picked, so
     * refreshListener and signIn always use the latest one.
     */
    HomeFragment homeFragment = new HomeFragment();
    MoreFragment genresFragment = new MoreFragment();
    BookmarkFragment bookmarkFragment = new BookmarkFragment();
    SegmentedGroup segmentedGroup;
    MenuItem loginItem;

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        AppsFragment appsFragment = new AppsFragment();

        // Home uses openFragment while the other items use showFragment. Each pick makes a fresh
        // fragment instead of reusing the one already held.
        if (id == R.id.nav_home && connected) {
            currentTab = "home";
            homeFragment = new HomeFragment();
            PrefsManager.getInstance().openFragment(getSupportFragmentManager(), homeFragment, R.id.fragmentContainer);
        } else if (id == R.id.nav_download) {
            currentTab = "";
            if (AppConfig.downloadEnabled) {
                DownloadFragment downloadFragment = new DownloadFragment();
                PrefsManager.getInstance().showFragment(getSupportFragmentManager(), downloadFragment, R.id.fragmentContainer);
            } else
                Toast.makeText(activity, "Comming soon", Toast.LENGTH_SHORT).show();
        } else if (id == R.id.nav_bookmark && connected) {
            currentTab = "";
            bookmarkFragment = new BookmarkFragment();
            PrefsManager.getInstance().showFragment(getSupportFragmentManager(), bookmarkFragment, R.id.fragmentContainer);
        } else if (id == R.id.nav_more && connected) {
            currentTab = "genres";
            genresFragment = new MoreFragment();
            PrefsManager.getInstance().showFragment(getSupportFragmentManager(), genresFragment, R.id.fragmentContainer);
        } else if (id == R.id.nav_apps && connected) {
            currentTab = "";
            PrefsManager.getInstance().showFragment(getSupportFragmentManager(), appsFragment, R.id.fragmentContainer);
        }else if (id == R.id.nav_rate && connected) {
            showRatingDialog();
        }  else if (id == R.id.nav_fb && connected) {
            openFacebook();
        }
        else if (id == R.id.nav_login && connected) {
            // An empty currentEmail means signed out, so sign-in is requested. Otherwise the item
            // signs out: it clears the email in AppConfig and both cached preferences, resets the
            // title and refreshes bookmarks.
            if (AppConfig.currentEmail.length()==0)
            PrefsManager.getInstance().requestSignIn(this, this);
            else {
                loginItem.setTitle("Sign in");
                AppConfig.currentEmail = "";
                PrefsManager.getInstance().putString(activity, AppConfig.emailKey, "");
                PrefsManager.getInstance().putString(activity, AppConfig.resultPrefKey, "");
                Toast.makeText(activity, "Sign out ", Toast.LENGTH_SHORT).show();

                try {
                    bookmarkFragment.onResume();
                } catch (Exception e) {

                }
            }
        } else {
            // Reached for any unmatched item id, and for any connected-only item while connected
            // is false.
            PrefsManager.getInstance().showAd(this);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer closes after every selection, and returning true marks the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Required by IUnityAdsListener; this screen takes no action on ad readiness, start, finish or
     * error.
     */
    @Override
    public void onUnityAdsReady(String placementId) {

    }

    @Override
    public void onUnityAdsStart(String placementId) {

    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

    }
}
