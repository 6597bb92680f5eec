/*
 * Adapter that renders each ComicType as one type_comic_item row showing its name, in red for
 * three exact names and gray for the rest. It stores the list it is given rather than a copy, so
 * MoreFragment's filtered list is what it displays.
 */
package com.telvato.offlinefree09.more.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.more.model.ComicType;

import java.util.List;

public class ComicTypeAdapter extends BaseAdapter {
    List<ComicType> items;
    Activity activity;

    public ComicTypeAdapter(Activity activity, List<ComicType> items) {
        this.items = items;
        this.activity = activity;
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
        ViewHolder viewHolder;
        final ComicType item = items.get(i);
        // A row is inflated only when no recycled view is passed; a recycled row carries its
        // holder in its tag.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.type_comic_item, null);
            viewHolder = new ViewHolder();

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Looked up on every call, even for recycled rows whose holder already has it.
        viewHolder.titleView = view.findViewById(R.id.tvTitle);
        viewHolder.titleView.setText(item.name);
        // Exact, case-sensitive matches; a name differing only in case stays gray.
        if (item.name.equals("Người Trưởng Thành") || item.name.equals("Manga") || item.name.equals("Ngôn Tình")
            ) {
            viewHolder.titleView.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
        } else {
            viewHolder.titleView.setTextColor(activity.getResources().getColor(android.R.color.darker_gray));
        }
        return view;
    }

    public class ViewHolder {
        TextView titleView;
    }
}
