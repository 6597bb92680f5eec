/*
 * Fragment listing the comic genres of the current source. beforeInitView creates a GenreLoader
 * with this fragment as its view, and afterInitView, which reload also runs, starts the fetch and
 * shows the progress dialog. The loader later calls showComicTypes with the fetched list. That
 * method filters the list in place according to a stored preference, binds it to a
 * ComicTypeAdapter and decides whether tapping a row opens that genre's comic list. The fan-page
 * and rate buttons are routed through onClick.
 */
package com.telvato.offlinefree09.more;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.ui.fragment.ComicListFragment;
import com.telvato.offlinefree09.more.adapter.ComicTypeAdapter;
import com.telvato.offlinefree09.more.model.ComicType;
import com.telvato.offlinefree09.more.presenter.DataLoader;
import com.telvato.offlinefree09.more.presenter.GenreLoader;
import com.telvato.offlinefree09.more.view.ComicTypeView;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.BaseFragment;
import com.telvato.offlinefree09.e.PrefsManager;

import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends BaseFragment implements ComicTypeView, View.OnClickListener {
    ListView listView;
    ComicTypeAdapter adapter;
    ImageView fanpageView;
    ImageView rateView;
    DataLoader loader;
    TextView titleView;

    @Override
    public void showComicTypes(List<ComicType> result) {
        // An empty result goes through the same steps and ends in the alert below.
        progressDialog.dismiss();
        // With KEY_CHECK_FIREBASE true, a reduced list is shown and taps do nothing; otherwise
        // only age-marked genres are dropped and taps open the genre.
        if (PrefsManager.getInstance().getBoolean(getActivity(), "KEY_CHECK_FIREBASE", false)) {
            //Lọc loại truyện
            List<ComicType> fetched = new ArrayList<>(result);
            // The caller's own list is cleared and refilled, so the adapter and the click handler
            // below read the filtered list; the copy feeds the loop.
            result.clear();
            int i = 0;
            for (ComicType comicType : fetched) {
                // Case-insensitive substring match, so any name containing Anime or ADULT in any
                // case is dropped.
                if (!comicType.name.toLowerCase().contains("action") && !comicType.name.toLowerCase().contains("adult") && !comicType.name.toLowerCase().contains("anime") && !comicType.name.toLowerCase().contains("comic")) {
                    // i counts every fetched genre, excluded ones too, so only the first 16
                    // fetched positions can survive: with position 3 excluded, at most 15 are
                    // kept.
                    if (i < 16) {
                        result.add(comicType);
                    }
                }
                i++;
            }

            adapter = new ComicTypeAdapter(getActivity(), result);
            listView.setAdapter(adapter);
            // Removes a listener left by an earlier load that took the other branch.
            listView.setOnItemClickListener(null);
        } else {
            //Lọc loại truyện
            List<ComicType> fetched = new ArrayList<>(result);
            result.clear();

            for (ComicType comicType : fetched) {
                // The 18+ and 16+ checks are case-sensitive substrings, while adult is matched in
                // any case.
                if (!comicType.name.contains("18+") && !comicType.name.contains("16+") && !comicType.name.toLowerCase().contains("adult")) {
                    result.add(comicType);
                }
            }

            adapter = new ComicTypeAdapter(getActivity(), result);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position indexes result, the same list the adapter shows, so the tapped row
                    // and the opened genre match.
                    ComicListFragment comicListFragment = new ComicListFragment(result.get(position).url);
                    comicListFragment.showHeader = true;
                    comicListFragment.title = result.get(position).name;
                    PrefsManager.getInstance().openFragment(getFragmentManager(), comicListFragment, R.id.fragmentContainer);
                }
            });
        }

        //sau khi lọc kiểm tra nếu không còn thì báo lỗi hoặc kh có mạng
        if (result.size() == 0) {
            // Reached when the fetch gave nothing or every fetched genre was filtered out.
            PrefsManager.getInstance().showAlertDialog(getContext(),getActivity().getResources().getString(R.string.error), getActivity().getResources().getString(R.string.no_internet_or_error_system), null);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.more_fragment;
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        // Must exist before afterInitView, which calls loader.load().
        loader = new GenreLoader(getActivity(), this);


    }

    @Override
    public void afterInitView() {
        super.afterInitView();
        // Each call starts a fresh fetch on a background thread. The dialog closes when its result
        // arrives.
        loader.load();
        progressDialog.show();
    }

    @Override
    public void initView(View view) {
        listView = view.findViewById(R.id.lvTypeComic);
        fanpageView = view.findViewById(R.id.tvFanpage);
        rateView = view.findViewById(R.id.tvRate);
        titleView = view.findViewById(R.id.tvTitleComic);
    }

    @Override
    public void bindEvents() {
        fanpageView.setOnClickListener(this);
        rateView.setOnClickListener(this);

        // equals is called on currentSource, so it must not be null; only the title suffix differs
        // between the branches.
        if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
            titleView.setText(getActivity().getResources().getString(R.string.comic_type) + " from Source A");
        } else {
            titleView.setText(getActivity().getResources().getString(R.string.comic_type) + " from Source B");
        }

    }

    public void openFacebook() {
        String FACEBOOK_PAGE = "https://facebook.com/" + AppConfig.facebookPage;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + AppConfig.facebookPageId)));
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FACEBOOK_PAGE)));
        }
    }

    public void openStore(Activity activity) {
        final String appPackageName = AppConfig.packageName;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException anfe) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }


    public void reload() {
        if (AppConfig.currentSource.equals(AppConfig.defaultSource)) {
            titleView.setText(getActivity().getResources().getString(R.string.comic_type) + " from Source A");
        } else {
            titleView.setText(getActivity().getResources().getString(R.string.comic_type) + " from Source B");
        }

        // Starts a new fetch and shows the dialog again; afterInitView does not touch the title,
        // hence the update above.
        afterInitView();
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view fall through with no action.
        switch (v.getId()) {
            case R.id.tvFanpage: {
                openFacebook();
                break;
            }
            case R.id.tvRate: {
                openStore(getActivity());
                break;
            }

        }
    }
}
