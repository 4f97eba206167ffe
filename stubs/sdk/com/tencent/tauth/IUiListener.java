package com.tencent.tauth;

/** Stand-in for the QQ sign-in SDK's UI callback (Tencent Open SDK). */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
