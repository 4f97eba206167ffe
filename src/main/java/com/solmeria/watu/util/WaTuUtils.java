/*
 * Holds shared helpers for the app's screens: login state from the LoginUserBean singleton, click
 * throttling, URL and input checks, dialogs that start deletes, logins or update checks, saving
 * the logged-in user, file copying, and placing the tappable labels on a picture's points. Static
 * and instance methods are mixed, so callers of the instance ones need a WaTuUtils object. The
 * only mutable state kept here is lastClickTime.
 */
package com.solmeria.watu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.MyCollectionsListBean;
import com.solmeria.watu.callback.DelInfoCallBack;
import com.solmeria.watu.callback.GetUpaccessPostCallBack;
import com.solmeria.watu.dialog.PointTextInfoDialog;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.net.DelInfoAsyncTask;
import com.solmeria.watu.net.GetUpaccessAsyncTask;
import com.solmeria.watu.popwindow.MoreItemPopupWindow;
import com.solmeria.watu.ui.activity.LoginOrRegistActivity;
import com.solmeria.watu.ui.activity.QuestionsAndAnswersActivity;
import com.solmeria.watu.ui.component.XListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 项目通用工具
 */
public class WaTuUtils {

	private static final String TAG = WaTuUtils.class.getSimpleName();
	/** 保存登录用户的配置文件 (LoadingActivity, AutoLoginService 读取) */
	private static final String USER_SP = "user_info";
	/** 两次点击的最小间隔 (毫秒) */
	private static final long FAST_CLICK_INTERVAL = 500;
	/**
	 * The start value is one interval back, so the first click is never counted as fast, even at
	 * uptime 0.
	 */
	private static long lastClickTime = -FAST_CLICK_INTERVAL;

	private static final Pattern MAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");
	/** 密码: 6 到 16 个字母、数字或符号, 不含空白 */
	private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static boolean stringIsNull(String str) {
		// Only null or length zero counts as null here. A string of spaces does not.
		return str == null || str.length() == 0;
	}

	public static boolean stringIsNotNull(String str) {
		return !stringIsNull(str);
	}

	public static boolean isLogin() {
		// Logged in means the singleton holds a non-empty user id.
		return stringIsNotNull(LoginUserBean.getInstatnce().getUserid());
	}

	/** 进入新界面的切换动画 */
	public static void ActivitySwitchAnimIn(Context context) {
		// A non-Activity context, such as the application context, gets no animation.
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		}
	}

	/** 退出界面的切换动画 */
	public static void ActivitySwitchAnimOut(Context context) {
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}

	/** 短时间内的第二次点击返回 true */
	public static boolean isFastDoubleClick() {
		// Example: clicks at 1000 and 1300 give false, then true. lastClickTime stays at 1000
		// because it moves only on accepted clicks, so a click at 1400 is fast too.
		long time = SystemClock.uptimeMillis();
		if (time - lastClickTime < FAST_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/** 没有协议头的链接补上 http:// */
	public static String stringToURL(String str) {
		String url = str.trim();
		if (!url.matches("^[A-Za-z][A-Za-z0-9+.-]*://.*")) {
			url = "http://" + url;
		}
		return url;
	}

	public void showDialog(Context context, String message) {
		showDialog(context, null, message);
	}

	/**
	 * A null title shows the dialog with no title row.
	 */
	public void showDialog(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.confirm, null).show();
	}

	/**
	 * @param finish
	 *            为 true 时点击确定后关闭当前界面
	 */
	public void showDialog(final Context context, String message, final boolean finish) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The screen closes and plays the exit animation only when finish is set
						// and the context is an Activity. Otherwise the button just dismisses the
						// dialog.
						if (finish && context instanceof Activity) {
							((Activity) context).finish();
							ActivitySwitchAnimOut(context);
						}
					}
				}).show();
	}

	/** 确认后删除发布的内容, 结果经 DelInfoCallBack 发给 handler */
	public void showDelInfoDialog(final Context context, final Handler handler, final String id,
			final int type, final MyProgressDialog myProgressDialog) {
		new AlertDialog.Builder(context).setMessage("确定要删除吗？")
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog shows before the task starts. The same dialog, id
						// and type go to DelInfoCallBack so it can report to handler.
						myProgressDialog.showDialog();
						new DelInfoAsyncTask(context, id, LoginUserBean.getInstatnce().getUserid(),
								LoginUserBean.getInstatnce().getToken()).execute(new DelInfoCallBack(
								context, handler, id, type, myProgressDialog));
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/** 请用户登录, 选登录时打开登录界面 */
	public void showLoginDialog(final Context context) {
		new AlertDialog.Builder(context).setMessage(R.string.login_info)
				.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(context, LoginOrRegistActivity.class));
						ActivitySwitchAnimIn(context);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * 列表项的更多菜单 (收藏, 举报或删除). 举报和删除的结果以 74, 76 发给 handler;
	 * 菜单登记在 MyCollectionsListBean, 列表从那里关闭它.
	 */
	public static void showMoreItemPop(Context context, String id, int type, Handler handler) {
		// The popup is registered in the singleton before it is shown, so list code can reach it.
		// The context must be an Activity, or the cast throws.
		MoreItemPopupWindow popupWindow = new MoreItemPopupWindow(context, id, type, handler);
		MyCollectionsListBean.getInstance().setPopupWindow(popupWindow);
		popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/** 保存登录用户, 供下次启动自动登录 */
	public void updataUserSP(Context context, int loginType) {
		LoginUserBean user = LoginUserBean.getInstatnce();
		// The user is stored under fixed keys: usermail, password, token and type.
		context.getSharedPreferences(USER_SP, Context.MODE_PRIVATE).edit()
				.putString("usermail", user.getUsermail())
				.putString("password", user.getPassword())
				.putString("token", user.getToken())
				.putInt("type", loginType).commit();
	}

	public void cleanUserSP(Context context) {
		// clear removes every key in user_info, not just the four written by updataUserSP.
		context.getSharedPreferences(USER_SP, Context.MODE_PRIVATE).edit().clear().commit();
	}

	public boolean checkMail(Context context, String mail) {
		// context is unused, and a null mail gives false.
		return mail != null && MAIL.matcher(mail).matches();
	}

	public boolean checkPassword(Context context, String password) {
		// Any 6 to 16 non-whitespace characters pass. A 5-character or 17-character password
		// fails.
		return password != null && PASSWORD.matcher(password).matches();
	}

	/**
	 * 服务器时间 (Unix 秒) 转为 "yyyy-MM-dd HH:mm:ss"; 已是日期文本时原样返回.
	 */
	public String getChangeTime(String ctm) {
		try {
			// Seconds times 1000 gives the milliseconds Date needs, formatted in the default time
			// zone. Text that is not a number, already formatted dates and null all raise
			// NumberFormatException and come back unchanged.
			long seconds = Long.parseLong(ctm);
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000));
		} catch (NumberFormatException e) {
			return ctm;
		}
	}

	/** 拍照保存的文件名 */
	public String getPhotoFileName() {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg";
	}

	public int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 and "" stand in when the package info cannot be read; getPackageInfo logs that
		// failure.
		return info == null ? 0 : info.versionCode;
	}

	public String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	private PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, e.toString());
			return null;
		}
	}

	/** 清单中 meta-data UMENG_CHANNEL 的渠道名 */
	public String getUMengChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// The null check means a missing key gives "" rather than "null". String.valueOf also
			// copes with a value that is not a string.
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(TAG, e.toString());
		}
		return "";
	}

	/** 检查新版本, 有新版本时由 GetUpaccessPostCallBack 开始下载 */
	public void getUpaccess(Context context) {
		new GetUpaccessAsyncTask(context).execute(new GetUpaccessPostCallBack(context));
	}

	/** 复制文件; overwrite 为 false 时不覆盖已有文件 */
	public void copyfile(File fromFile, File toFile, boolean overwrite) {
		// Nothing happens when the source is not a readable regular file.
		if (!fromFile.isFile() || !fromFile.canRead()) {
			return;
		}
		// An existing target is deleted first, but only when overwrite is true.
		if (toFile.exists()) {
			if (!overwrite) {
				return;
			}
			toFile.delete();
		}
		if (toFile.getParentFile() != null && !toFile.getParentFile().exists()) {
			toFile.getParentFile().mkdirs();
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(fromFile);
			out = new FileOutputStream(toFile);
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the file, which stops the loop.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			LogUtil.e(TAG, e.toString());
		} finally {
			// Both streams are closed even when the copy fails partway. An IOException is only
			// logged, so the method returns normally either way.
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/** 结束列表的下拉刷新和加载更多, 并记下刷新时间 */
	public void onReset(XListView listView) {
		// Both loaders are stopped, so the caller need not know which one was running.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime();
	}

	/**
	 * 在 (x, y) 处摆好点的文语 (point_textview_item): 显示 ico (问题再加回答数), 朝图片中心相反的一侧展开,
	 * 角标在贴着点的那个角. 点击问题打开问答界面, 否则打开链接 ili.
	 */
	public static void setupPointTextView(View pointTextView, ImageView horn, final Context context, TextView textView,
			final String ili, String ico, float x, float y, float centerX, float centerY, final String questionType,
			final String rinfoid, final String linfoid, final String pinfoid, final String title, final String creatUser,
			String answerNum, final String titleImg, final String creatNick, final String creatHeadUrl) {
		// Only the exact string "1" marks a question point.
		boolean isQuestion = "1".equals(questionType);
		// A question with answers shows, for example, "Tent (3)". Other points show ico alone.
		textView.setText(isQuestion && stringIsNotNull(answerNum) ? ico + " (" + answerNum + ")" : ico);
		// Measuring with no limits gives the label's natural size, which the margins below depend
		// on.
		pointTextView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Points right of or below the picture's centre open the label leftward or upward, which
		// keeps it toward the middle.
		boolean left = x >= centerX;
		boolean top = y >= centerY;
		horn.setImageResource(left ? (top ? R.drawable.img_text_horn_rb_black : R.drawable.img_text_horn_rt_black)
				: (top ? R.drawable.img_text_horn_lb_black : R.drawable.img_text_horn_lt_black));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Example: x 300, centre 180 and a label 120 wide give leftMargin 180. Both margins are
		// floored at 0.
		params.leftMargin = (int) Math.max(0, left ? x - pointTextView.getMeasuredWidth() : x);
		params.topMargin = (int) Math.max(0, top ? y - pointTextView.getMeasuredHeight() : y);
		pointTextView.setLayoutParams(params);
		pointTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A non-question point with an empty ili does nothing when tapped.
				if ("1".equals(questionType)) {
					Intent intent = new Intent(context, QuestionsAndAnswersActivity.class);
					intent.putExtra("rinfoid", rinfoid);
					intent.putExtra("linfoid", linfoid);
					intent.putExtra("pinfoid", pinfoid);
					intent.putExtra("title", title);
					intent.putExtra("creatUser", creatUser);
					intent.putExtra("titleImg", titleImg);
					intent.putExtra("creatNick", creatNick);
					intent.putExtra("creatHeadUrl", creatHeadUrl);
					context.startActivity(intent);
				} else if (stringIsNotNull(ili)) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(stringToURL(ili))));
				}
			}
		});
	}

	/** 带图片的点用 PointTextInfoDialog 显示; type 1 来自详情, 2 来自列表 */
	public void setupPointTextView(Context context, String ili, String ico, String picUrl, String questionType,
			String rinfoid, String linfoid, String pinfoid, String title, String creatUser, String gli, String isRef,
			String refId, int type, String titleImg, String creatNick, String creatHeadUrl) {
		// Every argument goes to the dialog's setters before show, and the dialog chooses what to
		// display.
		PointTextInfoDialog dialog = new PointTextInfoDialog(context, R.style.pointDialog);
		dialog.setIli(ili);
		dialog.setIco(ico);
		dialog.setPicUrl(picUrl);
		dialog.setQuestionType(questionType);
		dialog.setRinfoid(rinfoid);
		dialog.setLinfoid(linfoid);
		dialog.setPinfoid(pinfoid);
		dialog.setTitle(title);
		dialog.setCreatUser(creatUser);
		dialog.setGli(gli);
		dialog.setIsRef(isRef);
		dialog.setRefId(refId);
		dialog.setType_dialog(type);
		dialog.setTitleImg(titleImg);
		dialog.setCreatNick(creatNick);
		dialog.setCreatHeadUrl(creatHeadUrl);
		dialog.show();
	}

	/**
	 * Close errors are dropped because the copy has already succeeded or been logged by then.
	 */
	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
