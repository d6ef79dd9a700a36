// Stand-in for the Umeng social SDK's SHARE_MEDIA: the share targets the app uses.
package com.umeng.socialize.bean;

/** Share targets. */
public enum SHARE_MEDIA { SINA }
