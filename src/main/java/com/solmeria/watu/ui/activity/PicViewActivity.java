/*
 * Shows a swipeable pager of the pictures in a PicDetailInfoBean passed through the intent,
 * starting at the "position" extra, with an "n/total" counter in the top bar. A toggle icon
 * overlays rotating markers on the current page, each placed by scaling a hotspot's fractional
 * coordinates onto the picture as fitted inside the pager. Tapping a marker draws a line from it
 * to the pager centre and adds a text box for that hotspot. showPoint stores the zoom, picture
 * size and offsets that marker clicks later reuse, so markers exist only after it runs. Changing
 * page clears markers, line and text, and a touch-down on the pager clears the line and text.
 */
package com.solmeria.watu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.adapter.PicViewPagerAdapter;
import com.solmeria.watu.application.MyApplication;
import com.solmeria.watu.bean.PicDetailInfoBean;
import com.solmeria.watu.bean.PicHotpotInfoBean;
import com.solmeria.watu.bean.PicItemInfoBean;
import com.solmeria.watu.ui.view.AnimImageView;
import com.solmeria.watu.ui.view.DrawLineAndWindows;
import com.solmeria.watu.ui.view.HackyViewPager;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class PicViewActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener, View.OnTouchListener{
	private ImageView backIV;
	private TextView titleTV, indexForAllTV;
	private ImageView showPointIV;
	private HackyViewPager mViewPager;
	private Context context;
	PicViewPagerAdapter adapter;
	TextView textView;
	ImageView imageView;
	private int position, index;
	PicDetailInfoBean  mPicDetailInfo;
	List<PicItemInfoBean> mPicHotpotInfoList;
	private final int TEXTVIEW_ID = 1000;
	float zoom;
	int x, y;
	// Inflated point_textview_item holding the hotspot text box
	View view;
	private AnimImageView[] button;
	private DrawLineAndWindows drawLine;
	float picWidth, picHeight, centerX, centerY, startPicForScreenX, startPicForScreenY;
	private List<PicHotpotInfoBean> infoList;
	private RelativeLayout viewPagerRL;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_view_activity);
		context = this;
		mPicDetailInfo = (PicDetailInfoBean)getIntent().getSerializableExtra("mPicDetailInfo");
		mPicHotpotInfoList = mPicDetailInfo.getInfo();
		// index is only the starting page; position follows later selections through
		// onPageSelected.
		index = getIntent().getIntExtra("position", 0);
		setupView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_normal_left_imageview:
			finish();
			WaTuUtils.ActivitySwitchAnimOut(context);
			break;
		// A non-null button array means points are showing, so this icon toggles them. Until the
		// page's picture has loaded there is nothing to show them on.
		case R.id.pic_view_activity_show_point_imagevie:
			if (button != null) {
				cleanPoint();
			} else if (PicViewPagerAdapter.sDrawables[position] != null) {
				showPoint();
			}
			break;
		// showPoint gives each marker its list index as id, so the id selects the hotspot entry,
		// and the marker spot is recomputed with the zoom and offsets saved there.
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			int x = (int) (Float.parseFloat(infoList.get(v.getId()).getPer_zbx()) * picWidth * zoom + startPicForScreenX - MyApplication.getPointWidth() / 2);
			int y = (int) (Float.parseFloat(infoList.get(v.getId()).getPer_zby()) * picHeight * zoom + startPicForScreenY - MyApplication.getPointWidth() / 2);
			updataLine(x, y, centerX, centerY);
			showTextView(infoList.get(v.getId()).getIco(), infoList.get(v.getId()).getIli(), x, y, infoList.get(v.getId()).getPicUrl(), v.getId());
		default:
			break;
		}
	}

	private void setupView() {
		backIV = (ImageView) findViewById(R.id.topbar_normal_left_imageview);
		titleTV = (TextView) findViewById(R.id.topbar_normal_title_textview);
		indexForAllTV = (TextView) findViewById(R.id.topbar_normal_right_textview);
		mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
		showPointIV = (ImageView) findViewById(R.id.pic_view_activity_show_point_imagevie);
		viewPagerRL = (RelativeLayout) findViewById(R.id.pic_view_activity_viewpager_rl);
		adapter = new PicViewPagerAdapter(this, mPicHotpotInfoList);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOnTouchListener(this);
		mViewPager.setCurrentItem(index);
		// The counter is 1-based, so page 0 of 5 shows "1/5".
		indexForAllTV.setText((index + 1) + "/" + mPicHotpotInfoList.size());
		backIV.setImageResource(R.drawable.img_arrow_left);
		titleTV.setText(mPicDetailInfo.getTitle());
		backIV.setOnClickListener(this);
		showPointIV.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	/**
	 * Markers, line and text were placed for the previous page's picture size, so all of them are
	 * removed when the page changes.
	 */
	@Override
	public void onPageSelected(int position) {
		indexForAllTV.setText((position + 1) + "/" + mPicHotpotInfoList.size());
		this.position = position;
		cleanPoint();
		cleanLine();
		cleanTextView();
	}

	private void showPoint() {
		// Integer division happens before widening to float, so a width of 1081 gives 540.
		centerX = mViewPager.getWidth() / 2;
		centerY = mViewPager.getHeight() / 2;
		// The adapter's static array holds this page's loaded picture, and its size sets the
		// scale; onClick only calls this once that entry is non-null.
		picWidth = PicViewPagerAdapter.sDrawables[position].getWidth();
		picHeight = PicViewPagerAdapter.sDrawables[position].getHeight();
		float zoomX = mViewPager.getWidth() / picWidth;
		float zoomY = mViewPager.getHeight() / picHeight;
		// The smaller ratio fits the whole picture in the pager, as its page shows it. For an
		// 800x600 picture in a 1080x1600 pager, zoomX=1.35 and zoomY=2.67, so zoom=1.35 and the
		// picture becomes 1080x810.
		zoom = zoomX < zoomY ? zoomX : zoomY;
		float zoomPicWidth = picWidth * zoom;
		float zoomPicHeight = picHeight * zoom;
		// These are the screen offsets of the fitted picture's top-left corner: with the 1080x810
		// example in a 1080x1600 pager, X = 540-540 = 0 and Y = 800-405 = 395.
		startPicForScreenX = centerX - zoomPicWidth / 2;
		startPicForScreenY = centerY - zoomPicHeight / 2;
		infoList = mPicHotpotInfoList.get(position).getCoor();
		// Each hotspot entry gets one marker, held in the array that the toggle and cleanPoint
		// test against null.
		button = new AnimImageView[mPicHotpotInfoList.get(position).getCoor().size()];
		for (int i = 0; i < mPicHotpotInfoList.get(position).getCoor().size(); i++) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)MyApplication.getPointWidth(), (int)MyApplication.getPointWidth());
			button[i] = new AnimImageView(context);
			// The fractional coordinate is scaled to the fitted picture, shifted by its offset and
			// then by half a marker so the marker is centred: 0.5 of width 800 at zoom 1.35 with
			// offset 0 gives 540 minus half the marker width.
			int x = (int) (Float.parseFloat(infoList.get(i).getPer_zbx()) * picWidth * zoom + startPicForScreenX - MyApplication.getPointWidth() / 2);
			int y = (int) (Float.parseFloat(infoList.get(i).getPer_zby()) * picHeight * zoom + startPicForScreenY - MyApplication.getPointWidth() / 2);
			layoutParams.setMargins(x, y, 0, 0);
			button[i].setLayoutParams(layoutParams);
			button[i].startRotate();
			// onClick reads this id back as the index into infoList.
			button[i].setId(i);
			button[i].setOnClickListener(this);
			viewPagerRL.addView(button[i], layoutParams);
		}
	}

	/**
	 * Removes each marker and stops its rotation, then nulls the array so the next toggle click
	 * shows markers again.
	 */
	private void cleanPoint() {
		if (button != null) {
			for (int i = 0; i < button.length; i++) {
				viewPagerRL.removeView(button[i]);
				button[i].stopRotate();
				button[i] = null;
			}
			button = null;
		}
	}
	
	private void cleanLine() {
		if (drawLine != null) {
			viewPagerRL.removeView(drawLine);
			drawLine = null;
		}
	}
	
	/**
	 * Both references are nulled, so showTextView inflates a fresh layout every time it is called.
	 */
	private void cleanTextView() {
		if (textView != null) {
			viewPagerRL.removeView(textView);
			textView = null;
		}
		if(view != null) {
			viewPagerRL.removeView(view);
			view = null;
		}
	}
	
	/**
	 * The old line is removed first, so at most one line is shown at a time.
	 */
	private void updataLine(float x, float y, float centerX, float centerY) {
		cleanLine();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		drawLine = new DrawLineAndWindows(context, x, y, centerX, centerY); 
		viewPagerRL.addView(drawLine, layoutParams);
	}
	
	/**
	 * Reads the hotspot at index on the current page together with the picture's title and creator
	 * fields, then adds the inflated layout to the container whichever way it was filled.
	 */
	private void showTextView(String ico, String ili, float x, float y, String picUrl, int index) {
		cleanTextView();
		if (this.view == null) {
			this.view = android.view.View.inflate(this, R.layout.point_textview_item, null);
		}
		textView = (TextView) this.view.findViewById(R.id.point_textview_item_textview);
		imageView = (ImageView) this.view.findViewById(R.id.point_textview_item_horn_imageview);
		String questionType = mPicDetailInfo.getInfo().get(position).getCoor().get(index).getQuestionType();
		String title = mPicDetailInfo.getTitle();
		String creatUser = mPicDetailInfo.getCreatId();
		String linfoid = mPicDetailInfo.getInfo().get(position).getId();
		String rinfoid = mPicDetailInfo.getInfo().get(position).getInfo_id();
		String pinfoid = mPicDetailInfo.getInfo().get(position).getCoor().get(index).getQuestionId();
		String answerNum = mPicDetailInfo.getInfo().get(position).getCoor().get(index).getAnswerNum();
		String gli = mPicDetailInfo.getInfo().get(position).getCoor().get(index).getGli();
		String isRef =  mPicDetailInfo.getInfo().get(position).getCoor().get(index).getIsRef();
		String refId =  mPicDetailInfo.getInfo().get(position).getCoor().get(index).getRefid();
		String titleImg = mPicDetailInfo.getTitle_img();
		String creatNick = mPicDetailInfo.getCreator();
		String creatHeadUrl = mPicDetailInfo.getCreatorImg();
		// A non-empty picUrl uses the instance variant that takes the URL; otherwise the static
		// variant fills the inflated box using the marker and centre coordinates.
		if(picUrl != null && !picUrl.isEmpty()) {
			new WaTuUtils().setupPointTextView( context,ili,ico, picUrl, questionType, rinfoid, linfoid, pinfoid, title, creatUser, gli, isRef, refId, 1, titleImg, creatNick, creatHeadUrl);
		} else {
			WaTuUtils.setupPointTextView(view, this.imageView, context, this.textView, ili, ico, x, y, centerX, centerY, questionType, rinfoid, linfoid,
					pinfoid, title, creatUser, answerNum, titleImg, creatNick, creatHeadUrl);
		}
		viewPagerRL.addView(view);
	}
	
	/**
	 * The height runs from the font's top to its descent, is rounded up, and gets 2 px added: top
	 * -20.3 and descent 5.1 give ceil(25.4) + 2 = 28.
	 */
	public int getFontHeight(float fontSize)
    {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) Math.ceil(fm.descent - fm.top) + 2;
    }

    /**
     * Returning false leaves the event to the pager, so swiping still works while the line and
     * text are cleared on touch-down.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			cleanLine();
			cleanTextView();
			break;
		}
    	return false;
    }
    
    /**
     * Resume and pause are reported to the MobclickAgent analytics library.
     */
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
}
