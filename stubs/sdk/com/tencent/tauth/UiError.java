package com.tencent.tauth;

/** Stand-in for the QQ sign-in SDK's error of a UI call (Tencent Open SDK). */
public class UiError {
}
