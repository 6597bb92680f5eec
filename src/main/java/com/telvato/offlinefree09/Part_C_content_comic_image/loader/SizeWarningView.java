package com.telvato.offlinefree09.Part_C_content_comic_image.loader;

import android.content.Context;

import com.telvato.offlinefree09.e.PrefsManager;

/**
 * Warns once per reader that a page is much taller than wide, so it is shown small until zoomed.
 */
public class SizeWarningView implements LoadingView {
    private final Context context;
    private boolean shown;

    public SizeWarningView(Context context) {
        this.context = context;
    }

    @Override
    public void show() {
        if (!shown) {
            shown = true;
            PrefsManager.getInstance().showAlertDialog(context, "Long page", "This page is very long: zoom in to read it.", null);
        }
    }
}
