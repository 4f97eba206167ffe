/*
 * Full-screen viewer that downloads the image at the intent's "imgUrl" and shows an enlarged copy
 * in a zoomable view. Loading happens once from onCreate, and nothing is shown if the URL is empty
 * or the download yields no bitmap.
 */
package com.solmeria.watu.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.solmeria.watu.R;
import com.solmeria.watu.imageloader.AsyncImageLoader;
import com.solmeria.watu.ui.view.NewZoomImageView;
import com.solmeria.watu.util.WaTuUtils;

public class ZoomImgActivity extends BaseActivity implements View.OnClickListener{
	
	private String imgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zoom_img_act);
		imgUrl=getIntent().getStringExtra("imgUrl");
		initView();
	}
	
	private void initView() {
		setupZoomIV();
	}
	
	private void setupZoomIV(){
		// Skips the download when WaTuUtils.stringIsNull reports the URL as empty.
		if(!WaTuUtils.stringIsNull(imgUrl)){
			AsyncImageLoader imageLoader=new AsyncImageLoader(ZoomImgActivity.this);
			imageLoader.downloadImage(imgUrl, new AsyncImageLoader.ImageCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if(bitmap!=null){
						// Looked up inside the callback, after setContentView has run in onCreate.
						NewZoomImageView zoomIV=(NewZoomImageView) findViewById(R.id.zoom_img__imageview);
						Bitmap largBitmap=AsyncImageLoader.big(bitmap);
						zoomIV.setImageBitmap(largBitmap);
					}
				}
			});
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zoom_img_back_imageview:
			// Closes the viewer.
			finish();
			break;
		default:
			break;
		}
	}
}
