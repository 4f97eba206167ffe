/*
 * Shows one picture with tappable markers at fractional coordinates, plus a popup for the marker
 * that is tapped. onCreate reads the item from the intent and starts loading its title image. When
 * the bitmap arrives it is kept in bitmapp and the view is resized to the picture's aspect ratio.
 * The show-points toggle maps each coordinate from picture space to screen space using the fit
 * scale and offset saved in the float fields, adds one rotating marker per coordinate and gives
 * marker i the view id i. A tap on a marker reuses those saved fields to place the popup, and a
 * second tap or the toggle removes it.
 */
package com.solmeria.watu.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.application.MyApplication;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.PointInfoBean;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.ui.view.AnimImageView;
import com.solmeria.watu.ui.view.ZoomImageView;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SinglePicViewActivity extends BaseActivity implements View.OnClickListener {
	private ZoomImageView imageview;
	private MainSingleinfoListItemBean singleInfo;
	/**
	 * Null while markers are hidden and non-null while they are on screen, which the toggle tests.
	 */
	private AnimImageView button[];
	/**
	 * Replaced by the item's coordinate list in showPoint, and marker ids index into it.
	 */
	List<PointInfoBean> infoList = new ArrayList<PointInfoBean>();
	private AsyncImageLoader imgIamgeloader;
	private ImageView backIV;
	private TextView titleTV;
	private RelativeLayout imgRL;
	private ImageView showPointIV;
	View textItemView;
	TextView textView;
	ImageView imageView;
	/**
	 * Set only by the image callback, and stays null if the load yields no bitmap.
	 */
	public Bitmap bitmapp;
	/**
	 * Holds the fit scale, picture size, top-left of the drawn picture, view centre and last tap
	 * position. These are set in showPoint or onClick and read when placing markers and the popup.
	 */
	float scale, picWidth, picHeight, startPicForScreenX, startPicForScreenY, centerX, centerY, tapX, tapY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_pic_view);
		singleInfo = (MainSingleinfoListItemBean) getIntent().getSerializableExtra("singlePicInfo");
		setupView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_normal_left_imageview:
			finish();
			WaTuUtils.ActivitySwitchAnimOut(this);
			break;
		case R.id.single_pic_view_show_point:
			// A null button array means the markers are hidden, so the same tap shows them or
			// clears them along with any open popup. Until the picture has loaded there is nothing
			// to show them on.
			if (button == null && bitmapp != null) {
				showPoint();
			} else {
				cleanPoint();
				cleanTextView();
			}
			break;
		// Marker views carry ids 0 to size-1 from showPoint, so these cases catch taps on the
		// first five markers, and other ids fall to default.
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			// Uses the same mapping as the marker's left margin, so the popup is anchored where
			// the marker sits.
			tapX = (Float.parseFloat(infoList.get(v.getId()).getPerZbx())) * (picWidth) * scale + startPicForScreenX - (MyApplication.getPointWidth() / 2.0F);
			tapY = (Float.parseFloat(infoList.get(v.getId()).getPerZby())) * picHeight * scale + startPicForScreenY - (MyApplication.getPointWidth() / 2.0F);
			// textView is non-null while a popup is open, so a marker tap opens one only when none
			// is shown.
			if (textView == null) {
				showTextView(infoList.get(v.getId()).getIco(), infoList.get(v.getId()).getIli(), infoList.get(v.getId()).getPicUrl(), v.getId());
			} else {
				cleanTextView();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Needs bitmapp, which is set only after the image load returns a bitmap. The picture is
	 * fitted to the view by the smaller scale and centred, as the view draws it. Example: a
	 * 1080×1920 view and a 2160×1080 picture give scaleW 0.5 and scaleH ≈1.78, so scale is 0.5
	 * and the drawn size is 1080×540.
	 */
	private void showPoint() {
		centerX = imageview.getWidth() / 2;
		centerY = imageview.getHeight() / 2;
		picWidth = bitmapp.getWidth();
		picHeight = bitmapp.getHeight();
		float scaleW = (float) imageview.getWidth() / picWidth;
		float scaleH = (float) imageview.getHeight() / picHeight;
		scale = scaleW < scaleH ? scaleW : scaleH;
		float zoomPicWidth = picWidth * scale;
		float zoomPicHeight = picHeight * scale;
		startPicForScreenX = centerX - zoomPicWidth / 2;
		startPicForScreenY = centerY - zoomPicHeight / 2;
		infoList = singleInfo.getCoor();
		button = new AnimImageView[infoList.size()];
		for (int i = 0; i < infoList.size(); i++) {
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((int) MyApplication.getPointWidth(), (int) MyApplication.getPointWidth());
			button[i] = new AnimImageView(this);
			// The perZbx and perZby values are fractions of the picture. Continuing the example,
			// perZbx 0.25 gives 0.25 × 2160 × 0.5 + 0 = 270. perZby 0.5 gives 0.5 × 1080 × 0.5 +
			// 690 = 960, where 690 is (1920 − 540) / 2. Half the marker width is then taken off
			// both, so the marker is centred on the point.
			int pointLeft = (int) ((Float.parseFloat(infoList.get(i).getPerZbx())) * (picWidth) * scale + startPicForScreenX - (MyApplication.getPointWidth() / 2.0F));
			int pointTop = (int) ((Float.parseFloat(infoList.get(i).getPerZby())) * picHeight * scale + startPicForScreenY - (MyApplication.getPointWidth() / 2.0F));
			rlp.setMargins(pointLeft, pointTop, 0, 0);
			// A question type of "1" changes the marker's look.
			if("1".equals(infoList.get(i).getQuestionType())){
				button[i].setTypeQuestion();
			}
			button[i].setLayoutParams(rlp);
			button[i].startRotate();
			// The id links the marker back to its infoList entry in onClick.
			button[i].setId(i);
			button[i].setOnClickListener(this);
			imgRL.addView(button[i],rlp);
		}
	}

	private void cleanPoint() {
		if (button != null) {
			for (int i = 0; i < button.length; i++) {
				imgRL.removeView(button[i]);
				// Rotation is stopped as each marker is removed, and the array is set to null so
				// the next toggle shows markers again.
				button[i].stopRotate();
				button[i] = null;
			}
			button = null;
		}
	}

	private void setupView() {
		imgIamgeloader = new AsyncImageLoader(this);
		imgIamgeloader.setCache2File(true);
		imgIamgeloader.setCachedDir(this.getCacheDir().getAbsolutePath());
		imageview = (ZoomImageView) findViewById(R.id.single_pic_view_img_imageview);
		// Loading starts here, and the callback touches only imageview and bitmapp.
		getBitmap();
		showPointIV = (ImageView) findViewById(R.id.single_pic_view_show_point);
		showPointIV.setOnClickListener(this);
		// With no coordinates there is nothing to toggle, so the button is hidden.
		if (singleInfo.getCoor().size() == 0) {
			showPointIV.setVisibility(View.GONE);
		}
		backIV = (ImageView) findViewById(R.id.topbar_normal_left_imageview);
		backIV.setImageResource(R.drawable.img_arrow_left);
		backIV.setOnClickListener(this);
		titleTV = (TextView) findViewById(R.id.topbar_normal_title_textview);
		titleTV.setText(singleInfo.getTitle());
		imgRL = (RelativeLayout) findViewById(R.id.single_pic_view_img_rl);
	}

	private void showTextView(String ico, String ili, String picUrl, int position) {
		// 加载文本内容
		if (textItemView == null) {
			// Inflated once and reused until cleanTextView drops it.
			textItemView = View.inflate(this, R.layout.point_textview_item, null);
		}
		textView = (TextView) textItemView.findViewById(R.id.point_textview_item_textview);
		imageView = (ImageView) textItemView.findViewById(R.id.point_textview_item_horn_imageview);
		String questionType = singleInfo.getCoor().get(position).getQuestionType();
		String rinfoid = singleInfo.getId();
		String linfoid = singleInfo.getLinfoid();
		String pinfoid = singleInfo.getCoor().get(position).getQuestionId();
		String title = singleInfo.getTitle();
		String creatUser = singleInfo.getCreatorId();
		String answerNum=singleInfo.getCoor().get(position).getAnswerNum();
		String gli=singleInfo.getCoor().get(position).getGli();
		String isRef=singleInfo.getCoor().get(position).getIsRef();
		String refId=singleInfo.getCoor().get(position).getRefId();
		//作者头像和昵称
		String titleImg=singleInfo.getTitleImg();
		String creatNick=singleInfo.getCreator();
		String creatHeadUrl=singleInfo.getCreatorImg();
		// With a picture URL, the instance overload gets the point's data and a fixed mode of 2
		// but not the popup view. Otherwise the static overload fills the inflated view and places
		// it using the tap and centre positions.
		if (picUrl != null && !picUrl.isEmpty()) {
			WaTuUtils waTuUtils = new WaTuUtils();
			waTuUtils.setupPointTextView(this, ili, ico, picUrl, questionType, rinfoid, linfoid, pinfoid, title, creatUser,gli,isRef,refId,2,titleImg,creatNick,creatHeadUrl);
		} else {
			WaTuUtils.setupPointTextView(textItemView, imageView, this, textView, ili, ico, tapX, tapY, centerX, centerY, questionType, rinfoid, linfoid, pinfoid, title, creatUser,answerNum,titleImg,creatNick,creatHeadUrl);
		}
		// Added in both branches, so the next tap can find and remove it.
		imgRL.addView(textItemView);
	}

	private void cleanTextView() {
		// Both fields are nulled, so the next popup inflates a fresh view and the tap test in
		// onClick sees no popup.
		if (textView != null) {
			imgRL.removeView(textView);
			textView = null;
		}
		if (textItemView != null) {
			imgRL.removeView(textItemView);
			textItemView = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void getBitmap() {
		imgIamgeloader.downloadImage(singleInfo.getTitleImg(), true, new AsyncImageLoader.ImageCallback() {
			@Override
			public void onImageLoaded(Bitmap bitmap, String imageUrl) {
				try {
					if (bitmap != null) {
						bitmapp = bitmap;
						// Gives the height that keeps the picture's aspect ratio at the view's
						// width. For example, a 1080-wide view and a 2160×1080 bitmap give 540.
						int height = (int) (((float) imageview.getWidth() / (float) bitmap.getWidth()) * bitmap.getHeight());
						if (height != 0) {
							imageview.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
							imageview.setImageBitmap(bitmap);
						} else {
							Bitmap newBitmap = AsyncImageLoader.big(bitmap);
							imageview.setImageBitmap(newBitmap);
						}
					}
				} catch (OutOfMemoryError e) {}
			}
		});
	}
}
