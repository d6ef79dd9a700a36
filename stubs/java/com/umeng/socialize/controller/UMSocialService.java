// Stand-in for the Umeng social SDK's UMSocialService (direct share of text and picture). Sharing
// is not rebuilt: a share succeeds only when a Sina account is set for the stand-in
// (UMSnsService.setAccount or System property stub.sina.uid). The result goes, on the main looper,
// to the listener given to directShare and to each registered listener.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.api.sns.UMSnsService;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/** Shares the set content and media to a platform. */
public class UMSocialService {

    /** Answer of a share. */
    public interface SnsPostListener {
        void onComplete(SHARE_MEDIA platform, boolean success);
    }

    /** Holds the single-sign-on handlers. */
    public static class Config {
        private UMSsoHandler sinaSsoHandler;

        public UMSsoHandler getSinaSsoHandler() {
            return sinaSsoHandler;
        }

        public void setSinaSsoHandler(UMSsoHandler handler) {
            sinaSsoHandler = handler;
        }
    }

    private final Config config = new Config();
    private String content;
    private UMImage media;
    private final List<SnsPostListener> registered = new ArrayList<SnsPostListener>();

    public Config getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setShareMedia(UMImage media) {
        this.media = media;
    }

    /** Adds a listener told of every share's outcome until it is unregistered. */
    public void registerListener(SnsPostListener listener) {
        registered.add(listener);
    }

    public void unregisterListener(SnsPostListener listener) {
        registered.remove(listener);
    }

    /** Shares the content and media; the outcome is reported after the caller returns. */
    public void directShare(Context context, final SHARE_MEDIA platform, final SnsPostListener listener) {
        final boolean ok = UMSnsService.getAccountUid() != null && (content != null || media != null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) listener.onComplete(platform, ok);
                for (SnsPostListener each : new ArrayList<SnsPostListener>(registered)) {
                    if (each != listener) each.onComplete(platform, ok);
                }
            }
        });
    }
}
