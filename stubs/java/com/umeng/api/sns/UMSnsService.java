// Stand-in for the Umeng SNS SDK's UMSnsService (Sina Weibo sign-in and text share). Sign-in is not
// rebuilt: it answers with the account set by setAccount(...) or by the System properties
// stub.sina.uid / stub.sina.nickname, else with an error. Results arrive on the main looper.
package com.umeng.api.sns;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** Sina Weibo sign-in and text share. */
public class UMSnsService {

    /** Platforms the app signs in to. */
    public enum SHARE_TO { SINA }

    /** Answer of oauthSina. */
    public interface OauthCallbackListener {
        void onComplete(Bundle value, SHARE_TO platform);

        void onError(UMSNSException err, SHARE_TO platform);
    }

    /** Answer of shareToSina. */
    public interface ShareCallbackListener {
        void onResult(boolean success);
    }

    private static String uid, nickname;

    /** Test hook: the Sina account the stand-in answers with (null uid: none). */
    public static void setAccount(String sinaUid, String sinaNickname) {
        uid = sinaUid;
        nickname = sinaNickname;
    }

    /** The Sina uid set by setAccount or stub.sina.uid, null when none. */
    public static String getAccountUid() {
        String u = uid != null ? uid : System.getProperty("stub.sina.uid");
        return u == null || u.isEmpty() ? null : u;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Signs in to Sina: onComplete with a Bundle holding "uid", or onError when no account is set. */
    public static void oauthSina(Context context, final OauthCallbackListener listener) {
        final String u = getAccountUid();
        post(new Runnable() {
            public void run() {
                if (u == null) {
                    listener.onError(new UMSNSException("未登录新浪微博"), SHARE_TO.SINA);
                } else {
                    Bundle b = new Bundle();
                    b.putString("uid", u);
                    listener.onComplete(b, SHARE_TO.SINA);
                }
            }
        });
    }

    /** The signed-in user's nickname, "" when none. */
    public static String getUserNickname(Context context, SHARE_TO platform) {
        if (getAccountUid() == null) return "";
        String n = nickname != null ? nickname : System.getProperty("stub.sina.nickname", "");
        return n;
    }

    /** Posts a text; succeeds only when an account is set. */
    public static void shareToSina(Context context, String text, final ShareCallbackListener listener) {
        final boolean ok = getAccountUid() != null && text != null;
        post(new Runnable() {
            public void run() {
                if (listener != null) listener.onResult(ok);
            }
        });
    }
}
