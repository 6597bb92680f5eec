/*
 * Backs the downloads list. Each row shows a comic's thumbnail, title and description, opens its
 * ChapterListFragment when tapped, and offers a remove button. Removal goes through a confirmation
 * dialog: ConfirmDeleteListener deletes the entry from the COMIC_DOWNLOAD JSON map in preferences,
 * removes the same row from downloads, then redraws. downloads is the list DownloadFragment owns,
 * so both classes see the change.
 */
package com.telvato.offlinefree09.Part_E_download.adapter;

import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.telvato.offlinefree09.Part_E_download.chapters.ChapterListFragment;
import com.telvato.offlinefree09.Part_E_download.model_manga14.ComicDownload14;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.e.ImageLoader;
import com.telvato.offlinefree09.e.PrefsManager;

import java.lang.reflect.Type;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {
    /**
     * A new listener is built on each bind and carries the adapter, the row's download and the
     * row's position at that time.
     */
    class RemoveClickListener implements View.OnClickListener {
        final DownloadAdapter adapter;
        final ComicDownload14 download;
        final int position;

        class ConfirmDeleteListener implements DialogInterface.OnClickListener {
            final RemoveClickListener removeListener;
            ConfirmDeleteListener(RemoveClickListener removeClickListener) {
                this.removeListener = removeClickListener;
            }
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Storage is updated first, keyed by comicUrl, then the in-memory row is removed
                // by the position captured at bind time. Both must change, or the row comes back
                // on the next reload from preferences.
                removeListener.adapter.removeDownload(removeListener.download.comicUrl);
                removeListener.adapter.downloads.remove(removeListener.position);
                removeListener.adapter.notifyDataSetChanged();
            }
        }
        public RemoveClickListener(DownloadAdapter adapter, ComicDownload14 download, int position) {
            this.adapter = adapter;
            this.download = download;
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            // The dialog title is the delete string followed by the comic name; the deletion
            // itself runs only when the dialog invokes ConfirmDeleteListener.
            PrefsManager.getInstance().showConfirmDialog(
                    adapter.activity,
                    adapter.activity.getResources().getString(R.string.delete) + download.comicName,
                    adapter.activity.getResources().getString(R.string.are_you_want_to_delete),
                    new ConfirmDeleteListener(this));
        }
    }
    public List<ComicDownload14> downloads;
    FragmentActivity activity;
    public class DownloadViewHolder {
        ImageView thumb, removeButton;
        TextView title, desc;
    }
    public DownloadAdapter(List<ComicDownload14> downloads, FragmentActivity activity) {
        this.downloads = downloads;
        this.activity = activity;
    }

    /**
     * Reads, edits and rewrites the whole map with the same type token loadDownloads uses, so the
     * stored format stays readable there. Removing a URL that is not present leaves the map
     * unchanged.
     */
    final void removeDownload(String urlDownload) {
        String json = PrefsManager.getInstance().getString("COMIC_DOWNLOAD","");
        Type type = new TypeToken<LinkedHashTreeMap<String,ComicDownload14>>(){}.getType();
        Gson gson = new Gson();
        LinkedHashTreeMap<String,ComicDownload14> dictionary = gson.fromJson(json, type);
        dictionary.remove(urlDownload);
        String dataInput = new GsonBuilder().disableHtmlEscaping().create().toJson(dictionary, type);
        PrefsManager.getInstance().putString("COMIC_DOWNLOAD",dataInput);
    }

    @Override
    public int getCount() {
        return downloads.size();
    }

    @Override
    public Object getItem(int position) {
        return downloads.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ComicDownload14 download = downloads.get(position);
        DownloadViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.down_item, null);
            viewHolder = new DownloadViewHolder();
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DownloadViewHolder) convertView.getTag();
        }
        // Views are looked up again on every bind, even when the holder was reused.
        viewHolder.thumb =  convertView.findViewById(R.id.imgThumb);
        viewHolder.title = convertView.findViewById(R.id.tvTitle);
        viewHolder.desc =  convertView.findViewById(R.id.tvDesc);
        viewHolder.removeButton =  convertView.findViewById(R.id.imgRemove);
        if (download.comicUrlImage != null) {
            ImageLoader.with(activity).load(download.comicUrlImage, viewHolder.thumb);
        }
        if (download.comicName != null && download.comicName.length() > 0) {
            // Name and description may hold HTML markup, which Html.fromHtml renders; a null or
            // empty value leaves the view's current text in place.
            viewHolder.title.setText(Html.fromHtml(download.comicName));
        }
        if (download.comicDesc != null && download.comicDesc.length() > 0) {
            viewHolder.desc.setText(Html.fromHtml(download.comicDesc));
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new ChapterListFragment built from this row's download is opened in
                // fragmentContainer through PrefsManager.
                PrefsManager.getInstance().openFragment(
                        activity.getSupportFragmentManager(),
                        new ChapterListFragment(download),
                        R.id.fragmentContainer);
            }
        });
        viewHolder.removeButton.setOnClickListener(
                new RemoveClickListener(this, download, position));
        return convertView;
    }
}
