/*
 * Shows one question with its title image and creator, pages its answers into a table of chat
 * bubbles, and lets a logged-in user post a text or photo answer, or adopt, agree with, report or
 * open an answer. In onCreate, intent extras fill the header, then getNewPointAnswerInfo starts an
 * async fetch whose callback posts to handler. On success, handler reads the shared
 * NewAnswerInfoBean singleton and builds the adopted-answer panel and the rows. Posting, adopting
 * and agreeing also run as async tasks reporting into handler, which reloads page 1 and clears the
 * table so showTable rebuilds it. A row's index into the bean's info list ties each bubble to the
 * popup and to the ids the tasks send.
 */
package com.solmeria.watu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Browser;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.AnswerListItemBean;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.NewAnswerInfoBean;
import com.solmeria.watu.callback.AdoptionCallBack;
import com.solmeria.watu.callback.AnswerAgreeCallBack;
import com.solmeria.watu.callback.NewPointAnswerCallBack;
import com.solmeria.watu.callback.PushPointAnswerCallBack;
import com.solmeria.watu.callback.ReportAnswerCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.net.AdoptionAsyncTsk;
import com.solmeria.watu.net.AnswerAgreeAsyncTask;
import com.solmeria.watu.net.NewPointAnswerAsyncTask;
import com.solmeria.watu.net.PushPointAnswerAsyncTask;
import com.solmeria.watu.net.ReportAnswerAsyncTask;
import com.solmeria.watu.popwindow.AdoptAndReportPopupWindow;
import com.solmeria.watu.popwindow.ReviewInputPopupWindow;
import com.solmeria.watu.popwindow.UploadPicturePopupWindow;
import com.solmeria.watu.ui.view.PullScrollView;
import com.solmeria.watu.ui.view.PullScrollView.OnTurnListener;
import com.solmeria.watu.ui.view.RoundImageView;
import com.solmeria.watu.ui.view.RoundedImageView;
import com.solmeria.watu.util.BitmapUtil;
import com.solmeria.watu.util.FastBlur;
import com.solmeria.watu.util.WaTuUtils;

import java.io.File;

/**
 * Acts as its own listener three ways: onTurn from the pull scroll view asks for the next page,
 * onClick serves the header buttons and every answer bubble, and onTouch watches the title area
 * for taps on the magnifier.
 */
public class QuestionsAndAnswersActivity extends BaseActivity implements
		OnTurnListener, OnClickListener, OnTouchListener {

	private RelativeLayout topLayout;
	private PullScrollView mScrollView;
	private TableLayout mMainLayout;
	ReviewInputPopupWindow answerInputPopupWindow;
	RoundImageView userHeadIV;
	RoundedImageView titleImgIV;
	RoundImageView adoptHeadIV;
	ImageView smallImgIV;
	AdoptAndReportPopupWindow adoptAndReportPopupWindow;
	private TextView contentTV;
	private ImageView tIV;
	UploadPicturePopupWindow uploadPicturePopupWindow;
	/**
	 * Request codes tell onActivityResult which step returned: CAMERA and PICTURE both feed the
	 * crop screen, and CUT carries the cropped bitmap that becomes the photo answer.
	 */
	private final static int CAMERA = 101;
	private final static int PICTURE = 102;
	private final static int CUT = 103;

	/**
	 * Built once per activity instance; the camera intent writes its shot to this file and the
	 * CAMERA result reads it back by the same path, so both must see this one object.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory(),
			new WaTuUtils().getPhotoFileName());
	Bitmap photo;
	private AsyncImageLoader imgLoader;
	ImageView magnifierIV;
	private String titleImg;
	private String title;
	/**
	 * Page number sent with each answer fetch; a clean load resets it to 1 and each pull adds 1,
	 * so with pz at 10 the second pull requests page 3 with size 10.
	 */
	int pg = 1;
	int pz = 10;
	private String creatUser;
	private String creatNick;
	private String creatHeadUrl;
	/**
	 * Base64 text of the cropped photo; pushPointAnswer sends whatever is held here with every
	 * answer, so handler clears it once the post message arrives.
	 */
	private String answerImg;
	MyProgressDialog myProgressDialog;
	/**
	 * The three ids read from the intent and passed unchanged to the fetch and post tasks; the
	 * adopt task gets rinfoid only.
	 */
	String rinfoid;
	String linfoid;
	String pinfoid;
	/**
	 * Copied from the bean after each successful fetch; when true the adopted-answer panel is
	 * filled and the adopt action shows a toast instead of sending a request.
	 */
	boolean isAnswer = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_and_answer_activity);
		rinfoid = getIntent().getStringExtra("rinfoid");
		linfoid = getIntent().getStringExtra("linfoid");
		pinfoid = getIntent().getStringExtra("pinfoid");
		titleImg = getIntent().getStringExtra("titleImg");
		title = getIntent().getStringExtra("title");
		creatUser = getIntent().getStringExtra("creatUser");
		creatNick = getIntent().getStringExtra("creatNick");
		creatHeadUrl = getIntent().getStringExtra("creatHeadUrl");
		// Dialog and image loader are created before setupView because the header setup already
		// calls getDownloadImage, and the first fetch shows the dialog.
		myProgressDialog = new MyProgressDialog(this);
		imgLoader = new AsyncImageLoader(this);
		setupView();
		// Starts the first page load with isClean true; its result reaches handler later, after
		// the table view exists.
		getNewPointAnswerInfo(true);
	}

	@Override
	public void onClick(View v) {
		// Header buttons and each answer bubble's content area all route here; the bubble case
		// reads the row index that setupBubbleView stored as the tag.
		switch (v.getId()) {
		case R.id.question_and_answer_back_imagview:
			finish();
			break;
		case R.id.question_and_answer_input_textview:
			// Posting needs a logged-in user; otherwise only a dialog is shown and no popup is
			// built.
			if (WaTuUtils.isLogin()) {
				// A fresh popup is built on each tap, replacing any earlier one, so
				// pushPointAnswer reads text from the latest popup only.
				answerInputPopupWindow = new ReviewInputPopupWindow(this,
						itemsOnClick);
				answerInputPopupWindow.showAtLocation(
						findViewById(R.id.question_and_answer_body),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				// These modes let the popup take keyboard input and make the window resize above
				// the soft keyboard.
				answerInputPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				answerInputPopupWindow
						.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				answerInputPopupWindow.setInputHint(getResources().getString(
						R.string.answer_question));
				answerInputPopupWindow.setTitle(getResources().getString(
						R.string.answer_question));
			} else {
				new WaTuUtils().showDialog(QuestionsAndAnswersActivity.this,
						"您尚未登录，登录后才能回答问题");
			}
			break;
		case R.id.question_and_answer_photo_imageview:
			if (WaTuUtils.isLogin()) {
				// The chosen source, camera or gallery, comes back through itemsOnClick, which
				// starts the matching activity for a result.
				uploadPicturePopupWindow = new UploadPicturePopupWindow(this,
						itemsOnClick);
				uploadPicturePopupWindow.showAtLocation(
						findViewById(R.id.question_and_answer_body),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				new WaTuUtils().showDialog(QuestionsAndAnswersActivity.this,
						"您尚未登录，登录后才能回答问题");
			}
			break;
		case R.id.question_and_answer_magnifier_imageview:
			// Opens the zoom screen on the question's title image URL, the same target onTouch
			// uses.
			Intent intent = new Intent(this, ZoomImgActivity.class);
			intent.putExtra("imgUrl", titleImg);
			startActivity(intent);
			break;
		case R.id.bubble_green_content_layout:
			// The tag is the Integer index stored by setupBubbleView, so toString then parseInt
			// recovers the position in the bean's info list.
			setupAdoptAndReportPopupWindowLayout(Integer.parseInt(v.getTag()
					.toString()));
			break;
		default:
			break;
		}
	}

	/**
	 * Reuses one adopt/report popup across bubbles and retargets it at answer i each time; the
	 * index set here is what every action in itemsOnClick later reads through getIndex.
	 */
	private void setupAdoptAndReportPopupWindowLayout(int i) {
		if (adoptAndReportPopupWindow == null) {
			adoptAndReportPopupWindow = new AdoptAndReportPopupWindow(this,
					itemsOnClick);
		}
		adoptAndReportPopupWindow.showAtLocation(
				findViewById(R.id.question_and_answer_body),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		adoptAndReportPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		adoptAndReportPopupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		adoptAndReportPopupWindow.setIndex(i);
		adoptAndReportPopupWindow.setImgUrl(NewAnswerInfoBean.getInstance()
				.getInfo().get(i).answerImg);
		// link is filled by setupBubbleView only when the answer text yields a URL span, so the
		// link action is offered only for such answers.
		String link = NewAnswerInfoBean.getInstance().getInfo().get(i).link;
		if (WaTuUtils.stringIsNotNull(link)) {
			adoptAndReportPopupWindow.setTvLinkVisible(true);
		} else {
			adoptAndReportPopupWindow.setTvLinkVisible(false);
		}
		if (isCreator()) {// 如果是创建人，显示采纳
			// Type 0 is what itemsOnClick treats as adopt; any other type, here TYPE_AGREE, sends
			// an agree request instead.
			adoptAndReportPopupWindow.setAdoptType(0);
		} else {
			adoptAndReportPopupWindow
					.setAdoptType(AdoptAndReportPopupWindow.TYPE_AGREE);
		}
	}

	/**
	 * True only for a logged-in user whose id matches the non-empty creator id from the intent;
	 * without a creator id no one gets the adopt action.
	 */
	private boolean isCreator() {
		return WaTuUtils.isLogin() && WaTuUtils.stringIsNotNull(creatUser)
				&& creatUser.equals(LoginUserBean.getInstatnce().getUserid());
	}
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera and gallery results both go to the crop screen; the camera case ignores data and
		// uses tempFile, while the gallery case needs the picked Uri from data.
		if (requestCode == CAMERA && resultCode == RESULT_OK) {
			startPhotoZoom(Uri.fromFile(tempFile));
		} else if (requestCode == PICTURE && resultCode == RESULT_OK
				&& data != null) {
			startPhotoZoom(data.getData());
		} else if (requestCode == CUT && resultCode == RESULT_OK
				&& data != null) {
			// The cropped bitmap arrives inline under the data extra, because startPhotoZoom asks
			// for return-data, and is Base64-encoded into answerImg before posting.
			myProgressDialog.showDialog();
			Bundle bundle = data.getExtras();
			photo = bundle.getParcelable("data");// 裁剪后的图片
			answerImg = new BitmapUtil().bitmapToBase64(photo);
			pushPointAnswer();

		}
	}

	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		// return-data true makes the crop come back in the result intent's extras rather than as a
		// file, which is what the CUT branch reads.
		intent.putExtra("return-data", true);
		// The chooser lets the user pick among apps that handle the crop action; the result still
		// returns with code CUT.
		startActivityForResult(Intent.createChooser(intent, "裁剪"), CUT);
	}

	/**
	 * Shared by all three popups; ids tell the upload, input and adopt/report buttons apart, and
	 * every answer action uses the index last set on adoptAndReportPopupWindow.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.upload_picture_dialog_photo:
				// The camera writes the full image to tempFile, so the CAMERA result carries no
				// bitmap and onActivityResult reads the file.
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				startActivityForResult(intent1, CAMERA);
				break;
			case R.id.upload_picture_dialog_picture:
				Intent intent2 = new Intent(Intent.ACTION_GET_CONTENT);
				intent2.setType("image/*");
				startActivityForResult(intent2, PICTURE);
				break;
			case R.id.review_dialog_send:
				// Empty text is refused here, but the photo route posts without this check.
				if (answerInputPopupWindow.getEditText().isEmpty()) {
					new WaTuUtils().showDialog(QuestionsAndAnswersActivity.this, "请输入回复内容");
				} else {
					pushPointAnswer();
				}
				break;
			case R.id.aar_adopt_textview:
				if (adoptAndReportPopupWindow.getAdoptType() == 0) {// 采纳
					// isAnswer blocks a second adoption locally; it reflects the last fetch, not a
					// fresh server check.
					if(!isAnswer){
						myProgressDialog.showDialog();
						// Adoption sends the user's id and token with the chosen answer's id and
						// rinfoid; handler's ADOPTION case then reloads page 1.
						new AdoptionAsyncTsk(
								QuestionsAndAnswersActivity.this,
								LoginUserBean.getInstatnce().getUserid(),
								LoginUserBean.getInstatnce().getToken(),
								NewAnswerInfoBean
										.getInstance()
										.getInfo()
										.get(adoptAndReportPopupWindow
												.getIndex()).answerId,rinfoid).execute(
								new AdoptionCallBack(QuestionsAndAnswersActivity.this,
										handler));
					}else{
						WaTuUtils.showToast(QuestionsAndAnswersActivity.this, "该问题已被采纳");
					}

				} else {// 同意
					myProgressDialog.showDialog();
					// Agreeing sends only the answer id; handler's ANSWER_AGREE_SUCCESS case
					// reloads the list so the new count shows.
					new AnswerAgreeAsyncTask(
							QuestionsAndAnswersActivity.this,
							NewAnswerInfoBean
									.getInstance()
									.getInfo()
									.get(adoptAndReportPopupWindow.getIndex()).answerId)
							.execute(new AnswerAgreeCallBack(
									QuestionsAndAnswersActivity.this, handler));
				}
				break;
			case R.id.aar_report_textview:
				myProgressDialog.showDialog();
				// Reporting sends only the answer id; whatever message its callback posts,
				// handler's closing block dismisses the progress dialog shown here.
				new ReportAnswerAsyncTask(
						QuestionsAndAnswersActivity.this,
						NewAnswerInfoBean
								.getInstance()
								.getInfo()
								.get(adoptAndReportPopupWindow.getIndex()).answerId)
						.execute(new ReportAnswerCallBack(
								QuestionsAndAnswersActivity.this, handler));
				break;
			case R.id.aar_big_img_textview:
				Intent imgI = new Intent(QuestionsAndAnswersActivity.this,
						ZoomImgActivity.class);
				// The popup holds the answerImg of the chosen answer, set in
				// setupAdoptAndReportPopupWindowLayout.
				imgI.putExtra("imgUrl", adoptAndReportPopupWindow.getImgUrl());
				startActivity(imgI);
				break;
			case R.id.aar_link_textview:
				// The link was copied into the bean from the answer's first URL span when its
				// bubble was built.
				Uri uri = Uri
						.parse(NewAnswerInfoBean
								.getInstance()
								.getInfo()
								.get(adoptAndReportPopupWindow.getIndex()).link);
				Context context = v.getContext();
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Tagging the intent with this app's package lets a browser that honours the extra
				// reuse one window for this app's links.
				intent.putExtra(Browser.EXTRA_APPLICATION_ID,
						context.getPackageName());
				context.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Receives every async result on the main thread; each case reads or reloads the shared bean
	 * before the closing block runs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.HandlerNum.NEW_POINT_ANSWER_SUCCESS:
				// isAnswer must be copied before setupAdoptLayout, which checks it; showTable then
				// adds only rows not yet shown.
				isAnswer = NewAnswerInfoBean.getInstance().isAnswer();
				setupAdoptLayout();
				setupBubbleLayout();
				showTable();
				break;
			case Constants.HandlerNum.PUSH_POINT_ANSWER:
				// An accepted answer is done with: the next one starts without its photo or text.
				answerImg = null;
				if (answerInputPopupWindow != null) {
					answerInputPopupWindow.dismiss();
				}
				// Nulling the popup makes the next photo post send empty text and keeps the
				// closing block below from touching it.
				answerInputPopupWindow = null;
				// The reload runs asynchronously, so the rows cleared right after are gone before
				// its result reaches showTable, which then rebuilds every row from count 0.
				getNewPointAnswerInfo(true);
				mMainLayout.removeAllViews();
				break;
			case Constants.HandlerNum.ADOPTION:
				getNewPointAnswerInfo(true);
				mMainLayout.removeAllViews();
				break;
			case Constants.HandlerNum.ANSWER_AGREE_SUCCESS:
				getNewPointAnswerInfo(true);
				mMainLayout.removeAllViews();
				break;
			default:
				break;
			}
			// Runs after every case, including unknown messages, hiding any open input or upload
			// popup and the progress dialog.
			if (answerInputPopupWindow != null
					&& answerInputPopupWindow.isShowing()) {
				answerInputPopupWindow.dismiss();
			}
			if (uploadPicturePopupWindow != null
					&& uploadPicturePopupWindow.isShowing()) {
				uploadPicturePopupWindow.dismiss();
			}
			myProgressDialog.dismisDialog();
		}
	};

	/**
	 * If the input popup was not opened since the last accepted answer, the answer is sent with
	 * empty text. The photo path relies on that.
	 */
	private void pushPointAnswer() {
		// The dialog is shown before the task starts and dismissed by handler when the callback
		// reports.
		myProgressDialog.showDialog();
		String answerStr = "";
		if (answerInputPopupWindow != null) {
			answerStr = answerInputPopupWindow.getEditText();
		}
		new PushPointAnswerAsyncTask(QuestionsAndAnswersActivity.this,
				LoginUserBean.getInstatnce().getUserid(), LoginUserBean
						.getInstatnce().getToken(), rinfoid, linfoid, pinfoid,
				answerStr, answerImg).execute(new PushPointAnswerCallBack(
				QuestionsAndAnswersActivity.this, handler));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 放大镜在标题图加载完成后才出现
			if (magnifierIV == null) {
				break;
			}
			// Compares raw touch coordinates with the magnifier's window position and size; for a
			// magnifier at 600,200 that is 48 wide and high, a touch at 620,210 falls inside and
			// opens the zoom screen.
			int[] location = new int[2];
			magnifierIV.getLocationInWindow(location);
			if (event.getRawX() >= location[0]
					&& event.getRawX() <= location[0] + magnifierIV.getWidth()
					&& event.getRawY() >= location[1]
					&& event.getRawY() <= location[1] + magnifierIV.getHeight()) {
				Intent intent = new Intent(this, ZoomImgActivity.class);
				intent.putExtra("imgUrl", titleImg);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
		// Returning false leaves the touch unconsumed, so the view's own handling still runs.
		return false;
	}

	/**
	 * isClean true restarts at page 1 for a full reload, false asks for the next page; the flag
	 * also goes to the callback with the result.
	 */
	private void getNewPointAnswerInfo(boolean isClean) {
		if (isClean) {
			pg = 1;
		} else {
			pg = pg + 1;
		}
		myProgressDialog.showDialog();
		new NewPointAnswerAsyncTask(QuestionsAndAnswersActivity.this,
				String.valueOf(pg), String.valueOf(pz), rinfoid, linfoid,
				pinfoid).execute(new NewPointAnswerCallBack(
				QuestionsAndAnswersActivity.this, handler, isClean));
	}

	private void setupView() {
		mScrollView = (PullScrollView) findViewById(R.id.question_and_answer_scroll_view);
		topLayout = (RelativeLayout) findViewById(R.id.question_and_answer_top_layout);
		// The scroll view gets the header layout, and calls back onTurn, which loads the next
		// page.
		mScrollView.setHeader(topLayout);
		mScrollView.setOnTurnListener(this);
		mMainLayout = (TableLayout) findViewById(R.id.table_layout);// 单个table_layout
		// Stretching all columns lets each single-cell row span the full width.
		mMainLayout.setStretchAllColumns(true);
		tIV = (ImageView) findViewById(R.id.question_and_answer_t_imageview);
		// Touches on this image are checked against the magnifier in onTouch.
		tIV.setOnTouchListener(this);
		setupUserLayout();
		setupInfoLayout();
	}

	private void setupUserLayout() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.question_and_answer_user_layout);
		layout.setVisibility(View.VISIBLE);
		String userHeadUrl = creatHeadUrl;
		if (WaTuUtils.stringIsNotNull(userHeadUrl)) {
			userHeadIV = (RoundImageView) findViewById(R.id.question_and_answer_user_head_imageview);
			// Each image view gets its URL as tag before downloading; that tag is how
			// getDownloadImage's shared callback finds the view to fill.
			userHeadIV.setTag(userHeadUrl);
			getDownloadImage(userHeadUrl);
		}
		String nick = creatNick;
		if (WaTuUtils.stringIsNotNull(nick)) {
			TextView userNickTV = (TextView) findViewById(R.id.question_and_answer_user_nick_textview);
			userNickTV.setText(nick);
		}
	}

	private void setupInfoLayout() {
		String imgUrl = titleImg;
		if (!WaTuUtils.stringIsNull(imgUrl)) {
			// titleImgIV stays null without a title image, so no blurred background or magnifier
			// appears and onTouch does nothing.
			titleImgIV = (RoundedImageView) findViewById(R.id.question_and_answer_img_imageview);
			titleImgIV.setTag(imgUrl);
			getDownloadImage(imgUrl);
		}
		String info = title;
		if (!WaTuUtils.stringIsNull(info)) {
			TextView titleTV = (TextView) findViewById(R.id.question_and_answer_info_textview);
			titleTV.setText(info);
		}
	}

	/**
	 * Fills the adopted-answer panel from the first adopt entry only, and only when isAnswer is
	 * set and the adopt list is non-empty; otherwise the panel keeps its layout visibility.
	 */
	private void setupAdoptLayout() {
		if(isAnswer){
			int size = NewAnswerInfoBean.getInstance().getAdoptInfo().size();
			if (size > 0) {
				RelativeLayout layout = (RelativeLayout) findViewById(R.id.question_and_answer_adopt_layout);
				layout.setVisibility(View.VISIBLE);
				String headUrl = NewAnswerInfoBean.getInstance().getAdoptInfo()
						.get(0).userAvatar;
				if (!WaTuUtils.stringIsNull(headUrl)) {
					adoptHeadIV = (RoundImageView) findViewById(R.id.question_and_answer_adopt_head_imageview);
					adoptHeadIV.setTag(headUrl);
					getDownloadImage(headUrl);
				}
				String nick = NewAnswerInfoBean.getInstance().getAdoptInfo()
						.get(0).userNick;
				if (!WaTuUtils.stringIsNull(nick)) {
					TextView nickTV = (TextView) findViewById(R.id.question_and_answer_adopt_nick_textview);
					nickTV.setText(nick);
				}
				String ctm = NewAnswerInfoBean.getInstance().getAdoptInfo()
						.get(0).ctm;
				if (!WaTuUtils.stringIsNull(ctm)) {
					TextView ctmTV = (TextView) findViewById(R.id.question_and_answer_adopt_time_textview);
					// Keeps the text between the first hyphen and the last colon, so a value
					// shaped yyyy-MM-dd HH:mm:ss becomes MM-dd HH:mm; without either character the
					// time text is left unset.
					String time = new WaTuUtils().getChangeTime(ctm);
					if (time.indexOf("-") > -1
							&& time.lastIndexOf(":") > -1) {
						ctmTV.setText(time.substring(time.indexOf("-") + 1,
								time.lastIndexOf(":")));
					}
				}
				String content = NewAnswerInfoBean.getInstance()
						.getAdoptInfo().get(0).answer;
				if (!WaTuUtils.stringIsNull(content)) {
					TextView contentTV = (TextView) findViewById(R.id.question_and_answer_adopt_content_textview);
					contentTV.setText(content);
				}
				String agreeNum = NewAnswerInfoBean.getInstance().getAdoptInfo()
						.get(0).agreeNum;
				if (!WaTuUtils.stringIsNull(agreeNum)) {
					// A count of zero or less leaves the line hidden; a non-numeric count makes
					// parseInt throw NumberFormatException.
					int agreeNumInt = Integer.parseInt(agreeNum);
					if (agreeNumInt > 0) {
						TextView agreeNumTV = (TextView) findViewById(R.id.question_and_answer_adopt_agree_num_textview);
						agreeNumTV.setVisibility(View.VISIBLE);
						agreeNumTV.setText("已被"+agreeNumInt+"人同意过");
					}
				}
				String smallImg = NewAnswerInfoBean.getInstance().getAdoptInfo()
						.get(0).smallImg;
				if(WaTuUtils.stringIsNotNull(smallImg)){
					smallImgIV = (ImageView) findViewById(R.id.question_and_answer_adopt_content_img_imageview);
					smallImgIV.setVisibility(View.VISIBLE);
					smallImgIV.setTag(smallImg);
					getDownloadImage(smallImg);
				}
			}
		}
	}

	private void setupBubbleLayout() {
		// Shows the bubble area once any answer is loaded; nothing here hides it again.
		int size = NewAnswerInfoBean.getInstance().getInfo().size();
		if (size > 0) {
			FrameLayout layout = (FrameLayout) findViewById(R.id.question_and_answer_bubble_layout);
			layout.setVisibility(View.VISIBLE);
		}
	}

	private void getDownloadImage(final String url) {
		// One callback serves four views by matching the returned URL against each view's tag in
		// this order, so when two views share a URL only the first is filled.
		imgLoader.downloadImage(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap != null) {
					if (userHeadIV != null
							&& WaTuUtils.stringIsNotNull(userHeadIV.getTag()
									.toString())
							&& userHeadIV.getTag().equals(imageUrl)) {
						userHeadIV.setImageBitmap(bitmap);
					} else if (titleImgIV != null
							&& titleImgIV.getTag().equals(imageUrl)) {
						titleImgIV.setImageBitmap(bitmap);
						// The title image also becomes a blurred header background at radius 30,
						// and only then does the magnifier appear, which onTouch needs.
						topLayout.setBackgroundDrawable(new BitmapDrawable(
								FastBlur.doBlur(bitmap, 30, false)));
						setupMagnifierIV();
					} else if (adoptHeadIV != null
							&& adoptHeadIV.getTag().equals(imageUrl)) {
						adoptHeadIV.setImageBitmap(bitmap);
					} else if (smallImgIV != null
							&& smallImgIV.getTag().equals(imageUrl)) {
						smallImgIV.setImageBitmap(bitmap);
					}
				}
			}
		});
	}

	private void setupMagnifierIV() {
		// Sets magnifierIV, which stays null until the title image has loaded.
		magnifierIV = (ImageView) findViewById(R.id.question_and_answer_magnifier_imageview);
		magnifierIV.setVisibility(View.VISIBLE);
	}

	/**
	 * Adds rows only for answers at or above the current row count. For example, with 15 answers
	 * loaded and 10 rows shown, it adds i = 14 down to 10, five rows, above the shown ones, so the
	 * table runs from the last answer down to the first. After removeAllViews the count is 0, so
	 * every answer is rebuilt.
	 */
	private void showTable() {
		TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		int size = NewAnswerInfoBean.getInstance().getInfo().size();
		if (size > 0) {
			int count = mMainLayout.getChildCount();
			for (int i = size - 1; i >= count; i--) {// 只添加尚未显示的回答
				TableRow tableRow = new TableRow(this);
				// Answers by the logged-in user use the right-hand layout and all others the left,
				// as isLeft decides.
				if (isLeft(NewAnswerInfoBean.getInstance().getInfo().get(i).userId)) {
					leftView = View.inflate(this,
							R.layout.bubble_green_left_layout, null);
					setupBubbleView(leftView, i);
					tableRow.addView(leftView, lp);
				} else {
					rightView = View.inflate(this,
							R.layout.bubble_green_right_layout, null);
					setupBubbleView(rightView, i);
					tableRow.addView(rightView, lp);
				}
				mMainLayout.addView(tableRow, size - 1 - i);
			}
		}
	}

	/**
	 * Hold only the most recently inflated bubble; showTable uses them as temporaries.
	 */
	View leftView;
	View rightView;

	private void setupBubbleView(View view, int i) {
		// Each image callback here captures its own view and checks its tag, so a late bitmap
		// lands only on the view that asked for that URL.
		String headUrl = NewAnswerInfoBean.getInstance().getInfo().get(i).userAvatar;
		if (WaTuUtils.stringIsNotNull(headUrl)) {
			final RoundImageView headBIV = (RoundImageView) view
					.findViewById(R.id.bubble_green_head_iamgeview);
			headBIV.setTag(headUrl);
			imgLoader.downloadImage(headUrl,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							if (bitmap != null) {
								if (headBIV != null
										&& headBIV.getTag().equals(imageUrl)) {
									headBIV.setImageBitmap(bitmap);
								}
							}
						}
					});
		}
		String nick = NewAnswerInfoBean.getInstance().getInfo().get(i).userNick;
		if (WaTuUtils.stringIsNotNull(nick)) {
			TextView contentBTV = (TextView) view
					.findViewById(R.id.bubble_green_nick_textview);
			contentBTV.setText(nick);
		}
		String ctm = NewAnswerInfoBean.getInstance().getInfo().get(i).ctm;
		if (WaTuUtils.stringIsNotNull(ctm)) {
			TextView ctmBTV = (TextView) view
					.findViewById(R.id.bubble_green_time_textview);
			String time = new WaTuUtils().getChangeTime(ctm);
			if (time.indexOf("-") > -1
					&& time.lastIndexOf(":") > -1) {
				ctmBTV.setText(time.substring(time.indexOf("-") + 1,
						time.lastIndexOf(":")));
			}
		}
		String content = NewAnswerInfoBean.getInstance().getInfo().get(i).answer;
		if (WaTuUtils.stringIsNotNull(content)) {
			TextView contentBTV = (TextView) view
					.findViewById(R.id.bubble_green_content_textview);
			contentBTV.setText(content);
			// The first URL span in the answer text is written back into the bean's item as link,
			// which the adopt/report popup reads to offer and open it.
			if(contentBTV.getUrls().length != 0){
				NewAnswerInfoBean.getInstance().getInfo().get(i).link = contentBTV.getUrls()[0].getURL();
			}
		}
		String agreeNum = NewAnswerInfoBean.getInstance().getInfo().get(i).agreeNum;
		if (WaTuUtils.stringIsNotNull(agreeNum)) {
			int agreeNumInt = Integer.parseInt(agreeNum);
			if (agreeNumInt > 0) {
				TextView agreeNumBTV = (TextView) view
						.findViewById(R.id.bubble_green_agree_num_textview);
				agreeNumBTV.setVisibility(View.VISIBLE);
				agreeNumBTV.setText("已被"+agreeNumInt+"人同意过");
			}
		}
		String smallImg = NewAnswerInfoBean.getInstance().getInfo().get(i).smallImg;
		if(WaTuUtils.stringIsNotNull(smallImg)){
			final ImageView smallImgBIV = (ImageView)view.findViewById(R.id.bubble_green_content_img_imageview);
			smallImgBIV.setVisibility(View.VISIBLE);
			smallImgBIV.setTag(smallImg);
			imgLoader.downloadImage(smallImg,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							if (bitmap != null) {
								if (smallImgBIV != null
										&& smallImgBIV.getTag().equals(imageUrl)) {
									smallImgBIV.setImageBitmap(bitmap);
								}
							}
						}
					});
		}
		RelativeLayout contentLayout = (RelativeLayout) view
				.findViewById(R.id.bubble_green_content_layout);
		// The row index stored here is what onClick parses to open the popup for this answer.
		contentLayout.setTag(i);
		contentLayout.setOnClickListener(this);
	}

	private boolean isLeft(String uesrId) {
		// Without login every bubble sits on the left; otherwise only answers whose user id
		// matches the logged-in id go right.
		if (!WaTuUtils.isLogin()) {
			return true;
		}
		if (WaTuUtils.stringIsNotNull(uesrId)
				&& uesrId.equals(LoginUserBean.getInstatnce().getUserid())) {
			return false;
		}
		return true;
	}

	@Override
	public void onTurn() {
		// Called by PullScrollView; loads the next page, and showTable adds only the rows not yet
		// in the table.
		getNewPointAnswerInfo(false);
	}
}
