/*
 * Receives the openid after a successful QQ login in QqLoginHelper.
 */
package cn.albevex.women.util;

/**
 * QQ登录结果回调，参数为openid
 */
public interface QqResultListener {
	void onResult(String openid);
}
