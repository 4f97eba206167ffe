/*
 * Each service instance creates and initializes one PushProcess in onCreate and releases it in
 * onDestroy. Start commands only keep the service running.
 */
package com.solmeria.watu.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hosts PushProcess: its polling runs from the first start until the service is stopped.
 */
public class PushService extends Service {

	private PushProcess pushProcess;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		pushProcess = new PushProcess(this);
		pushProcess.init();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY has the system recreate the service after killing it. That runs onCreate,
		// and with it init, again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		pushProcess.release();
		super.onDestroy();
	}
}
