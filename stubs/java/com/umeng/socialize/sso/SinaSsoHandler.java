// Stand-in for the Umeng social SDK's SinaSsoHandler.
package com.umeng.socialize.sso;

import com.umeng.socialize.controller.UMSsoHandler;

/** Sina single-sign-on handler. */
public class SinaSsoHandler extends UMSsoHandler {
}
