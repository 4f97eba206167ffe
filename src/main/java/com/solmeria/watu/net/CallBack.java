/*
 * Receives the response map of an HTTP task once its request finishes.
 */
package com.solmeria.watu.net;

import java.util.Map;

public abstract class CallBack {
	public abstract void doCallBack(final Map<String, Object> map);
}
