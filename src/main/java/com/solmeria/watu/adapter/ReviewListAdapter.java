/*
 * Feeds a list view of reviews with one extra header row at position 0 and then one row per
 * review, so adapter position p maps to list index p - 1. The header shows a picture loaded from
 * imgUrl through AsyncImageLoader and a text view that setInfo uses for the empty-list notice.
 * When the header is first inflated, its views are stored in infoTV and tempIV, so setInfo and
 * downloagImg work only after that has happened. Review rows show floor, nickname, reply target,
 * comment, a slice of the time and an avatar cached to disk.
 */
package com.solmeria.watu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.ReviewInfoListItem;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.util.WaTuUtils;

import java.util.ArrayList;

public class ReviewListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ReviewInfoListItem> list;
	private AsyncImageLoader mIamgeloader;
	private LayoutInflater mInflater;
	private String imgUrl;
	private TextView infoTV;
	ImageView tempIV;//用于图片下载
	public ReviewListAdapter(Context context, ArrayList<ReviewInfoListItem> list,
			String imgUrl) {
		super();
		this.context = context;
		this.list = list;
		mIamgeloader = new AsyncImageLoader(context);
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imgUrl = imgUrl;
	}

	@Override
	public int getCount() {
		// One more than the review count, so an empty list still yields the header row; for
		// example, 3 reviews give 4 rows.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Row 0 is the header, which holds no review; row 1 holds list.get(0).
		return position < 1 ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void setInfoTV(TextView tv){
		this.infoTV = tv;
	}
	
	private void setImageIV(ImageView iv){
		this.tempIV = iv;
	}
	/**
	 * Needs the header to have been inflated first, because infoTV is assigned only there; it
	 * shows the notice for an empty list and hides it otherwise.
	 */
	public void setInfo(){

		if(list.size()==0){
			infoTV.setVisibility(View.VISIBLE);
			infoTV.setText("此帖暂时没有评论");
		}else{
			infoTV.setVisibility(View.GONE);
		}		
	}
	
	@Override
	public int getItemViewType(int position) {
		// Type values must stay 0 and 1, below getViewTypeCount, because the list view keeps
		// recycled views per type and only hands back a convertView of the same type.
		if (position < 1) {
			return TYPE_1;
		} else {
			return TYPE_2;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	// 当前类型的Item是1
	final int TYPE_1 = 0;
	// 当前类型的Item是2
	final int TYPE_2 = 1;

	/**
	 * Holders of the header and review rows bound most recently; they are shared across getView
	 * calls, so each call reassigns them before use.
	 */
	ViewHolder holder;
	ViewHolder holder2;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);
		View view = convertView;
		// The first pass inflates or recycles the layout for the row type, and the second pass
		// fills it.
		switch (type) {
		case TYPE_1:
			if (convertView == null) {
				view = mInflater.inflate(R.layout.review_imagview, null);
				holder = new ViewHolder();
				holder.imgIV = (ImageView)view.findViewById(R.id.review_img_imageview);
				holder.infoTV = (TextView)view.findViewById(R.id.review_info_textview);
				// Keeps the header's views for setInfo and downloagImg, which have no row position
				// to look them up by.
				this.setInfoTV(holder.infoTV);
				this.setImageIV(holder.imgIV);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view
						.getTag();
			}
			break;
		case TYPE_2:

			if (convertView == null) {
				view = mInflater.inflate(R.layout.review_list_item, null);
				holder2 = new ViewHolder();
				holder2.headIV = (ImageView) view
						.findViewById(R.id.review_list_item_head_imageview);
				holder2.creatorTV = (TextView) view
						.findViewById(R.id.review_list_item_creator_textview);
				holder2.comTV = (TextView) view
						.findViewById(R.id.review_list_item_com_textview);
				holder2.floorTV = (TextView)view.findViewById(R.id.review_list_item_floor_textview);
				holder2.parentFloorTV = (TextView)view.findViewById(R.id.review_list_item_parent_floor_textview);
				holder2.ctmTV = (TextView)view.findViewById(R.id.review_list_item_ctm_textview);
				view.setTag(holder2);
			} else {
				holder2 = (ViewHolder) view
						.getTag();
			}
			break;
		}

		switch (type) {
		case TYPE_1:
				//image loading
				if(WaTuUtils.stringIsNotNull(imgUrl)){
				mIamgeloader.downloadImage(imgUrl, true,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void onImageLoaded(Bitmap bitmap,
									String imageUrl) {
								if (bitmap != null) {
									holder.imgIV.setImageBitmap(bitmap);
									notifyDataSetChanged();
								}
							}
						});
				}
			break;
		case TYPE_2:
			holder2.floorTV.setText(list.get(position - 1).getFloor() + "楼");
			holder2.creatorTV.setText(list.get(position - 1).getNick());
			// A parent floor of "0" means the review replies to no floor, so the label is cleared;
			// getParentFloor must not return null here.
			if(!list.get(position-1).getParentFloor().equals("0")){
				holder2.parentFloorTV.setText("回复"+list.get(position-1).getParentFloor()+"楼");
			}else{
				holder2.parentFloorTV.setText("");
			}
			holder2.comTV.setText(list.get(position - 1).getCom());	
			// Keeps characters 5 to 9 of the converted time, so that string must be at least 10
			// characters long.
			holder2.ctmTV.setText(new WaTuUtils().getChangeTime(list.get(position - 1).getCreatTime()).substring(5, 10));
			// Reset first: a reused row may still show the previous row's avatar, and an empty URL
			// keeps this default. The tag keeps the avatar the row now shows, so a late download
			// for its earlier review is not painted.
			holder2.headIV.setImageResource(R.drawable.img_default_head);
			holder2.headIV.setTag(list.get(position - 1).getCreatorUrl());
			if (!list.get(position - 1).getCreatorUrl().isEmpty()) {
				// Captured so the callback writes to this row's views and not to whatever holder2
				// points to when the download finishes.
				final ViewHolder rowHolder = holder2;
				// These cache settings are applied to the shared loader before each avatar
				// request, so the avatars are stored as files under the app's cache directory.
				mIamgeloader.setCache2File(true);
				mIamgeloader.setCachedDir(context.getCacheDir()
						.getAbsolutePath());
				mIamgeloader.downloadImage(list.get(position - 1)
						.getCreatorUrl(), true, new AsyncImageLoader.ImageCallback() {

					@Override
					public void onImageLoaded(Bitmap bitmap, String imageUrl) {
						if (!imageUrl.equals(rowHolder.headIV.getTag())) {
							return;
						}
						if (bitmap != null) {
							rowHolder.headIV.setImageBitmap(bitmap);
						} else {
							rowHolder.headIV.setImageDrawable(context
									.getResources()
									.getDrawable(R.drawable.img_default_head));
						}
					}
				});
			}
			break;
		}

		return view;
	}

	class ViewHolder {
		ImageView imgIV;
		TextView infoTV;
		ImageView headIV;
		TextView creatorTV, floorTV, parentFloorTV, comTV, ctmTV;
	}
	
	/**
	 * Loads into tempIV, which is set only when the header row is inflated; a null URL is ignored.
	 */
	public void downloagImg(String imgUrl){
		if(imgUrl!=null){
		    mIamgeloader.downloadImage(imgUrl, true, new AsyncImageLoader.ImageCallback() {
				
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap != null) {
						tempIV.setImageBitmap(bitmap);
						notifyDataSetChanged();
					}
				}
			});
		}
	}
}
