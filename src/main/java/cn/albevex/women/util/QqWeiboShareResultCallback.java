/*
 * On any result it ignores the url argument and repeats QqWeiboShareClickListener's shareToWeibo
 * call with the same title+content+URL text and a newly decoded launcher icon.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import cn.albevex.women.R;

class QqWeiboShareResultCallback implements QqResultListener {
	final QqWeiboShareClickListener clickListener;
	private final Context context;
	private final String shareTitle;
	private final String shareContent;
	private final String shareUrl;

	 QqWeiboShareResultCallback(QqWeiboShareClickListener clickListener, Context context, String shareTitle, String shareContent, String shareUrl) {
		 this.clickListener=clickListener;
		this.context=context;
		this.shareTitle=shareTitle;
		this.shareContent=shareContent;
		this.shareUrl=shareUrl;
	}

	@Override
	public void onResult(String url) {
		ShareHelper.getHelper(context).shareToWeibo(shareTitle+shareContent+shareUrl, BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
	}
}
