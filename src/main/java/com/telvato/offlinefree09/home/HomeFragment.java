/*
 * Home screen with three horizontal comic lists (newest, popular, completed), a search pane and an
 * optional promoted-app card. The lists load in a fixed chain: afterInitView asks the loader for
 * the newest list, and each result callback fills its list and then asks for the next one, so
 * popular never loads before newest has arrived. Each request picks the default or the katana URL
 * by comparing AppConfig.currentSource with AppConfig.defaultSource at the moment it is sent. The
 * setup hooks depend on each other: beforeInitView must create the search fragment before initView
 * wires it, and bindEvents uses views that only initView looks up.
 */
package com.telvato.offlinefree09.home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.ui.home.adapter.ComicListAdapter;
import com.telvato.offlinefree09.ui.fragment.ComicListFragment;
import com.telvato.offlinefree09.ui.fragment.SearchFragment;
import com.telvato.offlinefree09.ui.tracking.EventTracker;
import com.telvato.offlinefree09.ui.tracking.ComicLoaderImpl;
import com.telvato.offlinefree09.a.e.SearchCallback;
import com.telvato.offlinefree09.model.Comic;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.BaseFragment;
import com.telvato.offlinefree09.e.ImageLoader;
import com.telvato.offlinefree09.e.PrefsManager;

import java.util.List;

/**
 * Acts as the SearchCallback passed to ComicLoaderImpl, which reports each list back through the
 * on...Loaded methods.
 */
public class HomeFragment extends BaseFragment implements SearchCallback {

    /**
     * These list URLs serve the default source (Source A), and the katana fields below serve
     * Source B. beforeInitView overwrites all six when the flag is set.
     */
    String newestUrl = "https://manganato.com/advanced_search?s=all&g_e=_3_&page=1";
    String popularUrl = "https://manganato.com/advanced_search?s=all&g_e=_3_&orby=topview&page=1";
    String completedUrl = "https://manganato.com/advanced_search?s=all&g_e=_3_&sts=completed&page=1";

    /**
     * Created in initView with this fragment as its callback, so afterInitView and the callbacks
     * need initView to have run first.
     */
    EventTracker presenter;
    RecyclerView rvPopular;
    RecyclerView rvCompleted;
    RecyclerView rvHot;
    ComicListAdapter popularAdapter;
    ComicListAdapter completedAdapter;
    ComicListAdapter hotAdapter;
    TextView viewMorePopular;
    TextView viewMoreCompleted;
    SearchView searchView;
    RelativeLayout adsLayout;
    ImageView imgThumb;
    TextView tvTitle;
    TextView tvDesc;
    Button btnDownloadNow;
    SearchFragment searchFragment;
    /**
     * Read once in beforeInitView, and when true it makes each load callback hand its results to
     * ComicListFragment before display.
     */
    private boolean checkFirebase;
    String katanaNewestUrl = "https://mangakatana.com/manga/?filter=1&exclude=adult_sexual-violence&include_mode=and&chapters=1&order=latest";
    String katanaPopularUrl = "https://mangakatana.com/manga/?filter=1&exclude=adult_sexual-violence&include_mode=and&chapters=1&order=numc";
    String katanaCompletedUrl = "https://mangakatana.com/manga/?filter=1&exclude=adult_sexual-violence&include_mode=and&chapters=1&order=numc&status=2";
    TextView btnBack;
    FrameLayout frameLayout;
    ScrollView scrollView;
    TextView viewMoreHot;

    @Override
    public int getLayoutId() {
        return R.layout.home_fragment;
    }

    /**
     * Tries the store app through the market scheme first. If no activity handles that intent, it
     * opens the same package id on the web store page instead.
     */
    private void openStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Second step of the load chain: it shows the newest results in the hot row, then requests the
     * popular list.
     */
    @Override
    public void onNewestLoaded(List<Comic> results) {
        if (this.checkFirebase) {
            ComicListFragment.fillSampleComics1(results);
        }
        // A new adapter is built on every call, so a refresh replaces the row's contents instead
        // of appending to them.
        this.hotAdapter = new ComicListAdapter(results, getActivity());
        this.rvHot.setAdapter(this.hotAdapter);
        // The default source passes an empty second argument, while the katana source passes "1".
        if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
            this.presenter.loadPopular(this.popularUrl, "");
        } else {
            this.presenter.loadPopular(this.katanaPopularUrl, "1");
        }
    }

    /**
     * Third step: it shows the popular list, requests the completed list and closes the progress
     * dialog opened in afterInitView.
     */
    @Override
    public void onPopularLoaded(List<Comic> results) {
        if (this.checkFirebase) {
            ComicListFragment.fillSampleComics2(results);
        }
        this.popularAdapter = new ComicListAdapter(results, getActivity());
        this.rvPopular.setAdapter(this.popularAdapter);
        if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
            this.presenter.loadCompleted(this.completedUrl, "");
        } else {
            this.presenter.loadCompleted(this.katanaCompletedUrl, "1");
        }
        // The dialog is closed here rather than in onCompletedLoaded, so it can disappear while
        // the completed row is still empty.
        this.progressDialog.dismiss();
    }

    /**
     * Last step of the chain: it fills the completed row and starts no further request.
     */
    @Override
    public void onCompletedLoaded(List<Comic> results) {
        if (this.checkFirebase) {
            ComicListFragment.fillSampleComics3(results);
        }
        this.completedAdapter = new ComicListAdapter(results, getActivity());
        this.rvCompleted.setAdapter(this.completedAdapter);
    }

    /**
     * Required by SearchCallback, but this screen ignores paged and search results; those are
     * handled elsewhere.
     */
    @Override
    public void onPageLoaded(List<Comic> results) {
    }

    @Override
    public void onSearchResult(List<Comic> results) {
    }

    /**
     * Starts the load chain with the newest list and shows the progress dialog, which
     * onPopularLoaded later dismisses. refresh calls this again to reload all three rows.
     */
    @Override
    public void afterInitView() {
        super.afterInitView();
        if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
            this.presenter.loadNewest(this.newestUrl);
        } else {
            this.presenter.loadNewest(this.katanaNewestUrl);
        }
        this.progressDialog.show();
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        // Created here because initView writes this fragment's searchView field, and that requires
        // the instance to exist already.
        this.searchFragment = new SearchFragment();
        // Kept in a field so the load callbacks can pass their results to ComicListFragment
        // when the flag is set.
        this.checkFirebase = PrefsManager.getInstance().getBoolean(getActivity(), "KEY_CHECK_FIREBASE", false);
        // With the flag set, the sources are replaced by placeholder hosts
        if (this.checkFirebase) {
            this.newestUrl = "mangahhh1.com";
            this.popularUrl = "mangahhh2.com";
            this.completedUrl = "mangahhh3.com";
            this.katanaNewestUrl = "mangahhh4.com";
            this.katanaPopularUrl = "mangahhh5.com";
            this.katanaCompletedUrl = "mangahhh6.com";
        }
    }

    /**
     * Looks up every view, creates the loader and sets item spacing on the three rows. The
     * view-more taps open a full list in the activity's fragmentContainer.
     */
    @Override
    public void initView(View view) {
        this.btnBack = view.findViewById(R.id.btnBack);
        this.adsLayout = view.findViewById(R.id.ads_app);
        this.imgThumb = view.findViewById(R.id.imgThumb);
        this.tvTitle = view.findViewById(R.id.tvTitle);
        this.tvDesc = view.findViewById(R.id.tvDesc);
        this.btnDownloadNow = view.findViewById(R.id.btnDownloadNow);
        this.searchView = view.findViewById(R.id.search_view);
        this.frameLayout = view.findViewById(R.id.frameLayout);
        this.searchFragment.searchView = this.searchView;
        // Reads the same preference key as checkFirebase, in a local variable, to decide whether
        // the view-more taps get listeners.
        boolean isFirebase = PrefsManager.getInstance().getBoolean(getActivity(), "KEY_CHECK_FIREBASE", false);
        this.presenter = new ComicLoaderImpl(getContext(), this);
        this.rvPopular = view.findViewById(R.id.rvPopular);
        this.rvCompleted = view.findViewById(R.id.rvCompleted);
        this.rvHot = view.findViewById(R.id.rvHot);
        // The spacing drawable is based on the theme's listDivider, so its size follows the active
        // theme.
        TypedArray attrs = getContext().obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        Drawable drawable = attrs.getDrawable(0);
        int inset = getResources().getDimensionPixelSize(R.dimen.divider_margin);
        // The inset adds divider_margin on every side. With a 1px divider and an 8px margin, the
        // drawable's intrinsic width is 1 + 8 + 8 = 17px, which becomes the gap after each item in
        // a horizontal list.
        InsetDrawable insetDrawable = new InsetDrawable(drawable, inset, inset, inset, inset);
        // Alpha 0 hides the divider itself, so only the gap is visible.
        insetDrawable.setAlpha(0);
        // Safe to recycle here because the drawable was already taken out of the array.
        attrs.recycle();
        // One decoration instance is added to all three rows, so all of them get the same spacing.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.HORIZONTAL);
        itemDecoration.setDrawable(insetDrawable);
        this.rvPopular.addItemDecoration(itemDecoration);
        this.rvCompleted.addItemDecoration(itemDecoration);
        this.rvHot.addItemDecoration(itemDecoration);
        this.viewMoreCompleted = view.findViewById(R.id.viewMoreCompleted);
        this.viewMorePopular = view.findViewById(R.id.viewMorePopular);
        this.viewMoreHot = view.findViewById(R.id.viewMoreHot);
        // With the flag set, no listeners are attached, and tapping the view-more labels does
        // nothing.
        if (!isFirebase) {
            this.viewMorePopular.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ComicListFragment comicListFragment;
                    // The URL is chosen at click time, so a source change made after binding is
                    // honoured.
                    if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
                        comicListFragment = new ComicListFragment(HomeFragment.this.popularUrl);
                    } else {
                        comicListFragment = new ComicListFragment(HomeFragment.this.katanaPopularUrl);
                    }
                    // The full list opens with a header that shows the title set on the next line.
                    comicListFragment.showHeader = true;
                    comicListFragment.title = HomeFragment.this.getResources().getString(R.string.title_popular);
                    // Opens the full list in the host activity's fragmentContainer, not in this
                    // fragment's frameLayout, which is kept for search.
                    PrefsManager.getInstance().openFragment(HomeFragment.this.getActivity().getSupportFragmentManager(), comicListFragment, R.id.fragmentContainer);
                }
            });
            this.viewMoreHot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ComicListFragment comicListFragment;
                    if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
                        comicListFragment = new ComicListFragment(HomeFragment.this.newestUrl);
                    } else {
                        comicListFragment = new ComicListFragment(HomeFragment.this.katanaNewestUrl);
                    }
                    comicListFragment.showHeader = true;
                    comicListFragment.title = HomeFragment.this.getResources().getString(R.string.newest);
                    PrefsManager.getInstance().openFragment(HomeFragment.this.getActivity().getSupportFragmentManager(), comicListFragment, R.id.fragmentContainer);
                }
            });
            this.viewMoreCompleted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ComicListFragment comicListFragment;
                    if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
                        comicListFragment = new ComicListFragment(HomeFragment.this.completedUrl);
                    } else {
                        comicListFragment = new ComicListFragment(HomeFragment.this.katanaCompletedUrl);
                    }
                    comicListFragment.showHeader = true;
                    comicListFragment.title = HomeFragment.this.getResources().getString(R.string.title_completed);
                    PrefsManager.getInstance().openFragment(HomeFragment.this.getActivity().getSupportFragmentManager(), comicListFragment, R.id.fragmentContainer);
                }
            });
        }
        this.frameLayout = view.findViewById(R.id.frameLayout);
        this.scrollView = view.findViewById(R.id.scrollView);
    }

    /**
     * Needs searchView, btnBack, frameLayout and scrollView from initView. Focusing or tapping the
     * search text swaps the scroll view for the search pane, and the back label reverses that
     * swap.
     */
    @Override
    public void bindEvents() {
        // search_src_text is the id of the EditText inside the appcompat SearchView, so the
        // listeners below go on the text field itself.
        EditText searchText = this.searchView.findViewById(R.id.search_src_text);
        searchText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                HomeFragment.this.btnBack.setVisibility(View.VISIBLE);
                HomeFragment.this.frameLayout.setVisibility(View.VISIBLE);
                HomeFragment.this.scrollView.setVisibility(View.GONE);
                PrefsManager.getInstance().showFragment(HomeFragment.this.getFragmentManager(), HomeFragment.this.searchFragment, R.id.frameLayout);
            }
        });
        // Covers a tap on a field that already has focus, where no focus change fires to open the
        // pane.
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeFragment.this.btnBack.setVisibility(View.VISIBLE);
                HomeFragment.this.frameLayout.setVisibility(View.VISIBLE);
                HomeFragment.this.scrollView.setVisibility(View.GONE);
                PrefsManager.getInstance().showFragment(HomeFragment.this.getFragmentManager(), HomeFragment.this.searchFragment, R.id.frameLayout);
            }
        });
        // The card is shown only when AppConfig.adsApp is set. Otherwise adsLayout keeps the
        // visibility it has in the layout.
        if (AppConfig.adsApp != null) {
            this.adsLayout.setVisibility(View.VISIBLE);
            ImageLoader.with(getActivity()).load(AppConfig.adsApp.urlThumnailApp, this.imgThumb);
            this.tvTitle.setText(AppConfig.adsApp.nameApp);
            this.tvDesc.setText(AppConfig.adsApp.descApp);
            this.btnDownloadNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // urlApp is used as the store package id, and it is read from AppConfig.adsApp
                    // when the tap happens, not when the listener is bound.
                    HomeFragment.this.openStore(HomeFragment.this.getActivity(), AppConfig.adsApp.urlApp);
                }
            });
            this.adsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeFragment.this.openStore(HomeFragment.this.getActivity(), AppConfig.adsApp.urlApp);
                }
            });
        }
        // Closes the search pane: it hides the keyboard, clears focus, restores the lists and
        // empties the query text.
        this.btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrefsManager.getInstance().hideKeyboard(HomeFragment.this.getActivity(), true);
                PrefsManager.getInstance().clearFocus(searchText, true);
                // These visibility changes come after the focus is cleared, so if clearing focus
                // fires the focus listener and reopens the pane, these lines close it again.
                HomeFragment.this.btnBack.setVisibility(View.GONE);
                HomeFragment.this.frameLayout.setVisibility(View.GONE);
                HomeFragment.this.scrollView.setVisibility(View.VISIBLE);
                searchText.setText("");
            }
        });
    }

    /**
     * Reruns the whole load chain and shows the progress dialog again.
     */
    public void refresh() {
        afterInitView();
    }
}
