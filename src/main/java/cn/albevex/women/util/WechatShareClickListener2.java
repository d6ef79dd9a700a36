/*
 * Handles a tap on the WeChat friend icon in the share menus: it closes the popup, logs two
 * tracking events and sends the stored title, description and URL as a webpage message.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 分享网页给微信好友
 */
class WechatShareClickListener2 implements View.OnClickListener {

    private final PopupWindow popupWindow;
    private final String url;
    private final String title;
    private final String description;
    private final Context context;

    WechatShareClickListener2(PopupWindow popupWindow, Context context, String title, String url, String description){
        this.popupWindow = popupWindow;
        this.context = context;
        this.title = title;
        this.description = description;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed first, so it closes whether or not the WeChat checks in
        // shareWebpageToWechat pass; false selects a chat session rather than Moments.
        popupWindow.dismiss();

        EventTracker.onEvent(context, "detail_sharetowechat");
        EventTracker.onEvent(context, "set_sharetowechat");
        ShareHelper.shareWebpageToWechat(context, title, description, url, false);
    }
}
