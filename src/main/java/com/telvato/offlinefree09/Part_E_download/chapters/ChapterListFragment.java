package com.telvato.offlinefree09.Part_E_download.chapters;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvato.offlinefree09.Part_E_download.adapter.ChapterAdapter;
import com.telvato.offlinefree09.Part_E_download.model_manga14.ComicDownload14;
import com.telvato.offlinefree09.Part_E_download.model_manga14.ComicDownloadChap14;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.e.BaseFragment;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class ChapterListFragment extends BaseFragment {
    private ComicDownload14 comic;

    /**
     * For the system, which re-creates the fragment after a rotation or a process restore; the
     * comic then comes back from the arguments, stored as JSON like the downloads map.
     */
    public ChapterListFragment() {
    }

    public ChapterListFragment(ComicDownload14 comic) {
        this.comic = comic;
        Bundle arguments = new Bundle();
        arguments.putString("comic", new Gson().toJson(comic));
        setArguments(arguments);
    }

    ListView chapList;
    ChapterAdapter adapter;
    ImageView backButton;
    TextView titleText;

    /**
     * Returns the comic's chapters ordered by chapter number, highest first.
     */
    private List<ComicDownloadChap14> getSortedChapters() {
        //chuyen ve arr
        ComicDownloadChap14[] arr = new ComicDownloadChap14[comic.chaps.size()];
        int index = 0;
        if (comic.chaps != null && comic.chaps.size() > 0) {
            // The array is filled in the map's iteration order, and the sort below sets the final
            // order.
            for (String item:comic.chaps.keySet()) {
                arr[index] = comic.chaps.get(item);
                index++;
            }
        }

        // Sort by the digits in the chapter name, highest number first
        Arrays.sort(arr, new Comparator<ComicDownloadChap14>() {
            @Override
            public int compare(ComicDownloadChap14 o1, ComicDownloadChap14 o2) {
                // Only the digits of the name are kept. "Chapter 12" gives 12, and "Vol 2 Ch 5"
                // gives 25 because all digit runs are joined. A name without digits, such as
                // "Prologue", counts as 0.
                String title1 = o1.comicName.replaceAll("[^0-9]+", " ");
                title1 = title1.replaceAll(" ", "").trim();

                String title2 = o2.comicName.replaceAll("[^0-9]+", " ");
                title2 = title2.replaceAll(" ", "").trim();

                int title1Number = title1.isEmpty() ? 0 : Integer.parseInt(title1);
                int title2Number = title2.isEmpty() ? 0 : Integer.parseInt(title2);
                // The operands are reversed to sort descending: comparing 12 with 5 returns -7, so
                // 12 comes first.
                return title2Number - title1Number;
            }
        });

        // The list is fixed-size and backed by the sorted array.
        return Arrays.asList(arr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.download_chap_fragment;
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        comic = new Gson().fromJson(getArguments().getString("comic"), ComicDownload14.class);
    }

    @Override
    public void initView(View view) {
        chapList = view.findViewById(R.id.lvChaps);
        backButton = view.findViewById(R.id.btnBack);
        titleText = view.findViewById(R.id.tvTitleTypeComic);
    }

    @Override
    public void bindEvents() {
        // The adapter gets a list sorted at bind time, so later changes to comic.chaps do not
        // show.
        adapter = new ChapterAdapter(getSortedChapters(), getActivity());
        chapList.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragmentManager().popBackStack();
            }
        });
        titleText.setText(comic.comicName);
    }
}
