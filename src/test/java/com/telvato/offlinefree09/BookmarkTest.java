/*
 * Tests bookmarks through the app's own screens. Detail screens opened with ComicDetailTest's
 * helpers set marks, and the drawer's bookmark screen lists, filters and removes them. Marks live
 * in PrefsManager under "COMIC_MARK" as Gson JSON of a LinkedHashMap from comic URL to ComicMark.
 * storeMarks seeds that store and storedMarks reads it back, so tests can set it up or check it
 * without the screens. Every test starts from setUp's TestSupport reset, and the helpers wait with
 * TestSupport.waitUntil because fragment swaps, list loads and the sync finish later.
 */
package com.telvato.offlinefree09;

import static com.telvato.offlinefree09.ComicDetailTest.A_URL;
import static com.telvato.offlinefree09.ComicDetailTest.B_URL;
import static com.telvato.offlinefree09.ComicDetailTest.nextReader;
import static com.telvato.offlinefree09.ComicDetailTest.openDetail;
import static com.telvato.offlinefree09.ComicDetailTest.read;
import static com.telvato.offlinefree09.ComicDetailTest.row;
import static com.telvato.offlinefree09.ComicDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvato.offlinefree09.Part_A_detail.DetailActivity14;
import com.telvato.offlinefree09.Part_D_bookmark.model_manga14.ComicMark;
import com.telvato.offlinefree09.b.BookmarkFragment;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.PrefsManager;
import com.telvato.offlinefree09.model.Comic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bookmarks, set from the detail's bookmark icon and listed by BookmarkFragment (drawer
 * item nav_bookmark).
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {
    /**
     * A third comic that appears only through seeded marks, never through an opened detail screen.
     */
    static final String MOON_URL = "https://manganelo.com/manga/moonlit-bakery";
    /**
     * Unique each time the class loads. storeMarks writes it into every seeded mark's comicDesc,
     * so the last test can search the shared empty-id document for this run's data without
     * matching data from earlier runs.
     */
    static final String RUN = "run" + System.nanoTime();

    /**
     * The intro flag is written after resetAppState, so the reset cannot clear it before any
     * activity is built.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startStandIn();
        TestSupport.resetAppState();
        PrefsManager.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "KEY_INTRO_DONE", true);
    }

    /**
     * A is bookmarked and then has its first chapter read, and B is bookmarked only afterwards. So
     * the list must put B first and show the continue button on A alone.
     */
    @Test
    public void bookmarkedComicsAreListedNewestFirstAndOpenTheirDetail() {
        ActivityController<DetailActivity14> first = openDetail(A_URL, "Dragon Tamer Academy");
        first.get().findViewById(R.id.imgBookmark).performClick();
        ListView chapters = first.get().findViewById(R.id.lvChaps);
        chapters.performItemClick(chapters.getAdapter().getView(0, null, chapters), 0, 0);
        read(nextReader(first.get()), first);
        openDetail(B_URL, "Blade of the Dragon").get().findViewById(R.id.imgBookmark).performClick();

        // Built only after both marks are stored, so the bookmark screen finds them when it opens.
        MainActivity14 main = Robolectric.buildActivity(MainActivity14.class).setup().get();
        ListView list = openBookmarks(main);
        assertEquals(2, list.getAdapter().getCount());
        View newest = row(list, 0);
        assertEquals("Blade of the Dragon", text(newest, R.id.tvTitle));
        assertEquals("SOURCE B of MANGA", text(newest, R.id.tvDesc));
        assertEquals(View.GONE, newest.findViewById(R.id.btnReadContinue).getVisibility());
        View read = row(list, 1);
        assertEquals("Dragon Tamer Academy", text(read, R.id.tvTitle));
        assertEquals(View.VISIBLE, read.findViewById(R.id.btnReadContinue).getVisibility());

        // Tapping the row body, not btnReadContinue, starts DetailActivity14 with a Comic rebuilt
        // from the mark's URL and name.
        read.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity14.class.getName(), detail.getComponent().getClassName());
        Comic comic = (Comic) detail.getSerializableExtra(AppConfig.comicExtraKey);
        assertEquals(A_URL, comic.comicUrlContent);
        assertEquals("Dragon Tamer Academy", comic.comicName);
    }

    /**
     * The icon toggles. The first click stores a mark keyed by the comic's URL, and the second
     * removes that key, leaving an empty map rather than no value.
     */
    @Test
    public void bookmarkIconAddsThenRemovesTheComic() {
        DetailActivity14 detail = openDetail(A_URL, "Dragon Tamer Academy").get();
        detail.findViewById(R.id.imgBookmark).performClick();
        Map<String, ComicMark> marks = storedMarks();
        assertEquals(1, marks.size());
        assertEquals("Dragon Tamer Academy", marks.get(A_URL).comicName);
        assertEquals(A_URL, marks.get(A_URL).comicUrl);

        detail.findViewById(R.id.imgBookmark).performClick();
        assertTrue(storedMarks().isEmpty());
    }

    /**
     * Seeded in the order A, Moonlit, B, the marks are listed newest first as B, Moonlit, A.
     * "DRAGON" matching "Blade of the Dragon" shows the match ignores case, and empty text brings
     * back all three in that order.
     */
    @Test
    public void filterMatchesNamesAsTypedAndEmptyQueryRestoresAll() {
        storeMarks(A_URL, "Dragon Tamer Academy", MOON_URL, "Moonlit Bakery", B_URL, "Blade of the Dragon");
        ListView list = openBookmarks(Robolectric.buildActivity(MainActivity14.class).setup().get());
        EditText query = searchField(list);

        query.setText("DRAGON");
        assertEquals(List.of("Blade of the Dragon", "Dragon Tamer Academy"), titles(list));
        query.setText("moon");
        assertEquals(List.of("Moonlit Bakery"), titles(list));
        query.setText("");
        assertEquals(List.of("Blade of the Dragon", "Moonlit Bakery", "Dragon Tamer Academy"), titles(list));
    }

    /**
     * Only the second removal runs with AppConfig.currentEmail set, so only that one should reach
     * the email's document.
     */
    @Test
    public void removingAfterConfirmSyncsOnlyWhenSignedIn() {
        String email = "u" + System.nanoTime() + "@example.com";
        storeMarks(A_URL, "Dragon Tamer Academy", MOON_URL, "Moonlit Bakery", B_URL, "Blade of the Dragon");
        ListView list = openBookmarks(Robolectric.buildActivity(MainActivity14.class).setup().get());

        // signed out: stored, not synced
        remove(list, 0);
        assertEquals(List.of("Moonlit Bakery", "Dragon Tamer Academy"), titles(list));
        assertFalse(storedMarks().containsKey(B_URL));
        // Nothing was written for this fresh email, and in that case TestSupport.document gives
        // AppConfig.errorMessage.
        assertEquals(AppConfig.errorMessage, TestSupport.document(email));
        // the filter afterwards lists what is still stored
        searchField(list).setText("dragon");
        assertEquals(List.of("Dragon Tamer Academy"), titles(list));
        searchField(list).setText("");
        assertEquals(List.of("Moonlit Bakery", "Dragon Tamer Academy"), titles(list));

        // signed in: the user's document gets the new map
        AppConfig.currentEmail = email;
        // Row 1 of [Moonlit, A] is A, leaving Moonlit alone.
        remove(list, 1);
        assertEquals(List.of("Moonlit Bakery"), titles(list));
        // Captured right after the removal: the synced document must equal this exact JSON, and
        // the wait allows for the sync finishing later.
        String stored = PrefsManager.getInstance().getString(list.getContext(), "COMIC_MARK", "");
        assertEquals(List.of(MOON_URL), new ArrayList<>(storedMarks().keySet()));
        TestSupport.waitUntil("the synced bookmarks", () -> stored.equals(TestSupport.document(email)));
        // signed out, the app has no document id: a sync would have gone to the empty one
        assertFalse("nothing sent while signed out", TestSupport.document("").contains(RUN));
    }

    /**
     * Selects the drawer item, then waits twice: first for the fragment swap, then for the list's
     * adapter, which is set after the fragment appears.
     */
    static ListView openBookmarks(MainActivity14 main) {
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_bookmark, 0);
        TestSupport.waitUntil("the bookmarks screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof BookmarkFragment);
        ListView list = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView().findViewById(R.id.lvMark);
        TestSupport.waitUntil("the bookmarks list", () -> list.getAdapter() != null);
        return list;
    }

    static EditText searchField(ListView list) {
        // The search field is looked up from the window's root view, and its first child is taken
        // as the EditText.
        ViewGroup searchView = ((View) list.getParent()).getRootView().findViewById(R.id.search_view);
        return (EditText) searchView.getChildAt(0);
    }

    /**
     * The remove icon only asks for confirmation; the change comes from the dialog's positive
     * button. Waiting for the dialog to close gives the list and store time to update before the
     * caller checks them.
     */
    static void remove(ListView list, int position) {
        row(list, position).findViewById(R.id.imgRemove).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil("the confirm dialog to close", () -> !confirm.isShowing());
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((ComicMark) list.getAdapter().getItem(i)).comicName);
        }
        return titles;
    }

    /**
     * Takes alternating URL and name arguments; an odd count throws ArrayIndexOutOfBoundsException
     * on the last name. The LinkedHashMap keeps the pairs' order in the JSON, and a repeated URL
     * replaces the earlier mark in its first slot.
     */
    static void storeMarks(String... urlsAndNames) {
        Map<String, ComicMark> marks = new LinkedHashMap<>();
        for (int i = 0; i < urlsAndNames.length; i += 2) {
            ComicMark mark = new ComicMark();
            mark.comicUrl = urlsAndNames[i];
            mark.comicName = urlsAndNames[i + 1];
            mark.comicDesc = RUN;
            marks.put(mark.comicUrl, mark);
        }
        PrefsManager.getInstance().putString(RuntimeEnvironment.getApplication(), "COMIC_MARK", new Gson().toJson(marks));
    }

    /**
     * Decodes into a LinkedHashMap so the stored key order survives.
     */
    static Map<String, ComicMark> storedMarks() {
        String json = PrefsManager.getInstance().getString(RuntimeEnvironment.getApplication(), "COMIC_MARK", "");
        return new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, ComicMark>>() {
        }.getType());
    }
}
