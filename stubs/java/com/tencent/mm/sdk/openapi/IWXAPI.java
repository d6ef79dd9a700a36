// Stand-in for the WeChat SDK's IWXAPI: the app's handle on the installed WeChat client.
package com.tencent.mm.sdk.openapi;

/** Talks to the installed WeChat client. */
public interface IWXAPI {
    boolean registerApp(String appId);

    /** Whether the package com.tencent.mm is installed. */
    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    /** Starts WeChat with the request's message; false when that is not possible. */
    boolean sendReq(SendMessageToWX.Req req);
}
