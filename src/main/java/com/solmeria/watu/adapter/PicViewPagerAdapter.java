/*
 * Pages through a list of pictures with one fit-centred ImageView per page. Each page is filled
 * from the shared bitmap array or, failing that, from an asynchronous download cached in memory
 * and in the app cache directory. Loaded bitmaps are stored by position, so a page made again
 * later is filled at once without the loader.
 */
package com.solmeria.watu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solmeria.watu.bean.PicItemInfoBean;
import com.solmeria.watu.imageloader.AsyncImageLoader;

import java.util.List;

/**
 * The pictures of a post, one page each, fitted to the page. sDrawables[position] holds a page's
 * bitmap once it has loaded: PicViewActivity places the points from its size.
 */
public class PicViewPagerAdapter extends PagerAdapter {

	/**
	 * Static, so it is shared by every instance. Each constructor call replaces it with a new
	 * all-null array sized to its own list, which drops the bitmaps of any earlier instance.
	 */
	public static Bitmap[] sDrawables;

	private Context context;
	private List<PicItemInfoBean> list;
	private AsyncImageLoader imageLoader;

	public PicViewPagerAdapter(Context context, List<PicItemInfoBean> list) {
		this.context = context;
		this.list = list;
		// The array is indexed by page position, so its length must equal list.size(). The list
		// must not grow after this.
		sDrawables = new Bitmap[list.size()];
		imageLoader = new AsyncImageLoader(context);
		imageLoader.setCache2File(true);
		imageLoader.setCachedDir(context.getCacheDir().getAbsolutePath());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (sDrawables[position] != null) {
			imageView.setImageBitmap(sDrawables[position]);
		} else {
			// The callback holds this page's ImageView, and a page destroyed before the image
			// arrives still gets its bitmap stored. A null bitmap leaves both the page and the
			// slot empty, so the next instantiateItem tries again.
			imageLoader.downloadImage(list.get(position).getInfo_img(), true, new AsyncImageLoader.ImageCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap != null) {
						sDrawables[position] = bitmap;
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is the ImageView itself, because instantiateItem returns it.
		return view == object;
	}
}
