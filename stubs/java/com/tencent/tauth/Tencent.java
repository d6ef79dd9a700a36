// Stand-in for the QQ open SDK's Tencent class (QQ sign-in, QZone share, QQ Weibo picture share).
// Sign-in is not rebuilt: login answers with the openid set by setAccount(...) or by the System
// property stub.qq.openid, else with an error. A share succeeds only after a successful login of
// this instance. Answers arrive on the main looper.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/** QQ sign-in and share. */
public class Tencent {

    /** Answer of a login (result: the openid) or a share (result: "ok"). */
    public interface Listener {
        void onComplete(String result);

        void onError(String message);
    }

    private static String account;
    private String openid;

    /** Test hook: the QQ openid the stand-in signs in with (null: none). */
    public static void setAccount(String qqOpenid) {
        account = qqOpenid;
    }

    private static String account() {
        String a = account != null ? account : System.getProperty("stub.qq.openid");
        return a == null || a.isEmpty() ? null : a;
    }

    /**
     * appId and context are ignored and every call makes a new instance with no session, whereas
     * the SDK uses appId to identify the app to QQ.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Whether login succeeded on this instance. */
    public boolean isSessionValid() {
        return openid != null;
    }

    /**
     * scope is ignored here; the SDK passes it to QQ as the permissions the sign-in asks for.
     */
    public void login(Context context, String scope, final Listener listener) {
        final String a = account();
        post(new Runnable() {
            public void run() {
                openid = a;
                if (a == null) listener.onError("未登录QQ");
                else listener.onComplete(a);
            }
        });
    }

    /** Shares a link to QZone. */
    public void shareToQzone(String title, String url, String summary, Listener listener) {
        answerShare(title != null, listener);
    }

    /** Posts a text with a JPEG picture to QQ Weibo. */
    public void sharePicToWeibo(String text, byte[] jpeg, Listener listener) {
        answerShare(text != null, listener);
    }

    /** The stand-in signs in without an activity, so a forwarded result changes nothing. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answerShare(boolean valid, final Listener listener) {
        final boolean ok = valid && isSessionValid() && openid.equals(account());
        post(new Runnable() {
            public void run() {
                if (ok) listener.onComplete("ok");
                else listener.onError("分享失败");
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
