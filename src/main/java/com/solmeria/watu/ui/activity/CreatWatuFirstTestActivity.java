/*
 * Lets the user mark up to five points on an image chosen earlier. The image is fitted to the
 * screen, shown in a ZoomImageView, and each point is recorded in the shared CreatWatuInfoBean
 * singleton. In add mode, a tap inside the displayed bitmap creates a marker view in the lowest
 * free slot, stores a PointInfo tagged with that slot and opens CreatWatuFirstDialog. The dialog
 * reports back through the handler to set ico and ili, delete the point, or start attaching a
 * photo. Markers can be dragged within the bitmap, which updates their stored position, and in
 * delete mode touching a marker asks to remove it. A photo goes from the popup through the camera
 * or gallery, the system crop and UploadImageAsyncTask, and on success the handler attaches the
 * bitmap; the complete button encodes the image at its displayed size into the bean and opens
 * CreatWatuSecondActivity.
 */
package com.solmeria.watu.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.application.MyApplication;
import com.solmeria.watu.bean.CreatWatuInfoBean;
import com.solmeria.watu.bean.CreatWatuInfoBean.PointInfo;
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
import java.io.FileNotFoundException;
import java.io.IOException;

public class CreatWatuFirstTestActivity extends BaseActivity implements OnClickListener, OnTouchListener {
	/**
	 * Last raw screen position seen while dragging a point; each move shifts the marker by the
	 * change since this value and then resets it.
	 */
	float lastX;
	float lastY;

	/**
	 * Raw screen position where the current point drag began, kept for the 10 px test that tells a
	 * tap from a drag.
	 */
	float startButtonX;
	float startButtonY;
	private float moveX;
	private float moveY;

	/**
	 * Message codes for the handler; WA_DIAN and QUESTION also serve as questionType values, which
	 * pick the marker look in creatButton.
	 */
	public static final int WA_DIAN = 1;
	public static final int QUESTION = 2;
	public static final int UPDATA = 3;
	public static final int DEL_BUTTON = 4;
	public static final int UPLOADPIC = 5;
	public static final int DELLOADPIC = 6;
	/**
	 * Read from the "type" intent extra in onCreate and 0 if absent, in which case creatButton
	 * calls neither setTypeNormal nor setTypeQuestion.
	 */
	private int questionType = 0;

	private TextView cancelTV;
	private TextView titleTV;
	private ImageView addOrDeleteIV;
	private ZoomImageView mainIV;
	private RelativeLayout mainRL;

	private Bitmap bitmap;

	// 点击的位置
	private float downFingerX;
	private float downFingerY;
	// 点击点在图片上的百分比
	private float downFingerPerX;
	private float downFingerPerY;
	// 针对图片的起点坐标
	private float startForPictureX;
	private float startForPictureY;
	// 针对图片的终点坐标
	private float endForPictureX;
	private float endForPictureY;

	// 屏幕的中心点坐标
	float centerX;
	float centerY;

	/**
	 * Cleared by ACTION_POINTER_DOWN and set again on every ACTION_UP, so a pinch never places a
	 * point when its last finger lifts.
	 */
	private boolean isSingleFinger = true;

	/**
	 * ADD_BUTTON shares the value 3 with UPDATA, so in add mode the drag branch in onTouch
	 * (buttonType == UPDATA) runs for point buttons. Delete mode is DEL_BUTTON.
	 */
	private final int ADD_BUTTON = 3;
	private int buttonType;

	/**
	 * Stays -1 until the first tap in add mode runs the free-slot search; afterwards it holds the
	 * last chosen slot, or 5 when all slots were taken. It is not reset when points are deleted.
	 */
	private int buttonTempId = -1;

	/**
	 * Slot i holds the marker whose view id and tag are i and whose PointInfo tag is the string of
	 * i; null means the slot is free. The array length is the point limit.
	 */
	private AnimImageView button[] = new AnimImageView[5];

	/**
	 * isMove is set once the finger on the image travels more than 10 px from the down point;
	 * isButtonMove does the same for a marker drag. Either flag stops the tap action.
	 */
	private boolean isMove = false;
	private boolean isButtonMove = false;

	private CreatWatuFirstDialog dialog;
	private Handler handler;
	MyProgressDialog myProgressDialog;
	String ico = "";
	String ili = "";
	private Context context;
	UploadPicturePopupWindow uploadPicturePopupWindow;
	Bitmap photo;
	/**
	 * Point id of the most recent handler message. onActivityResult passes it to
	 * UploadImageCallBack, so it must still hold the UPLOADPIC id when the crop returns.
	 */
	int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creat_watu_first_activity);
		MyApplication.getInstance().addCreatWatuActivity(this);

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screenWidth = mDisplayMetrics.widthPixels;
		screenHeight = mDisplayMetrics.heightPixels;
		// Provisional only; onTouch recomputes the centre from the ZoomImageView size on every
		// event.
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
		context = this;
		buttonType = ADD_BUTTON;
		myProgressDialog = new MyProgressDialog(CreatWatuFirstTestActivity.this);
		questionType = this.getIntent().getIntExtra("type", 0);

		// Gets messages from CreatWatuFirstDialog, which receives this handler, and from the
		// upload callback. It runs on the main thread, so it can change views and the shared bean
		// directly.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case WA_DIAN:// 增加信息
					id = msg.getData().getInt("id");
					ico = msg.getData().getString("ico");
					ili = msg.getData().getString("ili");
					// Points are matched by tag, which is the slot index as a string; an id with
					// no matching tag changes nothing.
					for (int i = 0; i < CreatWatuInfoBean.getInstance().getPointInfoList().size(); i++) {
						if (CreatWatuInfoBean.getInstance().getPointInfoList().get(i).tag.equals(Integer.toString(id))) {
							CreatWatuInfoBean.getInstance().getPointInfoList().get(i).ico = ico;
							CreatWatuInfoBean.getInstance().getPointInfoList().get(i).ili = ili;
							break;
						}
					}
					cleanTypeImageView();
					break;
				case QUESTION:// 增加记录
					id = msg.getData().getInt("id");
					ico = msg.getData().getString("ico");
					ili = msg.getData().getString("ili");
					for (int i = 0; i < CreatWatuInfoBean.getInstance().getPointInfoList().size(); i++) {
						if (CreatWatuInfoBean.getInstance().getPointInfoList().get(i).tag.equals(Integer.toString(id))) {
							CreatWatuInfoBean.getInstance().getPointInfoList().get(i).ico = ico;
							CreatWatuInfoBean.getInstance().getPointInfoList().get(i).ili = ili;
							break;
						}
					}
					cleanTypeImageView();
					break;
				// Performs the same removal as cleanButton but without refreshView, so the
				// add/delete mode is left as it was.
				case DEL_BUTTON:// 删除点
					id = msg.getData().getInt("id");
					mainRL.removeView(button[id]);
					button[id] = null;
					CreatWatuInfoBean.getInstance().clean(id);
					break;
				case UPLOADPIC:// 上传照片
					id = msg.arg1;
					uploadPicturePopupWindow = new UploadPicturePopupWindow(CreatWatuFirstTestActivity.this, itemsOnClick);
					// Anchored to the point dialog's body, so the dialog created for this point
					// must still be set.
					uploadPicturePopupWindow
							.showAtLocation(dialog.findViewById(R.id.dialog_body), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
					break;
				case DELLOADPIC:// 删除照片
					id = msg.arg1;
					// Clears both the stored URL and the bitmap of that point, then asks the
					// dialog to refresh through setupDlePicIV.
					CreatWatuInfoBean.getInstance().getPointInfo(id).picUrl = "";
					CreatWatuInfoBean.getInstance().getPointInfo(id).picMap = null;
					dialog.setupDlePicIV();
					break;
				case Constants.HandlerNum.UPLOAD_IMAGE_SUCCESS:// 获取图片url成功
					if (myProgressDialog != null && myProgressDialog.isShowing()) {
						myProgressDialog.dismisDialog();
					}
					if (uploadPicturePopupWindow != null && uploadPicturePopupWindow.isShowing()) {
						uploadPicturePopupWindow.dismiss();
					}
					// photo is the cropped bitmap set in onActivityResult. It is attached to the
					// point whose tag is id.
					CreatWatuInfoBean.getInstance().getPointInfo(id).picMap = photo;
					dialog.setupDlePicIV();
					break;
				case Constants.HandlerNum.UPLOAD_IMAGE_FAIL:// 获取图片url失败
					if (myProgressDialog != null && myProgressDialog.isShowing()) {
						myProgressDialog.dismisDialog();
					}
					break;
				default:
					break;
				}
			}
		};
		setupView();
	}

	AnimationDrawable animDrawable;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.create_watu_first_activity_back_button:
		case R.id.topbar_normal_left_textview:
			// cleanAll empties the shared bean so a later run starts with no points;
			// exitCreatWatuActivity pairs with the addCreatWatuActivity call in onCreate.
			CreatWatuInfoBean.getInstance().cleanAll();
			finish();
			WaTuUtils.ActivitySwitchAnimOut(context);
			MyApplication.getInstance().exitCreatWatuActivity();
			break;

		case R.id.create_watu_first_activity_complete_button:
			// The three tests reduce to one rule: the list exists and holds at least one point.
			if (null != CreatWatuInfoBean.getInstance().getPointInfoList()
					&& CreatWatuInfoBean.getInstance().getPointInfoList().isEmpty() != true
					&& CreatWatuInfoBean.getInstance().getPointInfoList().size() > 0) {
				BitmapUtil bitmapUtil = new BitmapUtil();
				// zoomImage(float, float) rescales the bitmap field to its on-screen size and
				// replaces that field, so the encoded image has the pixel size in which zbx and
				// zby were measured.
				CreatWatuInfoBean.getInstance().setInfo_img(
						bitmapUtil.bitmapToBase64(zoomImage(ZoomImageView.currentBitmapWidth, ZoomImageView.currentBitmapHeight)));
				Intent intent = new Intent(CreatWatuFirstTestActivity.this, CreatWatuSecondActivity.class);
				startActivity(intent);
				WaTuUtils.ActivitySwitchAnimIn(context);
			} else {
				WaTuUtils utils = new WaTuUtils();
				utils.showDialog(context, "图片上还没有标注亮点", "请至少标注一个亮点，然后再点击完成按钮");
			}
			break;

		case R.id.topbar_normal_right_imageview:// 更改类型
			// Entering delete mode is refused while buttonTempId is still -1, but leaving it is
			// always allowed. updataButton then restyles every existing marker.
			if (buttonType == ADD_BUTTON) {
				if (buttonTempId >= 0) {
					buttonType = DEL_BUTTON;
					addOrDeleteIV.setBackgroundResource(R.drawable.img_delete_open);
					updataButton();
				}
			} else if (buttonType == DEL_BUTTON) {
				buttonType = ADD_BUTTON;
				addOrDeleteIV.setBackgroundResource(R.drawable.img_delete_close);
				updataButton();
			}
			break;
		default:
			break;
		}
	}

	float newWidth;
	float newHeight;
	float buttonX;
	float buttonY;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The bounds of the displayed bitmap are recomputed on each event because zooming changes
		// its size. For example, a view width of 1080 and a bitmap width of 800 give a start of
		// 140 and an end of 940.
		centerX = ZoomImageView.width / 2.0F;
		centerY = ZoomImageView.height / 2.0F;
		startForPictureX = centerX - ZoomImageView.currentBitmapWidth / 2.0F;
		startForPictureY = centerY - ZoomImageView.currentBitmapHeight / 2.0F;
		endForPictureX = centerX + ZoomImageView.currentBitmapWidth / 2.0F;
		endForPictureY = centerY + ZoomImageView.currentBitmapHeight / 2.0F;

		switch (v.getId()) {
		case R.id.creat_watu_first_activity_main_imageview:
			// Events outside the displayed bitmap are ignored before any state changes. Every path
			// returns false, so the view's own onTouchEvent still runs.
			if (event.getX() < (centerX - ZoomImageView.currentBitmapWidth / 2.0F)
					|| event.getX() > (centerX + ZoomImageView.currentBitmapWidth / 2.0F)) {
				return false;
			}
			if (event.getY() < (centerY - ZoomImageView.currentBitmapHeight / 2.0F)
					|| event.getY() > (centerY + ZoomImageView.currentBitmapHeight / 2.0F)) {
				return false;
			}

			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downFingerX = event.getX();
				downFingerY = event.getY();
				// This is a fraction of the displayed bitmap, not of the whole view. A tap at x 540
				// with the bitmap spanning 140 to 940 gives 0.5.
				downFingerPerX = (downFingerX - startForPictureX) / ZoomImageView.currentBitmapWidth;
				downFingerPerY = (downFingerY - startForPictureY) / ZoomImageView.currentBitmapHeight;

				isMove = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only single-finger moves count toward isMove; a multi-finger move leaves it
				// unchanged.
				if (event.getPointerCount() == 1) {
					moveX = event.getX();
					moveY = event.getY();
					if (Math.abs(moveX - downFingerX) > 10 || Math.abs(moveY - downFingerY) > 10) {
						isMove = true;
					}
				}

				if (event.getPointerCount() > 1) {

				}
				break;
			case MotionEvent.ACTION_UP:
				if (isSingleFinger) {
					if (buttonType == ADD_BUTTON) {
						if (!isMove) {
							// Finds the lowest free slot. If every slot is taken, the loop ends
							// with buttonTempId at 5, which triggers the limit message below.
							for (int i = 0; i < button.length; i++) {
								if (button[i] == null) {
									buttonTempId = i;
									break;
								} else {
									buttonTempId = 5;
								}
							}

							if (buttonTempId >= 5) {
								WaTuUtils utils = new WaTuUtils();
								utils.showDialog(context, "您最多只能插5个点");
							} else {
								// The order matters: creatButton sets buttonX and buttonY, which
								// addInfo stores, and the dialog then opens for the same slot
								// index.
								creatButton(questionType);
								addInfo();
								dialog = new CreatWatuFirstDialog(context, questionType, handler, buttonTempId);
								if (!dialog.isShowing()) {
									dialog.show();
								}
							}
						}
					}
				}

				isSingleFinger = true;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				isSingleFinger = false;
				break;
			default:
				break;
			}
			break;

		// Markers use their slot index as view id, so touches on them are routed here.
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			if (buttonType == UPDATA) {
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					// Drag deltas use raw screen coordinates because the view itself moves under
					// the finger, so view-relative values would shift with each layout change. The
					// start is kept for the 10 px tap-versus-drag test.
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					startButtonX = event.getRawX();
					startButtonY = event.getRawY();
					isButtonMove = false;
					break;

				case MotionEvent.ACTION_MOVE:
					moveX = event.getRawX();
					moveY = event.getRawY();
					if (Math.abs(moveX - startButtonX) > 10 || Math.abs(moveY - startButtonY) > 10) {
						isButtonMove = true;
					}
					// Movement since the previous event, in whole pixels.
					int dx = (int) (event.getRawX() - lastX);
					int dy = (int) (event.getRawY() - lastY);

					int left = v.getLeft() + dx;
					int top = v.getTop() + dy;
					int right = v.getRight() + dx;
					int bottom = v.getBottom() + dy;

					// Clamps so the whole marker stays inside the displayed bitmap. With a start
					// of 140 and a width of 60, a computed left of 120 becomes left 140, right
					// 200; the right and bottom checks run last, so they win if both sides
					// overflow.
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

					// During a drag, the fractions are taken from the marker's top-left corner,
					// not from the finger. updataInfo adds half the marker width back when it
					// derives zbx and zby.
					downFingerPerX = (left - startForPictureX) / ZoomImageView.currentBitmapWidth;
					downFingerPerY = (top - startForPictureY) / ZoomImageView.currentBitmapHeight;

					// A fresh square LayoutParams with only left and top margins replaces the old
					// one, which moves the marker within mainRL.
					RelativeLayout.LayoutParams oParams = new RelativeLayout.LayoutParams((int) MyApplication.getPointWidth(),
							(int) MyApplication.getPointWidth());
					oParams.setMargins(left, top, 0, 0);

					v.setLayoutParams(oParams);
					updataInfo(v.getId());
					break;
				case MotionEvent.ACTION_UP:
					// A release after no more than 10 px of travel counts as a tap and reopens the
					// point dialog for this slot.
					if (!isButtonMove && buttonType != DEL_BUTTON) {
						dialog = new CreatWatuFirstDialog(context, questionType, handler, v.getId());
						if (!dialog.isShowing()) {
							dialog.show();
						}
					}
					break;
				default:
					break;
				}
			} else if (buttonType == DEL_BUTTON) {
				// Every touch event on a marker in delete mode (down, move and up) arrives here,
				// which is why showCleanPointDialog guards against stacking dialogs.
				showCleanPointDialog(CreatWatuFirstTestActivity.this, v.getId());
			}
			break;

		default:
			break;
		}
		return false;
	}

	/**
	 * Removes the overlay and stops its animation only when an overlay is present; animDrawable is
	 * expected to be set whenever typeImageView is.
	 */
	private void cleanTypeImageView() {
		if (null != typeImageView) {
			mainRL.removeView(typeImageView);
			animDrawable.stop();
			typeImageView = null;
		}
	}

	Bitmap tempBitLR;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera writes to tempFile through EXTRA_OUTPUT, so this branch needs no data intent.
		// Gallery and crop results arrive in data.
		if (requestCode == CAMERA && resultCode == RESULT_OK) {
			startPhotoZoom(Uri.fromFile(tempFile));
		} else if (requestCode == PICTURE && resultCode == RESULT_OK && data != null) {
			startPhotoZoom(data.getData());
		} else if (requestCode == CUT && resultCode == RESULT_OK && data != null) {
			myProgressDialog.showDialog();
			Bundle extras = data.getExtras();
			// With return-data set, the crop result is a small bitmap in the "data" extra. The
			// upload then reports back through the handler, tagged with id.
			photo = extras.getParcelable("data");
			new UploadImageAsyncTask(context, LoginUserBean.getInstatnce().getUserid(), LoginUserBean.getInstatnce().getToken(), "1",
					photo).execute(new UploadImageCallBack(context, handler, id));
		}
	}

	private static final int CAMERA = 101;
	private static final int PICTURE = 102;
	private static final int CUT = 103;
	/**
	 * Built once per activity instance on the external storage root; the same file is the capture
	 * output and the crop source.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory(), new WaTuUtils().getPhotoFileName());

	private void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop of 256 x 256 returned inline. The chooser lets the user pick
		// the cropping app, and its result arrives as CUT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("return-data", true);
		startActivityForResult(Intent.createChooser(intent, "裁剪"), CUT);
	}

	// 上传照片框
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// 拍照
			case R.id.upload_picture_dialog_photo:
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(intentFromCapture, CAMERA);
				break;
			// 选择照片
			case R.id.upload_picture_dialog_picture:
				Intent intentFromGallery = new Intent(Intent.ACTION_GET_CONTENT);
				intentFromGallery.setType("image/*");
				startActivityForResult(intentFromGallery, PICTURE);
				break;
			
			default:
				break;
			}
		}
	};

	ImageView typeImageView;
	private final int typeImageViewId = 12345;
	/**
	 * Selects where creatButton places the marker relative to the tap; the typeLT to typeRB values
	 * name the cases it checks.
	 */
	int typeIndex = 2;
	final int typeLT = 0;
	final int typeLB = 1;
	final int typeLR = 2;
	final int typeRT = 3;
	final int typeRB = 4;
	int typeWidth = 0;
	int typeHeight = 0;
	int typeWidthLR = 0;
	int typeHeightLR = 0;
	float screenWidth;
	float screenHeight;
	int tempIndex = -1;

	/**
	 * Builds the marker for slot buttonTempId, so that slot must be free and below 5. With
	 * typeIndex at its initial 2, the last branch runs: a tap at (540, 300) with marker width 60
	 * gives margins 510 and 300, centring the marker horizontally with its top at the tap.
	 */
	private synchronized void creatButton(int type) {
		int buttonWidth = (int) MyApplication.getPointWidth();
		int buttonHeight = (int) MyApplication.getPointWidth();
		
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

		RelativeLayout.LayoutParams oParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		oParams.setMargins((int) buttonX, (int) buttonY, 0, 0);

		button[buttonTempId] = new AnimImageView(CreatWatuFirstTestActivity.this);
		if (questionType == WA_DIAN) {
			button[buttonTempId].setTypeNormal();
		} else if (questionType == QUESTION) {
			button[buttonTempId].setTypeQuestion();
		}

		button[buttonTempId].setId(buttonTempId);
		button[buttonTempId].setTag(buttonTempId);
		button[buttonTempId].setLayoutParams(oParams);
		button[buttonTempId].setOnTouchListener(this);
		button[buttonTempId].setOnClickListener(this);
		// Touches on the marker arrive in onTouch under its slot id.
		button[buttonTempId].startRotate();
		mainRL.addView(button[buttonTempId], oParams);
	}

	/**
	 * Stores the new point. perX and perY are fractions of the displayed bitmap, zbx and zby are
	 * the tap in displayed-bitmap pixels, and screenX and screenY are the marker margins, so this
	 * must run after creatButton.
	 */
	private void addInfo() {
		PointInfo pointInfo = new PointInfo();
		pointInfo.tag = Integer.toString(buttonTempId);
		pointInfo.perX = downFingerPerX;
		pointInfo.perY = downFingerPerY;
		pointInfo.zbx = downFingerX - startForPictureX;
		pointInfo.zby = downFingerY - startForPictureY;
		pointInfo.screenX = buttonX;
		pointInfo.screenY = buttonY;
		pointInfo.question_type = Integer.toString(questionType);

		CreatWatuInfoBean.getInstance().getPointInfoList().add(pointInfo);
	}

	/**
	 * Updates each PointInfo whose tag matches id. zbx is rebuilt from the corner fraction plus
	 * half the marker width: bitmap width 800, perX 0.25 and marker width 60 give 200 + 30 = 230.
	 */
	private void updataInfo(int id) {
		for (int i = 0; i < CreatWatuInfoBean.getInstance().getPointInfoList().size(); i++) {
			if (CreatWatuInfoBean.getInstance().getPointInfoList().get(i).tag.equals(Integer.toString(id))) {
				CreatWatuInfoBean.getInstance().getPointInfoList().get(i).screenX = buttonX;
				CreatWatuInfoBean.getInstance().getPointInfoList().get(i).screenY = buttonY;
				
				CreatWatuInfoBean.getInstance().getPointInfoList().get(i).perX = downFingerPerX;
				CreatWatuInfoBean.getInstance().getPointInfoList().get(i).perY = downFingerPerY;
				
				CreatWatuInfoBean.getInstance().getPointInfoList().get(i).zbx = ZoomImageView.currentBitmapWidth * downFingerPerX + (MyApplication.getPointWidth() / 2.0F);
				CreatWatuInfoBean.getInstance().getPointInfoList().get(i).zby = ZoomImageView.currentBitmapHeight * downFingerPerY + (MyApplication.getPointWidth() / 2.0F);
			}
		}
	}

	/**
	 * Only the marker look changes; the point data is untouched. In add mode every marker gets
	 * setTypeNormal, whatever its question type.
	 */
	private void updataButton() {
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
	 * Unlike the DEL_BUTTON message, this also runs refreshView, which returns to add mode once no
	 * markers remain.
	 */
	private synchronized void cleanButton(int id) {
		mainRL.removeView(button[id]);
		button[id] = null;
		CreatWatuInfoBean.getInstance().clean(id);
		refreshView();
	}

	private void setupView() {
		cancelTV = (TextView) findViewById(R.id.topbar_normal_left_textview);
		titleTV = (TextView) findViewById(R.id.topbar_normal_title_textview);
		addOrDeleteIV = (ImageView) findViewById(R.id.topbar_normal_right_imageview);
		mainIV = (ZoomImageView) findViewById(R.id.creat_watu_first_activity_main_imageview);
		mainRL = (RelativeLayout) findViewById(R.id.creat_watu_first_activity_main_rl);
		// Forces mainRL to a square as wide as the screen.
		ViewGroup.LayoutParams params = mainRL.getLayoutParams();
		params.width = MyApplication.getScreenWidth();
		params.height = MyApplication.getScreenWidth();
		mainRL.setLayoutParams(params);

		cancelTV.setText(getResources().getString(R.string.cancel));
		titleTV.setText(getResources().getString(R.string.create_watu));
		addOrDeleteIV.setBackgroundResource(R.drawable.img_delete_close);
		mainIV.setImageBitmap(getBitmap());

		cancelTV.setOnClickListener(this);
		addOrDeleteIV.setOnClickListener(this);
		mainIV.setOnTouchListener(this);
	}

	/**
	 * Decodes the image at CreatWatuTypeActivity.originalUri and fits it to the screen. If the
	 * stream can't be opened, the exception is printed and the previous bitmap field is returned,
	 * which is null on first use.
	 */
	private Bitmap getBitmap() {
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(CreatWatuTypeActivity.originalUri));
			bitmap = zoomImage(bitmap);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		return bitmap;
	}

	// 对图像进行缩放
	private Bitmap zoomImage(Bitmap bgimage) {
		float width = bgimage.getWidth();
		float height = bgimage.getHeight();
		newWidth = width;
		newHeight = height;
		handleSize(width, height);

		Matrix matrix = new Matrix();
		float scaleWidth = newWidth / width;
		float scaleHeight = newHeight / height;

		// Turns a file URI into a plain path for ExifInterface. If the path can't be read,
		// getExifOrientation returns 0 and no rotation is applied.
		String path = CreatWatuTypeActivity.originalUri.toString().replace("file:///", "/");
		int degree = getExifOrientation(path);
		if (degree != 0) {
			// 旋转图片 动作
			matrix.setRotate(degree);
		}
		matrix.postScale(scaleWidth, scaleHeight);

		bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
		return bitmap;
	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * 
	 * @param filepath 图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int getExifOrientation(String filepath) {
		// Returns 0 when the file can't be read, has no orientation tag, or holds a value other
		// than the three rotations, mirrored values included.
		int degree = 0;
		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filepath);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
			if (orientation != -1) {
				// We only recognize a subset of orientation tag values.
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

	// 对图像进行缩放
	private Bitmap zoomImage(float ZoomwindowWidth, float ZoomwindowHeight) {
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();

		Matrix matrix = new Matrix();
		// 按照固定大小对图片进行缩放
		float scaleWidth = ZoomwindowWidth / width;
		float scaleHeight = ZoomwindowHeight / height;
		matrix.postScale(scaleWidth, scaleHeight);

		bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
		return bitmap;
	}

	/**
	 * Reads newWidth and newHeight as preset by the caller. When both sides reach the screen size,
	 * the smaller ratio wins: 2160 x 4800 on 1080 x 1920 gives x 0.5 and y 0.4, so 864 x 1920. If
	 * no branch matches, as with a width equal to the screen and a shorter height, the preset size
	 * stays.
	 */
	private void handleSize(float bitmapWidth, float bitmapHeight) {
		if (bitmapWidth < screenWidth && bitmapHeight < screenHeight) {// 长宽都小于屏幕长宽
			newWidth = bitmapWidth;
			newHeight = bitmapHeight;
		} else if (bitmapWidth <= screenWidth && bitmapHeight > screenHeight) {// 长度小于屏幕，高度大于屏幕高度
			newHeight = screenHeight;
			newWidth = newWidth * (newHeight / bitmapHeight);
		} else if (bitmapWidth > screenWidth && bitmapHeight <= screenHeight) {// 长度大于屏幕，高度小于屏幕高度
			newWidth = screenWidth;
			newHeight = newHeight * (newWidth / bitmapWidth);
		} else if (bitmapWidth >= screenWidth && bitmapHeight >= screenHeight) {
			float x = screenWidth / bitmapWidth;
			float y = screenHeight / bitmapHeight;
			if (y < x) {
				newHeight = screenHeight;
				newWidth = newWidth * y;
			} else if (y > x) {
				newWidth = screenWidth;
				newHeight = newHeight * x;
			} else {
				newWidth = screenWidth;
				newHeight = screenHeight;
			}
		}
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking here is paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The recycled bitmap is the one shown in mainIV, so nothing may draw it after this point.
		MyApplication.getInstance().removeCreatWatuActivity(this);
		if (null != bitmap) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * If every slot is empty, falls back to add mode and its icon.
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
			addOrDeleteIV.setBackgroundResource(R.drawable.img_delete_close);
			buttonType = ADD_BUTTON;
		}
	}

	boolean cleanPointDialog = false;

	// 删除单个点时提示
	public void showCleanPointDialog(Context context, final int id) {
		// The flag keeps at most one confirm dialog open at a time. The dialog is not cancelable,
		// so the flag is always cleared by one of its two buttons.
		if (!cleanPointDialog) {
			cleanPointDialog = true;
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("您是否确认删除该点？");
			builder.setCancelable(false);
			builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cleanButton(id);
					cleanPointDialog = false;
					dialog.dismiss();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					cleanPointDialog = false;
				}
			});
			builder.create().show();
		}
	}
}
