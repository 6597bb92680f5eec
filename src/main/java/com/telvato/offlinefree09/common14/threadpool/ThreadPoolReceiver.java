/*
 * Broadcast receiver whose onReceive does nothing with any intent it gets.
 */
package com.telvato.offlinefree09.common14.threadpool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ThreadPoolReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
