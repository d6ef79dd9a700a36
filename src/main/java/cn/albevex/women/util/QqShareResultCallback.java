/*
 * On any result it ignores the url argument and sends the same invite text with a newly decoded
 * launcher icon through shareToWeibo again, matching QqShareClickListener's call.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import cn.albevex.women.R;

class QqShareResultCallback implements QqResultListener {
	final QqShareClickListener clickListener;
	private final Context context;
	private final String shareTitle;

	 QqShareResultCallback(QqShareClickListener clickListener, Context context, String shareTitle) {
		 this.clickListener=clickListener;
		this.context=context;
		this.shareTitle=shareTitle;
	}

	@Override
	public void onResult(String url) {
		ShareHelper.getHelper(context).shareToWeibo("我加入了女人圈的" 
				+ shareTitle
				+"，我开始在用《女人圈》，听说用久了会有依赖性，呵呵!http://app.example/lady.html", 
				BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
	}
}
