/*
 * Shows a list of apps parsed from the JSON string in AppConfig.appsJson and opens store or social
 * pages on taps. BaseFragment calls initView and then bindEvents, so the views found in initView
 * are ready when the click listeners are attached. initView parses the JSON into one local list,
 * and both the adapter and the item click listener read from it, so a row position picks the same
 * item in each. Each store link tries the market: scheme first and falls back to a web URL when no
 * activity can handle it.
 */
package com.telvato.offlinefree09.d;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvato.offlinefree09.Part_K_Apps.Model_manga14.AppItem;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.d.b.AppAdapter;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.BaseFragment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppsFragment extends BaseFragment implements View.OnClickListener {
    ListView appList;
    ImageView fanpageButton;
    ImageView rateButton;
    ProgressBar progressBar;
    AppAdapter adapter;

    @Override
    public void afterInitView() {
        super.afterInitView();
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
    }

    @Override
    public void initView(View view) {
        appList = view.findViewById(R.id.lvApps);
        fanpageButton = view.findViewById(R.id.tvFanpage);
        rateButton = view.findViewById(R.id.tvRate);
        progressBar = view.findViewById(R.id.progress);
        final List<AppItem> apps = new ArrayList<>();

        Type mType = new TypeToken<ArrayList<AppItem>>() {
        }.getType();
        // A null or empty JSON string leaves the list empty, so the list shows no rows and nothing
        // is clickable.
        if (AppConfig.appsJson != null && AppConfig.appsJson.length() > 0) {
            apps.addAll(new Gson().<ArrayList<AppItem>>fromJson(AppConfig.appsJson, mType));
        }
        // Parsing runs synchronously above, so the spinner can be hidden at once.
        progressBar.setVisibility(View.GONE);
        adapter = new AppAdapter(getActivity(), apps);
        appList.setAdapter(adapter);
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                try {

                    // Position i indexes apps directly because the adapter wraps this same list,
                    // so row 0 opens the first parsed item's urlApp in the store app.
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + apps.get(i).urlApp)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                } catch (ActivityNotFoundException anfe) {

                    // Reached only when no activity handles the market: URI. The same package id
                    // is opened as a web page instead.
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(i).urlApp)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                }

            }
        });
    }

    @Override
    public void bindEvents() {
        fanpageButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
    }

    /**
     * Tries the Facebook app URI with the numeric page id. Any exception, not only
     * ActivityNotFoundException, falls back to the web page built from the page name.
     */
    public void openFanpage() {
        String facebook = "https://facebook.com/" + AppConfig.facebookPage;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + AppConfig.facebookPageId)));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(facebook)));
        }
    }

    /**
     * The Activity is passed in by the caller, and onClick gives it getActivity(). The app's own
     * package id is opened with the same market-then-web fallback used for list items.
     */
    public void openRatePage(Activity ac) {
        String packageName = AppConfig.packageName;
        try {
            ac.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException anfe) {
            ac.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

    }

    @Override
    public void onClick(View view) {
        // Only the two button ids are handled, and clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.tvFanpage:
                openFanpage();
                break;
            case R.id.tvRate:
                openRatePage(getActivity());
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.apps_fragment;
    }
}
