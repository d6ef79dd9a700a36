/*
 * SMS share item: it closes the popup and opens the messaging app with the share text already
 * filled in.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

class SmsShareClickListener implements View.OnClickListener {
	private final PopupWindow popupWindow;
	private final String shareTitle;
	private final String shareContent;
	private final String shareUrl;
	private final Context context;

	SmsShareClickListener(PopupWindow popupWindow, String shareTitle, String shareContent, String shareUrl, Context context) {
		this.popupWindow = popupWindow;
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.shareUrl = shareUrl;
		this.context = context;
	}

	@Override
	public void onClick(View arg0) {
		popupWindow.dismiss();
		// With no number after "smsto:" the user picks the recipient; the body joins title,
		// content and URL in that order.
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", shareTitle+shareContent+shareUrl);
		context.startActivity(mIntent);
	}
}
