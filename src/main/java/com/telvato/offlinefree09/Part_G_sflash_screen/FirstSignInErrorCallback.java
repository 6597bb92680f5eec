package com.telvato.offlinefree09.Part_G_sflash_screen;

import android.widget.Toast;

import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.DataCallback;
import com.telvato.offlinefree09.e.PrefsManager;

class FirstSignInErrorCallback implements DataCallback {
	final FirstSignInCallback firstCallback;

	FirstSignInErrorCallback(FirstSignInCallback firstCallback) {
		this.firstCallback = firstCallback;
	}

	@Override
	public void onResult(String result) {
		if (result.equals(AppConfig.errorMessage)) {
			Toast.makeText(firstCallback.signInCallback.activity.hostActivity, "Sign in Error", Toast.LENGTH_LONG).show();
			AppConfig.currentEmail = "";
			PrefsManager.getInstance().putString(firstCallback.signInCallback.activity.hostActivity, AppConfig.emailKey, AppConfig.currentEmail);
			firstCallback.signInCallback.activity.hostActivity.finish();
		} else {
			Toast.makeText(firstCallback.signInCallback.activity.hostActivity, "Sign in by " + AppConfig.currentEmail, Toast.LENGTH_SHORT).show();
			firstCallback.signInCallback.activity.markSyncComplete();
			firstCallback.signInCallback.activity.fetchRemoteConfig(firstCallback.signInCallback.activity.hostActivity);
		}
	}
}
