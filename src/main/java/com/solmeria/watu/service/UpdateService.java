/*
 * On each start command, checks for external app storage, shows a notification at 0% and downloads
 * on a new thread. It refreshes that one notification id as whole percentages rise. The result is
 * posted to the main thread, which cancels the notification, shows a toast and opens the installer
 * on success, then stops the service either way.
 */
package com.solmeria.watu.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.solmeria.watu.R;
import com.solmeria.watu.util.WaTuUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new version at the extra "Key_Down_Url" as "Key_App_Name".apk with a progress
 * notification, then opens it with the package installer.
 */
public class UpdateService extends Service {

	private static final int NOTIFY_ID = 100;
	/**
	 * Created while the service is constructed on the main thread, so everything posted to it runs
	 * there.
	 */
	private Handler handler = new Handler();
	private NotificationManager notificationManager;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// getExternalFilesDir gives null when external storage is unavailable. The service then
		// stops with a toast before reading the intent.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			WaTuUtils.showToast(this, getString(R.string.insert_card));
			stopSelf();
			return START_NOT_STICKY;
		}
		final String appName = intent.getStringExtra("Key_App_Name");
		final String url = intent.getStringExtra("Key_Down_Url");
		// FileOutputStream truncates, so each download overwrites any earlier file of the same
		// name.
		final File apk = new File(dir, appName + ".apk");
		showProgress(appName, 0);
		new Thread() {
			@Override
			public void run() {
				download(appName, url, apk);
			}
		}.start();
		// NOT_STICKY: a download cut short by the process being killed is not restarted by the
		// system.
		return START_NOT_STICKY;
	}

	private void download(String appName, String url, final File apk) {
		boolean ok = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// -1 when the server sends no length. The percentage then stays at 0 until the end.
			int length = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(apk);
			byte[] buf = new byte[8192];
			int n, done = 0, shown = 0;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				// done is widened to long before multiplying, so large files don't overflow. The
				// notification is redrawn only when the whole percentage rises. Example: 3,000,000
				// of 12,000,000 bytes gives 25, and the next update waits for 26.
				if (length > 0 && done * 100L / length > shown) {
					shown = (int) (done * 100L / length);
					showProgress(appName, shown);
				}
			}
			out.close();
			in.close();
			ok = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		final boolean success = ok;
		handler.post(new Runnable() {
			@Override
			public void run() {
				notificationManager.cancel(NOTIFY_ID);
				if (success) {
					WaTuUtils.showToast(UpdateService.this, getString(R.string.down_sucess));
					Intent install = new Intent(Intent.ACTION_VIEW);
					install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(install);
				} else {
					WaTuUtils.showToast(UpdateService.this, getString(R.string.down_fail));
				}
				stopSelf();
			}
		});
	}

	private void showProgress(String appName, int percent) {
		// The views are rebuilt for every update, so each notification carries the full title,
		// percent and bar.
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_item);
		views.setImageViewResource(R.id.notificationImage, R.drawable.logo);
		views.setTextViewText(R.id.notificationTitle, appName + " " + getString(R.string.is_downing));
		views.setTextViewText(R.id.notificationPercent, percent + "%");
		views.setProgressBar(R.id.notificationProgress, 100, percent, false);
		// Ongoing keeps the notification from being swiped away until the result handler cancels
		// it.
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.logo)
				.setContent(views).setOngoing(true).build();
		notificationManager.notify(NOTIFY_ID, notification);
	}
}
