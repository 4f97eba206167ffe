package com.solmeria.watu.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.adapter.DialogListAdapter;
import com.solmeria.watu.bean.ReferenceInfoBean;
import com.solmeria.watu.callback.ReferenceCallBack;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.net.ReferenceAsyncTask;
import com.solmeria.watu.ui.activity.MainActivity;
import com.solmeria.watu.ui.activity.QuestionsAndAnswersActivity;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.util.Rotate3dAnimation;
import com.solmeria.watu.util.WaTuUtils;

public class PointTextInfoDialog extends Dialog 
		implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private Context context;
	private XListView xListView;
	private DialogListAdapter adapter;

	private ImageView imgIV;
	private TextView icoTV;
	private TextView arrowIV;
	private ImageView backIV;
	private FrameLayout otherLayout;
	private RelativeLayout layout1;
	private RelativeLayout layout2;

	/** 图片路径 */
	private String picUrl;
	/** 信息 */
	private String ico;
	/** 立即 跳转 */
	private String ili;
	/** 问题类型 */
	private String questionType;
	private String rinfoid;
	private String linfoid;
	private String pinfoid;
	private String title;
	private String creatUser;
	/** 跳转 */
	private String gli;
	/** 是否有参考信息*/
	private String isRef;
	private String refId;

	private String titleImg;
	private String creatNick;
	private String creatHeadUrl;

	private View playSwitchLayout;
	private TextView tiTV;
	/**
	 * The layout and dialog types use 1 for the first kind and 2 for the second.
	 */
	private int type_layout = 1;
	private int type_layout1 = 1;
	private int type_layout2 = 2;
	
	private int pg = 1;
	private int pz = 10;
	
	/** 弹出框类型 */
	private int type_dialog = 1;
	private int type_dialog1 = 1;
	private int type_dialog2 = 2;
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.point_text_info_dialog);
		setCanceledOnTouchOutside(true);
		// setupView reads picUrl, ico, ili, gli, isRef, questionType and type_dialog, so the
		// setters must run before the dialog is first shown; later changes do not re-run these
		// setups.
		setupView();
	}

	
	/**
	 * The theme argument is not used; the dialog always takes R.style.pointDialog.
	 */
	public PointTextInfoDialog(Context context, int theme) {
		super(context, R.style.pointDialog);
		this.context = context;
	}

	private void setupView() {
		setupLayout();
		setupImgIV();
		setupIcoTV();
		setupArrowIV();
		setupBackIV();
		setupTiTV();
		setupOtherLayout();
		
		setupListView();
	}


	private void setupBackIV() {
		backIV = (ImageView) findViewById(R.id.point_text_info_back_imageview);
		backIV.setOnClickListener(this);
	}

	@SuppressWarnings("deprecation")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 54:
				adapter.notifyDataSetChanged();
				break;

			}
			// Every message resets the list, but only message 54 redraws the adapter.
			new WaTuUtils().onReset(xListView);
		};
	};
	
	private void setupListView() {
		xListView = (XListView) findViewById(R.id.point_text_info_layout2_listview);
		// The adapter is bound to the shared list in ReferenceInfoBean; dismiss clears that list.
		adapter = new DialogListAdapter(context, ReferenceInfoBean.getInstance().getInfo());
		xListView.setAdapter(adapter);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(this);
		xListView.setPullLoadEnable(false);
	}
	
	@Override
	public void onRefresh() {
		getReference(true);
	}

	@Override
	public void onLoadMore() {
		// The page number goes up before the request, so the first load-more asks for page 2.
		pg++;
		getReference(false);
	}
	
	private void getReference(boolean isClean) {
		// Page size and page number are sent as strings, for example "10" and "1".
		new ReferenceAsyncTask(context, rinfoid, linfoid, getPinfoid(), pz + "", pg + "")
		.execute(new ReferenceCallBack(context, handler, isClean));
	}

	private void setupTiTV() {
		tiTV = (TextView) findViewById(R.id.point_text_info_tixing);
		// && binds tighter than ||, so the type_dialog check applies only to the ili clause.
		if (!WaTuUtils.stringIsNull(getGli()) || "1".equals(getIsRef())
				|| type_dialog == type_dialog1 && !WaTuUtils.stringIsNull(ili)) {
			tiTV.setVisibility(View.VISIBLE);
		}
	}

	Bitmap bit;
	@SuppressWarnings("deprecation")
	private void setupImgIV() {
		if (getPicUrl() != null && !getPicUrl().isEmpty()) {
			// The null check makes the image set up only once per dialog.
			if (imgIV == null) {
				imgIV = (ImageView) findViewById(R.id.point_text_info_img);
				imgIV.setVisibility(View.VISIBLE);
				// A height of 0 means it has not been measured yet. The placeholder is decoded
				// once, and its height is kept in the static field for later dialogs.
				if (MainActivity.showPointImgHeight == 0) {
					bit = BitmapFactory.decodeResource(context.getResources(),
							R.drawable.img_default_dialog_download);
					MainActivity.showPointImgHeight = bit.getHeight();
				}

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, MainActivity.showPointImgHeight);
				imgIV.setLayoutParams(params);

				imgIV.setImageResource(R.drawable.img_default_dialog_download);
				AsyncImageLoader imgIamgeloader = new AsyncImageLoader(context);
				imgIamgeloader.setCache2File(true);
				imgIamgeloader.setCachedDir(context.getCacheDir()
						.getAbsolutePath());
				imgIamgeloader.downloadImage(getPicUrl(), true,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void onImageLoaded(Bitmap bitmap,
									String imageUrl) {
								if (bitmap != null) {
									try {
										imgIV.setImageBitmap(bitmap);
									} catch (OutOfMemoryError e) {
										bitmap.recycle();// 回收内存
									}
								}
							}
						});
				imgIV.setOnClickListener(this);
			}
		}
	}

	private void setupIcoTV() {
		if (getIco() != null && !getIco().isEmpty()) {
			icoTV = (TextView) findViewById(R.id.point_text_info_info);
			icoTV.setText(getIco());
			icoTV.setOnClickListener(this);
		}
	}

	@SuppressWarnings("deprecation")
	private void setupArrowIV() {
		// With no ili, no gli and questionType not "1", arrowIV stays null and never gets a click
		// listener.
		if (WaTuUtils.stringIsNull(ili) && !"1".equals(questionType)
				&& WaTuUtils.stringIsNull(getGli())) {
			return;
		}

		arrowIV = (TextView) findViewById(R.id.point_text_info_arrow);
		// 跳转官网
		if (!WaTuUtils.stringIsNull(getGli()) 
				&& type_dialog == type_dialog1) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// These values are converted from dip to pixels and truncated by the cast. At density
			// 2.0, 3 dp gives 6 px and 10 dp gives 20 px.
			int drawPad = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 3, dm);
			int pad = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 10, dm);
			arrowIV.setBackgroundResource(R.drawable.corners_btn_yellow_bg);
			arrowIV.setText("去官网");
			arrowIV.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.img_arrow_right, 0);
			arrowIV.setCompoundDrawablePadding(drawPad);
			arrowIV.setPadding(pad, pad, pad, pad);
			arrowIV.setTextColor(Color.WHITE);
			arrowIV.setGravity(Gravity.CENTER);
			arrowIV.setVisibility(View.VISIBLE);
		} else if (type_dialog == type_dialog2) {
			arrowIV.setVisibility(View.VISIBLE);
		}
		arrowIV.setOnClickListener(this);
	}

	private void setupOtherLayout() {
		if ((!WaTuUtils.stringIsNull(ili) && type_dialog == type_dialog1)
				|| (type_dialog == type_dialog1	&& "1".equals(getIsRef()))) {
			otherLayout = (FrameLayout) findViewById(R.id.point_text_info_other_urls_button);
			otherLayout.setVisibility(View.VISIBLE);
			otherLayout.setOnClickListener(this);
		}
	}


	private void setupLayout() {
		playSwitchLayout = findViewById(R.id.point_text_info_layout);
		layout1 = (RelativeLayout) findViewById(R.id.point_text_info_layout_1);
		layout2 = (RelativeLayout) findViewById(R.id.point_text_info_layout_2);
		// The post runs after layout, so the container has its measured size when the window is
		// resized to match it.
		playSwitchLayout.post(new Runnable(){
			public void run() {
				Window dialogWindow = PointTextInfoDialog.this.getWindow();
		        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		        lp.width = playSwitchLayout.getWidth();
		        lp.height = playSwitchLayout.getHeight();
		        onWindowAttributesChanged(lp); 
		        dialogWindow.setAttributes(lp);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.point_text_info_img:
			dismiss();
			break;
		case R.id.point_text_info_info:
		case R.id.point_text_info_arrow:
			// When questionType is "1", the Q&A screen opens. Otherwise gli takes priority over
			// ili, and with neither set the dialog closes.
			if (!"1".equals(questionType)) {
				// 有官网链接时打开官网
				if (!WaTuUtils.stringIsNull(getGli())){
					Intent it = new Intent("android.intent.action.VIEW",
							Uri.parse(WaTuUtils.stringToURL(getGli())));
					context.startActivity(it);
				}
				// 否则立即跳转
				else if (!WaTuUtils.stringIsNull(ili)) {
					Intent it = new Intent("android.intent.action.VIEW",	Uri.parse(WaTuUtils.stringToURL(ili)));
					context.startActivity(it);
				}else{
					dismiss();
				}
			} else {
				Intent intent = new Intent(context,
						QuestionsAndAnswersActivity.class);
				intent.putExtra("rinfoid", rinfoid);
				intent.putExtra("linfoid", linfoid);
				intent.putExtra("pinfoid", pinfoid);
				intent.putExtra("title", title);
				intent.putExtra("creatUser", creatUser);
				intent.putExtra("titleImg", titleImg);
				intent.putExtra("creatNick", creatNick);
				intent.putExtra("creatHeadUrl", creatHeadUrl);
				context.startActivity(intent);
			}
			break;
		case R.id.point_text_info_other_urls_button:
			// type_layout must be set before the rotation starts, because onAnimationEnd reads it
			// to choose which layout to show.
			type_layout = type_layout2;
			if ("1".equals(isRef)) {
				// Both directions use the same 0 to -90 turn; type_layout alone decides which face
				// appears.
				applyRotation(0, -90);
			}else{
				Intent it = new Intent("android.intent.action.VIEW",
						Uri.parse(WaTuUtils.stringToURL(ili)));
				context.startActivity(it);
			}
			break;
			
		case R.id.point_text_info_back_imageview:
			type_layout = type_layout1;
			applyRotation(0, -90);
			break;
		}
	}

	/**
	 * Setup a new 3D rotation on the container view.
	 * 
	 * @param start
	 *            the start angle at which the rotation must begin
	 * @param end
	 *            the end angle of the rotation
	 */
	private void applyRotation(float start, float end) {
		View view = playSwitchLayout;
		// Find the center of the container
		final float centerX = view.getWidth() / 2.0f;
		final float centerY = view.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		rotation.setDuration(400);
		// Fill-after holds the view at -90 until SwapViews starts the second half, so the old face
		// does not flash back. Each half lasts 400 ms, 800 ms in all.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView());

		view.startAnimation(rotation);
	}

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		public void onAnimationStart(Animation animation) {
		}

		/**
		 * This fires when the first half has turned the container edge-on at -90 degrees. The
		 * faces are swapped here, and SwapViews turns the container from 90 back to 0.
		 */
		public void onAnimationEnd(Animation animation) {
			playSwitchLayout.post(new SwapViews());
			if(type_layout == type_layout1){
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);
			}else if(type_layout == type_layout2){
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);

				// Each switch to the list face requests the references with isClean set to true.
				getReference(true);
			}
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {
		public void run() {
			final float centerX = playSwitchLayout.getWidth() / 2.0f;
			final float centerY = playSwitchLayout.getHeight() / 2.0f;
			Rotate3dAnimation rotation;
			rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f,
					false);
			rotation.setDuration(400);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			playSwitchLayout.startAnimation(rotation);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent("android.intent.action.VIEW", 
				Uri.parse(WaTuUtils.stringToURL(ReferenceInfoBean.getInstance().getInfo().get(position-1).rlink)));
		context.startActivity(it);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// bit is set only when this dialog measured the placeholder height.
		if (null != bit && !bit.isRecycled()) {
			bit.recycle();
		}
		ReferenceInfoBean.getInstance().getInfo().clear();
	}
	
	public String getIco() {
		return ico;
	}

	public void setIco(String ico) {
		this.ico = ico;
	}

	public String getIli() {
		return ili;
	}

	public void setIli(String ili) {
		this.ili = ili;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getRinfoid() {
		return rinfoid;
	}

	public void setRinfoid(String rinfoid) {
		this.rinfoid = rinfoid;
	}

	public String getLinfoid() {
		return linfoid;
	}

	public void setLinfoid(String linfoid) {
		this.linfoid = linfoid;
	}

	public String getPinfoid() {
		// The fallback to refId applies only when pinfoid is null, not when it is empty.
		return pinfoid == null ? getRefId() : pinfoid;
	}

	public void setPinfoid(String pinfoid) {
		this.pinfoid = pinfoid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCreatUser() {
		return creatUser;
	}

	public void setCreatUser(String creatUser) {
		this.creatUser = creatUser;
	}

	public String getGli() {
		return gli;
	}

	public void setGli(String gli) {
		this.gli = gli;
	}

	public String getIsRef() {
		return isRef;
	}

	public void setIsRef(String isRef) {
		this.isRef = isRef;
	}

	public String getRefId() {
		return refId;
	}

	public void setRefId(String refId) {
		this.refId = refId;
	}

	public int getType_dialog() {
		return type_dialog;
	}

	public void setType_dialog(int type_dialog) {
		this.type_dialog = type_dialog;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String getCreatNick() {
		return creatNick;
	}

	public void setCreatNick(String creatNick) {
		this.creatNick = creatNick;
	}

	public String getCreatHeadUrl() {
		return creatHeadUrl;
	}

	public void setCreatHeadUrl(String creatHeadUrl) {
		this.creatHeadUrl = creatHeadUrl;
	}


}
