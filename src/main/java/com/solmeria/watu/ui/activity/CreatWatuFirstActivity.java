/*
 * Lets the user place up to five animated markers on a picture, fill each one in through a dialog,
 * optionally attach a cropped photo to one, and pass the result to the next screen. The picture
 * comes from a static bitmap of the previous screen and is rotated by its EXIF angle and scaled to
 * fit the screen. A still single-finger tap on the picture adds a marker, and dragging a marker
 * moves it within the picture. Each marker's data lives in the CreatWatuInfoBean singleton under a
 * tag equal to its slot index and view id. The handler edits that data in response to messages
 * from the dialogs and the upload callback.
 */
package com.solmeria.watu.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.application.MyApplication;
import com.solmeria.watu.bean.CreatWatuInfoBean;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.callback.UploadImageCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.CreatWatuFirstDialog;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.net.UploadImageAsyncTask;
import com.solmeria.watu.popwindow.UploadPicturePopupWindow;
import com.solmeria.watu.ui.view.AnimImageView;
import com.solmeria.watu.ui.view.ZoomImageView;
import com.solmeria.watu.util.BitmapUtil;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

/**
 * @Description : 创建哇图第一部分activity（即点击选择图片后跳转的页面）
 */

public class CreatWatuFirstActivity extends BaseActivity implements
        View.OnClickListener, View.OnTouchListener {
	/** 控件 */

	private TextView cancelTV, titleTV; // 取消、创建哇图
	private ImageView addOrDeleteIV; // 添加或者删除
	private ZoomImageView mainIV; // 哇图图片
	private RelativeLayout mainRL;

	private CreatWatuFirstDialog dialog;
	/**
	 * A second finger going down clears this flag, and the next ACTION_UP sets it again, so a
	 * pinch on the picture never adds a marker.
	 */
	private boolean isSingleFinger = true; // 判断是否是单点触摸
	/**
	 * Read from the "type" intent extra, with 0 as the default. It picks the marker style in
	 * creatButton and is stored with each point as question_type.
	 */
	private int questionType = 0; // 1普通 2问答
	/**
	 * Message codes the handler switches on. DEL_BUTTON also serves as the delete-mode value of
	 * buttonType.
	 */
	public static final int WA_DIAN = 1, QUESTION = 2, UPDATA = 3,
			DEL_BUTTON = 4, UPLOADPIC = 5, DELLOADPIC = 6;
	private Context context;

	/**
	 * Edges of the displayed picture inside the zoom view, recomputed on every touch from the
	 * view's centre and the current bitmap size. Markers are clamped to this box, and positions
	 * are stored as fractions of it.
	 */
	private float startForPictureX, startForPictureY, endForPictureX, endForPictureY;
	/**
	 * Value of buttonType in normal mode, where taps add markers and drags move them.
	 */
	private final int ADD_BUTTON = 3;
	/**
	 * buttonTempId starts at -1, so the delete toggle does nothing until a first marker slot has
	 * been picked.
	 */
	private int buttonType, buttonTempId = -1;
	/**
	 * Fixed slots for the markers. A slot's index is the marker's view id and its point's tag, and
	 * null marks a free slot.
	 */
	private AnimImageView[] button = new AnimImageView[5];
	float lastX, lastY, centerX, centerY, screenWidth, screenHeight,
			buttonX, buttonY, newWidth, newHeight, startButtonX, startButtonY;
	/**
	 * downFingerPerX/Y hold the last position as a fraction of the displayed picture; for example,
	 * a tap 270 px right of a 1080 px wide picture's left edge gives 0.25.
	 */
	private float downFingerX, downFingerY, downFingerPerX, downFingerPerY,
			moveX, moveY;
	private boolean isMove = false, isButtonMove = false;

	/**
	 * Set from the crop result and recycled in onDestroy. It is recorded on the point only after
	 * the upload succeeds.
	 */
	Bitmap photo; // 上传图片的bitmap
	/**
	 * The upload path reads this again after the camera, crop and upload steps, so it must still
	 * hold the marker id that UPLOADPIC stored.
	 */
	int id; // 添加解析、删除解析、上传图片点传过来的id 等于 tag

	// 从第一个activity传过来的图片,显示在屏幕上的哇图图片
	private Bitmap bitmap;
	Bitmap tempBitLR;

	/** AnimationDrawable */
	AnimationDrawable animDrawable;

	ImageView typeImageView;
	String ico = "";
	String ili = "";
	/**
	 * Receives messages from CreatWatuFirstDialog and UploadImageCallBack, which are both given
	 * this handler. It is created with the activity on the main thread, so the view and bean
	 * changes here run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Stores the content entered for marker id on the point whose tag matches. The
			// QUESTION case below does the same for question markers.
			case WA_DIAN:
				id = msg.getData().getInt("id");
				ico = msg.getData().getString("ico");
				ili = msg.getData().getString("ili");
				for (int i = 0; i < CreatWatuInfoBean.getInstance()
						.getPointInfoList().size(); i++) {
					if (CreatWatuInfoBean.getInstance().getPointInfoList()
							.get(i).tag.equals(Integer.toString(id))) {
						CreatWatuInfoBean.getInstance().getPointInfoList()
								.get(i).ico = ico;
						CreatWatuInfoBean.getInstance().getPointInfoList()
								.get(i).ili = ili;
						break;
					}
				}
				cleanTypeImageView();
				break;
			case QUESTION:
				id = msg.getData().getInt("id");
				ico = msg.getData().getString("ico");
				ili = msg.getData().getString("ili");
				for (int i = 0; i < CreatWatuInfoBean.getInstance()
						.getPointInfoList().size(); i++) {
					if (CreatWatuInfoBean.getInstance().getPointInfoList()
							.get(i).tag.equals(Integer.toString(id))) {
						CreatWatuInfoBean.getInstance().getPointInfoList()
								.get(i).ico = ico;
						CreatWatuInfoBean.getInstance().getPointInfoList()
								.get(i).ili = ili;
						break;
					}
				}
				cleanTypeImageView();
				break;
			// Removes the marker view and its point as cleanButton does, but skips the refreshView
			// check that returns to add mode when no markers remain.
			case DEL_BUTTON:
				id = msg.getData().getInt("id");
				mainRL.removeView(button[id]);
				button[id] = null;
				CreatWatuInfoBean.getInstance().clean(id);
				break;
			// Keeps the marker id from arg1 and opens the picture source chooser over the body of
			// the open marker dialog, so dialog must be the one that sent this message.
			case UPLOADPIC:
				id = msg.arg1;
				uploadPicturePopupWindow = new UploadPicturePopupWindow(
						CreatWatuFirstActivity.this, itemsOnClick);
				uploadPicturePopupWindow.showAtLocation(dialog
						.findViewById(R.id.dialog_body), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			// Clears both the remote url and the local bitmap of the attached picture, then lets
			// the dialog refresh its picture view.
			case DELLOADPIC:
				id = msg.arg1;
				CreatWatuInfoBean.getInstance().getPointInfo(id).picUrl = "";
				CreatWatuInfoBean.getInstance().getPointInfo(id).picMap = null;
				dialog.setupDlePicIV();
				break;
			// Stores the uploaded photo on the point whose tag is id, which was set when the upload
			// window was opened.
			case Constants.HandlerNum.UPLOAD_IMAGE_SUCCESS: // 图片上传成功
				if (myProgressDialog != null && myProgressDialog.isShowing()) {
					myProgressDialog.dismisDialog();
				}
				if (uploadPicturePopupWindow != null
						&& uploadPicturePopupWindow.isShowing()) {
					uploadPicturePopupWindow.dismiss();
				}
				CreatWatuInfoBean.getInstance().getPointInfo(id).picMap = photo;
				dialog.setupDlePicIV();
				break;
			// On failure only the progress dialog closes. The chooser window stays open, and the
			// point keeps its previous picture.
			case Constants.HandlerNum.UPLOAD_IMAGE_FAIL: // 图片上传失败
				if (myProgressDialog != null && myProgressDialog.isShowing()) {
					myProgressDialog.dismisDialog();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * typeIndex stays at typeLR (2) in the code shown, so creatButton takes its final branch.
	 */
	int typeIndex = 2; // 类型
	final int typeLT = 0, typeLB = 1, typeLR = 2, typeRT = 3, typeRB = 4;
	int typeWidth = 0, typeHeight = 0, typeWidthLR = 0, typeHeightLR = 0;
	int tempIndex = -1;

	// 上传图片
	private static final int CAMERA = 101, PICTURE = 102, CUT = 103;
	UploadPicturePopupWindow uploadPicturePopupWindow;
	/**
	 * Camera output target. The name is made once per activity instance, so repeated shots reuse
	 * this file.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory(),
			new WaTuUtils().getPhotoFileName());
	MyProgressDialog myProgressDialog;// 用于展示进度条

	/**
	 * Chooser buttons. The camera writes a full-size image to tempFile, while the gallery returns
	 * a content URI; both lead through onActivityResult to cropping.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.upload_picture_dialog_photo:
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFile));
				startActivityForResult(intentFromCapture, CAMERA);
				break;
			case R.id.upload_picture_dialog_picture:
				Intent intentFromGallery = new Intent(
						Intent.ACTION_GET_CONTENT);
				intentFromGallery.setType("image/*"); // 设置文件类型
				startActivityForResult(intentFromGallery, PICTURE);
				break;
			default:
				break;
			}
		}

	};

	/** 初始化相关 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creat_watu_first_activity);
		// Registers with the application so that exitCreatWatuActivity can finish the whole
		// creation flow together.
		MyApplication.getInstance().addCreatWatuActivity(this);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenWidth = mDisplayMetrics.widthPixels;
		screenHeight = mDisplayMetrics.heightPixels;
		// Provisional centre only; onTouch replaces it with the zoom view's centre before each
		// use.
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
		context = this;
		buttonType = ADD_BUTTON;
		myProgressDialog = new MyProgressDialog(context);
		questionType = getIntent().getIntExtra("type", 0);
		setupView();
	}

	/** 点击事件相关 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_watu_first_activity_back_button:
		case R.id.topbar_normal_left_textview:
			// Clears all collected points before leaving, so the next creation starts empty.
			CreatWatuInfoBean.getInstance().cleanAll();
			finish();
			WaTuUtils.ActivitySwitchAnimOut(context);
			MyApplication.getInstance().exitCreatWatuActivity();
			break;
		case R.id.create_watu_first_activity_complete_button:
			// Requires at least one marker. The null, isEmpty and size checks overlap, and any one
			// of them being true shows the notice.
			if (CreatWatuInfoBean.getInstance().getPointInfoList() == null
					|| CreatWatuInfoBean.getInstance().getPointInfoList()
							.isEmpty()
					|| CreatWatuInfoBean.getInstance().getPointInfoList()
							.size() <= 0) {
				new WaTuUtils().showDialog(context, "图片上还没有标注亮点",
						"请至少标注一个亮点，然后再点击完成按钮");
			} else {
				// Rescales the picture to its displayed size and stores it base64-encoded, so the
				// point fractions and the stored image share one size. This reassigns the bitmap
				// field.
				CreatWatuInfoBean.getInstance().setInfo_img(
						new BitmapUtil().bitmapToBase64(zoomImage(
								ZoomImageView.currentBitmapWidth,
								ZoomImageView.currentBitmapHeight)));
				// 跳转到第二屏
				Intent intent = new Intent(this, CreatWatuSecondActivity.class);
				startActivity(intent);
				WaTuUtils.ActivitySwitchAnimIn(context);
			}
			break;
		case R.id.topbar_normal_right_imageview:
			// The toggle enters delete mode only once buttonTempId is non-negative, that is after
			// a first marker slot was picked. From delete mode it always returns to add mode.
			if (buttonType == ADD_BUTTON) {
				if (buttonTempId >= 0) {
					buttonType = DEL_BUTTON;
					addOrDeleteIV.setImageResource(R.drawable.img_delete_open);
					updataButton();
				}
			} else if (buttonType == DEL_BUTTON) {
				buttonType = ADD_BUTTON;
				addOrDeleteIV.setImageResource(R.drawable.img_delete_close);
				updataButton();
			}
			break;
		}
	}

	/** 按钮点击事件(中的触摸事件以及屏幕的触摸事件) */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ZoomImageView exposes its view size and current bitmap size through static fields, and
		// the picture is taken as centred in the view. For example, a 1080×1080 view showing a
		// 1080×720 bitmap gives bounds x 0..1080 and y 180..900.
		centerX = ZoomImageView.width / 2.0F;
		centerY = ZoomImageView.height / 2.0F;

		startForPictureX = centerX - ZoomImageView.currentBitmapWidth / 2.0F;
		startForPictureY = centerY - ZoomImageView.currentBitmapHeight / 2.0F;
		endForPictureX = centerX + ZoomImageView.currentBitmapWidth / 2.0F;
		endForPictureY = centerY + ZoomImageView.currentBitmapHeight / 2.0F;
		RelativeLayout.LayoutParams oParams;
		switch (v.getId()) {
		// Markers have ids 0 to 4, their slot indices, so these cases catch them. The picture
		// view's resource id is handled further down.
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			// In delete mode every event of the gesture reaches this line, so showCleanPointDialog
			// guards against opening more than one dialog.
			if (buttonType == DEL_BUTTON) {
				showCleanPointDialog(this, v.getId());
			} else {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// lastX/Y follow the finger to give incremental deltas. startButtonX/Y stay at
					// the press point to measure the 10 px tap threshold.
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					startButtonX = event.getRawX();
					startButtonY = event.getRawY();
					isButtonMove = false;
					break;
				case MotionEvent.ACTION_MOVE:
					moveX = event.getRawX();
					moveY = event.getRawY();
					// A move beyond 10 px on either axis turns the gesture into a drag, so lifting
					// the finger will not open the edit dialog.
					if (Math.abs(moveX - startButtonX) > 10
							|| Math.abs(moveY - startButtonY) > 10) {
						isButtonMove = true;
					}
					int dx = (int) (event.getRawX() - lastX);
					int dy = (int) (event.getRawY() - lastY);
					int left = v.getLeft() + dx;
					int top = v.getTop() + dy;
					int right = v.getRight() + dx;
					int bottom = v.getBottom() + dy;
					// Clamps the marker box into the picture bounds while keeping its size. For
					// example, with bounds x 0..1080, a 60 px marker whose right edge moves to
					// 1100 gets right 1080 and left 1020.
					if (left < startForPictureX) {
						left = (int) startForPictureX;
						right = left + v.getWidth();
					}
					if (right > endForPictureX) {
						right = (int) endForPictureX;
						left = right - v.getWidth();
					}
					if (top < startForPictureY) {
						top = (int) startForPictureY;
						bottom = top + v.getHeight();
					}
					if (bottom > endForPictureY) {
						bottom = (int) endForPictureY;
						top = bottom - v.getHeight();
					}
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					buttonX = left;
					buttonY = top;
					// Here the fractions use the marker's top-left corner, while a tap records the
					// finger point. updataInfo adds half the marker width back when it derives
					// zbx/zby.
					downFingerPerX = (buttonX - startForPictureX)
							/ ZoomImageView.currentBitmapWidth;
					downFingerPerY = (buttonY - startForPictureY)
							/ ZoomImageView.currentBitmapHeight;
					// The new params carry only the marker size and a top-left margin, which
					// places the marker absolutely in mainRL.
					oParams = new RelativeLayout.LayoutParams(
							(int) MyApplication.getPointWidth(),
							(int) MyApplication.getPointWidth());
					oParams.setMargins(left, top, 0, 0);
					v.setLayoutParams(oParams);
					updataInfo(v.getId());
					break;
				case MotionEvent.ACTION_UP:
					// A release without a drag counts as a tap and opens the edit dialog for this
					// marker's id.
					if (!isButtonMove) {
						if (buttonType != DEL_BUTTON) {
							dialog = new CreatWatuFirstDialog(context,
									questionType, handler, v.getId());
							if (!dialog.isShowing()) {
								dialog.show();
							}
						}
					}
					break;
				default:
					break;
				}
			}
			break;
		case R.id.creat_watu_first_activity_main_imageview:
			// Touches outside the displayed picture are ignored entirely, so taps on the margins
			// never add markers.
			if (event.getX() < centerX - ZoomImageView.currentBitmapWidth / 2.0F
					|| event.getX() > centerX + ZoomImageView.currentBitmapWidth
							/ 2.0F
					|| event.getY() < centerY
							- ZoomImageView.currentBitmapHeight / 2.0F
					|| event.getY() > centerY + ZoomImageView.currentBitmapHeight
							/ 2.0F) {
				break;
			}
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downFingerX = event.getX();
				downFingerY = event.getY();
				// As in the drag branch, these fractions are taken over the displayed picture, not
				// over the whole view.
				downFingerPerX = (downFingerX - startForPictureX) / ZoomImageView.currentBitmapWidth;
				downFingerPerY = (downFingerY - startForPictureY) / ZoomImageView.currentBitmapHeight;
				isMove = false;
				break;
			case MotionEvent.ACTION_UP:
				// A new marker needs a single finger, add mode, and no drag beyond 10 px since the
				// press.
				if (isSingleFinger && buttonType == ADD_BUTTON) {
					if (!isMove) {
						// Takes the first free slot; for example, with slots 0 and 1 filled and
						// slot 2 empty this gives 2. If every slot is filled, the loop leaves
						// buttonTempId at 5.
						for (int i = 0; i < button.length; i++) {
							if (button[i] == null) {
								buttonTempId = i;
								break;
							} else {
								buttonTempId = 5;
							}
						}
						if (buttonTempId >= 5) {
							new WaTuUtils().showDialog(context, "您最多只能挖5个点");
						} else {
							// The view is created before its point is added, and both exist before
							// the dialog opens, so the dialog's id already matches a tag in the
							// bean.
							creatButton(questionType);
							addInfo();
							dialog = new CreatWatuFirstDialog(context,
									questionType, handler, buttonTempId);
							if (!dialog.isShowing()) {
								dialog.show();
							}
						}
					}
				}
				// Reset here, so a pinch only blocks the release that ends it.
				isSingleFinger = true;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				isSingleFinger = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() == 1) {
					moveX = event.getX();
					moveY = event.getY();
					if (Math.abs(moveX - downFingerX) > 10
							|| Math.abs(moveY - downFingerY) > 10) {
						isMove = true;
					}
				} else if (event.getPointerCount() == 2) {

				}
				break;
			default:
				break;
			}
			break;
		}
		// Returning false lets the touched view's own handling still run, such as zooming on the
		// picture or clicks on a marker.
		return false;
	}

	/**
	 * Drops the type indicator view and stops its animation, if one is present. It is called after
	 * a marker's content is saved.
	 */
	private void cleanTypeImageView() {
		if (typeImageView != null) {
			mainRL.removeView(typeImageView);
			animDrawable.stop();
			typeImageView = null;
		}
	}

	/** 相机相关 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Camera results carry no data because the image went to tempFile, so only the result code
		// is checked.
		if (requestCode == CAMERA && resultCode == RESULT_OK) {
			startPhotoZoom(Uri.fromFile(tempFile));
		} else if (requestCode == PICTURE && resultCode == RESULT_OK
				&& data != null) {
			startPhotoZoom(data.getData());
		} else if (requestCode == CUT && resultCode == RESULT_OK && data != null) {
			// The crop returns the image inline. It is uploaded with the marker id, and the
			// handler attaches it to the point only on success.
			myProgressDialog.showDialog();
			Bundle extras = data.getExtras();
			photo = extras.getParcelable("data");
			// 异步上传
			UploadImageAsyncTask uploadImageAsyncTask = new UploadImageAsyncTask(
					context, LoginUserBean.getInstatnce().getUserid(),
					LoginUserBean.getInstatnce().getToken(), "1", photo);
			uploadImageAsyncTask
					.execute(new UploadImageCallBack(CreatWatuFirstActivity.this, handler, id));
		}
	}

	private void startPhotoZoom(Uri uri) {

		// Asks any crop app for a square 256×256 image returned inline under "data", which
		// onActivityResult reads for CUT.
		Intent cj = new Intent("com.android.camera.action.CROP");
		cj.setDataAndType(uri, "image/*");
		cj.putExtra("crop", "true");
		cj.putExtra("aspectX", 1);
		cj.putExtra("aspectY", 1);
		cj.putExtra("outputX", 256);
		cj.putExtra("outputY", 256);
		cj.putExtra("return-data", true);
		startActivityForResult(Intent.createChooser(cj, "裁剪"), CUT);
	}

	/** 在点击的地方添加  */
	private synchronized void creatButton(int type) {
		// Places the new marker in mainRL according to typeIndex, using buttonTempId as its slot,
		// view id and tag. The style follows questionType, and values other than 1 or 2 get no
		// style call.
		int buttonWidth = (int) MyApplication.getPointWidth();
		int buttonHeight = (int) MyApplication.getPointWidth();
		// Integer division halves the width. For example, a 60 px marker and a tap at (300, 400)
		// in the default typeLR branch give margins (270, 400), with the top edge at the tap.
		if (typeIndex == typeLT) {
			buttonX = downFingerX - buttonWidth / 2;
			buttonY = downFingerY - buttonWidth / 2;
		} else if (typeIndex == typeRT) {
			buttonX = downFingerX - buttonWidth / 2;
			buttonY = downFingerY - buttonWidth / 2;
		} else if (typeIndex == typeLB) {
			buttonX = downFingerX - buttonWidth / 2;
			buttonY = downFingerY;
		} else if (typeIndex == typeRB) {
			buttonX = downFingerX - buttonWidth / 2;
			buttonY = downFingerY - buttonHeight;
		} else {
			buttonX = downFingerX - buttonWidth / 2;
			buttonY = downFingerY;
		}

		RelativeLayout.LayoutParams oParams = new RelativeLayout.LayoutParams(
				buttonWidth, buttonHeight);
		oParams.setMargins((int) buttonX, (int) buttonY, 0, 0);
		// 设置每个浮动按钮的相关东西
		button[buttonTempId] = new AnimImageView(this);
		// 这里设置是问答还是测搭(不同类型，设置显示不同)
		if (questionType == WA_DIAN) {
			button[buttonTempId].setTypeNormal();
		} else if (questionType == QUESTION) {
			button[buttonTempId].setTypeQuestion();
		}
		// Id and tag both equal the slot index, and onTouch and the handler index button[] by this
		// id.
		button[buttonTempId].setId(buttonTempId);
		button[buttonTempId].setTag(buttonTempId);
		button[buttonTempId].setLayoutParams(oParams);
		button[buttonTempId].setOnTouchListener(this);
		button[buttonTempId].setOnClickListener(this);
		button[buttonTempId].startRotate();
		mainRL.addView(button[buttonTempId], oParams);
	}

	/** 在点亮点信息列表中添加点的信息 */
	private void addInfo() {
		// In the point record, tag links it to the slot, perX/perY are fractions of the picture,
		// zbx/zby are pixels from the picture's top-left, and screenX/screenY are the marker's
		// margins.
		CreatWatuInfoBean.PointInfo pointInfo = new CreatWatuInfoBean.PointInfo();
		// 把坐标保存在相对于图片的位置上
		pointInfo.tag = Integer.toString(buttonTempId);
		pointInfo.perX = downFingerPerX;
		pointInfo.perY = downFingerPerY;
		pointInfo.zbx = downFingerX - startForPictureX; // 相对于图片本身的坐标
		pointInfo.zby = downFingerY - startForPictureY;
		pointInfo.screenX = buttonX;
		pointInfo.screenY = buttonY;
		pointInfo.question_type = Integer.toString(questionType);
		CreatWatuInfoBean.getInstance().getPointInfoList().add(pointInfo);
	}

	/**
	 * Updates every point tagged with this id from the current drag values. The loop does not stop
	 * at the first match.
	 */
	private void updataInfo(int id) {
		for (int i = 0; i < CreatWatuInfoBean.getInstance().getPointInfoList()
				.size(); i++) {
			if (CreatWatuInfoBean.getInstance().getPointInfoList().get(i).tag
					.equals(Integer.toString(id))) {
				CreatWatuInfoBean.getInstance().getPointInfoList().get(i).screenX = buttonX;
				CreatWatuInfoBean.getInstance().getPointInfoList().get(i).screenY = buttonY;
				CreatWatuInfoBean.getInstance().getPointInfoList().get(i).perX = downFingerPerX;
				CreatWatuInfoBean.getInstance().getPointInfoList().get(i).perY = downFingerPerY;
				// Gives the marker centre in picture pixels. For example, a 1080 px wide picture,
				// perX 0.5 and a 60 px marker give zbx 570.
				CreatWatuInfoBean.getInstance().getPointInfoList().get(i).zbx = ZoomImageView.currentBitmapWidth
						* downFingerPerX + MyApplication.getPointWidth() / 2.0F;
				CreatWatuInfoBean.getInstance().getPointInfoList().get(i).zby = ZoomImageView.currentBitmapHeight
						* downFingerPerY + MyApplication.getPointWidth() / 2.0F;
			}

		}
	}
	
	/** 根据当前的添加/删除模式切换各点的显示状态 */
	private void updataButton() {
		// Only the style changes; the markers' positions and points are untouched.
		if (buttonType == ADD_BUTTON) {
			for (int i = 0; i < button.length; i++) {
				if (button[i] != null) {
					button[i].setTypeNormal();
				}
			}
		} else if (buttonType == DEL_BUTTON) {
			for (int i = 0; i < button.length; i++) {
				if (button[i] != null) {
					button[i].setTypeDel();
				}
			}
		}
	}

	/**
	 * After the removal, refreshView switches back to add mode if no markers are left.
	 */
	private synchronized void cleanButton(int id) {
		mainRL.removeView(button[id]);
		button[id] = null;
		CreatWatuInfoBean.getInstance().clean(id);
		refreshView();
	}

	/** 加载试图 */
	@SuppressWarnings("deprecation")
	private void setupView() {
		cancelTV = (TextView) findViewById(R.id.topbar_normal_left_textview);
		titleTV = (TextView) findViewById(R.id.topbar_normal_title_textview);
		addOrDeleteIV = (ImageView) findViewById(R.id.topbar_normal_right_imageview);
		mainIV = (ZoomImageView) findViewById(R.id.creat_watu_first_activity_main_imageview);
		mainRL = (RelativeLayout) findViewById(R.id.creat_watu_first_activity_main_rl);

		// Forces the marker container to a square as wide as the screen.
		ViewGroup.LayoutParams params1 = mainRL.getLayoutParams();
		params1.width = MyApplication.getScreenWidth();
		params1.height = MyApplication.getScreenWidth();
		mainRL.setLayoutParams(params1);

		cancelTV.setText(getResources().getString(R.string.cancel));
		titleTV.setText(getResources().getString(R.string.create_watu));
		addOrDeleteIV.setImageResource(R.drawable.img_delete_close);
		// Loads, rotates and scales the incoming picture before showing it. It also sets the
		// bitmap field used at completion.
		mainIV.setImageBitmap(getBitmap());

		cancelTV.setOnClickListener(this);
		addOrDeleteIV.setOnClickListener(this);
		mainIV.setOnTouchListener(this);
	}


	/** 缩放图片相关 */
	private Bitmap getBitmap() {
		bitmap = zoomImage(CreatWatuTypeActivity.photo);
		return bitmap;
	}

	/**
	 * Scales to the size that handleSize chooses and rotates by the EXIF angle of the file at
	 * originalUri. newWidth and newHeight are preset to the original size, so that size is kept
	 * when none of handleSize's branches match.
	 */
	private Bitmap zoomImage(Bitmap bgimage) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		newWidth = width;
		newHeight = height;
		this.handleSize(width, height);// 处理大小比例
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;
		String path = CreatWatuTypeActivity.originalUri.toString().replace(
				"file:///", "/");
		int degree = getExifOrientation(path);
		// setRotate comes first and postScale after, so the matrix rotates and then scales.
		// createBitmap applies both and sizes the output to the transformed bounds.
		if (degree != 0) {
			matrix.setRotate(degree);
		}
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// 旋转图片 动作
		bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height,
				matrix, true);
		return bitmap;
	}

	/**
	 * Maps the EXIF orientation tag to 90, 180 or 270 degrees. A read failure, a missing tag or
	 * any other value gives 0.
	 */
	public static int getExifOrientation(String filepath) {
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
				}
			}
		}
		return degree;
	}

	/** 这里写图片是以宽高为维度，所以只用加上传递过来的宽高即可 */
	private Bitmap zoomImage(float newWidth, float newHeight) {
		// 获取这个图片的宽和高
		float width = bitmap.getWidth();
		// This overload resizes the current bitmap field to the given size and stores the result
		// back in that field. For example, a 1080×720 bitmap with target 540×360 is scaled by 0.5
		// both ways.
		float height = bitmap.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// 创建新的图片
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height,
				matrix, true);
		return bitmap;
	}

	/**
	 * Fits the picture within the screen, keeping its aspect ratio, and never enlarges it. For
	 * example, with a 1080×1920 screen, a 2160×1440 picture takes the third branch and becomes
	 * 1080×720.
	 */
	private void handleSize(float bitmapWidth, float bitmapHeight) {
		if (bitmapWidth < screenWidth && bitmapHeight < screenHeight) {
			newWidth = bitmapWidth;
			newHeight = bitmapHeight;
		} else if (bitmapWidth <= screenWidth && bitmapHeight > screenHeight) {
			newHeight = screenHeight;
			newWidth = newWidth * (newHeight / bitmapHeight);
		} else if (bitmapWidth > screenWidth && bitmapHeight <= screenHeight) {
			newWidth = screenWidth;
			newHeight = newHeight * (newWidth / bitmapWidth);
		} else if (bitmapWidth >= screenWidth && bitmapHeight >= screenHeight) {
			// When both sides are too large, the smaller ratio wins. For example, a 1080×1920
			// screen and a 2160×4800 picture give ratios 0.5 and 0.4, so the height becomes 1920
			// and the width 864.
			float widthRatio = screenWidth / bitmapWidth;
			float heightRatio = screenHeight / bitmapHeight;
			if (heightRatio < widthRatio) {
				newHeight = screenHeight;
				newWidth = newWidth * heightRatio;
			} else if (heightRatio > widthRatio) {
				newWidth = screenWidth;
				newHeight = newHeight * widthRatio;
			} else {
				newWidth = screenWidth;
				newHeight = screenHeight;
			}
		}
	}


	/** 友盟统计 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/** 友盟统计 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/** 这里在销毁的时候将bitmap回收起来相关内存释放出来 */
	@Override
	protected void onDestroy() {
		// Recycles the displayed bitmap and the last cropped photo; neither may be used after
		// this.
		super.onDestroy();
		MyApplication.getInstance().removeCreatWatuActivity(this);
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		if (photo != null) {
			photo.recycle();
			photo = null;
		}
	}

	/**
	 * When no marker slot remains filled, returns to add mode and resets the toggle icon.
	 */
	private void refreshView() {
		boolean falg = true;
		for (int i = 0; i < button.length; i++) {
			if (button[i] != null) {
				falg = false;
				break;
			}
		}
		if (falg) {
			addOrDeleteIV.setImageResource(R.drawable.img_delete_close);
			buttonType = ADD_BUTTON;
		}
	}

	/**
	 * Set while the confirmation dialog is open. The dialog cannot be cancelled, so only its two
	 * buttons clear this flag.
	 */
	@SuppressWarnings("deprecation")
	boolean cleanPointDialog = false;

	/**
	 * Asks for confirmation before deleting the marker with this id; the deletion itself runs
	 * through cleanButton.
	 */
	public void showCleanPointDialog(Context context, final int id) {
		if (!cleanPointDialog) {
			cleanPointDialog = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("您是否确认删除该点？");
			builder.setCancelable(false);
			builder.setPositiveButton("删除",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cleanButton(id);
							cleanPointDialog = false;
							dialog.dismiss();
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							cleanPointDialog = false;
						}
					});
			AlertDialog ad = builder.create();
			ad.show();
		}
	}
}
