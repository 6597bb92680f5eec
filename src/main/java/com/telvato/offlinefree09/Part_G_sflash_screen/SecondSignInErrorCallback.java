package com.telvato.offlinefree09.Part_G_sflash_screen;

import android.widget.Toast;

import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.DataCallback;
import com.telvato.offlinefree09.e.PrefsManager;

class SecondSignInErrorCallback implements DataCallback {
	final SecondSignInCallback secondCallback;

	SecondSignInErrorCallback(SecondSignInCallback secondCallback) {
		this.secondCallback = secondCallback;
	}

	@Override
	public void onResult(String result) {
		if (result.equals(AppConfig.errorMessage)) {
			Toast.makeText(secondCallback.signInCallback.activity.hostActivity, "Sign in Error", Toast.LENGTH_LONG).show();
			AppConfig.currentEmail = "";
			PrefsManager.getInstance().putString(secondCallback.signInCallback.activity.hostActivity, AppConfig.emailKey, AppConfig.currentEmail);
			secondCallback.signInCallback.activity.hostActivity.finish();
		} else {
			Toast.makeText(secondCallback.signInCallback.activity.hostActivity, "Sign in by " + AppConfig.currentEmail, Toast.LENGTH_SHORT).show();
			secondCallback.signInCallback.activity.markSyncComplete();
			secondCallback.signInCallback.activity.fetchRemoteConfig(secondCallback.signInCallback.activity.hostActivity);
		}
	}
}
