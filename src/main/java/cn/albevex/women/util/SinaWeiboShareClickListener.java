/*
 * Sina Weibo share item: it records a tracking event and hands a fixed invite text naming
 * shareTitle, plus anchorView, to ShareHelper.shareTextToSina, then dismisses the popup.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

class SinaWeiboShareClickListener implements View.OnClickListener{
	private final String shareTitle;
	private final PopupWindow popupWindow;
	private final Context context;
	private final View anchorView;

	SinaWeiboShareClickListener(Context context, View anchorView, String shareTitle, PopupWindow popupWindow){
		this.context = context;
		this.anchorView = anchorView;
		this.shareTitle = shareTitle;
		this.popupWindow = popupWindow;
	}

	@Override
	public void onClick(View v) {
		EventTracker.trackEvent(context, "detail_sharetosina");
		ShareHelper.shareTextToSina(context, anchorView, "我加入了女人圈的" 
				+ shareTitle +"，我开始在用《女人圈》，听说用久了会有依赖性，呵呵!http://app.example/lady.html");
		// Unlike the other share items, the popup closes only after the share call returns.
		popupWindow.dismiss();
	}
}
