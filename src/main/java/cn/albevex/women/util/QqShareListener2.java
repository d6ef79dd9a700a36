/*
 * Turns a share outcome into a toast; on success it also asks ShareHelper for share credit.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 腾讯微博与QQ空间分享结果（任何线程，在主线程提示）
 */
class QqShareListener2 implements ShareListener {
	private final Context context;
	private final View anchorView;

	QqShareListener2(Context context, View anchorView) {
		this.context = context;
		this.anchorView = anchorView;
	}

	@Override
	public void OnShare(final boolean isSuccess) {
		// OnShare may run on a background thread, so the work is posted to the main looper, where
		// toasts and views belong.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (isSuccess) {
					ShareHelper.requestShareCredit(context, anchorView);
					ToastUtil.showToast(context, "分享成功");
				} else {
					ToastUtil.showToast(context, "分享失败");
				}
			}
		});
	}
}
