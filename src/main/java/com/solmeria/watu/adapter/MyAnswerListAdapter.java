/*
 * Binds the user's answer beans to rows showing the question title, the questioner, a formatted
 * creation time and an adopted or unadopted status icon. Rows are recycled through convertView,
 * with the views cached in a holder stored as the row's tag, so each row is only looked up once.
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
import com.solmeria.watu.bean.MyAnswerListItemBean;
import com.solmeria.watu.util.WaTuUtils;

import java.util.List;

public class MyAnswerListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MyAnswerListItemBean> list;

	public MyAnswerListAdapter(Context context, List<MyAnswerListItemBean> list) {
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as-is; a new row is inflated only when convertView is null.
		View view = convertView;
		ViewHolder holder;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.my_answer_list_item, null);
			holder = new ViewHolder();
			holder.statusIV = (ImageView) view
					.findViewById(R.id.my_answer_list_item_status);
			holder.titleTV = (TextView) view
					.findViewById(R.id.my_answer_list_item_title_textview);
			holder.questionerTV = (TextView) view
					.findViewById(R.id.my_answer_list_item_questioner_textview);
			holder.ctmTV = (TextView) view
					.findViewById(R.id.my_answer_list_item_ctm_textview);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.titleTV.setText(list.get(position).title);
		holder.questionerTV.setText(list.get(position).cuser);
		// A new WaTuUtils instance formats the raw creation time on every bind.
		holder.ctmTV.setText(new WaTuUtils().getChangeTime(list.get(position).ctm));
		// Only the exact string "1" shows the adopted icon. Any other value, including null, shows
		// the unadopted one, since the comparison is called on the constant.
		if ("1".equals(list.get(position).questionStatus)) {
			holder.statusIV.setBackgroundResource(R.drawable.img_adopted);
		} else {
			holder.statusIV.setBackgroundResource(R.drawable.img_unadopted);
		}
		return view;
	}

	class ViewHolder {
		ImageView statusIV;
		TextView titleTV;
		TextView questionerTV;
		TextView ctmTV;
	}
}
