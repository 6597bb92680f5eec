/*
 * Reads one chapter online and records read progress. beforeInitView takes the chapter, which is
 * required, and the optional comic detail from the extras. afterInitView shows the progress
 * dialog, starts the chapter loader, and at once saves the progress, before any page arrives. The
 * loader calls onChapterLoaded, which dismisses the dialog, sets the loaded title and puts the
 * image URLs into the pager.
 */
package com.telvato.offlinefree09.Part_C_content_comic_image;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.telvato.offlinefree09.Part_C_content_comic_image.adapter.ComicImagePagerAdapter;
import com.telvato.offlinefree09.Part_C_content_comic_image.listener.ChapterContentListener;
import com.telvato.offlinefree09.Part_C_content_comic_image.loader.ComicChapterLoader;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.e.BaseActivity;
import com.telvato.offlinefree09.e.PrefsManager;
import com.telvato.offlinefree09.model.ComicNomalDetail;
import com.telvato.offlinefree09.model.ComicNomalDetailChap;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Reads a chapter online, page by page. Opened with the chapter under "ChapContent" and, from the
 * detail screen, its comic under "comicNomalDetail": the chapter is then saved as the comic's read
 * progress in the "READ_CONTINUE" map.
 */
public class ContentComicImageActivity14 extends BaseActivity implements ChapterContentListener, View.OnClickListener {
    ComicNomalDetailChap chapter;
    ComicNomalDetail comicDetail;
    ViewPager viewPager;
    TextView titleText;
    ImageView backButton;

    @Override
    public int getLayoutId() {
        return R.layout.content_comic_image_activity;
    }

    @Override
    public void beforeInitView() {
        chapter = (ComicNomalDetailChap) getIntent().getExtras().getSerializable("ChapContent");
        // Null when the opener sent no detail; afterInitView then skips saving progress.
        comicDetail = (ComicNomalDetail) getIntent().getExtras().getSerializable("comicNomalDetail");
    }

    @Override
    public void initView(View view) {
        viewPager = view.findViewById(R.id.viewPager);
        titleText = view.findViewById(R.id.tvChapTitle);
        backButton = view.findViewById(R.id.imgBack);
    }

    @Override
    public void bindEvents() {
        // A placeholder title; onChapterLoaded replaces it with the title the loader returns.
        titleText.setText(chapter.comicChapName);
        backButton.setOnClickListener(this);
    }

    @Override
    public void afterInitView() {
        progressDialog.show();
        new ComicChapterLoader(this, this).loadChapter(chapter.comicUrlChap);
        if (comicDetail != null) {
            saveReadProgress(comicDetail.comicUrlContent, chapter.comicUrlChap);
        }
    }

    /**
     * Keeps one entry per comic, its content URL mapped to the chapter URL last opened.
     */
    private void saveReadProgress(String comicUrl, String chapterUrl) {
        Type type = new TypeToken<LinkedHashTreeMap<String, String>>() {
        }.getType();
        // An absent or empty stored value makes Gson return null, hence the check below.
        LinkedHashTreeMap<String, String> progress = new Gson().fromJson(PrefsManager.getInstance().getString(this, "READ_CONTINUE", ""), type);
        if (progress == null) {
            progress = new LinkedHashTreeMap<>();
        }
        // put replaces an earlier entry for the same comic: opening chapter 3 and then chapter 5
        // of one comic leaves only chapter 5.
        progress.put(comicUrl, chapterUrl);
        PrefsManager.getInstance().putString(this, "READ_CONTINUE", new GsonBuilder().disableHtmlEscaping().create().toJson(progress, type));
    }

    @Override
    public void onChapterLoaded(String title, List<String> images) {
        progressDialog.dismiss();
        titleText.setText(title);
        viewPager.setAdapter(new ComicImagePagerAdapter(this, images));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgBack) {
            finish();
        }
    }
}
