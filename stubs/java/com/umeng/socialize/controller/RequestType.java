// Stand-in for the Umeng social SDK's RequestType.
package com.umeng.socialize.controller;

/** Kind of social service requested. */
public enum RequestType { SOCIAL }
