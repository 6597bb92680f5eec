/*
 * Drives the downloads screen and the offline reader through Robolectric, seeding the
 * "COMIC_DOWNLOAD" preference with a Gson-written LinkedHashTreeMap keyed by comic URL before any
 * activity opens. setUp marks the intro done, openDownloads selects the downloads item of
 * MainActivity14's drawer, and rows and row poll the main looper through TestSupport.waitUntil
 * until the ListView has laid out its children. The reader test instead creates empty image files
 * under the external storage download folder and reads the imageUrls of the reader's adapter.
 */
package com.telvato.offlinefree09.Part_E_download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.telvato.offlinefree09.MainActivity14;
import com.telvato.offlinefree09.Part_C_content_comic_image.ContentComicImageLocalActivity14;
import com.telvato.offlinefree09.Part_C_content_comic_image.adapter.ComicImageAdapter;
import com.telvato.offlinefree09.Part_E_download.model_manga14.ComicDownload14;
import com.telvato.offlinefree09.Part_E_download.model_manga14.ComicDownloadChap14;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.TestSupport;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.PrefsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The downloads screen of the main screen's drawer and the offline reader, on comics
 * stored under "COMIC_DOWNLOAD" as the download writes them.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadScreenTest {
    /**
     * Full generic type of the stored map, so Gson writes and reads ComicDownload14 values; store
     * and the check after removal both use it, so the JSON is read back in the same shape it was
     * written.
     */
    private static final Type DOWNLOADS = new TypeToken<LinkedHashTreeMap<String, ComicDownload14>>() {
    }.getType();
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server has to be listening, and AppConfig's static fields have to be put back,
        // before every test.
        TestSupport.startStandIn();
        TestSupport.resetAppState();
        app = RuntimeEnvironment.getApplication();
        // With the intro marked done, MainActivity14 does not start the offline intro screen that
        // IntroScreenTest covers.
        PrefsManager.getInstance().putBoolean(app, "KEY_INTRO_DONE", true);
    }

    @Test
    public void listsNewestFirstFiltersByNameAndRemovesAfterConfirming() {
        // Stored order is Tamer, Bakery, Soup, and the expected rows are that order reversed, so
        // the screen shows the last stored entry first.
        store(comic("Dragon Tamer Academy"), comic("Moonlit Bakery"), comic("Dragon Soup Diner"));
        MainActivity14 main = openDownloads().get();
        assertEquals(Arrays.asList("Dragon Soup Diner", "Moonlit Bakery", "Dragon Tamer Academy"), rows(main, R.id.lvDownload, R.id.tvTitle));

        // The search view's first child is used as its text field; each setText is followed by
        // rows, which waits until the list has settled on the filtered count.
        EditText search = (EditText) ((ViewGroup) main.findViewById(R.id.search_view)).getChildAt(0);
        // Lower-case "dragon" matches both "Dragon ..." titles, so the filter ignores case, and
        // the newest-first order holds within the filtered rows.
        search.setText("dragon");
        assertEquals(Arrays.asList("Dragon Soup Diner", "Dragon Tamer Academy"), rows(main, R.id.lvDownload, R.id.tvTitle));
        search.setText("");
        assertEquals(Arrays.asList("Dragon Soup Diner", "Moonlit Bakery", "Dragon Tamer Academy"), rows(main, R.id.lvDownload, R.id.tvTitle));

        // Position 1 of the newest-first list is Moonlit Bakery. Its remove icon only opens a
        // dialog, and the entry is deleted once the positive button is clicked.
        row(main, R.id.lvDownload, 1).findViewById(R.id.imgRemove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("Dragon Soup Diner", "Dragon Tamer Academy"), rows(main, R.id.lvDownload, R.id.tvTitle));
        // The preference is read back to show that the removal was saved; the keys keep their
        // insertion order (Tamer before Soup), which is the reverse of the order on screen.
        LinkedHashTreeMap<String, ComicDownload14> stored = new Gson().fromJson(PrefsManager.getInstance().getString("COMIC_DOWNLOAD", ""), DOWNLOADS);
        assertEquals(Arrays.asList(url("Dragon Tamer Academy"), url("Dragon Soup Diner")), new ArrayList<>(stored.keySet()));
        // After the removal, "moon" finds nothing, so the filter works on the list as it stands
        // after the delete.
        search.setText("moon");
        assertEquals(Arrays.asList(), rows(main, R.id.lvDownload, R.id.tvTitle));
        search.setText("");
        assertEquals(Arrays.asList("Dragon Soup Diner", "Dragon Tamer Academy"), rows(main, R.id.lvDownload, R.id.tvTitle));
    }

    @Test
    public void chaptersAreSortedByTheNumberInTheirNamesHighestFirst() {
        // The names mix numbers with one name that has none. The expected order 10, 3, 2, 1, then
        // "Prologue" shows that numbers compare by value (10 above 3, where text order would put
        // "Chapter 10" below "Chapter 3") and that a name without a number sorts last.
        store(comic("Star Courier", "Chapter 2", "Prologue", "Chapter 10", "Chapter 1", "Chapter 3"));
        ActivityController<MainActivity14> controller = openDownloads();
        // The single comic is row 0; tapping it opens its chapter list in lvChaps.
        row(controller.get(), R.id.lvDownload, 0).performClick();
        assertEquals(Arrays.asList("Chapter 10", "Chapter 3", "Chapter 2", "Chapter 1", "Prologue"), rows(controller.get(), R.id.lvChaps, R.id.tvChapName));
        // a rotation re-creates the chapter list
        controller.recreate();
        // After recreate, controller.get() returns the new activity, and the only check is that
        // its fragment container is still shown.
        assertTrue(controller.get().findViewById(R.id.fragmentContainer).isShown());
    }

    @Test
    public void readerShowsStoredPagesInNumericOrderAndAnEmptyFolderAsAnError() throws Exception {
        ComicDownloadChap14 chap = chapter("Chapter 4");
        // The folder is built the way the reader is expected to look it up: external storage path,
        // then AppConfig.downloadFolder, then the chapter's comicUrl.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.downloadFolder + chap.comicUrl);
        folder.mkdirs();
        // Files are created out of order and with mixed extensions; the expected 0, 1, 2, 10 shows
        // that pages sort by the number in the name rather than as text, where "10" would come
        // before "2".
        for (String name : new String[]{"10.png", "2.jpg", "1.png", "0.jpg"}) {
            new File(folder, name).createNewFile();
        }
        String prefix = "file://" + folder.getPath() + "/";
        assertEquals(Arrays.asList(prefix + "0.jpg", prefix + "1.png", prefix + "2.jpg", prefix + "10.png"), pagesShown(chap));

        // A second chapter built the same way yields no pages, and the reader's latest dialog
        // reads "Chapter error".
        assertEquals(0, pagesShown(chapter("Chapter 5")).size());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(error.isShowing());
        assertEquals("Chapter error", shadowOf(error).getMessage().toString());
    }

    /**
     * Starts the reader with the chapter as the "chap" extra. No waitUntil follows setup(), so the
     * test expects the page list to be filled by the time the activity is resumed.
     */
    private List<String> pagesShown(ComicDownloadChap14 chap) {
        Intent intent = new Intent(app, ContentComicImageLocalActivity14.class).putExtra("chap", chap);
        ContentComicImageLocalActivity14 reader = Robolectric.buildActivity(ContentComicImageLocalActivity14.class, intent).setup().get();
        return ((ComicImageAdapter) ((ListView) reader.findViewById(R.id.recycler_view)).getAdapter()).imageUrls;
    }

    /**
     * Calls onNavigationItemSelected directly with the drawer's download item instead of opening
     * the drawer. The controller is returned, not the activity, so a caller can recreate it.
     */
    private static ActivityController<MainActivity14> openDownloads() {
        ActivityController<MainActivity14> controller = Robolectric.buildActivity(MainActivity14.class).setup();
        MainActivity14 main = controller.get();
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_download));
        return controller;
    }

    /**
     * The text of each row's textId view in the current fragment's list, once all rows are laid out.
     */
    private static List<String> rows(MainActivity14 main, int listId, int textId) {
        // The condition requires one child view per adapter item, so a list that is still laying
        // out or filtering is never read half filled; an empty adapter passes as soon as the list
        // is shown, e.g. 0 children for 0 items.
        TestSupport.waitUntil("the list rows", () -> {
            ListView list = main.findViewById(listId);
            return list != null && list.isShown() && list.getChildCount() == list.getAdapter().getCount();
        });
        ListView list = main.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static View row(MainActivity14 main, int listId, int position) {
        // Waits only until the list has more children than position, e.g. at least 2 for row 1.
        TestSupport.waitUntil("row " + position, () -> {
            ListView list = main.findViewById(listId);
            return list != null && list.isShown() && list.getChildCount() > position;
        });
        return ((ListView) main.findViewById(listId)).getChildAt(position);
    }

    /**
     * Entries are keyed by comicUrl, so two comics with the same name would collapse into one
     * entry.
     */
    private static void store(ComicDownload14... comics) {
        LinkedHashTreeMap<String, ComicDownload14> map = new LinkedHashTreeMap<>();
        for (ComicDownload14 comic : comics) {
            map.put(comic.comicUrl, comic);
        }
        PrefsManager.getInstance().putString("COMIC_DOWNLOAD", new Gson().toJson(map, DOWNLOADS));
    }

    /**
     * Each chapUrl is the comic URL plus the chapter name with spaces turned into dashes, e.g.
     * "Chapter 10" becomes ".../Chapter-10". Chapters are keyed by that URL, so different names
     * stay separate entries.
     */
    private static ComicDownload14 comic(String name, String... chapterNames) {
        ComicDownload14 comic = new ComicDownload14();
        comic.comicName = name;
        comic.comicDesc = name;
        comic.comicUrl = url(name);
        for (String chapterName : chapterNames) {
            ComicDownloadChap14 chap = chapter(chapterName);
            chap.chapUrl = comic.comicUrl + "/" + chapterName.replace(' ', '-');
            comic.chaps.put(chap.chapUrl, chap);
        }
        return comic;
    }

    /**
     * Only comicName is set, and the chapter list test expects that value as the displayed chapter
     * name.
     */
    private static ComicDownloadChap14 chapter(String name) {
        ComicDownloadChap14 chap = new ComicDownloadChap14();
        chap.comicName = name;
        return chap;
    }

    /**
     * Lower-cases the name and turns spaces into dashes, e.g. "Moonlit Bakery" ends in
     * "moonlit-bakery". This is the same key form as the raw JSON in IntroScreenTest.
     */
    private static String url(String name) {
        return "https://manganelo.com/manga/" + name.toLowerCase().replace(' ', '-');
    }
}
