/*
 * Keeps a title and content so that onResult, ignoring the openid it gets, repeats shareToQZone
 * with the fixed download link.
 */
package cn.albevex.women.util;

import android.content.Context;

/**
 * QQ登录成功后重新分享到QQ空间
 */
class GroupJoinShareResultCallback2 implements QqResultListener {
	private final Context context;
	private final String shareTitle;
	private final String shareContent;

	GroupJoinShareResultCallback2(Context context, String shareTitle, String shareContent) {
		this.context = context;
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
	}

	@Override
	public void onResult(String openid) {
		ShareHelper.getHelper(context).shareToQZone(shareTitle, "http://app.example/lady.html", shareContent);
	}
}
