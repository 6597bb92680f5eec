/*
 * Downloads a comic detail page with Jsoup on the AsyncTask thread pool, fills a ComicNomalDetail
 * with thumbnail, genres, status, views, update time and introduction, and hands it to a
 * DetailCallback on the main thread. load stores the URL under the key url in a fresh params map,
 * which the DetailLoadTask created in the same call keeps. fetchDetail picks a parser by a
 * substring of the URL and always stores a detail object under comicNomalDetail, which is partly
 * or wholly empty when fetching or parsing fails. Each parser wraps the thumbnail and the text
 * fields in separate try blocks, so a missing info block does not lose a thumbnail already found.
 */
package com.telvato.offlinefree09.Part_A_detail.loader;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.telvato.offlinefree09.Part_A_detail.callback.DetailCallback;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.model.ComicNomalDetail;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DetailLoaderImpl implements DetailLoader {

    private String actionKey = "ACTION_TYPE";
    private Integer actionType = 1;
    public Map<String, Object> params;
    private Context context;
    private DetailCallback listener;

    public DetailLoaderImpl(Context context, DetailCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A malformed URL makes connect throw IllegalArgumentException, and a blank detail is stored
     * before comicUrlContent is set. Any other failure, including a network error, lands in the
     * outer catch, where comicUrlContent is filled only if the page was fetched.
     */
    private void fetchDetail(String pageUrl, Map<String, Object> params) {
        System.out.println("janedoe4=" + pageUrl);
        ComicNomalDetail comicNomalDetail = new ComicNomalDetail();
        try {
            Document document;
            try {
                document = Jsoup.connect(pageUrl).get();
            } catch (IllegalArgumentException e){
                params.put("comicNomalDetail", comicNomalDetail);
                return;
            }
            // Set before parsing, so a parser that throws still leaves the URL in the stored
            // detail.
            comicNomalDetail.comicUrlContent = pageUrl;

            if (pageUrl.contains("nettruyen.com")) {
                comicNomalDetail.comicUrlThumbnail = "http://st.truyenchon.com/data/comics/119/hanh-trinh-bat-tan.jpg";
                comicNomalDetail.comicDescription = "No desciption";
                comicNomalDetail.comicDescType = "Comedy, scan";
                comicNomalDetail.comicDescStatus = "Doing";
                comicNomalDetail.comicDescView = "300 view";
                comicNomalDetail.comicDescTimeUpdate = "Update : 17/03/15";
            } else if (pageUrl.contains("manganelo.com") || pageUrl.contains("manganato.com")) {
                parseManganeloDetail(document, comicNomalDetail);
            } else {
                parseGenericDetail(document, comicNomalDetail);
            }

            params.put("comicNomalDetail", comicNomalDetail);

        } catch (Exception e) {
            params.put("comicNomalDetail", comicNomalDetail);
        }
    }

    /**
     * If there is no single_book element, ecomicNew is null and both try blocks fail. The
     * thumbnail then becomes the no_cover resource URI, and the text fields become empty strings.
     */
    private void parseGenericDetail(Document document, ComicNomalDetail comicNomalDetail) {
        Element ecomicNew = document.body().getElementById("single_book");
        try {
            Element eChildcomicNew = ecomicNew.getElementsByClass("cover").first();
            Element eImage = eChildcomicNew.getElementsByTag("img").first();
            String linkImage = eImage.attr("abs:src");
            System.out.println("Image thumbnail = " + linkImage);
            comicNomalDetail.comicUrlThumbnail = linkImage;
        } catch (Exception e) {
            // Falls back to the app's no_cover drawable.
            Uri uri = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.no_cover);
            comicNomalDetail.comicUrlThumbnail = uri.toString();
        }
        try {
            Element fChildcomicNew = ecomicNew.getElementsByClass("info").first();
            comicNomalDetail.comicDescription = "";
            Element bookDesType = fChildcomicNew.getElementsByClass("genres").first();
            Elements bookDesTypes = bookDesType.getElementsByTag("a");
            // Genres are joined with a leading separator; for example, links Action and Drama give
            // " # Action # Drama".
            String s = "";
            for (Element e : bookDesTypes) {
                s += " # " + e.text();
            }
            comicNomalDetail.comicDescType = s;
            Element bookDesStatus = fChildcomicNew.getElementsByClass("status").first();
            comicNomalDetail.comicDescStatus = bookDesStatus.text();
            Element bookDesAuthor = fChildcomicNew.getElementsByClass("author").first();
            comicNomalDetail.comicAuthor = bookDesAuthor.text();
            Element bookDesTimeUpdate = fChildcomicNew.getElementsByClass("updateAt").first();
            comicNomalDetail.comicDescTimeUpdate = bookDesTimeUpdate.text();
            // Has its own try block, so a page without a summary paragraph keeps the fields read
            // above.
            try {
                Element bookIntroduce = document.body().getElementsByClass("summary").first().getElementsByTag("p").first();
                comicNomalDetail.comicIntroduce = bookIntroduce.text();
            }catch (Exception e1){
                comicNomalDetail.comicIntroduce = "";
            }
        } catch (Exception e) {
            comicNomalDetail.comicDescription = "";
            comicNomalDetail.comicDescType = "";
            comicNomalDetail.comicDescStatus = "";
            comicNomalDetail.comicDescView = "";
            comicNomalDetail.comicDescTimeUpdate = "";
        }
    }

    /**
     * The panel-story-info lookup and its print run outside any try. A page without that element
     * therefore throws to the outer catch in fetchDetail, leaving only comicUrlContent filled.
     */
    private static void parseManganeloDetail(Document document, ComicNomalDetail comicNomalDetail) {
        Element ecomicNew = document.body().getElementsByClass("panel-story-info").first();
        System.out.println("ecomicNew = " + ecomicNew.toString());
        try {
            Element eChildcomicNew = ecomicNew.getElementsByClass("info-image").first();
            Elements eImages = eChildcomicNew.select("img[src]");
            Element eImage = eImages.first();
            String linkImage = eImage.attr("abs:src");
            System.out.println("Image thumbnail = " + linkImage);
            comicNomalDetail.comicUrlThumbnail = linkImage;
        } catch (Exception e) {
            Uri uri = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.no_cover);
            comicNomalDetail.comicUrlThumbnail = uri.toString();
        }
        try {
            Element eDescComic = ecomicNew.getElementsByClass("variations-tableInfo").first();
            comicNomalDetail.comicDescription = "";
            // description 1
            System.out.println("----------------------");
            Elements eDescContents = eDescComic.getElementsByTag("tr");
            // Each table row is matched by a substring of its whole HTML, with Genres checked
            // first, so a row whose markup contains both words is taken as genres. The value is
            // the text of the row's table-value cell.
            for (Element eDescContent : eDescContents) {
                String s = eDescContent.toString();
                if (s.contains("Genres")) {
                    Element bookDesType = eDescContent.getElementsByClass("table-value").first();
                    comicNomalDetail.comicDescType = bookDesType.text();
                } else if (s.contains("Status")) {
                    Element bookDesStatus = eDescContent.getElementsByClass("table-value").first();
                    comicNomalDetail.comicDescStatus = bookDesStatus.text();
                }
            }

            // Views and update time come the same way from the p elements of
            // story-info-right-extent, each read from its stre-value element. If that block is
            // missing, the catch below resets the genre and status already read to empty.
            eDescComic = ecomicNew.getElementsByClass("story-info-right-extent").first();
            eDescContents = eDescComic.getElementsByTag("p");
            for (Element eDescContent : eDescContents) {
                String s = eDescContent.toString();
                if (s.contains("View")) {
                    Element bookDesView = eDescContent.getElementsByClass("stre-value").first();
                    comicNomalDetail.comicDescView = bookDesView.text();
                } else if (s.contains("Updated")) {
                    Element bookDesTimeUpdate = eDescContent.getElementsByClass("stre-value").first();
                    comicNomalDetail.comicDescTimeUpdate = bookDesTimeUpdate.text();
                }
            }

            try {
                // getElementById returns null when the id is absent, so text() throws and the
                // introduction becomes empty.
                Element eDescComic2 = document.body().getElementById("panel-story-info-description");
                comicNomalDetail.comicIntroduce = eDescComic2.text();
            }catch (Exception e1){
                comicNomalDetail.comicIntroduce = "";
            }
        } catch (Exception e) {
            comicNomalDetail.comicDescription = "";
            comicNomalDetail.comicDescType = "";
            comicNomalDetail.comicDescStatus = "";
            comicNomalDetail.comicDescView = "";
            comicNomalDetail.comicDescTimeUpdate = "";
        }
    }

    /**
     * Runs on the main thread; the detail is never null, because every path in fetchDetail stores
     * one.
     */
    private void deliverDetail(Map<String, Object> params) {
        ComicNomalDetail comicNomalDetail = (ComicNomalDetail) params.get("comicNomalDetail");
        listener.onDetailLoaded(comicNomalDetail);
    }

    @Override
    public void load(String url) {
        // params is replaced on each call; each task keeps the map of its own call.
        params = new HashMap<>();
        // Unlike ChapterLoaderImpl, the URL key here is the plain string url.
        params.put("url", url);
        params.put(actionKey, actionType);
        // Runs on the shared pool, so a new detail load does not wait behind other AsyncTasks on
        // the serial executor.
        new DetailLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class DetailLoadTask extends AsyncTask<Void, Void, Void> {
        // The map of the load call that started this task; a later call builds a new one.
        private final Map<String, Object> params = DetailLoaderImpl.this.params;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if ((int) params.get(actionKey) == actionType) {
                showProgress(DetailLoaderImpl.this.context.getResources().getString(R.string.load_data));
            }
        }

        @Override
        protected Void doInBackground(Void... v) {
            if ((int) params.get(actionKey) == actionType) {
                fetchDetail((String) params.get("url"), params);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            if ((int) params.get(actionKey) == actionType) {
                deliverDetail(params);
            }
        }

        private void showProgress(String s) {

        }
    }

}
