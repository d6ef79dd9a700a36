/*
 * On any result it ignores the received string and repeats QZoneShareClickListener's exact
 * shareToQZone call, with the same title, content and title+URL+content text.
 */
package cn.albevex.women.util;

import android.content.Context;

class QZoneShareResultCallback implements QqResultListener {
	final QZoneShareClickListener clickListener;
	private final Context context;
	private final String shareTitle;
	private final String shareContent;
	private final String shareUrl;
	QZoneShareResultCallback(QZoneShareClickListener clickListener, Context context,
			String shareTitle, String shareContent, String shareUrl) {
		this.clickListener=clickListener;
		this.context=context;
		this.shareTitle=shareTitle;
		this.shareContent=shareContent;
		this.shareUrl=shareUrl;
	}
	@Override
	public void onResult(String string) {
		ShareHelper.getHelper(context).shareToQZone(shareTitle, shareContent, shareTitle+shareUrl+shareContent);
	}
}
