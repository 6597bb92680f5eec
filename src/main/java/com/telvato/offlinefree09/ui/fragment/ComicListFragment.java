/*
 * Shows one page of comics in a ListView and lets the user move between pages with five buttons.
 * The host builds the fragment with a base URL. beforeInitView creates the loader, afterInitView
 * asks for the first page, and the loader reports back through onPageLoaded, which fills or
 * refreshes the adapter, reads the page count from the first comic and hides buttons that have no
 * page behind them. A page-button click goes through goToPage, which relabels the buttons around
 * the chosen page, derives that page's URL from baseUrl and starts the next load. Tapping a row
 * saves the scroll position and opens the detail screen, and onResume restores that position.
 */
package com.telvato.offlinefree09.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvato.offlinefree09.Part_A_detail.DetailActivity14;
import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.home.adapter.NewComicAdapter;
import com.telvato.offlinefree09.ui.tracking.ComicLoaderImpl;
import com.telvato.offlinefree09.ui.tracking.EventTracker;
import com.telvato.offlinefree09.a.e.SearchCallback;
import com.telvato.offlinefree09.e.BaseFragment;
import com.telvato.offlinefree09.e.PrefsManager;
import com.telvato.offlinefree09.e.ImageLoader;
import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.model.Comic;

import java.util.List;

/**
 * Acts as the loader's callback target and as the shared click listener for the page buttons, the
 * back button and templeLayout. onClick tells these apart by view id. Of the list callbacks, only
 * onPageLoaded has a body.
 */
public class ComicListFragment extends BaseFragment implements SearchCallback, View.OnClickListener {

    /**
     * Declared as EventTracker but always built as ComicLoaderImpl in beforeInitView. Each
     * loadPage call starts a new load.
     */
    EventTracker loader;
    /**
     * Bound to an adapter only once the first result arrives, so it has no adapter between
     * initView and the first onPageLoaded.
     */
    ListView listView;
    /**
     * Null until the first onPageLoaded. After that the same instance is kept and only its
     * contents are replaced, so the row click handler can index into adapter.comics.
     */
    NewComicAdapter adapter;
    /**
     * Five page buttons whose labels are either a page number or one of the two named string
     * resources, page_end and page_start. goToPage reads each label back as its input, so every
     * label must stay one of those three kinds.
     */
    Button pageButton1;
    Button pageButton2;
    Button pageButton3;
    Button pageButton4;
    Button pageButton5;
    /**
     * Index of the first visible row at the last row tap. -1 means no tap has happened yet, and
     * onResume then leaves the scroll alone.
     */
    private int savedPosition = -1;
    /**
     * Top edge in pixels of that first visible row relative to the list. It is 0 or negative when
     * the row is partly scrolled off, and it is always used together with savedPosition.
     */
    private int savedOffset = 0;
    /**
     * Total page count as text, copied from the first comic of each result, or "0" when a result
     * is empty. goToPage and updatePageButtons both run it through Integer.parseInt, so it must
     * hold plain digits before either runs. Before the first result it is null, and parsing would
     * throw NumberFormatException.
     */
    private String pageSize;
    /**
     * Read once in beforeInitView. When true, initView hides templeLayout and onPageLoaded
     * replaces every loaded result with the fixed sample list.
     */
    boolean firebaseEnabled;
    /**
     * Address of the first page. goToPage derives the URLs of later pages from it by string rules.
     * The one-argument constructor sets it, and beforeInitView sets it again from the arguments.
     */
    String baseUrl;
    /**
     * Gets this fragment as click listener in bindEvents, and initView hides it when
     * firebaseEnabled is true.
     */
    private LinearLayout templeLayout;
    private RelativeLayout headerLayout;
    private ImageView backButton;
    private TextView titleText;
    /**
     * showHeader and title are read only in initView. They must be set after construction and
     * before the view is created; changing them later does not touch the header.
     */
    public boolean showHeader;
    public String title;

    /**
     * Promoted-app banner views. They are filled and made visible in bindEvents only when
     * AppConfig.adsApp is non-null at that moment.
     */
    RelativeLayout adsLayout;
    ImageView thumbImage;
    TextView appTitle;
    TextView appDesc;
    Button downloadButton;

    /**
     * For the system, which re-creates the fragment after a rotation or a process restore; baseUrl
     * then comes back from the arguments.
     */
    public ComicListFragment() {
    }

    /**
     * The value goes into the arguments as well as the field, because beforeInitView overwrites
     * the field from the arguments. An instance re-created by the system gets baseUrl back only
     * through that Bundle.
     */
    public ComicListFragment(String baseUrl) {
        this.baseUrl = baseUrl;
        Bundle arguments = new Bundle();
        // The key must match the one beforeInitView reads, or baseUrl comes back null there.
        arguments.putString("baseUrl", baseUrl);
        setArguments(arguments);
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_nomal_fragment;
    }

    @Override
    public void afterInitView() {
        // The base setup runs first. progressDialog, used just below, is not declared in this
        // class and comes from BaseFragment.
        super.afterInitView();
        // The first load uses the plain baseUrl. The progress dialog stays up until
        // onPageLoaded dismisses it.
        loader.loadPage(baseUrl, "1");
        progressDialog.show();
    }

    @Override
    public void beforeInitView() {
        super.beforeInitView();
        // The loader, baseUrl and the flag are set up here. initView and bindEvents read
        // firebaseEnabled, and afterInitView uses the loader.
        loader = new ComicLoaderImpl(getContext(), this);
        // getArguments() is null for an instance made with the no-argument constructor and never
        // given arguments, and this call would then throw NullPointerException. The Bundle built
        // by the one-argument constructor, or any Bundle with a baseUrl key, satisfies it.
        baseUrl = getArguments().getString("baseUrl");
        // false is passed as the fallback, so without a stored value the loaded data is shown and
        // templeLayout keeps the visibility the layout gives it.
        firebaseEnabled = PrefsManager.getInstance().getBoolean(getActivity(), "KEY_CHECK_FIREBASE", false);
    }

    @Override
    public void initView(View view) {
        // The lookups must happen before bindEvents, which attaches listeners to these same
        // fields.
        listView = view.findViewById(R.id.lvNomals);
        pageButton1 = view.findViewById(R.id.btn1);
        pageButton2 = view.findViewById(R.id.btn2);
        pageButton3 = view.findViewById(R.id.btn3);
        pageButton4 = view.findViewById(R.id.btn4);
        pageButton5 = view.findViewById(R.id.btn5);
        templeLayout = view.findViewById(R.id.llTemple);
        headerLayout = view.findViewById(R.id.rlHeader);
        backButton = view.findViewById(R.id.btnBack);
        titleText = view.findViewById(R.id.tvTitleTypeComic);
        // The header is only ever made visible here and never hidden, so without showHeader it
        // keeps whatever visibility the layout gives it.
        if (showHeader) {
            headerLayout.setVisibility(View.VISIBLE);
            // title may be null here; it is read only when showHeader is true.
            titleText.setText(title);
        }
        // GONE also removes templeLayout's space from the layout, unlike INVISIBLE.
        if (firebaseEnabled) {
            templeLayout.setVisibility(View.GONE);
        }
        // promoted app banner views
        adsLayout = view.findViewById(R.id.ads_app);
        // These four fields stay unused unless bindEvents finds AppConfig.adsApp set.
        thumbImage = view.findViewById(R.id.imgThumb);
        appTitle = view.findViewById(R.id.tvTitle);
        appDesc = view.findViewById(R.id.tvDesc);
        downloadButton = view.findViewById(R.id.btnDownloadNow);
    }

    @Override
    public void bindEvents() {
        // One listener serves all these views, and onClick dispatches on getId(). A new button
        // needs both a setOnClickListener call here and a case there.
        pageButton1.setOnClickListener(this);
        pageButton2.setOnClickListener(this);
        pageButton3.setOnClickListener(this);
        pageButton4.setOnClickListener(this);
        pageButton5.setOnClickListener(this);
        templeLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // The anonymous listener reads listView and adapter when the click happens, not when it is
        // bound. A row can only be tapped after onPageLoaded has set the adapter, so adapter is
        // non-null by then.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The scroll state is captured before leaving so onResume can restore it after
                    // the detail screen closes. Row index plus child 0's top give the exact pixel
                    // position; for example, row 12 with top -40 restores the same partly hidden
                    // row.
                    savedPosition = listView.getFirstVisiblePosition();
                    View v = listView.getChildAt(0);
                    // Child 0 is null when no rows are laid out, and the offset then falls back to
                    // 0.
                    savedOffset = (v == null) ? 0 : (v.getTop());
                } catch (Throwable tr) {
                    // Any failure while reading the scroll state is only printed. The click still
                    // opens the detail screen, and the previously saved position stays in place.
                    tr.printStackTrace();
                }
                // position is used straight as an index into adapter.comics. Header rows added to
                // the ListView would shift it by their count.
                Comic comic = adapter.comics.get(position);
                // The detail screen is started as a separate activity, so this fragment stays on
                // the back stack behind it and gets onResume when it returns.
                Intent intent = new Intent(getActivity(), DetailActivity14.class);
                // FLAG_ACTIVITY_NO_ANIMATION makes the switch to the detail screen happen without
                // the usual window transition.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                Bundle bundle = new Bundle();
                // Comic is passed as a Serializable extra under AppConfig.comicExtraKey. Every field
                // it holds must be serializable for this call to succeed.
                bundle.putSerializable(AppConfig.comicExtraKey, comic);
                // putExtras copies the Bundle's entries into the Intent, so the Bundle itself is
                // not kept.
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }
        });


        // show the promoted app banner and open its store page on click
        if (AppConfig.adsApp != null) {
            // The banner is shown only if adsApp is set when events are bound. Otherwise it
            // keeps the visibility given by the layout.
            adsLayout.setVisibility(View.VISIBLE);
            // The thumbnail, name and description are read once here, at bind time. A later change
            // to AppConfig.adsApp does not refresh the banner text, even though the click handlers
            // below read the current value.
            ImageLoader.with(getActivity()).load(AppConfig.adsApp.urlThumnailApp, thumbImage);
            // nameApp and descApp are shown as given, with no empty-string check.
            appTitle.setText(AppConfig.adsApp.nameApp);
            appDesc.setText(AppConfig.adsApp.descApp);
            // The download button and the whole banner get separate listeners with the same body,
            // so a tap anywhere on the banner behaves like the button.
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The store app link is tried first. Starting it throws
                    // ActivityNotFoundException when nothing on the device handles the market:
                    // scheme. The click reads AppConfig.adsApp at that moment, not a copy
                    // taken at bind time.
                    try {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConfig.adsApp.urlApp)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException anfe) {
                        // The fallback uses the same id in the store's web address. It is not
                        // inside a try, so if nothing handles it either, the exception leaves the
                        // click handler.
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppConfig.adsApp.urlApp)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            });
            // The whole banner area opens the same store page as the download button, with the
            // same two-step fallback.
            adsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // This reads AppConfig.adsApp anew on each tap, the same as the button
                        // handler.
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppConfig.adsApp.urlApp)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    } catch (ActivityNotFoundException anfe) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + AppConfig.adsApp.urlApp)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                }
            });
        }
    }

    /**
     * Left empty, because this screen takes its lists only through onPageLoaded.
     */
    @Override
    public void onSearchResult(List<Comic> list) {
    }

    /**
     * Empties the given list and refills it with 17 fixed sample comics, added in source order, so
     * list order is display order. onPageLoaded calls it on the loaded list when firebaseEnabled
     * is true. The list must support clear and add; a fixed-size or unmodifiable list throws
     * UnsupportedOperationException.
     */
    public static void fillSampleComics1(List<Comic> comics) {
        // Clearing first discards whatever the caller had, so two calls in a row still leave
        // exactly 17 entries, not 34.
        comics.clear();
        // One local is reused for every entry. Each add stores the object created just before it,
        // so earlier entries are not overwritten.
        Comic item;
        item = new Comic();
        // Every entry assigns the same six fields. All other Comic fields, pageSize included, keep
        // whatever a plain new Comic() gives them.
        item.comicName = "Ve cay coi";
        item.comicUrlContent = "animehhh0.com";
        // The view count is stored as text; nothing here parses it.
        item.comicDescView = "1432";
        item.comicDesc = "Your choise";
        item.comicDescAuthor = "Call me if you need";
        // The update time is free text in mixed forms, and no date parsing happens in this file.
        item.comicDescTimeUpdate = "1 minute";
        comics.add(item);


        // Names repeat between entries, while comicUrlContent differs for each entry in this list.
        item = new Comic();
        item.comicName = "xuc xich qua ngon";
        item.comicUrlContent = "animehhh1.com";
        item.comicDescView = "1723";
        item.comicDesc = "Call me my bayby";
        item.comicDescAuthor = "Ve cay coi";
        item.comicDescTimeUpdate = "2016";
        comics.add(item);


        item = new Comic();
        item.comicName = "love cat";
        item.comicUrlContent = "animehhh2.com";
        item.comicDescView = "2329";
        item.comicDesc = "My son";
        item.comicDescAuthor = "Send your my mind";
        item.comicDescTimeUpdate = "1 days ago";
        comics.add(item);


        item = new Comic();
        item.comicName = "save money";
        item.comicUrlContent = "animehhh3.com";
        item.comicDescView = "4285";
        item.comicDesc = "Send me ...";
        item.comicDescAuthor = "xin chao nguoi dep";
        item.comicDescTimeUpdate = "1 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "save money";
        item.comicUrlContent = "animehhh4.com";
        item.comicDescView = "1641";
        item.comicDesc = "Baby cute";
        item.comicDescAuthor = "Mommy";
        item.comicDescTimeUpdate = "15 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "xuc xich qua ngon";
        item.comicUrlContent = "animehhh5.com";
        item.comicDescView = "1989";
        item.comicDesc = "My son";
        item.comicDescAuthor = "Song xanh";
        item.comicDescTimeUpdate = "20 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "Co le day la yeu";
        item.comicUrlContent = "animehhh6.com";
        item.comicDescView = "1186";
        item.comicDesc = "Thank your love";
        item.comicDescAuthor = "xin chao nguoi dep";
        item.comicDescTimeUpdate = "1 days ago";
        comics.add(item);


        item = new Comic();
        item.comicName = "English by song";
        item.comicUrlContent = "animehhh7.com";
        item.comicDescView = "4815";
        item.comicDesc = "Song xanh";
        item.comicDescAuthor = "dep qua nguoi oi";
        item.comicDescTimeUpdate = "15 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = " mot bau troi thuong nho";
        item.comicUrlContent = "animehhh8.com";
        item.comicDescView = "755";
        item.comicDesc = "Co le day la yeu";
        item.comicDescAuthor = "Send your my mind";
        item.comicDescTimeUpdate = "10 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "Ve nguoi";
        item.comicUrlContent = "animehhh9.com";
        item.comicDescView = "4980";
        item.comicDesc = "English by song";
        item.comicDescAuthor = "cau vong khuyen";
        item.comicDescTimeUpdate = "2016";
        comics.add(item);


        item = new Comic();
        item.comicName = "Mommy";
        item.comicUrlContent = "animehhh10.com";
        item.comicDescView = "4031";
        item.comicDesc = "Ve cay coi";
        item.comicDescAuthor = "My son";
        item.comicDescTimeUpdate = "2016";
        comics.add(item);


        item = new Comic();
        item.comicName = "Mommy";
        item.comicUrlContent = "animehhh11.com";
        item.comicDescView = "2968";
        item.comicDesc = "English by song";
        item.comicDescAuthor = "Ve cay coi";
        item.comicDescTimeUpdate = "20 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "Ve cay coi";
        item.comicUrlContent = "animehhh12.com";
        item.comicDescView = "1897";
        item.comicDesc = "xuc xich qua ngon";
        item.comicDescAuthor = "love cat";
        item.comicDescTimeUpdate = "15 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = " mot bau troi thuong nho";
        item.comicUrlContent = "animehhh13.com";
        item.comicDescView = "397";
        item.comicDesc = "xuc xich qua ngon";
        item.comicDescAuthor = "What the ...";
        item.comicDescTimeUpdate = "20 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "Mommy";
        item.comicUrlContent = "animehhh14.com";
        item.comicDescView = "3418";
        item.comicDesc = "xuc xich qua ngon";
        item.comicDescAuthor = "dep qua nguoi oi";
        item.comicDescTimeUpdate = "4 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "Ve nguoi";
        item.comicUrlContent = "animehhh15.com";
        item.comicDescView = "989";
        item.comicDesc = "Song xanh";
        item.comicDescAuthor = "love cat";
        item.comicDescTimeUpdate = "1 minute";
        comics.add(item);

        // This is the seventeenth and last entry of this list.
        item = new Comic();
        item.comicName = "xin chao nguoi dep";
        item.comicUrlContent = "animehhh16.com";
        item.comicDescView = "4132";
        item.comicDesc = "roi ngay mai se den";
        item.comicDescAuthor = "xuc xich qua ngon";
        item.comicDescTimeUpdate = "2019";
        comics.add(item);

    }

    /**
     * Follows the same pattern as fillSampleComics1 with 99 entries. It also clears the list
     * first, so afterwards the list holds exactly these items in this order, with a different
     * comicUrlContent on each.
     */
    public static void fillSampleComics2(List<Comic> comics) {
        // As in the first filler, any existing contents of the caller's list are lost here.
        comics.clear();
        Comic item;
        // Each entry again sets only the six display fields, so pageSize stays at the Comic
        // default.
        item = new Comic();
        item.comicName = " mot bau troi thuong nho";
        item.comicUrlContent = "animehhh0.com";
        item.comicDescView = "1669";
        item.comicDesc = "love dog";
        item.comicDescAuthor = "save money";
        item.comicDescTimeUpdate = "1 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = " mot bau troi thuong nho";
        item.comicUrlContent = "animehhh1.com";
        item.comicDescView = "3365";
        item.comicDesc = "Send me ...";
        item.comicDescAuthor = "Baby cute";
        item.comicDescTimeUpdate = "2019";
        comics.add(item);


        item = new Comic();
        item.comicName = "save money";
        item.comicUrlContent = "animehhh2.com";
        item.comicDescView = "4177";
        item.comicDesc = "Thank you honey";
        item.comicDescAuthor = "My son";
        item.comicDescTimeUpdate = "3 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "Thank you honey";
        item.comicUrlContent = "animehhh3.com";
        item.comicDescView = "366";
        item.comicDesc = "Ve nguoi";
        item.comicDescAuthor = "take me to your mind";
        item.comicDescTimeUpdate = "4 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "xuc xich qua ngon";
        item.comicUrlContent = "animehhh4.com";
        item.comicDescView = "3412";
        item.comicDesc = "xin chao nguoi dep";
        item.comicDescAuthor = "Baby cute";
        item.comicDescTimeUpdate = "2014";
        comics.add(item);


        item = new Comic();
        item.comicName = "Vui ve";
        item.comicUrlContent = "animehhh5.com";
        item.comicDescView = "1477";
        item.comicDesc = "I love you";
        item.comicDescAuthor = "I love you";
        item.comicDescTimeUpdate = "1 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "save money";
        item.comicUrlContent = "animehhh6.com";
        item.comicDescView = "2720";
        item.comicDesc = "love cat";
        item.comicDescAuthor = " mot bau troi thuong nho";
        item.comicDescTimeUpdate = "2016";
        comics.add(item);


        item = new Comic();
        item.comicName = "love dog";
        item.comicUrlContent = "animehhh7.com";
        item.comicDescView = "2325";
        item.comicDesc = "Hey, baby";
        item.comicDescAuthor = "My son";
        item.comicDescTimeUpdate = "20 days";
        comics.add(item);


        item = new Comic();
        item.comicName = "Hey, baby";
        item.comicUrlContent = "animehhh8.com";
        item.comicDescView = "3703";
        item.comicDesc = "tinh yeu mau nang";
        item.comicDescAuthor = "Co le day la yeu";
        item.comicDescTimeUpdate = "10 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "Ve nguoi";
        item.comicUrlContent = "animehhh9.com";
        item.comicDescView = "5140";
        item.comicDesc = "Ve nguoi";
        item.comicDescAuthor = "Vui ve";
        item.comicDescTimeUpdate = "10 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "English by song";
        item.comicUrlContent = "animehhh10.com";
        item.comicDescView = "4632";
        item.comicDesc = "love cat";
        item.comicDescAuthor = "save money";
        item.comicDescTimeUpdate = "1997";
        comics.add(item);


        item = new Comic();
        item.comicName = "Song xanh";
        item.comicUrlContent = "animehhh11.com";
        item.comicDescView = "5339";
        item.comicDesc = "Ve cay coi";
        item.comicDescAuthor = "xin chao nguoi dep";
        item.comicDescTimeUpdate = "20 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "Ve nguoi";
        item.comicUrlContent = "animehhh12.com";
        item.comicDescView = "5307";
        item.comicDesc = "My son";
        item.comicDescAuthor = "xin chao nguoi dep";
        item.comicDescTimeUpdate = "15 days";
        comics.add(item);


        item = new Comic();
        item.comicName = "Call me if you need";
        item.comicUrlContent = "animehhh13.com";
        item.comicDescView = "3599";
        item.comicDesc = "English by song";
        item.comicDescAuthor = "Thank your love";
        item.comicDescTimeUpdate = "1 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "English by song";
        item.comicUrlContent = "animehhh14.com";
        item.comicDescView = "2801";
        item.comicDesc = "Vui ve";
        item.comicDescAuthor = "tinh yeu mau nang";
        item.comicDescTimeUpdate = "2019";
        comics.add(item);


        item = new Comic();
        item.comicName = "save money";
        item.comicUrlContent = "animehhh15.com";
        item.comicDescView = "2193";
        item.comicDesc = "love cat";
        item.comicDescAuthor = "cau vong khuyen";
        item.comicDescTimeUpdate = "3 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "Your choise";
        item.comicUrlContent = "animehhh16.com";
        item.comicDescView = "3258";
        item.comicDesc = " mot bau troi thuong nho";
        item.comicDescAuthor = "take me to your mind";
        item.comicDescTimeUpdate = "4 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "save money";
        item.comicUrlContent = "animehhh17.com";
        item.comicDescView = "2829";
        item.comicDesc = "Thank your love";
        item.comicDescAuthor = "tinh yeu mau nang";
        item.comicDescTimeUpdate = "9 days";
        comics.add(item);


        item = new Comic();
        item.comicName = "xuc xich qua ngon";
        item.comicUrlContent = "animehhh18.com";
        item.comicDescView = "3438";
        item.comicDesc = "My son";
        item.comicDescAuthor = "xin chao nguoi dep";
        item.comicDescTimeUpdate = "2016";
        comics.add(item);


        item = new Comic();
        item.comicName = "Call me if you need";
        item.comicUrlContent = "animehhh19.com";
        item.comicDescView = "1857";
        item.comicDesc = "cau vong khuyen";
        item.comicDescAuthor = "Ve nguoi";
        item.comicDescTimeUpdate = "4 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "My son";
        item.comicUrlContent = "animehhh20.com";
        item.comicDescView = "3187";
        item.comicDesc = "Hey, baby";
        item.comicDescAuthor = "Send your my mind";
        item.comicDescTimeUpdate = "2016";
        comics.add(item);


        item = new Comic();
        item.comicName = "xin chao nguoi dep";
        item.comicUrlContent = "animehhh21.com";
        item.comicDescView = "3259";
        item.comicDesc = "My son";
        item.comicDescAuthor = "Mommy";
        item.comicDescTimeUpdate = "4 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "xuc xich qua ngon";
        item.comicUrlContent = "animehhh22.com";
        item.comicDescView = "4563";
        item.comicDesc = "English by song";
        item.comicDescAuthor = "Ve nguoi";
        item.comicDescTimeUpdate = "05-10-2020";
        comics.add(item);


        item = new Comic();
        item.comicName = "My son";
        item.comicUrlContent = "animehhh23.com";
        item.comicDescView = "4940";
        item.comicDesc = "I love you";
        item.comicDescAuthor = "Thank your love";
        item.comicDescTimeUpdate = "2014";
        comics.add(item);


        item = new Comic();
        item.comicName = "Daddy i love you";
        item.comicUrlContent = "animehhh24.com";
        item.comicDescView = "3427";
        item.comicDesc = "Call me my bayby";
        item.comicDescAuthor = "Your choise";
        item.comicDescTimeUpdate = "1 days ago";
        comics.add(item);


        item = new Comic();
        item.comicName = "xuc xich qua ngon";
        item.comicUrlContent = "animehhh25.com";
        item.comicDescView = "4204";
        item.comicDesc = "Thank you honey";
        item.comicDescAuthor = "xuc xich qua ngon";
        item.comicDescTimeUpdate = "15 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "roi ngay mai se den";
        item.comicUrlContent = "animehhh26.com";
        item.comicDescView = "2676";
        item.comicDesc = "tinh yeu mau nang";
        item.comicDescAuthor = "Call me if you need";
        item.comicDescTimeUpdate = "15 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "Send me ...";
        item.comicUrlContent = "animehhh27.com";
        item.comicDescView = "2813";
        item.comicDesc = "xuc xich qua ngon";
        item.comicDescAuthor = "Co le day la yeu";
        item.comicDescTimeUpdate = "2016";
        comics.add(item);


        item = new Comic();
        item.comicName = " mot bau troi thuong nho";
        item.comicUrlContent = "animehhh28.com";
        item.comicDescView = "3557";
        item.comicDesc = "Hey, baby";
        item.comicDescAuthor = "Co le day la yeu";
        item.comicDescTimeUpdate = "10 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "roi ngay mai se den";
        item.comicUrlContent = "animehhh29.com";
        item.comicDescView = "5121";
        item.comicDesc = "roi ngay mai se den";
        item.comicDescAuthor = "save money";
        item.comicDescTimeUpdate = "20 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "English by song";
        item.comicUrlContent = "animehhh30.com";
        item.comicDescView = "697";
        item.comicDesc = "Call me my bayby";
        item.comicDescAuthor = "tinh yeu mau nang";
        item.comicDescTimeUpdate = "3 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "Call me my bayby";
        item.comicUrlContent = "animehhh31.com";
        item.comicDescView = "2855";
        item.comicDesc = "Send your my mind";
        item.comicDescAuthor = "Thank you honey";
        item.comicDescTimeUpdate = "15 days";
        comics.add(item);


        item = new Comic();
        item.comicName = "love cat";
        item.comicUrlContent = "animehhh32.com";
        item.comicDescView = "3655";
        item.comicDesc = "Your choise";
        item.comicDescAuthor = "take me to your mind";
        item.comicDescTimeUpdate = "1 days ago";
        comics.add(item);


        item = new Comic();
        item.comicName = "Daddy i love you";
        item.comicUrlContent = "animehhh33.com";
        item.comicDescView = "3897";
        item.comicDesc = "roi ngay mai se den";
        item.comicDescAuthor = "Call me if you need";
        item.comicDescTimeUpdate = "20 days";
        comics.add(item);


        item = new Comic();
        item.comicName = "Hey, baby";
        item.comicUrlContent = "animehhh34.com";
        item.comicDescView = "1470";
        item.comicDesc = "Baby cute";
        item.comicDescAuthor = "cau vong khuyen";
        item.comicDescTimeUpdate = "4 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "Ve nguoi";
        item.comicUrlContent = "animehhh35.com";
        item.comicDescView = "4836";
        item.comicDesc = "hotdog";
        item.comicDescAuthor = "dep qua nguoi oi";
        item.comicDescTimeUpdate = "2019";
        comics.add(item);


        item = new Comic();
        item.comicName = "Thank you honey";
        item.comicUrlContent = "animehhh36.com";
        item.comicDescView = "916";
        item.comicDesc = "I love you";
        item.comicDescAuthor = "Co le day la yeu";
        item.comicDescTimeUpdate = "4 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "Thank your love";
        item.comicUrlContent = "animehhh37.com";
        item.comicDescView = "1292";
        item.comicDesc = "love dog";
        item.comicDescAuthor = "My son";
        item.comicDescTimeUpdate = "1997";
        comics.add(item);


        item = new Comic();
        item.comicName = " mot bau troi thuong nho";
        item.comicUrlContent = "animehhh38.com";
        item.comicDescView = "1280";
        item.comicDesc = "Ve cay coi";
        item.comicDescAuthor = "I love you";
        item.comicDescTimeUpdate = "2019";
        comics.add(item);


        item = new Comic();
        item.comicName = "cau vong khuyen";
        item.comicUrlContent = "animehhh39.com";
        item.comicDescView = "455";
        item.comicDesc = "Song xanh";
        item.comicDescAuthor = " mot bau troi thuong nho";
        item.comicDescTimeUpdate = "2016";
        comics.add(item);


        item = new Comic();
        item.comicName = "love cat";
        item.comicUrlContent = "animehhh40.com";
        item.comicDescView = "4060";
        item.comicDesc = "Send your my mind";
        item.comicDescAuthor = "Vui ve";
        item.comicDescTimeUpdate = "1 days ago";
        comics.add(item);


        item = new Comic();
        item.comicName = "love dog";
        item.comicUrlContent = "animehhh41.com";
        item.comicDescView = "363";
        item.comicDesc = "Vui ve";
        item.comicDescAuthor = "Thank you honey";
        item.comicDescTimeUpdate = "20 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "English by song";
        item.comicUrlContent = "animehhh42.com";
        item.comicDescView = "485";
        item.comicDesc = " mot bau troi thuong nho";
        item.comicDescAuthor = "Call me my bayby";
        item.comicDescTimeUpdate = "1997";
        comics.add(item);


        item = new Comic();
        item.comicName = "Song xanh";
        item.comicUrlContent = "animehhh43.com";
        item.comicDescView = "1016";
        item.comicDesc = "Ve nguoi";
        item.comicDescAuthor = " mot bau troi thuong nho";
        item.comicDescTimeUpdate = "20 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "take me to your mind";
        item.comicUrlContent = "animehhh44.com";
        item.comicDescView = "4725";
        item.comicDesc = "What the ...";
        item.comicDescAuthor = "Your choise";
        item.comicDescTimeUpdate = "2014";
        comics.add(item);


        item = new Comic();
        item.comicName = "Hey, baby";
        item.comicUrlContent = "animehhh45.com";
        item.comicDescView = "2982";
        item.comicDesc = "Mommy";
        item.comicDescAuthor = "English by song";
        item.comicDescTimeUpdate = "10 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "roi ngay mai se den";
        item.comicUrlContent = "animehhh46.com";
        item.comicDescView = "4166";
        item.comicDesc = "Thank you honey";
        item.comicDescAuthor = "love dog";
        item.comicDescTimeUpdate = "15 days";
        comics.add(item);


        item = new Comic();
        item.comicName = "Thank your love";
        item.comicUrlContent = "animehhh47.com";
        item.comicDescView = "2767";
        item.comicDesc = "Co le day la yeu";
        item.comicDescAuthor = " mot bau troi thuong nho";
        item.comicDescTimeUpdate = "4 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "love dog";
        item.comicUrlContent = "animehhh48.com";
        item.comicDescView = "4872";
        item.comicDesc = "Ve cay coi";
        item.comicDescAuthor = "Ve nguoi";
        item.comicDescTimeUpdate = "2016";
        comics.add(item);


        item = new Comic();
        item.comicName = "tinh yeu mau nang";
        item.comicUrlContent = "animehhh49.com";
        item.comicDescView = "2192";
        item.comicDesc = "love cat";
        item.comicDescAuthor = "Thank your love";
        item.comicDescTimeUpdate = "1995";
        comics.add(item);


        item = new Comic();
        item.comicName = "love cat";
        item.comicUrlContent = "animehhh50.com";
        item.comicDescView = "2837";
        item.comicDesc = "Ve nguoi";
        item.comicDescAuthor = "love cat";
        item.comicDescTimeUpdate = "1 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "xuc xich qua ngon";
        item.comicUrlContent = "animehhh51.com";
        item.comicDescView = "3537";
        item.comicDesc = "Hey, baby";
        item.comicDescAuthor = "Ve nguoi";
        item.comicDescTimeUpdate = "3 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "Thank your love";
        item.comicUrlContent = "animehhh52.com";
        item.comicDescView = "3718";
        item.comicDesc = "My son";
        item.comicDescAuthor = " mot bau troi thuong nho";
        item.comicDescTimeUpdate = "3 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = " mot bau troi thuong nho";
        item.comicUrlContent = "animehhh53.com";
        item.comicDescView = "3396";
        item.comicDesc = "What the ...";
        item.comicDescAuthor = "Baby cute";
        item.comicDescTimeUpdate = "15 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "love cat";
        item.comicUrlContent = "animehhh54.com";
        item.comicDescView = "3403";
        item.comicDesc = "cau vong khuyen";
        item.comicDescAuthor = " mot bau troi thuong nho";
        item.comicDescTimeUpdate = "2014";
        comics.add(item);


        item = new Comic();
        item.comicName = "roi ngay mai se den";
        item.comicUrlContent = "animehhh55.com";
        item.comicDescView = "3081";
        item.comicDesc = "Call me my bayby";
        item.comicDescAuthor = "Hey, baby";
        item.comicDescTimeUpdate = "4 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "tinh yeu mau nang";
        item.comicUrlContent = "animehhh56.com";
        item.comicDescView = "3474";
        item.comicDesc = "Send your my mind";
        item.comicDescAuthor = "hotdog";
        item.comicDescTimeUpdate = "2014";
        comics.add(item);


        item = new Comic();
        item.comicName = "hotdog";
        item.comicUrlContent = "animehhh57.com";
        item.comicDescView = "5222";
        item.comicDesc = "Send me ...";
        item.comicDescAuthor = "Daddy i love you";
        item.comicDescTimeUpdate = "2014";
        comics.add(item);


        item = new Comic();
        item.comicName = "Mommy";
        item.comicUrlContent = "animehhh58.com";
        item.comicDescView = "4008";
        item.comicDesc = "Thank you honey";
        item.comicDescAuthor = "hotdog";
        item.comicDescTimeUpdate = "3 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "tinh yeu mau nang";
        item.comicUrlContent = "animehhh59.com";
        item.comicDescView = "5328";
        item.comicDesc = "Mommy";
        item.comicDescAuthor = "Baby cute";
        item.comicDescTimeUpdate = "15 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "save money";
        item.comicUrlContent = "animehhh60.com";
        item.comicDescView = "3712";
        item.comicDesc = "dep qua nguoi oi";
        item.comicDescAuthor = "Thank you honey";
        item.comicDescTimeUpdate = "20 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = " mot bau troi thuong nho";
        item.comicUrlContent = "animehhh61.com";
        item.comicDescView = "954";
        item.comicDesc = "Ve cay coi";
        item.comicDescAuthor = "Thank your love";
        item.comicDescTimeUpdate = "2019";
        comics.add(item);


        item = new Comic();
        item.comicName = "Co le day la yeu";
        item.comicUrlContent = "animehhh62.com";
        item.comicDescView = "5149";
        item.comicDesc = "What the ...";
        item.comicDescAuthor = "dep qua nguoi oi";
        item.comicDescTimeUpdate = "1 days ago";
        comics.add(item);


        item = new Comic();
        item.comicName = "Vui ve";
        item.comicUrlContent = "animehhh63.com";
        item.comicDescView = "2543";
        item.comicDesc = " mot bau troi thuong nho";
        item.comicDescAuthor = "I love you";
        item.comicDescTimeUpdate = "1995";
        comics.add(item);


        item = new Comic();
        item.comicName = "Co le day la yeu";
        item.comicUrlContent = "animehhh64.com";
        item.comicDescView = "2481";
        item.comicDesc = "Co le day la yeu";
        item.comicDescAuthor = "Ve cay coi";
        item.comicDescTimeUpdate = "2019";
        comics.add(item);


        item = new Comic();
        item.comicName = "What the ...";
        item.comicUrlContent = "animehhh65.com";
        item.comicDescView = "4966";
        item.comicDesc = "What the ...";
        item.comicDescAuthor = "dep qua nguoi oi";
        item.comicDescTimeUpdate = "2019";
        comics.add(item);


        item = new Comic();
        item.comicName = "Vui ve";
        item.comicUrlContent = "animehhh66.com";
        item.comicDescView = "2005";
        item.comicDesc = "dep qua nguoi oi";
        item.comicDescAuthor = "English by song";
        item.comicDescTimeUpdate = "3 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "Ve nguoi";
        item.comicUrlContent = "animehhh67.com";
        item.comicDescView = "602";
        item.comicDesc = "I love you";
        item.comicDescAuthor = "Mommy";
        item.comicDescTimeUpdate = "1 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "Thank your love";
        item.comicUrlContent = "animehhh68.com";
        item.comicDescView = "5295";
        item.comicDesc = "save money";
        item.comicDescAuthor = "English by song";
        item.comicDescTimeUpdate = "3 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "My son";
        item.comicUrlContent = "animehhh69.com";
        item.comicDescView = "857";
        item.comicDesc = "Ve cay coi";
        item.comicDescAuthor = "Ve cay coi";
        item.comicDescTimeUpdate = "9 days";
        comics.add(item);


        item = new Comic();
        item.comicName = "hotdog";
        item.comicUrlContent = "animehhh70.com";
        item.comicDescView = "1895";
        item.comicDesc = "xuc xich qua ngon";
        item.comicDescAuthor = "What the ...";
        item.comicDescTimeUpdate = "20 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "Daddy i love you";
        item.comicUrlContent = "animehhh71.com";
        item.comicDescView = "3926";
        item.comicDesc = "Co le day la yeu";
        item.comicDescAuthor = "Ve nguoi";
        item.comicDescTimeUpdate = "9 days";
        comics.add(item);


        item = new Comic();
        item.comicName = "Thank you honey";
        item.comicUrlContent = "animehhh72.com";
        item.comicDescView = "529";
        item.comicDesc = "take me to your mind";
        item.comicDescAuthor = "English by song";
        item.comicDescTimeUpdate = "15 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "Mommy";
        item.comicUrlContent = "animehhh73.com";
        item.comicDescView = "3030";
        item.comicDesc = "xuc xich qua ngon";
        item.comicDescAuthor = "Song xanh";
        item.comicDescTimeUpdate = "15 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "love dog";
        item.comicUrlContent = "animehhh74.com";
        item.comicDescView = "5293";
        item.comicDesc = "Hey, baby";
        item.comicDescAuthor = "love dog";
        item.comicDescTimeUpdate = "20 days";
        comics.add(item);


        item = new Comic();
        item.comicName = "roi ngay mai se den";
        item.comicUrlContent = "animehhh75.com";
        item.comicDescView = "4192";
        item.comicDesc = "What the ...";
        item.comicDescAuthor = " mot bau troi thuong nho";
        item.comicDescTimeUpdate = "1995";
        comics.add(item);


        item = new Comic();
        item.comicName = "Send me ...";
        item.comicUrlContent = "animehhh76.com";
        item.comicDescView = "4695";
        item.comicDesc = "tinh yeu mau nang";
        item.comicDescAuthor = "Send me ...";
        item.comicDescTimeUpdate = "3 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "Your choise";
        item.comicUrlContent = "animehhh77.com";
        item.comicDescView = "2659";
        item.comicDesc = "Send me ...";
        item.comicDescAuthor = "Your choise";
        item.comicDescTimeUpdate = "20 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "Ve nguoi";
        item.comicUrlContent = "animehhh78.com";
        item.comicDescView = "2127";
        item.comicDesc = "Call me if you need";
        item.comicDescAuthor = "Your choise";
        item.comicDescTimeUpdate = "2014";
        comics.add(item);


        item = new Comic();
        item.comicName = "save money";
        item.comicUrlContent = "animehhh79.com";
        item.comicDescView = "4310";
        item.comicDesc = "love dog";
        item.comicDescAuthor = "roi ngay mai se den";
        item.comicDescTimeUpdate = "1 days ago";
        comics.add(item);


        item = new Comic();
        item.comicName = "take me to your mind";
        item.comicUrlContent = "animehhh80.com";
        item.comicDescView = "1524";
        item.comicDesc = "xuc xich qua ngon";
        item.comicDescAuthor = "Thank your love";
        item.comicDescTimeUpdate = "9 days";
        comics.add(item);


        item = new Comic();
        item.comicName = "I love you";
        item.comicUrlContent = "animehhh81.com";
        item.comicDescView = "4670";
        item.comicDesc = "Your choise";
        item.comicDescAuthor = "Send your my mind";
        item.comicDescTimeUpdate = "1 days ago";
        comics.add(item);


        item = new Comic();
        item.comicName = "Your choise";
        item.comicUrlContent = "animehhh82.com";
        item.comicDescView = "4078";
        item.comicDesc = "Daddy i love you";
        item.comicDescAuthor = "My son";
        item.comicDescTimeUpdate = "1 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "Send me ...";
        item.comicUrlContent = "animehhh83.com";
        item.comicDescView = "3306";
        item.comicDesc = "roi ngay mai se den";
        item.comicDescAuthor = "Call me my bayby";
        item.comicDescTimeUpdate = "10 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "I love you";
        item.comicUrlContent = "animehhh84.com";
        item.comicDescView = "3131";
        item.comicDesc = " mot bau troi thuong nho";
        item.comicDescAuthor = "Your choise";
        item.comicDescTimeUpdate = "10 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "Send your my mind";
        item.comicUrlContent = "animehhh85.com";
        item.comicDescView = "3935";
        item.comicDesc = "Call me my bayby";
        item.comicDescAuthor = "save money";
        item.comicDescTimeUpdate = "1 days ago";
        comics.add(item);


        item = new Comic();
        item.comicName = "Baby cute";
        item.comicUrlContent = "animehhh86.com";
        item.comicDescView = "2799";
        item.comicDesc = "Daddy i love you";
        item.comicDescAuthor = "Your choise";
        item.comicDescTimeUpdate = "1997";
        comics.add(item);


        item = new Comic();
        item.comicName = "Send your my mind";
        item.comicUrlContent = "animehhh87.com";
        item.comicDescView = "5350";
        item.comicDesc = "take me to your mind";
        item.comicDescAuthor = "Thank your love";
        item.comicDescTimeUpdate = "3 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "cau vong khuyen";
        item.comicUrlContent = "animehhh88.com";
        item.comicDescView = "710";
        item.comicDesc = " mot bau troi thuong nho";
        item.comicDescAuthor = "Mommy";
        item.comicDescTimeUpdate = "10 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "tinh yeu mau nang";
        item.comicUrlContent = "animehhh89.com";
        item.comicDescView = "5103";
        item.comicDesc = "Send your my mind";
        item.comicDescAuthor = "Vui ve";
        item.comicDescTimeUpdate = "2014";
        comics.add(item);


        item = new Comic();
        item.comicName = "Call me if you need";
        item.comicUrlContent = "animehhh90.com";
        item.comicDescView = "4782";
        item.comicDesc = "I love you";
        item.comicDescAuthor = "Co le day la yeu";
        item.comicDescTimeUpdate = "20 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "Ve cay coi";
        item.comicUrlContent = "animehhh91.com";
        item.comicDescView = "2097";
        item.comicDesc = "I love you";
        item.comicDescAuthor = "love dog";
        item.comicDescTimeUpdate = "9 days";
        comics.add(item);


        item = new Comic();
        item.comicName = "Call me my bayby";
        item.comicUrlContent = "animehhh92.com";
        item.comicDescView = "4169";
        item.comicDesc = "Ve nguoi";
        item.comicDescAuthor = "Mommy";
        item.comicDescTimeUpdate = "2019";
        comics.add(item);


        item = new Comic();
        item.comicName = "Send me ...";
        item.comicUrlContent = "animehhh93.com";
        item.comicDescView = "1801";
        item.comicDesc = "My son";
        item.comicDescAuthor = "Daddy i love you";
        item.comicDescTimeUpdate = "1 days ago";
        comics.add(item);


        item = new Comic();
        item.comicName = "hotdog";
        item.comicUrlContent = "animehhh94.com";
        item.comicDescView = "3698";
        item.comicDesc = "save money";
        item.comicDescAuthor = "What the ...";
        item.comicDescTimeUpdate = "3 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "Your choise";
        item.comicUrlContent = "animehhh95.com";
        item.comicDescView = "5004";
        item.comicDesc = "Vui ve";
        item.comicDescAuthor = "xin chao nguoi dep";
        item.comicDescTimeUpdate = "20 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "dep qua nguoi oi";
        item.comicUrlContent = "animehhh96.com";
        item.comicDescView = "2467";
        item.comicDesc = "Your choise";
        item.comicDescAuthor = "I love you";
        item.comicDescTimeUpdate = "1 days ago";
        comics.add(item);


        item = new Comic();
        item.comicName = "Your choise";
        item.comicUrlContent = "animehhh97.com";
        item.comicDescView = "2205";
        item.comicDesc = "What the ...";
        item.comicDescAuthor = "Song xanh";
        item.comicDescTimeUpdate = "2016";
        comics.add(item);


        item = new Comic();
        item.comicName = " mot bau troi thuong nho";
        item.comicUrlContent = "animehhh98.com";
        item.comicDescView = "3684";
        item.comicDesc = "xin chao nguoi dep";
        item.comicDescAuthor = "Call me my bayby";
        item.comicDescTimeUpdate = "9 days";
        comics.add(item);

    }


    /**
     * Follows the same pattern with 20 entries, again clearing the list first and setting only the
     * six display fields on each.
     */
    public static void fillSampleComics3(List<Comic> comics) {
        // The list must be mutable, as with the other two fillers.
        comics.clear();
        Comic item;
        item = new Comic();
        item.comicName = "Daddy i love you";
        item.comicUrlContent = "animehhh1.com";
        item.comicDescView = "3090";
        item.comicDesc = "Call me my bayby";
        item.comicDescAuthor = "dep qua nguoi oi";
        item.comicDescTimeUpdate = "1995";
        comics.add(item);


        item = new Comic();
        item.comicName = " mot bau troi thuong nho";
        item.comicUrlContent = "animehhh2.com";
        item.comicDescView = "2398";
        item.comicDesc = "xuc xich qua ngon";
        item.comicDescAuthor = "dep qua nguoi oi";
        item.comicDescTimeUpdate = "2016";
        comics.add(item);


        item = new Comic();
        item.comicName = "Ve nguoi";
        item.comicUrlContent = "animehhh3.com";
        item.comicDescView = "3582";
        item.comicDesc = "Send your my mind";
        item.comicDescAuthor = "love cat";
        item.comicDescTimeUpdate = "2016";
        comics.add(item);


        item = new Comic();
        item.comicName = "Daddy i love you";
        item.comicUrlContent = "animehhh4.com";
        item.comicDescView = "1784";
        item.comicDesc = "Ve nguoi";
        item.comicDescAuthor = "Ve cay coi";
        item.comicDescTimeUpdate = "4 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "Send me ...";
        item.comicUrlContent = "animehhh5.com";
        item.comicDescView = "4170";
        item.comicDesc = "Co le day la yeu";
        item.comicDescAuthor = "Your choise";
        item.comicDescTimeUpdate = "4 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "take me to your mind";
        item.comicUrlContent = "animehhh6.com";
        item.comicDescView = "3504";
        item.comicDesc = "Call me my bayby";
        item.comicDescAuthor = "Thank your love";
        item.comicDescTimeUpdate = "10 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "roi ngay mai se den";
        item.comicUrlContent = "animehhh7.com";
        item.comicDescView = "2542";
        item.comicDesc = "save money";
        item.comicDescAuthor = "take me to your mind";
        item.comicDescTimeUpdate = "9 days";
        comics.add(item);


        item = new Comic();
        item.comicName = "Thank you honey";
        item.comicUrlContent = "animehhh8.com";
        item.comicDescView = "1659";
        item.comicDesc = "Song xanh";
        item.comicDescAuthor = "love dog";
        item.comicDescTimeUpdate = "10 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "xin chao nguoi dep";
        item.comicUrlContent = "animehhh9.com";
        item.comicDescView = "2496";
        item.comicDesc = "Send your my mind";
        item.comicDescAuthor = "Mommy";
        item.comicDescTimeUpdate = "20 days";
        comics.add(item);


        item = new Comic();
        item.comicName = "I love you";
        item.comicUrlContent = "animehhh10.com";
        item.comicDescView = "1893";
        item.comicDesc = "xin chao nguoi dep";
        item.comicDescAuthor = "My son";
        item.comicDescTimeUpdate = "4 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "xuc xich qua ngon";
        item.comicUrlContent = "animehhh11.com";
        item.comicDescView = "2710";
        item.comicDesc = "love cat";
        item.comicDescAuthor = "Song xanh";
        item.comicDescTimeUpdate = "15 days";
        comics.add(item);


        item = new Comic();
        item.comicName = "cau vong khuyen";
        item.comicUrlContent = "animehhh12.com";
        item.comicDescView = "4802";
        item.comicDesc = "I love you";
        item.comicDescAuthor = "roi ngay mai se den";
        item.comicDescTimeUpdate = "2014";
        comics.add(item);


        item = new Comic();
        item.comicName = "Thank you honey";
        item.comicUrlContent = "animehhh13.com";
        item.comicDescView = "5179";
        item.comicDesc = "love dog";
        item.comicDescAuthor = "Send me ...";
        item.comicDescTimeUpdate = "2016";
        comics.add(item);


        item = new Comic();
        item.comicName = "What the ...";
        item.comicUrlContent = "animehhh14.com";
        item.comicDescView = "3846";
        item.comicDesc = "xin chao nguoi dep";
        item.comicDescAuthor = "cau vong khuyen";
        item.comicDescTimeUpdate = "10 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "Baby cute";
        item.comicUrlContent = "animehhh15.com";
        item.comicDescView = "2228";
        item.comicDesc = "English by song";
        item.comicDescAuthor = "English by song";
        item.comicDescTimeUpdate = "3 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "Thank you honey";
        item.comicUrlContent = "animehhh16.com";
        item.comicDescView = "4027";
        item.comicDesc = "cau vong khuyen";
        item.comicDescAuthor = "cau vong khuyen";
        item.comicDescTimeUpdate = "20 days";
        comics.add(item);


        item = new Comic();
        item.comicName = "love cat";
        item.comicUrlContent = "animehhh17.com";
        item.comicDescView = "4094";
        item.comicDesc = "Co le day la yeu";
        item.comicDescAuthor = "roi ngay mai se den";
        item.comicDescTimeUpdate = "1 minute";
        comics.add(item);


        item = new Comic();
        item.comicName = "Call me my bayby";
        item.comicUrlContent = "animehhh18.com";
        item.comicDescView = "772";
        item.comicDesc = "Send your my mind";
        item.comicDescAuthor = "Your choise";
        item.comicDescTimeUpdate = "2014";
        comics.add(item);


        item = new Comic();
        item.comicName = "love dog";
        item.comicUrlContent = "animehhh19.com";
        item.comicDescView = "4092";
        item.comicDesc = "xin chao nguoi dep";
        item.comicDescAuthor = "love cat";
        item.comicDescTimeUpdate = "4 hours";
        comics.add(item);


        item = new Comic();
        item.comicName = "My son";
        item.comicUrlContent = "animehhh20.com";
        item.comicDescView = "5062";
        item.comicDesc = "Co le day la yeu";
        item.comicDescAuthor = "Daddy i love you";
        item.comicDescTimeUpdate = "1 minute";
        comics.add(item);

    }


    @Override
    public void onPageLoaded(List<Comic> comics) {
        // Dismissed first, so the dialog goes away for every result, including the empty one that
        // triggers the alert below.
        progressDialog.dismiss();
        if (firebaseEnabled) {
            // The loaded list itself is emptied and refilled, so the caller's list object changes
            // too. pageSize below then comes from a sample entry, and sample entries never assign
            // that field.
            fillSampleComics1(comics);
        }
        PrefsManager.getInstance().hideKeyboard(getActivity(), true);
        PrefsManager.getInstance().clearFocus(listView, true);

        // The first result creates the adapter on this list. Later results keep that adapter and
        // its ListView binding and swap only its contents.
        if (adapter == null) {
            adapter = new NewComicAdapter(comics, getActivity());
            listView.setAdapter(adapter);
        } else {
            // Clearing and refilling adapter.comics keeps the list object the adapter was built
            // with. notifyDataSetChanged then makes the ListView redraw its rows from it.
            adapter.comics.clear();
            adapter.comics.addAll(comics);
            adapter.notifyDataSetChanged();
        }
        // The page count is carried by each comic, but only item 0 is read. The cast is needed
        // because getItem returns Object.
        if (adapter.getCount() > 0) {
            pageSize = ((Comic) adapter.getItem(0)).pageSize;
        } else {
            // "0" makes updatePageButtons hide all five buttons, and it keeps later parseInt calls
            // from failing.
            pageSize = "0";
        }
        // This must run after pageSize is set, because it parses that value straight away.
        updatePageButtons();
        // By this point the adapter has already been emptied and all page buttons hidden until a
        // later load. The dialog reports the empty result on top of that state.
        if (comics.size() == 0) {
            // With firebaseEnabled set the list has already been refilled to 17 items, so this
            // alert only appears when the flag is off.
            PrefsManager.getInstance().showAlertDialog(getContext(), getActivity().getResources().getString(R.string.error), getActivity().getResources().getString(R.string.no_internet_or_error_system), null);
        }
    }

    /**
     * Left empty, as are the next two callbacks; this screen shows only page results.
     */
    @Override
    public void onNewestLoaded(List<Comic> comics) {

    }

    @Override
    public void onPopularLoaded(List<Comic> comics) {

    }

    @Override
    public void onCompletedLoaded(List<Comic> comics) {

    }


    /**
     * Shows all five buttons, then hides those that have no page to show when the result has few
     * pages, so a button hidden after one load comes back for a later load with more pages. The
     * checks assume the start-of-list labels (btn1 to btn5: page_end, "4", "3", "2", "1"), which
     * is why hiding starts from btn1.
     */
    public void updatePageButtons() {
        // Throws NumberFormatException when pageSize is not plain digits, for example when the
        // first comic's page count is null or empty.
        int total = Integer.parseInt(pageSize);
        // All five buttons are reset to visible first, so each call starts from a known state. A
        // button hidden after a short result reappears when a longer one arrives.
        pageButton1.setVisibility(View.VISIBLE);
        pageButton2.setVisibility(View.VISIBLE);
        pageButton3.setVisibility(View.VISIBLE);
        pageButton4.setVisibility(View.VISIBLE);
        pageButton5.setVisibility(View.VISIBLE);
        // With no pages there is nothing to navigate to, so the whole row goes.
        if (total == 0) {
            pageButton1.setVisibility(View.GONE);
            pageButton2.setVisibility(View.GONE);
            pageButton3.setVisibility(View.GONE);
            pageButton4.setVisibility(View.GONE);
            pageButton5.setVisibility(View.GONE);
        } else if (total == 1) {
            // With one page only btn5 remains; with the start labels that is page 1.
            pageButton1.setVisibility(View.GONE);
            pageButton2.setVisibility(View.GONE);
            pageButton3.setVisibility(View.GONE);
            pageButton4.setVisibility(View.GONE);
        } else if (total == 2) {
            // With two pages btn4 and btn5 remain, showing 2 and 1 under the start labels.
            pageButton1.setVisibility(View.GONE);
            pageButton2.setVisibility(View.GONE);
            pageButton3.setVisibility(View.GONE);
        } else if (total == 3) {
            // Example with the start labels: three pages hide btn1 (the end label) and btn2 ("4"),
            // leaving 3, 2 and 1.
            pageButton1.setVisibility(View.GONE);
            pageButton2.setVisibility(View.GONE);
        } else if (total == 4) {
            // With four pages only the end-label button is hidden, since btn2 to btn5 already
            // cover pages 4 to 1.
            pageButton1.setVisibility(View.GONE);
        } else if (pageButton3.getText().toString().equals(pageSize)) {
            pageButton1.setVisibility(View.GONE);
            pageButton2.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the button whose id matches the selected background and the other four the unselected
     * one. An id that matches none of the five leaves every background as it was.
     */
    public void highlightPageButton(int id) {
        // Each case sets all five backgrounds, so no earlier selection survives a later call.
        switch (id) {
            case R.id.btn1:
                // A fresh Drawable is fetched from resources for every button on each call.
                pageButton1.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_button));
                pageButton2.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                pageButton3.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                pageButton4.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                pageButton5.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                break;
            // The case pattern is the same for each button: only the pressed one gets bg_button.
            case R.id.btn2:
                pageButton1.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                pageButton2.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_button));
                pageButton3.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                pageButton4.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                pageButton5.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                break;
            case R.id.btn3:
                pageButton1.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                pageButton2.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                pageButton3.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_button));
                pageButton4.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                pageButton5.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                break;
            case R.id.btn4:
                pageButton1.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                pageButton2.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                pageButton3.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                pageButton4.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_button));
                pageButton5.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                break;
            case R.id.btn5:
                // The result is the same as in the other cases; only the order of the five calls
                // differs.
                pageButton5.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_button));

                pageButton1.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                pageButton2.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                pageButton3.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                pageButton4.setBackgroundDrawable(
                        getContext().getResources()
                                .getDrawable(R.drawable.bg_unselect_button));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each page button passes its own id and its current label. The label decides which page
        // loads, and the id only decides which button is highlighted.
        switch (v.getId()) {
            case R.id.btn1:
                // getText() returns whatever goToPage or the layout last set, so the page loaded
                // follows the current label, not a fixed button number.
                goToPage(R.id.btn1, pageButton1.getText().toString());
                break;
            case R.id.btn2:
                goToPage(R.id.btn2, pageButton2.getText().toString());
                break;
            case R.id.btn3:
                goToPage(R.id.btn3, pageButton3.getText().toString());
                break;
            case R.id.btn4:
                goToPage(R.id.btn4, pageButton4.getText().toString());
                break;
            case R.id.btn5:
                goToPage(R.id.btn5, pageButton5.getText().toString());
                break;
            case R.id.btnBack:
                // Back returns to the previous entry on this fragment's manager back stack.
                getFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Turns a clicked label into a page request. The end and start labels jump to the last or
     * first page, numbers in the middle range recenter the buttons on that page, and other numbers
     * load as they are. Every path starts a load, shows progressDialog and scrolls the list to the
     * top; only the labels, URL and highlight differ.
     */
    public void goToPage(int id, String value){
        // Parsed before any branch, so a non-numeric pageSize fails here even when the start label
        // is clicked.
        int total = Integer.parseInt(pageSize);
        // urlLoad stays empty if none of the URL rules below assigns it.
        String urlLoad = "";
        // The named labels are compared before value is ever parsed as a number, since they are
        // not digits.
        if (value.equals(getResources().getString(R.string.page_end))) {
            // Relabels the buttons with the last four pages. Example: 12 pages gives btn1 to btn5
            // the labels 12, 11, 10, 9 and the start label.
            pageButton1.setText(pageSize);
            pageButton2.setText("" + (total - 1));
            pageButton3.setText("" + (total - 2));
            pageButton4.setText("" + (total - 3));
            pageButton5.setText(getResources().getString(R.string.page_start));
            if (baseUrl.contains("mangakatana.com/genre")) {
                // URL shape depends on substrings of baseUrl, tried in this order. A genre path on
                // the first host checked gets a /page/N suffix, the second host gets N as a path
                // segment or query parameter, and anything else gets &page=N.
                urlLoad = baseUrl + "/page/" + pageSize;
            } else if (baseUrl.contains("manganato.com")) {
                if (baseUrl.contains("manganato.com/genre-all?")) {
                    // Splits at the question mark so the page number can be inserted before the
                    // query. Example: A/genre-all?x=1 with 12 pages becomes A/genre-all/12?x=1.
                    String[] pieces = baseUrl.split("\\?");
                    // Only exactly two pieces produce a URL. A second question mark gives three
                    // pieces, and nothing after the mark gives one, so in both cases urlLoad stays
                    // empty.
                    if (pieces != null && pieces.length == 2) {
                        urlLoad = pieces[0] + "/" + pageSize + "?" + pieces[1];
                    }
                } else if (baseUrl.contains("manganato.com/advanced_search")) {
                    // That search path already carries a query, so the page is added as one more
                    // parameter.
                    urlLoad = baseUrl + "&page=" + pageSize;
                } else {
                    // Other addresses on the second host get the page as a trailing path segment,
                    // for example base/12.
                    urlLoad = baseUrl + "/" + pageSize;
                }
            } else {
                // &page= only forms a valid extra parameter when baseUrl already contains a query
                // string.
                urlLoad = baseUrl + "&page=" + pageSize;
            }
            // The page number travels inside the URL. The second argument is the same "1" on every
            // loadPage call in this file.
            loader.loadPage(urlLoad, "1");
            progressDialog.show();
            // id is the button that was pressed, which after the relabeling above shows the last
            // page number.
            highlightPageButton(id);
        } else if (value.equals(getResources().getString(R.string.page_start))) {
            // Restores the start labels that updatePageButtons assumes when it hides buttons.
            pageButton1.setText(getResources().getString(R.string.page_end));
            pageButton2.setText("4");
            pageButton3.setText("3");
            pageButton4.setText("2");
            pageButton5.setText("1");
            // The first page is always baseUrl itself, with no page suffix, matching the load in
            // afterInitView.
            loader.loadPage(baseUrl, "1");
            progressDialog.show();
            highlightPageButton(id);
        } else if ( (Integer.parseInt(value) < (total - 2) &&
                (Integer.parseInt(value) > 3))
        ) {
            // Reached when 3 < value < total - 2; for example, with 12 pages that is values 4 to
            // 9. The chosen page moves to btn3, with its neighbours on btn2 and btn4.
            int val = Integer.parseInt(value);
            // Example: with 12 pages, clicking 7 gives btn1 to btn5 the labels end, 8, 7, 6 and
            // start.
            pageButton5.setText(getResources().getString(R.string.page_start));
            pageButton4.setText("" + (val - 1));
            pageButton3.setText(value);
            pageButton2.setText("" + (val + 1));
            pageButton1.setText(getResources().getString(R.string.page_end));
            // The URL rules are the same as in the end-label branch, with val in place of
            // pageSize.
            if (baseUrl.contains("mangakatana.com/genre")) {
                urlLoad = baseUrl + "/page/" + val;
            } else if (baseUrl.contains("manganato.com")) {
                if (baseUrl.contains("manganato.com/genre-all?")) {
                    String[] pieces = baseUrl.split("\\?");
                    if (pieces != null && pieces.length == 2) {
                        urlLoad = pieces[0] + "/" + val + "?" + pieces[1];
                    }
                } else if (baseUrl.contains("manganato.com/advanced_search")) {
                    urlLoad = baseUrl + "&page=" + val;
                } else {
                    urlLoad = baseUrl + "/" + val;
                }
            } else {
                urlLoad = baseUrl + "&page=" + val;
            }
            // The load starts with the new labels already shown, before the result arrives.
            loader.loadPage(urlLoad, "1");
            progressDialog.show();
            // btn3 is highlighted directly rather than through highlightPageButton(id), because
            // the chosen page now sits on btn3 whichever button was pressed.
            pageButton1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
            pageButton2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
            pageButton3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_button));
            pageButton4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
            pageButton5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_unselect_button));
        } else {
            // Values of 3 or less, or of total - 2 or more, load without relabeling. Example: with
            // 12 pages, clicking 2 or 10 keeps the current labels and only highlights the pressed
            // button.
            int val = Integer.parseInt(value);
            // This is the same URL derivation as the two branches above, applied to the clicked
            // number unchanged.
            if (baseUrl.contains("mangakatana.com/genre")) {
                urlLoad = baseUrl + "/page/" + val;
            } else if (baseUrl.contains("manganato.com")) {
                if (baseUrl.contains("manganato.com/genre-all?")) {
                    String[] pieces = baseUrl.split("\\?");
                    if (pieces != null && pieces.length == 2) {
                        urlLoad = pieces[0] + "/" + val + "?" + pieces[1];
                    }
                } else if (baseUrl.contains("manganato.com/advanced_search")) {
                    urlLoad = baseUrl + "&page=" + val;
                } else {
                    urlLoad = baseUrl + "/" + val;
                }
            } else {
                urlLoad = baseUrl + "&page=" + val;
            }
            // If the branch test above failed to parse the label, execution never reaches here, so
            // only numeric labels load in this branch.
            loader.loadPage(urlLoad, "1");
            progressDialog.show();
            // The highlight follows the pressed button because its label already shows the page
            // being loaded.
            highlightPageButton(id);
        }
        // The list jumps back to its first row as soon as the request starts, before the new rows
        // arrive.
        listView.setSelectionAfterHeaderView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores only after a row tap has saved a position. Example: savedPosition 12 and
        // savedOffset -40 put row 12 forty pixels above the list top, as it was at the tap.
        if (savedPosition != -1) {
            // The saved values are never reset in this file, so every later resume returns to that
            // same point until another row tap overwrites them.
            listView.setSelectionFromTop(savedPosition, savedOffset);
        }
    }

}
