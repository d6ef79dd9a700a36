package cn.albevex.women.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 分享网页给微信好友
 */
class ContentWechatShareClickListener implements View.OnClickListener {

    private final PopupWindow popupWindow;
    private final Context context;
    private final String title;
    private final String url;
    private final String description;

    ContentWechatShareClickListener(PopupWindow popupWindow, Context context, String title, String url, String description) {
        this.popupWindow = popupWindow;
        this.context = context;
        this.title = title;
        this.url = url;
        this.description = description;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        EventTracker.onEvent(context, "detail_sharetowechat");
        EventTracker.onEvent(context, "set_sharetowechat");
        ShareHelper.shareWebpageToWechat(context, title, description, url, false);
    }
}
