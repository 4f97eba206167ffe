package com.tencent.open.utils;

/** Stand-in for the QQ SDK's HTTP helper (Tencent Open SDK): only its two exceptions are used. */
public class HttpUtils {
	public static class HttpStatusException extends Exception {
	}

	public static class NetworkUnavailableException extends Exception {
	}
}
