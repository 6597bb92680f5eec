/*
 * Downloads a comic page with Jsoup on the AsyncTask thread pool, extracts its chapter names and
 * links, and returns them to a ChapListCallback on the main thread. load builds a fresh params
 * map, and the ChapterLoadTask created in the same call keeps that map, so overlapping loads don't
 * read each other's URL or result. fetchChapters picks a parser by a substring of the URL and
 * stores the list under comicNomalDetailChaps, storing an empty list on failure. onPostExecute
 * then passes that list to the callback.
 */
package com.telvato.offlinefree09.Part_A_detail.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.telvato.offlinefree09.Part_A_detail.callback.ChapListCallback;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.model.ComicNomalDetailChap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ChapterLoaderImpl implements ChapterLoader {

    private String actionKey = "ACTION_TYPE";
    private Integer actionType = 1;
    public Map<String, Object> params;
    private Context context;
    private ChapListCallback listener;

    public ChapterLoaderImpl(Context context, ChapListCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Runs on a pool thread. Any exception from the fetch or from the generic and Manganelo
     * parsers discards partial results and stores an empty list, so the callback always receives a
     * list.
     */
    private void fetchChapters(String pageUrl, Map<String, Object> params) {
        List<ComicNomalDetailChap> comicNomalDetailChapters = new ArrayList<>();
        try {
            Document document = Jsoup.connect(pageUrl).get();
            // The checks run in order, so a URL containing both nettruyen.com and manganato.com
            // uses the Nettruyen parser.
            if (pageUrl.contains("nettruyen.com")) {
                parseNettruyenChapters(document, comicNomalDetailChapters);
            } else if (pageUrl.contains("manganelo.com") || pageUrl.contains("manganato.com")) {
                parseManganeloChapters(document, comicNomalDetailChapters);
            } else {
                parseGenericChapters(document, comicNomalDetailChapters);
            }

            params.put("comicNomalDetailChaps", comicNomalDetailChapters);
        } catch (Exception e) {
            params.put("comicNomalDetailChaps", new ArrayList<ComicNomalDetailChap>());
        }
    }

    /**
     * Takes every anchor inside the first element with class chapters; abs:href resolves relative
     * links against the page URL. If no such element exists, first() returns null, and the
     * resulting exception empties the list in fetchChapters.
     */
    private void parseGenericChapters(Document document, List<ComicNomalDetailChap> comicNomalDetailChapters) {
        Element listChapters = document.body().getElementsByClass("chapters").first();
        Elements links = listChapters.getElementsByTag("a");
        for (Element link : links) {
            String linkHref = link.attr("abs:href");
            String linkText = link.text();
            ComicNomalDetailChap comicChapter = new ComicNomalDetailChap();
            comicChapter.comicChapName = linkText;
            comicChapter.comicUrlChap = linkHref;
            comicNomalDetailChapters.add(comicChapter);
        }
    }

    /**
     * Creates one entry per chapter-name element, using that element's first link. A row without a
     * link throws, which empties the whole list.
     */
    private void parseManganeloChapters(Document doc, List<ComicNomalDetailChap> comicNomalDetailChapters) {
        Element listChapters = doc.body().getElementsByClass("row-content-chapter").first();
        Elements rows = listChapters.getElementsByClass("chapter-name");
        for (Element row : rows) {
            Elements links = row.select("a[href]");
            Element link = links.first();
            String linkHref = link.attr("abs:href");
            String linkText = link.text();
            ComicNomalDetailChap comicChapter = new ComicNomalDetailChap();
            comicChapter.comicChapName = linkText;
            comicChapter.comicUrlChap = linkHref;
            comicNomalDetailChapters.add(comicChapter);
        }
    }

    /**
     * Unlike the other parsers, it catches its own exceptions, so chapters added before a failure
     * are kept. The first row of list-chapter is skipped; for example, rows r0, r1 and r2 yield
     * entries for r1 and r2 only.
     */
    private static void parseNettruyenChapters(Document doc, List<ComicNomalDetailChap> comicNomalDetailChapters) {
        try {
            Element listChapters;
            listChapters = doc.body().getElementsByClass("list-chapter").first();
            Elements rows = listChapters.getElementsByClass("row");
            int i = 0;
            for (Element row : rows) {
                if (i == 0) {
                    i++;
                    continue;
                } else {
                    i++;
                }
                Elements links = row.select("a[href]");
                Element link = links.first();
                String linkHref = link.attr("abs:href");
                String linkText = link.text();
                ComicNomalDetailChap comicChapter = new ComicNomalDetailChap();
                comicChapter.comicChapName = linkText;
                comicChapter.comicUrlChap = linkHref;
                comicNomalDetailChapters.add(comicChapter);
            }
        } catch (Exception e1) {

        }
    }

    /**
     * Unchecked cast of the value fetchChapters stored; runs on the main thread.
     */
    private void deliverChapters(Map<String, Object> params) {
        List<ComicNomalDetailChap> comicNomalDetailChapters = (List<ComicNomalDetailChap>) params.get("comicNomalDetailChaps");
        listener.onChaptersLoaded(comicNomalDetailChapters);
    }

    @Override
    public void load(String url) {
        params = new HashMap<>();
        // The URL key is actionType joined with url, giving the string 1url, which doInBackground
        // builds the same way.
        params.put(actionType + "url", url);
        // The action key holds actionType itself, so the checks in each task step pass for every
        // load started here.
        params.put(actionKey, actionType);
        // THREAD_POOL_EXECUTOR lets several loads run at once instead of queueing on the serial
        // executor.
        new ChapterLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class ChapterLoadTask extends AsyncTask<Void, Void, Void> {
        // The map of the load call that started this task; a later call builds a new one.
        private final Map<String, Object> params = ChapterLoaderImpl.this.params;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if ((int) params.get(actionKey) == actionType) {
                showProgress(ChapterLoaderImpl.this.context.getResources().getString(R.string.load_data));
            }
        }

        @Override
        protected Void doInBackground(Void... v) {
            if ((int) params.get(actionKey) == actionType) {
                fetchChapters((String) params.get(actionType + "url"), params);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if ((int) params.get(actionKey) == actionType) {
                deliverChapters(params);
            }
        }

        private void showProgress(String s) {
        }
    }
}
