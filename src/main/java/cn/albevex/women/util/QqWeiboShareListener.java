package cn.albevex.women.util;

import android.content.Context;
import android.os.Looper;
import android.view.View;

class QqWeiboShareListener implements ShareListener{
	final QqWeiboShareClickListener clickListener;
	private final Context context;
	private final View anchorView;

	QqWeiboShareListener(QqWeiboShareClickListener qqweiboshareclicklistener, Context context, View anchorView) {
		clickListener=qqweiboshareclicklistener;
		this.context=context;
		this.anchorView=anchorView;
	}

	@Override
	public void OnShare(boolean isSuccess) {
		if(isSuccess){
			Looper.prepare();
			ShareHelper.requestShareCredit(context, anchorView);
			ToastUtil.showToast(context, "腾讯微博分享成功");
			Looper.loop();

		}else{
			Looper.prepare();
			ToastUtil.showToast(context, "腾讯微博分享失败");
			Looper.loop();
		}
	}
}
