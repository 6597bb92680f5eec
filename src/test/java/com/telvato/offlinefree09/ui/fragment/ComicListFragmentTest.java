/*
 * These tests show ComicListFragment in the main screen the way "view more" does, then drive its
 * five page buttons directly. loadPage is overridden so that a click only records the page URL the
 * fragment asks for, while onPageLoaded feeds it results with a chosen page count. Other tests
 * cover which buttons are hidden for each page count, what happens when a page has no list markup,
 * and whether the fragment survives recreation.
 */
package com.telvato.offlinefree09.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.telvato.offlinefree09.BrowsingTest;
import com.telvato.offlinefree09.MainActivity14;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.TestSupport;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.PrefsManager;
import com.telvato.offlinefree09.model.Comic;
import com.telvato.offlinefree09.ui.tracking.ComicLoaderImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * ComicListFragment's paging rules (page URLs per site shape, relabelling, hidden buttons) and
 * its error path, shown in the main screen like "view more" does.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicListFragmentTest {
    /**
     * The short names let each expected visibility list read as one row covering btn1 to btn5.
     */
    private static final int G = View.GONE;
    private static final int V = View.VISIBLE;
    private MainActivity14 main;

    @Before
    public void setUp() throws Exception {
        TestSupport.startStandIn();
        TestSupport.resetAppState();
        // Every test starts on the default source. One test switches to katanaSource, and
        // resetAppState puts it back before the next test.
        main = BrowsingTest.launchMain(AppConfig.defaultSource);
    }

    @Test
    public void goToPageBuildsEachSitesPageUrlAndRecentresOnlyMiddlePages() {
        ComicListFragment list = show("https://manganato.com/genre-2");
        List<String> urls = new ArrayList<>();
        // the page URLs goToPage asks for are noted, not loaded
        list.loader = new ComicLoaderImpl(main, list) {
            @Override
            public void loadPage(String url, String value) {
                urls.add(url);
            }
        };
        // A twenty-page result gives the start labels, with "Last" on btn1 and pages 4 down to 1
        // on the others.
        list.onPageLoaded(result("20"));
        assertEquals(List.of("Last", "4", "3", "2", "1"), labels(list));

        // an edge page keeps the labels
        list.baseUrl = "https://manganato.com/genre-all?type=topview";
        // btn4 shows "2". On a URL that has a query, the page goes into the path as "/2" ahead of
        // the query. Page 2 sits at the edge, so the labels stay as they were.
        list.pageButton4.performClick();
        assertEquals("https://manganato.com/genre-all/2?type=topview", last(urls));
        assertEquals(List.of("Last", "4", "3", "2", "1"), labels(list));

        // a middle page moves to btn3 between its neighbours
        list.baseUrl = "https://manganato.com/advanced_search?s=all&g_e=_3_&page=1";
        // btn2 shows "4". On this search URL, the test expects "&page=4" to be added at the end.
        // Page 4 moves to btn3, with 5 and 3 on either side of it, and btn5 becomes "First".
        list.pageButton2.performClick();
        assertEquals("https://manganato.com/advanced_search?s=all&g_e=_3_&page=1&page=4", last(urls));
        assertEquals(List.of("Last", "5", "4", "3", "First"), labels(list));

        list.baseUrl = "https://manganato.com/genre-2";
        // btn2 now shows "5", so "/5" is added to the path and the labels move up by one to 6, 5
        // and 4.
        list.pageButton2.performClick();
        assertEquals("https://manganato.com/genre-2/5", last(urls));
        assertEquals(List.of("Last", "6", "5", "4", "First"), labels(list));

        // "Last" loads the last page and counts down from it
        list.baseUrl = "https://mangakatana.com/genre/action";
        // "Last" takes the page count from the last result, 20. The katana genre shape adds
        // "/page/20", and the labels count down from 20.
        list.pageButton1.performClick();
        assertEquals("https://mangakatana.com/genre/action/page/20", last(urls));
        assertEquals(List.of("20", "19", "18", "17", "First"), labels(list));

        list.baseUrl = "https://mangakatana.com/manga/?filter=1&order=latest";
        // btn2 shows "19", which is next to the last page. As with page 2 at the start, the labels
        // are kept, and the query shape gets "&page=19" added.
        list.pageButton2.performClick();
        assertEquals("https://mangakatana.com/manga/?filter=1&order=latest&page=19", last(urls));
        assertEquals(List.of("20", "19", "18", "17", "First"), labels(list));

        // "First" reloads the base URL with the start labels
        list.pageButton5.performClick();
        assertEquals("https://mangakatana.com/manga/?filter=1&order=latest", last(urls));
        assertEquals(List.of("Last", "4", "3", "2", "1"), labels(list));
    }

    @Test
    public void pageButtonsWithoutAPageAreHidden() {
        ComicListFragment list = show("https://manganato.com/genre-2");
        // The first load from the server gives one page, so only btn5, page 1, is shown.
        assertEquals("one page shows only page 1", List.of(G, G, G, G, V), visibilities(list));
        // With fewer than five pages, n buttons are shown from btn5 leftwards. For example, 4
        // pages hide only btn1.
        list.onPageLoaded(result("4"));
        assertEquals(List.of(G, V, V, V, V), visibilities(list));
        list.onPageLoaded(result("3"));
        assertEquals(List.of(G, G, V, V, V), visibilities(list));
        list.onPageLoaded(result("2"));
        assertEquals(List.of(G, G, G, V, V), visibilities(list));
        // after an empty load, a load with many pages shows all five again
        list.onPageLoaded(new ArrayList<>());
        assertEquals(List.of(G, G, G, G, G), visibilities(list));
        list.onPageLoaded(result("20"));
        assertEquals(List.of(V, V, V, V, V), visibilities(list));
    }

    @Test
    public void theSystemCanRecreateTheListAfterARotation() {
        // This test builds its own controller because recreate needs one. The test passes only if
        // the activity can be rebuilt along with the ComicListFragment it holds.
        ActivityController<MainActivity14> rotated = Robolectric.buildActivity(MainActivity14.class).setup();
        PrefsManager.getInstance().openFragment(rotated.get().getSupportFragmentManager(), new ComicListFragment("https://manganato.com/genre-2"), R.id.fragmentContainer);
        shadowOf(Looper.getMainLooper()).idle();
        rotated.recreate();
        assertNotNull(rotated.get().findViewById(R.id.fragmentContainer));
    }

    @Test
    public void listPageWithoutItsListGivesAnEmptyListNoPageButtonsAndTheErrorDialog() {
        // A page with no list markup leaves the list empty, hides all five buttons and shows the
        // error dialog.
        ComicListFragment noMarkup = show("https://manganato.com/");
        AlertDialog first = assertEmptyWithError(noMarkup);
        first.dismiss();

        // The source is switched before the second list is shown. assertNotSame then shows that
        // the second failure opens a new dialog rather than the dismissed one.
        AppConfig.currentSource = AppConfig.katanaSource;
        ComicListFragment notFound = show("https://mangakatana.com/genre/no-such-genre");
        assertNotSame(first, assertEmptyWithError(notFound));
    }

    private AlertDialog assertEmptyWithError(ComicListFragment list) {
        // show has already waited for an adapter, so this checks that the adapter is set but holds
        // no rows.
        assertEquals(0, list.listView.getAdapter().getCount());
        assertEquals(List.of(G, G, G, G, G), visibilities(list));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Error", shadowOf(dialog).getTitle().toString());
        assertEquals("No internet connection or the site returned nothing", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** Shows the list in the main screen as "view more" does and waits for its first load. */
    private ComicListFragment show(String baseUrl) {
        ComicListFragment list = new ComicListFragment(baseUrl);
        PrefsManager.getInstance().openFragment(main.getSupportFragmentManager(), list, R.id.fragmentContainer);
        // Running the main looper commits the fragment transaction. The wait then covers the
        // list's first background load.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitUntil("the list's first load", () -> list.listView.getAdapter() != null);
        return list;
    }

    /** A loaded result of one comic whose list has this many pages. */
    private static List<Comic> result(String pageCount) {
        Comic comic = new Comic();
        // Only pageSize matters to the paging rules. The other fields are filled so that none of
        // them is null when the row is bound.
        comic.comicName = comic.comicUrlContent = comic.comicUrlThumbnail = comic.comicDesc = "";
        comic.comicDescView = comic.comicDescTimeUpdate = comic.comicDescAuthor = comic.comicChap = comic.comicChapUrl = "";
        comic.pageSize = pageCount;
        List<Comic> comics = new ArrayList<>();
        comics.add(comic);
        return comics;
    }

    /** The labels of btn1 to btn5 (the layout shows them right to left). */
    private static List<String> labels(ComicListFragment list) {
        List<String> labels = new ArrayList<>();
        for (Button button : buttons(list)) {
            labels.add(button.getText().toString());
        }
        return labels;
    }

    private static List<Integer> visibilities(ComicListFragment list) {
        List<Integer> visibilities = new ArrayList<>();
        for (Button button : buttons(list)) {
            visibilities.add(button.getVisibility());
        }
        return visibilities;
    }

    private static List<Button> buttons(ComicListFragment list) {
        // The buttons are listed from btn1 to btn5, so every expected list in these tests follows
        // that order.
        return List.of(list.pageButton1, list.pageButton2, list.pageButton3, list.pageButton4, list.pageButton5);
    }

    private static String last(List<String> urls) {
        // Only the most recent request is checked, because each click adds one URL.
        return urls.get(urls.size() - 1);
    }
}
