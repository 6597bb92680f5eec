/*
 * Sets up each screen by setting its layout and preparing a progress dialog that subclasses can
 * show. Then, only when online, it runs the subclass hooks in a fixed order: beforeInitView,
 * initView, bindEvents, afterInitView. When offline it shows the no-internet dialog and runs none
 * of the hooks, so the views stay unbound.
 */
package com.telvato.offlinefree09.e;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.telvato.offlinefree09.R;

public abstract class BaseActivity extends AppCompatActivity {
    public ProgressDialog progressDialog;
    public Activity activity;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        activity=this;
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getResources().getString(R.string.load_data));
            if(!PrefsManager.getInstance().isOnline(this)){
                PrefsManager.getInstance().buildNoInternetDialog(this).show();
            }
                else {
                beforeInitView();
                // The content root holds the layout set above, so subclasses find their views
                // beneath it.
                initView(findViewById(android.R.id.content));
                bindEvents();
                afterInitView();
            }

    }

    /**
     * Called after initView, so views found there can receive listeners here.
     */
    public abstract void bindEvents();


    public abstract int getLayoutId();

    public abstract void  initView(View view);

    public void beforeInitView() {

    }

    public void afterInitView(){

    }
    @Override
    public void onResume() {
        super.onResume();
    }
}
