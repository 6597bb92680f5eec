package com.telvato.offlinefree09.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvato.offlinefree09.BrowsingTest;
import com.telvato.offlinefree09.MainActivity14;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.TestSupport;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.ui.tracking.ComicLoaderImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Typing in home's search field searches the current source one second after the typing
 * stops, lists the matches and a match opens the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.startStandIn();
        TestSupport.resetAppState();
    }

    @Test
    public void searchListsTheCurrentSourcesMatchesOneSecondAfterTyping() {
        MainActivity14 main = BrowsingTest.launchMain(AppConfig.defaultSource);
        EditText field = main.findViewById(R.id.search_src_text);
        field.performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.frameLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.scrollView).getVisibility());
        SearchFragment search = (SearchFragment) main.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
        List<String> queries = new CopyOnWriteArrayList<>();
        List<Long> times = new CopyOnWriteArrayList<>();
        // the app's loader, noting which texts are searched and when
        search.presenter = new ComicLoaderImpl(main, search) {
            @Override
            public void search(String query, String value) {
                times.add(System.currentTimeMillis());
                queries.add(query);
                super.search(query, value);
            }
        };
        ListView results = main.findViewById(R.id.lvSearch);
        View progress = main.findViewById(R.id.progress);

        long typed = System.currentTimeMillis();
        field.setText("gho");
        field.setText("dragon");
        assertEquals(View.VISIBLE, progress.getVisibility());
        TestSupport.waitUntil("the search results", () -> progress.getVisibility() == View.GONE);
        assertEquals("only the last text is searched", List.of("dragon"), queries);
        assertTrue("searched before the 1 s pause", times.get(0) - typed >= 1000);
        assertEquals(List.of("Dragon Tamer Academy", "The Last Dragon Knight", "Dragon Soup Diner"), BrowsingTest.comicNames(results));
        assertEquals("Author : Mira Sato", ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.tvAuthor)).getText().toString());
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        assertEquals("https://manganelo.com/manga/dragon-tamer-academy", BrowsingTest.openedComic(main).comicUrlContent);

        main.findViewById(R.id.btnBack).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.frameLayout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.scrollView).getVisibility());
        TestSupport.waitUntil("the cleared text's search", () -> progress.getVisibility() == View.GONE);

        RecyclerView.Adapter<?> sourceARows = ((RecyclerView) main.findViewById(R.id.rvCompleted)).getAdapter();
        ((RadioButton) main.findViewById(R.id.rbMangakatana)).setChecked(true);
        TestSupport.waitUntil("home from Source B", () -> ((RecyclerView) main.findViewById(R.id.rvCompleted)).getAdapter() != sourceARows);
        field.performClick();
        idle();
        field.setText("dragon");
        TestSupport.waitUntil("Source B's search results", () -> progress.getVisibility() == View.GONE);
        assertEquals(List.of("Blade of the Dragon", "Dragon Heart Striker", "Dragon Road Trip"), BrowsingTest.comicNames(results));
        assertEquals("Author : #Kai Mori", ((TextView) results.getAdapter().getView(0, null, results).findViewById(R.id.tvAuthor)).getText().toString());
        assertEquals("Show search result from Source B", ((TextView) main.findViewById(R.id.tvShowResult)).getText().toString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
