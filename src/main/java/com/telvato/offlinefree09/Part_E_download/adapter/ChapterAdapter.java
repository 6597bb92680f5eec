/*
 * Shows downloaded chapters in a ListView, one row per ComicDownloadChap14 with its name and an
 * archive icon. Tapping a row opens ContentComicImageLocalActivity14 for that chapter. The list is
 * held by reference, so changes to it appear after notifyDataSetChanged.
 */
package com.telvato.offlinefree09.Part_E_download.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvato.offlinefree09.Part_C_content_comic_image.ContentComicImageLocalActivity14;
import com.telvato.offlinefree09.Part_E_download.model_manga14.ComicDownloadChap14;
import com.telvato.offlinefree09.R;

import java.util.List;

public class ChapterAdapter extends BaseAdapter {
    public List<ComicDownloadChap14> chapters;
    public class ChapterViewHolder {
        TextView chapName;
        ImageView downloadIcon;
    }
    public Activity activity;

    public ChapterAdapter(List<ComicDownloadChap14> chapters, Activity activity) {
        this.chapters = chapters;
        this.activity = activity;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ComicDownloadChap14 chapter = chapters.get(position);
        ChapterViewHolder viewHolder;
        if (convertView == null) {
            // The holder is tagged onto a new view and fetched again when the ListView recycles
            // that view, though its views are still looked up below on each bind.
            convertView = LayoutInflater.from(activity).inflate(R.layout.detail_item_chap_fragment, null);
            viewHolder = new ChapterViewHolder();
            convertView.setTag(viewHolder);
        } else viewHolder = (ChapterViewHolder) convertView.getTag();
        viewHolder.downloadIcon = convertView.findViewById(R.id.imgDownload);
        viewHolder.downloadIcon.setImageResource(R.drawable.ic_archive_black_24dp);
        viewHolder.chapName = convertView.findViewById(R.id.tvChapName);
        viewHolder.chapName.setText(chapter.comicName);
        // The listener captures this row's chapter, so a recycled view gets a fresh listener for
        // its new item on every bind.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity,ContentComicImageLocalActivity14.class);
                Bundle b = new Bundle();
                // putSerializable compiles only because ComicDownloadChap14 is Serializable; the
                // chapter is passed under the key chap.
                b.putSerializable("chap", chapter);
                intent.putExtras(b);
                activity.startActivity(intent);
            }
        });
        return convertView;
    }
}
