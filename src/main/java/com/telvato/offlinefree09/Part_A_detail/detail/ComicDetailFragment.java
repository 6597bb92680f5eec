/*
 * Shows one comic's detail screen: it fills views from comicDetail, tracks where the reader left
 * off, and launches the chapter reader. beforeInitView builds first and newest chapter descriptors
 * from comicDetail, initView looks up the views, and bindEvents fills them and wires the clicks.
 * Saved progress is a JSON map in preferences from comic content URL to chapter URL.
 * loadReadProgress copies the entry into currentChapUrl, which decides whether the resume row
 * shows and which neighbour the previous and next buttons open. Opening the first or newest
 * chapter needs an email in AppConfig.currentEmail; without one the fragment asks for sign-in with
 * request code 1994 and opens the chapter that readFromFirst picks once sign-in finishes.
 */
package com.telvato.offlinefree09.Part_A_detail.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.telvato.offlinefree09.Part_C_content_comic_image.ContentComicImageActivity14;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.BaseFragment;
import com.telvato.offlinefree09.e.DataCallback;
import com.telvato.offlinefree09.e.EmailDialog;
import com.telvato.offlinefree09.e.FirestoreClient;
import com.telvato.offlinefree09.e.ImageLoader;
import com.telvato.offlinefree09.e.PrefsManager;
import com.telvato.offlinefree09.model.ComicNomalDetail;
import com.telvato.offlinefree09.model.ComicNomalDetailChap;

public class ComicDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Comic being shown; it is public and must be assigned before beforeInitView runs, because
     * every lifecycle step below dereferences it without a null check.
     */
    public ComicNomalDetail comicDetail;

    ImageView thumbImage;
    TextView titleText;
    TextView introduceText;
    TextView typeText, statusText, viewText, updateText;

    Button readFirstButton, readNewestButton, resumeButton;
    /**
     * Built once in beforeInitView from the detail's first and newest chapter fields; they carry a
     * name and URL only.
     */
    ComicNomalDetailChap firstChapter, newestChapter;

    LinearLayout newLayout, resumeLayout;

    Button previousButton;
    Button nextButton;

    /**
     * Records which button started a sign-in, so the asynchronous sign-in callback in
     * signInWithEmail opens the same chapter the user asked for.
     */
    boolean readFromFirst = true;
    /**
     * URL of the saved chapter for this comic, or an empty string when none is saved; it is set by
     * loadReadProgress and is never null after that call.
     */
    private String currentChapUrl;

    RelativeLayout adsLayout;
    ImageView adsThumb;
    TextView adsTitle;
    TextView adsDesc;
    Button downloadButton;

    @Override
    public void beforeInitView() {
        super.beforeInitView();

        // Wraps the first and newest chapter name and URL pairs in chapter objects so openReader
        // can send them the same way as any other chapter.
        firstChapter = new ComicNomalDetailChap();
        firstChapter.comicChapName = comicDetail.nameChapFirst;
        firstChapter.comicUrlChap = comicDetail.urlChapFirst;

        newestChapter = new ComicNomalDetailChap();
        newestChapter.comicChapName = comicDetail.nameChapNewwest;
        newestChapter.comicUrlChap = comicDetail.urlChapNewest;
    }

    @Override
    public int getLayoutId() {
        return R.layout.detail_content_fragment;
    }

    @Override
    public void initView(View view) {

        // initial content
        thumbImage = view.findViewById(R.id.imgThumb);

        titleText = view.findViewById(R.id.tvTitle);
        typeText = view.findViewById(R.id.tvType);
        statusText = view.findViewById(R.id.tvStatus);
        viewText = view.findViewById(R.id.tvView);
        updateText = view.findViewById(R.id.tvUpdate);
        introduceText = view.findViewById(R.id.tvIntroduce);

        // button
        resumeButton = view.findViewById(R.id.btnResume);
        readFirstButton = view.findViewById(R.id.btnReadFirst);
        readNewestButton = view.findViewById(R.id.btnReadNewest);

        adsLayout = view.findViewById(R.id.ads_app);
        adsThumb = view.findViewById(R.id.imgAdsThumb);
        adsTitle = view.findViewById(R.id.tvAdsTitle);
        adsDesc = view.findViewById(R.id.tvAdsDesc);
        downloadButton = view.findViewById(R.id.btnDownloadNow);
        resumeLayout = view.findViewById(R.id.llResume);
        newLayout = view.findViewById(R.id.llNew);

        previousButton = view.findViewById(R.id.btnPrivious);
        nextButton = view.findViewById(R.id.btnNext);
    }

    @Override
    public void bindEvents() {
        ImageLoader.with(getContext()).load(comicDetail.comicUrlThumbnail, thumbImage);

        // The title gets a source suffix: "(SOURCE A)" when the content URL contains either of the
        // two listed hosts, "(SOURCE B)" for any other URL.
        if (comicDetail.comicName != null && comicDetail.comicName.length() > 0) {

            if(comicDetail.comicUrlContent.contains("manganelo.com") || comicDetail.comicUrlContent.contains("manganato.com")) {
                titleText.setText(Html.fromHtml(comicDetail.comicName + "(SOURCE A)"));
            }else{
                titleText.setText(Html.fromHtml(comicDetail.comicName + "(SOURCE B)"));
            }

        }
        // Each descriptive field is set only when it is non-empty, so a missing value leaves the
        // layout's default text in place; the values are parsed as HTML.
        if (comicDetail.comicDescType != null && comicDetail.comicDescType.length() > 0) {
            typeText.setText(Html.fromHtml(comicDetail.comicDescType));
        }
        if (comicDetail.comicDescStatus != null && comicDetail.comicDescStatus.length() > 0) {
            statusText.setText(Html.fromHtml(comicDetail.comicDescStatus));
        }
        if (comicDetail.comicDescTimeUpdate != null && comicDetail.comicDescTimeUpdate.length() > 0) {
            updateText.setText(Html.fromHtml(comicDetail.comicDescTimeUpdate));
        }
        if (comicDetail.comicIntroduce != null && comicDetail.comicIntroduce.length() > 0) {
            // Removes one exact embedded paragraph, trailing space included, before parsing the
            // introduction as HTML; any other markup is kept.
            introduceText.setText(Html.fromHtml(comicDetail.comicIntroduce.replace("<p><img src=\"http://pixel.example/vietnam.png\" alt=\"\" width=\"1\" height=\"1\"></p> ", "")));
        }

        // The same host test picks the meta line: hosts in the list show a view count, and only
        // when one is present; every other source shows the author, even when comicAuthor is null.
        if(comicDetail.comicUrlContent.contains("manganelo.com") || comicDetail.comicUrlContent.contains("manganato.com")) {
            if (comicDetail.comicDescView != null && comicDetail.comicDescView.length() > 0) {

                viewText.setText(getActivity().getResources().getString(R.string.view) + " " +
                        comicDetail.comicDescView);
            }
        }else{
            viewText.setText(getActivity().getResources().getString(R.string.author) + " " +
                    comicDetail.comicAuthor);
        }

        // button
        resumeButton.setOnClickListener(this);
        readNewestButton.setOnClickListener(this);
        readFirstButton.setOnClickListener(this);

        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // has continue, not show firstnew
        loadReadProgress();

        // A saved chapter swaps the first/newest row for the resume row. Index 0 is treated as the
        // newest chapter, so next is hidden there, and the last index is the oldest, so previous
        // is hidden there.
        if (currentChapUrl.length() > 0) {
            newLayout.setVisibility(View.GONE);
            resumeLayout.setVisibility(View.VISIBLE);

            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);

            if (currentChapUrl.equals(comicDetail.comicChaps.get(0).comicUrlChap)) {
                nextButton.setVisibility(View.GONE);
            } else if (currentChapUrl.equals(comicDetail.comicChaps.get(comicDetail.comicChaps.size() - 1).comicUrlChap)) {
                previousButton.setVisibility(View.GONE);
            }
        }

        // ads app
        if (AppConfig.adsApp != null) {
            adsLayout.setVisibility(View.VISIBLE);

            ImageLoader.with(getActivity()).load(AppConfig.adsApp.urlThumnailApp, adsThumb);

            adsTitle.setText(AppConfig.adsApp.nameApp);
            adsDesc.setText(AppConfig.adsApp.descApp);

            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Tries the store app's market scheme first; if no activity can handle it,
                        // the catch opens the same app id as a web store page instead.
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConfig.adsApp.urlApp)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppConfig.adsApp.urlApp)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            });

            // The whole promo row opens the same store link as the download button.
            adsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConfig.adsApp.urlApp)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppConfig.adsApp.urlApp)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1994 is the request code passed to requestSignIn in onClick; other codes and null
        // results are passed straight to the superclass.
        if (requestCode == 1994) {
            if (data != null) {
                handleSignInResult(data);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    private void handleSignInResult(Intent result) {
        // Reads the signed-in account from the result intent. On success its email goes straight
        // to signInWithEmail; on failure the user types an email by hand.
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
                        // The dialog can't be cancelled by touching outside or pressing back, so
                        // it closes only after an address has been submitted.
                        EmailDialog emailDialog = new EmailDialog(hostActivity, hostActivity);
                        emailDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        emailDialog.setContentView(R.layout.input_email_dialog);
                        emailDialog.setCanceledOnTouchOutside(false);
                        emailDialog.setCancelable(false);
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(emailDialog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                        emailDialog.show();
                        // Layout params are applied after show(), and their width is set to match
                        // the parent, so the dialog spans the screen.
                        emailDialog.getWindow().setAttributes(lp);
                        emailDialog.submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String email = emailDialog.emailInput.getText().toString();

                                // The only check is that the text contains "@". For example,
                                // "name" shows an error and keeps the dialog open, while "a@b"
                                // signs in and closes it.
                                if(!email.contains("@")){
                                    emailDialog.emailInput.setError("Email format incorrect");
                                } else {
                                    signInWithEmail(email);
                                    emailDialog.dismiss();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Stores the email in AppConfig and preferences, shows progress, then fetches the user's
     * record. On the fetch callback, it creates the record or saves it, then opens the chapter
     * that readFromFirst picks.
     */
    private void signInWithEmail(String email) {
        // Addresses that contain either listed domain also set the KEY_CHECK_FIREBASE preference
        // flag to true, before any other sign-in step.
        if (email.contains("cloudtestlabaccounts.com") || email.contains("@viz.com")) {
            PrefsManager.getInstance().putBoolean(hostActivity, "KEY_CHECK_FIREBASE", true);
        }

        progressDialog.show();
        // Setting currentEmail here means later clicks on read first or read newest skip sign-in
        // for the rest of the session.
        AppConfig.currentEmail = email;
        PrefsManager.getInstance().putString(hostActivity, AppConfig.emailKey, email);

        FirestoreClient.getInstance().fetchData(email, hostActivity, new DataCallback() {
            @Override
            public void onResult(String result) {
                // A result equal to AppConfig.errorMessage is treated as "no record", so a record
                // is created with empty data. The chapter opens in that create callback, whatever
                // it returns.
                if (result.equals(AppConfig.errorMessage)) {
                    FirestoreClient.getInstance().createData(AppConfig.currentEmail, "", hostActivity, new DataCallback() {
                        @Override
                        public void onResult(String result) {
                            progressDialog.dismiss();
                            Toast.makeText(hostActivity, "Sign in by " + AppConfig.currentEmail, Toast.LENGTH_SHORT).show();
                            if (readFromFirst) {
                                newLayout.setVisibility(View.GONE);
                                resumeLayout.setVisibility(View.VISIBLE);
                                openReader(firstChapter);

                            } else {
                                newLayout.setVisibility(View.GONE);
                                resumeLayout.setVisibility(View.VISIBLE);
                                openReader(newestChapter);
                            }
                        }
                    });

                } else {
                    // Any other fetch result is cached under resultPrefKey before the chapter
                    // opens.
                    PrefsManager.getInstance().putString(hostActivity, AppConfig.resultPrefKey, result);

                    progressDialog.dismiss();
                    if (readFromFirst) {
                        newLayout.setVisibility(View.GONE);
                        resumeLayout.setVisibility(View.VISIBLE);
                        openReader(firstChapter);
                    } else {
                        newLayout.setVisibility(View.GONE);
                        resumeLayout.setVisibility(View.VISIBLE);
                        openReader(newestChapter);
                    }
                }
            }
        });
    }

    /**
     * Sends the chosen chapter and the full comic detail to the reader activity as serializable
     * extras under "ChapContent" and "comicNomalDetail".
     */
    private void openReader(ComicNomalDetailChap chapter) {
        Intent intent = new Intent(getActivity(), ContentComicImageActivity14.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ChapContent", chapter);
        bundle.putSerializable("comicNomalDetail", comicDetail);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public void onClick(View view) {

        // Previous, next and resume build a chapter from a URL alone with an empty name. If no
        // neighbour is found, the URL is an empty string and the reader still opens.
        switch (view.getId()) {
            case R.id.btnPrivious:
                ComicNomalDetailChap prevChap = new ComicNomalDetailChap();
                prevChap.comicChapName = "";
                prevChap.comicUrlChap = getPrevChapterUrl(currentChapUrl);
                openReader(prevChap);
                break;
            case R.id.btnNext:

                ComicNomalDetailChap nextChap = new ComicNomalDetailChap();
                nextChap.comicChapName = "";
                nextChap.comicUrlChap = getNextChapterUrl(currentChapUrl);
                openReader(nextChap);
                break;
            case R.id.btnResume:
                ComicNomalDetailChap resumeChap = new ComicNomalDetailChap();
                resumeChap.comicChapName = "";
                resumeChap.comicUrlChap = currentChapUrl;
                openReader(resumeChap);
                break;
            case R.id.btnReadFirst:
                // An empty currentEmail means no sign-in yet: the choice is remembered in
                // readFromFirst and sign-in is requested. Otherwise the resume row shows and the
                // chapter opens at once.
                if (AppConfig.currentEmail.length() == 0) {
                    readFromFirst = true;
                    PrefsManager.getInstance().requestSignIn(getContext(), getActivity(), 1994);
                } else {
                    newLayout.setVisibility(View.GONE);
                    resumeLayout.setVisibility(View.VISIBLE);
                    openReader(firstChapter);
                }
                break;
            case R.id.btnReadNewest:
                if (AppConfig.currentEmail.length() == 0) {
                    readFromFirst = false;
                    PrefsManager.getInstance().requestSignIn(getContext(), getActivity(), 1994);
                } else {
                    newLayout.setVisibility(View.GONE);
                    resumeLayout.setVisibility(View.VISIBLE);
                    openReader(newestChapter);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {

        // Reloads progress on every resume, so returning from the reader updates the resume row
        // and the previous and next buttons to match the newly saved chapter.
        currentChapUrl = loadReadProgress();

        // Views only become visible here and are never hidden again, so an empty URL keeps
        // whatever state they had before.
        if (currentChapUrl.length() > 0) {
            newLayout.setVisibility(View.GONE);
            resumeLayout.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
            previousButton.setVisibility(View.VISIBLE);

            if (currentChapUrl.equals(comicDetail.comicChaps.get(0).comicUrlChap)) {
                nextButton.setVisibility(View.GONE);
            } else if (currentChapUrl.equals(comicDetail.comicChaps.get(comicDetail.comicChaps.size() - 1).comicUrlChap)) {
                previousButton.setVisibility(View.GONE);
            }
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reads the "READ_CONTINUE" JSON map and looks up this comic's content URL. It stores the
     * chapter URL found, or "" if there is none, in currentChapUrl and also returns it.
     */
    public String loadReadProgress() {
        // reload continue read
        String jContinueRead = PrefsManager.getInstance().getString(getActivity(), "READ_CONTINUE", "");

        Log.e("SAVE_CONTINUE_COMIC_B", jContinueRead);

        TypeToken<LinkedHashTreeMap<String, String>> typeTokenContinue = new TypeToken<LinkedHashTreeMap<String, String>>() {
        };
        // Gson returns null for an empty JSON string, which is the default when nothing is saved,
        // so the null check swaps in an empty map and the lookup still works.
        LinkedHashTreeMap<String, String> continueChaper = new Gson().fromJson(jContinueRead, typeTokenContinue.getType());
        if (continueChaper == null) continueChaper = new LinkedHashTreeMap<>();

        String urlContinue = continueChaper.get(comicDetail.comicUrlContent);

        if (urlContinue != null && urlContinue.length() > 0) {
            currentChapUrl = urlContinue;
        } else {
            currentChapUrl = "";
        }

        return currentChapUrl;
    }

    /**
     * The list runs newest first, so the previous chapter is the one at index i+1. Example: with
     * chapters [c3, c2, c1], c2 at index 1 gives c1, while c1 at index 2 gives "" because 3 is not
     * below the size 3.
     */
    public String getPrevChapterUrl(String urlChapRead) {
        String urlPrevChap = "";

        int sizeUrl = comicDetail.comicChaps.size();
        for (int i = 0; i < sizeUrl; i++) {
            String urlChapCurrent = comicDetail.comicChaps.get(i).comicUrlChap;
            if (urlChapRead.equals(urlChapCurrent)) {
                if (i + 1 < sizeUrl) {
                    urlPrevChap = comicDetail.comicChaps.get(i + 1).comicUrlChap;
                    break;
                }
            }
        }

        return urlPrevChap;
    }

    /**
     * The next chapter is the one at index i-1. Example: with [c3, c2, c1], c2 gives c3, while c3
     * at index 0 gives "". A URL that isn't in the list also gives "".
     */
    public String getNextChapterUrl(String urlChapRead) {
        String urlNextChap = "";

        int sizeUrl = comicDetail.comicChaps.size();
        for (int i = 0; i < sizeUrl; i++) {
            String urlChapCurrent = comicDetail.comicChaps.get(i).comicUrlChap;
            if (urlChapRead.equals(urlChapCurrent)) {
                if (i - 1 >= 0) {
                    urlNextChap = comicDetail.comicChaps.get(i - 1).comicUrlChap;
                    break;
                }
            }
        }

        return urlNextChap;
    }
}
