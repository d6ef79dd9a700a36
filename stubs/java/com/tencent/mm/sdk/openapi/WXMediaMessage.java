// Stand-in for the WeChat SDK's WXMediaMessage: a message carrying a web page.
package com.tencent.mm.sdk.openapi;

/** A message to share. */
public class WXMediaMessage {
    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject object) {
        mediaObject = object;
    }
}
