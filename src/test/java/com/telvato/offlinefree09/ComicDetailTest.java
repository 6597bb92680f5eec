/*
 * Drives the comic detail and reader screens under Robolectric and checks what they show, which
 * reader intents they start and what reading progress they store. setUp calls TestSupport's start
 * and reset before every test, so a test that needs a signed-in user sets AppConfig.currentEmail
 * itself. The static helpers at the bottom are shared by the tests: openDetail builds a
 * DetailActivity14 and waits for its fragment and chapter list, nextReader polls the activity's
 * started-intent queue for the next ContentComicImageActivity14 intent, and read runs a reader
 * between a pause and a resume of the detail. Chapters are compared by the URL carried in the
 * reader intent's "ChapContent" extra.
 */
package com.telvato.offlinefree09;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvato.offlinefree09.Part_A_detail.DetailActivity14;
import com.telvato.offlinefree09.Part_A_detail.detail.ComicDetailFragment;
import com.telvato.offlinefree09.Part_C_content_comic_image.ContentComicImageActivity14;
import com.telvato.offlinefree09.Part_C_content_comic_image.adapter.ComicImagePagerAdapter;
import com.telvato.offlinefree09.Part_C_content_comic_image.loader.ComicChapterLoader;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.EmailDialog;
import com.telvato.offlinefree09.e.PrefsManager;
import com.telvato.offlinefree09.model.AdsApp;
import com.telvato.offlinefree09.model.Comic;
import com.telvato.offlinefree09.model.ComicNomalDetail;
import com.telvato.offlinefree09.model.ComicNomalDetailChap;
import com.telvato.offlinefree09.ui.fragment.ComicListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The comic detail (DetailActivity14 with ComicDetailFragment and the chapter list)
 * and reading a chapter online (ContentComicImageActivity14) with the progress it leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicDetailTest {
    /**
     * Chapter URLs are built by appending a number, so A_CHAPTER + 3 is the third chapter of the A
     * comic; B_CHAPTER appends "/c" and the number to B_URL.
     */
    static final String A_URL = "https://manganelo.com/manga/dragon-tamer-academy";
    static final String A_CHAPTER = "https://manganelo.com/chapter/dragon-tamer-academy/chapter-";
    static final String B_URL = "https://mangakatana.com/manga/blade-of-the-dragon";
    static final String B_CHAPTER = B_URL + "/c";

    @Before
    public void setUp() throws Exception {
        TestSupport.startStandIn();
        TestSupport.resetAppState();
    }

    @Test
    public void detailShowsTheComicAndOpensItsChapters() {
        // A unique address per run, so the read buttons open the reader directly instead of
        // starting sign-in as in the signed-out test below.
        AppConfig.currentEmail = "u" + System.nanoTime() + "@example.com";
        // Gson parses this JSON even though its keys are unquoted and its strings single-quoted.
        AppConfig.adsApp = new Gson().fromJson("{nameApp:'Puzzle Garden',descApp:'Grow a garden one puzzle at a time.'}", AdsApp.class);
        DetailActivity14 detail = openDetail(A_URL, "Dragon Tamer Academy").get();
        View page = fragment(detail).getView();

        // The A comic's title carries a source suffix and tvView shows a formatted view count,
        // while the B comic in the next test shows its author in tvView and "#"-prefixed type
        // tags.
        assertEquals("Dragon Tamer Academy(SOURCE A)", text(page, R.id.tvTitle));
        assertEquals("Action - Fantasy", text(page, R.id.tvType));
        assertEquals("Ongoing", text(page, R.id.tvStatus));
        assertEquals("Views: 152,340", text(page, R.id.tvView));
        assertEquals("A first-year student bonds with a runaway dragon and must pass the academy trials.", text(page, R.id.tvIntroduce));
        assertEquals("https://manganato.com/img/cover/dragon-tamer-academy.jpg", fragment(detail).comicDetail.comicUrlThumbnail);
        ListView chapters = detail.findViewById(R.id.lvChaps);
        // The list runs newest first: position 0 is Chapter 5 and position 4 is Chapter 1.
        assertEquals(5, chapters.getAdapter().getCount());
        assertEquals("Chapter 5", ((ComicNomalDetailChap) chapters.getAdapter().getItem(0)).comicChapName);
        assertEquals("Chapter 1", ((ComicNomalDetailChap) chapters.getAdapter().getItem(4)).comicChapName);

        // Read-first opens the oldest chapter (1) and read-newest the newest (5), each as a
        // separate reader intent taken off the queue.
        page.findViewById(R.id.btnReadFirst).performClick();
        assertEquals(A_CHAPTER + 1, chapterOf(nextReader(detail)));
        page.findViewById(R.id.btnReadNewest).performClick();
        assertEquals(A_CHAPTER + 5, chapterOf(nextReader(detail)));
        // on the default screen the row is laid out in full and tapped where it is shown
        View shownRow = chapters.getChildAt(3 - chapters.getFirstVisiblePosition());
        assertTrue(shownRow.isShown() && shownRow.getBottom() <= chapters.getHeight());
        chapters.performItemClick(shownRow, 3, 0);
        Intent row = nextReader(detail);
        assertEquals(A_CHAPTER + 2, chapterOf(row));
        // Besides the chapter, the reader intent carries the comic's detail, whose content URL is
        // the comic page it came from.
        assertEquals(A_URL, ((ComicNomalDetail) row.getSerializableExtra("comicNomalDetail")).comicUrlContent);
    }

    @Test
    public void readingWhenSignedOutSignsInByEmailFirst() {
        // No email is set here, so the read button has to go through sign-in first.
        DetailActivity14 detail = openDetail(B_URL, "Blade of the Dragon").get();
        View page = fragment(detail).getView();
        assertEquals("Author: Kai Mori", text(page, R.id.tvView));
        assertEquals("# Action # Adventure", text(page, R.id.tvType));

        page.findViewById(R.id.btnReadNewest).performClick();
        // Sign-in is started for a result with request code 1994 and an activity whose class name
        // ends in SignInHubActivity.
        ShadowActivity.IntentForResult signIn = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(1994, signIn.requestCode);
        assertTrue(signIn.intent.getComponent().getClassName().endsWith("SignInHubActivity"));
        // Drops the sign-in intent from the plain started-activity queue, so the null check below
        // sees only what the detail started after it.
        shadowOf(detail).getNextStartedActivity();
        assertNull("no chapter before sign-in", shadowOf(detail).getNextStartedActivity());

        // Feeding the sign-in result back brings up the EmailDialog; it appears asynchronously,
        // hence the wait.
        detail.onActivityResult(1994, Activity.RESULT_OK, new Intent());
        TestSupport.waitUntil("the email dialog", () -> ShadowDialog.getLatestDialog() instanceof EmailDialog);
        EmailDialog dialog = (EmailDialog) ShadowDialog.getLatestDialog();
        String email = "u" + System.nanoTime() + "@example.com";
        dialog.emailInput.setText(email);
        dialog.submitButton.performClick();

        // Submitting the address signs the user in and carries on with the pending read of B's
        // newest chapter, chapter 5.
        assertEquals(B_CHAPTER + 5, chapterOf(nextReader(detail)));
        assertEquals(email, AppConfig.currentEmail);
        // The new user's document exists afterwards and is empty.
        assertEquals("", TestSupport.document(email));
    }

    @Test
    public void nextAndPreviousFollowTheChapterListToBothEnds() {
        AppConfig.currentEmail = "u" + System.nanoTime() + "@example.com";
        ActivityController<DetailActivity14> controller = openDetail(A_URL, "Dragon Tamer Academy");
        DetailActivity14 detail = controller.get();
        ComicDetailFragment fragment = fragment(detail);
        View page = fragment.getView();

        // Previous means the older chapter: before 5 comes 4, and an empty string marks that there
        // is none, as after 5 and before 1.
        assertEquals(A_CHAPTER + 4, fragment.getPrevChapterUrl(A_CHAPTER + 5));
        assertEquals("", fragment.getNextChapterUrl(A_CHAPTER + 5));
        assertEquals("", fragment.getPrevChapterUrl(A_CHAPTER + 1));
        assertEquals(A_CHAPTER + 2, fragment.getNextChapterUrl(A_CHAPTER + 1));

        // newest chapter read: only previous (the older chapter) is offered
        page.findViewById(R.id.btnReadNewest).performClick();
        // read gives the detail an onResume, which is when it sets the next and previous buttons
        // for the chapter just read.
        read(nextReader(detail), controller);
        assertEquals(View.GONE, page.findViewById(R.id.btnNext).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnPrivious).getVisibility());
        page.findViewById(R.id.btnPrivious).performClick();
        assertEquals(A_CHAPTER + 4, chapterOf(nextReader(detail)));

        // oldest chapter read: only next
        ListView chapters = detail.findViewById(R.id.lvChaps);
        // Builds the row view for position 4, Chapter 1, from the adapter rather than taking a
        // child of the list.
        chapters.performItemClick(chapters.getAdapter().getView(4, null, chapters), 4, 0);
        read(nextReader(detail), controller);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnNext).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btnPrivious).getVisibility());
        page.findViewById(R.id.btnNext).performClick();
        // Next after Chapter 1 is Chapter 2.
        assertEquals(A_CHAPTER + 2, chapterOf(nextReader(detail)));
    }

    @Test
    public void chaptersReadFromListAndDetailShowPagesAndProgress() {
        // The intro is marked done so that the main screen opens home.
        PrefsManager.getInstance().putBoolean(RuntimeEnvironment.getApplication(), "KEY_INTRO_DONE", true);
        MainActivity14 main = Robolectric.buildActivity(MainActivity14.class).setup().get();
        ListView list = openNewestList(main);

        // row 0, Tiny Wizard Cafe: its read button opens the newest chapter, with no comic
        View hotRow = row(list, 0);
        // Row 0 has not been read yet, so it shows no continue button.
        assertEquals(View.GONE, hotRow.findViewById(R.id.btnReadContinue).getVisibility());
        hotRow.findViewById(R.id.btnReadHotChap).performClick();
        Intent hot = nextReader(main);
        // The hot-chapter button starts the reader with ChapNewest set and no comic detail.
        assertTrue(hot.getBooleanExtra("ChapNewest", false));
        assertNull(hot.getSerializableExtra("comicNomalDetail"));
        // The reader lists three pages, numbered from 1 in the chapter's image path (see pages).
        assertEquals(pages("https://manganelo.com/img/page/tiny-wizard-cafe/5/", 3), pagesOf(
                Robolectric.buildActivity(ContentComicImageActivity14.class, hot).setup().get()));

        // row 2, Dragon Tamer Academy: its detail, then a chapter row
        list.performItemClick(row(list, 2), 2, 0);
        Intent detailIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity14.class.getName(), detailIntent.getComponent().getClassName());
        // Opens the detail from the very intent the list started.
        ActivityController<DetailActivity14> detail = openDetail(detailIntent);
        ListView chapters = detail.get().findViewById(R.id.lvChaps);
        // Position 2 in the newest-first list is Chapter 3, whose three pages the reader shows.
        chapters.performItemClick(chapters.getAdapter().getView(2, null, chapters), 2, 0);
        assertEquals(pages("https://manganelo.com/img/page/dragon-tamer-academy/3/", 3), pagesOf(read(nextReader(detail.get()), detail)));

        View page = fragment(detail.get()).getView();
        // Returning from the reader swaps the new-reader section for the resume section.
        assertEquals(View.VISIBLE, page.findViewById(R.id.llResume).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.llNew).getVisibility());

        // search matches and a list made afterwards mark the read comic only
        main.onBackPressed();
        SearchView search = main.findViewById(R.id.search_view);
        search.findViewById(R.id.search_src_text).performClick();
        TestSupport.waitUntil("the search screen", () -> main.findViewById(R.id.lvSearch) != null);
        search.setQuery("dragon", false);
        ListView matches = main.findViewById(R.id.lvSearch);
        // "dragon" matches three comics; only the one at A_URL has been read, so only its row
        // shows the continue button.
        TestSupport.waitUntil("the matches", () -> matches.getAdapter() != null && matches.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            boolean read = ((Comic) matches.getAdapter().getItem(i)).comicUrlContent.equals(A_URL);
            assertEquals(read ? View.VISIBLE : View.GONE, row(matches, i).findViewById(R.id.btnReadContinue).getVisibility());
        }
        main.findViewById(R.id.btnBack).performClick();
        // A list built after the read marks row 2 (the A comic) with continue in place of the
        // hot-chapter button, while row 0 keeps neither continue nor a change.
        list = openNewestList(main);
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.btnReadContinue).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.btnReadHotChap).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.btnReadContinue).getVisibility());
    }

    @Test
    public void overlappingChapterLoadsOfOneLoaderEachReportTheirOwnChapter() {
        // Two chapter loads on one loader overlap; the callback appends each finished chapter's
        // title.
        List<String> titles = new ArrayList<>();
        ComicChapterLoader loader = new ComicChapterLoader(RuntimeEnvironment.getApplication(), (title, images) -> titles.add(title));
        loader.loadChapter(A_CHAPTER + "1");
        loader.loadChapter(A_CHAPTER + "2");
        TestSupport.waitUntil("both chapters", () -> titles.size() == 2);
        // Compared as a set because the two loads may finish in either order; each must report its
        // own chapter, not the same one twice.
        assertEquals(Set.of("Dragon Tamer Academy Chapter 1", "Dragon Tamer Academy Chapter 2"), new HashSet<>(titles));
    }

    @Test
    public void progressIsKeptPerComicAndResumeShowsOnlyWithIt() {
        // No email is set; the reader is opened directly with readerIntent, which needs no
        // sign-in.
        ActivityController<DetailActivity14> detail = openDetail(A_URL, "Dragon Tamer Academy");
        View page = fragment(detail.get()).getView();
        // With no stored progress the new-reader section shows and resume is hidden.
        assertEquals(View.VISIBLE, page.findViewById(R.id.llNew).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.llResume).getVisibility());

        // another comic's chapter read: no resume here
        read(readerIntent(B_URL, B_CHAPTER + 2), detail);
        assertEquals(View.VISIBLE, page.findViewById(R.id.llNew).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.llResume).getVisibility());

        // Chapter 4 read after 3 replaces it as A's progress, and since 4 has both an older and a
        // newer chapter, both buttons show.
        read(readerIntent(A_URL, A_CHAPTER + 3), detail);
        read(readerIntent(A_URL, A_CHAPTER + 4), detail);
        assertEquals(View.VISIBLE, page.findViewById(R.id.llResume).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.llNew).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnNext).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnPrivious).getVisibility());
        // READ_CONTINUE holds a JSON map from comic URL to the last chapter URL read, one entry
        // per comic.
        Map<String, String> progress = new Gson().fromJson(PrefsManager.getInstance().getString(detail.get(), "READ_CONTINUE", ""),
                new TypeToken<Map<String, String>>() {
                }.getType());
        assertEquals(2, progress.size());
        assertEquals(A_CHAPTER + 4, progress.get(A_URL));
        assertEquals(B_CHAPTER + 2, progress.get(B_URL));

        page.findViewById(R.id.btnResume).performClick();
        assertEquals(A_CHAPTER + 4, chapterOf(nextReader(detail.get())));
    }

    /**
     * Wraps a Comic holding only URL and name under AppConfig.comicExtraKey and opens the detail
     * with it.
     */
    static ActivityController<DetailActivity14> openDetail(String url, String name) {
        Comic comic = new Comic();
        comic.comicUrlContent = url;
        comic.comicName = name;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity14.class);
        intent.putExtra(AppConfig.comicExtraKey, comic);
        return openDetail(intent);
    }

    static ActivityController<DetailActivity14> openDetail(Intent intent) {
        // setup runs the activity through create, start and resume; the detail and chapters arrive
        // later, so the method waits for the chapter adapter and the fragment's view.
        ActivityController<DetailActivity14> controller = Robolectric.buildActivity(DetailActivity14.class, intent).setup();
        DetailActivity14 detail = controller.get();
        ListView chapters = detail.findViewById(R.id.lvChaps);
        TestSupport.waitUntil("the detail and its chapters", () -> chapters.getAdapter() != null
                && fragment(detail) != null && fragment(detail).getView() != null);
        return controller;
    }

    static ComicDetailFragment fragment(DetailActivity14 detail) {
        // Null until the fragment is attached to detailContainer, which openDetail waits for.
        return (ComicDetailFragment) detail.getSupportFragmentManager().findFragmentById(R.id.detailContainer);
    }

    /**
     * Opens the reader with the intent the app started, lets it save the progress, and comes back
     * to the detail (its onResume).
     */
    static ContentComicImageActivity14 read(Intent intent, ActivityController<DetailActivity14> detail) {
        // Pausing and stopping first lets restart and resume below deliver onResume, as on
        // returning from the reader.
        detail.pause().stop();
        ContentComicImageActivity14 reader = Robolectric.buildActivity(ContentComicImageActivity14.class, intent).setup().get();
        detail.restart().resume();
        return reader;
    }

    /**
     * The next reader the activity started (other activities, such as sign-in, are skipped).
     */
    static Intent nextReader(Activity activity) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        TestSupport.waitUntil("the reader to open", () -> {
            // Each poll takes one intent off the queue, so non-reader intents met along the way
            // are discarded.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(ContentComicImageActivity14.class.getName())) {
                found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String chapterOf(Intent reader) {
        // The chapter URL from the "ChapContent" extra; fails if the intent has no such extra.
        return ((ComicNomalDetailChap) reader.getSerializableExtra("ChapContent")).comicUrlChap;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Opens home's "view more" of the newest comics and waits for its first page.
     */
    static ListView openNewestList(MainActivity14 main) {
        TestSupport.waitUntil("home", () -> main.findViewById(R.id.viewMoreHot) != null);
        main.findViewById(R.id.viewMoreHot).performClick();
        TestSupport.waitUntil("the list screen", () -> main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof ComicListFragment);
        ListView list = main.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView().findViewById(R.id.lvNomals);
        // Four comics make up the list's first page.
        TestSupport.waitUntil("the list's comics", () -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        return list;
    }

    static View row(ListView list, int position) {
        // Builds a fresh view with no recycled one, so it reflects the adapter's current data
        // whether or not the row is on screen.
        return list.getAdapter().getView(position, null, list);
    }

    static Intent readerIntent(String comicUrl, String chapterUrl) {
        ComicNomalDetailChap chapter = new ComicNomalDetailChap();
        // The name is left empty and the comic detail is added only when comicUrl is non-null.
        chapter.comicChapName = "";
        chapter.comicUrlChap = chapterUrl;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentComicImageActivity14.class);
        intent.putExtra("ChapContent", chapter);
        if (comicUrl != null) {
            ComicNomalDetail comic = new ComicNomalDetail();
            comic.comicUrlContent = comicUrl;
            intent.putExtra("comicNomalDetail", comic);
        }
        return intent;
    }

    static List<String> pagesOf(ContentComicImageActivity14 reader) {
        ViewPager pager = reader.findViewById(R.id.viewPager);
        TestSupport.waitUntil("the chapter's pages", () -> pager.getAdapter() != null);
        // The image URLs the pager adapter was created with, once the chapter has loaded.
        return ((ComicImagePagerAdapter) pager.getAdapter()).imageUrls;
    }

    /**
     * For example pages(p, 3) gives p + "1.jpg", p + "2.jpg", p + "3.jpg".
     */
    static List<String> pages(String prefix, int count) {
        String[] urls = new String[count];
        for (int i = 0; i < count; i++) {
            urls[i] = prefix + (i + 1) + ".jpg";
        }
        return Arrays.asList(urls);
    }
}
