/*
 * Tests browsing from the main screen on both sources: the three home rows, the source radio
 * buttons, view more lists with their page buttons, and the genre list with its filter. It also
 * drives ComicLoaderImpl directly through SearchCallback. launchMain seeds the source in
 * PrefsManager before building MainActivity14. The helpers wait with TestSupport.waitUntil on
 * adapters or dialogs, because loads finish later, while idle only runs main-looper work already
 * queued, such as fragment transactions. The expected lists fix each site's data and order, four
 * comics to a page.
 */
package com.telvato.offlinefree09;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.telvato.offlinefree09.Part_A_detail.DetailActivity14;
import com.telvato.offlinefree09.a.e.SearchCallback;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.PrefsManager;
import com.telvato.offlinefree09.model.Comic;
import com.telvato.offlinefree09.more.MoreFragment;
import com.telvato.offlinefree09.more.model.ComicType;
import com.telvato.offlinefree09.ui.fragment.ComicListFragment;
import com.telvato.offlinefree09.ui.home.adapter.ComicListAdapter;
import com.telvato.offlinefree09.ui.tracking.ComicLoaderImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * The source switch, home lists, view more and genres from the main screen against the
 * stand-in sites (page size 4), with the genre filter and the loader's rules. Search is in
 * ui.fragment.SearchFragmentTest.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    private static final String A = AppConfig.defaultSource;
    private static final String B = AppConfig.katanaSource;
    /**
     * Each source's first page of newest, popular and completed comics, as both the home rows and
     * the view more lists show them.
     */
    private static final List<String> A_NEWEST = List.of("Tiny Wizard Cafe", "Iron Fist Rookie", "Dragon Tamer Academy", "Dragon Soup Diner");
    private static final List<String> A_POPULAR = List.of("Sword Saint Returns", "Moonlit Bakery", "Dragon Tamer Academy", "The Last Dragon Knight");
    private static final List<String> A_COMPLETED = List.of("Sword Saint Returns", "The Last Dragon Knight", "Moonlit Bakery", "Ghost of the Moon");
    private static final List<String> B_NEWEST = List.of("Blade of the Dragon", "Midnight Court", "Dragon Heart Striker", "Shadow Fox Ninja");
    private static final List<String> B_POPULAR = List.of("Blade of the Dragon", "The Hollow Lantern", "Dragon Heart Striker", "Shadow Fox Ninja");
    private static final List<String> B_COMPLETED = List.of("The Hollow Lantern", "Goalkeeper Zero", "Dragon Road Trip", "Haunted Dormitory");
    /**
     * A's genre list starts with an "All" entry; B's has none.
     */
    private static final List<String> A_GENRES = List.of("All", "Action", "Comedy", "Fantasy", "Romance", "Drama");
    private static final List<String> B_GENRES = List.of("Action", "Adventure", "Horror", "Sports");

    @Before
    public void setUp() throws Exception {
        TestSupport.startStandIn();
        TestSupport.resetAppState();
    }

    /**
     * rowNames reads the names straight from each RecyclerView's ComicListAdapter, so the check
     * does not depend on views being laid out.
     */
    @Test
    public void homeShowsTheSourcesNewestPopularAndCompletedRows() {
        MainActivity14 main = launchMain(A);
        assertEquals(A_NEWEST, rowNames(main, R.id.rvHot));
        assertEquals(A_POPULAR, rowNames(main, R.id.rvPopular));
        assertEquals(A_COMPLETED, rowNames(main, R.id.rvCompleted));
    }

    @Test
    public void sourceSwitchReloadsHomeAndGenresFromTheChosenSite() {
        MainActivity14 main = launchMain(A);
        // Kept so the wait below detects the reload as a new adapter instance, not just by the old
        // rows still being shown. The switch must also set AppConfig.currentSource and store it
        // under sourceKey.
        RecyclerView.Adapter<?> sourceARows = ((RecyclerView) main.findViewById(R.id.rvCompleted)).getAdapter();
        ((RadioButton) main.findViewById(R.id.rbMangakatana)).setChecked(true);
        TestSupport.waitUntil("home from Source B", () -> ((RecyclerView) main.findViewById(R.id.rvCompleted)).getAdapter() != sourceARows);
        assertEquals(B, AppConfig.currentSource);
        assertEquals(B, PrefsManager.getInstance().getString(main, AppConfig.sourceKey, ""));
        assertEquals(B_NEWEST, rowNames(main, R.id.rvHot));
        assertEquals(B_POPULAR, rowNames(main, R.id.rvPopular));
        assertEquals(B_COMPLETED, rowNames(main, R.id.rvCompleted));

        // With the genres on view, switching back to A must replace that list too and retitle the
        // screen.
        ListView genres = openGenres(main);
        assertEquals(B_GENRES, comicNames(genres));
        ListAdapter sourceBGenres = genres.getAdapter();
        ((RadioButton) main.findViewById(R.id.rbManganelo)).setChecked(true);
        TestSupport.waitUntil("genres from Source A", () -> genres.getAdapter() != sourceBGenres);
        assertEquals(A_GENRES, comicNames(genres));
        assertEquals("Genres from Source A", ((TextView) main.findViewById(R.id.tvTitleComic)).getText().toString());

        // a drawer action that leaves the genres on view: the switch still reloads them
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_rate));
        // The rating dialog from nav_rate is closed with "Later", which only dismisses it and
        // writes nothing. That leaves the genres on view for the next switch.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnLater).performClick();
        ListAdapter sourceAGenres = genres.getAdapter();
        ((RadioButton) main.findViewById(R.id.rbMangakatana)).setChecked(true);
        TestSupport.waitUntil("genres from Source B", () -> genres.getAdapter() != sourceAGenres);
        assertEquals(B_GENRES, comicNames(genres));
    }

    @Test
    public void viewMoreOpensThePagedListOfEachSourceAndARowOpensTheDetail() {
        MainActivity14 mainA = launchMain(A);
        // Newest on A is checked for its title and first page, then paged with btn4. Row 1 of that
        // page is Star Courier, and the started detail must carry its URL.
        ComicListFragment newest = viewMore(mainA, R.id.viewMoreHot, "Newest", A_NEWEST);
        pageTo(newest, R.id.btn4, List.of("Sword Saint Returns", "Star Courier", "The Last Dragon Knight", "Moonlit Bakery"));
        ListView rows = newest.getView().findViewById(R.id.lvNomals);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 0);
        assertEquals("https://manganelo.com/manga/star-courier", openedComic(mainA).comicUrlContent);

        // A second main screen on B repeats the check through popular and row 0.
        MainActivity14 mainB = launchMain(B);
        ComicListFragment popular = viewMore(mainB, R.id.viewMorePopular, "Popular", B_POPULAR);
        pageTo(popular, R.id.btn4, List.of("Goalkeeper Zero", "Midnight Court", "Sky Pirate Log", "Dragon Road Trip"));
        rows = popular.getView().findViewById(R.id.lvNomals);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Comic opened = openedComic(mainB);
        assertEquals("Goalkeeper Zero", opened.comicName);
        assertEquals("https://mangakatana.com/manga/goalkeeper-zero", opened.comicUrlContent);
    }

    /**
     * The genre at position 1, "Action", opens a ComicListFragment with its header shown and
     * titled with the genre name.
     */
    @Test
    public void genresListTheSourcesGenresAndAGenreOpensItsPagedList() {
        MainActivity14 main = launchMain(A);
        ListView genres = openGenres(main);
        assertEquals(A_GENRES, comicNames(genres));
        genres.performItemClick(genres.getAdapter().getView(1, null, genres), 1, 0);
        // Runs the fragment transaction queued by the click, so shown finds the new fragment.
        idle();
        ComicListFragment action = (ComicListFragment) shown(main);
        ListView rows = action.getView().findViewById(R.id.lvNomals);
        TestSupport.waitUntil("the genre's first page", () -> rows.getAdapter() != null);
        assertEquals(View.VISIBLE, action.getView().findViewById(R.id.rlHeader).getVisibility());
        assertEquals("Action", ((TextView) action.getView().findViewById(R.id.tvTitleTypeComic)).getText().toString());
        assertEquals(List.of("Iron Fist Rookie", "Dragon Tamer Academy", "Sword Saint Returns", "Star Courier"), comicNames(rows));
    }

    /**
     * In normal mode, the three names marked 18+, 16+ or ADULT in upper case are dropped, and the
     * rest stay clickable.
     */
    @Test
    public void genreFilterDropsAdultGenresNormallyAndKeepsSixteenHarmlessOnesInReviewMode() {
        MainActivity14 main = launchMain(A);
        ListView genres = openGenres(main);
        MoreFragment more = (MoreFragment) shown(main);

        more.showComicTypes(genres("Action", "Mature 18+", "Teen 16+", "Young ADULT", "Horror"));
        assertEquals(List.of("Action", "Horror"), comicNames(genres));
        assertNotNull(genres.getOnItemClickListener());

        PrefsManager.getInstance().putBoolean(main, "KEY_CHECK_FIREBASE", true);
        // positions 5 to 19 hold "Genre 5" .. "Genre 19": only the first 16 positions may stay
        Stream<String> twenty = Stream.concat(Stream.of("Action", "Adult", "Anime", "Webcomic", "Drama"), IntStream.range(5, 20).mapToObj(i -> "Genre " + i));
        more.showComicTypes(genres(twenty.toArray(String[]::new)));
        List<String> kept = Stream.concat(Stream.of("Drama"), IntStream.range(5, 16).mapToObj(i -> "Genre " + i)).collect(Collectors.toList());
        assertEquals(kept, comicNames(genres));
        // In this mode rows are not clickable: there is no listener, the click returns false, and
        // MoreFragment stays shown.
        assertNull(genres.getOnItemClickListener());
        assertFalse(genres.performItemClick(genres.getAdapter().getView(0, null, genres), 0, 0));
        idle();
        assertSame(more, shown(main));

        // an empty fetch (no network, a site error) closes the loading dialog and says so
        more.progressDialog.show();
        // An empty list closes the loading dialog shown just before and raises an alert with the
        // message.
        more.showComicTypes(new ArrayList<>());
        assertFalse(more.progressDialog.isShowing());
        assertEquals("No internet connection or the site returned nothing", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /**
     * One ComicLoaderImpl runs a search and a popular load before either finishes. Each result
     * must reach its own callback with its own comics, in whichever order they arrive.
     */
    @Test
    public void overlappingLoadsOfOneLoaderEachReportTheirOwnResult() {
        List<String> results = new ArrayList<>();
        ComicLoaderImpl loader = new ComicLoaderImpl(RuntimeEnvironment.getApplication(), new SearchCallback() {
            public void onPageLoaded(List<Comic> comics) {
            }

            public void onNewestLoaded(List<Comic> comics) {
            }

            public void onPopularLoaded(List<Comic> comics) {
                results.add("popular " + names(comics));
            }

            public void onSearchResult(List<Comic> comics) {
                results.add("search " + names(comics));
            }

            public void onCompletedLoaded(List<Comic> comics) {
            }
        });
        loader.search("dragon", "");
        loader.loadPopular("https://manganato.com/advanced_search?s=all&g_e=_3_&orby=topview&page=1", "");
        TestSupport.waitUntil("both results", () -> results.size() == 2);
        assertTrue(results.contains("search " + List.of("Dragon Tamer Academy", "The Last Dragon Knight", "Dragon Soup Diner")));
        assertTrue(results.contains("popular " + A_POPULAR));
    }

    /**
     * Searching "ghost" on A gives one entry, and all five of its text fields are empty strings,
     * not null.
     */
    @Test
    public void searchEntryWithoutAuthorGivesABlankRow() {
        List<Comic> found = load(loader -> loader.search("ghost", ""));
        assertEquals(1, found.size());
        Comic row = found.get(0);
        for (String text : new String[]{row.comicName, row.comicUrlContent, row.comicUrlThumbnail, row.comicDesc, row.comicDescAuthor}) {
            assertEquals("", text);
        }
    }

    /**
     * hiddenComicUrls drops only exact URL matches, so the entry with a trailing slash does not
     * hide Tiny Wizard Cafe. Moonlit Bakery leaves the genre page and Dragon Road Trip leaves the
     * B search. With showAllComics set, both come back, with Moonlit Bakery last on its page.
     */
    @Test
    public void hiddenUrlsDropComicsByExactUrlUnlessAllAreShown() {
        AppConfig.hiddenComicUrls.add("https://manganelo.com/manga/moonlit-bakery");
        AppConfig.hiddenComicUrls.add("https://manganelo.com/manga/tiny-wizard-cafe/");
        AppConfig.hiddenComicUrls.add("https://mangakatana.com/manga/dragon-road-trip");
        assertEquals(List.of("Tiny Wizard Cafe", "Dragon Soup Diner"), names(load(loader -> loader.loadPage("https://manganato.com/genre-2", "1"))));
        AppConfig.currentSource = B;
        assertEquals(List.of("Blade of the Dragon", "Dragon Heart Striker"), names(load(loader -> loader.search("dragon", ""))));

        AppConfig.showAllComics = true;
        assertEquals(List.of("Blade of the Dragon", "Dragon Heart Striker", "Dragon Road Trip"), names(load(loader -> loader.search("dragon", ""))));
        AppConfig.currentSource = A;
        assertEquals(List.of("Tiny Wizard Cafe", "Dragon Soup Diner", "Moonlit Bakery"), names(load(loader -> loader.loadPage("https://manganato.com/genre-2", "1"))));
    }

    /** Opens the main screen on this source and waits for its home rows (shared with ui.fragment's tests). */
    public static MainActivity14 launchMain(String source) {
        // The intro flag and source are stored before the activity is built, so it starts on that
        // source. rvCompleted getting an adapter is taken as the sign that the home rows are in.
        Application app = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance().putBoolean(app, "KEY_INTRO_DONE", true);
        PrefsManager.getInstance().putString(app, AppConfig.sourceKey, source);
        MainActivity14 main = Robolectric.buildActivity(MainActivity14.class).setup().get();
        RecyclerView completed = main.findViewById(R.id.rvCompleted);
        TestSupport.waitUntil("the home rows", () -> completed.getAdapter() != null);
        return main;
    }

    /**
     * Calls onNavigationItemSelected directly, runs the queued fragment swap, then waits for the
     * genre list's adapter.
     */
    private static ListView openGenres(MainActivity14 main) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_more));
        idle();
        ListView genres = shown(main).getView().findViewById(R.id.lvTypeComic);
        TestSupport.waitUntil("the genres", () -> genres.getAdapter() != null);
        return genres;
    }

    /**
     * Opens a view more list and checks its title and first page before returning the fragment for
     * paging.
     */
    private static ComicListFragment viewMore(MainActivity14 main, int viewMoreId, String title, List<String> firstPage) {
        main.findViewById(viewMoreId).performClick();
        idle();
        ComicListFragment list = (ComicListFragment) shown(main);
        ListView rows = list.getView().findViewById(R.id.lvNomals);
        TestSupport.waitUntil("the list's first page", () -> rows.getAdapter() != null);
        assertEquals(title, ((TextView) list.getView().findViewById(R.id.tvTitleTypeComic)).getText().toString());
        assertEquals(firstPage, comicNames(rows));
        return list;
    }

    /** Taps a page button and waits for the page it loads. */
    private static void pageTo(ComicListFragment list, int buttonId, List<String> expected) {
        // The progress dialog must be showing right after the tap, so the page loads later; the
        // dialog closing marks the new page as shown.
        list.getView().findViewById(buttonId).performClick();
        assertTrue(list.progressDialog.isShowing());
        TestSupport.waitUntil("the page", () -> !list.progressDialog.isShowing());
        assertEquals(expected, comicNames(list.getView().findViewById(R.id.lvNomals)));
    }

    private static Fragment shown(MainActivity14 main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The Comic handed to the DetailActivity14 just started. */
    public static Comic openedComic(Activity activity) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call returns
        // the next started activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity14.class.getName(), intent.getComponent().getClassName());
        return (Comic) intent.getSerializableExtra(AppConfig.comicExtraKey);
    }

    /** Runs one load of the app's loader (search: onSearchResult, list page: onPageLoaded). */
    private static List<Comic> load(Consumer<ComicLoaderImpl> start) {
        // Uses a fresh loader each call. Only onPageLoaded and onSearchResult record results, so a
        // load reporting through another callback never ends the wait; the first result recorded
        // is returned.
        List<List<Comic>> results = new ArrayList<>();
        SearchCallback callback = new SearchCallback() {
            public void onPageLoaded(List<Comic> comics) {
                results.add(comics);
            }

            public void onNewestLoaded(List<Comic> comics) {
            }

            public void onPopularLoaded(List<Comic> comics) {
            }

            public void onSearchResult(List<Comic> comics) {
                results.add(comics);
            }

            public void onCompletedLoaded(List<Comic> comics) {
            }
        };
        start.accept(new ComicLoaderImpl(RuntimeEnvironment.getApplication(), callback));
        TestSupport.waitUntil("the loader's result", () -> !results.isEmpty());
        return results.get(0);
    }

    /**
     * Builds genres with only a name set, the form showComicTypes is given here.
     */
    private static List<ComicType> genres(String... names) {
        List<ComicType> types = new ArrayList<>();
        for (String name : names) {
            ComicType type = new ComicType();
            type.name = name;
            types.add(type);
        }
        return types;
    }

    private static List<String> rowNames(Activity activity, int rowId) {
        return names(((ComicListAdapter) ((RecyclerView) activity.findViewById(rowId)).getAdapter()).comics);
    }

    /**
     * Items are Comic in comic lists and ComicType in the genre list; any other type throws
     * ClassCastException.
     */
    public static List<String> comicNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            names.add(item instanceof Comic ? ((Comic) item).comicName : ((ComicType) item).name);
        }
        return names;
    }

    private static List<String> names(List<Comic> comics) {
        List<String> names = new ArrayList<>();
        for (Comic comic : comics) {
            names.add(comic.comicName);
        }
        return names;
    }

    /**
     * Runs only tasks already queued on the main looper; it does not wait for loads, which is why
     * the waitUntil calls are also needed.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
