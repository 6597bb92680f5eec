package com.telvato.offlinefree09.Part_G_sflash_screen;

import android.widget.Toast;

import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.DataCallback;
import com.telvato.offlinefree09.e.FirestoreClient;

class FirstSignInCallback implements DataCallback {
	final SignInCallback signInCallback;

	FirstSignInCallback(SignInCallback signInCallback) {
		this.signInCallback = signInCallback;
	}

	@Override
	public void onResult(String result) {
		if (result.equals(AppConfig.errorMessage))
			FirestoreClient.getInstance().createData(AppConfig.currentEmail, signInCallback.configFile,
					signInCallback.activity.hostActivity, new FirstSignInErrorCallback(this));
		else {
			Toast.makeText(signInCallback.activity.hostActivity, "Sign in by " + AppConfig.currentEmail, Toast.LENGTH_SHORT).show();
			signInCallback.activity.markSyncComplete();
			signInCallback.activity.fetchRemoteConfig(signInCallback.activity.hostActivity);
		}
	}
}
