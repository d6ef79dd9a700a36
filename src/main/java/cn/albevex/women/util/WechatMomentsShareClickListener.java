/*
 * WeChat Moments share item: it closes the popup, records a tracking event and sends the group
 * invite through ShareHelper.shareInviteToWechat with true, where WechatShareClickListener passes
 * false.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 微信朋友圈分享
 */
class WechatMomentsShareClickListener implements View.OnClickListener{

	private final PopupWindow popupWindow;
	private final Context context;
	private final String groupName;

	WechatMomentsShareClickListener(PopupWindow popupWindow, Context context, String groupName){
		this.popupWindow = popupWindow;
		this.context = context;
		this.groupName = groupName;
	}

	@Override
	public void onClick(View v) {

		popupWindow.dismiss();
		EventTracker.trackEvent(context, "detail_sharetowechatquan");
		ShareHelper.shareInviteToWechat(context, groupName, true);
	}
}
