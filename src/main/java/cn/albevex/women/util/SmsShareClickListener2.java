/*
 * Handles a tap on the SMS entry by closing the popup and opening the messaging app with the text
 * already filled in.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 短信分享标题与内容
 */
class SmsShareClickListener2 implements View.OnClickListener {
	private final PopupWindow popupWindow;
	private final String shareTitle;
	private final String shareContent;
	private final Context context;

	SmsShareClickListener2(PopupWindow popupWindow, String shareTitle, String shareContent, Context context) {
		this.popupWindow = popupWindow;
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		popupWindow.dismiss();
		// smsto: with no number leaves the choice of recipient to the user.
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		// Title and content are joined with no separator, so "A" and "B" give "AB".
		mIntent.putExtra("sms_body", shareTitle + shareContent);
		context.startActivity(mIntent);
	}
}
