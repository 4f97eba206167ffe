package com.sina.weibo.sdk.exception;

/** Stand-in for the Weibo sign-in SDK's error. */
public class WeiboException extends RuntimeException {
}
