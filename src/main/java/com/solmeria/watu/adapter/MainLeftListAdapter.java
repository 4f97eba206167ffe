/*
 * Feeds a ListView one text row per tag, wrapping each name as "# name #". The list is held by
 * reference rather than copied. Callers who change it through getList must call
 * notifyDataSetChanged before the rows follow.
 */
package com.solmeria.watu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.MainLeftTagsListItemBean;

import java.util.List;

/**
 * The tags of the main screen's left menu, a row each.
 */
public class MainLeftListAdapter extends BaseAdapter {

	private Context context;
	private List<MainLeftTagsListItemBean> list;

	public MainLeftListAdapter(Context context, List<MainLeftTagsListItemBean> list) {
		this.context = context;
		this.list = list;
	}

	public List<MainLeftTagsListItemBean> getList() {
		return list;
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
		// Row ids are plain positions, so an item's id shifts when entries before it are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a new row is inflated. The text is still set on every call, because a recycled row
		// shows the tag of whatever it displayed before.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.main_left_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.main_left_list_item_tag_textview)).setText("# "
				+ list.get(position).getTag() + " #");
		return convertView;
	}
}
