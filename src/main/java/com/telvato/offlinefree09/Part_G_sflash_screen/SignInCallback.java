package com.telvato.offlinefree09.Part_G_sflash_screen;

import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.DataCallback;
import com.telvato.offlinefree09.e.FirestoreClient;

class SignInCallback implements DataCallback {
	final DemoScreenActivity activity;
	final String configFile;

	SignInCallback(DemoScreenActivity activity, String configFile) {
		this.activity = activity;
		this.configFile = configFile;
	}

	@Override
	public void onResult(String result) {
		if (result.equals(AppConfig.errorMessage))
			FirestoreClient.getInstance().createData(AppConfig.currentEmail, configFile, activity.hostActivity, new FirstSignInCallback(this));
		else FirestoreClient.getInstance().updateData(AppConfig.currentEmail, configFile, activity.hostActivity, new SecondSignInCallback(this));
	}
}
