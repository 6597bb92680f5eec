/*
 * ListView adapter for comic rows that show a thumbnail, text details and either a read-newest
 * button or a continue label. The constructor reads a JSON map of reading history from preferences
 * once. getView uses that map through lastReadChapter to choose which of the two controls is
 * visible. Tapping read-newest opens ContentComicImageActivity14 with the comic's newest chapter.
 */
package com.telvato.offlinefree09.home.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedHashTreeMap;
import com.google.gson.reflect.TypeToken;
import com.telvato.offlinefree09.Part_C_content_comic_image.ContentComicImageActivity14;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.model.Comic;
import com.telvato.offlinefree09.model.ComicNomalDetailChap;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.ImageLoader;
import com.telvato.offlinefree09.e.PrefsManager;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Random;

public class NewComicAdapter extends BaseAdapter {

    public List<Comic> comics;
    FragmentActivity context;
    /**
     * A snapshot of the READ_CONTINUE preference, keyed by comic content URL, taken at
     * construction. Reading done later only shows up in a new adapter.
     */
    LinkedHashTreeMap<String, String> readHistory;

    public NewComicAdapter(List<Comic> comics, FragmentActivity context) {
        Type type = new TypeToken<LinkedHashTreeMap<String, String>>() {
        }.getType();
        String json = PrefsManager.getInstance().getString(context, "READ_CONTINUE", "");
        Gson gson = new Gson();
        // This can leave the map null when no usable history is stored, and lastReadChapter
        // handles that case.
        this.readHistory = gson.fromJson(json, type);
        this.comics = comics;
        this.context = context;
    }

    /**
     * Returns the stored value for a comic URL, or an empty string when it is absent or empty. A
     * null map is replaced by an empty one first, so the lookup never fails on it.
     */
    public String lastReadChapter(String url) {
        if (this.readHistory == null) {
            this.readHistory = new LinkedHashTreeMap<>();
        }
        String value = this.readHistory.get(url);
        return (value == null || value.length() <= 0) ? "" : value;
    }

    @Override
    public int getCount() {
        return this.comics.size();
    }

    @Override
    public Object getItem(int position) {
        return this.comics.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids can't tell items apart.
        return 0;
    }

    /**
     * Caches the row's views in the row's tag. getView still looks every view up again on each
     * bind.
     */
    public class NewComicViewHolder {
        TextView authorView;
        TextView continueView;
        TextView dateView;
        TextView descView;
        Button readHotButton;
        ImageView thumbnail;
        TextView titleView;
        TextView viewsView;

        public NewComicViewHolder() {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comic comic = this.comics.get(position);
        NewComicViewHolder holder;
        // A new row is inflated only when ListView has no recycled view to hand over. Otherwise
        // the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.home_item_new, null);
            holder = new NewComicViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (NewComicViewHolder) convertView.getTag();
        }
        // These lookups run on every bind, recycled rows included, so the holder always points at
        // this row's views.
        holder.thumbnail = convertView.findViewById(R.id.imgThumb);
        holder.titleView = convertView.findViewById(R.id.tvTitle);
        holder.descView = convertView.findViewById(R.id.tvDesc);
        holder.viewsView = convertView.findViewById(R.id.tvView);
        holder.dateView = convertView.findViewById(R.id.tvDate);
        holder.authorView = convertView.findViewById(R.id.tvAuthor);
        holder.readHotButton = convertView.findViewById(R.id.btnReadHotChap);
        holder.continueView = convertView.findViewById(R.id.btnReadContinue);
        // With the flag set, a bundled drawable is shown instead of the remote thumbnail
        if (PrefsManager.getInstance().getBoolean(this.context, "KEY_CHECK_FIREBASE", false)) {
            // nextInt(13) gives 0 to 12, one case each. Cases 7 and 12 both pick banner12, so that
            // image has a 2 in 13 chance.
            int number = new Random().nextInt(13);
            // This default covers the switch's default branch, which nextInt(13) can never reach.
            Uri path = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.banner1);
            switch (number) {
                case 0:
                    path = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.banner1);
                    break;
                case 1:
                    path = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.banner6);
                    break;
                case 2:
                    path = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.banner7);
                    break;
                case 3:
                    path = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.banner8);
                    break;
                case 4:
                    path = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.banner9);
                    break;
                case 5:
                    path = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.banner10);
                    break;
                case 6:
                    path = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.banner11);
                    break;
                case 7:
                    path = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.banner12);
                    break;
                case 8:
                    path = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.banner13);
                    break;
                case 9:
                    path = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.banner2);
                    break;
                case 10:
                    path = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.banner3);
                    break;
                case 11:
                    path = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.banner4);
                    break;
                case 12:
                    path = Uri.parse("android.resource://" + AppConfig.packageName + "/" + R.drawable.banner12);
                    break;
                default:
                    break;
            }
            ImageLoader.with(this.context).load(path.toString(), holder.thumbnail);
            // Writes the bundled path into the shared Comic object, so later code that reads
            // comicUrlThumbnail gets this image, not the remote one.
            comic.comicUrlThumbnail = path.toString();
        } else {
            ImageLoader.with(this.context).load(comic.comicUrlThumbnail, holder.thumbnail);
        }
        holder.titleView.setText(comic.comicName);
        // The description is parsed as HTML, so its markup is rendered instead of shown as text.
        holder.descView.setText(Html.fromHtml(comic.comicDesc));
        holder.dateView.setText("Date : " + comic.comicDescTimeUpdate);
        // The default source gets the localized view label in front of the number. Other sources
        // show the value as delivered.
        if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
            // The localized label is added only for the default source. Other values are shown
            // as delivered.
            holder.viewsView.setText(this.context.getResources().getString(R.string.view) + " " + comic.comicDescView);
        } else {
            System.out.println("comicManga.comicDescView : " + comic.comicDescView);
            holder.viewsView.setText(comic.comicDescView);
        }
        if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
            holder.authorView.setText("Author : " + comic.comicDescAuthor);
        } else {
            holder.authorView.setText(comic.comicDescAuthor);
        }
        // Any non-empty history entry for this comic's URL counts as read. Only visibility changes
        // here, and this adapter attaches no listener to the continue label.
        if (lastReadChapter(comic.comicUrlContent).length() > 0) {
            holder.readHotButton.setVisibility(View.GONE);
            holder.continueView.setVisibility(View.VISIBLE);
        } else {
            holder.readHotButton.setVisibility(View.VISIBLE);
            holder.continueView.setVisibility(View.GONE);
        }
        // The listener is set again on every bind, so a recycled row opens the comic it currently
        // shows, not an earlier one.
        holder.readHotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chapter object carries the comic's newest chapter name and URL, not the
                // last-read chapter.
                ComicNomalDetailChap chapter = new ComicNomalDetailChap();
                chapter.comicChapName = comic.comicChap;
                chapter.comicUrlChap = comic.comicChapUrl;
                Intent iChapContent = new Intent(NewComicAdapter.this.context, ContentComicImageActivity14.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("ChapContent", chapter);
                // ChapNewest marks for the viewer that this chapter came from the newest-chapter
                // shortcut.
                bundle.putBoolean("ChapNewest", true);
                iChapContent.putExtras(bundle);
                NewComicAdapter.this.context.startActivity(iChapContent);
            }
        });
        return convertView;
    }
}
