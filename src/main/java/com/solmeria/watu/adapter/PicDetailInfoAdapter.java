/*
 * Presents one picture detail as a single list: one row per picture (title, image, hotspot markers
 * and hotspot text), then one review-count row, then one row per review. Positions below the
 * picture count are pictures, the position equal to it is the count row, and later ones are
 * reviews offset by that count plus one. Hotspot flags (showPoint, showText) live on the bean's
 * hotspot objects; click listeners, setupPointShow, setupText and cleanPoint change them and call
 * notifyDataSetChanged, and each rebind redraws markers and text from them. The
 * holder1/holder2/holder3 fields and index always refer to the row bound last, which cleanPoint
 * relies on.
 */
package com.solmeria.watu.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.application.MyApplication;
import com.solmeria.watu.bean.PicDetailInfoBean;
import com.solmeria.watu.bean.PicHotpotInfoBean;
import com.solmeria.watu.bean.ReviewInfoListItem;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.ui.activity.PicViewActivity;
import com.solmeria.watu.ui.activity.ReviewActivity;
import com.solmeria.watu.ui.view.AnimImageView;
import com.solmeria.watu.ui.view.DrawLineAndWindows;
import com.solmeria.watu.util.WaTuUtils;

import java.util.List;

/**
 * 图片详细信息适配器
 * 列表item含有图片,题目,图点,热点
 */
public class PicDetailInfoAdapter extends BaseAdapter{
	/**
	 * Source of every row; its hotspot objects are also mutated in place by the listeners and
	 * setters below.
	 */
	private PicDetailInfoBean mPicDetailInfo = null; //  图片详细信息
	/**
	 * One loader serves both picture images and review avatars, set up in the constructor to cache
	 * downloads as files under the app's cache directory.
	 */
	private AsyncImageLoader iamgeloader= null;
	private LayoutInflater mInflater;
	private Context context;
	private String infoId; //图片ID
	Animation operatingAnim;
	/**
	 * Position of the row getView bound last; cleanPoint uses it to pick which picture's hotspots
	 * to switch off.
	 */
	private int index; //图片的位置
	/**
	 * The three type values must stay within 0 to getViewTypeCount() - 1, as BaseAdapter requires
	 * for recycling.
	 */
	final int TYPE_1=0; //列表item图片控件
	 final  int TYPE_2=1; //评论的条数item
	 final  int TYPE_3=2; //每条评论item
	 /**
	  * Each field holds the holder bound most recently for its row type; cleanPoint only works on
	  * holder1.
	  */
	 ViewHolder holder1,holder2,holder3; //缓存3中item的缓存
	float  centerX, centerY;
	
	public PicDetailInfoAdapter(Context context,PicDetailInfoBean picDetailInfoBean,String infoId){
		this.context = context;
		this.mPicDetailInfo = picDetailInfoBean;
		this.iamgeloader = new AsyncImageLoader(context);
		this.infoId=infoId;
		operatingAnim = AnimationUtils.loadAnimation(context, R.anim.tip);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		iamgeloader.setCache2File(true);
		iamgeloader.setCachedDir(context.getCacheDir().getAbsolutePath());
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	/**
	 * Example: 3 pictures and 5 reviews give 3 + 5 + 1 = 9 rows: 0-2 pictures, 3 the count row,
	 * 4-8 reviews.
	 */
	public int getCount() {
		//图片的个数+评论的条数+评论条数item
		return mPicDetailInfo.getInfo().size()+mPicDetailInfo.getReviewList().size()+1;
	}

	/**
	 * With 3 pictures, position 5 maps to review index 5 - 3 - 1 = 1.
	 */
	public Object getItem(int position) {
		if(position<mPicDetailInfo.getInfo().size()){
			return mPicDetailInfo.getInfo().get(position);
		}else if(position==mPicDetailInfo.getInfo().size()){
			return null; //评论条数item
		}else{
			return mPicDetailInfo.getReviewList().get(position-mPicDetailInfo.getInfo().size()-1);
		}
		
	}

	public long getItemId(int position) {
		return position;
	}
	
	
	/**
	 * Must split positions exactly as getItem and getView do, since getView casts the recycled tag
	 * by this type.
	 */
	@Override
	public int getItemViewType(int position) {
		if(position<mPicDetailInfo.getInfo().size()){
			return TYPE_1;
		}else if(position==mPicDetailInfo.getInfo().size()){
			return TYPE_2;
		}else{
			return TYPE_3;
		}
	}


	@Override
	public int getViewTypeCount() {
		// Matches the three types so the list keeps a separate recycle pool per layout and never
		// hands a review row back as a picture row.
		return 3;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Set before binding because cleanPoint, reached through initPoint, reads index.
		setIndex(position);
		int type = getItemViewType(position);
		View view=convertView;
		switch (type) {
		case TYPE_1:
			if (null==view) {
				holder1 = new ViewHolder();
				view = mInflater.inflate(R.layout.picture_list_item, parent,false);
				holder1.title = (TextView) view.findViewById(R.id.title_001);
				holder1.image = (ImageView) view.findViewById(R.id.image_001);
				holder1.RelativeLayout_image=(RelativeLayout)view.findViewById(R.id.RelativeLayout_image);
				holder1.showPointIV=(ImageView) view.findViewById(R.id.pic_list_item_show_point_imageview);
				holder1.position=position;
				view.setTag(holder1);
			} else {
				holder1 = (ViewHolder) view.getTag();
			}
			break;
		case TYPE_2:
			if (view==null) {
				holder2 = new ViewHolder();
				view = mInflater.inflate(R.layout.review_list_num, parent, false);
				holder2.reviewTV=(TextView) view.findViewById(R.id.review_list_num_all_num_textview);
				holder2.reviewNumTV=(TextView) view.findViewById(R.id.review_list_num_all_num_1_textview);
				view.setTag(holder2);
			}else{
				holder2 = (ViewHolder) view.getTag();
			}
			break;
		case TYPE_3:
			if (view==null) {
				holder3 = new ViewHolder();
				view = mInflater.inflate(R.layout.review_list_item, parent, false);
				holder3.headIV=(ImageView) view.findViewById(R.id.review_list_item_head_imageview);
				holder3.floorTV=(TextView) view.findViewById(R.id.review_list_item_floor_textview);
				holder3.creatorTV=(TextView) view.findViewById(R.id.review_list_item_creator_textview);
				holder3.parentFloorTV=(TextView) view.findViewById(R.id.review_list_item_parent_floor_textview);
				holder3.ctmTV=(TextView) view.findViewById(R.id.review_list_item_ctm_textview);
				holder3.comTV=(TextView) view.findViewById(R.id.review_list_item_com_textview);
				view.setTag(holder3);
			}else{
				holder3 = (ViewHolder) view.getTag();
			}
			break;

		default:
			break;
		}
		// Second pass: the holder for this type now matches the view, so the row can be filled
		// from the bean.
		switch (type) {
		case TYPE_1:
			// Order matters: downloadImg sizes the image, initPoint then places markers from the
			// image's width and height, and showTextView reads the anchor a marker click stored in
			// the holder.
			downloadImg(holder1,position,mPicDetailInfo.getInfo().get(position).getCoor());
			initPoint(holder1,position);
			showTextView(holder1,position);
			holder1.title.setText(mPicDetailInfo.getInfo().get(position).getInfo_con());
			break;
		case TYPE_2:
			String comTotal = mPicDetailInfo.getComTotal();
			// The count row is hidden unless WaTuUtils.stringIsNotNull accepts the total and it is
			// not "0".
			if (WaTuUtils.stringIsNotNull(comTotal)&&!comTotal.equals("0")) {
				view.setVisibility(View.VISIBLE);
				// For a total of "12", reviewNumTV reads "12" plus all_review_1 and reviewTV reads
				// all_review plus "(12)".
				holder2.reviewNumTV.setText(comTotal+context.getResources().getString(R.string.all_review_1));
				holder2.reviewTV.setText(context.getResources().getString(R.string.all_review)+"("+comTotal+")");
				// Title image and title come from PicDetailInfoBean.getInstance(), not from
				// mPicDetailInfo.
				holder2.reviewNumTV.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ReviewActivity.class);
						intent.putExtra("infoId", infoId);
						intent.putExtra("imgUrl", PicDetailInfoBean.getInstance().getTitle_img());
						intent.putExtra("title", PicDetailInfoBean.getInstance().getTitle());
						context.startActivity(intent);
						WaTuUtils.ActivitySwitchAnimIn(context);
					}
				});
			}else{
				view.setVisibility(View.GONE);
			}
			break;
		case TYPE_3:
			// Example: with 3 pictures, position 6 passes review index 6 - 3 - 1 = 2.
			int size=mPicDetailInfo.getInfo().size();
			view = setupReviewList(holder3,position-size-1,view);
			break;

		default:
			break;
		}
		
		return view;
	}
	
	private void downloadImg(final ViewHolder holder,final int position,List<PicHotpotInfoBean> list){
		// Cleared first so a recycled row does not show the previous picture while loading.
		holder.image.setImageBitmap(null);
		// The tag keeps the image the row now shows, so a late download for its earlier row is
		// dropped.
		holder.image.setTag(mPicDetailInfo.getInfo().get(position).getInfo_img());
		if(!mPicDetailInfo.getInfo().get(position).getInfo_img().equals("")){//图片存在的情况下
	        // Width and height arrive as strings; a non-numeric value throws NumberFormatException
	        // here.
	        int imgWidth = Integer.parseInt(mPicDetailInfo.getInfo().get(position).getImg_width());
	        int imgHeight = Integer.parseInt(mPicDetailInfo.getInfo().get(position).getImg_height());        
	        // Height keeps the picture's aspect ratio: an 800x600 picture in a 400-pixel-wide view
	        // gets 600 * (400 / 800) = 300. Before layout getWidth() is 0, so the height is 0
	        // until a later bind.
	        int height = (int)(imgHeight *((float)holder.image.getWidth() / (float)imgWidth));
	        holder.image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, height));
	       
	        iamgeloader.downloadImage(mPicDetailInfo.getInfo().get(position).getInfo_img(), true, new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {					
					if (bitmap != null && imageUrl.equals(holder.image.getTag())) {
						if (holder.image.getTag() != null) {
							holder.image.setImageBitmap(bitmap);
							notifyDataSetChanged();
						}

						// Clicking the image flips showPoint on every hotspot of this picture,
						// clears showText on any it turns off, then rebinds so initPoint redraws.
						holder.image.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								int size = mPicDetailInfo.getInfo().get(position).getCoor().size();
								for(int i=0;i<size;i++){
									mPicDetailInfo.getInfo().get(position).getCoor().get(i).setShowPoint(!mPicDetailInfo.getInfo().get(position).getCoor().get(i).isShowPoint());
									if(mPicDetailInfo.getInfo().get(position).getCoor().get(i).isShowPoint()==false){
										mPicDetailInfo.getInfo().get(position).getCoor().get(i).setShowText(false);
									}
								}
								notifyDataSetChanged();
							}
						});
						// The full-screen button is wired only after the image has loaded.
						setupShowPoint(holder, position);
					}						
				}
			});
		}
	}
	/**
	 * 初始化热点
	 * 
	 * @param holder
	 * @param position
	 *            adapter的下标
	 */
	private void initPoint(final ViewHolder holder,final int position) {

		// Markers are only drawn when every hotspot up to the current one has showPoint set and
		// the holder's array is big enough; otherwise the old markers are cleared, an empty array
		// is made and drawing waits for the next bind, which the notify at the end triggers.
		int size = mPicDetailInfo.getInfo().get(position).getCoor().size();
		if(size!=0){
			for (int i = 0; i < size; i++) {//遍历整个图片
				// 热点未显示或热点控件未被缓存时，重建缓存并结束
				if (mPicDetailInfo.getInfo().get(position).getCoor().get(i).isShowPoint() == false
						|| holder.imgArray == null
						|| holder.imgArray.length < size) {
					cleanPoint();
					holder.imgArray = new AnimImageView[size];
					break;
				}
				// Each slot is created once, set up as a question marker when questionType is "1",
				// started rotating and added over the image.
				if (holder.imgArray[i] == null) {
					holder.imgArray[i] = new AnimImageView(context);
					if(mPicDetailInfo.getInfo().get(position).getCoor().get(i).getQuestionType().equals("1")){
						holder.imgArray[i].setTypeQuestion();
					}
					holder.imgArray[i].startRotate();
					holder.RelativeLayout_image.addView(holder.imgArray[i]);
				}
				// per_zbx and per_zby are fractions of the image size. Example: a 400x300 image,
				// fractions 0.5 and 0.25 and a point width of 40 give centre (200, 75) and
				// top-left margins (180, 55), so the marker is centred on the spot.
				float perX = Float.parseFloat(mPicDetailInfo.getInfo().get(position)
						.getCoor().get(i).getPer_zbx());
				float perY = Float.parseFloat(mPicDetailInfo.getInfo().get(position)
						.getCoor().get(i).getPer_zby());
				
				float imgWidth = holder.image.getWidth();
				float imgHeight = holder.image.getHeight();
				holder.centerX=imgWidth/2;
				holder.centerY=imgHeight/2;
				float zbx = imgWidth * perX;
				float zby = imgHeight * perY;
				holder.x=(int)(zbx-MyApplication.getPointWidth()/2);
				holder.y=(int)(zby-MyApplication.getPointWidth()/2);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						(int) (MyApplication.getPointWidth()),
						(int) (MyApplication.getPointWidth()));
				layoutParams.setMargins(
						(int) (zbx - MyApplication.getPointWidth() / 2),
						(int) (zby - MyApplication.getPointWidth() / 2), 0, 0);
				holder.imgArray[i].setLayoutParams(layoutParams);
				final int ii = i;
				
				// A marker click toggles this hotspot's text, turns off every other hotspot's text
				// on the picture, and stores the same top-left as the anchor showTextView uses.
				holder.imgArray[i].setOnClickListener(new View.OnClickListener() {
					

					@Override
					public void onClick(View v) {

						for (int j = 0; j < mPicDetailInfo.getInfo().get(position)
								.getCoor().size(); j++) {
							if (j == ii) {
								mPicDetailInfo.getInfo().get(position).getCoor()
										.get(ii).setShowText(
												!mPicDetailInfo
												.getInfo().get(position).getCoor().get(ii).isShowText());
								float perX = Float.parseFloat(mPicDetailInfo.getInfo().get(position).getCoor()
										.get(ii).getPer_zbx());
								float perY = Float.parseFloat(mPicDetailInfo.getInfo().get(position).getCoor().get(ii)
										.getPer_zby());

								float imgWidth = holder.image.getWidth();
								float imgHeight = holder.image.getHeight();
								holder.centerX=imgWidth/2;
								holder.centerY=imgHeight/2;
								float zbx = imgWidth * perX;
								float zby = imgHeight * perY;
								holder.textviewxx=zbx - MyApplication.getPointWidth() / 2;
								holder.textviewyy=zby - MyApplication.getPointWidth() / 2;
							}else{
								mPicDetailInfo.getInfo().get(position).getCoor()
								.get(j).setShowText(false);
							}
						}

						notifyDataSetChanged();

					}
				});
			}
		}

		// Requests another bind; after the array is rebuilt above, that bind is what draws the
		// markers.
		notifyDataSetChanged();

	}

	/**
	 * 设置显示热点
	 * 
	 * @param firstPosition
	 *            要显示的第一幅热点图片
	 * @param lastPosition
	 *            要显示的最后一幅图片
	 */
	public void setupPointShow(int firstPosition, int lastPosition,
			boolean visibility) {
		// Works on the half-open range [firstPosition, lastPosition); a negative last becomes 1,
		// so only the first picture is covered.
		if (firstPosition < 0) {
			firstPosition = 0;
		}
		if (lastPosition < 0) {
			lastPosition = 1;
		}

		int tempSize = mPicDetailInfo.getInfo().size();
		// With no pictures nothing changes, though the list is still notified.
		if (tempSize == 0 || mPicDetailInfo.getInfo().isEmpty()) {
		} else {
			for (int i = firstPosition; i < lastPosition; i++) {
				// Indices past the last picture are skipped, so a range wider than the list is
				// accepted.
				if (i < tempSize) {
					for (int j = 0; j < mPicDetailInfo.getInfo().get(i)
							.getCoor().size(); j++) {
						mPicDetailInfo.getInfo().get(i).getCoor()
								.get(j).setShowPoint(visibility, i);
					}
				}
				
			}
		}
		
		notifyDataSetChanged();
	}

	/**
	 * 设置热点文字是否显示
	 * 
	 * @param firstPosition
	 * @param lastPosition
	 * @param visibility
	 */
	public void setupText(int firstPosition, int lastPosition,
			boolean visibility) {
		// Same half-open range as setupPointShow, but lastPosition is not clamped; a negative
		// value runs no iterations.
		if (firstPosition < 0) {
			firstPosition = 0;
		}
		for (int i = firstPosition; i < lastPosition; i++) {
			if (i < mPicDetailInfo.getInfo().size()) {
				for (int j = 0; j < mPicDetailInfo.getInfo().get(i)
						.getCoor().size(); j++) {
					mPicDetailInfo.getInfo().get(i).getCoor()
							.get(j).setShowText(visibility);
				}
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * 清除可见范围热点
	 */
	public void cleanPoint() {
		// 需要在调用该方面的地方遍历listview上图片的可见范围
		// 清除不可见范围的所有热点
		if (holder1 == null) {
			return;
		}
		if(holder1.imgArray==null){
			return;
		}
		if (holder1.imgArray == null) {
			return;
		} else {
			// Stops each marker's rotation and detaches it from holder1's image layout before
			// dropping the array, so the next initPoint starts from empty slots.
			for (int i = 0; i < holder1.imgArray.length; i++) {
				if (holder1.imgArray[i] == null) {
					continue;
				}
				holder1.imgArray[i].stopRotate();
				holder1.RelativeLayout_image
						.removeView(holder1.imgArray[i]);
				holder1.imgArray[i] = null;
			}
			holder1.imgArray = null;
			// Then turns showPoint off for every hotspot of the picture at index, so markers stay
			// hidden on rebind until setupPointShow or an image click turns them on again.
			if(index<mPicDetailInfo.getInfo().size()){
				for (int i = 0; i < mPicDetailInfo.getInfo().get(index)
						.getCoor().size(); i++) {
					// 如果设置了显示热点，取消熟悉
					mPicDetailInfo.getInfo().get(index).getCoor()
							.get(i).setShowPoint(false,index);
				}
			}
		}

		notifyDataSetChanged();
	}

	
	private void setupShowPoint(final ViewHolder holder,final int position){
		// Not focusable, so the button does not take focus from the list row.
		holder.showPointIV.setFocusable(false);
		
		holder.showPointIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Passes the whole bean as an extra, so the bean type must be Serializable or
				// Parcelable for this call.
				Intent intent=new Intent(context, PicViewActivity.class);
				intent.putExtra("position",position);
				intent.putExtra("mPicDetailInfo",mPicDetailInfo);
				context.startActivity(intent);

			}
		});
	}

	private void showTextView(final ViewHolder holder,
			final int position) {
		int size = mPicDetailInfo.getInfo().get(position).getCoor().size();
		
		// Removes the previous text views first so a recycled holder does not keep stale text.
		cleanTextView(holder, position);

		// Builds one text view for each hotspot whose showText is set; the markers' click listener
		// leaves at most one set per picture.
		for (int i = 0; i < size; i++) {
			if (mPicDetailInfo.getInfo().get(position).getCoor().get(i)
					.isShowText()) {
				String ico = mPicDetailInfo.getInfo().get(position).getCoor().get(i)
						.getIco();
				String picUrl = mPicDetailInfo.getInfo().get(position).getCoor().get(i)
						.getPicUrl();
				final String ili = mPicDetailInfo.getInfo().get(position)
						.getCoor().get(i).getIli();
				String questionType=mPicDetailInfo.getInfo().get(position)
				.getCoor().get(i).getQuestionType();
				final String title=mPicDetailInfo.getTitle();
				final String creatUser=mPicDetailInfo.getCreatId();
				final String linfoid=mPicDetailInfo.getInfo().get(position).getId();
				final String rinfoid = mPicDetailInfo.getInfo().get(position)
						.getInfo_id();
				final String pinfoid = mPicDetailInfo.getInfo().get(position)
						.getCoor().get(i).getQuestionId();
				String answerNum=mPicDetailInfo.getInfo().get(position)
				.getCoor().get(i).getAnswerNum();
				final String gli = mPicDetailInfo.getInfo().get(position)
				.getCoor().get(i).getGli();
				final String isRef=mPicDetailInfo
				.getInfo().get(position).getCoor().get(i).getIsRef();
				final String refId=mPicDetailInfo
				.getInfo().get(position).getCoor().get(i).getRefid();
				String titleImg = mPicDetailInfo.getTitle_img();
				// When WaTuUtils.stringIsNull accepts the bean's title image, this picture's own
				// image is passed instead.
				if(WaTuUtils.stringIsNull(titleImg)){
					titleImg = mPicDetailInfo.getInfo().get(position).getInfo_img();
				}
				final String creatNick = mPicDetailInfo.getCreator();
				final String creatHeadUrl = mPicDetailInfo.getCreatorImg();
				// Anchor stored by the last marker click on this holder; it is 0 if no marker on
				// this holder has been clicked.
				float x=holder.textviewxx;
				float y=holder.textviewyy;
				// A new text view is inflated for each shown hotspot; the holder keeps only the
				// last one, and cleanTextView removes them all from the layout.
				holder.pointTextView=View.inflate(context, R.layout.point_textview_item, null);
				holder.textView=(TextView) holder.pointTextView.findViewById(R.id.point_textview_item_textview);
				holder.horn=(ImageView) holder.pointTextView.findViewById(R.id.point_textview_item_horn_imageview);
				holder.RelativeLayout_image.addView(holder.pointTextView);
				
				//如果可以加载图片
				if(picUrl!=null&&!picUrl.isEmpty()){
					
					// With a picture URL an instance call gets the hotspot data without the
					// inflated view; otherwise the static call gets the view, horn, text view and
					// anchor.
					new WaTuUtils().setupPointTextView(context, ili,ico,picUrl,questionType,rinfoid,linfoid,pinfoid,title,creatUser,gli, isRef, refId, 1, titleImg, creatNick, creatHeadUrl);
				}else{
					WaTuUtils.setupPointTextView(holder.pointTextView, holder.horn, context, holder.textView, ili, ico, x, y, x, y, questionType,rinfoid,linfoid,pinfoid,title,creatUser,answerNum,titleImg,creatNick,creatHeadUrl);
				}
				
			}
		}

		// Notifies after adding views, so the list lays the row out again with the text attached.
		notifyDataSetChanged();
	}

	// 清除所有热点滤镜
	private void cleanTextView(final ViewHolder holder,
			final int position) {
		if (holder.textView != null) {
			holder.RelativeLayout_image
					.removeView(holder.textView);
			holder.textView=null;
		}
		if (holder.pointTextView != null) {
			holder.RelativeLayout_image.removeView(holder.pointTextView);
			holder.pointTextView=null;
		}
		// The others too: showTextView adds one for every shown hotspot.
		for (int i = holder.RelativeLayout_image.getChildCount() - 1; i >= 0; i--) {
			// Text rows are recognised by the text view id inside them; the image and the markers
			// stay.
			if (holder.RelativeLayout_image.getChildAt(i).findViewById(R.id.point_textview_item_textview) != null) {
				holder.RelativeLayout_image.removeViewAt(i);
			}
		}
	}


	
	/**
	 * One holder class for all three row types; each type fills only its own fields.
	 */
	class ViewHolder{
		 DrawLineAndWindows drawLine;
		 /**
		  * One marker per hotspot of the bound picture; slots stay null until initPoint creates
		  * them.
		  */
		 AnimImageView[] imgArray; 
		 TextView title; //list item的题目
		 ImageView image;//list item的图片
		 ImageView showPointIV; //显示热点控件
		 TextView textView; //热点文字
		 ImageView horn;
		 View pointTextView; //热点文字加载器
		 RelativeLayout RelativeLayout_image; //图片加载器
		 float position; //item在列表中的位置
		 /**
		  * x and y are the top-left of the marker placed last, centerX and centerY are half the
		  * image size, and textviewxx and textviewyy are the hotspot text anchor.
		  */
		 float x, y,centerX, centerY,textviewxx, textviewyy;
		 

		// 评论界面控件
		 TextView parentFloorTV; // 父楼层评论
		 TextView comTV; // 评论内容
		 ImageView headIV; // 头像
		 TextView creatorTV; // 作者
		 TextView ctmTV; // 创建时间
		 TextView floorTV; // 楼层
		 TextView reviewNumTV; //贴吧评论数
		 TextView reviewTV; //贴吧
	}


	public Handler getHandler() {
		return handler;
	}


	/**
	 * Created when the adapter is built, so the adapter must be constructed on a thread with a
	 * Looper; a SHOW_POINT message shows hotspots for pictures arg1 up to arg2.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case Constants.HandlerNum.SHOW_POINT:
				setupPointShow(msg.arg1, msg.arg2, true);
				break;

			default:
				break;
			}
		};
	};
	/**
	 * After replacement, SHOW_POINT messages reach the new handler instead of setupPointShow.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}


	public int getIndex() {
		return index;
	}


	public void setIndex(int index) {
		this.index = index;
	}
	
	/**
	 * Here position is the index into the review list, not the adapter position.
	 */
	private View setupReviewList(final ViewHolder holder,int position,View view){
		List<ReviewInfoListItem> list=mPicDetailInfo.getReviewList();
		// A floor of "3" displays as "3楼".
		holder.floorTV.setText(list.get(position).getFloor()+"楼");
		holder.creatorTV.setText(list.get(position).getNick());
		holder.comTV.setText(list.get(position).getCom());
		// Shows characters 5 to 9 of the converted time; a string shorter than 10 characters
		// throws StringIndexOutOfBoundsException.
		holder.ctmTV.setText(new WaTuUtils().getChangeTime(list.get(position).getCreatTime()).substring(5, 10));
		// A parent floor other than "0" shows a reply line; "0" clears the text so a recycled row
		// does not keep an old reply.
		if(!list.get(position).getParentFloor().equals("0")){
			holder.parentFloorTV.setText("回复"+list.get(position).getParentFloor()+"楼");
		}else{
			holder.parentFloorTV.setText("");
		}
		// A reused row starts from the default head; the tag keeps the avatar it now shows, so a
		// late download for its earlier review is not painted.
		holder.headIV.setImageResource(R.drawable.img_default_head);
		holder.headIV.setTag(list.get(position).getCreatorUrl());
		if(!list.get(position).getCreatorUrl().isEmpty()){
			// Reapplies the same cache settings as the constructor before each avatar download.
			iamgeloader.setCache2File(true);
			iamgeloader.setCachedDir(context.getCacheDir().getAbsolutePath());
			iamgeloader.downloadImage(list.get(position).getCreatorUrl(), true, new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if(!imageUrl.equals(holder.headIV.getTag())){
						return;
					}
					if(bitmap!=null){
						holder.headIV.setImageBitmap(bitmap);
					}else{
						// A failed download falls back to the default head image.
						holder.headIV.setImageDrawable(context.getResources().getDrawable(R.drawable.img_default_head));
					}
				}
			});
		}
		return view;
	}
}
