/*
 * WeChat share item: it closes the popup, records a tracking event and sends the group invite
 * through shareInviteToWechat with false, where the Moments item passes true.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

class WechatShareClickListener implements View.OnClickListener{

	private final PopupWindow popupWindow;
	private final Context context;
	private final String groupName;

	WechatShareClickListener(PopupWindow popupWindow, Context context, String groupName){
		this.popupWindow = popupWindow;
		this.context = context;
		this.groupName = groupName;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		EventTracker.trackEvent(context, "detail_sharetowechat");
		ShareHelper.shareInviteToWechat(context, groupName, false);
	}

}
