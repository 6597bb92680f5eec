/*
 * Scrapes the genre list of the current source with Jsoup and hands it to a ComicTypeView. load
 * builds a new data map tagged with actionType and starts a LoadTask; the task runs fetchGenres in
 * the background, which stores the list under comicType, and onPostExecute passes that list to the
 * view on the main thread. Any failure yields an empty list rather than none.
 */
package com.telvato.offlinefree09.more.presenter;

import android.content.Context;
import android.os.AsyncTask;

import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.more.model.ComicType;
import com.telvato.offlinefree09.more.view.ComicTypeView;
import com.telvato.offlinefree09.e.AppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class GenreLoader implements DataLoader {
    private Context context;
    private ComicTypeView view;
    private String actionKey = "ACTION_TYPE";
    public Map<String, Object> data;
    private Integer actionType = 1;

    public GenreLoader(Context context, ComicTypeView view) {
        this.context = context;
        this.view = view;
    }

    private void fetchGenres(Map<String, Object> data) {
        List<ComicType> comicTypes = new ArrayList<>();
        // The default source reads the panel-category block of one home page; any other source
        // reads the genre_side block of a genres page.
        String url = AppConfig.currentSource.equals(AppConfig.defaultSource) ? "https://manganato.com" : "https://mangakatana.com/genres";
        try {
            // Network I/O, so it must stay in doInBackground; Android rejects network calls on the
            // main thread.
            Document doc = Jsoup.connect(url).get();
            Elements panelCategory;
            if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
                // If no panel-category element exists, first() gives null and this throws into the
                // outer catch.
                panelCategory = doc.body().getElementsByClass("panel-category").first().select("a[href]");
                for (Element ele : panelCategory) {
                    // A failure on one anchor skips only that entry.
                    try {
                        // abs:href resolves a relative link against the page URL; an anchor with
                        // no text takes its title attribute as name.
                        String href = ele.attr("abs:href");
                        String attr = ele.text();
                        if (attr.length() == 0) {
                            attr = ele.attr("title");
                        }
                        System.out.println("Href type = " + href + "- Name type = " + attr);
                        ComicType comicType = new ComicType();
                        // Concatenation gives a non-null string, so MoreFragment's name filters
                        // never see null.
                        comicType.name = "" + attr;

                        comicType.url = href;
                        comicTypes.add(comicType);
                    } catch (Exception e) {
                    }
                }
            } else {
                panelCategory = doc.body().getElementById("genre_side").select("a[href]");
                for (Element ele : panelCategory) {
                    try {
                        String href = ele.attr("abs:href");
                        String attr = ele.text();

                        if (attr.length() == 0) {
                            attr = ele.attr("title");
                        }
                        System.out.println("Href type = " + href + "- Name type = " + attr);
                        ComicType comicType = new ComicType();
                        comicType.name = "" + attr;
                        if (!href.contains("https")) {
                            comicType.url = href.replace("http", "https");
                        } else {
                            comicType.url = href;
                        }
                        comicTypes.add(comicType);
                    } catch (Exception e) {
                    }
                }
            }
            data.put("comicType", comicTypes);
        } catch (Exception e) {
            // Network, parse and missing-element failures all end here, and MoreFragment reports
            // the empty list with its error alert.
            data.put("comicType", new ArrayList<ComicType>());
        }
    }

    private void deliverResult(Map<String, Object> data) {
        // fetchGenres stores a List<ComicType> under this key on both its success and failure
        // paths.
        view.showComicTypes((List<ComicType>) data.get("comicType"));
    }

    @Override
    public void load() {
        data = new HashMap<String, Object>();
        // The checks in LoadTask pass for a map built here unless this entry is changed through
        // the public data field.
        data.put(actionKey, actionType);

        // THREAD_POOL_EXECUTOR runs tasks in parallel rather than through the serial default of
        // execute().
        new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadTask extends AsyncTask<Void, Void, Void> {
        // The map of the load call that started this task; a later call builds a new one.
        private final Map<String, Object> data = GenreLoader.this.data;

        @Override
        protected Void doInBackground(Void... params) {
            if ((int) data.get(actionKey) == actionType) {
                fetchGenres(data);
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if ((int) data.get(actionKey) == actionType) {
                // showProgress has an empty body, so nothing is shown here; MoreFragment shows its
                // own dialog.
                showProgress(context.getResources().getString(R.string.load_data));
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if ((int) data.get(actionKey) == actionType) {
                // On the main thread, so the view may update its widgets and dismiss its dialog.
                deliverResult(data);
            }
        }

        private void showProgress(String message) {

        }
    }
}
