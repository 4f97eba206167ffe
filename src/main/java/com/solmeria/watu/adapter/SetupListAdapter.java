/*
 * Builds a fixed settings menu of four rows, each pairing the label and icon found at the same
 * index of textStr and icon. Row 0 shows the cache size passed in and keeps its hint view in
 * textview, so setCacheSize and refresh can change that text in place. Row 1 shows the push state
 * read from shared preferences. Both updaters write to textview, so they need row 0 to have been
 * drawn first.
 */
package com.solmeria.watu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.util.SharedPreferencesUtil;

public class SetupListAdapter extends BaseAdapter{

	private Context context;
	final String[] textStr = {"清理缓存","推送开关","意见反馈","关于挖图"};
	final int[] icon = {R.drawable.img_trash,R.drawable.img_push,R.drawable.img_mail,
			R.drawable.img_about};
	private String cacheSize = "0.00";
	private TextView textview;//此对象便于更新
	public SetupListAdapter(Context context, String size){
		super();
		this.context = context;
		this.cacheSize = size;
	}
	
	@Override
	public int getCount() {
		// The row count comes from textStr, so icon must be at least as long.
		return textStr.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView text;
		ImageView icon;
		TextView hint;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.setup_activity_listview_item, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.setup_activity_listview_item_left_imageview);
			holder.text = (TextView) convertView.findViewById(R.id.setup_activity_listview_item_left_textview);
			holder.hint = (TextView) convertView.findViewById(R.id.setup_activity_listview_item_right_textview);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//为组件赋值
		holder.icon.setBackgroundResource(icon[position]);
		holder.text.setText(textStr[position]);
		if(position==0){
			holder.hint.setText(this.getCacheSize());
			// Only row 0 records its hint view, which is the view the cache-size updaters write
			// to.
			textview = holder.hint;
		}
		if(position==1){
			// Reads the "push" preference, which defaults to false when unset; false shows the
			// first label and true shows the second.
			if(!SharedPreferencesUtil.getBooleanSharedPreference(context, "push", false)){				
				holder.hint.setText("开");
			}else{
				holder.hint.setText("关");
			}
			
		}
		return convertView;
	}



	public String getCacheSize() {
		return cacheSize;
	}



	public void setCacheSize(String cacheSize) {
		this.cacheSize = cacheSize;
		// Throws if row 0 has not been bound yet, because textview is still null then.
		textview.setText(cacheSize);
	}
	
	/**
	 * Updates the visible text at once, and notifyDataSetChanged makes any later rebinding of row
	 * 0 read the new cacheSize as well.
	 */
	public void refresh(String size){
		this.cacheSize = size;
		textview.setText(cacheSize);	
		notifyDataSetChanged();
	}
}
