/*
 * On any result it ignores the string it receives and repeats shareToQZone with the same title,
 * this time with a body that also names shareTitle.
 */
package cn.albevex.women.util;

import android.content.Context;

class GroupJoinShareResultCallback implements QqResultListener {

	final GroupJoinShareClickListener clickListener;
	private final Context context;
	private final String shareTitle;
	GroupJoinShareResultCallback(GroupJoinShareClickListener clickListener, Context context,
			String shareTitle) {
		this.clickListener=clickListener;
		this.context=context;
		this.shareTitle=shareTitle;
	}

	@Override
	public void onResult(String string) {
		ShareHelper.getHelper(context).shareToQZone("一起加入"+ shareTitle + "吧"
				, "http://app.example/lady.html", "我加入了女人圈的" 
				+ shareTitle
				+"，我开始在用《女人圈》，听说用久了会有依赖性，呵呵！");
	}
}
