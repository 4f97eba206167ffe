/*
 * Lets the user pick one of two creation modes and turns that pick into a square cropped photo.
 * Two option panels animate in on start, and tapping the X plays the reverse animations; the right
 * panel's exit listener then hides both panels and finishes the activity. Tapping a panel stores
 * type 1 or 2 and opens a popup for camera or gallery. That source reports back through
 * onActivityResult, which sends the image Uri to a crop chooser. The crop result is kept in the
 * static photo field, and CreatWatuFirstActivity is started with the stored type as an extra.
 */
package com.solmeria.watu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solmeria.watu.R;
import com.solmeria.watu.application.MyApplication;
import com.solmeria.watu.popwindow.UploadPicturePopupWindow;
import com.solmeria.watu.util.WaTuUtils;

import java.io.File;

public class CreatWatuTypeActivity extends BaseActivity implements OnClickListener{

	private ImageView xIV;
	private RelativeLayout waIV;
	private RelativeLayout answerIV;
	private AnimationSet leftToMidAnim;
	private AnimationSet rightToMidAnim;
	private AnimationSet midToLeftAnim;
	private AnimationSet midToRightAnim;
	/**
	 * Set from the crop result's "data" extra. Being static, it stays reachable after this
	 * activity finishes.
	 */
	public static Bitmap photo = null;
	/**
	 * Uri last handed to the crop step: the Uri of tempFile for the camera, or the picked content
	 * Uri for the gallery.
	 */
	public static Uri originalUri;
	
	/**
	 * Request codes that tell onActivityResult which of the three result paths it is handling.
	 */
	private final static int CAMERA = 101;
	private final static int PICTURE = 102;
	private final static int CUT = 103;
	
	/**
	 * 1 when the left panel was tapped, 2 for the right one; it stays 0 if neither was tapped
	 * before a result arrives.
	 */
	private int type;
	
	UploadPicturePopupWindow uploadPicturePopupWindow;

	/**
	 * The file name is fixed when the instance is built. The camera writes into this file, and the
	 * CAMERA result path rebuilds its Uri from the same object.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory(),new WaTuUtils().getPhotoFileName());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creat_watu_type_activity);
		
		// Keeps the display awake while this window is in front.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The animations must exist before setupView runs, because setupView starts midToLeftAnim
		// and midToRightAnim straight away.
		setupLeftToMidAnim();
		setupRightToMidAnim();
		setupMidToLeftAnim();
		setupMidToRightAnim();
		setupView();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.creat_watu_type_x_imageview:
			// Both exit animations last 1000 ms. Only rightToMidAnim has a listener, so the
			// activity finishes when that one ends.
			waIV.startAnimation(leftToMidAnim);
			answerIV.startAnimation(rightToMidAnim);
			break;
		case R.id.creat_watu_type_wa_layout:
			
			type = 1;
			
			// The popup is anchored at the bottom centre of the root layout, and the chosen source
			// is handled by itemsOnClick.
			uploadPicturePopupWindow.showAtLocation(findViewById(R.id.create_watu_type_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.creat_watu_type_answer_layout:
			
			type = 2;
			
			uploadPicturePopupWindow.showAtLocation(findViewById(R.id.create_watu_type_layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Given to the popup. It launches the camera or the gallery, then dismisses the popup.
	 */
	private OnClickListener  itemsOnClick = new OnClickListener(){

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.upload_picture_dialog_photo:{

				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
				// The camera saves the full image into tempFile instead of returning it in the
				// result, which is why the CAMERA branch does not read data.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));  
				startActivityForResult(intent, CAMERA);
			}
			
			break;
			case R.id.upload_picture_dialog_picture:{

				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);   
				intent.setType("image/*");   
				startActivityForResult(intent, PICTURE);
			}
			
			break;
			default:
				break;
			}
			
			// Runs after the switch for every clicked id, including ids the switch ignores.
			if (uploadPicturePopupWindow != null && uploadPicturePopupWindow.isShowing()) {
				uploadPicturePopupWindow.dismiss();
			}
		}
		
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAMERA && resultCode == Activity.RESULT_OK) {
			// The result Intent is not used here; the image is located through tempFile.
			originalUri = Uri.fromFile(tempFile);
			startPhotoZoom(originalUri);  
			
		} else if (requestCode == PICTURE && resultCode == Activity.RESULT_OK && data != null) {
			
			// The gallery returns the picked image as the Intent's data Uri.
			originalUri = data.getData();
			startPhotoZoom(originalUri);  
			
		} else if (requestCode == CUT && resultCode == Activity.RESULT_OK && data != null) {

			Bundle extras = data.getExtras();
			// Because return-data is true, the cropped bitmap comes back in the "data" extra
			// instead of as a file.
			photo = extras.getParcelable("data");
			
			
			Intent intent = new Intent(this,CreatWatuFirstActivity.class);
			// Tells the next screen which panel started the flow.
			intent.putExtra("type", type);
			startActivity(intent);
			
		}
	}
	
	/**
	 * Asks a crop handler for a 1:1 crop of the image at uri, with a square output whose side is
	 * the smaller of 512 and the screen width. For example, a 480 px wide screen gives 480×480 and
	 * a 1080 px one gives 512×512.
	 */
	private void startPhotoZoom(Uri uri) { 
		
		int width = 512;
		
		if (MyApplication.getScreenWidth() <= width) {
			width = MyApplication.getScreenWidth();
		}
		
		Intent intent = new Intent("com.android.camera.action.CROP");  
		intent.setDataAndType(uri, "image/*");  
		intent.putExtra("crop", "true");  
		intent.putExtra("aspectX", 1);// 裁剪框比例  
		intent.putExtra("aspectY", 1);  
		intent.putExtra("outputX", width);// 输出图片大小  
		intent.putExtra("outputY", width);  
		intent.putExtra("return-data", true);  
		
		// Wrapped in a chooser so the user picks the crop handler; its result returns with request
		// code CUT.
		startActivityForResult(Intent.createChooser(intent, "裁剪"), CUT);
		
		
	} 
	
	/**
	 * Entrance for the left panel, run from setupView. Over 1000 ms, with a shared interpolator,
	 * it fades in from 0 to 1, slides back from an offset of 150 px right and 180 px down, and
	 * grows from 0.3 to 1. The growth pivots at 1.6 and 1.8 of the panel's own size, a point
	 * outside it. leftToMidAnim plays the same motion in reverse.
	 */
	private void setupMidToLeftAnim() {
		midToLeftAnim = new AnimationSet(true);
		AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
		alphaAnim.setDuration(1000);
		
		TranslateAnimation translateAnim = new TranslateAnimation(150, 0, 180, 0);
		translateAnim.setDuration(1000);
		
		ScaleAnimation scaleAnim = new ScaleAnimation(0.3f, 1f, 0.3f, 1f, 
				Animation.RELATIVE_TO_SELF, 1.6f, Animation.RELATIVE_TO_SELF, 1.8f);
		scaleAnim.setDuration(1000);
		
		midToLeftAnim.addAnimation(alphaAnim);
		midToLeftAnim.addAnimation(translateAnim);
		midToLeftAnim.addAnimation(scaleAnim);
	}
	
	private void setupMidToRightAnim() {
		midToRightAnim = new AnimationSet(true);
		AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
		alphaAnim.setDuration(1000);
		
		// Mirrors the left panel: it starts 150 px to the left, and the scale pivot sits at -0.6
		// of its width.
		TranslateAnimation translateAnim = new TranslateAnimation(-150, 0, 180, 0);
		translateAnim.setDuration(1000);
		
		ScaleAnimation scaleAnim = new ScaleAnimation(0.3f, 1f, 0.3f, 1f,
				Animation.RELATIVE_TO_SELF, -0.6f, Animation.RELATIVE_TO_SELF, 1.8f);
		scaleAnim.setDuration(1000);
		
		midToRightAnim.addAnimation(alphaAnim);
		midToRightAnim.addAnimation(translateAnim);
		midToRightAnim.addAnimation(scaleAnim);
	}
	
	/**
	 * Exit for the left panel: the exact reverse of midToLeftAnim, shrinking and fading toward the
	 * shared point near the middle.
	 */
	private void setupLeftToMidAnim() {
		leftToMidAnim = new AnimationSet(true);
		AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
		alphaAnim.setDuration(1000);
		
		TranslateAnimation translateAnim = new TranslateAnimation(0, 150, 0, 180);
		translateAnim.setDuration(1000);
		
		ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.3f, 1f, 0.3f, 
				Animation.RELATIVE_TO_SELF, 1.6f, Animation.RELATIVE_TO_SELF, 1.8f);
		scaleAnim.setDuration(1000);
		
		
		leftToMidAnim.addAnimation(alphaAnim);
		leftToMidAnim.addAnimation(translateAnim);
		leftToMidAnim.addAnimation(scaleAnim);
	}
	
	/**
	 * Exit for the right panel, mirroring leftToMidAnim. Its end listener closes the screen.
	 */
	private void setupRightToMidAnim() {
		rightToMidAnim = new AnimationSet(true);
		AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
		alphaAnim.setDuration(1000);
		
		TranslateAnimation translateAnim = new TranslateAnimation(0, -150, 0, 180);
		translateAnim.setDuration(1000);
		
		ScaleAnimation scaleAnim = new ScaleAnimation(1f, 0.3f, 1f, 0.3f,
				Animation.RELATIVE_TO_SELF, -0.6f, Animation.RELATIVE_TO_SELF, 1.8f);
		scaleAnim.setDuration(1000);
		
		rightToMidAnim.addAnimation(alphaAnim);
		rightToMidAnim.addAnimation(translateAnim);
		rightToMidAnim.addAnimation(scaleAnim);
		
		rightToMidAnim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// No fill-after is set, so without this the panels would jump back to full size
				// and opacity once the animation ends, just before finishing.
				waIV.setVisibility(View.GONE);
				answerIV.setVisibility(View.GONE);
				CreatWatuTypeActivity.this.finish();
			}
		});
	}
	
	private void setupView() {
		xIV = (ImageView) findViewById(R.id.creat_watu_type_x_imageview);
		waIV = (RelativeLayout) findViewById(R.id.creat_watu_type_wa_layout);
		answerIV = (RelativeLayout) findViewById(R.id.creat_watu_type_answer_layout);
		
		xIV.setOnClickListener(this);
		waIV.setOnClickListener(this);
		answerIV.setOnClickListener(this);
		waIV.setVisibility(View.VISIBLE);
		waIV.startAnimation(midToLeftAnim);
		answerIV.setVisibility(View.VISIBLE);
		answerIV.startAnimation(midToRightAnim);
		
		// Built here so it exists before any panel can be tapped; it reports its button clicks to
		// itemsOnClick.
		uploadPicturePopupWindow = new UploadPicturePopupWindow(this, itemsOnClick);
	}

	
}
