/*
 * Loads lists of Comic items from remote comic pages on a background thread and hands each list to
 * a SearchCallback. Each public load method builds a fresh requestParams map holding an action
 * code, the query or URL under a key made from that code and, except in loadNewest, a loading
 * flag, then starts a LoadTask. The task picks a fetch method by the action code. That method
 * downloads the page or search result, chooses a parser by comparing AppConfig.currentSource with
 * AppConfig.defaultSource, and stores the list back in the same map under a result key.
 * onPostExecute then reads that key through a notify method and calls the matching listener method
 * on the main thread. The parsers fill missing parts with empty strings and drop items whose
 * content URL is in AppConfig.hiddenComicUrls unless AppConfig.showAllComics is set.
 */
package com.telvato.offlinefree09.ui.tracking;

import android.content.Context;
import android.os.AsyncTask;

import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.a.e.SearchCallback;
import com.telvato.offlinefree09.model.Comic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * The five public load methods are overrides. Each one writes requestParams and then starts
 * exactly one LoadTask, which carries that request to the listener.
 */
public class ComicLoaderImpl extends EventTracker {

    /**
     * The request currently being started. Every public call replaces it with a new map, and
     * LoadTask reads it only while the task is being constructed, so the map must be fully filled
     * before new LoadTask() runs.
     */
    public Map<String, Object> requestParams;
    /**
     * Key under which each request map stores its action code, which is read in onPreExecute,
     * doInBackground and onPostExecute.
     */
    private String actionTypeKey = "ACTION_TYPE";
    /**
     * Action codes, compared by value in LoadTask. They also prefix the argument keys: actionPage
     * followed by "url" gives "5url", and actionSearch followed by "query" gives "4query".
     */
    private Integer actionNewest = 1;
    private Integer actionPopular = 2;
    private Integer actionCompleted = 3;
    private Integer actionSearch = 4;
    private Integer actionPage = 5;

    /**
     * The showLoading argument of a load method is stored under one of these keys, and no method
     * in this class reads it back.
     */
    private String popularLoadingKey = "ACTION_TYPE_GET_POPULAR_COMIC_SHOW_LOADING";
    private String completedLoadingKey = "ACTION_TYPE_COMPLETED_COMIC_SHOW_LOADING";
    private String searchLoadingKey = "ACTION_TYPE_GET_COMIC_SEARCH_SHOW_LOADING";
    private String pageLoadingKey = "ACTION_TYPE_GET_GET_NOMAL_SHOW_LOADING";
    /**
     * Receives every result list, always from onPostExecute and so on the main thread.
     */
    private SearchCallback listener;

    /**
     * Only the listener is kept; requests carry their own state in requestParams.
     */
    public ComicLoaderImpl(Context c, SearchCallback listener) {
        this.listener = listener;
    }

    //Parse
    private void parseBookList(Document document, List<Comic> comics) {
        // This runs outside any try, so a document without a "book_list" element throws here, no
        // item is added, and the calling fetch method stores the empty list.
        Elements elements = document.body().getElementById("book_list").getElementsByClass("item");
        String eLastPage = "0";
        // Also outside a try: a page with no "uk-pagination" element makes first() return null and
        // the call on it throws, with the same empty result.
        Elements el = document.body().getElementsByClass("uk-pagination").first().getElementsByTag("li");
        if (el != null) {
            try {
                // The second-to-last list item is read as the last page number, with "»", commas
                // and dots removed. For example, "1,234" becomes "1234". With fewer than two items
                // get(-1) throws and the value stays "0".
                eLastPage = el.get(el.size() - 2).text().replace("»", "").replace(",", "").replace(".", "");
                System.out.println("eLastPage = " + eLastPage);
            } catch (Exception e) {

            }
        }
        // Each "item" element becomes one Comic. A failure inside the item is caught per block, so
        // one malformed item never stops the loop.
        for (Element e : elements) {
            //Push
            Comic mC = new Comic();
            // Every item from this page carries the same last-page number, so the receiver can
            // read it from any element.
            mC.pageSize = eLastPage;
            try {

                // If the "text" block, its date or its genre list is missing, the catch below
                // blanks every text field, including name and content URL, and the item is still
                // added.
                Element div = e.getElementsByClass("text").first();
                mC.comicDescTimeUpdate = div.getElementsByClass("date").first().text();


                // Genre link texts are joined with a leading "#" each, so links "Action" and
                // "Drama" give "#Action#Drama". The result is stored in comicDescAuthor.
                Elements elGenres = div.getElementsByClass("genres uk-hidden-small").first().getElementsByTag("a");
                String genresList = "";
                for (Element element : elGenres) {
                    genresList = genresList + "#" + element.text();
                }
                mC.comicDescAuthor = genresList;
                mC.comicDesc = e.getElementsByClass("summary").first().text();

                //Content link
                String urlContent = "", textContent = "";
                // This inner try keeps the date, genres and summary already set. When no link is
                // found, only name and URL stay empty.
                try {
                    Element linkContent = div.select("a[href]").get(0);
                    // "abs:href" resolves a relative link against the URI the document was loaded
                    // from, so the stored URL is absolute when resolution succeeds.
                    urlContent = linkContent.attr("abs:href");
                    textContent = linkContent.text();
                    System.out.println("Content Link = " + urlContent + "   -Text=" + textContent);
                } catch (Exception ex) {

                }
                mC.comicUrlContent = urlContent;
                mC.comicName = textContent;
            } catch (Exception x) {
                mC.comicDesc = "";
                mC.comicDescView = "";
                mC.comicDescTimeUpdate = "";
                mC.comicDescAuthor = "";
                mC.comicUrlContent = "";
                mC.comicName = "";
            }
            // The image block is handled independently, so a missing thumbnail does not blank the
            // text fields read above.
            try {
                Element divImage = e.getElementsByClass("media").first();
                // The view text is taken from the third div inside the "media" block, index 2.
                // With fewer divs get throws and both thumbnail and view are blanked.
                mC.comicDescView = divImage.getElementsByTag("div").get(2).text();

                //Image url
                Element linkImg = divImage.select("img[src]").get(0);
                String urlImage = linkImg.attr("abs:src");
                System.out.println("Image thumbnail = " + urlImage);
                mC.comicUrlThumbnail = urlImage;
            } catch (Exception ex) {
                mC.comicUrlThumbnail = "";
                mC.comicDescView = "";
            }
            // This layout has no latest-chapter link, so chapter fields are always empty for items
            // from this parser.
            mC.comicChap = "";
            mC.comicChapUrl = "";
            System.out.println("----------------------");
            // With showAllComics false, an item is skipped when its content URL is in
            // hiddenComicUrls. With it true, every item is added.
            if (!AppConfig.showAllComics) {
                if (AppConfig.hiddenComicUrls.contains(mC.comicUrlContent)) {

                } else {
                    comics.add(mC);

                }
            } else {
                comics.add(mC);
            }


        }
    }


    /**
     * Posts the keyword as a form and parses the HTML reply, appending one Comic per "item"
     * element to comics.
     */
    private void searchMangaKatana(String keyword, List<Comic> comics) {


        // A new client is created for each search, and execute() blocks, which is why this is only
        // called from the background task.
        OkHttpClient client = new OkHttpClient();

        RequestBody formBody = new FormBody.Builder()
                .add("s", keyword)
                .add("search_by", "book_name")
                .build();
        Request request = new Request.Builder()
                .url("https://mangakatana.com/")
                .post(formBody)
                .build();

        try (Response response = client.newCall(request).execute()) {
            // A non-2xx status is turned into an IOException, so the catch below prints it and
            // nothing is added; the response is closed either way.
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);
            String body = response.body().string();
            // The body is parsed without a base URI, so "abs:href" and "abs:src" give a value only
            // for links that are already absolute and an empty string otherwise.
            Document document = Jsoup.parse("<div>" + body + "</div>");
            Elements listItem = document.getElementsByClass("item");
            for(Element element : listItem){
                // A result item missing any of these parts throws a runtime exception that the
                // IOException catch below does not handle. It reaches fetchSearch, which publishes
                // the items added so far.
                String link = element.getElementsByClass("wrap_img").select("a[href]").get(0).attr("abs:href");
                String img = element.getElementsByClass("wrap_img").select("img[src]").get(0).attr("abs:src");
                Element div = element.getElementsByClass("d-cell text").first();
                String title = div.select("a[href]").get(0).text();
                String chap = div.getElementsByClass("chapter").first().getElementsByTag("a").first().text();
                String authors = "";
                // Every "author" element is appended with a leading "#". For example, two authors
                // A and B give "#A#B", stored after the "Author : " prefix.
                for (Element author : div.getElementsByClass("author")) {
                    authors = authors + "#" + author.text();
                }
                Comic comicRow = new Comic();
                // The latest chapter text becomes the description, for example "Chapter Lastest :
                // " followed by that text.
                comicRow.comicDesc = "Chapter Lastest : " + chap;
                comicRow.comicUrlThumbnail = img;
                comicRow.comicName = title;
                comicRow.comicUrlContent = link;
                comicRow.comicDescAuthor = "Author : " + authors;
                // The same hidden-URL filter as in the HTML parsers, applied to the built link.
                if (!AppConfig.showAllComics) {
                    if (AppConfig.hiddenComicUrls.contains(comicRow.comicUrlContent)) {

                    } else {
                        comics.add(comicRow);

                    }
                } else {
                    comics.add(comicRow);

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the keyword as a form to a JSON search endpoint and appends one Comic per array entry
     * to comics.
     */
    private void searchManganato(String keyword, List<Comic> comics) {
        OkHttpClient client = new OkHttpClient();

        RequestBody formBody = new FormBody.Builder()
                .add("search_style", "tentruyen")
                .add("searchword", keyword)
                .build();
        Request request = new Request.Builder()
                .url("https://manganato.com/getstorysearchjson")
                .post(formBody)
                .build();

        try {
            // The reply's HTTP status is not checked. A body that is not a JSON array makes the
            // JSONArray constructor throw, and the outer catch leaves comics as filled so far.
            Response response = client.newCall(request).execute();
            String body = response.body().string();
            JSONArray jsonArray = new JSONArray(body);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each entry has its own try, so one bad entry does not end the loop.
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Comic mangaItem = new Comic();
                    // getString throws when a key is absent, which sends the entry to the catch
                    // below.
                    String img = object.getString("image");
                    String title = object.getString("name");
                    String chap = object.getString("lastchapter");
                    String authors = "";
                    authors = object.getString("author");
                    String link = object.getString("nameunsigned");
                    mangaItem.comicDesc = "Chapter Lastest : " + chap;
                    mangaItem.comicUrlThumbnail = img;
                    mangaItem.comicName = title;
                    // The content URL is built by appending the entry's "nameunsigned" value to a
                    // fixed base path, so the hidden-URL check compares against that built string.
                    mangaItem.comicUrlContent = "https://manganelo.com/manga/" + link;
                    mangaItem.comicDescAuthor = authors;
                    if (!AppConfig.showAllComics) {
                        if (AppConfig.hiddenComicUrls.contains(mangaItem.comicUrlContent)) {

                        } else {
                            comics.add(mangaItem);

                        }
                    } else {
                        comics.add(mangaItem);
                    }
                } catch (Exception e2) {
                    // A failed entry still adds a Comic with all shown fields empty. This
                    // placeholder is not passed through the hidden-URL filter.
                    Comic mangaItem = new Comic();
                    mangaItem.comicDesc = "";
                    mangaItem.comicUrlThumbnail = "";
                    mangaItem.comicName = "";
                    mangaItem.comicUrlContent = "";
                    mangaItem.comicDescAuthor = "";
                    comics.add(mangaItem);
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Parses "content-genres-item" blocks like parseGenresPaged, but reads no page count, so
     * pageSize is never set on these items.
     */
    private void parseGenresHot(Document document, List<Comic> comics) {
        Elements elements = document.body().getElementsByClass("content-genres-item");
        System.out.println("Size comic hot = " + elements.size());
        for (Element e : elements) {
            //Push
            Comic mC = new Comic();
            try {
                // The first p element holds the view count, update time and author. If it or any
                // of those classes is missing, all four text fields are blanked.
                Element div = e.getElementsByTag("p").first();
                System.out.println("Time update Chap = " + div.toString());
                mC.comicDescView = div.getElementsByClass("genres-item-view").first().text();
                mC.comicDescTimeUpdate = div.getElementsByClass("genres-item-time").first().text();
                mC.comicDescAuthor = div.getElementsByClass("genres-item-author").first().text();
                mC.comicDesc = e.getElementsByClass("genres-item-description").first().text();
            } catch (Exception x) {
                mC.comicDesc = "";
                mC.comicDescView = "";
                mC.comicDescTimeUpdate = "";
                mC.comicDescAuthor = "";
            }

            //Content link
            String urlContent = "", textContent = "";
            try {
                // The first link gives the content URL, and its title attribute gives the name
                // with the "Truyện tranh " prefix removed. For example, "Truyện tranh X" becomes
                // "X".
                Element linkContent = e.select("a[href]").get(0);
                urlContent = linkContent.attr("abs:href");
                textContent = linkContent.attr("title").replace("Truyện tranh ", "");
                System.out.println("Content Link = " + urlContent + "   -Text=" + textContent);
            } catch (Exception ex) {

            }
            // An item is kept only if its upper-cased title does not contain "ADULT". For example,
            // "Adult Life" becomes "ADULT LIFE" and is dropped. An item whose link could not be
            // read has an empty title and passes.
            if (!"".contains("ADULT") && !textContent.toUpperCase().contains("ADULT")) {
                try {

                    //Image url
                    Element linkImg = e.select("[src]").first();
                    // The first element with any src attribute is used, and its raw value is kept
                    // rather than the "abs:" form, so a relative path stays relative.
                    String urlImage = linkImg.attr("src");
                    System.out.println("Image thumbnail = " + urlImage);
                    mC.comicUrlThumbnail = urlImage;
                } catch (Exception ex) {
                    mC.comicUrlThumbnail = "";
                }
                mC.comicUrlContent = urlContent;
                mC.comicName = textContent;
                try {
                    String urlContentChap = "", textContentChap = "";
                    // The third link in the block, index 2, is taken as the latest chapter. Fewer
                    // than three links throws, and both chapter fields are set empty.
                    Element linkContentChap = e.select("a[href]").get(2);
                    urlContentChap = linkContentChap.attr("abs:href");
                    textContentChap = linkContentChap.attr("title");
                    System.out.println("Content Chap = " + urlContentChap + "   -Text=" + textContentChap);
                    mC.comicChap = textContentChap;
                    mC.comicChapUrl = urlContentChap;
                } catch (Exception ex) {
                    mC.comicChap = "";
                    mC.comicChapUrl = "";
                }
                System.out.println("----------------------");
                // Hidden-URL filter, applied only to items that passed the title check above.
                if (!AppConfig.showAllComics) {
                    if (AppConfig.hiddenComicUrls.contains(mC.comicUrlContent)) {

                    } else {
                        comics.add(mC);

                    }
                } else {
                    comics.add(mC);

                }

            }


        }
    }

    /**
     * Parses "content-genres-item" blocks and also records the last page number from the
     * "group-page" paging block on every item.
     */
    private void parseGenresPaged(Document document, List<Comic> comics) {
        Elements elements = document.body().getElementsByClass("content-genres-item");
        // The paging block is optional. Without it, eLastPage stays "0".
        Element elPaging = document.body().getElementsByClass("group-page").first();
        String eLastPage = "0";
        if (elPaging != null) {
            try {
                // The last paging link's text has "LAST(" and ")" removed. For example, "LAST(42)"
                // becomes "42". Text without that form is kept as it is.
                eLastPage = elPaging.getElementsByTag("a").last().text().replaceAll("LAST\\(", "").replaceAll("\\)", "");
                System.out.println("eLastPage = " + eLastPage);
            } catch (Exception e) {

            }
        }
        System.out.println("Size comic hot = " + elements.size());
        for (Element e : elements) {
            //Push
            Comic mC = new Comic();
            // The same page count is copied onto each item.
            mC.pageSize = eLastPage;
            try {
                // Missing parts blank only the four text fields. Name, URL, image and chapter are
                // read in the separate blocks that follow.
                Element div = e.getElementsByTag("p").first();
                System.out.println("Time update Chap = " + div.toString());
                mC.comicDescView = div.getElementsByClass("genres-item-view").first().text();
                mC.comicDescTimeUpdate = div.getElementsByClass("genres-item-time").first().text();
                mC.comicDescAuthor = div.getElementsByClass("genres-item-author").first().text();
                mC.comicDesc = e.getElementsByClass("genres-item-description").first().text();
            } catch (Exception x) {
                mC.comicDesc = "";
                mC.comicDescView = "";
                mC.comicDescTimeUpdate = "";
                mC.comicDescAuthor = "";
            }

            //Content link
            String urlContent = "", textContent = "";
            try {
                Element linkContent = e.select("a[href]").get(0);
                urlContent = linkContent.attr("abs:href");
                textContent = linkContent.attr("title").replace("Truyện tranh ", "");
                System.out.println("Content Link = " + urlContent + "   -Text=" + textContent);
            } catch (Exception ex) {

            }
            // Same title rule as parseGenresHot: a title containing "ADULT" in any letter case
            // drops the item.
            if (!"".contains("ADULT") && !textContent.toUpperCase().contains("ADULT")) {
                try {

                    //Image url
                    Element linkImg = e.select("[src]").first();
                    String urlImage = linkImg.attr("src");
                    System.out.println("Image thumbnail = " + urlImage);
                    mC.comicUrlThumbnail = urlImage;
                } catch (Exception ex) {
                    mC.comicUrlThumbnail = "";
                }
                mC.comicUrlContent = urlContent;
                mC.comicName = textContent;
                try {
                    String urlContentChap = "", textContentChap = "";
                    // The third link again supplies the latest chapter, or empty fields when it is
                    // absent.
                    Element linkContentChap = e.select("a[href]").get(2);
                    urlContentChap = linkContentChap.attr("abs:href");
                    textContentChap = linkContentChap.attr("title");
                    System.out.println("Content Chap = " + urlContentChap + "   -Text=" + textContentChap);
                    mC.comicChap = textContentChap;
                    mC.comicChapUrl = urlContentChap;
                } catch (Exception ex) {
                    mC.comicChap = "";
                    mC.comicChapUrl = "";
                }
                System.out.println("----------------------");
                if (!AppConfig.showAllComics) {
                    if (AppConfig.hiddenComicUrls.contains(mC.comicUrlContent)) {

                    } else {
                        comics.add(mC);

                    }
                } else {
                    comics.add(mC);

                }

            }


        }
    }


    /**
     * This follows the same steps as parseGenresPaged. fetchPage is its only caller.
     */
    private void parseGenresNormal(Document document, List<Comic> comics) {
        Elements elements = document.body().getElementsByClass("content-genres-item");
        System.out.println("Size comic hot = " + elements.size());
        // The paging block is looked up only after the item count is printed, but the result
        // matches parseGenresPaged: "0" when absent.
        Element elPaging = document.body().getElementsByClass("group-page").first();
        String eLastPage = "0";
        if (elPaging != null) {
            try {
                eLastPage = elPaging.getElementsByTag("a").last().text().replaceAll("LAST\\(", "").replaceAll("\\)", "");
                System.out.println("eLastPage = " + eLastPage);
            } catch (Exception e) {

            }
        }
        for (Element e : elements) {
            //Push
            Comic mC = new Comic();
            // Every item on the page shares this value.
            mC.pageSize = eLastPage;
            try {

                Element div = e.getElementsByTag("p").first();
                System.out.println("Time update Chap = " + div.toString());
                mC.comicDescView = div.getElementsByClass("genres-item-view").first().text();
                mC.comicDescTimeUpdate = div.getElementsByClass("genres-item-time").first().text();
                mC.comicDescAuthor = div.getElementsByClass("genres-item-author").first().text();
                mC.comicDesc = e.getElementsByClass("genres-item-description").first().text();
            } catch (Exception x) {
                mC.comicDesc = "";
                mC.comicDescView = "";
                mC.comicDescTimeUpdate = "";
                mC.comicDescAuthor = "";
            }

            //Content link
            String urlContent = "", textContent = "";
            try {
                Element linkContent = e.select("a[href]").get(0);
                urlContent = linkContent.attr("abs:href");
                textContent = linkContent.attr("title").replace("Truyện tranh ", "");
                System.out.println("Content Link = " + urlContent + "   -Text=" + textContent);
            } catch (Exception ex) {

            }
            if (!"".contains("ADULT") && !textContent.toUpperCase().contains("ADULT")) {
                try {

                    //Image url
                    Element linkImg = e.select("[src]").first();
                    String urlImage = linkImg.attr("src");
                    System.out.println("Image thumbnail = " + urlImage);
                    mC.comicUrlThumbnail = urlImage;
                } catch (Exception ex) {
                    mC.comicUrlThumbnail = "";
                }
                mC.comicUrlContent = urlContent;
                mC.comicName = textContent;
                try {
                    String urlContentChap = "", textContentChap = "";
                    Element linkContentChap = e.select("a[href]").get(2);
                    urlContentChap = linkContentChap.attr("abs:href");
                    textContentChap = linkContentChap.attr("title");
                    System.out.println("Content Chap = " + urlContentChap + "   -Text=" + textContentChap);
                    mC.comicChap = textContentChap;
                    mC.comicChapUrl = urlContentChap;
                } catch (Exception ex) {
                    mC.comicChap = "";
                    mC.comicChapUrl = "";
                }
                System.out.println("----------------------");
                if (!AppConfig.showAllComics) {
                    if (AppConfig.hiddenComicUrls.contains(mC.comicUrlContent)) {

                    } else {
                        comics.add(mC);

                    }
                } else {
                    comics.add(mC);

                }

            }


        }
    }

    /**
     * Each notify method reads the key its loader stored and passes it to the matching callback.
     */
    private void notifySearchResult(Map<String, Object> requestParams) {
        listener.onSearchResult((List<Comic>) requestParams.get("comicSearch"));
    }

    private void notifyCompletedResult(Map<String, Object> requestParams) {
        // The cast is unchecked. fetchCompleted stores an ArrayList under this key on both its
        // success and failure paths.
        listener.onCompletedLoaded((List<Comic>) requestParams.get("comicCompleted"));
    }

    private void notifyNewestResult(Map<String, Object> requestParams) {
        listener.onNewestLoaded((List<Comic>) requestParams.get("comics"));
    }

    private void notifyPageResult(Map<String, Object> requestParams) {
        // "comicNomal" must be spelled the same as in fetchPage, or the callback receives null.
        listener.onPageLoaded((List<Comic>) requestParams.get("comicNomal"));
    }

    private void notifyPopularResult(Map<String, Object> requestParams) {
        // fetchPopular stores its list on both paths, so this cast sees a list whenever the fetch
        // returned.
        listener.onPopularLoaded((List<Comic>) requestParams.get("comicPopular"));
    }

    private void fetchSearch(Map<String, Object> requestParams) {

        // This must match the key written in search: Integer 4 concatenated with "query" is
        // "4query".
        String key = actionSearch + "query";
        String keyword = (String) requestParams.get(key);

        // The list is created before the search runs, so anything appended before a failure is
        // still what gets stored.
        List<Comic> comics = new ArrayList<>();
        // A missing query key gives null here, and the null is passed on to the search method.
        System.out.println("Search word = " + keyword);
        try {
            // If currentSource equals defaultSource, the JSON search is used. Any other value
            // uses the form search.
            if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
                searchManganato(keyword, comics);
            } else {
                searchMangaKatana(keyword, comics);
            }
            // The success and failure paths store the same list object, so the callback gets
            // whatever was appended.
            requestParams.put("comicSearch", comics);
        } catch (Exception e) {
            requestParams.put("comicSearch", comics);
        }
    }

    private void fetchCompleted(Map<String, Object> requestParams) {
        // This reads "3url", the key written by loadCompleted.
        String key = actionCompleted + "url";
        String url = (String) requestParams.get(key);

        List<Comic> comics = new ArrayList<>();
        try {
            // Jsoup.connect(url).get() downloads the page and parses it. Any exception from
            // fetching or parsing is caught below.
            Document document = Jsoup.connect(url).get();
            if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
                // For the default source the completed list uses parseGenresHot, so its items
                // carry no pageSize.
                parseGenresHot(document, comics);
            } else {
                parseBookList(document, comics);
            }
            requestParams.put("comicCompleted", comics);
        } catch (Exception e) {
            requestParams.put("comicCompleted", comics);
        }
    }

    private void fetchNewest(Map<String, Object> requestParams) {
        // Reads "1url", the key written by loadNewest.
        String key = actionNewest + "url";
        String url = (String) requestParams.get(key);

        List<Comic> comics = new ArrayList<>();
        try {
            Document document = Jsoup.connect(url).get();
            if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
                // Newest pages from the default source record the last page number on each item.
                parseGenresPaged(document, comics);
            } else {
                parseBookList(document, comics);
            }
            requestParams.put("comics", comics);
        } catch (Exception e) {
            // The list is stored even on failure, so notifyNewestResult always receives a list.
            requestParams.put("comics", comics);
        }
    }

    private void fetchPage(Map<String, Object> requestParams) {
        // Reads "5url", the key written by loadPage.
        String key = actionPage + "url";
        String url = (String) requestParams.get(key);

        List<Comic> comics = new ArrayList<>();
        try {
            Document document = Jsoup.connect(url).get();
            if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
                // parseGenresNormal records the last page number, which lets the receiver page
                // through results.
                parseGenresNormal(document, comics);
            } else {
                parseBookList(document, comics);
            }
            requestParams.put("comicNomal", comics);
        } catch (Exception e) {
            // The list is stored even on failure, so notifyPageResult always receives a list.
            requestParams.put("comicNomal", comics);
        }
    }

    private void fetchPopular(Map<String, Object> requestParams) {
        // Reads "2url", the key written by loadPopular.
        String key = actionPopular + "url";
        String url = (String) requestParams.get(key);

        List<Comic> comics = new ArrayList<>();
        try {
            Document document = Jsoup.connect(url).get();
            if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
                // Popular uses the same paged parser as fetchNewest.
                parseGenresPaged(document, comics);
            } else {
                parseBookList(document, comics);
            }

            // Stored under "comicPopular", which notifyPopularResult reads.
            requestParams.put("comicPopular", comics);
        } catch (Exception e) {
            requestParams.put("comicPopular", comics);
        }
    }


    @Override
    public void search(String keyword, String showLoading) {
        // A new map is created instead of clearing the old one, because a LoadTask still running
        // holds the previous map.
        requestParams = new HashMap<>();
        requestParams.put(actionTypeKey, actionSearch);
        // The keyword is stored under "4query", the key fetchSearch rebuilds from actionSearch.
        requestParams.put(actionSearch + "query", keyword);
        requestParams.put(searchLoadingKey, showLoading);

        // Each call starts a separate task on the shared pool, so several loads can run at the
        // same time, each with its own map.
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void loadCompleted(String url, String showLoading) {
        // Sets up a completed-list request: code 3 and the URL under "3url".
        requestParams = new HashMap<>();
        requestParams.put(actionTypeKey, actionCompleted);
        requestParams.put(actionCompleted + "url", url);
        requestParams.put(completedLoadingKey, showLoading);
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void loadNewest(String url) {
        // No loading flag is stored for this request, so the map holds only the action code and
        // "1url".
        requestParams = new HashMap<>();
        requestParams.put(actionTypeKey, actionNewest);
        requestParams.put(actionNewest + "url", url);
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void loadPage(String url, String showLoading) {
        // The page URL goes under "5url". fetchPage stores its result as "comicNomal".
        requestParams = new HashMap<>();
        requestParams.put(actionTypeKey, actionPage);
        requestParams.put(actionPage + "url", url);
        requestParams.put(pageLoadingKey, showLoading);
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void loadPopular(String url, String showLoading) {
        // Sets up a popular-list request: code 2 and the URL under "2url".
        requestParams = new HashMap<>();
        requestParams.put(actionTypeKey, actionPopular);
        requestParams.put(actionPopular + "url", url);
        requestParams.put(popularLoadingKey, showLoading);

        // The map must be complete before this line, because the task copies the reference during
        // construction.
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * One task per request. It runs one fetch method in the background and one notify method on
     * the main thread, and both steps choose by the action code in the map it captured.
     */
    private class LoadTask extends AsyncTask<Void, Void, Void> {
        /**
         * The map of the call that started this task, kept so that a later call, which builds a
         * new map, does not change what this task loads or whom it reports to.
         */
        private final Map<String, Object> requestParams = ComicLoaderImpl.this.requestParams;

        @Override
        protected Void doInBackground(Void... params) {
            // The Integer is unboxed to int here, so the == tests below compare values, not
            // Integer references.
            int actionValue = (int) requestParams.get(actionTypeKey);
            // Exactly one branch matches a known code. Any other code fetches nothing, and
            // onPostExecute then calls no listener method.
            if (actionValue == actionNewest) {
                fetchNewest(requestParams);
            } else if (actionValue == actionPopular) {
                fetchPopular(requestParams);
            } else if (actionValue == actionCompleted) {
                fetchCompleted(requestParams);
            } else if (actionValue == actionSearch) {
                fetchSearch(requestParams);
            } else if (actionValue == actionPage) {
                fetchPage(requestParams);
            }

            // The result travels in the map rather than the return value, which is why this
            // returns null and onPostExecute ignores its argument.
            return null;
        }

        @Override
        protected void onPostExecute(Void noting) {
            super.onPostExecute(noting);
            // Runs on the main thread after doInBackground, so the listener is called on the UI
            // thread. It reads the action type again from this task's map.
            int actionValue = (int) requestParams.get(actionTypeKey);
            // The branches mirror doInBackground, so each fetch method is paired with the notify
            // method that reads the key it wrote.
            if (actionValue == actionNewest) {
                notifyNewestResult(requestParams);
            } else if (actionValue == actionPopular) {
                notifyPopularResult(requestParams);
            } else if (actionValue == actionCompleted) {
                notifyCompletedResult(requestParams);
            } else if (actionValue == actionSearch) {
                notifySearchResult(requestParams);
            } else if (actionValue == actionPage) {
                notifyPageResult(requestParams);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs before doInBackground starts. A map without the action code makes this unboxing
            // throw.
            int actionValue = (int) requestParams.get(actionTypeKey);
            if (actionValue == actionNewest) {

            } else if (actionValue == actionPopular) {

            } else if (actionValue == actionCompleted) {

            } else if (actionValue == actionPage) {

            }
        }

    }

}
