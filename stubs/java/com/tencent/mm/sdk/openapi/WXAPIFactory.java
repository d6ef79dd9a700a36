// Stand-in for the WeChat SDK's WXAPIFactory. Its IWXAPI hands a request to the WeChat package
// (com.tencent.mm) as an Intent with action com.tencent.mm.stub.SEND_MESSAGE and the extras appid,
// title, description, url, scene, transaction and thumb (bytes).
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** Creates IWXAPI handles. */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        public boolean registerApp(String id) {
            appId = id;
            return true;
        }

        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Any installed WeChat counts as supporting the API here; the real SDK also checks the
         * client's supported API level.
         */
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        public boolean sendReq(SendMessageToWX.Req req) {
            // Only a null request or message is refused, whereas the real SDK also validates the
            // message's fields before sending.
            if (req == null || req.message == null || !isWXAppInstalled()) return false;
            WXMediaMessage m = req.message;
            Intent i = new Intent("com.tencent.mm.stub.SEND_MESSAGE").setPackage("com.tencent.mm")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("appid", appId).putExtra("title", m.title)
                    .putExtra("description", m.description)
                    .putExtra("url", m.mediaObject == null ? null : m.mediaObject.webpageUrl)
                    .putExtra("scene", req.scene).putExtra("transaction", req.transaction)
                    .putExtra("thumb", m.thumbData);
            try {
                context.startActivity(i);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
