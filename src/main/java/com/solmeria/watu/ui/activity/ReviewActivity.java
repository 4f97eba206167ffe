package com.solmeria.watu.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.adapter.ReviewListAdapter;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.ReviewInfoListBean;
import com.solmeria.watu.callback.GetInfocomCallBack;
import com.solmeria.watu.callback.GetLikeinfoCallBack;
import com.solmeria.watu.callback.GetPushInfoCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.net.GetInfocomAsyncTask;
import com.solmeria.watu.net.GetLikeinfoAsyncTask;
import com.solmeria.watu.net.GetPushcomAsyncTask;
import com.solmeria.watu.popwindow.ReviewInputPopupWindow;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.ui.component.XListView.IXListViewListener;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Comment list screen for one item identified by infoId; the list data lives in the
 * ReviewInfoListBean singleton, which the adapter is built on.
 */
public class ReviewActivity extends BaseActivity implements OnClickListener, IXListViewListener, OnItemClickListener, OnItemLongClickListener {

	/**
	 * 输入框PopupWindow
	 */
	ReviewInputPopupWindow reviewInputPopupWindow;
	/**
	 * 评论列表
	 */
	private XListView reviewListView;
	private ReviewListAdapter reviewListAdapter;

	private Context context;
	private ImageView shareIV, backIV, praiseIV;
	private TextView titleTV, reviewNumTV, reviewTitleTV;
	private MyProgressDialog myProgressDialog;
	/**
	 * 消息id
	 */
	String infoId;
	/**
	 * 资讯图片地址
	 */
	private String imgUrl = "";
	/**
	 * 资讯标题
	 */
	private String title = "";
	/**
	 * 评论分页加载的页码和每页条数
	 */
	private int pg = 1, pz = 10;

	/**
	 * Position restored by the handler after each successful load: 0 after a refresh.
	 */
	private int reviewListViewSelection = 0; // 刷新之后的list view所需要选定的位置
	/**
	 * 从哪里跳转过来的
	 */
	private int from;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.review_activity);
		context = this;
		infoId = getIntent().getStringExtra("infoId");
		imgUrl = getIntent().getStringExtra("imgUrl");
		title = getIntent().getStringExtra("title");
		from = getIntent().getIntExtra("from", 0);

		myProgressDialog = new MyProgressDialog(context);
		setupView(); // 初始化控件，监听

		myProgressDialog.showDialog();
		// 获取评论列表
		pg = 1;
		// setupView must run before this, because the callback is given reviewListView and the
		// handler uses the adapter and text views.
		new GetInfocomAsyncTask(context, infoId, pg + "", pz + "").execute(new GetInfocomCallBack(context, handler, reviewListView));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.review_bottom_rl: // 写评论
			// 打开键盘
			reviewInputPopupWindow = new ReviewInputPopupWindow(ReviewActivity.this, itemOnClick);
			// Same popup setup as for a reply, but without setPid or setInputHint, so the popup
			// keeps whatever pid and hint it starts with.
			reviewInputPopupWindow.showAtLocation(findViewById(R.id.review_activity_body), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			reviewInputPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			reviewInputPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			reviewInputPopupWindow.setTitle("写评论");
			break;
		case R.id.topbar_normal_left_imageview: // 返回
			// Coming from the detail screen, going back opens it again with the same id before
			// this screen finishes.
			if (from == 1) { // 1 From PicNewDetailInfoActivity
				Intent intent = new Intent(ReviewActivity.this, PicNewDetailInfoActivity.class);
				intent.putExtra("id", infoId);
				intent.putExtra("from", 1);
				startActivity(intent);
			}
			finish();
			WaTuUtils.ActivitySwitchAnimOut(context);
			break;
		case R.id.review_bottom_parise_imageview: // 点赞
			GetLikeinfoAsyncTask getLikeinfoAsyncTask = new GetLikeinfoAsyncTask(context, infoId);
			getLikeinfoAsyncTask.execute(new GetLikeinfoCallBack(context, handler, infoId, -1));
			break;
		default:
			break;
		}

	}

	@Override
	public void onRefresh() {
		// A refresh always starts again from the first page, and the selection goes back to the
		// top.
		pg = 1;
		reviewListView.startRefresh();
		reviewListViewSelection = 0;
		new GetInfocomAsyncTask(context, infoId, pg + "", pz + "").execute(new GetInfocomCallBack(context, handler, reviewListView));
	}

	@Override
	public void onLoadMore() {
		reviewListViewSelection = ReviewInfoListBean.getInstance().getReviewInfoList().size(); // 设置刷新之后，从最后一次加载的最后一个item开始选中
		// Each load-more asks for the next page of pz items, e.g. page 3 with pz 10.
		pg++;
		GetInfocomAsyncTask getInfocomAsyncTask = new GetInfocomAsyncTask(context, infoId, pg + "", pz + "");
		getInfocomAsyncTask.execute(new GetInfocomCallBack(context, handler, reviewListView));
	}

	/**
	 * 评论列表子项点击监听器
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position-2是因为加了两个head
		if (position - 2 >= 0) { // 如果点击的不是head
			// 对该条评论进行回复操作
			// 打开键盘
			reviewInputPopupWindow = new ReviewInputPopupWindow(ReviewActivity.this, itemOnClick);
			// The list has two header rows, so list position 2 is the first comment; taps on
			// position 0 or 1 open nothing.
			reviewInputPopupWindow.showAtLocation(findViewById(R.id.review_activity_body), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			reviewInputPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			reviewInputPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			reviewInputPopupWindow.setInputHint("回复 " + ReviewInfoListBean.getInstance().getReviewInfoList().get(position - 2).getNick() + ":");
			reviewInputPopupWindow.setPid(ReviewInfoListBean.getInstance().getReviewInfoList().get(position - 2).getId());
			reviewInputPopupWindow.setTitle("写评论");
		}
	}

	/**
	 * 评论列表子项长按监听器
	 */
	@SuppressLint("NewApi")
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Same two-header offset as in onItemClick; headers get no copy dialog.
		if (position - 2 >= 0) { // 如果点击的不是head
			// 弹出复制对话框
			new AlertDialog.Builder(ReviewActivity.this).setTitle(ReviewInfoListBean.getInstance().getReviewInfoList().get(position - 2).getNick())// 设置对话框标题
					.setItems(new String[] { "复制" }, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							// position is final so the dialog listener can read the same comment
							// when the dialog is clicked.
							ClipData clip = ClipData.newPlainText("simple text", ReviewInfoListBean.getInstance().getReviewInfoList().get(position - 2).getCom()
									.toString());
							cm.setPrimaryClip(clip);
							WaTuUtils.showToast(ReviewActivity.this, "复制成功");
							dialog.dismiss();
						}
					}).show();
			return true;
		}

		return false;
	}

	/**
	 * 初始化布局，控件，监听器
	 */
	private void setupView() {
		backIV = (ImageView) findViewById(R.id.topbar_normal_left_imageview);
		titleTV = (TextView) findViewById(R.id.topbar_normal_title_textview);
		reviewNumTV = (TextView) findViewById(R.id.review_activity_review_num_textview);
		reviewTitleTV = (TextView) findViewById(R.id.review_activity_review_title_textview);

		reviewTitleTV.setText(title);
		praiseIV = (ImageView) findViewById(R.id.review_bottom_parise_imageview);
		shareIV = (ImageView) findViewById(R.id.review_bottom_share_imageview);

		shareIV.setVisibility(View.GONE);

		backIV.setImageResource(R.drawable.img_arrow_left);
		titleTV.setText(getResources().getString(R.string.review));
		backIV.setOnClickListener(this);
		praiseIV.setOnClickListener(this);
		shareIV.setOnClickListener(this);

		reviewListView = (XListView) findViewById(R.id.review_activity_xlistview);

		reviewListAdapter = new ReviewListAdapter(context, ReviewInfoListBean.getInstance().getReviewInfoList(), imgUrl);
		reviewListView.setAdapter(reviewListAdapter);
		reviewListView.setPullLoadEnable(false); // 先关闭上拉加载，评论数据足够后再开启
		reviewListView.setXListViewListener(this);
		reviewListView.setOnItemClickListener(this); // 点击评论进行回复
		reviewListView.setOnItemLongClickListener(this);
	}

	/**
	 * 评论输入框点击监听器
	 */
	private OnClickListener itemOnClick = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.review_dialog_send: // 发送
				// A comment can only be sent with a non-empty user id; otherwise only a login
				// prompt is shown.
				String userId = LoginUserBean.getInstatnce().getUserid();
				if(userId == null || userId.isEmpty()){
					new WaTuUtils().showDialog(context, "您尚未登录，登录后才能发表评论");
				}else{					
					if (reviewInputPopupWindow.getEditText().isEmpty()) {
						new WaTuUtils().showDialog(context, "请输入评论");
					} else {
						// Guarded so a second send while a request is running does not show the
						// dialog twice.
						if (!myProgressDialog.isShowing()) {
							myProgressDialog.showDialog();
						}
						// 发布评论 -- id,token,infoId,content,pid
						GetPushcomAsyncTask task = new GetPushcomAsyncTask(context, userId, LoginUserBean.getInstatnce().getToken(), infoId, reviewInputPopupWindow.getEditText(),
								reviewInputPopupWindow.getPid());
						// The pid comes from the popup: it is set when replying to a comment and
						// is left unset for a new top-level comment.
						task.execute(new GetPushInfoCallBack(context, handler));
						
					}
				}
				break;
			default:
				break;
			}
		}

	};

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, including unknown codes, closes the progress dialog first.
			if (myProgressDialog.isShowing()) {
				myProgressDialog.dismisDialog();
			}

			switch (msg.what) {
			/** 获取评论回调 **/
			case Constants.HandlerNum.REVIEW_GET_INFOCOM: // 获取评论信息成功
				// Image and title passed in the Intent take priority; the server values fill them
				// only when they are missing.
				if (imgUrl == null || imgUrl.isEmpty()) {
					imgUrl = ReviewInfoListBean.getInstance().getImage();
				}
				if (title == null || title.isEmpty()) {
					title = ReviewInfoListBean.getInstance().getTitle();
				}
				reviewTitleTV.setText(title);
				reviewNumTV.setText(ReviewInfoListBean.getInstance().getComNum() + "条跟帖");

				reviewListAdapter.setInfo();
				reviewListAdapter.downloagImg(imgUrl);
				reviewListAdapter.notifyDataSetChanged();
				reviewListView.setSelection(reviewListViewSelection); // 恢复刷新前记录的列表位置

				break;

			/** 发布评论回调 **/
			case Constants.HandlerNum.GET_PUSH_COM: // 发布评论成功
				// After a successful post the popup closes and the list reloads from page 1, so
				// the new comment can appear.
				reviewInputPopupWindow.dismiss();
				myProgressDialog.dismisDialog();
				onRefresh();
				break;
			default:
				break;
			}
			// Runs after every message. Once more than 5 comments are loaded, pull-up loading is
			// turned on; nothing here turns it off again.
			if (ReviewInfoListBean.getInstance().getReviewInfoList().size() > 5) {
				reviewListView.setPullLoadEnable(true); // 评论多于5条时开启上拉加载
			}
		}
	};

	protected void onDestroy() {
		super.onDestroy();
		// The bean is a singleton shared through the adapter; clearing it keeps the next
		// ReviewActivity from showing this item's comments.
		ReviewInfoListBean.getInstance().clean();
		ReviewInfoListBean.getInstance().getReviewInfoList().clear();
		if (reviewInputPopupWindow != null && reviewInputPopupWindow.isShowing()) {
			reviewInputPopupWindow.dismiss();
		}
		if (myProgressDialog != null && myProgressDialog.isShowing()) {
			myProgressDialog.dismisDialog();
		}
	}

	// 友盟统计代码
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
