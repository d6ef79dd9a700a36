/*
 * Handles the share item that posts the group invite through ShareHelper.shareToWeibo: it records
 * a tracking event, dismisses the popup, registers a QqShareResultCallback, shares, then registers
 * a QqShareListener.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.PopupWindow;

import cn.albevex.women.R;

class QqShareClickListener implements View.OnClickListener {
	private final Context context;
	private final View anchorView;
	private final PopupWindow popupWindow;
	private final String shareTitle;

	QqShareClickListener(Context context, PopupWindow popupWindow, String shareTitle, View anchorView) {
		this.context=context;
		this.popupWindow=popupWindow;
		this.shareTitle=shareTitle;
		this.anchorView=anchorView;
	}

	@Override
	public void onClick(View v) {
		EventTracker.trackEvent(context, "detail_sharetoqqweibo");
		popupWindow.dismiss();
		//注册分享结果回调接口
		ShareHelper.getHelper(context).setResultListener(new QqShareResultCallback(this, context, shareTitle));
		// The text is fixed apart from shareTitle, and the launcher icon bitmap is decoded from
		// resources again on every click to go with it.
		ShareHelper.getHelper(context).shareToWeibo("我加入了女人圈的" 
				+ shareTitle
				+"，我开始在用《女人圈》，听说用久了会有依赖性，呵呵!http://app.example/lady.html", 
				BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
		//设置分享结果监听接口
		ShareHelper.getHelper(context).setShareListener(new QqShareListener(this, context, anchorView));
	}
}
