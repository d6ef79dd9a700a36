/*
 * Logs in to QQ and shares to QQ Zone or Tencent Weibo through one Tencent object. Without a valid
 * session, a share only starts a login. Sharing again is left to the result listener that receives
 * the openid. Share outcomes reach the share listener on a new daemon thread, and so does a failed
 * login that a share started.
 */
package cn.albevex.women.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;

/**
 * QQ登录与分享（QQ空间、腾讯微博）辅助类。
 * 登录结果（openid）交给QqResultListener；分享结果在新的后台线程交给ShareListener。
 * 未登录时分享会先登录，登录成功后由QqResultListener重新发起分享。
 */
public class QqLoginHelper {
	private static final String QQ_APP_ID = "100000000";

	/**
	 * This field is static and every constructor reassigns it, so all helpers use the instance
	 * from the newest one.
	 */
	public static Tencent tencent;
	private final Context context;
	private QqResultListener resultListener;
	private ShareListener shareListener;

	public QqLoginHelper(Context context, QqResultListener resultListener) {
		this(context);
		this.resultListener = resultListener;
	}

	public QqLoginHelper(Context context) {
		this.context = context;
		tencent = Tencent.createInstance(QQ_APP_ID, context.getApplicationContext());
	}

	public void setResultListener(QqResultListener resultListener) {
		this.resultListener = resultListener;
	}

	public void setShareListener(ShareListener shareListener) {
		this.shareListener = shareListener;
	}

	/** QQ登录，成功后把openid交给结果回调 */
	public void login() {
		login(false);
	}

	private void login(final boolean forShare) {
		// onComplete reports the openid whether the login was started directly or by a share; only
		// a login started by a share turns an error into a failed share.
		tencent.login(context, "all", new Tencent.Listener() {
			public void onComplete(String openid) {
				if (resultListener != null) {
					resultListener.onResult(openid);
				}
			}

			public void onError(String message) {
				if (forShare) {
					notifyShare(false);
				}
			}
		});
	}

	/** 分享到QQ空间 */
	public void shareToQZone(String title, String url, String summary) {
		if (!tencent.isSessionValid()) {
			login(true);
			return;
		}
		tencent.shareToQzone(title, url, summary, shareCallback());
	}

	/** 带图片分享文字到腾讯微博（图片按JPEG编码） */
	public void shareToWeibo(String text, Bitmap bitmap) {
		if (!tencent.isSessionValid()) {
			login(true);
			return;
		}
		byte[] jpeg = null;
		if (bitmap != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The quality is 90 out of 100; a null bitmap sends a null image.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			jpeg = out.toByteArray();
		}
		tencent.sharePicToWeibo(text, jpeg, shareCallback());
	}

	private Tencent.Listener shareCallback() {
		return new Tencent.Listener() {
			public void onComplete(String result) {
				notifyShare(true);
			}

			public void onError(String message) {
				notifyShare(false);
			}
		};
	}

	/** 分享结果在新的后台线程回调（回调方转到主线程） */
	private void notifyShare(final boolean isSuccess) {
		// The listener is read once, so a later setShareListener does not change which listener
		// gets this result.
		final ShareListener listener = shareListener;
		if (listener == null) {
			return;
		}
		Thread t = new Thread(new Runnable() {
			public void run() {
				listener.OnShare(isSuccess);
			}
		}, "qq-share-result");
		t.setDaemon(true);
		t.start();
	}
}
