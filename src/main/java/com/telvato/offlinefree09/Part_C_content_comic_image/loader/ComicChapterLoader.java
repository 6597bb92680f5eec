/*
 * Downloads a chapter page with Jsoup on a background thread, pulls out its image URLs and title,
 * and passes them to a ChapterContentListener on the main thread. loadChapter packs the URL and an
 * action marker into a fresh map. LoadChapterTask keeps that map, runs fetchChapter in
 * doInBackground, then calls notifyListener in onPostExecute. fetchChapter picks one of three
 * parsers by URL. Any failure during download or parsing still produces a result: an empty list
 * titled "Chapter error".
 */
package com.telvato.offlinefree09.Part_C_content_comic_image.loader;

import android.content.Context;
import android.os.AsyncTask;

import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.Part_C_content_comic_image.listener.ChapterContentListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class ComicChapterLoader implements ChapterLoader {
    private Context context;
    private ChapterContentListener listener;
    /**
     * Public, and replaced on every loadChapter call; a task reads it just once, when the task is
     * constructed.
     */
    public Map<String, Object> chapterData;
    private String actionKey = "ACTION_TYPE";
    private Integer actionValue = 1;

    public ComicChapterLoader(Context context, ChapterContentListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Results go into the passed map under comicContentImage and eChapName instead of a return
     * value, because notifyListener reads them back from there.
     */
    private void fetchChapter(String url, Map<String, Object> chapterData) {
        List<String> chapterImages = new ArrayList<>();
        String chapterName = "";
        try {
            Document doc = Jsoup.connect(url).get();
            // Chosen by URL substring: the first host check uses article images, the next two
            // hosts use the reader container, and any other URL falls to the script parser.
            if (url.contains("teppiart.club")) {
                chapterName = parseArticleImages(doc, chapterImages);
            } else if (url.contains("manganelo.com") || url.contains("manganato.com")) {
                chapterName = parseChapterReader(doc, chapterImages);
            } else {
                chapterName = parseScriptImages(doc, chapterImages);
            }
            chapterData.put("comicContentImage", chapterImages);
            chapterData.put("eChapName", chapterName);
        } catch (Exception e) {
            chapterImages = new ArrayList<>();
            chapterName = "Chapter error";
            chapterData.put("comicContentImage", chapterImages);
            chapterData.put("eChapName", chapterName);
        }
    }

    private String parseScriptImages(Document doc, List<String> images) {
        String scriptContent = "";
        Iterator<Element> it = doc.getElementsByTag("script").iterator();
        while (it.hasNext()) {
            Element script = it.next();
            // Takes the first script whose HTML contains both var and ytaw. If none matches,
            // scriptContent stays empty and the substring below throws, which ends in the error
            // result.
            if (script.outerHtml().contains("var") && script.outerHtml().contains("ytaw")) {
                scriptContent = script.outerHtml();
                break;
            }
        }
        // Worked example: var ytaw = ['a.jpg','b.jpg']; is cut to 'a.jpg','b.jpg' between the
        // first [ after the marker and the next ]. The quotes are then stripped and the text is
        // split into a.jpg and b.jpg.
        String json = scriptContent.substring(scriptContent.indexOf("ytaw"));
        json = json.substring(json.indexOf("[") + 1);
        json = json.substring(0, json.indexOf("]"));
        for (String str : Arrays.asList(json.replaceAll("'", "").split(","))) {
            images.add(str);
        }
        return doc.getElementsByClass("uk-breadcrumb").first().getElementsByTag("li").last().text();
    }

    private String parseChapterReader(Document doc, List<String> images) {
        Element divTitle = doc.body().getElementsByClass("panel-chapter-info-top").first();
        Iterator<Element> it = doc.body().getElementsByClass("container-chapter-reader").first().select("[src]").iterator();
        while (it.hasNext()) {
            Element element = it.next();
            if (!element.toString().contains("iframe")) {
                try {
                    // abs:src resolves a relative src against the page URL; entries containing .js
                    // in any letter case are skipped.
                    String srcValue = element.attr("abs:src");
                    if (!srcValue.toUpperCase().contains(".JS")) {
                        images.add(srcValue);
                    }
                } catch (Exception e) {
                    images.add("");
                }
            }
        }
        // divTitle was looked up before the loop but is first dereferenced here, so a missing
        // title block throws and the whole chapter becomes the error result.
        return divTitle.getElementsByTag("h1").first().text();
    }

    private String parseArticleImages(Document doc, List<String> images) {
        Iterator<Element> it = doc.body().getElementsByTag("article").iterator();
        while (it.hasNext()) {
            images.add(it.next().getElementsByTag("img").first().attr("src"));
        }
        return "1";
    }

    private void notifyListener(Map<String, Object> chapterData) {
        // Runs from onPostExecute, so the listener is called on the main thread. The casts depend
        // on fetchChapter having stored a String and a List under these keys.
        this.listener.onChapterLoaded((String) chapterData.get("eChapName"), (List<String>) chapterData.get("comicContentImage"));
    }

    @Override
    public void loadChapter(String chapterUrl) {
        this.chapterData = new HashMap<>();
        this.chapterData.put("url", chapterUrl);
        this.chapterData.put(this.actionKey, this.actionValue);
        // THREAD_POOL_EXECUTOR lets several loads run in parallel instead of queuing on
        // AsyncTask's serial executor.
        new LoadChapterTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadChapterTask extends AsyncTask<Void, Void, Void> {
        /**
         * The map of the loadChapter call that started this task; a later call builds a new one.
         */
        private final Map<String, Object> chapterData = ComicChapterLoader.this.chapterData;

        private LoadChapterTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if ((int) chapterData.get(ComicChapterLoader.this.actionKey) == ComicChapterLoader.this.actionValue) {
                showLoading(ComicChapterLoader.this.context.getResources().getString(R.string.load_data));
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if ((int) chapterData.get(ComicChapterLoader.this.actionKey) == ComicChapterLoader.this.actionValue) {
                ComicChapterLoader.this.fetchChapter((String) chapterData.get("url"), chapterData);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if ((int) chapterData.get(ComicChapterLoader.this.actionKey) == ComicChapterLoader.this.actionValue) {
                ComicChapterLoader.this.notifyListener(chapterData);
            }
        }

        private void showLoading(String message) {
        }
    }
}
