package cn.albevex.women.util;

import android.content.Context;
import android.os.Looper;
import android.view.View;

class GroupJoinShareListener implements ShareListener {

	final GroupJoinShareClickListener clickListener;
	private final Context context;
	private final View anchorView;

	GroupJoinShareListener(GroupJoinShareClickListener groupjoinshareclicklistener, Context context, View anchorView) {
		clickListener=groupjoinshareclicklistener;
		this.context=context;
		this.anchorView=anchorView;
	}

	@Override
	public void OnShare(boolean isSuccess) {
		if(isSuccess){
			Looper.prepare();
			ShareHelper.requestShareCredit(context, anchorView);
			ToastUtil.showToast(context, "分享成功");
			Looper.loop();

		}else{
			Looper.prepare();
			ToastUtil.showToast(context, "分享失败");
			Looper.loop();
		}
	}

}
