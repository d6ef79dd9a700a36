/*
 * Handles a tap on the Tencent Weibo share entry. It logs two tracking events, closes the popup,
 * then shares the text with the launcher icon through the helper from ShareHelper.getHelper.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.PopupWindow;

import cn.albevex.women.R;

/**
 * 带应用图标分享已拼好的文本到腾讯微博
 */
class QqShareClickListener2 implements View.OnClickListener {
	private final Context context;
	private final View anchorView;
	private final PopupWindow popupWindow;
	private final String shareContent;

	QqShareClickListener2(Context context, PopupWindow popupWindow, String shareContent, View anchorView) {
		this.context = context;
		this.popupWindow = popupWindow;
		this.shareContent = shareContent;
		this.anchorView = anchorView;
	}

	@Override
	public void onClick(View v) {
		EventTracker.trackEvent(context, "detail_sharetoqqweibo");
		EventTracker.trackEvent(context, "set_sharetoqqweibo");
		popupWindow.dismiss();
		//注册分享结果回调接口
		ShareHelper.getHelper(context).setResultListener(new QqShareResultCallback2(context, shareContent));
		// The result callback is set before sharing, so if the share has to log in first,
		// QqShareResultCallback2 can repeat it with the same text.
		ShareHelper.getHelper(context).shareToWeibo(shareContent,
				BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		//设置分享结果监听接口
		ShareHelper.getHelper(context).setShareListener(new QqShareListener2(context, anchorView));
	}
}
