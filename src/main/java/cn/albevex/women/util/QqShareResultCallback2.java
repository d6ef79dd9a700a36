/*
 * After a QQ login, repeats the Tencent Weibo share of the stored text with the launcher icon; the
 * openid itself is not used.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import cn.albevex.women.R;

/**
 * QQ登录成功后重新分享到腾讯微博
 */
class QqShareResultCallback2 implements QqResultListener {
	private final Context context;
	private final String shareContent;

	QqShareResultCallback2(Context context, String shareContent) {
		this.context = context;
		this.shareContent = shareContent;
	}

	@Override
	public void onResult(String openid) {
		ShareHelper.getHelper(context).shareToWeibo(shareContent,
				BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
	}
}
