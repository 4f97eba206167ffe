/*
 * Runs the app's main screen: a sliding layout with a tag menu on the left and an account menu on
 * the right, around a four-page pager that holds a web page, a recommended list, a single-item
 * list and a question list. Async tasks fill list beans that are shared across the app, and their
 * callbacks post messages to the handler, which updates the adapters and list views. Picking a tag
 * sets isTag and moves all three lists onto their search lists, each paged by its own counter in
 * Constants, until cleanTags moves them back. Background threads post the version check and the
 * new-content count request to the handler. Gallery, camera and crop results return through
 * onActivityResult.
 */
package com.solmeria.watu.ui.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmeria.watu.R;
import com.solmeria.watu.adapter.MainAllListAdapter;
import com.solmeria.watu.adapter.MainLeftListAdapter;
import com.solmeria.watu.adapter.MainRecommendListAdapter;
import com.solmeria.watu.adapter.MainViewPagerAdapter;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.MainLeftTagsListBean;
import com.solmeria.watu.bean.MainLeftTagsListItemBean;
import com.solmeria.watu.bean.MainNewNumBerBean;
import com.solmeria.watu.bean.MainQuestionListBean;
import com.solmeria.watu.bean.MainSingleinfoListBean;
import com.solmeria.watu.bean.MainSpecialListBean;
import com.solmeria.watu.callback.GetAppVersionPostCallBack;
import com.solmeria.watu.callback.GetNewNumBerCallback;
import com.solmeria.watu.callback.GetQuestioninfoCallBack;
import com.solmeria.watu.callback.GetSingleinfoCallBack;
import com.solmeria.watu.callback.GetSpecialCallBack;
import com.solmeria.watu.callback.GetTagsCallBack;
import com.solmeria.watu.callback.GetUseravatarCallBack;
import com.solmeria.watu.callback.SearchQuestionCallBack;
import com.solmeria.watu.callback.SearchSingleCallBack;
import com.solmeria.watu.callback.SearchSpecialCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.net.GetAppVersionAsyncTask;
import com.solmeria.watu.net.GetNewNumBerAsyncTask;
import com.solmeria.watu.net.GetSingleinfoAsyncTask;
import com.solmeria.watu.net.GetSpecialAsyncTask;
import com.solmeria.watu.net.GetTagsAsyncTask;
import com.solmeria.watu.net.GetUseravatarAsyncTask;
import com.solmeria.watu.net.SearchSingleAsyncTask;
import com.solmeria.watu.net.SearchSpecialAsyncTask;
import com.solmeria.watu.popwindow.UploadPicturePopupWindow;
import com.solmeria.watu.ui.component.TwoWaySlidingLayout;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.ui.view.PagerSlidingTabStrip;
import com.solmeria.watu.ui.view.PullToRefreshWebView;
import com.solmeria.watu.util.BitmapUtil;
import com.solmeria.watu.util.WaTuUtils;
import com.solmeria.watu.webview.MainActWebViewInterface;
import com.solmeria.watu.webview.MyWebViewClient;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lint warnings are suppressed for the whole class: for newer-API calls, which the code guards
 * with SDK checks, and for the JavaScript interface that setupView adds.
 */
@SuppressLint({ "NewApi", "JavascriptInterface" })
public class MainActivity extends FragmentActivity implements View.OnClickListener,
		View.OnTouchListener, XListView.IXListViewListener, ViewPager.OnPageChangeListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	// startCreatWatu sets this field together with CreatWatuTypeActivity.originalUri, so both
	// always hold the uri of the last image chosen for creating content.
	public static Uri originalUri;
	public static int showPointImgHeight = 0;

	// Set to this activity in onCreate. The handler and the listeners use it to start activities
	// and to show toasts.
	private Context context;
	// Holds the left tag menu and the right account menu. onTouch and onItemClick close a menu by
	// calling its scroll method again.
	private TwoWaySlidingLayout mTwoWaySldingLayout;
	private RelativeLayout topbarLayout;
	private ImageView headIV, titleIV;
	private Button rightLogOffBT;
	private TextView loginOrRegistTV, rightChangePasswordTV, tagsTitle,
			tagsClean, specialInfoTV, singleInfoTV, questionInfoTV;
	private ImageView showRightMenuIV;
	private ImageView showLeftMenuTV;
	// refreshView only ever makes bottomRL visible, and only when a user is logged in. It never
	// hides it.
	private FrameLayout bottomRL, tagsRL;
	// At the start of every message, the handler hides all three bars, whatever the message is.
	private ProgressBar mainRecommendBar, mainAllBar, mainQuestionBar;
	private RelativeLayout webviewLayout;
	private ImageView webviewPoint;
	AnimationDrawable animDrawable;

	private PagerSlidingTabStrip tabs;
	private MainLeftListAdapter mainLeftListAdapter;
	private MainRecommendListAdapter mainRecommendListAdapter;

	// Both fields are the same adapter class. One shows the single-item page and the other shows
	// the question page, and each is bound to its own XListView.
	private MainAllListAdapter mainAllListAdapter,mainQuestionListAdapter;
	private ViewPager viewPager;
	// This activity is the refresh and load-more listener for all three lists. onRefresh and
	// onLoadMore use index to find out which list fired.
	private XListView mainRecommendListView, mainAllListView, mainQuestionListView;
	private MainViewPagerAdapter mainViewPagerAdapter = null;
	// The order of viewList is the pager order: 0 is the web page, 1 is recommended, 2 is single
	// items and 3 is questions. onPageSelected and the handler rely on these positions.
	private static List<View> viewList;
	private View view0, view1, view2, view3;

	// index is the pager position minus one, so it covers the three list pages only. Selecting the
	// web page leaves index at its previous value.
	private int index = 0;

	WebView mWebView;
	PullToRefreshWebView mPullRefreshWebView;

	// The current tag text. onRefresh and onLoadMore pass it to the search tasks while isTag is
	// true.
	String tag;
	// Set to true by refreshTags and to false by cleanTags. The handler drops search results and
	// search errors while it is false, so a late reply cannot bring the tag lists back.
	private boolean isTag = false;

	// ==headimg==
	private static final int PICTURE = 102;
	// CAMERA, PICTURE and CUT are the request codes onActivityResult uses to tell the three image
	// results apart, so they must stay distinct.
	private static final int CAMERA = 101;
	// The file name is computed once, when the activity is built, so every camera capture in this
	// instance writes to the same file.
	File tempFile = new File(Environment.getExternalStorageDirectory(),
			new WaTuUtils().getPhotoFileName());
	// Holds the rounded avatar made in the CUT branch of onActivityResult. The MAIN_GET_USERAVATAR
	// message shows it once the upload reply arrives.
	private Bitmap head;
	// Chooses what a picked or captured image is used for: type_picture sends it to the crop for
	// the avatar, and type_creat_watu sends it to startCreatWatu. The starting value 1 matches
	// neither, so an image result that arrives before either popup has been opened does nothing.
	private int type = 1;
	private int type_picture = 2;
	private int type_creat_watu = 3;

	// Listener for the buttons of the upload popup. It opens the gallery or the camera, and it
	// dismisses the popup after any click, including clicks on ids it does not handle.
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.upload_picture_dialog_picture:
				Intent pictureIntent = new Intent(Intent.ACTION_GET_CONTENT);
				pictureIntent.setType("image/*"); // 相片类型
				// The chosen image comes back to onActivityResult under PICTURE, and its uri is
				// read from data.getData().
				startActivityForResult(pictureIntent, PICTURE);
				break;
			case R.id.upload_picture_dialog_photo:
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// 指定调用相机拍照后照片的储存路径
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				// onActivityResult reads the captured photo from tempFile through Uri.fromFile, so
				// the CAMERA branch does not need the returned Intent.
				startActivityForResult(cameraIntent, CAMERA);
				break;
			default:
				break;
			}
			if (uploadPicturePopupWindow != null
					&& uploadPicturePopupWindow.isShowing()) {
				uploadPicturePopupWindow.dismiss();
			}
		}
	};
	UploadPicturePopupWindow uploadPicturePopupWindow;
	DataReceiver dataReceiver;
	AsyncImageLoader mIamgeloader;

	// 剪切
	private static final int CUT = 103;

	// Shown while the avatar uploads. The handler cancels it on any message, so the reply to any
	// request closes it.
	private MyProgressDialog myProgressDialog;
	// 广播停止服务
	public static final int CMD_STOP_SERVICE = 0;

	// Created on the main thread as a field without a Looper argument, so it runs every message on
	// the main thread. Each message first closes the dialog and hides the three progress bars, and
	// only then acts on msg.what.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (myProgressDialog.isShowing()) {
				myProgressDialog.cancelDialog();
			}
			mainRecommendBar.setVisibility(View.GONE);
			mainAllBar.setVisibility(View.GONE);
			mainQuestionBar.setVisibility(View.GONE);
			switch (msg.what) {
			// 刷新页面
			case 0:
				refreshView();
				break;

			// 图片
			case Constants.HandlerNum.MAIN_GET_DETAIL_BY_ID:
				// msg.obj must be a String id. Any other type makes this cast throw a
				// ClassCastException.
				String id = (String) msg.obj;
				Intent intent = new Intent(context, PicNewDetailInfoActivity.class);
				intent.putExtra("id", id);
				context.startActivity(intent);
				break;

			// 头像上传完毕
			case Constants.HandlerNum.MAIN_GET_USERAVATAR:
				// head was set before the upload started, so this only puts the rounded bitmap
				// that was already prepared into the menu.
				headIV.setImageBitmap(head);
				break;

			// 左侧标签已加载. The menu keeps its own copy, as SearchActivity empties the shared list
			// when it closes.
			case Constants.HandlerNum.GET_TAGS:
				mainLeftListAdapter.getList().clear();
				mainLeftListAdapter.getList().addAll(MainLeftTagsListBean.getInstance().getList());
				mainLeftListAdapter.notifyDataSetChanged();
				break;

			// 选取标签
			case Constants.HandlerNum.GET_INFO_BY_TAG:
				// 调用webview，获取tag
				tag = (String) msg.obj;
				// refreshTags starts the three search loads with this tag. The tag field was set
				// on the line before, so later refreshes and load-mores on the lists use the same
				// text.
				refreshTags(tag);

				// On the web page the tag results would not be visible, so the pager moves to the
				// recommended page. Any list page stays where it is.
				if (viewPager.getCurrentItem() == 0) {
					viewPager.setCurrentItem(1);
				}
				break;

			// ===Home===
			// 推荐页更新数据！！
			case Constants.HandlerNum.MAIN_GET_SPECIAL_LIST:
				// The selection is the list size saved before the request: 0 after a refresh, or
				// the old size after a load-more. For example, with 20 rows and a load-more,
				// setSelection(20) lands on the first new row.
				mainRecommendListAdapter.notifyDataSetChanged();
				mainRecommendListView.setSelection(mainRecommendListViewSelection);
				mainRecommendListView.setPullLoadEnable(true);
				new WaTuUtils().onReset(mainRecommendListView);
				// The tab strip redraws its texts, since counts in the tabs may have changed with
				// the new data.
				tabs.notifyDataSetChangedTextView();
				break;

			// 单元页更新数据
			case Constants.HandlerNum.MAIN_GET_ALL_LIST:
				// This is the same reset sequence as on the recommended page, applied to the
				// single-item list and its saved selection.
				mainAllListView.setSelection(mainAllListViewSelection);
				mainAllListView.setPullLoadEnable(true);
				new WaTuUtils().onReset(mainAllListView);
				mainAllListAdapter.notifyDataSetChanged();
				tabs.notifyDataSetChangedTextView();
				break;

			// 获取更新版本的信息
			case Constants.HandlerNum.SEND_GET_VERSION:
				// On API 14 and up the task runs on the thread pool executor, so it does not queue
				// behind other AsyncTasks on the default serial executor. Older versions use
				// execute.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					new GetAppVersionAsyncTask(MainActivity.this)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
									new GetAppVersionPostCallBack(context));
				} else {
					new GetAppVersionAsyncTask(MainActivity.this)
							.execute(new GetAppVersionPostCallBack(context));
				}
				break;

			// 获取最新的数字
			case Constants.HandlerNum.SEND_GET_NEW_NUM:
				// Reads the newest stored ids of both kinds. A null or empty id is sent as "0".
				String specialNewId = SQLiteDBManager.getInstance().getSpecialNewId();
				String singleNewId = SQLiteDBManager.getInstance().getSingleNewId();
				if (specialNewId == null || specialNewId.length() == 0) {
					specialNewId = "0";
				}
				if (singleNewId == null || singleNewId.length() == 0) {
					singleNewId = "0";
				}
				if (!specialNewId.isEmpty() && !singleNewId.isEmpty()) {

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						// The callback receives the handler, so it can post its result back to
						// this activity.
						new GetNewNumBerAsyncTask(context, specialNewId, singleNewId)
								.executeOnExecutor(
										AsyncTask.THREAD_POOL_EXECUTOR,
										new GetNewNumBerCallback(context, handler));
					} else {
						new GetNewNumBerAsyncTask(context, specialNewId, singleNewId)
								.execute(new GetNewNumBerCallback(context, handler));
					}

				}
				break;

			// ==加载更多
			// 推荐页加载完成,数据更新完毕，刷新
			case Constants.HandlerNum.MAIN_SEARCH_SPECIAL:

				// 标签模式
				if (isTag) {
					mainRecommendListView
							.setSelection(mainSearchRecommendListViewSelection);

					// Load-more is offered only when there are more than 3 results: with 3 results
					// it stays off, and with 4 it is turned on.
					boolean flag = false;
					if (MainSpecialListBean.getInstance().getMainSearchSpecialList()
							.size() > 3) {
						flag = true;
					}else{
						flag = false;
					}
					mainRecommendListView.setPullLoadEnable(flag);
					new WaTuUtils().onReset(mainRecommendListView);
					
					// The adapter is pointed at the search list again, so the rows just loaded are
					// the ones shown.
					mainRecommendListAdapter.setList(MainSpecialListBean
							.getInstance().getMainSearchSpecialList());
					mainRecommendListAdapter.notifyDataSetChanged();
					// This clears the error text that the exception case may have shown for an
					// earlier empty search.
					specialInfoTV.setText(null);
					specialInfoTV.setVisibility(View.GONE);
				}
				break;

			//标签推荐加载错误
			case Constants.HandlerNum.MAIN_SEARCH_SPECIAL_EXCEPTION:
				if (isTag) {
					String eSpecialInfo = (String) msg.obj;
					// If the search list is empty, the error text is shown in place of the list
					// and the pager moves to position 2, the single-item page. If rows are already
					// on screen, the error only appears as a toast.
					if (MainSpecialListBean.getInstance().getMainSearchSpecialList().size() == 0) {
						specialInfoTV.setVisibility(View.VISIBLE);
						specialInfoTV.setText(eSpecialInfo);
						viewPager.setCurrentItem(2);
					} else {
						WaTuUtils.showToast(context, eSpecialInfo);
					}
					// A failed load-more gives its page back, so the next one asks for it again.
					if (Constants.tagSpecialPg > 1) {
						Constants.tagSpecialPg--;
					}
					new WaTuUtils().onReset(mainRecommendListView);

					mainRecommendListAdapter.setList(MainSpecialListBean.getInstance().getMainSearchSpecialList());
					mainRecommendListAdapter.notifyDataSetChanged();
				}
				break;

			// ==Question==
			// 加载完毕 -->重置
			case Constants.HandlerNum.MAIN_GET_QUESTION_LIST:
				// This is the same reset sequence for the question list, using its own saved
				// selection.
				mainQuestionListView.setSelection(mainQuestionListViewSelection);
				mainQuestionListView.setPullLoadEnable(true);
				
				new WaTuUtils().onReset(mainQuestionListView);
				
				mainQuestionListAdapter.notifyDataSetChanged();
				tabs.notifyDataSetChangedTextView();
				break;
			//标签的question加载完毕
			case Constants.HandlerNum.MAIN_SEARCH_QUESTION:
				// mainList --> 标签list
				if (isTag) {
					// The last remembered visible range belongs to the old rows, so it is set back
					// to the unset value -1.
					lastmainQuestionListViewStartIndex = -1;
					mainQuestionListView.setSelection(mainSearchQuestionListViewSelection);
					// Load-more is enabled only when there are more than 3 search results, the
					// same rule as on the other two pages.
					mainQuestionListView.setPullLoadEnable(MainQuestionListBean.getInstance().getMainSearchQuestionList().size() > 3);
					
					mainQuestionListAdapter.setList(MainQuestionListBean.getInstance().getMainSearchQuestionList());
					mainQuestionListAdapter.notifyDataSetChanged();
					new WaTuUtils().onReset(mainQuestionListView);

					questionInfoTV.setText(null);
					questionInfoTV.setVisibility(View.GONE);
				}
				break;
			//标签的question加载错误
			case Constants.HandlerNum.MAIN_SEARCH_QUESTION_EXCEPTION:
				// mainList --> 标签list
				if (isTag) {
					String errormsg = (String) msg.obj;
					// mainList --> 标签list
					if (MainQuestionListBean.getInstance().getMainSearchQuestionList().size() == 0) {
						questionInfoTV.setVisibility(View.VISIBLE);
						// When the error is the no_more resource text, a fixed message saying
						// there are no related questions yet is shown instead.
						if(getString(R.string.no_more).equals(errormsg)){
							errormsg="还没有相关问题哦";
						}
						questionInfoTV.setText(errormsg);
					}else{
						WaTuUtils.showToast(context, errormsg);
					}
					// This gives the page number back, as the recommended list does: tagQuestionPg
					// 3 becomes 2, and 1 stays 1.
					if (Constants.tagQuestionPg > 1) {
						Constants.tagQuestionPg--;
					}
					new WaTuUtils().onReset(mainQuestionListView);

					mainQuestionListAdapter.setList(MainQuestionListBean.getInstance().getMainSearchQuestionList());
					mainQuestionListAdapter.notifyDataSetChanged();

				}
				break;
			// 新内容数量更新
			case Constants.HandlerNum.GET_NEW_NUM:
				// getzNum and getdNum must not be null here. When both are "0" nothing changes.
				// Otherwise the tab texts are redrawn with the new counts.
				if (MainNewNumBerBean.getInstance().getzNum().equals("0")
						&& MainNewNumBerBean.getInstance().getdNum().equals("0")) {

				} else {
					tabs.notifyDataSetChangedTextView();
				}
				break;

			//==Single==
			//标签Single加载完毕
			case Constants.HandlerNum.MAIN_SEARCH_SINGLE:
				if (isTag) {
					// Clears the old visible range and applies the same more-than-3 load-more
					// rule, now for the single-item search list.
					lastmainAllListViewStartIndex = -1;
					mainAllListView.setSelection(mainSearchSingleListViewSelection);
					mainAllListView.setPullLoadEnable(MainSingleinfoListBean.getInstance().getMainSearchSingleList().size() > 3);

					mainAllListAdapter.setList(MainSingleinfoListBean.getInstance().getMainSearchSingleList());
					mainAllListAdapter.notifyDataSetChanged();
					new WaTuUtils().onReset(mainAllListView);

					singleInfoTV.setText(null);
					singleInfoTV.setVisibility(View.GONE);
				}
				break;
			//标签Single加载错误
			case Constants.HandlerNum.MAIN_SEARCH_SINGLE_EXCEPTION:
				// mainList --> 标签list
				if (isTag) {
					
					String errormsg = (String) msg.obj;
					if (MainSingleinfoListBean.getInstance().getMainSearchSingleList().size() == 0) {
						singleInfoTV.setVisibility(View.VISIBLE);
						singleInfoTV.setText(errormsg);
					} else {
						WaTuUtils.showToast(context, errormsg);
					}
					// This gives the page number back, as on the other pages: tagSinglePg 2
					// becomes 1, and 1 stays 1.
					if (Constants.tagSinglePg > 1) {
						Constants.tagSinglePg--;
					}
					new WaTuUtils().onReset(mainAllListView);

					mainAllListAdapter.setList(MainSingleinfoListBean.getInstance().getMainSearchSingleList());
					mainAllListAdapter.notifyDataSetChanged();
				}
				break;
			}
		};
	};

	// These six fields are the positions restored once a load finishes. onRefresh sets them to 0,
	// and onLoadMore sets them to the list size before the request.
	private int mainRecommendListViewSelection = 0;
	private int mainAllListViewSelection = 0;
	private int mainQuestionListViewSelection = 0;
	private int mainSearchRecommendListViewSelection = 0;
	private int mainSearchSingleListViewSelection = 0;
	private int mainSearchQuestionListViewSelection = 0;
	// True from onResume to onPause. The polling thread started in onResume reads it after each
	// sleep.
	private boolean isGetNewNum = false;
	// Volatile so that a running poll thread sees the newest value. An older thread stops once a
	// later onResume has replaced it here.
	private volatile Thread newNumThread;
	// The looper of the thread started by getAppVersionNum. onDestroy quits it so that thread can
	// finish.
	private volatile Looper versionLooper;
	// Set when a new tag search starts. The first later selection of the matching page restores
	// its list position once and then clears the flag.
	boolean isSearchSingle = false;
	boolean isSearchQuestion = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = MainActivity.this;
		myProgressDialog = new MyProgressDialog(context);
		setupView();
		refreshView();
		getAppVersionNum();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Updates the account menu and the tab texts when the user comes back from another
		// activity, since login state or counts may have changed.
		refreshView();
		tabs.notifyDataSetChangedTextView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.main_activity_bottom_creat_watu_textview:
		case R.id.main_activity_bottom_rootview:
			// Here, "not logged in" means a null user id. Without a user a login dialog opens.
			// Otherwise the popup opens in create mode.
			if (LoginUserBean.getInstatnce().getUserid() == null) {
				new WaTuUtils().showLoginDialog(context);
			} else {
				type = type_creat_watu;
				uploadPicturePopupWindow = new UploadPicturePopupWindow(this,
						itemsOnClick);
				uploadPicturePopupWindow.showAtLocation(
						MainActivity.this.findViewById(R.id.bidir_sliding_layout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;

		case R.id.main_activity_right_head_imageview:
		case R.id.main_activity_right_head_framelayout:
			// Without a user, the login screen opens for a result. With a user, only the app's own
			// login type may change the avatar, and the two other login types get a toast instead.
			if (LoginUserBean.getInstatnce().getUserid() == null) {
				Intent intent = new Intent(this, LoginOrRegistActivity.class);
				startActivityForResult(intent, Constants.ActivityNum.MAIN_ACTIVITY);
				WaTuUtils.ActivitySwitchAnimIn(context);
			}else{
				if (LoginUserBean.getInstatnce().getLogintype() == Constants.LOGIN_TYPE_WATU) {
					type = type_picture;
					uploadPicturePopupWindow = new UploadPicturePopupWindow(this,
							itemsOnClick);
					uploadPicturePopupWindow.showAtLocation(
							MainActivity.this.findViewById(R.id.bidir_sliding_layout),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else if(LoginUserBean.getInstatnce().getLogintype() == Constants.LOGIN_TYPE_SINA){
					WaTuUtils.showToast(MainActivity.this, "新浪微博登录用户不能修改头像和密码哦！");
				}else if(LoginUserBean.getInstatnce().getLogintype() == Constants.LOGIN_TYPE_QQ){
					WaTuUtils.showToast(MainActivity.this, "QQ登录用户不能修改头像和密码哦！");
				}
			}
			break;
		case R.id.main_activity_right_login_or_regist_textview:
			// This check uses stringIsNull rather than a null test, so it also decides about user
			// ids that are empty.
			if (WaTuUtils.stringIsNull(LoginUserBean.getInstatnce().getUserid())) {
				Intent intent = new Intent(this, LoginOrRegistActivity.class);
				startActivityForResult(intent, Constants.ActivityNum.MAIN_ACTIVITY);
				WaTuUtils.ActivitySwitchAnimIn(context);
			}
			break;
			//修改密码
		case R.id.main_activity_right_change_password_tv:
			Intent changePasswordIntent = new Intent(MainActivity.this, ChangePasswordActivity.class);
			startActivity(changePasswordIntent);
			WaTuUtils.ActivitySwitchAnimIn(context);
			break;
			// 发出去的
		case R.id.main_activity_right_send:
			if (LoginUserBean.getInstatnce().getUserid() == null) {
				new WaTuUtils().showLoginDialog(context);
			} else {
				Intent sendIntent = new Intent(this, MySendActivity.class);
				startActivity(sendIntent);
				WaTuUtils.ActivitySwitchAnimIn(context);
			}
			break;

			// 我的收藏
		case R.id.main_activity_right_collect:
			Intent colectionIntent = new Intent(this, MyCollectionActivity.class);
			startActivity(colectionIntent);
			WaTuUtils.ActivitySwitchAnimIn(context);
			break;

			// 我的问答
		case R.id.main_activity_right_question_answer:
			if (LoginUserBean.getInstatnce().getUserid() == null) {
				new WaTuUtils().showLoginDialog(context);
			} else {
				Intent aqIntent = new Intent(this, MyAnswerAndQuestionActivity.class);
				startActivity(aqIntent);
				WaTuUtils.ActivitySwitchAnimIn(context);
			}
			break;

			// 设置
		case R.id.main_activity_right_setup_rl:
			Intent setupIntent = new Intent(this, SetupActivity.class);
			startActivity(setupIntent);
			WaTuUtils.ActivitySwitchAnimIn(context);
			break;

		case R.id.main_activity_right_log_off_button:
			// Clears the in-memory user and the stored user data, then refreshView hides the
			// password and log-off entries.
			LoginUserBean.getInstatnce().clean();
			// 清除用户数据文件
			new WaTuUtils().cleanUserSP(context);
			refreshView();
			break;

		case R.id.main_tags_clean_textview:
			cleanTags();
			break;

		// 来自左上角搜索
		case R.id.topbar_normal_left_imageview:
			Intent searchintent = new Intent(MainActivity.this, SearchActivity.class);
			// SearchActivity answers with RESULT_OK and the chosen tag in the "tTag" extra, which
			// onActivityResult turns into a tag search.
			startActivityForResult(searchintent, Constants.ActivityNum.OUT_TO_MAIN_ACTIVITY);
			WaTuUtils.ActivitySwitchAnimIn(context);
			break;
		// 来自右上角的菜单打开
		case R.id.topbar_normal_right_imageview:
			mTwoWaySldingLayout.scrollRightMenu();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.main_activity_topbar_layout:
			if (mTwoWaySldingLayout.isRightLayoutVisible()) {
				mTwoWaySldingLayout.scrollRightMenu();
			}
			if (mTwoWaySldingLayout.isLeftLayoutVisible()) {
				mTwoWaySldingLayout.scrollLeftMenu();
			}
			break;
		default:
			break;
		}
		return false;
	}

	// Looks up the views, starts loading the tags and builds the four pager pages. It then sets up
	// the web view and the three adapters, and finally shows the cached recommended list or
	// fetches it.
	private void setupView() {
		mTwoWaySldingLayout = (TwoWaySlidingLayout) findViewById(R.id.bidir_sliding_layout);
		topbarLayout = (RelativeLayout) findViewById(R.id.main_activity_topbar_layout);
		topbarLayout.setOnTouchListener(this);

		// 右边部分item
		headIV = (ImageView) findViewById(R.id.main_activity_right_head_imageview);
		loginOrRegistTV = (TextView) findViewById(R.id.main_activity_right_login_or_regist_textview);
		loginOrRegistTV.setOnClickListener(this);
		rightChangePasswordTV=(TextView) findViewById(R.id.main_activity_right_change_password_tv);
		
		rightLogOffBT = (Button) findViewById(R.id.main_activity_right_log_off_button);
		rightLogOffBT.setOnClickListener(this);
		bottomRL = (FrameLayout) findViewById(R.id.main_activity_bottom_rootview);

		titleIV = (ImageView) findViewById(R.id.topbar_normal_title_imageview);
		titleIV.setBackgroundResource(R.drawable.img_topbar_logo);
		showRightMenuIV = (ImageView) findViewById(R.id.topbar_normal_right_imageview);
		showRightMenuIV.setBackgroundResource(R.drawable.img_menu);
		showLeftMenuTV = (ImageView) findViewById(R.id.topbar_normal_left_imageview);
		showLeftMenuTV.setImageResource(R.drawable.img_left_icon);
		tagsRL = (FrameLayout) findViewById(R.id.main_activity_tags_rl);
		tagsTitle = (TextView) findViewById(R.id.main_tags_title_textview);
		tagsClean = (TextView) findViewById(R.id.main_tags_clean_textview);
		tagsClean.setOnClickListener(this);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.main_activity_tabs);

		// 左侧标签
		ListView leftListView = (ListView) findViewById(R.id.main_activity_left_listview);
		// The menu adapter starts with its own empty list. The GET_TAGS message case later copies
		// the loaded tags into it.
		mainLeftListAdapter = new MainLeftListAdapter(context, new ArrayList<MainLeftTagsListItemBean>());
		leftListView.setAdapter(mainLeftListAdapter);
		leftListView.setOnItemClickListener(this);
		new GetTagsAsyncTask(context).execute(new GetTagsCallBack(context, handler));

		viewList = new ArrayList<View>();
		LayoutInflater lf = LayoutInflater.from(context);

		view0 = lf.inflate(R.layout.main_webview, null);
		view1 = lf.inflate(R.layout.main_recommend_list, null);
		view2 = lf.inflate(R.layout.main_all_list, null);
		view3 = lf.inflate(R.layout.mian_question_list, null);

		viewList.add(view0);
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		// viewpager
		/**
		 * webview
		 */
		webviewLayout = (RelativeLayout) view0.findViewById(R.id.main_webview_loading_layout);
		webviewPoint = (ImageView) view0.findViewById(R.id.main_webview_loading_point);
		webviewPoint.setImageDrawable(getResources().getDrawable(R.drawable.webview_loading_point));
		// animDrawable comes from the drawable set on the previous line. onProgressChanged starts
		// it while the page loads.
		animDrawable = (AnimationDrawable) webviewPoint.getDrawable();
		webviewLayout.setVisibility(View.INVISIBLE);
		mPullRefreshWebView = (PullToRefreshWebView) view0.findViewById(R.id.pull_refresh_webview);
		mWebView = mPullRefreshWebView.getRefreshableView();

		mWebView.getSettings().setJavaScriptEnabled(true);
		// The page's script reaches this bridge under the name "AndroidMainJS", and the bridge is
		// given the handler.
		mWebView.addJavascriptInterface(new MainActWebViewInterface(handler),
				"AndroidMainJS");
		mWebView.setWebViewClient(new MyWebViewClient(this));
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mPullRefreshWebView.setVisibility(View.INVISIBLE);
				animDrawable.start();
				webviewLayout.setVisibility(View.VISIBLE);
				view.setVisibility(View.INVISIBLE);
				if (newProgress == 100) {
					mPullRefreshWebView.setVisibility(View.VISIBLE);
					mPullRefreshWebView.onRefreshComplete();

					view.setVisibility(View.VISIBLE);
					webviewLayout.setVisibility(View.INVISIBLE);
				}
			}
		});
		 mWebView.loadUrl("https://www.content-home.example/z/app/andindex.shtml");

		// MainRecommendList
		mainRecommendListView = (XListView) view1.findViewById(R.id.main_recommend_content_list);
		mainRecommendBar = (ProgressBar) view1.findViewById(R.id.main_recommend_list_probar);
		specialInfoTV = (TextView) view1.findViewById(R.id.main_recommend_info_textview);
		// MainAllList
		mainAllListView = (XListView) view2.findViewById(R.id.main_all_content_list);
		mainAllBar = (ProgressBar) view2.findViewById(R.id.main_all_list_probar);
		singleInfoTV = (TextView) view2.findViewById(R.id.main_single_info_textview);
		
		//MainQuestionList
		mainQuestionListView = (XListView) view3.findViewById(R.id.main_question_content_list);
		mainQuestionBar = (ProgressBar) view3.findViewById(R.id.main_question_list_probar);
		questionInfoTV  = (TextView) view3.findViewById(R.id.main_question_info_textview);
		
		// View
		viewPager = (ViewPager) findViewById(R.id.main_activiyt_viewpager);
		// A limit of 4 is more than the 3 pages next to any page, so all four pages stay alive and
		// keep their scroll state.
		viewPager.setOffscreenPageLimit(4);
		mainViewPagerAdapter = new MainViewPagerAdapter(
				getSupportFragmentManager(), viewList);
		viewPager.setAdapter(mainViewPagerAdapter);
		viewPager.setOnPageChangeListener(this);
		tabs.setType(1);
		tabs.setViewPager(viewPager);
		tabs.setOnPageChangeListener(this);

		// 初始化xlistview
		mainRecommendListAdapter = new MainRecommendListAdapter(
				context, MainSpecialListBean.getInstance().getMainSpecialList());
		mainRecommendListView.setAdapter(mainRecommendListAdapter);
		mainRecommendListView.setXListViewListener(this);
		mainAllListAdapter = new MainAllListAdapter(
				context, MainSingleinfoListBean.getInstance().getMainSingleList(),
				0, mainAllListView);
		mainAllListView.setAdapter(mainAllListAdapter);
		mainAllListView.setXListViewListener(this);
		// Only the single-item list and the question list report scrolling, because only these two
		// track a visible range for showing points.
		mainAllListView.setOnScrollListener(this);
		
		mainQuestionListAdapter = new MainAllListAdapter(
				context, MainQuestionListBean.getInstance().getMainQuestionList(),
				0, mainQuestionListView);
		mainQuestionListView.setAdapter(mainQuestionListAdapter);
		mainQuestionListView.setXListViewListener(this);
		mainQuestionListView.setOnScrollListener(this);

		SQLiteDBManager.getInstance().getSpecialList();

		// If the bean's list is still empty after asking the database, a progress bar and a
		// network fetch of page Constants.pg start. Otherwise a message draws the rows through the
		// same handler path used after a download.
		if (MainSpecialListBean.getInstance().getMainSpecialList().isEmpty()) {
			mainRecommendBar.setVisibility(View.VISIBLE);
			new GetSpecialAsyncTask(context,Constants.pg + "", Constants.pz + "")
					.execute(new GetSpecialCallBack(context, handler, mainRecommendListView, true));
		} else {
			handler.sendEmptyMessage(Constants.HandlerNum.MAIN_GET_SPECIAL_LIST);
		}

	}

	/**
	 * 获取更新app的信息
	 */
	private void getAppVersionNum() {
		// handler was created on the main thread, so message 17 and the version task it starts run
		// there. This thread only posts the message and then stays in its own looper until
		// onDestroy quits it.
		new Thread() {
			public void run() {
				Looper.prepare();
				versionLooper = Looper.myLooper();
				handler.sendEmptyMessage(Constants.HandlerNum.SEND_GET_VERSION);
				// Looper.loop blocks this thread until onDestroy quits the looper.
				Looper.loop();
			};
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// This test is on the result code, not the request code, so any screen that ends with
		// LOGIN_OR_REGIST_ACTIVITY causes a refresh.
		if (resultCode == Constants.ActivityNum.LOGIN_OR_REGIST_ACTIVITY) {
			refreshView();

		} else if (requestCode == CAMERA && resultCode == RESULT_OK) {
			if (type == type_picture) {
				startPhotoZoom(Uri.fromFile(tempFile));
			} else if (type == type_creat_watu) {
				startCreatWatu(Uri.fromFile(tempFile));
			}
		} else if (requestCode == PICTURE && resultCode == RESULT_OK
				&& data != null) {
			if (type == type_picture) {
				startPhotoZoom(data.getData());
			} else if (type == type_creat_watu) {
				startCreatWatu(data.getData());
			}
		} else if (requestCode == CUT && resultCode == RESULT_OK
				&& data != null) {
			myProgressDialog.showDialog();
			// With return-data set in startPhotoZoom, the crop returns the bitmap under "data". A
			// rounded copy is kept for display, and the unrounded bitmap is uploaded as jpg with
			// the user's id and token.
			Bitmap photo = data.getExtras().getParcelable("data");
			head = new BitmapUtil().getRoundedCornerBitmap(photo);

			new GetUseravatarAsyncTask(context, LoginUserBean.getInstatnce().getUserid(),
					LoginUserBean.getInstatnce().getToken(), photo, "jpg")
					.execute(new GetUseravatarCallBack(context, handler));

		} else if (requestCode == Constants.ActivityNum.OUT_TO_MAIN_ACTIVITY && resultCode == RESULT_OK && data != null) {
			// The tag from the search screen starts the same search as a left-menu tag, and the
			// pager leaves the web page.
			String tTag = data.getStringExtra("tTag");
			tag = tTag;
			refreshTags(tag);
			if (viewPager.getCurrentItem() == 0) {
				viewPager.setCurrentItem(1);
			}
		}
	}

	/**
	 * The image goes to CreatWatuFirstActivity as CreatWatuTypeActivity hands it over: in that
	 * class's static fields photo and originalUri, with a normal watu (1) as the "type" extra.
	 */
	private void startCreatWatu(Uri uri) {
		try {
			CreatWatuTypeActivity.photo = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
		} catch (IOException e) {
			e.printStackTrace();
			// If reading the image fails, nothing is launched and neither static field is changed.
			return;
		}
		// One chained assignment gives originalUri in both classes the same uri.
		originalUri = CreatWatuTypeActivity.originalUri = uri;
		startActivity(new Intent(this, CreatWatuFirstActivity.class).putExtra("type", 1));
	}

	/**
	 * 剪切图片
	 * 
	 * @function:
	 * @param uri
	 * @return:void
	 */
	private void startPhotoZoom(Uri uri) {
		// 裁剪
		Intent cj = new Intent("com.android.camera.action.CROP");
		// The crop asks for a 1:1 square scaled to 256 by 256 pixels, lets the user pick the app
		// through a chooser, and answers under CUT.
		cj.setDataAndType(uri, "image/*");

		// 设置裁剪
		cj.putExtra("crop", "true");

		// aspectX,aspectY是宽高的比例
		cj.putExtra("aspectX", 1);
		cj.putExtra("aspectY", 1);

		// outputX,outputY是裁剪图片宽高
		cj.putExtra("outputX", 256);
		cj.putExtra("outputY", 256);
		cj.putExtra("return-data", true);
		startActivityForResult(Intent.createChooser(cj, "裁剪"), CUT);
	}

	@Override
	public void onRefresh() {

		// 无标签
		if (index == 0 && !isTag) {
			mainRecommendListView.setRefreshTime();
			mainRecommendListView.setPullLoadEnable(true);
			mainRecommendListView.startRefresh();
			mainRecommendListViewSelection = 0;

			// Constants.pg is static and is shared with onLoadMore, which raises it before each
			// further page.
			Constants.pg = 1;
			new GetSpecialAsyncTask(context, Constants.pg + "", Constants.pz + "").execute(new GetSpecialCallBack(
					context, handler, mainRecommendListView, true));
		} else if (index == 1 && !isTag) {
			mainAllListView.setRefreshTime();
			mainAllListView.setPullLoadEnable(true);
			mainAllListView.startRefresh();
			mainAllListViewSelection = 0;

			Constants.allPg = 1;
			new GetSingleinfoAsyncTask(context, Constants.allPg + "", Constants.pz + "").
			execute(new GetSingleinfoCallBack(context, handler, mainAllListView, true));
		}else if (index == 2 && !isTag) {
			mainQuestionListView.setRefreshTime();
			mainQuestionListView.setPullLoadEnable(true);
			mainQuestionListView.startRefresh();
			mainQuestionListViewSelection = 0;

			Constants.questionPg = 1;
			// The question page uses the same task class as the single-item page, with an extra
			// "3" argument, and its own callback.
			new GetSingleinfoAsyncTask(context, Constants.questionPg + "", Constants.pz + "","3").
			execute(new GetQuestioninfoCallBack(context, handler, mainQuestionListView, true));
		} 
		
		// 有标签
		else if (index == 0 && isTag) {
			mainRecommendListView.setRefreshTime();
			mainRecommendListView.startRefresh();
			mainSearchRecommendListViewSelection = 0;
			
			Constants.tagSpecialPg = 1;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				new SearchSpecialAsyncTask(context,Constants.tagSpecialPg + "",Constants.pz + "", tag).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						new SearchSpecialCallBack(context, handler,mainRecommendListView));
			} else {
				new SearchSpecialAsyncTask(context, Constants.tagSpecialPg + "",Constants.pz + "",tag).execute(
						new SearchSpecialCallBack(context, handler, mainRecommendListView));
			}
		} else if (index == 1 && isTag) {
			mainAllListView.setRefreshTime();
			mainAllListView.startRefresh();
			mainSearchSingleListViewSelection = 0;
			
			Constants.tagSinglePg = 1;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				new SearchSingleAsyncTask(context,Constants.tagSinglePg +"", Constants.pz + "", tag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new SearchSingleCallBack(context, handler, mainAllListView, true));
			} else {
				new SearchSingleAsyncTask(context,Constants.tagSinglePg +"", Constants.pz + "", tag).execute(
						new SearchSingleCallBack(context, handler, mainAllListView, true));
			}
		}else if (index == 2 && isTag) {
			mainQuestionListView.setRefreshTime();
			mainQuestionListView.startRefresh();
			mainSearchQuestionListViewSelection = 0;
			
			Constants.tagQuestionPg = 1;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				new SearchSingleAsyncTask(context,Constants.tagQuestionPg +"", Constants.pz + "", tag,"3").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new SearchQuestionCallBack(context, handler, mainQuestionListView, true));
			} else {
				new SearchSingleAsyncTask(context,Constants.tagQuestionPg +"", Constants.pz + "", tag,"3").execute(
						new SearchSingleCallBack(context, handler, mainQuestionListView, true));
			}
		}
	}

	@Override
	public void onLoadMore() {
		//无标签
		if (index == 0 && !isTag) {
			mainRecommendListViewSelection = MainSpecialListBean.getInstance()
					.getMainSpecialList().size();
			new GetSpecialAsyncTask(context, (++Constants.pg) + "", Constants.pz + "")
			.execute(new GetSpecialCallBack(context, handler, mainRecommendListView, false));
		} else if (index == 1 && !isTag) {
			mainAllListViewSelection = MainSingleinfoListBean.getInstance().getMainSingleList().size();
			
			new GetSingleinfoAsyncTask(context, (++Constants.allPg) + "", Constants.pz + "").
			execute(new GetSingleinfoCallBack(context, handler, mainAllListView, false));
		}else if (index == 2 && !isTag) {
			mainQuestionListViewSelection = MainQuestionListBean.getInstance().getMainQuestionList().size();
			
			new GetSingleinfoAsyncTask(context, (++Constants.questionPg) + "", Constants.pz + "","3").
			execute(new GetQuestioninfoCallBack(context, handler, mainQuestionListView, false));
		}
		
		//有标签
		else if (index == 0 && isTag) {
			//需要额外的值去记录
			mainSearchRecommendListViewSelection = MainSpecialListBean
					.getInstance().getMainSearchSpecialList().size();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				new SearchSpecialAsyncTask(context,(++Constants.tagSpecialPg) + "",Constants.pz + "", tag)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,new SearchSpecialCallBack(context, handler, mainRecommendListView));
			} else {
				new SearchSpecialAsyncTask(context,(++Constants.tagSpecialPg) + "",Constants.pz + "", tag)
						.execute(new SearchSpecialCallBack(context, handler, mainRecommendListView));
			}
		} else if (index == 1 && isTag) {
			mainSearchSingleListViewSelection = MainSingleinfoListBean.getInstance().getMainSearchSingleList().size();
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				new SearchSingleAsyncTask(context, (++Constants.tagSinglePg) + "", Constants.pz + "", tag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
						new SearchSingleCallBack(context, handler, mainAllListView));
			} else {
				new SearchSingleAsyncTask(context,(++Constants.tagSinglePg) + "",Constants.pz + "", tag).execute(new SearchSingleCallBack(
						context, handler, mainAllListView));
			}
		}else if (index == 2 && isTag) {
			mainSearchQuestionListViewSelection = MainQuestionListBean.getInstance().getMainSearchQuestionList().size();
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				new SearchSingleAsyncTask(context, (++Constants.tagQuestionPg) + "", Constants.pz + "", tag,"3").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 
						new SearchQuestionCallBack(context, handler, mainQuestionListView));
			} else {
				new SearchSingleAsyncTask(context,(++Constants.tagQuestionPg) + "",Constants.pz + "", tag,"3").execute(new SearchQuestionCallBack(
						context, handler, mainQuestionListView));
			}
		}
	}

	/**
	 * 刷新页面
	 */
	private void refreshView() {

		// Logged out, the avatar is cleared and the account entries are hidden. Logged in, the
		// avatar loads, the user name is shown and the password entry depends on the login type.
		if (WaTuUtils.stringIsNull(LoginUserBean.getInstatnce().getUserid())) {
			headIV.setImageBitmap(null);
			loginOrRegistTV.setText(getResources().getString(R.string.login_or_regist));
			rightChangePasswordTV.setVisibility(View.INVISIBLE);
			rightLogOffBT.setVisibility(View.INVISIBLE);
		} else {
			loadHeadImg();
			loginOrRegistTV.setText(LoginUserBean.getInstatnce().getUsername());
			if (LoginUserBean.getInstatnce().getLogintype()==Constants.LOGIN_TYPE_WATU) {
				rightChangePasswordTV.setVisibility(View.VISIBLE);
			}else if (LoginUserBean.getInstatnce().getLogintype()==Constants.LOGIN_TYPE_SINA) {
				rightChangePasswordTV.setVisibility(View.INVISIBLE);
			}
			rightLogOffBT.setVisibility(View.VISIBLE);
			bottomRL.setVisibility(View.VISIBLE);
		}
	}

	private void loadHeadImg() {
		// 加载头像
		mIamgeloader = new AsyncImageLoader(context);
		mIamgeloader.setCache2File(true);
		mIamgeloader.setCachedDir(context.getCacheDir().getAbsolutePath());
		mIamgeloader.downloadImage(LoginUserBean.getInstatnce().getUseravatar(), true, new AsyncImageLoader.ImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {

						if (bitmap != null) {
							Bitmap headBT;
							try {
								headBT = new BitmapUtil().getRoundedCornerBitmap(bitmap);
								headIV.setImageBitmap(headBT);
							} catch (OutOfMemoryError e) {
								bitmap.recycle();
							}
						}
					}
				});
	}

	@Override
	protected void onStop() {
		// registBroadcast runs in onResume. Exceptions from this unregister are ignored, so a stop
		// without a registered receiver does not crash.
		try {
			unregisterReceiver(dataReceiver);
		} catch (Exception e) {
		}

		super.onStop();
	}

	private class DataReceiver extends BroadcastReceiver {

		/**
		 * A broadcast with this activity's action refreshes the account menu and then sends the
		 * stop command 0 to the auto-login service action.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {

			refreshView();

			Intent stopServiceIntent = new Intent();
			stopServiceIntent.setAction("com.solmeria.watu.service.AutoLoginService");
			stopServiceIntent.putExtra("cmd", CMD_STOP_SERVICE);
			MainActivity.this.sendBroadcast(stopServiceIntent);
		}

	}

	private void registBroadcast() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solmeria.watu.ui.activity.MainActivity");
		this.registerReceiver(dataReceiver, filter);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case 0:
			if (isTag) {
				tagsRL.setVisibility(View.GONE);
			}
			// webview不刷新
			tabs.setTabDrawable(0);
			break;
		case 1:
			if (isTag) {
				tagsRL.setVisibility(View.VISIBLE);
			}
			tabs.setTabDrawable(1);
			index = 0;
			
			// 自动更新
			if (MainSpecialListBean.getInstance().getMainSpecialList().isEmpty()) {
				mainRecommendBar.setVisibility(View.VISIBLE);
				new GetSpecialAsyncTask(context, Constants.pg + "", Constants.pz + "").execute(new GetSpecialCallBack(
						context, handler, mainRecommendListView, true));
			}
			
			// 初始化singleCell的内容
			mainAllListAdapter.cleanPoint();
			mainAllListAdapter.setupPointShow(
					lastmainAllListViewStartIndex, lastmainAllListViewEndIndex,
					false);
			mainAllListAdapter.setupText(lastmainAllListViewStartIndex,
					lastmainAllListViewEndIndex, false);
			mainQuestionListAdapter.cleanPoint();
			mainQuestionListAdapter.setupPointShow(
					lastmainQuestionListViewStartIndex, lastmainQuestionListViewEndIndex,
					false);
			mainQuestionListAdapter.setupText(lastmainQuestionListViewStartIndex,
					lastmainQuestionListViewEndIndex, false);
			break;
		case 2:
			if (isTag) {
				tagsRL.setVisibility(View.VISIBLE);
			}
			tabs.setTabDrawable(2);
			index = 1;
			if (MainSingleinfoListBean.getInstance().getMainSingleList()
					.isEmpty()) {
				// If the list is still empty after asking the database, the page is downloaded.
				// Otherwise a message runs the usual redraw for the rows already held.
				SQLiteDBManager.getInstance().getSingleList();
				// 自动更新
				if (MainSingleinfoListBean.getInstance().getMainSingleList()
						.isEmpty()) {
					mainAllBar.setVisibility(View.VISIBLE);
					new GetSingleinfoAsyncTask(context, Constants.allPg + "",
							Constants.pz + "")
							.execute(new GetSingleinfoCallBack(context, handler,
									mainAllListView, true));
				} else {
					handler.sendEmptyMessage(Constants.HandlerNum.MAIN_GET_ALL_LIST);
				}
			} else {
				if (isTag) {
					// 更新mainAllListView
					mainAllListView
							.setPullLoadEnable(MainSingleinfoListBean
									.getInstance().getMainSearchSingleList()
									.size() > 3);
					// Restores the list position once after a new tag search, then clears the flag
					// so later visits keep the user's own position.
					if (isSearchSingle) {
						mainAllListView.setSelection(mainAllListViewSelection);
						isSearchSingle = false;
					}
				} else {
					mainAllListView
							.setPullLoadEnable(MainSingleinfoListBean
									.getInstance().getMainSingleList().size() > 3);
					mainAllListAdapter.notifyDataSetChanged();
				}
			}

			// Half a second later, the adapter's handler gets a SHOW_POINT message with the
			// visible range. That range is also saved as the last one, for cleanup when the user
			// leaves this page.
			Message msg = new Message();
			msg.what = Constants.HandlerNum.SHOW_POINT;
			msg.arg1 = mainAllListViewStartIndex;
			msg.arg2 = mainAllListViewEndIndex;
			mainAllListAdapter.getHandler().sendMessageDelayed(msg, 500);
			lastmainAllListViewStartIndex = mainAllListViewStartIndex;
			lastmainAllListViewEndIndex = mainAllListViewEndIndex;
			
			
			mainQuestionListAdapter.cleanPoint();
			mainQuestionListAdapter.setupPointShow(
					lastmainQuestionListViewStartIndex, lastmainQuestionListViewEndIndex,
					false);
			mainQuestionListAdapter.setupText(lastmainQuestionListViewStartIndex,
					lastmainQuestionListViewEndIndex, false);
			break;
		case 3:
			if (isTag) {
				tagsRL.setVisibility(View.VISIBLE);
			}
			tabs.setTabDrawable(3);
			index = 2;
			// Does the same as the single-item case, using the question list, its database load
			// and its own message.
			if (MainQuestionListBean.getInstance().getMainQuestionList().isEmpty()) {
				SQLiteDBManager.getInstance().getQuestionList();
				
				if (MainQuestionListBean.getInstance().getMainQuestionList().isEmpty()) {
					mainQuestionBar.setVisibility(View.VISIBLE);
					new GetSingleinfoAsyncTask(context, Constants.questionPg + "",
							Constants.pz + "","3")
							.execute(new GetQuestioninfoCallBack(context, handler,
									mainQuestionListView, true));
				} else {
					handler.sendEmptyMessage(Constants.HandlerNum.MAIN_GET_QUESTION_LIST);
				}
			} else {
				if (isTag) {
					// 更新mainQuestionListView
					mainQuestionListView
							.setPullLoadEnable(MainQuestionListBean
									.getInstance().getMainSearchQuestionList()
									.size() > 3);
					if (isSearchQuestion) {
						mainQuestionListView.setSelection(mainQuestionListViewSelection);
						isSearchQuestion = false;
					}
				} else {
					mainQuestionListView
							.setPullLoadEnable(MainQuestionListBean
									.getInstance().getMainQuestionList().size() > 3);
					mainQuestionListAdapter.notifyDataSetChanged();
				}
			}

			Message qmsg = new Message();
			qmsg.what = Constants.HandlerNum.SHOW_POINT;
			qmsg.arg1 = mainQuestionListViewStartIndex;
			qmsg.arg2 = mainQuestionListViewEndIndex;
			mainQuestionListAdapter.getHandler().sendMessageDelayed(qmsg, 500);
			lastmainQuestionListViewStartIndex = mainQuestionListViewStartIndex;
			lastmainQuestionListViewEndIndex = mainQuestionListViewEndIndex;
			
				
			mainAllListAdapter.cleanPoint();
			mainAllListAdapter.setupPointShow(
					lastmainAllListViewStartIndex, lastmainAllListViewEndIndex,
					false);
			mainAllListAdapter.setupText(lastmainAllListViewStartIndex,
					lastmainAllListViewEndIndex, false);
			break;
		default:
			break;
		}

		tabs.notifyDataSetChangedTextView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 友盟统计
		MobclickAgent.onResume(this);

		// 每15分钟获取一次新内容数量
		isGetNewNum = true;
		// Posts message 18 at once and then every 15 minutes while isGetNewNum is true and this is
		// still the latest loop. The flag is only read after each sleep, so the loop ends at its
		// first wake-up after onPause clears it, or after a later onResume starts another.
		newNumThread = new Thread() {
			@Override
			public void run() {
				// An interrupt only cuts the current sleep short. The loop then checks its
				// condition again and, if it still holds, posts another request at once.
				while (isGetNewNum && newNumThread == this) {
					try {
						handler.sendEmptyMessage(Constants.HandlerNum.SEND_GET_NEW_NUM);
						// 15 × 60 × 1000 = 900000 ms, which is 15 minutes between requests.
						sleep(15 * 60 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		newNumThread.start();
		registBroadcast();
		tabs.notifyDataSetChangedTextView();

	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);

		// Clearing the flag does not wake the thread, so it stops only after its current sleep
		// ends.
		isGetNewNum = false;

	}

	/**
	 * 选择左侧标签
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Closes the left menu and starts the tag search with the clicked item's tag. On the list
		// pages 2 and 3, their refresh header is also started so the load is visible.
		mTwoWaySldingLayout.scrollLeftMenu();
		refreshTags(mainLeftListAdapter.getList().get(position).getTag());
		tag = mainLeftListAdapter.getList().get(position).getTag();

		if (viewPager.getCurrentItem() == 0) {
			viewPager.setCurrentItem(1);
		}

		if (viewPager.getCurrentItem() == 2) {
			mainAllListView.startRefresh();
		}
		
		if (viewPager.getCurrentItem() == 3) {
			mainQuestionListView.startRefresh();
		}
	}

	/**
	 * 刷新tag
	 */
	private void refreshTags(String title) {
		// Tells the new-count bean that tag mode is on, shows the tag bar and starts page 1 of all
		// three searches for title.
		MainNewNumBerBean.getInstance().setTag(true);
		isTag = true;
		tagsRL.setVisibility(View.VISIBLE);
		tagsTitle.setText("# " + title + " #");

		// 跟新所有页面
		initMainRecommendList(title);
		initMainSingleList(title);
		initMainQuestionList(title);
		
		tabs.notifyDataSetChangedTextView();
	}

	/**
	 * 初始化主推荐页面
	 * 
	 * @function:
	 * @param title
	 * @return:void
	 */
	private void initMainRecommendList(String title) {
		// The selection is reset and the adapter is switched to the search list before any reply
		// arrives. The list shows whatever that list holds until the search answers, and load-more
		// stays off until then.
		mainSearchRecommendListViewSelection = 0;

		mainRecommendBar.setVisibility(View.GONE);

		mainRecommendListView.startRefresh();
		mainRecommendListView.setPullLoadEnable(false);

		mainRecommendListAdapter.setList(MainSpecialListBean.getInstance().getMainSearchSpecialList()); 
		mainRecommendListAdapter.notifyDataSetChanged();
				
		
		Constants.tagSpecialPg = 1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			new SearchSpecialAsyncTask(context, Constants.tagSpecialPg + "", Constants.pz + "", title)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new SearchSpecialCallBack(context, handler, mainRecommendListView));
		} else {
			new SearchSpecialAsyncTask(context, Constants.tagSpecialPg + "", Constants.pz + "", title)
					.execute(new SearchSpecialCallBack(context, handler, mainRecommendListView));
		}

	}

	/**
	 * 初始化主单元页面
	 * 
	 * @function:初始化主单元页面
	 * @param title
	 * @return:void
	 */
	private void initMainSingleList(String title) {
		// The flag is passed to the callback and is read by onPageSelected to restore the position
		// once.
		isSearchSingle = true;
		mainSearchSingleListViewSelection = 0;

		mainAllBar.setVisibility(View.GONE);

		mainAllListView.setPullLoadEnable(false);
		mainAllListAdapter.setList(MainSingleinfoListBean.getInstance().getMainSearchSingleList());
		mainAllListAdapter.notifyDataSetChanged();
		
		Constants.tagSinglePg = 1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			new SearchSingleAsyncTask(context, Constants.tagSinglePg + "", Constants.pz + "", title)
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new SearchSingleCallBack(context,handler, mainAllListView, isSearchSingle));
		} else {
			new SearchSingleAsyncTask(context,Constants.tagSinglePg + "", Constants.pz + "",title).execute(
					new SearchSingleCallBack(context, handler, mainAllListView, isSearchSingle));
		}
	}
	
	/**
	 * 初始化主问答页面
	 * 
	 * @function:初始化主问答页面
	 * @param title
	 * @return:void
	 */
	private void initMainQuestionList(String title) {
		isSearchQuestion = true;
		mainSearchQuestionListViewSelection = 0;

		mainQuestionBar.setVisibility(View.GONE);

		mainQuestionListView.setPullLoadEnable(false);
		mainQuestionListAdapter.setList(MainQuestionListBean.getInstance().getMainSearchQuestionList());
		mainQuestionListAdapter.notifyDataSetChanged();
		
		// tagQuestionPg starts again at 1, so the next load-more on this tag asks for page 2.
		Constants.tagQuestionPg = 1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			new SearchSingleAsyncTask(context, Constants.tagSinglePg + "", Constants.pz + "", title,"3")
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							new SearchQuestionCallBack(context,handler, mainQuestionListView, isSearchQuestion));
		} else {
			new SearchSingleAsyncTask(context,Constants.tagSinglePg + "", Constants.pz + "",title,"3").execute(
					new SearchQuestionCallBack(context, handler, mainQuestionListView, isSearchQuestion));
		}
	}

	/**
	 * 删除tag
	 */
	private void cleanTags() {
		// Undoes refreshTags: the tag state is cleared and all three lists go back to their main
		// lists with refresh and load-more turned on.
		MainNewNumBerBean.getInstance().setTag(false);
		isTag = false;
		tagsRL.setVisibility(View.GONE);
		tagsTitle.setText(null);

		// 更新三个页面
		cleanMainRecommendList();
		cleanMainSingleList();
		cleanMainQuestionList();
		tabs.notifyDataSetChangedTextView();

	}

	/**
	 * 删除主推荐页面
	 */
	private void cleanMainRecommendList() {
		/**
		 * 刷新列表
		 */
		new WaTuUtils().onReset(mainRecommendListView);

		// The error text of the tag search is cleared, so it does not stay on screen over the
		// restored list.
		specialInfoTV.setText(null);
		specialInfoTV.setVisibility(View.GONE);
		mainRecommendListAdapter.setList(MainSpecialListBean.getInstance().getMainSpecialList());
		mainRecommendListAdapter.notifyDataSetChanged();
		
		mainRecommendListView.setPullLoadEnable(true);
		mainRecommendListView.setPullRefreshEnable(true);
	}

	/**
	 * 删除单元页面
	 */
	private void cleanMainSingleList() {
		/**
		 * 刷新列表
		 */
		new WaTuUtils().onReset(mainAllListView);

		singleInfoTV.setText(null);
		singleInfoTV.setVisibility(View.GONE);
		mainAllListAdapter.setList(MainSingleinfoListBean.getInstance().getMainSingleList());
		mainAllListAdapter.notifyDataSetChanged();
		
		mainAllListView.setPullLoadEnable(true);
		mainAllListView.setPullRefreshEnable(true);
	}
	
	/**
	 * 删除问答页面
	 */
	private void cleanMainQuestionList() {
		/**
		 * 刷新列表
		 */
		new WaTuUtils().onReset(mainQuestionListView);

		questionInfoTV.setText(null);
		questionInfoTV.setVisibility(View.GONE);
		mainQuestionListAdapter.setList(MainQuestionListBean.getInstance().getMainQuestionList());
		mainQuestionListAdapter.notifyDataSetChanged();
		
		mainQuestionListView.setPullLoadEnable(true);
		mainQuestionListView.setPullRefreshEnable(true);
	}

	/************************** 触摸效果 ***************************************/
	int mainAllListViewStartIndex = 0, mainAllListViewEndIndex = 0;
	int lastmainAllListViewStartIndex = -1, lastmainAllListViewEndIndex = -1;
	
	int mainQuestionListViewStartIndex = 0, mainQuestionListViewEndIndex = 0;
	int lastmainQuestionListViewStartIndex = -1, lastmainQuestionListViewEndIndex = -1;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		switch (view.getId()) {
		case R.id.main_all_content_list:
			// The start is the first visible position minus one, but never below 0. For example,
			// firstVisibleItem 3 with 6 visible gives start 2 and end 8, and firstVisibleItem 0
			// gives start 0.
			mainAllListViewStartIndex = firstVisibleItem - 1>=0?firstVisibleItem - 1:0;
			mainAllListViewEndIndex = mainAllListViewStartIndex + visibleItemCount;
			break;
		case R.id.main_question_content_list:
			mainQuestionListViewStartIndex = firstVisibleItem - 1>=0?firstVisibleItem - 1:0;
			mainQuestionListViewEndIndex = mainQuestionListViewStartIndex + visibleItemCount;
			break;

		default:
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (view.getId()) {
		case R.id.main_all_content_list:
			// When scrolling stops, the points for the visible range are shown after 500 ms and
			// that range is saved. While scrolling, the points are cleared and the saved range is
			// redrawn with false.
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				Message msg = new Message();
	
				  msg.what = Constants.HandlerNum.SHOW_POINT;
				  msg.arg1 = mainAllListViewStartIndex; msg.arg2 =
				  mainAllListViewEndIndex;
				  mainAllListAdapter.getHandler().sendMessageDelayed(msg, 500);
				  lastmainAllListViewStartIndex = mainAllListViewStartIndex;
				  lastmainAllListViewEndIndex = mainAllListViewEndIndex;
				 
			}else{
				mainAllListAdapter.cleanPoint();
				mainAllListAdapter.setupPointShow(
						lastmainAllListViewStartIndex, lastmainAllListViewEndIndex,
						false);
				mainAllListAdapter.setupText(lastmainAllListViewStartIndex,
						lastmainAllListViewEndIndex, false);
			}
			break;
			
		case R.id.main_question_content_list:
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				Message msg = new Message();
	
				  msg.what = Constants.HandlerNum.SHOW_POINT;
				  msg.arg1 = mainQuestionListViewStartIndex; msg.arg2 =
				  mainQuestionListViewEndIndex;
				  mainQuestionListAdapter.getHandler().sendMessageDelayed(msg, 500);
				  lastmainQuestionListViewStartIndex = mainQuestionListViewStartIndex;
				  lastmainQuestionListViewEndIndex = mainQuestionListViewEndIndex;
				 
			}else{
				mainQuestionListAdapter.cleanPoint();
				mainQuestionListAdapter.setupPointShow(
						lastmainQuestionListViewStartIndex, lastmainQuestionListViewEndIndex,
						false);
				mainQuestionListAdapter.setupText(lastmainQuestionListViewStartIndex,
						lastmainQuestionListViewEndIndex, false);
			}
			break;

		default:
			break;
		}
	}
	
	/**************************************************************************/

	/**
	 * 两次点击返回键，退出挖图
	 */
	long lastTime = 0;
	// Two back presses less than 2000 ms apart are needed to exit.
	long spaceTime = 2 * 1000;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			long nowTime = System.currentTimeMillis();

			// For example, a first press at t shows a toast. A second press at t+1500 ends the
			// process, while a press at t+2500 shows the toast again and starts a new window.
			if (nowTime - lastTime < spaceTime) {

				System.exit(0);
				result = super.onKeyDown(keyCode, event);
			} else {
				lastTime = System.currentTimeMillis();
				Toast.makeText(context, "再次点击返回按钮退出挖图",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// Quitting the looper ends Looper.loop in the version thread, so that thread finishes with
		// the activity.
		if (versionLooper != null) {
			versionLooper.quit();
		}
		super.onDestroy();
	}

}
