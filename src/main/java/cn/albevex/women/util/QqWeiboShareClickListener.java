/*
 * Weibo share item: it logs two tracking events, dismisses the popup, registers a
 * QqWeiboShareResultCallback, shares text with the launcher icon, then registers a
 * QqWeiboShareListener.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.PopupWindow;

import cn.albevex.women.R;

class QqWeiboShareClickListener implements View.OnClickListener {
	private final Context context;
	private final View anchorView;
	private final PopupWindow popupWindow;
	private final String shareTitle;
	private final String shareContent;
	private final String shareUrl;

	QqWeiboShareClickListener(Context context, PopupWindow popupWindow, String shareTitle, String shareContent, String shareUrl, View anchorView) {
		this.context=context;
		this.popupWindow=popupWindow;
		this.shareTitle=shareTitle;
		this.shareContent=shareContent;
		this.shareUrl=shareUrl;
		this.anchorView=anchorView;
	}

	@Override
	public void onClick(View v) {
		EventTracker.trackEvent(context, "detail_sharetoqqweibo");
        // Both the detail and settings events are recorded on every click, whichever screen opened
        // the popup.
        EventTracker.trackEvent(context, "set_sharetoqqweibo");
		popupWindow.dismiss();
		//注册分享结果回调接口
		ShareHelper.getHelper(context).setResultListener(new QqWeiboShareResultCallback(this, context, shareTitle, shareContent, shareUrl));
		// The text runs title, content, URL, so "T", "C", "U" give "TCU", unlike the QZone share,
		// which puts the URL second.
		ShareHelper.getHelper(context).shareToWeibo(shareTitle+shareContent+shareUrl, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		//设置分享结果监听接口
		ShareHelper.getHelper(context).setShareListener(new QqWeiboShareListener(this, context, anchorView));
	}
}
