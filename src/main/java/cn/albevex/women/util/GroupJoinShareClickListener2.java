/*
 * On click closes the popup and registers a GroupJoinShareResultCallback2 that can share again. It
 * then calls shareToQZone with the title, the fixed download link and content. Last it sets a
 * QqShareListener2 on the anchor view.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 分享标题与内容到QQ空间（链接为应用下载页）
 */
class GroupJoinShareClickListener2 implements View.OnClickListener {
	private final PopupWindow popupWindow;
	private final Context context;
	private final String shareTitle;
	private final String content;
	private final String shareContent;
	private final View anchorView;

	GroupJoinShareClickListener2(PopupWindow popupWindow, Context context, String shareTitle, String content,
			String shareContent, View anchorView) {
		this.popupWindow = popupWindow;
		this.context = context;
		this.shareTitle = shareTitle;
		this.content = content;
		this.shareContent = shareContent;
		this.anchorView = anchorView;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		//注册分享结果回调接口
		ShareHelper.getHelper(context).setResultListener(new GroupJoinShareResultCallback2(context, shareTitle, shareContent));
		// The share body here is content, while the retry callback was given shareContent, so the
		// two shares differ when those fields differ.
		ShareHelper.getHelper(context).shareToQZone(shareTitle, "http://app.example/lady.html", content);
		//设置分享结果监听接口
		ShareHelper.getHelper(context).setShareListener(new QqShareListener2(context, anchorView));
	}
}
