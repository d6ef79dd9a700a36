/*
 * Handles the result of a Sina Weibo image share, and unregisters itself from
 * ShareHelper.socialService before reacting.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.view.View;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 新浪微博图片分享结果
 */
class SinaImageShareListener implements UMSocialService.SnsPostListener {
	private final Context context;
	private final View anchorView;

	SinaImageShareListener(Context context, View anchorView) {
		this.context = context;
		this.anchorView = anchorView;
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, boolean success) {
		// Registered for one share on the app-wide service: later shares register their own.
		ShareHelper.socialService.unregisterListener(this);
		// On success it also requests share credit for anchorView through ShareHelper; either way
		// a toast reports the outcome.
		if (success) {
			ShareHelper.requestShareCredit(context, anchorView);
			ToastUtil.showToast(context, "分享成功");
		} else {
			ToastUtil.showToast(context, "分享失败");
		}
	}
}
