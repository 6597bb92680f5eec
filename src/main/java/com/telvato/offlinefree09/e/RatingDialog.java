package com.telvato.offlinefree09.e;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telvato.offlinefree09.R;

/**
 * Asks the user to rate the app. Rating opens the store page and stops further prompts
 * ("KEY_RATED"); "Later" closes the dialog. The caller sets the content view R.layout.rating_dialog.
 */
public class RatingDialog extends Dialog implements View.OnClickListener {
    public Activity activity;

    public RatingDialog(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        findViewById(R.id.btnRateNow).setOnClickListener(this);
        findViewById(R.id.btnLater).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnRateNow) {
            PrefsManager.getInstance().putBoolean(activity, "KEY_RATED", true);
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConfig.packageName)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppConfig.packageName)));
            }
        }
        dismiss();
    }
}
