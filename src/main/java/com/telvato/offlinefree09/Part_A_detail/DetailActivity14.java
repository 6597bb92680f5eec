/*
 * Shows a comic's detail and chapters by chaining two loads. afterInitView shows the progress
 * dialog and loads the detail. onDetailLoaded stores it in comicDetail and only then loads the
 * chapters. onChaptersLoaded fills in the first and newest chapters, attaches the fragment and
 * adapter, and dismisses the dialog. bindEvents needs the comic from beforeInitView and the views
 * from initView. Bookmarks are read again from preferences each time they are used, so the icon
 * and the toggle both see the stored state.
 */
package com.telvato.offlinefree09.Part_A_detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.telvato.offlinefree09.Part_A_detail.adapter.ChapterListAdapter;
import com.telvato.offlinefree09.Part_A_detail.callback.ChapListCallback;
import com.telvato.offlinefree09.Part_A_detail.callback.DetailCallback;
import com.telvato.offlinefree09.Part_A_detail.detail.ComicDetailFragment;
import com.telvato.offlinefree09.Part_A_detail.loader.ChapterLoaderImpl;
import com.telvato.offlinefree09.Part_A_detail.loader.DetailLoaderImpl;
import com.telvato.offlinefree09.Part_C_content_comic_image.ContentComicImageActivity14;
import com.telvato.offlinefree09.Part_D_bookmark.model_manga14.ComicMark;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.BaseActivity;
import com.telvato.offlinefree09.e.DataCallback;
import com.telvato.offlinefree09.e.FirestoreClient;
import com.telvato.offlinefree09.e.PrefsManager;
import com.telvato.offlinefree09.model.Comic;
import com.telvato.offlinefree09.model.ComicNomalDetail;
import com.telvato.offlinefree09.model.ComicNomalDetailChap;

import java.util.List;

/**
 * A comic's detail: the detail fragment on top and the chapter list below. Opened with the Comic
 * under AppConfig.comicExtraKey; the bookmark icon adds or removes the comic in "COMIC_MARK".
 */
public class DetailActivity14 extends BaseActivity implements DetailCallback, ChapListCallback, View.OnClickListener {
    Comic comic;
    ComicNomalDetail comicDetail;
    ComicDetailFragment detailFragment;
    ChapterListAdapter adapter;
    ListView chapList;
    ImageView backButton;
    ImageView bookmarkButton;
    TextView nameText;

    @Override
    public int getLayoutId() {
        return R.layout.detail_activity;
    }

    @Override
    public void beforeInitView() {
        // The Comic extra is required: bindEvents and afterInitView read its name and URL without
        // a null check.
        comic = (Comic) getIntent().getExtras().getSerializable(AppConfig.comicExtraKey);
    }

    @Override
    public void initView(View view) {
        chapList = view.findViewById(R.id.lvChaps);
        backButton = view.findViewById(R.id.imgBack);
        bookmarkButton = view.findViewById(R.id.imgBookmark);
        nameText = view.findViewById(R.id.tvComicName);
    }

    @Override
    public void bindEvents() {
        // The stored name is rendered as HTML, so entities in it show as the characters they
        // encode.
        nameText.setText(Html.fromHtml(comic.comicName));
        backButton.setOnClickListener(this);
        bookmarkButton.setOnClickListener(this);
        // The icon's first state comes from the stored map, keyed by the comic's content URL, the
        // same key toggleBookmark adds and removes.
        showBookmarkState(loadMarks().containsKey(comic.comicUrlContent));
        chapList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DetailActivity14.this, ContentComicImageActivity14.class);
                Bundle bundle = new Bundle();
                // The position indexes the adapter's own list. The adapter is set only in
                // onChaptersLoaded, so rows exist only once comicDetail holds the chapters. The
                // detail is passed too, so the reader can record read progress for this comic.
                bundle.putSerializable("ChapContent", adapter.chapters.get(position));
                bundle.putSerializable("comicNomalDetail", comicDetail);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void afterInitView() {
        // Stays up across both loads; only onChaptersLoaded dismisses it.
        progressDialog.show();
        new DetailLoaderImpl(this, this).load(comic.comicUrlContent);
    }

    @Override
    public void onDetailLoaded(ComicNomalDetail detail) {
        comicDetail = detail;
        // The name from the Comic extra overrides whatever the detail loader returned.
        comicDetail.comicName = comic.comicName;
        // Started only after the detail arrives, so comicDetail is non-null when onChaptersLoaded
        // writes into it.
        new ChapterLoaderImpl(this, this).load(comic.comicUrlContent);
    }

    /**
     * Chapters come newest first: the last one is the first chapter.
     */
    @Override
    public void onChaptersLoaded(List<ComicNomalDetailChap> chapters) {
        progressDialog.dismiss();
        comicDetail.comicChaps = chapters;
        // For example, [ch10, ch9, …, ch1] gives first = ch1 and newest = ch10; with a single
        // chapter both are the same entry. An empty list leaves these four fields as the detail
        // loader set them.
        if (chapters.size() > 0) {
            ComicNomalDetailChap latest = chapters.get(0);
            ComicNomalDetailChap oldest = chapters.get(chapters.size() - 1);
            comicDetail.nameChapFirst = oldest.comicChapName;
            comicDetail.urlChapFirst = oldest.comicUrlChap;
            comicDetail.nameChapNewwest = latest.comicChapName;
            comicDetail.urlChapNewest = latest.comicUrlChap;
        }
        // The fragment gets comicDetail after the chapter fields are filled, so it can show the
        // first and newest chapters.
        detailFragment = new ComicDetailFragment();
        detailFragment.comicDetail = comicDetail;
        PrefsManager.getInstance().showFragment(getSupportFragmentManager(), detailFragment, R.id.detailContainer);
        adapter = new ChapterListAdapter(chapters, this);
        adapter.detail = comicDetail;
        chapList.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imgBack) {
            finish();
        } else if (view.getId() == R.id.imgBookmark) {
            toggleBookmark();
        }
    }

    /**
     * Absent or empty stored JSON makes Gson return null, which becomes an empty map, so callers
     * always get a map they can modify.
     */
    private LinkedHashTreeMap<String, ComicMark> loadMarks() {
        String json = PrefsManager.getInstance().getString(this, "COMIC_MARK", "");
        LinkedHashTreeMap<String, ComicMark> marks = new Gson().fromJson(json, new TypeToken<LinkedHashTreeMap<String, ComicMark>>() {
        }.getType());
        return marks == null ? new LinkedHashTreeMap<String, ComicMark>() : marks;
    }

    /**
     * Adds the comic to the bookmarks, or removes it when it is there, then stores the map and
     * syncs it to the signed-in user's document as BookmarkAdapter.removeMark does.
     */
    private void toggleBookmark() {
        LinkedHashTreeMap<String, ComicMark> marks = loadMarks();
        // This one lookup decides both the branch and the new icon state (!marked) set at the end.
        boolean marked = marks.containsKey(comic.comicUrlContent);
        if (marked) {
            marks.remove(comic.comicUrlContent);
        } else {
            ComicMark mark = new ComicMark();
            mark.comicName = comic.comicName;
            mark.comicUrl = comic.comicUrlContent;
            mark.comicUrlImage = comic.comicUrlThumbnail;
            mark.comicDesc = comic.comicDesc;
            marks.put(comic.comicUrlContent, mark);
        }
        // Written with the same map type it is read back with. HTML escaping is off, so characters
        // such as < or & in names are stored as they are.
        String json = new GsonBuilder().disableHtmlEscaping().create().toJson(marks, new TypeToken<LinkedHashTreeMap<String, ComicMark>>() {
        }.getType());
        // The map is stored locally whether or not anyone is signed in; the return value says
        // whether to sync.
        String syncData = PrefsManager.getInstance().saveString(this, "COMIC_MARK", json);
        if (!syncData.equals(AppConfig.skipSyncValue)) {
            // The whole bookmark map is sent as the user's data; the result is ignored, so the
            // local state and the icon do not depend on it.
            FirestoreClient.getInstance().updateData(AppConfig.currentEmail, syncData, this, new DataCallback() {
                @Override
                public void onResult(String result) {
                }
            });
        }
        showBookmarkState(!marked);
    }

    private void showBookmarkState(boolean marked) {
        bookmarkButton.setImageResource(marked ? R.drawable.ic_bookmark_on : R.drawable.ic_bookmark_off);
    }

    /**
     * The detail fragment starts sign-in from this activity (request 1994), so its result is
     * handed on to the fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (detailFragment != null) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
