/*
 * QZone share item of a popup: it dismisses the popup, registers a QZoneShareResultCallback,
 * shares, then registers a QZoneShareListener for the outcome.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

class QZoneShareClickListener implements View.OnClickListener {
	private final PopupWindow popupWindow;
	private final Context context;
	private final View anchorView;
	private final String shareTitle;
	private final String shareContent;
	private final String shareUrl;

	QZoneShareClickListener(PopupWindow popupWindow, Context context, String shareTitle, String shareContent, String shareUrl, View anchorView) {
		this.popupWindow = popupWindow;
		this.context = context;
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.shareUrl = shareUrl;
		this.anchorView = anchorView;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		//注册分享结果回调接口
		ShareHelper.getHelper(context).setResultListener(new QZoneShareResultCallback(this, context, shareTitle, shareContent, shareUrl));
		// The second argument is the content alone; the third joins title, URL and content in that
		// order, so title "T", content "C" and URL "U" give "TUC".
		ShareHelper.getHelper(context).shareToQZone(shareTitle, shareContent, shareTitle+shareUrl+shareContent);
		ShareHelper.getHelper(context).setShareListener(new QZoneShareListener(this, context, anchorView));
	}
}
