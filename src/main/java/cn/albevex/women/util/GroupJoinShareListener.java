/*
 * Receives the outcome of a group-join share and tells the user, asking ShareHelper for share
 * credit only on success.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

class GroupJoinShareListener implements ShareListener {

	final GroupJoinShareClickListener clickListener;
	private final Context context;
	private final View anchorView;

	GroupJoinShareListener(GroupJoinShareClickListener clickListener, Context context, View anchorView) {
		this.clickListener=clickListener;
		this.context=context;
		this.anchorView=anchorView;
	}

	@Override
	public void OnShare(final boolean isSuccess) {
		// The result may come on any thread: the toasts and the credit request run on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// Credit is requested with anchorView before the success toast; a failure shows
				// only the failure toast and makes no credit call.
				if(isSuccess){
					ShareHelper.requestShareCredit(context, anchorView);
					ToastUtil.showToast(context, "分享成功");
				}else{
					ToastUtil.showToast(context, "分享失败");
				}
			}
		});
	}

}
