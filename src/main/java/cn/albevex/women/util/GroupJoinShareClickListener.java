/*
 * Shares a group-join invite to QZone from a popup item: it dismisses the popup, registers a
 * GroupJoinShareResultCallback, sends the share, then registers a GroupJoinShareListener for the
 * outcome.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

class GroupJoinShareClickListener implements View.OnClickListener {
	private final PopupWindow popupWindow;
	private final Context context;
	private final String shareTitle;
	private final View anchorView;

	GroupJoinShareClickListener(PopupWindow popupWindow, Context context, String shareTitle, View anchorView){
		this.popupWindow = popupWindow;
		this.context = context;
		this.shareTitle = shareTitle;
		this.anchorView = anchorView;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();

		//注册分享结果回调接口
		ShareHelper.getHelper(context).setResultListener(new GroupJoinShareResultCallback(this, context, shareTitle));

		// Only the title text embeds shareTitle; the third argument is a fixed line that does not
		// name the group.
		ShareHelper.getHelper(context).shareToQZone("一起加入"+ shareTitle + "吧"
				, "http://app.example/lady.html", "我开始在用《女人圈》，听说用久了会有依赖性，呵呵！");
		//设置分享结果监听接口
		ShareHelper.getHelper(context).setShareListener(new GroupJoinShareListener(this, context, anchorView));
	}
}
