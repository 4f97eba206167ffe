/*
 * Shows the users who liked an item as round head images, each loaded asynchronously into a
 * recycled view. getView reuses the holder stored as the view's tag. downloadImg then resets the
 * image to a default head, sizes it square from headSize and starts a cached download. The image's
 * tag carries the expected URL, so a late result for a recycled view is dropped. headSize starts
 * at 0 and gives zero-sized images until setHeadSize is called.
 */
package com.solmeria.watu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LikeUserInfoBean;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.ui.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class LikeUserAdapter extends BaseAdapter {
	private Context context;
	private AsyncImageLoader headIamgeloader;

	public LikeUserAdapter(Context context) {
		super();
		this.context = context;
		// Bitmaps are cached as files under the app cache directory.
		headIamgeloader = new AsyncImageLoader(context);
		headIamgeloader.setCache2File(true);
		headIamgeloader.setCachedDir(context.getCacheDir().getAbsolutePath());
	}

	/**
	 * Starts empty so getCount works before setList. setList swaps the object without notifying
	 * the adapter.
	 */
	private List<LikeUserInfoBean> list = new ArrayList<LikeUserInfoBean>();

	public List<LikeUserInfoBean> getList() {
		return list;
	}

	public void setList(List<LikeUserInfoBean> list) {
		this.list = list;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		View view = null;

		if (convertView == null) {
			view = View.inflate(context, R.layout.gallery_item, null);
			holder = new ViewHolder();
			holder.img = (RoundImageView) view
					.findViewById(R.id.gallery_item_image);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		downloadImg(holder, position);
		
		return view;
	}

	public void downloadImg(final ViewHolder holder, int position) {
		holder.img.setTag(list.get(position).cuserImg);
		// Placeholder shown until the download finishes, and kept if the URL is empty or the
		// result is stale.
		holder.img.setImageResource(R.drawable.img_default_head);
		// A square of headSize pixels per side; for example, 120 gives 120 x 120.
		holder.img.setLayoutParams(new FrameLayout.LayoutParams(getHeadSize(), getHeadSize()));
		
		if (!list.get(position).cuserImg.isEmpty()) {
			headIamgeloader.downloadImage(list.get(position).cuserImg, true,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bitmap, String imageUrl) {
							if (bitmap != null && holder.img.getTag() != null
									&& holder.img.getTag().equals(imageUrl)) {
								holder.img.setImageBitmap(bitmap);
							}
						}
					});
		}
	}

	private int headSize;

	class ViewHolder {
		RoundImageView img;
	}

	public int getHeadSize() {
		return headSize;
	}

	public void setHeadSize(int headSize) {
		this.headSize = headSize;
	}

}
