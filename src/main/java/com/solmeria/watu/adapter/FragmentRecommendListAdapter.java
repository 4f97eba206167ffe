/*
 * Feeds a list view with three kinds of row. Row 0 shows the first big recommendation, row 1 the
 * first two small recommendations, and every later row one gallery item from the main list.
 * getView picks a layout by position and reuses a recycled row's ViewHolder from its tag. It then
 * hands that holder to one setup method, which fills it, starts async image loads and wires clicks
 * to the detail and share screens. A bitmap is applied only if the image view's tag still equals
 * the loaded URL, so a row reused for another item ignores late results. A like request reports
 * back through the handler, which raises the item's like count and redraws.
 */
package com.solmeria.watu.adapter;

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
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.application.MyApplication;
import com.solmeria.watu.bean.MainSpecialListItenmBean;
import com.solmeria.watu.bean.RecInfoBean;
import com.solmeria.watu.bean.RecInfoItemBean;
import com.solmeria.watu.callback.GetLikeinfoCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.net.GetLikeinfoAsyncTask;
import com.solmeria.watu.ui.activity.PicNewDetailInfoActivity;
import com.solmeria.watu.ui.activity.ShareActivity;
import com.solmeria.watu.ui.view.RoundedImageView;
import com.solmeria.watu.util.WaTuUtils;

import java.util.ArrayList;

/**
 * 推荐画集的适配器类
 * 
 */
public class FragmentRecommendListAdapter extends BaseAdapter {

	/**
	 * When false, both recommendation rows are hidden whatever their lists hold; only the
	 * two-argument setList changes it.
	 */
	private boolean isRec = true;
	/** 上下文对象 */
	private Context context;
	/** 适配的绘图数据 */
	private ArrayList<MainSpecialListItenmBean> list;
	/** 适配的推荐数据 */
	private ArrayList<RecInfoItemBean> recBigList;
	/**
	 * Source of the two images in row 1; only indices 0 and 1 are read.
	 */
	private ArrayList<RecInfoItemBean> recSmallList;
	/** 布局加载器 **/
	private LayoutInflater mInflater;
	/**
	 * One loader serves all rows and caches downloaded bitmaps as files under the app cache
	 * directory.
	 */
	private AsyncImageLoader iamgeLoader;
	/**
	 * Height in pixels of the recommendation images, computed lazily as 0.36 of the screen width;
	 * 0 means not yet computed. For a 1080 px wide screen it becomes (int) 388.8 = 388.
	 */
	int typeComImgHeight = 0;

	/**
	 * getView overwrites these on every call before use. The setup methods' callbacks capture
	 * their own holder parameter, so a later overwrite does not redirect them.
	 */
	ViewHolder holder1;
	ViewHolder holder2;
	ViewHolder holder3;
	/**
	 * Android requires view type ids from 0 to getViewTypeCount() - 1, which is why these are 0, 1
	 * and 2.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	final int TYPE_3 = 2;
	/**
	 * Created once and then applied to every view of that kind, so all of them share one params
	 * object.
	 */
	FrameLayout.LayoutParams params;
	ViewGroup.LayoutParams paramTypeLeft;
	ViewGroup.LayoutParams paramTypeRight;

	public FragmentRecommendListAdapter(Context context,
			ArrayList<MainSpecialListItenmBean> list, RecInfoBean recInfo) {
		this.context = context;
		this.list = list;
		// Only the two lists are kept; recInfo must be non-null and is not stored itself.
		recBigList = recInfo.getBigList();
		recSmallList = recInfo.getSmallList();
		iamgeLoader = new AsyncImageLoader(context);
		iamgeLoader.setCache2File(true);
		iamgeLoader.setCachedDir(context.getCacheDir().getAbsolutePath());
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Vertical gradient from white at y = 0 to light grey at y = 40, clamped beyond that.
		// setupType3Layout paints every title with it.
		shader = new LinearGradient(
				0,
				0,
				0,
				40,
				Color.parseColor("#ffffff"),
				Color.parseColor("#cccccc"),Shader.TileMode.CLAMP);
	}

	/**
	 * One row for the whole big list and one for the whole small list, each hidden when its list is
	 * empty, so list rows always start at 2. For example, 10 list items give 12 rows.
	 */
	@Override
	public int getCount() {
		return list.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The type depends on position alone, matching the fixed row layout that getCount assumes.
		if (position == 0) {
			return TYPE_1;
		} else if (position == 1) {
			return TYPE_2;
		} else {
			return TYPE_3;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int type = getItemViewType(position);

		switch (type) {
		case TYPE_1:
			// A null convertView means there is nothing to recycle: inflate this type's layout and
			// keep its views in a new holder stored as the tag. Because getViewTypeCount separates
			// the types, a recycled view always carries a holder of the same type.
			if (convertView == null) {
				holder1 = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.fragment_recommend_list_item_type1, parent,
						false);
				holder1.type1IV = (RoundedImageView) convertView
						.findViewById(R.id.recommend_list_item_type1_imageview);
				convertView.setTag(holder1);
			} else {
				holder1 = (ViewHolder) convertView.getTag();
			}
			break;
		case TYPE_2:
			if (convertView == null) {
				holder2 = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.fragment_recommend_list_item_type2, parent,
						false);
				holder2.type2LeftIV = (RoundedImageView) convertView
						.findViewById(R.id.recommend_list_item_type2_left_imageview);
				holder2.type2RightIV = (RoundedImageView) convertView
						.findViewById(R.id.recommend_list_item_type2_right_imageview);
				convertView.setTag(holder2);
			} else {
				holder2 = (ViewHolder) convertView.getTag();
			}
			break;
		case TYPE_3:
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.fragment_recommend_list_item_type3, parent,
						false);
				holder3 = new ViewHolder();
				holder3.imgIV = (RoundedImageView) convertView
						.findViewById(R.id.recommend_list_item_type3_img_imageview);
				holder3.imgTV = (TextView) convertView
						.findViewById(R.id.main_recommend_list_item_type3_img_textview);
				holder3.praiseTV = (TextView) convertView
						.findViewById(R.id.main_recommend_list_item_type3_praise_testview);
				holder3.reviewTV = (TextView) convertView
						.findViewById(R.id.main_recommend_list_item_type3_review_testview);
				holder3.shareTV = (TextView) convertView
						.findViewById(R.id.main_recommend_list_item_type3_share_testview);
				convertView.setTag(holder3);
			} else {
				holder3 = (ViewHolder) convertView.getTag();
			}
			break;
		default:
			break;
		}


		// 填充数据并设置点击事件；列表数据从第 3 行开始
		switch (type) {
		case TYPE_1:
			setupType1Layout(holder1, 0);
			break;
		case TYPE_2:
			setupType2Layout(holder2, 1);
			break;
		case TYPE_3:
			// Subtract the two recommendation rows, so position 2 maps to list index 0.
			setupType3Layout(holder3, position - 2);
			break;
		default:
			break;
		}
		return convertView;
	}

	private void setupType1Layout(final ViewHolder holder, int position) {
		int size = recBigList.size();
		// An empty big list or recommendations turned off hides the image.
		if (size > 0 && isRec) {
			if (WaTuUtils.stringIsNotNull(recBigList.get(position).img)) {
				if (typeComImgHeight <= 0) {
					typeComImgHeight = (int) (0.36 * MyApplication
							.getScreenWidth());
				}
				if (params == null) {
					params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.FILL_PARENT, typeComImgHeight);
				}
				holder.type1IV.setVisibility(View.VISIBLE);
				holder.type1IV.setLayoutParams(params);
				// The tag records which URL this view now expects, and the load callback compares
				// against it.
				holder.type1IV.setTag(recBigList.get(position).img);
				iamgeLoader.downloadImage(recBigList.get(position).img,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void onImageLoaded(Bitmap bitmap,
									String imageUrl) {
								if (bitmap != null
										&& WaTuUtils.stringIsNotNull(holder.type1IV
												.getTag().toString())
										&& holder.type1IV
												.getTag()
												.equals(imageUrl)) {
									holder.type1IV.setImageBitmap(bitmap);
								}
							}
						});

				holder.type1IV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PicNewDetailInfoActivity.class);
						// Opens big item 0, the same item this row displays, since position is
						// always 0 here.
						intent.putExtra("id", recBigList.get(0).id);
						context.startActivity(intent);
					}
				});
			}
		} else {
			holder.type1IV.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows small items 0 and 1; with a single small item the right image is hidden.
	 */
	private void setupType2Layout(final ViewHolder holder, int position) {
		int size = recSmallList.size();
		if (size > 0 && isRec) {
			if (typeComImgHeight <= 0) {
				typeComImgHeight = (int) (0.36 * MyApplication.getScreenWidth());
			}
			if (WaTuUtils.stringIsNotNull(recSmallList.get(0).img)) {
				if (paramTypeLeft == null) {
					// The first bound view's own params object gets the shared height and is then
					// reused for later views as well.
					paramTypeLeft = holder.type2LeftIV.getLayoutParams();
					paramTypeLeft.height = typeComImgHeight;
				}
				holder.type2LeftIV.setLayoutParams(paramTypeLeft);
				holder.type2LeftIV.setVisibility(View.VISIBLE);
				holder.type2LeftIV.setTag(recSmallList.get(0).img);
				iamgeLoader.downloadImage(recSmallList.get(0).img,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void onImageLoaded(Bitmap bitmap,
									String imageUrl) {
								if (bitmap != null
										&& WaTuUtils.stringIsNotNull(holder.type2LeftIV
												.getTag().toString())
										&& holder.type2LeftIV
												.getTag()
												.equals(imageUrl)) {
									holder.type2LeftIV.setImageBitmap(bitmap);
								}
							}
						});

				holder.type2LeftIV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PicNewDetailInfoActivity.class);
						intent.putExtra("id", recSmallList.get(0).id);
						context.startActivity(intent);
					}
				});
			}
			// The right slot reads index 1, so it needs at least two small items.
			if (size > 1 && WaTuUtils.stringIsNotNull(recSmallList.get(1).img)) {
				if (paramTypeRight == null) {
					paramTypeRight = holder.type2RightIV.getLayoutParams();
					paramTypeRight.height = typeComImgHeight;
				}
				holder.type2RightIV.setLayoutParams(paramTypeRight);
				holder.type2RightIV.setVisibility(View.VISIBLE);
				holder.type2RightIV.setTag(recSmallList.get(1).img);
				iamgeLoader.downloadImage(recSmallList.get(1).img,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void onImageLoaded(Bitmap bitmap,
									String imageUrl) {
								if (bitmap != null
										&& WaTuUtils.stringIsNotNull(holder.type2RightIV
												.getTag().toString())
										&& holder.type2RightIV
												.getTag()
												.equals(imageUrl)) {
									holder.type2RightIV.setImageBitmap(bitmap);
								}
							}
						});

				holder.type2RightIV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PicNewDetailInfoActivity.class);
						intent.putExtra("id", recSmallList.get(1).id);
						context.startActivity(intent);
					}
				});
			} else if (size < 2) {
				holder.type2RightIV.setVisibility(View.GONE);
			}
		} else {
			// No small items or recommendations turned off: both slots are hidden.
			holder.type2LeftIV.setVisibility(View.GONE);
			holder.type2RightIV.setVisibility(View.GONE);
		}
	}

	/**
	 * Gradient built in the constructor and shared by every title's paint.
	 */
	Shader shader;
	private void setupType3Layout(final ViewHolder holder, final int position) {
		// getPaint returns the TextView's own paint, so the shader and fake bold stay on a
		// recycled view; they are set again on each bind anyway.
		holder.imgTV.getPaint().setShader(shader);
		holder.imgTV.getPaint().setFakeBoldText(true);
		holder.imgTV.setText(list.get(position).getTitle());
		// Counts are kept as strings in the bean (the handler parses the like count with
		// Integer.parseInt), so they are shown as text.
		holder.praiseTV.setText(list.get(position).getLikeNum());
		holder.reviewTV.setText(list.get(position).getComTotal());

		// Clears the image left over from a recycled row before the new one loads; the URL tag
		// drops a late result meant for the item the row showed before.
		holder.imgIV.setImageBitmap(null);
		holder.imgIV.setTag(list.get(position).getImgUrl());
		// An empty URL skips the download and leaves the view cleared.
		if (!list.get(position).getImgUrl().isEmpty()) {
			iamgeLoader.downloadImage(list.get(position).getImgUrl(), true,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							if (bitmap != null && imageUrl.equals(holder.imgIV.getTag())) {
								holder.imgIV.setImageBitmap(bitmap);
							}
						}
					});
		}
		holder.imgIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clicks that WaTuUtils reports as a fast double click are ignored.
				if (!WaTuUtils.isFastDoubleClick()) {
					Intent intent = new Intent(context,
							PicNewDetailInfoActivity.class);
					// pz is the item's image count parsed to an int; a non-numeric value throws
					// NumberFormatException when the image is clicked.
					intent.putExtra("pz",
							Integer.parseInt(list.get(position).getImgNum()));
					intent.putExtra("id", list.get(position).getId());
					context.startActivity(intent);

				}
			}
		});

		holder.praiseTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The callback is given the handler and the list index; handleMessage expects that
				// index in arg1.
				new GetLikeinfoAsyncTask(context, list.get(position).getId())
						.execute(
								new GetLikeinfoCallBack(context, handler,
										list.get(position).getId(), position));
			}
		});
		holder.reviewTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						PicNewDetailInfoActivity.class);
				intent.putExtra("pz",
						Integer.parseInt(list.get(position).getImgNum()));
				intent.putExtra("id", list.get(position).getId());
				// Same as the image click except for the recommend flag and the transition
				// animation, and it has no double-click guard.
				intent.putExtra("recommend", true);
				context.startActivity(intent);
				WaTuUtils.ActivitySwitchAnimIn(context);
			}
		});
		holder.shareTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The share screen gets a single bundle, with the title used as both title and
				// description.
				Bundle bundle = new Bundle();
				bundle.putString(
						"webUrl",
						"http://app.picshare.example/shareinfo?i="
								+ list.get(position).getId());
				bundle.putString("title", list.get(position).getTitle());
				bundle.putString("description", list.get(position).getTitle());
				bundle.putString("imgUrl", list.get(position).getImgUrl());

				Intent intent = new Intent(context, ShareActivity.class);
				intent.putExtra("bundle", bundle);
				context.startActivity(intent);
				WaTuUtils.ActivitySwitchAnimIn(context);
			}
		});

	}

	/**
	 * One holder class serves all three row kinds; each kind fills only its own fields and leaves
	 * the rest null.
	 */
	class ViewHolder {

		TextView imgTV;
		RoundedImageView imgIV;
		TextView praiseTV;
		TextView reviewTV;
		TextView shareTV;

		RoundedImageView type1IV;

		RoundedImageView type2LeftIV;
		RoundedImageView type2RightIV;

	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter, normally
	 * the UI thread, so notifyDataSetChanged runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.HandlerNum.MAIN_GET_LIKEINFO:
				// 点赞成功后本地点赞数加一
				int position = msg.arg1;
				// arg1 is a list index, not a row position. For example, index 0 with a like count
				// of "12" becomes "13", and the row then redraws.
				int oldPraiseNum = Integer.parseInt(list.get(position)
						.getLikeNum());
				int newPraiseNum = oldPraiseNum + 1;
				list.get(position).setLikeNum(Integer.toString(newPraiseNum));
				notifyDataSetChanged();

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Replaces the data without notifying the adapter, so rows change at the next
	 * notifyDataSetChanged; isRec keeps its value.
	 */
	public void setList(ArrayList<MainSpecialListItenmBean> list) {
		this.list = list;
	}

	/**
	 * 设置List
	 * **/
	public void setList(ArrayList<MainSpecialListItenmBean> list,
			boolean isRec) {
		this.list = list;
		this.isRec = isRec;
	}

	/**
	 * Empties the list object in place, so any other holder of the same list sees it empty too;
	 * getCount still reports the two recommendation rows.
	 */
	public void cleanList() {
		this.list.clear();
	}
}
