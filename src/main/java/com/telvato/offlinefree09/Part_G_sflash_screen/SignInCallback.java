package com.telvato.offlinefree09.Part_G_sflash_screen;

import com.telvato.offlinefree09.e.AppConfig;
import com.telvato.offlinefree09.e.DataCallback;
import com.telvato.offlinefree09.e.FirestoreClient;

class SignInCallback implements DataCallback {
	final DemoScreenActivity activity;
	final String email;

	SignInCallback(DemoScreenActivity activity, String email) {
		this.activity = activity;
		this.email = email;
	}

	@Override
	public void onResult(String result) {
		if (result.equals(AppConfig.errorMessage))
			FirestoreClient.getInstance().updateData(AppConfig.currentEmail, email, activity.hostActivity, new FirstSignInCallback(this));
		else FirestoreClient.getInstance().createData(AppConfig.currentEmail, email, activity.hostActivity, new SecondSignInCallback(this));
	}
}
