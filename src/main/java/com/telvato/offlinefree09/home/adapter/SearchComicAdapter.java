/*
 * ListView adapter for search result rows: thumbnail, HTML title, newest-chapter text, author and
 * a read or continue control. Like NewComicAdapter, it reads the READ_CONTINUE history map once at
 * construction and picks the visible control per row through lastReadChapter. No click listeners
 * are set here, so any tap handling is left to the list.
 */
package com.telvato.offlinefree09.home.adapter;

import android.net.Uri;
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
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.model.Comic;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.ImageLoader;
import com.telvato.offlinefree09.e.PrefsManager;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Random;

public class SearchComicAdapter extends BaseAdapter {

    public List<Comic> comics;
    FragmentActivity context;
    /**
     * A history snapshot keyed by comic content URL, read once in the constructor and possibly
     * null until lastReadChapter first runs.
     */
    LinkedHashTreeMap<String, String> readHistory;

    public SearchComicAdapter(List<Comic> comics, FragmentActivity context) {
        Type type = new TypeToken<LinkedHashTreeMap<String, String>>() {
        }.getType();
        String json = PrefsManager.getInstance().getString(context, "READ_CONTINUE", "");
        Gson gson = new Gson();
        this.readHistory = gson.fromJson(json, type);
        this.comics = comics;
        this.context = context;
    }

    /**
     * Returns an empty string for unknown or empty entries and creates an empty map when the
     * stored JSON gave none.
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
        // Every row reports id 0.
        return 0;
    }

    public class SearchComicViewHolder {
        TextView authorView;
        TextView continueView;
        Button readButton;
        TextView newestChapterView;
        ImageView thumbnail;
        TextView titleView;

        public SearchComicViewHolder() {
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Comic comic = this.comics.get(position);
        SearchComicViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.home_item_search, null);
            holder = new SearchComicViewHolder();
            convertView.setTag(holder);
        } else {
            holder = (SearchComicViewHolder) convertView.getTag();
        }
        holder.thumbnail = convertView.findViewById(R.id.imgThumb);
        holder.titleView = convertView.findViewById(R.id.tvTitle);
        holder.readButton = convertView.findViewById(R.id.btnReadHotChap);
        holder.newestChapterView = convertView.findViewById(R.id.tvNewestChapter);
        holder.authorView = convertView.findViewById(R.id.tvAuthor);
        // With the flag set, a bundled drawable is shown instead of the remote thumbnail
        if (PrefsManager.getInstance().getBoolean(this.context, "KEY_CHECK_FIREBASE", false)) {
            // nextInt(7) gives 0 to 6, so only banner1 and banner6 to banner11 are picked. Each
            // has a 1 in 7 chance.
            int number = new Random().nextInt(7);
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
            // Stores the bundled path on the Comic itself, which changes the shared list object
            // for later readers.
            comic.comicUrlThumbnail = path.toString();
        } else {
            ImageLoader.with(this.context).load(comic.comicUrlThumbnail, holder.thumbnail);
        }
        // Unlike NewComicAdapter, the title also goes through fromHtml, so markup in comic names
        // is rendered.
        holder.titleView.setText(Html.fromHtml(comic.comicName));
        // The newest-chapter line shows comicDesc, parsed as HTML.
        holder.newestChapterView.setText(Html.fromHtml(comic.comicDesc));
        if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
            holder.authorView.setText("Author : " + comic.comicDescAuthor);
        } else {
            holder.authorView.setText(comic.comicDescAuthor);
        }
        // Looked up here, after the text bindings, because only the read-state choice below uses
        // it.
        holder.continueView = convertView.findViewById(R.id.btnReadContinue);
        // A comic with a non-empty history entry shows the continue label. Otherwise it shows the
        // read button.
        if (lastReadChapter(comic.comicUrlContent).length() > 0) {
            holder.readButton.setVisibility(View.GONE);
            holder.continueView.setVisibility(View.VISIBLE);
        } else {
            holder.readButton.setVisibility(View.VISIBLE);
            // Making the button non-clickable means it does not consume the tap, so the touch can
            // reach the list row. The row's continue state hides the button, so this setting does
            // not matter there.
            holder.readButton.setClickable(false);
            holder.continueView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
