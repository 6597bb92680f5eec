/*
 * Lists downloaded comics read from the COMIC_DOWNLOAD preference, with the last stored entry
 * first, and filters them by name as the user types in a search view. downloads is the same list
 * object handed to DownloadAdapter, so each clear-and-refill followed by notifyDataSetChanged
 * redraws the rows. allDownloads keeps an unfiltered copy. initView must run before bindEvents and
 * onResume, because those methods use the views it finds and the adapter that bindEvents builds.
 */
package com.telvato.offlinefree09.Part_E_download;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.telvato.offlinefree09.Part_E_download.adapter.DownloadAdapter;
import com.telvato.offlinefree09.Part_E_download.model_manga14.ComicDownload14;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.e.BaseFragment;
import com.telvato.offlinefree09.e.PrefsManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadFragment extends BaseFragment {

    ListView listView;
    List<ComicDownload14> downloads =new ArrayList<>();
    DownloadAdapter adapter;
    private MaterialSearchView searchView;

    /**
     * Reloads from preferences on every query change, then matches comicName case-insensitively by
     * substring; for example, the query CAT keeps a comic named Black Cat. An empty query shows
     * all entries.
     */
    private void filterDownloads(String newText) {
        // Reloaded first, so a comic removed since onResume stays gone.
        downloads.clear();
        loadDownloads();
        allDownloads.clear();
        allDownloads.addAll(downloads);
        if (newText.length() == 0) {
            downloads.clear();
            downloads.addAll(allDownloads);
            adapter.notifyDataSetChanged();
            return;
        }
        downloads.clear();
        for (ComicDownload14 d : allDownloads) {
            if (d.comicName.toLowerCase().contains(newText.toLowerCase())) {
                downloads.add(d);
            }
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Field initializers run in order, so this copy starts empty; onResume and filterDownloads
     * fill it.
     */
    List<ComicDownload14> allDownloads = new ArrayList<>(downloads);

    TextView emptyView;
    public static DownloadFragment newInstance() {
        return new DownloadFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.download_fragment;
    }

    @Override
    public void initView(View view) {
        // Without this, onCreateOptionsMenu is not called and the search view never gets its menu
        // item.
        setHasOptionsMenu(true);
        listView = view.findViewById(R.id.lvDownload);
        searchView =  view.findViewById(R.id.search_view);
        searchView.setEllipsize(true);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        emptyView = view.findViewById(R.id.tvEmptyData);
    }

    @Override
    public void bindEvents() {
        // downloads starts empty in a new fragment, so this first load needs no clear.
        loadDownloads();
        if (downloads.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // The adapter stores this list by reference, so later edits to downloads show up in the
        // rows.
        adapter = new DownloadAdapter(downloads, getActivity());
        listView.setAdapter(adapter);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                filterDownloads(newText);
                return false;
            }
        });
    }
    /**
     * Appends rather than replaces, so callers clear downloads first. An empty or absent
     * preference parses to null and adds nothing. Otherwise the map's insertion order is reversed,
     * putting the last stored entry first.
     */
    public void loadDownloads() {
        String json = PrefsManager.getInstance().getString("COMIC_DOWNLOAD", "");
        Type type = new TypeToken<LinkedHashTreeMap<String, ComicDownload14>>() {}.getType();
        Gson gson = new Gson();
        LinkedHashTreeMap<String, ComicDownload14> dictionary = gson.fromJson(json,type);
        if(dictionary != null) {
            for(String key : dictionary.keySet()) {
                downloads.add(dictionary.get(key));
            }
            Collections.reverse(downloads);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Ties the search view to the action_search item; searchView must already have been found
        // in initView.
        searchView.setMenuItem(item);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen so changes saved to the preference since then
        // appear, and refreshes the unfiltered copy used by filterDownloads.
        downloads.clear();
        loadDownloads();
        if (downloads.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        allDownloads.clear();
        allDownloads.addAll(downloads);
        adapter.notifyDataSetChanged();
    }

}
