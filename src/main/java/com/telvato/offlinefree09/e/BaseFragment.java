/*
 * Fragment version of the screen setup. It builds a progress dialog on creation, then inflates the
 * layout and runs beforeInitView, initView, bindEvents and afterInitView once, caching the result
 * in rootView. Later onCreateView calls return the cached view without running the hooks again.
 * When offline, every fragment except the two download screens shows the no-internet dialog
 * instead.
 */
package com.telvato.offlinefree09.e;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.telvato.offlinefree09.R;
import com.telvato.offlinefree09.Part_E_download.DownloadFragment;
import com.telvato.offlinefree09.Part_E_download.chapters.ChapterListFragment;

public abstract class BaseFragment extends Fragment {
    private View rootView;
    public ProgressDialog progressDialog;
    public Activity
            hostActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.load_data));
        // Stored at creation time, so subclasses can use it without calling getActivity() again.
        hostActivity = getActivity();
    }

    public abstract int getLayoutId();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the download screens may be shown while offline.
        if(!PrefsManager.getInstance().isOnline(getContext())&&!getClass().getName().equals(DownloadFragment.class.getName())&&!getClass().getName().equals(ChapterListFragment.class.getName())){
            // The names are compared exactly, so a subclass of either download fragment still
            // shows this dialog when offline.
            PrefsManager.getInstance().buildNoInternetDialog(getContext()).show();
        }else {
            // The hooks run only while no view is cached, so they run once for each fragment
            // instance.
            if (rootView == null) {
                beforeInitView();
                rootView = inflater.inflate(getLayoutId(), container, false);
                initView(rootView);
                bindEvents();
                afterInitView();
            }
        }

        // Offline, this returns null if no view was built yet, leaving the fragment without a
        // view. If a view was built earlier, it is returned while the dialog shows.
        return rootView;
    }


    public abstract void initView(View view);

    public void beforeInitView() {

    }

    public abstract void bindEvents();

    public void afterInitView() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
