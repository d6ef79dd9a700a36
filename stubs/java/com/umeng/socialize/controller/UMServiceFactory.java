// Stand-in for the Umeng social SDK's UMServiceFactory.
package com.umeng.socialize.controller;

/** Creates social services. */
public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
        return new UMSocialService();
    }
}
