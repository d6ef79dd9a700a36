package cn.albevex.women.util;

import android.content.Context;
import android.os.Looper;
import android.view.View;

class QZoneShareListener implements ShareListener {

	final QZoneShareClickListener clickListener;
	private final Context context;
	private final View anchorView;
	QZoneShareListener(QZoneShareClickListener qzoneshareclicklistener, Context context, View anchorView) {
		clickListener=qzoneshareclicklistener;
		this.context=context;
		this.anchorView=anchorView;
	}

	@Override
	public void OnShare(boolean isSuccess) {

		if(isSuccess){
			Looper.prepare();
			ShareHelper.requestShareCredit(context, anchorView);
			ToastUtil.showToast(context, "QQ空间分享成功");
			Looper.loop();

		}else{
			Looper.prepare();
			ToastUtil.showToast(context, "QQ空间分享失败");
			Looper.loop();
		}
	}

}
