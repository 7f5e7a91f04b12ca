package com.quarefen.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The push service's broadcast when the user opens one of its notifications: the push message
 * screen shows its alert.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent message = new Intent(context, TestActivity.class);
		message.putExtras(intent);
		message.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(message);
	}
}
