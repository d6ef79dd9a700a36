/*
 * Acts only on the close-system-dialogs broadcast whose reason extra is "homekey", and then shows
 * the content of MainFrame's static sm.
 */
package cn.albevex.women.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.albevex.women.activity.MainFrame;

/**
 * Registered by MainFrame: when the home key closes the system dialogs, the sliding menu shows
 * the content again.
 */
public class HomeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			// sm is static, so it must be set whenever this receiver is registered.
			MainFrame.sm.showContent();
		}
	}
}
