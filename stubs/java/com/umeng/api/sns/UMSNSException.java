// Stand-in for the Umeng SNS SDK's UMSNSException: the error handed to OauthCallbackListener.onError.
package com.umeng.api.sns;

/** Error of a sign-in through the Umeng SNS stand-in. */
public class UMSNSException extends Exception {
    public UMSNSException(String message) {
        super(message);
    }
}
