/*
 * Binds a list of image posts to reusable list rows. Each row shows the creator's avatar, name and
 * post time, the title, a title image sized to keep its aspect ratio, markers placed over that
 * image at fractional coordinates, a bar of users who liked the post, and like, review and share
 * actions. Per-point show and text flags live in the item beans, so click handlers, setupPointShow
 * and setupText only change flags and call notifyDataSetChanged, and the next getView redraws
 * markers and text from them. A like request runs asynchronously and reports back through the
 * handler field, which updates the count and like users and animates the row saved by setMyHolder.
 */
package com.solmeria.watu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.application.MyApplication;
import com.solmeria.watu.bean.LikeUserInfoBean;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.PointInfoBean;
import com.solmeria.watu.callback.LikeSingleCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.net.LikeSingleAsyncTask;
import com.solmeria.watu.ui.activity.ReviewActivity;
import com.solmeria.watu.ui.activity.ShareActivity;
import com.solmeria.watu.ui.activity.SinglePicViewActivity;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.ui.view.AnimImageView;
import com.solmeria.watu.ui.view.MyGallery;
import com.solmeria.watu.util.WaTuUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the item list by reference, so changes made to its beans, such as like counts and point
 * flags, are seen by the next bind and by the list's owner.
 */
public class MainAllListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MainSingleinfoListItemBean> list;
	private AsyncImageLoader headIamgeloader; // 头像
	private AsyncImageLoader imgIamgeloader; // 全景图
	/**
	 * Set when a like is sent and read by the handler on success; a newer like click overwrites
	 * it, so the success update goes to the row clicked last.
	 */
	private ViewHolder myHolder; // 点赞其数字是为跟新UI
	/**
	 * Holder of the row bound most recently by getView; cleanPoint works on this field rather than
	 * on a holder passed to it.
	 */
	ViewHolder holder;
	private MyProgressDialog progressDialog; // 点赞时的进度框
	private Animation animation;
	/**
	 * Position of the row bound most recently; cleanPoint resets the point flags of the item at
	 * this position.
	 */
	private int index;
	DisplayMetrics dm;
	private int spaceWidth;
	private int type; // 标记是那个fragment中的listview

	/**
	 * Both image loaders cache to files in the app cache directory. The display metrics kept in dm
	 * are reused by makeHeadSize for dp-to-pixel conversion.
	 */
	public MainAllListAdapter(Context context,
			ArrayList<MainSingleinfoListItemBean> list, int type,
			XListView listview) {
		super();
		this.context = context;
		this.list = list;
		this.type = type;
		dm = context.getResources().getDisplayMetrics();
		spaceWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				15, dm);
		// 设置头像的imgeLoader
		headIamgeloader = new AsyncImageLoader(context);
		headIamgeloader.setCache2File(true);
		headIamgeloader.setCachedDir(this.context.getCacheDir()
				.getAbsolutePath());

		// 设置图片的imgloader
		imgIamgeloader = new AsyncImageLoader(context);
		imgIamgeloader.setCache2File(true);
		imgIamgeloader.setCachedDir(this.context.getCacheDir()
				.getAbsolutePath());

		// 设置点赞后的动画

		animation = AnimationUtils.loadAnimation(this.context,
				R.anim.applaud_animation);

		// 点赞对话框
		progressDialog = new MyProgressDialog(this.context);

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are
		// inserted or removed.
		return position;
	}
	
	

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Recorded first so that cleanPoint, when called from creatPoint below, resets the flags
		// of this same item.
		setIndex(position);
		
		// A new row inflates the layout and caches its child views in a ViewHolder kept as the
		// view tag; a recycled row reuses that holder, so every setup step below must overwrite
		// what the previous item left behind.
		if (view == null) {
			view = View.inflate(context, R.layout.main_all_list_item, null);
			holder = new ViewHolder();
			holder.creatorIV = (ImageView) view
					.findViewById(R.id.main_all_list_item_head_imageview);
			holder.creatorTV = (TextView) view
					.findViewById(R.id.main_all_list_item_creator_textview);
			holder.creatTimeTV = (TextView) view
					.findViewById(R.id.main_all_list_item_creattime_textview);
			holder.moreIV = (ImageView) view
					.findViewById(R.id.main_all_list_item_more_imageview);
			holder.titleTV = (TextView) view
					.findViewById(R.id.main_all_list_item_title_textview);
			holder.imgIV = (ImageView) view
					.findViewById(R.id.main_all_list_item_img_imageview);
			holder.praiseTV = (TextView) view
					.findViewById(R.id.main_all_list_item_parise_textview);
			holder.animPraiseTV = (TextView) view
					.findViewById(R.id.main_all_list_item_parise_animation);
			holder.reviewTV = (TextView) view
					.findViewById(R.id.main_all_list_item_review_textview);
			holder.shareTV = (TextView) view
					.findViewById(R.id.main_all_list_item_share_textview);
			
			holder.imgRL = (RelativeLayout) view
					.findViewById(R.id.main_all_list_item_img_rl);
			
			holder.showPointIV = (ImageView) view
					.findViewById(R.id.main_all_list_item_show_point_imageview);
			holder.gallery = (MyGallery) view.findViewById(R.id.main_all_list_item_head_gallery);
			// Each row owns its own like-user adapter, filled by setupGallery and by the like
			// success branch of the handler.
			holder.adapter = new LikeUserAdapter(context);
			holder.gallery.setAdapter(holder.adapter);
			holder.likeNumTV = (TextView) view.findViewById(R.id.main_all_list_item_like_num);
			holder.bottomRL = (RelativeLayout) view.findViewById(R.id.main_all_list_item_bottom_layout);
			view.setTag(holder);
			
			
		} else {
			holder = (ViewHolder) view.getTag();
		}
	
		initView(holder, position);
		downloadImg(holder, position); // 替自动加载图片实
		setupMoreIV(holder, position);// 对more的 setting
		setupPariseIV(holder, position);// 点赞
		setupReviewTV(holder, position); // 评论
		setupShareTV(holder, position); // 分享

		// Markers are placed before showTextView runs, and the text bubble is removed and added
		// again on each bind, so it is added after the markers.
		creatPoint(holder, position);
		showTextView(holder, position);
		// The like-user bar is filled only when likeNum is non-empty and not "0"; else it is hidden.
		if(!WaTuUtils.stringIsNull(list.get(position).getLikeNum())&&!list.get(position).getLikeNum().equals("0")){
			holder.bottomRL.setVisibility(View.VISIBLE);
			setupGallery(holder,position);
			setupLikeNumTV(holder,position);
		}else{
			holder.bottomRL.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHolder {
		ImageView creatorIV;
		TextView creatorTV;
		TextView creatTimeTV;
		ImageView moreIV;
		TextView titleTV;
		ImageView imgIV;
		TextView praiseTV;
		TextView animPraiseTV;
		TextView reviewTV;
		TextView shareTV;
		RelativeLayout imgRL;
		ImageView showPointIV;
		TextView likeNumTV;
		boolean pointShowed = false;
		int position;
		Bitmap bitmap;
		/**
		 * Top-left pixel position of the last marker placed by creatPoint.
		 */
		float x;
		float y;
		
		/**
		 * Set by a marker click to that marker's top-left corner and read by showTextView as the
		 * anchor for the text bubble.
		 */
		float textviewxx; // 界面上输出的xy坐标
		float textviewyy;
		/**
		 * Centre of the title image in pixels, handed to setupPointTextView along with the anchor.
		 */
		float centerX;
		float centerY;
		
		// 点
		AnimImageView[] imgArray = null; //点的图片
		ImageView horn ; // 显示输入框的话的左边的
		TextView textView ; // 显示输入框文字
		/**
		 * Inflated bubble that contains horn and textView; cleanTextView removes it before each
		 * redraw.
		 */
		View pointTextView ; // 显示输入框
		RelativeLayout bottomRL;
		MyGallery gallery;
		LikeUserAdapter adapter;

	}
	/**
	 * Width of one like-user head, shared by all rows and computed once from the screen x of the
	 * gallery (startX) and of the like count (endX) in a row that yields a positive result.
	 */
	int headSize = 0;
	int startX;
	int endX;
	int []location1 = new int[2];
	int[]location2 = new int[2];
	/**
	 * Places one rotating marker per coordinate over the title image. A coordinate's fractions are
	 * multiplied by the image view's current size, and the marker is shifted back by half its
	 * width so its centre lands on the spot: for width 720, perX 0.25 and a 40 px marker, zbx is
	 * 180 and the left margin 160. Sizes read here are zero until the image view has been laid
	 * out.
	 */
	private void creatPoint(final ViewHolder holder, final int position) {
		int size = list.get(position).getCoor().size();

		// A recycled row still drops the points of the item it showed before.
		if (size == 0) {
			cleanPoint();
			return;
		}

		for (int i = 0; i < size; i++) {
			
			// Point views are created only while every point of the item has showPoint set. If any
			// point is hidden, or the array is missing or of another size, cleanPoint clears the views
			// and resets all flags of the item at index. An empty array of the right size is then
			// allocated for a later bind to fill.
			if (!list.get(position).getCoor().get(i).isShowPoint() || holder.imgArray == null || holder.imgArray.length!=size) {
				cleanPoint();				
				holder.imgArray = new AnimImageView[size];
				break;
			} else {
				if(holder.imgArray[i] == null){					
					holder.imgArray[i] = new AnimImageView(context); 				 // 動畫的點	
					// Question type "1" gets the question style; any other value, including null,
					// gets the normal style.
					if("1".equals(list.get(position).getCoor().get(i).getQuestionType())){
						holder.imgArray[i].setTypeQuestion();					
					}else{
						holder.imgArray[i].setTypeNormal();						
					}
					holder.imgArray[i].startRotate();	
					// The view is added only when first created; later binds only give the
					// existing view new layout params.
					holder.imgRL.addView(holder.imgArray[i]);				
				}			
			

			// 新建一個點相對於image左上角的距離的比
			float perX = Float.parseFloat(list.get(position).getCoor().get(i)
					.getPerZbx()); // 点相对中心点x轴 百分比
			// Both fractions must parse as floats, or parseFloat throws; the code treats them as
			// fractions of the width and height measured from the top-left corner.
			float perY = Float.parseFloat(list.get(position).getCoor().get(i)
					.getPerZby()); // y轴

			// 得到imageview的顯示範圍
			float imgWidth = holder.imgIV.getWidth();
			float imgHeight = holder.imgIV.getHeight();
			holder.centerX = imgWidth / 2f;
			holder.centerY = imgHeight / 2f;
			
			// 输出點的坐標
			float zbx = imgWidth * perX;
			float zby = imgHeight * perY;

			// x and y keep the marker's top-left corner in whole pixels; the same values are used
			// as the margins below.
			holder.x = (int)(zbx - MyApplication.getPointWidth() / 2f);
			holder.y = (int)(zby - MyApplication.getPointWidth() / 2f);
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					(int) MyApplication.getPointWidth(), (int)MyApplication.getPointWidth());
			 layoutParams.setMargins((int)(zbx-MyApplication.getPointWidth()/2f), (int)(zby-MyApplication.getPointWidth()/2f), 0, 0);
			 holder.imgArray[i].setLayoutParams(layoutParams);

			final int ii = i;
			// A marker click toggles its own text flag and clears the text flag of every other
			// point in the item, so clicks leave at most one bubble shown. It also stores the
			// anchor for showTextView, and the redraw comes from notifyDataSetChanged.
			holder.imgArray[i].setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 如果已經顯示了，再隱藏
					// 先隱藏其他的文字
					for(int j =0; j<list.get(position).getCoor().size();j++){
						if(j ==ii){	
							boolean flag2 = list.get(position).getCoor().get(ii).isShowText();							
							list.get(position).getCoor().get(ii).setShowText(!flag2);							
							float perX = Float.parseFloat(list.get(position).getCoor().get(ii)
									.getPerZbx()); // 点相对中心点x轴 百分比
							float perY = Float.parseFloat(list.get(position).getCoor().get(ii)
									.getPerZby());
							
							float imgWidth = holder.imgIV.getWidth();
							float imgHeight = holder.imgIV.getHeight();
							holder.centerX = imgWidth / 2f;
							holder.centerY = imgHeight / 2f;
							
							float zbx = imgWidth * perX;
							float zby = imgHeight * perY;
							
							holder.textviewxx = (zbx - MyApplication.getPointWidth() / 2f);
							holder.textviewyy = (zby - MyApplication.getPointWidth() / 2f);
						}else{
							list.get(position).getCoor().get(j).setShowText(false);
						}
					
					}
					
					notifyDataSetChanged();
				}
			});

		}
	
			

			
		}
	}

	/**
	 * 清空此界面上所以的點
	 */
	public void cleanPoint() {
		// Does nothing when no row has been bound yet or the holder has no marker array; in that
		// case the item's flags are left as they are.
		if (holder == null || holder.imgArray == null)
			return;
		RelativeLayout view = holder.imgRL;
		
		int len = holder.imgArray.length;

		if (holder.imgArray != null && len != 0) {
			for(int i =0;i<len;i++){
				if(holder.imgArray[i]!=null){
					holder.imgArray[i].stopRotate();
					view.removeView(holder.imgArray[i]);
				}
			}
			
			// Nulling the array makes creatPoint allocate a fresh one on its next pass.
			holder.imgArray = null;
			
			// When called from getView, index equals the bound position, so the views removed and
			// the flags reset belong to the same item.
			if (!list.isEmpty()){
				for (int i = 0; i < list.get(index).getCoor().size(); i++) {
					list.get(index).getCoor().get(i).setShowPoint(false);
					list.get(index).getCoor().get(i).setShowText(false);
				}
			}
		}
	}
	/**
	 * 设置从第startIndex项到第endIndex项文章中所有点是否显示
	 */

	public void setupPointShow(int startIndex, int endIndex, boolean show) {
		// changed becomes true only if some item in the range has points, so a range without
		// points triggers no redraw.
		boolean changed = false;
		// The range is clamped to valid indices. On an empty list endIndex becomes -1 and the loop
		// does not run.
		if (startIndex < 0) {
			startIndex = 0;
		}

		if (endIndex >= list.size()) {
			endIndex = list.size() - 1;
		}

		for (int i = startIndex; i <= endIndex; i++) {
			for (int j = 0; j < list.get(i).getCoor().size(); j++) {
				list.get(i).getCoor().get(j).setShowPoint(show);
				changed = true;
			}
		}

		if (changed) {
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Sets the text flag of every point in the clamped range without calling notifyDataSetChanged,
	 * so the change shows only at the next bind.
	 */
	public void setupText(int startIndex, int endIndex, boolean show) {
		if (startIndex < 0) {
			startIndex = 0;
		}

		if (endIndex >= list.size()) {
			endIndex = list.size() - 1;
		}

		if (list.isEmpty()){
			return;
		}
		
		
		for (int i = startIndex; i <= endIndex; i++) {
			for (int j = 0; j < list.get(i).getCoor().size(); j++) {
				list.get(i).getCoor().get(j).setShowText(show);
			}
		}
		
	}

	/**
	 * 清除option
	 * 
	 * @param holder1
	 * @param position
	 */
	private void cleanTextView(ViewHolder holder1, int position) {

		// Removes the bubble views added by the previous showTextView on this row and nulls the
		// references, so a recycled row does not keep another item's text.
		if(holder1.textView!=null){
			holder1.imgRL.removeView(holder1.textView);
			holder1.textView = null;
		}
		
		if(holder1.pointTextView!=null){
			holder1.imgRL.removeView(holder1.pointTextView);
			holder1.pointTextView = null;
		}
		
	}

	/**
	 * 点击点或者点击webView时显示外部结果
	 * 
	 * @param holder
	 * @param position
	 */
	private void showTextView(ViewHolder holder, int position) {
		// Clears the old bubbles, then adds one bubble for each point whose text flag is set;
		// every bubble uses the anchor stored by the last marker click. When the point has a
		// picture URL, the instance form of setupPointTextView is called, which receives no views
		// or coordinates; otherwise the static form gets the bubble views, the anchor and the
		// image centre.
		int size = list.get(position).getCoor().size();
		cleanTextView(holder, position);
		for (int i = 0; i < size; i++) { //i表示每个点的循环
			if (list.get(position).getCoor().get(i).isShowText()) {
					
				String ico = list.get(position).getCoor().get(i).getIco();
				String ili = list.get(position).getCoor().get(i).getIli();
				String picUrl = list.get(position).getCoor().get(i).getPicUrl();
				String rinfoid = list.get(position).getId(); // 根文章的id
				String linfoid = list.get(position).getLinfoid();// linfoid
				String pinfoid = list.get(position).getCoor().get(i)
						.getQuestionId(); // 対答文章的id（子）
				String questionType = list.get(position).getCoor().get(i)
						.getQuestionType();
				String title = list.get(position).getTitle();
				String creatUser = list.get(position).getCreatorId();
				String answerNum = list.get(position).getCoor().get(i)
						.getAnswerNum();
				String gli = list.get(position).getCoor().get(i).getGli();
				String isRef = list.get(position).getCoor().get(i).getIsRef();
				String refId = list.get(position).getCoor().get(i).getRefId();
				String titleImg = list.get(position).getTitleImg(); // 头图

				String creatNick = list.get(position).getCreator(); // 创建者昵称
				String creatHeadUrl = list.get(position).getCreatorImg(); // 创建者头像URL

				float x = holder.textviewxx;
				float y = holder.textviewyy;
				
				holder.pointTextView = View.inflate(context,
						R.layout.point_textview_item, null);
				holder.textView = (TextView) holder.pointTextView
						.findViewById(R.id.point_textview_item_textview);
				holder.horn = (ImageView) holder.pointTextView
						.findViewById(R.id.point_textview_item_horn_imageview);

				holder.imgRL.addView(holder.pointTextView);
				if (picUrl != null && !picUrl.isEmpty()) {
					new WaTuUtils().setupPointTextView(context, ili, ico, picUrl,
							questionType, rinfoid, linfoid, pinfoid,
							title, creatUser, gli, isRef, refId, 2, titleImg,
							creatNick, creatHeadUrl);

				} else {
					WaTuUtils.setupPointTextView(holder.pointTextView,holder.horn,
							context, holder.textView, ili, ico, x, y, holder.centerX, holder.centerY, questionType,
							rinfoid, linfoid, pinfoid, title, creatUser,
							answerNum, titleImg, creatNick, creatHeadUrl);
				}
			}
		}
	}

	private void setupMoreIV(final ViewHolder holder, final int position) {
	}

	/**
	 * The head size is passed before the list, then the gallery is refreshed with the same
	 * adapter.
	 */
	private void setupGallery(ViewHolder holder, int position){
		holder.adapter.setHeadSize(getHeadSize(holder));		
		holder.adapter.setList(list.get(position).getLikeUser());
		holder.gallery.refresh(holder.adapter);
	}
	private int getHeadSize(ViewHolder holder1){	
		
		// headSize is computed once; while it is 0 or negative, each call tries again.
		if(headSize <= 0){
			if(endX > 0 && startX > 0){
				headSize = makeHeadSize(startX,endX);
			}else{
				// The like count's screen x marks the right end and the gallery's screen x the
				// left end of the space for heads; both are 0 before the row is attached and laid
				// out.
				holder1.likeNumTV.getLocationOnScreen(location1);
				endX = location1[0];
				holder1.gallery.getLocationOnScreen(location2);
				startX = location2[0];
				
				if(endX <=0 || startX <= 0 ){
					// The posted runnables copy the array values already read into endX and startX
					// when the views run their queued tasks; they do not call getLocationOnScreen
					// again.
					holder1.likeNumTV.post(new Runnable() {
						
						@Override
						public void run() {
							endX = location1[0];
						}
					});
					
					holder1.gallery.post(new Runnable() {
						
						@Override
						public void run() {
							startX = location2[0];
						}
					});
				}
				// Computed even from zero positions; a result of 0 or below means headSize is
				// retried on a later bind.
				headSize = makeHeadSize(startX,endX);
			}
		}	
		return headSize;
	}
	/**
	 * Splits the span between the two x positions into six head slots, taking a 3 dp gap off each
	 * end of the span and off each side of a head. At 2 px per dp the gap is 6, so startX 100 and
	 * endX 700 give (600 - 12) / 6 - 12 = 86.
	 */
	private int makeHeadSize(int startX, int endX){
		int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				3, dm);

		return (endX - startX - space * 2) / 6 - space * 2;
	}
	
	/**
	 * Shows the raw likeNum string; getView calls this only when that string is non-empty and not
	 * "0".
	 */
	private void setupLikeNumTV(ViewHolder holder1,int position){
		holder1.likeNumTV.setBackgroundResource(R.drawable.cornners_tv_orange);
		holder1.likeNumTV.setText(list.get(position).getLikeNum());
		holder1.likeNumTV.setTextColor(Color.WHITE);
		holder1.likeNumTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.img_all_praise_white, 0, 0, 0); //设置图片在textView的哪个方向
		holder1.likeNumTV.setCompoundDrawablePadding(3); // textView的图片和文字之间的填充
	}
	
	

	/**
	 * 设置头部默认内容
	 * 
	 * @param holder
	 * @param position
	 */
	private void initView(ViewHolder holder, int position) {
		// The creation time text is built by getChangeTime and prefixed with a fixed label.
		holder.creatorTV.setText(list.get(position).getCreator());
		holder.creatTimeTV.setText("发布于 "
				+ new WaTuUtils().getChangeTime(list.get(position)
						.getCreatTime()));
		holder.titleTV.setText(list.get(position).getTitle());
	}

	/**
	 * 下载图片
	 * 
	 * @param holder
	 * @param position
	 */
	public void downloadImg(final ViewHolder holder, final int position) {
		// 先下载头像
		String tempCreatorImg = list.get(position).getCreatorImg();
		
		// The URL is stored as the view's tag and compared in the callback, so a bitmap that
		// arrives after the row was recycled for another item is dropped. A null or empty URL
		// starts no download and leaves the avatar view as it was.
		if (tempCreatorImg != null && !tempCreatorImg.isEmpty()) {
			holder.creatorIV.setTag(tempCreatorImg);
			headIamgeloader.downloadImage(tempCreatorImg, true,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							if (bitmap != null
									&& holder.creatorIV.getTag() != null
									&& holder.creatorIV.getTag()
											.equals(imageUrl)) {
								holder.creatorIV.setImageBitmap(bitmap);
							}
						}
					});
		}
		// 然后在下载全景图片
		holder.imgIV.setImageBitmap(null);
		
		// Types 2 and 3, and any row not laid out yet (width 0 on a freshly inflated row), wait
		// for layout so that getWidth is real. Other rows use the current width. The height keeps
		// the aspect ratio: for example, width 720 with a 1000x1500 image gives h = 1080. The
		// size fields must be integer strings, or parseInt throws.
		if(type==2||type==3||holder.imgIV.getWidth()==0){
			
			holder.imgIV.post(new Runnable() {
				
				@Override
				public void run() {
					int imgWidth = Integer.parseInt(list.get(position).getImgWidth());
					int imgHeight = Integer.parseInt(list.get(position).getImgHeight());
					int h = (int) ((float)holder.imgIV.getWidth()/(float)imgWidth*(float)imgHeight);
					holder.imgIV.setLayoutParams(new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT, h));									
				}
			});			
		}else{
			
			int imgWidth = Integer.parseInt(list.get(position).getImgWidth());
			int imgHeight = Integer.parseInt(list.get(position).getImgHeight());
			int h = (int) ((float)holder.imgIV.getWidth()/(float)imgWidth*(float)imgHeight);
			holder.imgIV.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, h));
		}
	

		// The title image view was cleared above, so a recycled row does not show the previous
		// picture while this one loads. The tag check drops late bitmaps, and the full-view button
		// is set up only once the image is displayed.
		if (list.get(position).getTitleImg() != null
				&& !list.get(position).getTitleImg().isEmpty()) {
			holder.imgIV.setTag(list.get(position).getTitleImg());
			imgIamgeloader.downloadImage(list.get(position).getTitleImg(),
					true, new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							// 仅当ImageView仍对应此图片时才显示
							if (bitmap != null &&
									holder.imgIV.getTag() != null
									&& holder.imgIV.getTag().equals(imageUrl)) {
								holder.imgIV.setImageBitmap(bitmap);
								setupShowPoint(holder, position);
							}
						}
					});
		}

		// A tap on the image flips each point's show flag on its own, so a mix of shown and hidden
		// points stays mixed but inverted; points that become hidden also lose their text.
		holder.imgIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// 单击切换此文章中所有点的显示状态，隐藏点时同时隐藏其文字
				for (int i = 0; i < list.get(position).getCoor().size(); i++) {
					list.get(position)
							.getCoor()
							.get(i)
							.setShowPoint(
									!list.get(position).getCoor().get(i)
											.isShowPoint());
					
					if(!list.get(position).getCoor().get(i).isShowPoint()){
						list.get(position).getCoor().get(i).setShowText(false);
					}
				}
				notifyDataSetChanged();
			}
		});

	}

	/**
	 * Called only from the title image callback, so the button is made visible only after the
	 * title image is displayed; its listener is replaced by one for this position.
	 */
	private void setupShowPoint(ViewHolder holder, final int position) {

		holder.showPointIV.setVisibility(View.VISIBLE);
		holder.showPointIV.setFocusable(false);			
		holder.showPointIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SinglePicViewActivity.class);
				intent.putExtra("singlePicInfo", list.get(position));			
				context.startActivity(intent);	
			}
		});
	}

	/**
	 * 對點贊的 imageview 操作
	 * 
	 * @param holder
	 * @param position
	 */
	private void setupPariseIV(final ViewHolder holder, final int position) {
		// Without a logged-in user id, a login dialog is shown and no request is sent. Otherwise
		// the progress dialog stays up until the handler receives success or failure, and the
		// holder is saved so the success branch can animate this row.
		holder.praiseTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (LoginUserBean.getInstatnce().getUserid() == null) {
					new WaTuUtils().showLoginDialog(context);
					return;
				}

				progressDialog.showDialog();
				setMyHolder(holder);

				LikeSingleAsyncTask likeSingleAsyncTask = new LikeSingleAsyncTask(
						context, list.get(position).getId(), LoginUserBean
								.getInstatnce().getUserid(), LoginUserBean
								.getInstatnce().getToken());
				likeSingleAsyncTask.execute(new LikeSingleCallBack(context,
						handler, list.get(position).getId(), position));

			}
		});
	}



	/**
	 * 对评论的TV操作
	 * 
	 * @param holder
	 * @param position
	 */
	private void setupReviewTV(ViewHolder holder, final int position) {
		holder.reviewTV.setText("评论" + "(" + list.get(position).getComNum()
				+ ")");
		holder.reviewTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(context, ReviewActivity.class);
				intent.putExtra("infoId", list.get(position).getId());
				intent.putExtra("imgUrl", list.get(position).getTitleImg());
				intent.putExtra("title", list.get(position).getTitle());
				context.startActivity(intent);
				WaTuUtils.ActivitySwitchAnimIn(context);
			}
		});
	}

	/**
	 * 对分享的tv操作
	 * 
	 * @param holder
	 * @param position
	 */
	private void setupShareTV(ViewHolder holder, final int position) {

		holder.shareTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Bundle bundle = new Bundle();
				// The share link is a fixed base URL plus the post id; the title fills both the
				// title and the description.
				bundle.putString("webUrl", "http://app.share.example/shareinfo?i="
						+ list.get(position).getId());
				bundle.putString("title", list.get(position).getTitle());
				bundle.putString("description", list.get(position).getTitle());
				bundle.putString("imgUrl", list.get(position).getTitleImg());
				
				Intent shareIntent = new Intent(context, ShareActivity.class);
				shareIntent.putExtra("bundle", bundle);
				context.startActivity(shareIntent);
				WaTuUtils.ActivitySwitchAnimIn(context);
			}
		});
	}

	/**
	 * Replaces the list reference without a redraw; call notifyDataSetChanged afterwards.
	 * Positions captured by row listeners and by a pending like then index into the new list.
	 */
	public void setList(ArrayList<MainSingleinfoListItemBean> list) {
		this.list = list;
	}

	/**
	 * Created without a looper argument, so it handles messages on the looper of the thread that
	 * builds the adapter.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HandlerNum.SHOW_POINT: // 显示指定范围内的点
				// SHOW_POINT carries the first and last item of the range in arg1 and arg2.
				setupPointShow(msg.arg1, msg.arg2, true);
				break;
			case Constants.HandlerNum.LIKE_SINGLE_SUCCESS: // 点赞成功
				progressDialog.dismisDialog();
				// arg1 is read as the row position of the liked post; that item's likeNum must be
				// empty or an integer string, or parseInt throws.
				final int positionForId = msg.arg1;
				// A null or empty likeNum, shown as no likes, counts as 0.
				int newPraiseNum = (WaTuUtils.stringIsNull(list.get(positionForId).getLikeNum()) ? 0
						: Integer.parseInt(list.get(positionForId).getLikeNum())) + 1;
				list.get(positionForId).setLikeNum(Integer.toString(newPraiseNum)); // 点赞数量++
				
				// Uses the holder saved when the like was clicked; its floating label is shown,
				// animated and hidden again after 1000 ms.
				final ViewHolder tHolder =getMyHolder();
				tHolder.animPraiseTV.setVisibility(View.VISIBLE);
				tHolder.animPraiseTV.startAnimation(animation);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						tHolder.animPraiseTV.setVisibility(View.GONE);
					}
				}, 1000);
				
				
				// 在客户端把当前用户加到点赞用户列表的首位
				
				LikeUserInfoBean likeUserInfo = new LikeUserInfoBean();
				
				likeUserInfo.cuser = LoginUserBean.getInstatnce().getUsername();
				likeUserInfo.cuserImg = LoginUserBean.getInstatnce().getUseravatar();
				likeUserInfo.creatUser = LoginUserBean.getInstatnce().getUserid();
				
				// A new list is built with the current user first and the earlier like users after
				// it, then stored back in the bean.
				List<LikeUserInfoBean> tList = new ArrayList<LikeUserInfoBean>();
				tList.add(likeUserInfo);
				for(int i=0;i<list.get(positionForId).getLikeUser().size();i++){
					tList.add(list.get(positionForId).getLikeUser().get(i));
				}
				
				list.get(positionForId).setLikeUser(tList);
				
				//更新文章的点赞信息
				tHolder.adapter.setList(list.get(positionForId).getLikeUser());
				tHolder.gallery.refresh(tHolder.adapter);
				tHolder.adapter.notifyDataSetChanged();
				// The adapter-wide redraw lets getView show the like bar and the new count, which
				// it hides while the count is "0".
				notifyDataSetChanged();

				break;
			case Constants.HandlerNum.LIKE_SINGLE_FAIL: // 点赞失败
				// Failure clears the saved holder and closes the dialog; the count is left
				// unchanged.
				setMyHolder(null);	
				progressDialog.dismisDialog();
				break;

			

			default:

				break;

			}
		}
	};

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Replacing the handler affects only like requests sent after this call, because each request
	 * takes the field's current value when it is sent.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public ViewHolder getMyHolder() {
		return myHolder;
	}

	public void setMyHolder(ViewHolder myHolder) {
		this.myHolder = myHolder;
	}

}
