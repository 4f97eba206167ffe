/*
 * Shows one entry's info rows and reviews in a ListView with a header. The list is fed by the
 * shared PicDetailInfoBean singleton, which this activity clears on create and on destroy. Each
 * network task gets the activity's handler, and the messages that come back drive the screen: a
 * loaded detail refreshes the header and list, and a posted review or reply closes the input
 * popups and reloads the detail. The scroll listener tracks the visible range and passes it to the
 * adapter's own handler once scrolling stops.
 */
package com.solmeria.watu.ui.activity;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.adapter.PicDetailInfoAdapter;
import com.solmeria.watu.application.MyApplication;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.PicDetailInfoBean;
import com.solmeria.watu.callback.GetLikeinfoCallBack;
import com.solmeria.watu.callback.GetPushInfoCallBack;
import com.solmeria.watu.callback.PicDetailInfoPostCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.net.GetLikeinfoAsyncTask;
import com.solmeria.watu.net.GetPicDetailInfoAsyncTask;
import com.solmeria.watu.net.GetPushcomAsyncTask;
import com.solmeria.watu.popwindow.MorePopupWindow;
import com.solmeria.watu.popwindow.ReviewInputPopupWindow;
import com.solmeria.watu.popwindow.SharePopupWindow;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 综合咨询 详情
 * 
 */
public class PicNewDetailInfoActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener ,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
	private ImageView backIV;// 头部后退键
	private TextView titleTV;// 头部标题
	private ImageView moreIV;// 更多
	/**
	 * Popup for a new top-level review; itemOnClick reads its text, and GET_PUSH_COM closes it.
	 */
	ReviewInputPopupWindow reviewInputPopupWindow;
	private ImageView pariseIV;// 点赞
	private ImageView inputIV;// 发布评论
	private ImageView shareIV;// 分享
	private ListView picListview;// 详情
	private TextView headerTitleTV;// 头部title
	private TextView creatAndTimeTV;// 头部创建和时间
	private PicDetailInfoAdapter picAdapter;
	private ImageView headIV;
	/**
	 * Entry id from the intent, sent with every request and appended to the share URL.
	 */
	private String id;
	/**
	 * Compared with Constants.ACT.PUSH to pick the back behaviour and with MY_QUESTION_ANSWER to
	 * pick the header layout.
	 */
	private int from;
	/**
	 * When true, every completed detail load scrolls the list to the first review.
	 */
	private boolean isRecommend = false;
	private LinearLayout topbarLL;
	private Context context;
	private AsyncImageLoader headIamgeloader;
	private MyProgressDialog myProgressDialog;
	public static final int DEL = 10012;
	/**
	 * Created on the main thread during construction, so callbacks handed this handler update
	 * views there. myProgressDialog is set in onCreate before any task starts, so the dismiss
	 * below always has a dialog to check.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every incoming message ends the spinner first, whatever its what value, including
			// results that need no UI change.
			if (myProgressDialog.isShowing()) {
				myProgressDialog.dismisDialog();
			}
			switch (msg.what) {
			case 4:
				// 转至评论页
				Intent intent = new Intent(context, ReviewActivity.class);
				intent.putExtra("infoId", id);
				intent.putExtra("imgUrl", PicDetailInfoBean.getInstance().getTitle_img());
				intent.putExtra("title", PicDetailInfoBean.getInstance().getTitle());
				context.startActivity(intent);
				WaTuUtils.ActivitySwitchAnimIn(context);
				break;
			case Constants.HandlerNum.GET_INFO :
				// Acts as an idle scroll so the adapter refreshes the visible range for the new
				// data, since no real scroll event follows a load.
				onScrollStateChanged(picListview, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
				updataHeader();
				picAdapter.notifyDataSetChanged();
				// List positions count the header view, and reviews start at info size + 2. With 5
				// info rows this selects position 7, the first review.
				if (isRecommend) {
					picListview.setSelection(PicDetailInfoBean.getInstance().getInfo().size()+2);
				}
				break;
			case Constants.HandlerNum.GET_PUSH_COM :
				// Either popup may have sent the review that just posted, so both are closed if
				// showing.
				if (reviewInputPopupWindow != null && reviewInputPopupWindow.isShowing()) {
					reviewInputPopupWindow.dismiss();
				}
				if (reviewInputPopupWindow1 != null && reviewInputPopupWindow1.isShowing()) {
					reviewInputPopupWindow1.dismiss();
				}
				myProgressDialog.showDialog();
				// 获取详情
				new GetPicDetailInfoAsyncTask(context , id , "1",pz+"").execute(new PicDetailInfoPostCallBack(context, handler));
				break;
			case Constants.HandlerNum.GET_DELINFO_1 :
				// Hands RESULT_OK back to the starting activity before closing with the exit
				// animation.
				setResult(RESULT_OK);
				finish();
				WaTuUtils.ActivitySwitchAnimOut(context);
				break;
			default :
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_new_detail_info_activity);
		id = getIntent().getStringExtra("id");// 获取Id
		from = getIntent().getIntExtra("from", 0);// 判断来源
		// pz defaults to 40 when the extra is absent and is sent as a string on each detail
		// request.
		pz = getIntent().getIntExtra("pz", 40);
		isRecommend = getIntent().getBooleanExtra("recommend", false);// 是否跳转到评论
		this.context = this;
		myProgressDialog = new MyProgressDialog(context);
		// 初始化
		initData();
		// 初始化组件
		setupView();
		myProgressDialog.showDialog();
		// The shared lists are emptied before the first request so the adapter, bound in
		// setupView, shows no rows left from an entry opened earlier.
		PicDetailInfoBean.getInstance().getInfo().clear();
		PicDetailInfoBean.getInstance().getReviewList().clear();
		// 获取详情
		new GetPicDetailInfoAsyncTask(context, id , "1", pz+"").execute(new PicDetailInfoPostCallBack(context,handler));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_normal_left_imageview:// 后退键
		// When opened from a push, MainActivity is started before finishing, so backing out lands
		// on the main screen.
		if(from == Constants.ACT.PUSH){
				Intent intent = new Intent(this,MainActivity.class );
				startActivity(intent);
				finish();
			}else{
				finish();
			}
			WaTuUtils.ActivitySwitchAnimOut(context);
			break;
		case R.id.topbar_normal_right_imageview:// 更多
			// Type 4 is the default; it becomes 5 only for a logged-in user whose id equals the
			// entry's creator id. The non-null check comes first so equals is never called on a
			// null creator id.
			int popType = 4;
			String creatId = PicDetailInfoBean.getInstance().getCreatId();
			if (WaTuUtils.isLogin() && WaTuUtils.stringIsNotNull(creatId) && creatId.equals(LoginUserBean.getInstatnce().getUserid())) {
				popType = 5;
			}
			morePopupWindow = new MorePopupWindow(this, id, popType,handler);
			// An x offset of screen width minus popup width puts the popup's right edge at the
			// screen's right edge, under the top bar.
			morePopupWindow.showAsDropDown(topbarLL, MyApplication.getScreenWidth() - morePopupWindow.getWidth(), 0);
			break;
		case R.id.review_bottom_parise_imageview:// 点赞
			new GetLikeinfoAsyncTask(context, id).execute(new GetLikeinfoCallBack(context, handler,id,-1));
			break;
		case R.id.review_bottom_rl:// 发表评论
			reviewInputPopupWindow = new ReviewInputPopupWindow(this, itemOnClick);
			reviewInputPopupWindow.showAtLocation(findViewById(R.id.pic_new_detail_info_activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			// Input mode and soft-input resize are set right after showing so the keyboard pushes
			// the popup up rather than covering it.
			reviewInputPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			reviewInputPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			reviewInputPopupWindow.setTitle("写评论");
			break;
		case R.id.review_bottom_share_imageview:// 分享
			// Sharing waits until info is loaded, because the description is read from info row 0
			// and get(0) on an empty list would throw.
			if(PicDetailInfoBean.getInstance().getInfo().size() != 0 ) {
				Bundle bundle = new Bundle();
				bundle.putString("webUrl", "http://share.example/shareinfo?i=" + id);
				bundle.putString("title", PicDetailInfoBean.getInstance().getTitle());
				bundle.putString("description", PicDetailInfoBean.getInstance().getInfo().get(0).getInfo_con());
				bundle.putString("imgUrl", PicDetailInfoBean.getInstance().getTitle_img());
				Intent shareIntent = new Intent(this, ShareActivity.class);
				shareIntent.putExtra("bundle", bundle);
				startActivity(shareIntent);
				WaTuUtils.ActivitySwitchAnimIn(context);
			}
			break;
		}
	}
	/**
	 * 找到组件
	 */
	private void setupView() {
		backIV = (ImageView) findViewById(R.id.topbar_normal_left_imageview);
		titleTV = (TextView) findViewById(R.id.topbar_normal_title_textview);
		moreIV = (ImageView) findViewById(R.id.topbar_normal_right_imageview);
		shareIV = (ImageView) findViewById(R.id.review_bottom_share_imageview);
		shareIV.setOnClickListener(this);
		picListview = (ListView) findViewById(R.id.pic_new_detail_info_activity_pic_listview);
		View headerView = getLayoutInflater().inflate(R.layout.pic_new_detail_info_activity_listview_head, null);
		// The header is added before setAdapter, which older Android versions require; it also
		// shifts every data row's list position up by one.
		picListview.addHeaderView(headerView );
		picAdapter = new PicDetailInfoAdapter(context, PicDetailInfoBean.getInstance(),id);
		picListview.setAdapter(picAdapter);
		picListview.setOnItemClickListener(this);
		
		// Posting the refresh defers it until the list has been attached and laid out.
		picListview.post(new Runnable() {
			@Override
			public void run() {
				picAdapter.notifyDataSetChanged();
			}
		});
		picListview.setOnScrollListener(this);
		picListview.setOnItemLongClickListener(this);
		headerTitleTV = (TextView) headerView.findViewById(R.id.listview_head_title_textview);
		creatAndTimeTV = (TextView) headerView.findViewById(R.id.listview_head_creator_and_creat_time_textview);
		headIV = (ImageView) headerView.findViewById(R.id.listview_head_head_imageview);
		backIV.setImageResource(R.drawable.img_arrow_left);
		titleTV.setText("正文");
		moreIV.setImageResource(R.drawable.img_more_white);
		moreIV.setOnClickListener(this);
		pariseIV = (ImageView) findViewById(R.id.review_bottom_parise_imageview);// 点赞
		pariseIV.setOnClickListener(this);
		backIV.setOnClickListener(this);
		topbarLL = (LinearLayout) findViewById(R.id.pic_new_detail_info_activity_topbar);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		headIamgeloader = new AsyncImageLoader(context);
		// Downloaded images are also written as files under the app's cache directory.
		headIamgeloader.setCache2File(true);
		headIamgeloader.setCachedDir(context.getCacheDir().getAbsolutePath());
	}
	
	/**
	 * 更新头部
	 */
	private void updataHeader() {
		// Question-and-answer entries show the creator's avatar and put the creator's name in the
		// title. Other entries show the entry title and put the creator before the time.
		if (from == Constants.ACT.MY_QUESTION_ANSWER) {
			headIV.setVisibility(View.VISIBLE);
			headIV.setImageResource(R.drawable.img_default_head);
			if (!WaTuUtils.stringIsNull(PicDetailInfoBean.getInstance().getCreatorImg())) {
				// The default head image stays in place until the download delivers a bitmap.
				headIamgeloader.downloadImage(PicDetailInfoBean.getInstance().getCreatorImg(), true,
                        new AsyncImageLoader.ImageCallback() {
							@Override
							public void onImageLoaded(Bitmap bitmap, String imageUrl) {
								if (bitmap != null) {
									try {
										headIV.setImageBitmap(bitmap);
									} catch (OutOfMemoryError ex) {
										// If setting the bitmap runs out of memory, it is recycled
										// and the default head image stays.
										bitmap.recycle();
									}
								}
							}
						});
			}
			String creator = PicDetailInfoBean.getInstance().getCreator();
			this.headerTitleTV.setText(creator);// 头部title
			String time = new WaTuUtils().getChangeTime(PicDetailInfoBean
					.getInstance().getCreatTime());
			creatAndTimeTV.setText("发布于 " + time);
		} else {
			String headerTitle = PicDetailInfoBean.getInstance().getTitle();
			this.headerTitleTV.setText(headerTitle);// 头部title
			String creator = PicDetailInfoBean.getInstance().getCreator();
			String time = new WaTuUtils().getChangeTime(PicDetailInfoBean
					.getInstance().getCreatTime());
			creatAndTimeTV.setText(creator + "   " + "发布于 " + time);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the shared singleton so the next detail screen starts with no rows and a review
		// total of "0".
		PicDetailInfoBean.getInstance().getInfo().clear();
		PicDetailInfoBean.getInstance().getReviewList().clear();
		PicDetailInfoBean.getInstance().setComTotal("0");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MobclickAgent.onResume and onPause are called in pairs so the analytics library can
		// track this screen's visible time.
		MobclickAgent.onResume(this);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 评论弹出框 点击监听
	 */
	private View.OnClickListener itemOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.review_dialog_send:// 发送评论
				// The user id is read before the login check but is only used after the check
				// passes.
				String userid = LoginUserBean.getInstatnce().getUserid();
				if (!WaTuUtils.isLogin()) {// 还没有登录
					WaTuUtils wtu = new WaTuUtils();
					wtu.showDialog(context, "您尚未登录，登录后才能发表评论");
					return;
				}
				if (reviewInputPopupWindow.getEditText().isEmpty()) {
					WaTuUtils wtu = new WaTuUtils();
					wtu.showDialog(context, "请输入评论");
					return;
				}
				if (!myProgressDialog.isShowing()) {
					myProgressDialog.showDialog();
				}
				// The last argument is empty here, while the reply path passes the parent review's
				// pid in that slot.
				new GetPushcomAsyncTask(context, userid,LoginUserBean.getInstatnce().getToken(),id,
								reviewInputPopupWindow.getEditText(),"").execute(
						new GetPushInfoCallBack(context, handler));
				break;
			default :
				break;
			}
		}
	};
	/**
	 * Visible range of data rows from the latest onScroll, with the header already subtracted.
	 */
	int picListviewStartIndex = 0;
	int picListviewEndIndex = 0;
	/**
	 * Range sent to the adapter at the last idle, so that when the next scroll starts the same
	 * rows can have their points and text hidden; -1 until the first idle.
	 */
	int lastmainAllListViewStartIndex = -1; // 主数据列表之前的起点以开始
	int lastmainAllListViewEndIndex = -1;  // 主数据列表之前的终点以开始
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Subtracts one for the header and clamps at 0. For example, firstVisibleItem 3 with 5
		// visible gives start 2 and end 7, and firstVisibleItem 0 gives start 0.
		picListviewStartIndex = firstVisibleItem - 1 < 0 ? 0 : firstVisibleItem-1;
		picListviewEndIndex = picListviewStartIndex + visibleItemCount;// 可见的最后一个位置
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			Message msg = new Message();
			msg.what = Constants.HandlerNum.SHOW_POINT;
			msg.arg1 = picListviewStartIndex;
			msg.arg2 = picListviewEndIndex;
			// The range reaches the adapter 500 ms later as a SHOW_POINT message, with start in
			// arg1 and end in arg2.
			picAdapter.getHandler().sendMessageDelayed(msg, 500l);
			lastmainAllListViewStartIndex = picListviewStartIndex;
			lastmainAllListViewEndIndex = picListviewEndIndex;
		} else {
			// During a touch scroll or fling, points are cleared and both points and text are
			// turned off for the range last shown.
			picAdapter.cleanPoint();
			picAdapter.setupPointShow(lastmainAllListViewStartIndex, lastmainAllListViewEndIndex, false);
			picAdapter.setupText(lastmainAllListViewStartIndex, lastmainAllListViewEndIndex, false);
		}
	}
	ReviewInputPopupWindow reviewInputPopupWindow1;
	SharePopupWindow sharePopupWindow;
	MorePopupWindow morePopupWindow;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With n info rows, position 0 is the header, positions 1 to n are info rows, and reviews
		// start at n+2; anything earlier is ignored. For example, with n = 5, position 7 gives
		// tPosition 2, which is review index 0.
		if((position - PicDetailInfoBean.getInstance().getInfo().size() - 2 )>=0){
			if (WaTuUtils.isLogin()) {
				int tPosition  = position - PicDetailInfoBean.getInstance().getInfo().size();
				reviewInputPopupWindow1 = new ReviewInputPopupWindow(PicNewDetailInfoActivity.this, itemsOnClick);
				reviewInputPopupWindow1.showAtLocation(findViewById(R.id.pic_new_detail_info_activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				reviewInputPopupWindow1.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				reviewInputPopupWindow1.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				reviewInputPopupWindow1.setInputHint("回复 " + PicDetailInfoBean.getInstance().getReviewList().get(tPosition -2).getNick() + ":");
				// The chosen review's id is stored as the pid, and itemsOnClick sends it as the
				// parent of the reply.
				reviewInputPopupWindow1.setPid(PicDetailInfoBean.getInstance().getReviewList().get(tPosition -2).getId());
				reviewInputPopupWindow1.setTitle("写评论");
			} else {
				WaTuUtils wtu = new WaTuUtils();
				wtu.showDialog(context, "您尚未登录，登录后才能发表评论");
			}
		}
	}
	/**
	 * 评论弹出框 点击监听(二级菜单，回复某条评论  )
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.review_dialog_send:// 发送评论
				// There is no login check here, because onItemClick only opens this popup for a
				// logged-in user.
				if (reviewInputPopupWindow1.getEditText().isEmpty()) {
					WaTuUtils wtu = new WaTuUtils();
					wtu.showDialog(context, "请输入评论");
					return;
				}
				if (!myProgressDialog.isShowing()) {
					myProgressDialog.showDialog();
				}
				new GetPushcomAsyncTask(PicNewDetailInfoActivity.this, LoginUserBean.getInstatnce()
						.getUserid(),LoginUserBean.getInstatnce()
						.getToken(), id, reviewInputPopupWindow1.getEditText()
						,reviewInputPopupWindow1.getPid()//回复id
				).execute(
						new GetPushInfoCallBack(context, handler));
				break;
			default :
				break;
			}
		}
	};
	private int pz;
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Uses the same position-to-review mapping as onItemClick. Returning true consumes the
		// long press so no click follows; returning false for non-review rows leaves normal
		// handling in place.
		if((position - PicDetailInfoBean.getInstance().getInfo().size() - 2 )>=0){
			final int tPosition  = position - PicDetailInfoBean.getInstance().getInfo().size();
			new AlertDialog.Builder(this).setTitle(PicDetailInfoBean.getInstance().getReviewList().get(tPosition -2).getNick()).setItems(
					new String[]{"复制"},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
							// The review list is read again when 复制 is tapped, using the index
							// fixed when the dialog opened, and the review's text is put on the
							// clipboard as plain text.
							ClipData clip = ClipData.newPlainText("simple text",PicDetailInfoBean.getInstance().getReviewList().get(tPosition -2).getCom().toString()); 
							cm.setPrimaryClip(clip);
							WaTuUtils.showToast(PicNewDetailInfoActivity.this, "复制成功");
							dialog.dismiss();
						}
					}).show(); 
			return true;
		}
		return false;
	}
}
