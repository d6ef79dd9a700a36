/*
 * Implemented by share-result handlers such as QqShareListener2, which post to the main thread.
 */
package cn.albevex.women.util;

/**
 * 分享结果回调（在后台线程调用）
 */
public interface ShareListener {
	void OnShare(boolean isSuccess);
}
