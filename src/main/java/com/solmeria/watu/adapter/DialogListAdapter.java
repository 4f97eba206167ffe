/*
 * Binds ReferenceInfoListItem entries to rows showing an image, a title, a price with a merchant
 * icon chosen from the item's link, and an optional type heading with a top line. getView reuses
 * recycled rows through a ViewHolder, and each setup method resets the views it owns so nothing
 * carries over from an earlier item. Images come from one AsyncImageLoader that the constructor
 * sets to cache files under the app cache directory. A row's tag keeps the current image URL so
 * that late results for other items are dropped.
 */
package com.solmeria.watu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.ReferenceInfoListItem;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.util.WaTuUtils;

import java.util.List;
import java.util.Locale;

/**
 * 推荐内容列表适配器
 */
public class DialogListAdapter extends BaseAdapter {
	
	private Context context;
	private List<ReferenceInfoListItem> list;
	private AsyncImageLoader imgIamgeloader;
	
	public DialogListAdapter(Context context, List<ReferenceInfoListItem> list) {
		
		super();
		this.context = context;
		// Kept by reference, so changes become visible after notifyDataSetChanged.
		this.list = list;
		imgIamgeloader = new AsyncImageLoader(context);
		// The cache is configured once here, not on each bind.
		imgIamgeloader.setCache2File(true);
		imgIamgeloader.setCachedDir(context.getCacheDir().getAbsolutePath());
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
		// The position serves as the id, so ids do not stay with items when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.dialog_list_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.dialog_list_item_img);
			holder.infoTV = (TextView) convertView.findViewById(R.id.dialog_list_item_title);
			holder.priceTV = (TextView) convertView.findViewById(R.id.dialog_list_item_price);
			holder.typeTitleTV = (TextView) convertView.findViewById(R.id.dialog_list_item_type_title);
			holder.topLineIV = (ImageView) convertView.findViewById(R.id.dialog_list_item_top_line);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//设置ICON
		setupImg(holder, position);
		//设置title
		holder.infoTV.setText(list.get(position).rtitle);
		//设置价格和商家图标
		setupPriceTV(holder, position);
		//显示类型标题
		setupShowType(holder, position);
		
		return convertView;
	}
	
	/**
	 * 显示类型显示
	 * @param holder 使用的viewholder
	 * @param position 使用的第几项数据
	 */
	private void setupShowType(final ViewHolder holder, final int position) {
		// Calling equals on the literal makes a null showTitle hide the heading. Only the exact
		// string "2" shows it, and the title and line always toggle together.
		if ("2".equals(list.get(position).showTitle)) {
			holder.typeTitleTV.setVisibility(View.VISIBLE);
			holder.topLineIV.setVisibility(View.VISIBLE);
		} else {
			holder.typeTitleTV.setVisibility(View.GONE);
			holder.topLineIV.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置价格和单位显示
	 * @param holder 使用的viewholder
	 * @param position 使用的第几项数据
	 */
	private void setupPriceTV(final ViewHolder holder, final int position) {
		//设置价格信息
		holder.priceTV.setText("¥  " + list.get(position).rprice);
		//设置商家图标信息
		String rlink = list.get(position).rlink.toLowerCase(Locale.ENGLISH).trim();
		if (rlink.indexOf(".amazon.cn/") != -1) {
			holder.priceTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_icon_amazon, 0);
		} else if (rlink.indexOf(".dangdang.com/") != -1) {
			holder.priceTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_icon_dangdang, 0);
		} else if (rlink.indexOf(".jd.com/") != -1) {
			holder.priceTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_icon_jd, 0);
		} else if (rlink.indexOf(".meituan.com/") != -1) {
			holder.priceTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_icon_meituan, 0);
		} else if (rlink.indexOf(".taobao.com/") != -1) {
			holder.priceTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_icon_taobao, 0);
		} else if (rlink.indexOf(".yhd.com/") != -1) {
			holder.priceTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_icon_yhd, 0);
		} else if (rlink.indexOf(".tmall.com/") != -1) {
			holder.priceTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_icon_tmall, 0);
		} else {
			// When nothing matches, all compound drawables are cleared, which also removes an icon
			// left from a recycled row's earlier item.
			holder.priceTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}
	}
	
	/**
	 * 设置img显示
	 * @param holder 使用的viewholder
	 * @param position 使用的第几项数据
	 */
	private void setupImg(final ViewHolder holder, final int position) {
		// The placeholder is set before loading so a reused row does not keep an earlier image. No
		// download happens when stringIsNull reports rimg as empty. The tag keeps the image the row
		// now shows, so a late download for its earlier item is not painted.
		holder.img.setImageResource(R.drawable.img_default_dialog_download);
		holder.img.setTag(list.get(position).rimg);
		if (!WaTuUtils.stringIsNull(list.get(position).rimg)) {
			imgIamgeloader.downloadImage(
					list.get(position).rimg, true, new AsyncImageLoader.ImageCallback() {
						
						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							if (bitmap != null && imageUrl.equals(holder.img.getTag())) {
								// If setting the bitmap throws OutOfMemoryError, the bitmap is
								// recycled and the placeholder set above stays in place.
								try {
									holder.img.setImageBitmap(bitmap);
								} catch (OutOfMemoryError e) {
									bitmap.recycle();
								}
							}
						}
					});
		}
	}
	
	/**
	 * Holds the child views found once per inflated row, stored as the row's tag for reuse.
	 */
	class ViewHolder {
		
		ImageView img;
		TextView infoTV, priceTV, typeTitleTV;
		ImageView topLineIV;
	}

}
