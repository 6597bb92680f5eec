/*
 * Shows the stored bookmarks in a list that can be filtered by name. Bookmarks are kept as one
 * JSON map under the COMIC_MARK preference, keyed by comic URL. loadMarks appends them to marks,
 * and the BookmarkAdapter displays that same list, so each refresh clears marks, reloads, and
 * calls notifyDataSetChanged. beforeInitView loads the marks and builds the adapter, and onResume
 * reloads them so changes made on other screens appear.
 */
package com.telvato.offlinefree09.b;

import android.util.Log;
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
import com.telvato.offlinefree09.Part_D_bookmark.model_manga14.ComicMark;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.b.b.BookmarkAdapter;
import com.telvato.offlinefree09.e.BaseFragment;
import com.telvato.offlinefree09.e.PrefsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookmarkFragment extends BaseFragment {


    ListView listView;
    TextView emptyText;
    /**
     * The same list instance is handed to BookmarkAdapter, so it is only changed in place with
     * clear and add, never reassigned; a new list would leave the adapter showing the old one.
     */
    List<ComicMark> marks = new ArrayList<>();
    BookmarkAdapter adapter;
    private MaterialSearchView searchView;
    /**
     * Copied from marks while marks is still empty, so this starts empty. onResume and
     * filterMarks refill it from storage, and filterMarks reads from it.
     */
    List<ComicMark> allMarks = new ArrayList<>(marks);
    private boolean firebaseEnabled;

    @Override
    public int getLayoutId() {
        return R.layout.book_mark_fragment;
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        firebaseEnabled = PrefsManager.getInstance().getBoolean(getActivity(), "KEY_CHECK_FIREBASE", false);
        // Loaded before the adapter is built so that its first count includes the stored
        // bookmarks; initView then reads marks.size() to set the empty text.
        loadMarks();

        adapter = new BookmarkAdapter(marks, getActivity());

    }

    @Override
    public void initView(View view) {
        listView = view.findViewById(R.id.lvMark);
        // Without this, onCreateOptionsMenu is not called and the search item is never attached to
        // searchView.
        setHasOptionsMenu(true);
        searchView = view.findViewById(R.id.search_view);
        searchView.setEllipsize(true);


        // Use the Toolbar as the action bar
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        emptyText = view.findViewById(R.id.tvEmptyData);
        // Only initView and onResume set this; a filter that matches nothing leaves the text
        // hidden.
        if (marks.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindEvents() {

        listView.setAdapter(adapter);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke reloads from storage and filters again.
                filterMarks(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
    }


    /**
     * Appends to marks without clearing it, so callers clear first or entries are duplicated. An
     * empty preference makes Gson return null, and nothing is added. Each key is copied into
     * comicUrl, which the adapter uses to open and delete the bookmark.
     */
    public void loadMarks() {
        String json = PrefsManager.getInstance().getString(getActivity(), "COMIC_MARK", "");
        Log.e("SAVE_CONTINUE_COMIC_B", json);
        Gson gson = new Gson();
        TypeToken<LinkedHashTreeMap<String, ComicMark>> type = new TypeToken<LinkedHashTreeMap<String, ComicMark>>() {
        };
        // LinkedHashTreeMap iterates in insertion order, which is the order the keys appear in the
        // JSON.
        LinkedHashTreeMap<String, ComicMark> finalMap = gson.fromJson(json, type.getType());
        if (finalMap != null) {
            for (String key : finalMap.keySet()) {
                ComicMark mark = finalMap.get(key);
                mark.comicUrl = key;
                marks.add(mark);
            }
        }

        // Newest bookmarks first
        Collections.reverse(marks);
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // Relies on initView having already set searchView.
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
        // Cleared first because loadMarks appends.
        marks.clear();
        loadMarks();
        if (marks.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        allMarks.clear();
        allMarks.addAll(marks);
    }

    /**
     * Matches case-insensitively on a substring of comicName: for example, query "one" keeps "One
     * Piece" and "Someone". An empty query shows the full list.
     */
    private void filterMarks(String query) {
        // Reloaded first, so a mark removed since onResume stays gone.
        marks.clear();
        loadMarks();
        allMarks.clear();
        allMarks.addAll(marks);
        if (query.length() == 0) {
            marks.clear();
            marks.addAll(allMarks);
            adapter.notifyDataSetChanged();
        } else {
            marks.clear();
            for (ComicMark mark : allMarks) {
                if (mark.comicName.toLowerCase().contains(query.toLowerCase())) {
                    marks.add(mark);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
