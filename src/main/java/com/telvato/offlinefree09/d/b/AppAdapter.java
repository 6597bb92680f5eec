/*
 * Binds each AppItem to an app_item row with its title, description, thumbnail loaded from a URL,
 * and a rank badge for the first five positions. New rows get a holder stored in their tag, and
 * recycled rows get it back from the tag. Every bind fills all four views again, so a reused row
 * never keeps the previous item's content.
 */
package com.telvato.offlinefree09.d.b;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvato.offlinefree09.Part_K_Apps.Model_manga14.AppItem;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.ImageLoader;

import java.util.List;

public class AppAdapter extends BaseAdapter {
    List<AppItem> items;
    Activity activity;

    public AppAdapter(Activity ac, List<AppItem> items) {
        this.items = items;
        this.activity = ac;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        AppItem item = items.get(i);
        AppViewHolder viewHolder = null;
        // Inflating with a null parent means the root layout attributes in app_item are not
        // applied from a parent.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.app_item, null);
            viewHolder = new AppViewHolder();
            view.setTag(viewHolder);
        } else {
            viewHolder = (AppViewHolder) view.getTag();
        }

        // The views are looked up again on every bind, whether the row is new or recycled, and
        // then stored in the holder.
        viewHolder.titleView = view.findViewById(R.id.tvTitle);
        viewHolder.titleView.setText(item.nameApp);
        viewHolder.thumbView = view.findViewById(R.id.imgThumb);
        viewHolder.numberView = view.findViewById(R.id.imgNo);
        viewHolder.descView = view.findViewById(R.id.tvDesc);
        viewHolder.descView.setText(item.descApp);
        // The thumbnail comes from the item's own URL through ImageLoader.
        ImageLoader.with(activity).load(item.urlThumnailApp, viewHolder.thumbView);
        // The first five entries get a rank badge; the others show none.
        switch (i) {
            case 0:
                // Badges load as android.resource URIs made from the package name and a drawable
                // id. For example, position 0 gets im1 and position 4 gets im5.
                ImageLoader.with(activity).load("android.resource://" + AppConfig.packageName + "/" + R.drawable.im1, viewHolder.numberView);
                break;
            case 1:
                ImageLoader.with(activity).load("android.resource://" + AppConfig.packageName + "/" + R.drawable.im2, viewHolder.numberView);
                break;
            case 2:
                ImageLoader.with(activity).load("android.resource://" + AppConfig.packageName + "/" + R.drawable.im3, viewHolder.numberView);
                break;
            case 3:
                ImageLoader.with(activity).load("android.resource://" + AppConfig.packageName + "/" + R.drawable.im4, viewHolder.numberView);
                break;
            case 4:
                ImageLoader.with(activity).load("android.resource://" + AppConfig.packageName + "/" + R.drawable.im5,viewHolder.numberView);


                break;
            default:
                // A recycled row may still show the badge of a top-five row.
                viewHolder.numberView.setImageDrawable(null);
                break;
        }
        return view;
    }


    public class AppViewHolder {
        TextView titleView;
        TextView descView;
        ImageView thumbView;
        ImageView numberView;

    }
}
