/*
 * Shows a downloaded chapter's pages from local storage as a scrolling list, and announces
 * finished downloads with snackbars. onCreate reads the chapter from the intent and builds page
 * URIs with loadImages. It passes them, with a size-warning view, to ComicImageAdapter, then
 * registers a receiver for "sendBroadcastComplete", which onDestroy unregisters.
 */
package com.telvato.offlinefree09.Part_C_content_comic_image;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.telvato.offlinefree09.Part_C_content_comic_image.adapter.ComicImageAdapter;
import com.telvato.offlinefree09.Part_C_content_comic_image.loader.SizeWarningView;
import com.telvato.offlinefree09.Part_E_download.model_manga14.ComicDownloadChap14;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.common14.threadpool.ThreadPoolReceiver;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.PrefsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentComicImageLocalActivity14 extends AppCompatActivity implements View.OnClickListener {
    ListView listView;
    ComicDownloadChap14 chapter;
    ImageView backButton;
    TextView title;
    RelativeLayout container;
    ComicImageAdapter adapter;
    ThreadPoolReceiver receiver;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_comic_image_local_activity);
        listView = findViewById(R.id.recycler_view);
        title = findViewById(R.id.tvChapTitle);
        backButton = findViewById(R.id.imgBack);
        backButton.setOnClickListener(this);
        // The intent must carry a ComicDownloadChap14 under "chap"; with no extras getExtras()
        // returns null and this throws, and another type fails the cast.
        chapter = (ComicDownloadChap14) getIntent().getExtras().getSerializable("chap");
        title.setText(chapter.comicName);

        adapter = new ComicImageAdapter(this,
                loadImages(chapter.comicUrl));
        // Must be set before any page decodes, since the adapter's resizeView calls show() on it
        // for very tall pages.
        adapter.sizeWarningDialog = new SizeWarningView(this);
        listView.setAdapter(adapter);
        // The snackbar anchor; it is assigned before registerReceiver, so onReceive never sees it
        // null.
        container = findViewById(R.id.rlContainer);
        IntentFilter intentFilter = new IntentFilter("sendBroadcastComplete");
        receiver = new ThreadPoolReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                // isTotal true means all chapters finished, and the snackbar stays until OK is
                // tapped; otherwise one chapter finished and its "ChapName" extra is appended to a
                // long snackbar. An intent without extras makes bundle null here.
                if (bundle.getBoolean("isTotal")) {
                    final Snackbar finishAllChapBar = Snackbar.make(container, getResources().getString(R.string.finish_all_chapter), Snackbar.LENGTH_INDEFINITE);
                    finishAllChapBar.setAction("OK", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishAllChapBar.dismiss();
                        }
                    });
                    View snackbarView = finishAllChapBar.getView();
                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.GREEN);
                    finishAllChapBar.show();
                }
                else {
                    String chapterName = bundle.getString("ChapName");
                    final Snackbar finishChapBar = Snackbar.make(container, getResources().getString(R.string.download_finish_chapter)+chapterName, Snackbar.LENGTH_LONG);

                    View snackbarView = finishChapBar.getView();
                    TextView textView = snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.GREEN);
                    finishChapBar.show();
                }
            }
        };
        registerReceiver(receiver, intentFilter);
    }

    // Page files are named by number; sort them numerically and keep each file's extension
    public List<String> loadImages(String url) {
        List<String> imageUrls = new ArrayList<>();
        List<Integer> listInt = new ArrayList<>();
        Map<Integer, String> listformat = new HashMap<>();
        // Plain concatenation: downloadFolder and comicUrl must carry their own path separators.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+AppConfig.downloadFolder+url);
        // listFiles() gives null for a missing folder or a non-directory; that and an empty folder
        // both take the error branch.
        File[] list = file.listFiles();
        if (list != null && list.length > 0) {
            for (File f:list) {
                // Any file whose name minus .jpg/.png is not an integer, such as a cover or temp
                // file, makes parseInt throw out of onCreate.
                Integer picture = Integer.parseInt(f.getName().toString().replace(".jpg","").replace(".png",""));

                listInt.add(picture);
                Uri filedirectory = Uri.fromFile(f);
                if(filedirectory.toString().toUpperCase().contains(".PNG")){
                    listformat.put(picture,".png");
                }
                else  if(filedirectory.toString().toUpperCase().contains(".JPG")){
                    listformat.put(picture,".jpg");
                }
            }
            // listFiles() has no guaranteed order; numeric sorting puts 2 before 10, which a name
            // sort would not.
            Collections.sort(listInt);

            for (Integer i :listInt) {
                imageUrls.add("file://"+file.getPath()+"/"+i+listformat.get(i));
            }
        }
        else {
            // The dialog is informational only; the empty list is still returned, so the screen
            // opens with no pages.
            PrefsManager.getInstance().showAlertDialog(ContentComicImageLocalActivity14.this,
                    "Error",
                    "Chapter error", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        return imageUrls;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imgBack) {
            ContentComicImageLocalActivity14.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Must pair with the registerReceiver call in onCreate.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
