/*
 * Renders each bookmark row, opens the detail screen when a row is tapped, and deletes a bookmark
 * after the user confirms. The marks list is the caller's own instance, so row positions are
 * indexes into it. Reading progress is read once in the constructor from the READ_CONTINUE
 * preference and decides whether a row shows its continue button. A delete rewrites the stored
 * COMIC_MARK map without the entry and may sync the stored data through FirestoreClient. It then
 * removes the row from marks and refreshes the list.
 */
package com.telvato.offlinefree09.b.b;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.telvato.offlinefree09.Part_A_detail.DetailActivity14;
import com.telvato.offlinefree09.Part_D_bookmark.model_manga14.ComicMark;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.DataCallback;
import com.telvato.offlinefree09.e.FirestoreClient;
import com.telvato.offlinefree09.e.ImageLoader;
import com.telvato.offlinefree09.e.PrefsManager;
import com.telvato.offlinefree09.model.Comic;

import java.util.List;

public class BookmarkAdapter extends BaseAdapter {

    /**
     * Maps comic URL to a saved reading value. It is null when the preference is empty, and
     * getReadContinue then replaces it with an empty map.
     */
    LinkedHashTreeMap<String, String> readHistory;

    /**
     * getView looks up every row view again on each call, so the tag only saves creating a new
     * holder.
     */
    public class ViewHolder {
        ImageView thumbImage, removeButton;
        TextView titleText;
        TextView descText;
        TextView continueButton;

    }


    FragmentActivity activity;
    public List<ComicMark> marks;

    public BookmarkAdapter(List<ComicMark> marks, FragmentActivity activity) {
        String json = PrefsManager.getInstance().getString(activity, "READ_CONTINUE", "");
        Gson gson = new Gson();
        TypeToken<LinkedHashTreeMap<String, String>> type = new TypeToken<LinkedHashTreeMap<String, String>>() {
        };
        readHistory = gson.fromJson(json, type.getType());
        this.marks = marks;
        this.activity = activity;

    }


    /**
     * Loads the whole stored map, removes the entry keyed by the comic URL, and writes the map
     * back with HTML escaping turned off, so characters such as < or & in names are stored
     * literally instead of as unicode escapes. If the key is absent, the map is unchanged, but the
     * write and the possible sync still run.
     */
    final void removeMark(String key) {

        String json = PrefsManager.getInstance().getString(activity, "COMIC_MARK", "");

        Gson gson = new Gson();
        TypeToken<LinkedHashTreeMap<String, ComicMark>> t = new TypeToken<LinkedHashTreeMap<String, ComicMark>>() {
        };
        LinkedHashTreeMap<String, ComicMark> finalMap = gson.fromJson(json, t.getType());
        finalMap.remove(key);
        json = new GsonBuilder().disableHtmlEscaping().create().toJson(finalMap, t.getType());



        // The return value of saveString controls syncing. Unless it equals
        // AppConfig.skipSyncValue, it becomes the data given to FirestoreClient.updateData, and
        // the callback result is ignored.
        String syncData = PrefsManager.getInstance().saveString(activity, "COMIC_MARK", json);


        if (!syncData.equals(AppConfig.skipSyncValue)) {
            FirestoreClient firestoreClient = FirestoreClient.getInstance();
            firestoreClient.updateData(AppConfig.currentEmail, syncData, activity, new DataCallback() {
                @Override
                public void onResult(String result) {

                }
            });
        }


    }

    /**
     * Returns the saved value for the URL, or "" when it is missing or empty. getView treats any
     * non-empty result as progress to continue.
     */
    public String getReadContinue(String key) {
        if (readHistory == null) {
            readHistory = new LinkedHashTreeMap<>();
        }
        String savePage = readHistory.get(key);
        if (savePage != null && savePage.length() > 0) return savePage;
        else {
            return "";
        }
    }

    @Override
    public int getCount() {
        return marks.size();
    }

    @Override
    public Object getItem(int position) {
        return marks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ComicMark mark = marks.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.mark_item, null);
            viewHolder = new ViewHolder();

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.thumbImage = convertView.findViewById(R.id.imgThumb);
        viewHolder.removeButton = convertView.findViewById(R.id.imgRemove);
        viewHolder.titleText = convertView.findViewById(R.id.tvTitle);
        viewHolder.descText = convertView.findViewById(R.id.tvDesc);
        viewHolder.continueButton = convertView.findViewById(R.id.btnReadContinue);
        // Both branches set visibility because rows are recycled; otherwise a reused view could
        // keep the previous row's button state.
        if (getReadContinue(mark.comicUrl).length() > 0) {
            viewHolder.continueButton.setVisibility(View.VISIBLE);
        }else {
            viewHolder.continueButton.setVisibility(View.GONE);
        }

        // With a null image URL, or a null or empty name, that view is cleared, so a recycled
        // row shows nothing of the comic it showed before.
        if (mark.comicUrlImage != null)
            ImageLoader.with(activity).load(mark.comicUrlImage, viewHolder.thumbImage);
        else
            viewHolder.thumbImage.setImageDrawable(null);

        if (mark.comicName != null && mark.comicName.length() > 0)
            viewHolder.titleText.setText(Html.fromHtml(mark.comicName));
        else
            viewHolder.titleText.setText("");

        // The label depends only on the URL: either substring selects Source A, and any other URL
        // shows Source B.
        if (mark.comicUrl.contains("manganelo") || mark.comicUrl.contains("manganato.com")) {
            viewHolder.descText.setText(Html.fromHtml("SOURCE A of MANGA"));
        } else {
            viewHolder.descText.setText(Html.fromHtml("SOURCE B of MANGA"));
        }


        // Builds a minimal Comic from the bookmark, using the name as both title and description,
        // and passes it serialized under AppConfig.comicExtraKey.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(activity, DetailActivity14.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle bundle = new Bundle();
                Comic comic = new Comic();
                comic.comicUrlContent = mark.comicUrl;
                comic.comicDesc = comic.comicName = mark.comicName;
                comic.comicUrlThumbnail = mark.comicUrlImage;
                bundle.putSerializable(AppConfig.comicExtraKey, comic);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        // Captures this row's position, which becomes the index removed from marks once the delete
        // is confirmed.
        viewHolder.removeButton.setOnClickListener(new BookmarkDeleteListener(this, mark, position));


        return convertView;
    }

    /**
     * Deletes in two steps: the click only opens a confirmation dialog titled with the delete
     * string followed by the comic name, and DeleteConfirmListener performs the removal.
     */
    class BookmarkDeleteListener implements View.OnClickListener {
        final ComicMark mark;
        final int position;
        final BookmarkAdapter adapter;

        BookmarkDeleteListener(BookmarkAdapter adapter, ComicMark mark, int position) {
            this.adapter = adapter;
            this.mark = mark;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            PrefsManager.getInstance().showConfirmDialog(adapter.activity, adapter.activity.getResources().getString(R.string.delete)
                            + mark.comicName,
                    adapter.activity.getResources().getString(R.string.are_you_want_to_delete), new DeleteConfirmListener(this));
        }


        class DeleteConfirmListener implements DialogInterface.OnClickListener {
            final BookmarkDeleteListener listener;

            DeleteConfirmListener(BookmarkDeleteListener listener) {
                this.listener = listener;
            }

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.adapter.removeMark(listener.mark.comicUrl);
                listener.adapter.marks.remove(listener.position);
                listener.adapter.notifyDataSetChanged();
            }
        }
    }
}
