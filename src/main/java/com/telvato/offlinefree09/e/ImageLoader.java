package com.telvato.offlinefree09.e;

import android.content.Context;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shows an image URL (http(s), file or android.resource) in an image view through Fresco. The
 * views it fills are Fresco SimpleDraweeViews.
 */
public class ImageLoader {
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public void load(String url, ImageView imageView) {
        ((SimpleDraweeView) imageView).setImageURI(url, context);
    }
}
