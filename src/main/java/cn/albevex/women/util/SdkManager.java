/*
 * Holds one eagerly built instance whose init registers the app with WeChat, using the id from the
 * wechat_app_id string resource.
 */
package cn.albevex.women.util;

import android.content.Context;

import cn.albevex.women.R;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 第三方SDK初始化
 */
public class SdkManager {
	private static final SdkManager instance = new SdkManager();

	public static SdkManager getInstance() {
		return instance;
	}

	/** 向微信注册应用id（其余分享SDK无需初始化） */
	public void init(Context context) {
		String appId = context.getString(R.string.wechat_app_id);
		WXAPIFactory.createWXAPI(context, appId).registerApp(appId);
	}
}
