/*
 * Binds each chapter of one comic to a list row showing its name, a download or archive icon, and
 * a highlight for the selected position. Download state lives in shared preferences under
 * COMIC_DOWNLOAD as a JSON map from comic URL to a ComicDownload14, whose chaps map is keyed by
 * chapter URL. The constructor reads that map once, and saveComicDownload writes the whole map
 * back. Tapping a row's icon records the chapter, loads its page list through ComicChapterLoader
 * and hands the links to ChapterDownloader. The public detail field must be assigned before rows
 * are drawn, because its comicUrlContent is the key into that map.
 */
package com.telvato.offlinefree09.Part_A_detail.adapter;

import android.app.Activity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.telvato.offlinefree09.Part_C_content_comic_image.loader.ComicChapterLoader;
import com.telvato.offlinefree09.Part_C_content_comic_image.listener.ChapterContentListener;
import com.telvato.offlinefree09.Part_E_download.model_manga14.ComicDownload14;
import com.telvato.offlinefree09.Part_E_download.model_manga14.ComicDownloadChap14;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.common14.threadpool.ChapterDownloader;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.PrefsManager;
import com.telvato.offlinefree09.model.ComicNomalDetail;
import com.telvato.offlinefree09.model.ComicNomalDetailChap;

import java.util.List;

public class ChapterListAdapter extends BaseAdapter{

    public Activity activity;
    public List<ComicNomalDetailChap> chapters;
    /**
     * Comic the chapters belong to; it is not set here, so the owner must assign it before getView
     * runs or an icon is tapped.
     */
    public ComicNomalDetail detail;

    public ChapterListAdapter(List<ComicNomalDetailChap> chapters, Activity activity) {
        this.chapters = chapters;
        this.activity = activity;
        //khởi tạo
        String comicDownloadJson = PrefsManager.getInstance().getString("COMIC_DOWNLOAD", "");
        // The anonymous TypeToken subclass captures the full generic type, so Gson builds
        // ComicDownload14 values rather than plain maps. Gson returns null for an empty stored
        // string, so downloads stays null until the first save, and both readers below check for
        // that.
        downloadType = new TypeToken<LinkedHashTreeMap<String, ComicDownload14>>() {
        };
        downloads = new Gson().fromJson(comicDownloadJson, downloadType.getType());
    }

    /**
     * -1 matches no position, so by default no row gets the highlight colour.
     */
    private int selectedPosition = -1;
    /**
     * In-memory copy of the stored map, keyed by comic URL; saveComicDownload changes it in place
     * and then writes it back in full.
     */
    LinkedHashTreeMap<String, ComicDownload14> downloads;
    TypeToken<LinkedHashTreeMap<String, ComicDownload14>> downloadType;

    /**
     * Adds the chapter to comicDownload.chaps before any network work, so isChapterNotDownloaded
     * reports it as downloaded at once, even if loading its pages later fails. ComicChapterLoader
     * calls back with the chapter's image links, and only then is a toast shown and the links
     * queued on a new ChapterDownloader.
     */
    private void downloadChapter(final ComicDownload14 comicDownload, final ComicNomalDetailChap comicChapter) {
        final ComicDownloadChap14 downloadChap = new ComicDownloadChap14();
        downloadChap.comicName = comicChapter.comicChapName;
        downloadChap.chapUrl = comicChapter.comicUrlChap;
        comicDownload.chaps.put(comicChapter.comicUrlChap, downloadChap);
        ChapterContentListener mComicChapterLoaderListener = new ChapterContentListener() {
            @Override
            public void onChapterLoaded(String chapterName, List<String> links) {
                Toast.makeText(activity, activity.getResources().getString(R.string.downloading) + chapterName, Toast.LENGTH_SHORT).show();
                ChapterDownloader chapterDownloader = new ChapterDownloader();
                chapterDownloader.enqueue(downloadChap.comicUrl, links, activity, chapterName);
            }
        };
        ComicChapterLoader comicChapterLoader = new ComicChapterLoader(activity, mComicChapterLoaderListener);
        comicChapterLoader.loadChapter(comicChapter.comicUrlChap);
    }

    /**
     * Finds or creates the ComicDownload14 for detail.comicUrlContent. Only if it serializes to
     * JSON that PrefsManager accepts does it queue the chapter, put the entry back and persist the
     * whole map. When the JSON is rejected, nothing is stored and the chapter stays not
     * downloaded.
     */
    private void saveComicDownload(ComicNomalDetailChap comicChapter) {
        if (downloads == null) {
            downloads = new LinkedHashTreeMap<>();
        }
        String key = detail.comicUrlContent;
        ComicDownload14 comicDownload;
        // A new entry takes its name and thumbnail from detail, with the HTML cleaned and decoded
        // to plain text; an existing entry is reused so its earlier chapters are kept.
        if (!downloads.containsKey(key)) {
            comicDownload = new ComicDownload14();
            comicDownload.comicName = String.valueOf(Html.fromHtml(PrefsManager.getInstance().cleanText(detail.comicName)));
            comicDownload.comicDesc = String.valueOf(Html.fromHtml(PrefsManager.getInstance().cleanText(detail.comicName)));
            comicDownload.comicUrl = key;
            comicDownload.comicUrlImage = detail.comicUrlThumbnail;
        } else
            comicDownload = downloads.get(key);
        Gson gson = new Gson();
        String comicDownloadJson = gson.toJson(comicDownload);
        boolean saved = PrefsManager.getInstance().isValidJson(comicDownloadJson);
        if (saved) {
            downloadChapter(comicDownload, comicChapter);
            // Putting under the same key either adds the fresh entry or re-stores the reused one,
            // so one comic never gets two entries.
            downloads.put(detail.comicUrlContent, comicDownload);
            // With HTML escaping off, characters such as < and & in names are stored as they are
            // rather than as unicode escapes; the same type token is used for reading in the
            // constructor.
            Gson gsonBuild = new GsonBuilder().disableHtmlEscaping().create();
            String json = gsonBuild.toJson(downloads, downloadType.getType());
            Log.e("SAVE_CONTINUE_COMIC_A", json);
            PrefsManager.getInstance().putString("COMIC_DOWNLOAD", json);
        } else {
            Toast.makeText(activity, "Save error", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns true when nothing is stored yet, when the comic has no entry, or when its chaps map
     * lacks this chapter URL. It reads detail, so detail must be set whenever downloads is
     * non-null.
     */
    public boolean isChapterNotDownloaded(String chaplUrl){
        if(downloads == null){
            return true;
        }

        boolean isNotDownload = true;
        String keyUrlContent = detail.comicUrlContent;
        if(downloads.get(keyUrlContent) != null
                && downloads.get(keyUrlContent).chaps.get(chaplUrl) != null){
            isNotDownload = false;
        }

        return isNotDownload;
    }


    /**
     * Kept in the row's tag, although both views are looked up again on every bind.
     */
    public class ViewHolder {
        ImageView icon;
        TextView chapName;
    }

    @Override
    public int getCount() {
        return chapters.size();
    }

    @Override
    public Object getItem(int position) {
        return chapters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ComicNomalDetailChap chap = chapters.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.detail_item_chap_fragment, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.icon = convertView.findViewById(R.id.imgDownload);
        holder.chapName = convertView.findViewById(R.id.tvChapName);
        if (chap.comicChapName != null && chap.comicChapName.length() > 0) {
            holder.chapName.setText(chap.comicChapName);
        }
        // Both branches set the background, so a recycled row does not keep an earlier highlight.
        if(position == selectedPosition){
            convertView.setBackgroundResource(R.color.colorGrayOpacity60);
        }else{
            convertView.setBackgroundResource(android.R.color.transparent);
        }
        // Shows the download icon for chapters not yet recorded and the archive icon for recorded
        // ones.
        if(isChapterNotDownloaded(chap.comicUrlChap)){
            holder.icon.setImageResource(R.drawable.ic_file_download_black_24dp);
        }else{
            holder.icon.setImageResource(R.drawable.ic_archive_black_24dp);
        }
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon switches to archive before the save runs; the next bind redraws it from
                // the stored map.
                holder.icon.setImageResource(R.drawable.ic_archive_black_24dp);
                saveComicDownload(chap);
            }
        });
        // When this preference is true, the listener set above is cleared, so the icon still shows
        // but does nothing when tapped.
        if(PrefsManager.getInstance().getBoolean(activity, "KEY_CHECK_FIREBASE", false)){
            holder.icon.setOnClickListener(null);
        }
        // When downloads are disabled in AppConfig, the icon is hidden entirely.
        if (!AppConfig.downloadEnabled){
            holder.icon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
