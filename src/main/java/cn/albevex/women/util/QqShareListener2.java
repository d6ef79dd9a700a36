package cn.albevex.women.util;

import android.content.Context;
import android.os.Looper;
import android.view.View;

/**
 * 腾讯微博与QQ空间分享结果（后台线程）
 */
class QqShareListener2 implements ShareListener {
	private final Context context;
	private final View anchorView;

	QqShareListener2(Context context, View anchorView) {
		this.context = context;
		this.anchorView = anchorView;
	}

	@Override
	public void OnShare(boolean isSuccess) {
		Looper.prepare();
		if (isSuccess) {
			ShareHelper.requestShareCredit(context, anchorView);
			ToastUtil.showToast(context, "分享成功");
		} else {
			ToastUtil.showToast(context, "分享失败");
		}
		Looper.loop();
	}
}
