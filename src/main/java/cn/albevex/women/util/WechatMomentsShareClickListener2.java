/*
 * Handles a tap on the WeChat Moments entry. It closes the popup, records two tracking events,
 * then shares the page through ShareHelper.shareWebpageToWechat.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 分享网页到微信朋友圈
 */
class WechatMomentsShareClickListener2 implements View.OnClickListener {

    private final PopupWindow popupWindow;
    private final Context context;
    private final String title;
    private final String url;
    private final String description;

    WechatMomentsShareClickListener2(PopupWindow popupWindow, Context context, String title, String url, String description) {
        this.popupWindow = popupWindow;
        this.context = context;
        this.title = title;
        this.url = url;
        this.description = description;
    }

    @Override
    public void onClick(View v) {
        popupWindow.dismiss();
        EventTracker.onEvent(context, "detail_sharetowechatquan");
        EventTracker.onEvent(context, "set_sharetowechatquan");
        // shareWebpageToWechat takes the description before the url, unlike the order of this
        // constructor.
        ShareHelper.shareWebpageToWechat(context, title, description, url, true);
    }
}
