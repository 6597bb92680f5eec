package com.telvato.offlinefree09.Part_G_sflash_screen;

import android.widget.Toast;

import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.DataCallback;
import com.telvato.offlinefree09.e.FirestoreClient;

class SecondSignInCallback implements DataCallback {
	final SignInCallback signInCallback;

	SecondSignInCallback(SignInCallback signInCallback) {
		this.signInCallback = signInCallback;
	}

	@Override
	public void onResult(String result) {
		if (result.equals(AppConfig.errorMessage))
			FirestoreClient.getInstance().updateData(AppConfig.currentEmail, signInCallback.configFile,
					signInCallback.activity.hostActivity, new SecondSignInErrorCallback(this));
		else {
			Toast.makeText(signInCallback.activity.hostActivity, "Sign in by " + AppConfig.currentEmail, Toast.LENGTH_SHORT).show();
			signInCallback.activity.markSyncComplete();
			signInCallback.activity.fetchRemoteConfig(signInCallback.activity.hostActivity);
		}
	}
}
