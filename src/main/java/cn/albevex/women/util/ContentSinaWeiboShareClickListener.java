/*
 * Keeps one item's title, content and link. On click it logs an event, hands the joined text to
 * ShareHelper.shareTextToSina with the anchor view, then closes the popup.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 分享标题、内容与链接到新浪微博
 */
class ContentSinaWeiboShareClickListener implements View.OnClickListener {
	private final Context context;
	private final View anchorView;
	private final String shareTitle;
	private final String shareUrl;
	private final String shareContent;
	private final PopupWindow popupWindow;

	ContentSinaWeiboShareClickListener(Context context, View anchorView, String shareTitle, String shareUrl,
			String shareContent, PopupWindow popupWindow) {
		this.context = context;
		this.anchorView = anchorView;
		this.shareTitle = shareTitle;
		this.shareUrl = shareUrl;
		this.shareContent = shareContent;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		EventTracker.trackEvent(context, "detail_sharetosina");
		// Joined with no separator in the order title, content, link: "A", "B", "u" gives "ABu".
		ShareHelper.shareTextToSina(context, anchorView, shareTitle + shareContent + shareUrl);
		popupWindow.dismiss();
	}
}
