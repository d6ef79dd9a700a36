// Stand-in for the Umeng social SDK's UMSsoHandler: the single-sign-on handler whose result an
// activity forwards from onActivityResult.
package com.umeng.socialize.controller;

import android.content.Intent;

/** Single-sign-on handler. The stand-in signs in without an activity, so a forwarded result changes nothing. */
public class UMSsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
