/*
 * On click closes the popup and opens the SMS composer with an invitation that names the circle
 * and ends with the app's download link in sms_body.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 短信分享邀请（附应用链接），shareTitle为圈子名
 */
class LinkSmsShareClickListener implements View.OnClickListener {
	private final PopupWindow popupWindow;
	private final String shareTitle;
	private final Context context;

	LinkSmsShareClickListener(PopupWindow popupWindow, String shareTitle, Context context) {
		this.popupWindow = popupWindow;
		this.shareTitle = shareTitle;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		// smsto: with no number leaves the recipient to the user.
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		mIntent.putExtra("sms_body", "我加入了女人圈的" + shareTitle
				+ "，我开始在用《女人圈》，听说用久了会有依赖性，呵呵!http://app.example/lady.html");
		context.startActivity(mIntent);
	}
}
