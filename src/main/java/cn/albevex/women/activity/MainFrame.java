/*
 * Sets up the app's main screen: a sliding menu whose content pane holds Main and whose menu pane
 * holds Menu. onCreate publishes this instance, the sliding menu and a WeChat API object in static
 * fields and registers a HomeReceiver. The unregisterReceiver override clears homeReceiver, so
 * onDestroy unregisters it only if LogoutDialog has not already done so. Both bar buttons slide
 * back to the content.
 */
package cn.albevex.women.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cn.albevex.women.R;
import cn.albevex.women.fragment.Main;
import cn.albevex.women.fragment.Menu;
import cn.albevex.women.receiver.HomeReceiver;
import cn.albevex.women.util.LogoutDialog;

import com.slidingmenu.lib.SlidingMenu;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * The launcher: the Main fragment as the sliding menu's content and the Menu fragment, under a
 * back bar, as its menu. The back key asks whether to exit.
 */
public class MainFrame extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled in onCreate and overwritten by each new MainFrame.
	 */
	public static SlidingMenu sm;
	public static MainFrame mf;
	public static IWXAPI api;
	/** Set to null once unregistered, by LogoutDialog or by onDestroy, whichever comes first. */
	HomeReceiver homeReceiver = new HomeReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mf = this;
		api = WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id));
		setContentView(R.layout.main_frame);
		sm = (SlidingMenu) findViewById(R.id.sliding_menu);
		// The layout inflates both panes into the sliding menu; it takes them back as menu and content.
		View menu = findViewById(R.id.menu_pane), content = findViewById(R.id.content_frame);
		// The panes are detached before being handed to setMenu and setContent.
		sm.removeAllViews();
		sm.setMenu(menu);
		sm.setContent(content);
		findViewById(R.id.back_bt).setOnClickListener(this);
		findViewById(R.id.bt_tx).setOnClickListener(this);
		// After a recreation the fragment manager restores both fragments itself, so adding them
		// again would create duplicates.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new Main())
					.add(R.id.menu_frame, new Menu()).commit();
		// The receiver listens for ACTION_CLOSE_SYSTEM_DIALOGS until it is unregistered.
		registerReceiver(homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	@Override
	public void onClick(View v) {
		// Both the back button and bt_tx close the menu and show the content.
		sm.showContent();
	}

	@Override
	public void onBackPressed() {
		new LogoutDialog(this, homeReceiver, R.style.dialog).show();
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		super.unregisterReceiver(receiver);
		// Clearing the field records that homeReceiver is already unregistered, because Android
		// throws on a second unregister.
		if (receiver == homeReceiver)
			homeReceiver = null;
	}

	@Override
	protected void onDestroy() {
		// Unregisters only if LogoutDialog has not already done so.
		if (homeReceiver != null)
			unregisterReceiver(homeReceiver);
		super.onDestroy();
	}
}
