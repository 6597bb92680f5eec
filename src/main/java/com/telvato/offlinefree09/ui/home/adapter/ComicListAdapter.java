/*
 * Shows a list of comics as horizontal item cards and opens a detail screen when one is tapped.
 * RecyclerView calls onCreateViewHolder to inflate a card and cache its views in a
 * ComicViewHolder, then onBindViewHolder to fill that holder from the Comic at a position. A
 * preference flag decides whether the card shows the comic's own thumbnail or a bundled banner.
 * The current source decides whether the view count and author get label prefixes.
 */
package com.telvato.offlinefree09.ui.home.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telvato.offlinefree09.Part_A_detail.DetailActivity14;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.ImageLoader;
import com.telvato.offlinefree09.e.PrefsManager;
import com.telvato.offlinefree09.model.Comic;

import java.util.List;
import java.util.Random;

public class ComicListAdapter extends RecyclerView.Adapter<ComicListAdapter.ComicViewHolder> {
     /**
      * Holds the caller's list itself, not a copy, so outside changes show up in getItemCount and
      * binds once RecyclerView is told to refresh.
      */
     public  List<Comic> comics;
    /**
     * Serves as the Context for preferences, image loading, string resources and starting the
     * detail activity.
     */
    FragmentActivity activity;
    public ComicListAdapter( List<Comic> comics, FragmentActivity activity) {
        this.comics = comics;
        this.activity = activity;

    }

    @Override
    public ComicViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false gives the card the RecyclerView's layout
        // params while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.home_item_hozi, viewGroup, false);
        return new ComicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ComicViewHolder comicViewHolder, int idx) {
        final Comic comic = comics.get(idx);
        // The key is read on every bind with a default of false, so a missing preference keeps the
        // comic's own thumbnail.
        if (PrefsManager.getInstance().getBoolean(activity, "KEY_CHECK_FIREBASE", false)) {
            // Replace the thumbnail with a randomly picked bundled banner
            Random random = new Random();
            // number is in 0..12, and a new pick is made on each bind.
            int number = random.nextInt(13);
            // Every value 0..12 has its own case below, so this starting value is always replaced;
            // it only gives path a value before the switch.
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
            }
            ImageLoader.with(activity).load(path.toString(), comicViewHolder.thumbnail);
            // Writing the banner path back into the Comic means that later binds of this item, and
            // the object sent to the detail screen, carry the banner path instead of the original
            // thumbnail URL.
            comic.comicUrlThumbnail = path.toString();

        } else
            ImageLoader.with(activity).load(comic.comicUrlThumbnail, comicViewHolder.thumbnail);
        comicViewHolder.title.setText(comic.comicName);
        // Html.fromHtml turns any markup in the description into styled text instead of showing
        // the raw tags.
        comicViewHolder.description.setText(Html.fromHtml(comic.comicDesc));
        comicViewHolder.date.setText("Date : " + comic.comicDescTimeUpdate);
        // Only Source A adds the label prefix; Source B shows the raw value.
        if (AppConfig.currentSource.equals(AppConfig.defaultSource))
            comicViewHolder.views.setText(activity.getResources().getString(R.string.view) + " " + comic.comicDescView);
        else
            comicViewHolder.views.setText(comic.comicDescView);
        // Uses the same source test as the view count, so both fields get their labels together or
        // not at all.
        if (AppConfig.currentSource.equals(AppConfig.defaultSource))
            comicViewHolder.author.setText("Author : " + comic.comicDescAuthor);
        else
            comicViewHolder.author.setText(comic.comicDescAuthor);

        // The listener is replaced on each bind, so a recycled holder opens the comic it currently
        // shows, captured through the final comic variable.
        comicViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, DetailActivity14.class);
                // setFlags replaces any existing flags with just this one, which starts the detail
                // screen without a transition animation.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle b = new Bundle();
                // The whole Comic travels as a Serializable extra, so whatever reads it needs
                // AppConfig.comicExtraKey and gets a deserialized copy rather than this instance.
                b.putSerializable(AppConfig.comicExtraKey, comic);
                intent.putExtras(b);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return comics.size();
    }

    /**
     * Looks up each card's views once when the holder is created, so binds only set content and do
     * not search the layout again.
     */
    public class ComicViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView description;
        TextView date;
        TextView views;
        TextView author;
        public ComicViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.imgThumb);
            this.title = itemView.findViewById(R.id.tvTitle);
            this.description = itemView.findViewById(R.id.tvDesc);
            this.description = itemView.findViewById(R.id.tvDesc);
            this.date = itemView.findViewById(R.id.tvDate);
            this.views = itemView.findViewById(R.id.tvView);
            this.author = itemView.findViewById(R.id.tvAuthor);

        }
    }

    /**
     * Returns 0 for every position, whatever comic is there.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }
}
