/*
 * Each text change shows the progress bar and restarts a one-second Timer. When the Timer fires,
 * performSearch creates the loader on first use and starts the search, and the loader answers
 * through onSearchResult. That method hides the progress bar and fills or refreshes the
 * SearchComicAdapter. Tapping a result saves the list's scroll position and opens the detail
 * screen, and onResume restores the position. onSearchResult is the only SearchCallback method
 * with a body; the others are empty.
 */
package com.telvato.offlinefree09.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.telvato.offlinefree09.Part_A_detail.DetailActivity14;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.home.adapter.SearchComicAdapter;
import com.telvato.offlinefree09.ui.tracking.ComicLoaderImpl;
import com.telvato.offlinefree09.ui.tracking.EventTracker;
import com.telvato.offlinefree09.a.e.SearchCallback;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.BaseFragment;
import com.telvato.offlinefree09.e.ImageLoader;
import com.telvato.offlinefree09.e.PrefsManager;
import com.telvato.offlinefree09.model.Comic;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Search screen that waits for typing to pause, then hands the query to a ComicLoaderImpl. Results
 * come back through onSearchResult. When AppConfig.adsApp is set, it also shows a
 * promoted-app panel.
 */
public class SearchFragment extends BaseFragment implements SearchCallback {

    ListView resultList;
    /**
     * Public and never assigned in this class, so the owner must set it before bindEvents runs. If
     * it is null, setting the listener throws, and the catch pops this fragment off the back
     * stack.
     */
    public SearchView searchView;
    private ProgressBar progressBar;
    /**
     * Stays null until the first search, when performSearch creates it.
     */
    EventTracker presenter;
    SearchComicAdapter adapter;
    RelativeLayout adsLayout;
    ImageView thumbImage;
    TextView titleText,descText;
    Button downloadButton;
    TextView resultText;

    // Debounce: the search runs one second after the last keystroke; onDestroy cancels it
    private final Timer[] timer = {new Timer()};

    // Saved scroll position of the result list
    private int savedPosition = -1;
    /**
     * Pixel top of the first visible child, so the restore returns to the exact partial scroll
     * position and not just to the row.
     */
    private int savedOffset = 0;

    @Override
    public int getLayoutId() {
        return R.layout.home_search_fragment;
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    @Override
    public void initView(View view) {
        resultText=view.findViewById(R.id.tvShowResult);
        resultList = view.findViewById(R.id.lvSearch);
        progressBar = view.findViewById(R.id.progress);
        adsLayout = view.findViewById(R.id.ads_app);
        thumbImage = view.findViewById(R.id.imgThumb);
        titleText = view.findViewById(R.id.tvTitle);
        descText = view.findViewById(R.id.tvDesc);
        downloadButton = view.findViewById(R.id.btnDownloadNow);


    }



    @Override
    public void afterInitView() {
        super.afterInitView();
    }

    @Override
    public void bindEvents() {
        // onSearchResult repeats this check, so the label follows the source that is current when
        // results arrive.
        if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
            resultText.setText("Show search result from Source A");
        }else {
            resultText.setText("Show search result from Source B");
        }
        try {
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(final String newText) {
                    // Shown on every keystroke and hidden only when onSearchResult runs.
                    progressBar.setVisibility(View.VISIBLE);
                    // A cancelled java.util.Timer cannot schedule again, so each keystroke cancels
                    // the old one and creates a new one. The one-element array lets the listener
                    // replace it while the field stays final. Example: typing "abc" quickly
                    // cancels the tasks for "a" and "ab", and only "abc" is searched, one second
                    // after the last key.
                    timer[0].cancel();
                    timer[0] = new Timer();
                    timer[0].schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's own background thread, not the main thread.
                            performSearch(newText);
                        }
                    }, 1000);
                    return false;
                }
            });
        } catch (NullPointerException e) {
            getFragmentManager().popBackStack();
        }

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Remember the scroll position when an item is clicked
                    savedPosition = resultList.getFirstVisiblePosition();
                    View v = resultList.getChildAt(0);
                    // Falls back to 0 when the list has no visible children.
                    savedOffset = (v == null) ? 0 : v.getTop();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                PrefsManager.getInstance().hideKeyboard(getActivity(), true);

                // position indexes adapter.comics, which onSearchResult keeps in step with the
                // rows on screen.
                Comic comic = adapter.comics.get(position);
                Intent intent = new Intent(getActivity(), DetailActivity14.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle bundle = new Bundle();
                bundle.putSerializable(AppConfig.comicExtraKey, comic);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });
        // When adsApp is null, the panel's visibility stays as the layout defines it and no click
        // handlers are attached.
        if (AppConfig.adsApp != null) {
            adsLayout.setVisibility(View.VISIBLE);
            ImageLoader.with(getActivity()).load(AppConfig.adsApp.urlThumnailApp, thumbImage);
            titleText.setText(AppConfig.adsApp.nameApp);
            descText.setText(AppConfig.adsApp.descApp);
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + AppConfig.adsApp.urlApp)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException e) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + AppConfig.adsApp.urlApp)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }

                }
            });

            adsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Same fallback as the download button, for a tap anywhere on the panel.
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + AppConfig.adsApp.urlApp)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException e) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + AppConfig.adsApp.urlApp)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            });
        }

    }

    // Restore the scroll position when returning to the fragment
    @Override
    public void onResume() {
        super.onResume();

        // -1 means no result has been tapped yet, so there is no position to restore.
        if (savedPosition != -1) {
            resultList.setSelectionFromTop(savedPosition, savedOffset);
        }
    }

    @Override
    public void onDestroy() {
        // Stops any pending search so it cannot run after the fragment is destroyed.
        timer[0].cancel();
        super.onDestroy();
    }

    @Override
    public void onSearchResult(List<Comic> comics) {
        if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
            resultText.setText("Show search result from Source A");
        }else {
            resultText.setText("Show search result from Source B");
        }
        progressBar.setVisibility(View.GONE);
        // When the KEY_CHECK_FIREBASE preference is true, the list is passed through
        // ComicListFragment.fillSampleComics1 before it is shown.
        boolean isFirebase=PrefsManager.getInstance().getBoolean(getActivity(),"KEY_CHECK_FIREBASE",false);
        PrefsManager.getInstance().clearFocus(titleText,true);
        PrefsManager.getInstance().hideKeyboard(getActivity(),true);

        if (isFirebase) {
            ComicListFragment.fillSampleComics1(comics);
        }
        // The first result creates the adapter around the list that was passed in. Later results
        // are copied into adapter.comics in place, and a null list counts as no results.
        if (adapter == null) {
            adapter = new SearchComicAdapter(comics, getActivity());
            resultList.setAdapter(adapter);
        } else {
            adapter.comics.clear();
            if (comics != null)
                adapter.comics.addAll(comics);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageLoaded(List<Comic> comics) {

    }

    @Override
    public void onNewestLoaded(List<Comic> comics) {

    }

    @Override
    public void onPopularLoaded(List<Comic> comics) {

    }

    @Override
    public void onCompletedLoaded(List<Comic> comics) {

    }

    /**
     * Creates the loader on the first call, with this fragment as its callback, and passes an
     * empty string as the second search argument.
     */
    public void performSearch(String query) {
        if (presenter == null) {
            presenter = new ComicLoaderImpl(getContext(), this);
        }
        presenter.search(query, "");
    }
}
