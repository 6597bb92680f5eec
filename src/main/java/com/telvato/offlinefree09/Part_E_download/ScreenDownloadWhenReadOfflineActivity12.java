/*
 * Sets the layout, shows a dialog built by PrefsManager, and places a new DownloadFragment in
 * fragmentContainer, which then loads and lists the saved downloads.
 */
package com.telvato.offlinefree09.Part_E_download;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.e.PrefsManager;

public class ScreenDownloadWhenReadOfflineActivity12 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_download_when_read_offline);
        PrefsManager.getInstance().createDialog(this).show();
        PrefsManager.getInstance().showFragment(getSupportFragmentManager(),DownloadFragment.newInstance(),R.id.fragmentContainer);
    }
}
