/*
 * These Robolectric tests drive chapter downloads end to end against the local test server started
 * by TestSupport. A tap on a chapter row's download icon in DetailActivity14 passes the chapter to
 * ChapterDownloader, whose static queue runs one chapter at a time. Each chapter's pages are
 * written as numbered files, and the end of each chapter is broadcast. The stored download record
 * and the files are then read back through the main screen's download list and the offline reader.
 * setUp clears the downloader's static fields first, because the sandbox keeps classes and their
 * statics from one test to the next.
 */
package com.telvato.offlinefree09.common14.threadpool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.telvato.offlinefree09.MainActivity14;
import com.telvato.offlinefree09.Part_A_detail.DetailActivity14;
import com.telvato.offlinefree09.Part_C_content_comic_image.ContentComicImageLocalActivity14;
import com.telvato.offlinefree09.Part_C_content_comic_image.adapter.ComicImageAdapter;
import com.telvato.offlinefree09.Part_E_download.model_manga14.ComicDownload14;
import com.telvato.offlinefree09.Part_E_download.model_manga14.ComicDownloadChap14;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.TestSupport;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.PrefsManager;
import com.telvato.offlinefree09.model.Comic;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A chapter row's download icon fetches the chapter's page links from the stand-in,
 * queues the chapter and writes its pages, one chapter at a time, broadcasting each finish.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterDownloadTest {
    /**
     * The detail screen opened for this comic lists two chapters, and its stored download is found
     * under this same key.
     */
    private static final String COMIC_URL = "https://manganelo.com/manga/iron-fist-rookie";
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server must be listening before any activity is built, since the detail screen
        // starts loading its chapter list as soon as it is set up.
        TestSupport.startStandIn();
        TestSupport.resetAppState();
        ChapterDownloader.queue.clear();
        // The second test expects 1 here again once its queue has drained, so each test starts in
        // the state it ends in.
        ChapterDownloader.idle = 1;
        // A listener left by an earlier test would still point at that test's destroyed activity.
        ChapterDownloader.listener = null;
        app = RuntimeEnvironment.getApplication();
        PrefsManager.getInstance().putBoolean(app, "KEY_INTRO_DONE", true);
    }

    @Test
    public void downloadsTwoChaptersFromTheDetailThenReadsOneOffline() {
        MainActivity14 main = Robolectric.buildActivity(MainActivity14.class).setup().get();
        DetailActivity14 detail = openDetail();
        ListView chapters = detail.findViewById(R.id.lvChaps);
        // The rows appear only after the detail's background load posts its result to the main
        // looper, which waitUntil keeps running.
        TestSupport.waitUntil("the chapter rows", () -> chapters.getChildCount() == 2);
        // Of the two taps, the first chapter starts downloading at once and the second is queued
        // behind it.
        chapters.getChildAt(0).findViewById(R.id.imgDownload).performClick();
        chapters.getChildAt(1).findViewById(R.id.imgDownload).performClick();
        String allDone = app.getString(R.string.finish_all_chapter);
        TestSupport.waitUntil("both chapters downloaded", () -> TestSupport.visibleTexts(main).contains(allDone));
        // The filter matches on the full titles, so broadcasts left over from other tests are not
        // counted.
        assertEquals(2, finished("Iron Fist Rookie Chapter 1", "Iron Fist Rookie Chapter 2").size());

        ComicDownload14 stored = storedDownloads().get(COMIC_URL);
        assertEquals("Iron Fist Rookie", stored.comicName);
        assertEquals(Arrays.asList("https://manganelo.com/chapter/iron-fist-rookie/chapter-2", "https://manganelo.com/chapter/iron-fist-rookie/chapter-1"),
                new ArrayList<>(stored.chaps.keySet()));
        for (ComicDownloadChap14 chap : stored.chaps.values()) {
            // Each chapter on the server has three pages, saved as 0.jpg, 1.jpg and 2.jpg; a
            // length above zero shows the bytes were written.
            for (int page = 0; page < 3; page++) {
                assertTrue(chap.comicName + " page " + page, new File(chapterFolder(chap), page + ".jpg").length() > 0);
            }
        }

        // The drawer handler is called directly, which is the same path a tap on the Downloads
        // menu item takes.
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_download));
        rows(main, R.id.lvDownload, 1).getChildAt(0).performClick();
        rows(main, R.id.lvChaps, 2).getChildAt(1).performClick();
        // The click only records the intent in the shadow. The reader is then built from that
        // intent, so it receives the same "chap" extra.
        Intent read = shadowOf(main).getNextStartedActivity();
        ComicDownloadChap14 chap = (ComicDownloadChap14) read.getSerializableExtra("chap");
        assertEquals("Chapter 1", chap.comicName);

        Activity reader = Robolectric.buildActivity(ContentComicImageLocalActivity14.class, read).setup().get();
        ListView pages = reader.findViewById(R.id.recycler_view);
        // The reader is expected to turn the folder into file URLs, one per page, in page order.
        String folder = "file://" + chapterFolder(chap).getPath() + "/";
        assertEquals(Arrays.asList(folder + "0.jpg", folder + "1.jpg", folder + "2.jpg"),
                ((ComicImageAdapter) pages.getAdapter()).imageUrls);
    }

    @Test
    public void queueHoldsTheNextChapterUntilTheCurrentOneCompletesAndFlagsTheEnd() throws Exception {
        // The offline reader, open on a chapter read meanwhile, queues the downloads and shows their snackbars.
        ComicDownloadChap14 reading = new ComicDownloadChap14();
        reading.comicName = "Chapter 9";
        chapterFolder(reading).mkdirs();
        new File(chapterFolder(reading), "0.jpg").createNewFile();
        Intent read = new Intent(app, ContentComicImageLocalActivity14.class).putExtra("chap", reading);
        Activity reader = Robolectric.buildActivity(ContentComicImageLocalActivity14.class, read).setup().get();

        String first = "Dragon Soup Diner Chapter 1";
        String second = "Haunted Dormitory Chapter 1";
        // The arguments are the folder name under the download folder, the page links, the
        // Context, and the title shown in the snackbar.
        new ChapterDownloader().enqueue("first", pages("https://manganelo.com/img/page/dragon-soup-diner/1/", 2, ".jpg"), reader, first);
        new ChapterDownloader().enqueue("second", pages("https://mangakatana.com/img/page/haunted-dormitory/1/", 3, ".png"), reader, second);
        // Only the second chapter remains in the queue, which shows the first was taken off it to
        // run at once.
        assertEquals("the second chapter waits", 1, ChapterDownloader.queue.size());

        String chapterDone = app.getString(R.string.download_finish_chapter) + first;
        TestSupport.waitUntil("the first chapter", () -> TestSupport.visibleTexts(reader).contains(chapterDone));
        Intent firstDone = finished(first, second).get(0);
        assertEquals(first, firstDone.getStringExtra("ChapName"));
        assertFalse(firstDone.hasExtra("isTotal"));
        // Files are numbered from 0 and keep the extension of their link, so two .jpg links give
        // 0.jpg and 1.jpg.
        assertEquals(Arrays.asList("0.jpg", "1.jpg"), files("first"));

        String allDone = app.getString(R.string.finish_all_chapter);
        TestSupport.waitUntil("the second chapter", () -> TestSupport.visibleTexts(reader).contains(allDone));
        List<Intent> sent = finished(first, second);
        assertEquals(2, sent.size());
        assertEquals(second, sent.get(1).getStringExtra("ChapName"));
        assertTrue(sent.get(1).getBooleanExtra("isTotal", false));
        assertEquals(Arrays.asList("0.png", "1.png", "2.png"), files("second"));
        assertEquals("idle again", 1, ChapterDownloader.idle);
    }

    @Test
    public void downloadIconIsHiddenWhenDisabledAndInertUnderTheFirebaseCheck() {
        // With downloads turned off, the icon is not shown at all.
        AppConfig.downloadEnabled = false;
        assertEquals(View.GONE, firstDownloadIcon().getVisibility());

        AppConfig.downloadEnabled = true;
        PrefsManager.getInstance().putBoolean(app, "KEY_CHECK_FIREBASE", true);
        View icon = firstDownloadIcon();
        assertEquals(View.VISIBLE, icon.getVisibility());
        // performClick returns false when no click listener is attached, so the icon is shown but
        // does nothing. Accordingly, nothing is saved under COMIC_DOWNLOAD.
        assertFalse(icon.performClick());
        assertEquals("", PrefsManager.getInstance().getString("COMIC_DOWNLOAD", ""));
    }

    private View firstDownloadIcon() {
        // A new detail screen is opened on each call, so its rows are built with the flags as they
        // are at that moment.
        ListView chapters = openDetail().findViewById(R.id.lvChaps);
        TestSupport.waitUntil("the chapter rows", () -> chapters.getChildCount() == 2);
        return chapters.getChildAt(0).findViewById(R.id.imgDownload);
    }

    /**
     * The stand-in's page links of a chapter, as its chapter page lists them.
     */
    private static List<String> pages(String chapterUrl, int count, String extension) {
        List<String> links = new ArrayList<>();
        // Links are numbered from 1. For example, a count of 2 gives the chapter URL followed by
        // "1.jpg" and "2.jpg".
        for (int page = 1; page <= count; page++) {
            links.add(chapterUrl + page + extension);
        }
        return links;
    }

    private static List<String> files(String folder) {
        String[] names = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.downloadFolder + folder).list();
        // File.list gives no fixed order, so the names are sorted before they are compared.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    private DetailActivity14 openDetail() {
        Comic comic = new Comic();
        comic.comicName = "Iron Fist Rookie";
        comic.comicUrlContent = COMIC_URL;
        Intent intent = new Intent(app, DetailActivity14.class).putExtra(AppConfig.comicExtraKey, comic);
        return Robolectric.buildActivity(DetailActivity14.class, intent).setup().get();
    }

    /**
     * The list of the main screen's current fragment, once it shows the given number of rows.
     */
    private static ListView rows(Activity activity, int listId, int count) {
        // Both lists share the id lvChaps, so a list that exists but is not displayed is skipped
        // by the isShown check.
        TestSupport.waitUntil("rows of the list", () -> {
            ListView list = activity.findViewById(listId);
            return list != null && list.isShown() && list.getChildCount() == count;
        });
        return activity.findViewById(listId);
    }

    /**
     * The download broadcasts sent so far for the given chapter titles (a failed test's queue may
     * still finish during the next test).
     */
    private List<Intent> finished(String... titles) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Only broadcasts with the action sendBroadcastComplete and one of the given titles
            // are kept, in the order they were sent.
            if ("sendBroadcastComplete".equals(intent.getAction()) && Arrays.asList(titles).contains(intent.getStringExtra("ChapName"))) {
                sent.add(intent);
            }
        }
        return sent;
    }

    private static LinkedHashTreeMap<String, ComicDownload14> storedDownloads() {
        // The stored record is a JSON map from comic URL to ComicDownload14. It is parsed into a
        // LinkedHashTreeMap so the order of its keys can be asserted.
        return new Gson().fromJson(PrefsManager.getInstance().getString("COMIC_DOWNLOAD", ""),
                new TypeToken<LinkedHashTreeMap<String, ComicDownload14>>() {
                }.getType());
    }

    private static File chapterFolder(ComicDownloadChap14 chap) {
        // The folder is the external storage root plus AppConfig.downloadFolder plus the chapter's
        // comicUrl.
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConfig.downloadFolder + chap.comicUrl);
    }
}
