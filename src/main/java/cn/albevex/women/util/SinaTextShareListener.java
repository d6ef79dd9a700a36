/*
 * Reports a Sina Weibo text share: success requests share credit through ShareHelper, passing the
 * anchor view, and toasts; failure only toasts.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.view.View;

import com.umeng.api.sns.UMSnsService;

/**
 * 新浪微博文本分享结果
 */
class SinaTextShareListener implements UMSnsService.ShareCallbackListener {
	private final Context context;
	private final View anchorView;

	SinaTextShareListener(Context context, View anchorView) {
		this.context = context;
		this.anchorView = anchorView;
	}

	@Override
	public void onResult(boolean success) {
		if (success) {
			ShareHelper.requestShareCredit(context, anchorView);
			ToastUtil.showToast(context, "分享成功");
		} else {
			ToastUtil.showToast(context, "分享失败");
		}
	}
}
