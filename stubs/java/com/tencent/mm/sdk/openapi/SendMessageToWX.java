// Stand-in for the WeChat SDK's SendMessageToWX: the request that sends a message to WeChat.
package com.tencent.mm.sdk.openapi;

/** Sending a message to WeChat. */
public class SendMessageToWX {
    /** One send request. */
    public static class Req {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
