/*
 * Handles a tap on the Sina Weibo entry. It records two tracking events, hands the text and the
 * anchor view to ShareHelper.shareTextToSina, then closes the popup.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 分享已拼好的文本到新浪微博
 */
class SinaWeiboShareClickListener2 implements View.OnClickListener {
	private final Context context;
	private final View anchorView;
	private final String shareContent;
	private final PopupWindow popupWindow;

	SinaWeiboShareClickListener2(Context context, View anchorView, String shareContent, PopupWindow popupWindow) {
		this.context = context;
		this.anchorView = anchorView;
		this.shareContent = shareContent;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		EventTracker.trackEvent(context, "detail_sharetosina");
		EventTracker.trackEvent(context, "set_sharetosina");
		// Here the popup is dismissed after the share call, the reverse of the other share
		// entries.
		ShareHelper.shareTextToSina(context, anchorView, shareContent);
		popupWindow.dismiss();
	}
}
