/*
 * Binds a list of recommended-picture beans to list rows that show a gradient title, read, like
 * and comment counts, and an image downloaded in the background into the app cache directory. Each
 * position's row is inflated once and kept in a map, and later calls for that position reuse that
 * row instead of the supplied convertView. Tapping the loaded image, the comment count or share
 * opens the detail, review or share screen with the item's fields. Tapping the like count starts a
 * network task whose callback posts to the adapter's handler, which bumps that item's count and
 * redraws.
 */
package com.solmeria.watu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.MainSpecialListItenmBean;
import com.solmeria.watu.callback.GetLikeinfoCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.net.GetLikeinfoAsyncTask;
import com.solmeria.watu.ui.activity.PicNewDetailInfoActivity;
import com.solmeria.watu.ui.activity.ReviewActivity;
import com.solmeria.watu.ui.activity.ShareActivity;
import com.solmeria.watu.util.WaTuUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainRecommendListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<MainSpecialListItenmBean> list = null;
	private AsyncImageLoader mIamgeloader;
	/**
	 * Vertical gradient from white at y=0 to grey at y=40 pixels, clamped beyond that, built once
	 * and set on every row's title paint.
	 */
	Shader shader;
	/**
	 * Rows keyed by list position. Nothing ever removes an entry, so a position keeps its first
	 * row even after setList swaps the data.
	 */
	private Map<Integer,View> viewMaps = new HashMap<Integer,View>(); 
	
	public MainRecommendListAdapter(Context context,
			ArrayList<MainSpecialListItenmBean> list) {
		this.context = context;
		this.list = list;
		this.mIamgeloader = new AsyncImageLoader(context);
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		shader = new LinearGradient(0, 0, 0, 40, Color.parseColor("#ffffff"),
				Color.parseColor("#cccccc"), Shader.TileMode.CLAMP);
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
		return position;
	}

	/**
	 * The handler is bound to the thread that builds the adapter. A like message carries the
	 * item's list position in arg1.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// like succeeded: increase the like count of the item
			case Constants.HandlerNum.MAIN_GET_LIKEINFO:
				int position = msg.arg1;
				// Like counts are stored as strings, so the value is parsed, incremented and
				// written back; for example "12" becomes "13". A non-numeric count throws
				// NumberFormatException.
				int num = Integer.parseInt(list.get(position).getLikeNum());
				list.get(position).setLikeNum(Integer.toString(++num));
				notifyDataSetChanged();
				break;
				
			default:
				break;
			}
		}

	};

	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The cache lookup comes first and convertView is ignored, so each position inflates at
		// most one row.
		View view = viewMaps.get(position);
        ViewHolder holder;
        if (view == null) {
        	view = mInflater.inflate(R.layout.main_recommend_list_item, null);
            holder = new ViewHolder();
            holder.imgIV = (ImageView) view.findViewById(R.id.main_recommend_list_item_img_imageview);
            holder.imgTV = (TextView) view.findViewById(R.id.main_recommend_list_item_img_textview);
            holder.praiseTV = (TextView) view.findViewById(R.id.main_recommend_list_item_praise_testview);
            holder.reviewTV = (TextView) view.findViewById(R.id.main_recommend_list_item_review_testview);
            holder.shareTV = (TextView) view.findViewById(R.id.main_recommend_list_item_share_testview);
            holder.readNumTv = (TextView)view.findViewById(R.id.main_recommend_list_item_show_num_textview);
            holder.position = position;
            view.setTag(holder);
            viewMaps.put(position, view);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        view.setTag(holder);
		holder.imgTV.getPaint().setShader(shader);
		holder.imgTV.getPaint().setFakeBoldText(true);
		holder.imgTV.setText(list.get(position).getTitle());
		// A null or empty read count is shown as "0".
		String readNum = "0";
		if(list.get(position).getReadNum() != null && !list.get(position).getReadNum().isEmpty()){
			readNum = list.get(position).getReadNum();
		}
		holder.readNumTv.setText(readNum);
		holder.praiseTV.setText(list.get(position).getLikeNum());
		holder.reviewTV.setText(list.get(position).getComTotal());
		
		// Clears the previous bitmap so a reused row shows no image while the new download is
		// pending.
		holder.imgIV.setImageBitmap(null);
		if (!list.get(position).getImgUrl().isEmpty()) {
			// The loader is set to cache files in the app cache directory again before every
			// download.
			mIamgeloader.setCache2File(true);
			mIamgeloader.setCachedDir(context.getCacheDir().getAbsolutePath());
			// A final copy of the holder, so the callback can reach the row's views.
			final ViewHolder itemHolder = holder;
			mIamgeloader.downloadImage(list.get(position).getImgUrl(), true,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							// The click listener is only set once a bitmap arrives, so a row whose
							// image never loads opens no detail screen.
							if (bitmap != null) {
								try {
									itemHolder.imgIV.setImageBitmap(bitmap);
									itemHolder.imgIV
												.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														// Ignores rapid repeated taps so the detail screen
														// isn't started twice.
														if (!WaTuUtils.isFastDoubleClick()) {
															Intent intent = new Intent(
																	context,
																	PicNewDetailInfoActivity.class);
															// The image count is kept as a string and parsed to
															// an int for the "pz" extra; a non-numeric value
															// throws.
															intent.putExtra(
																	"pz",
																	Integer.parseInt(list.get(position).getImgNum()));
															intent.putExtra(
																	"id",
																	list.get(position).getId());
															context.startActivity(intent);
														}
													}
												});
								} catch (OutOfMemoryError e) {
									// If showing the bitmap runs out of memory, the bitmap is
									// recycled and the row stays blank.
									bitmap.recycle();
								}
							}
						}
					});
		}
		
		holder.praiseTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback is given this adapter's handler and the row position, so a
				// successful like can find the item to update.
				GetLikeinfoAsyncTask task = new GetLikeinfoAsyncTask(context,
						list.get(position).getId());
				task.execute(new GetLikeinfoCallBack(context, handler, list
						.get(position).getId(), position));
			}
		});

		holder.reviewTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ReviewActivity.class);
				intent.putExtra("infoId", list.get(position).getId());
				intent.putExtra("imgUrl", list.get(position).getImgUrl());
				intent.putExtra("title", list.get(position).getTitle());
				context.startActivity(intent);
				// The transition animation is applied after the review screen is started.
				WaTuUtils.ActivitySwitchAnimIn(context);
			}
		});

		holder.shareTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share bundle sends the title both as title and as description, and builds
				// the page address from the item id.
				Bundle b = new Bundle();
				b.putString("webUrl", "http://share.example/shareinfo?i="
						+ list.get(position).getId());
				b.putString("title", list.get(position).getTitle());
				b.putString("description", list.get(position).getTitle());
				b.putString("imgUrl", list.get(position).getImgUrl());

				Intent intent = new Intent(context, ShareActivity.class);
				intent.putExtra("bundle", b);
				context.startActivity(intent);
				WaTuUtils.ActivitySwitchAnimIn(context);
			}
		});
		return view;
	}

	/**
	 * Holds one row's views. position records the position the row was first inflated for.
	 */
	class ViewHolder {
		int position;
		ImageView imgIV;
		TextView imgTV;
		TextView praiseTV;
		TextView reviewTV;
		TextView shareTV;
		TextView readNumTv;
	}

	/**
	 * Replaces the backing list but neither clears the row cache nor redraws.
	 */
	public void setList(ArrayList<MainSpecialListItenmBean> list) {
		this.list = list;
	}
	
	/**
	 * Empties the stored list object itself, so a caller holding the same list sees it emptied
	 * too; nothing is redrawn.
	 */
	public void cleanList(){
		list.clear();
	}
}
