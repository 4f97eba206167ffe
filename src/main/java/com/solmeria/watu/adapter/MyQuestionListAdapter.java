/*
 * Builds one ListView row per question bean, showing its title, the time text derived from ctm and
 * an adopted or unadopted badge. A row is inflated once and then reused. The ViewHolder stored as
 * the view's tag keeps the three child views, so later calls skip findViewById.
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
import com.solmeria.watu.bean.MyQuestionListItemBean;
import com.solmeria.watu.util.WaTuUtils;

import java.util.List;

/**
 * Lists the user's questions, reusing convertView rows through ViewHolder.
 */
public class MyQuestionListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MyQuestionListItemBean> list;

	public MyQuestionListAdapter(Context context, List<MyQuestionListItemBean> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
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
		View view = convertView;
		ViewHolder holder;
		// Every inflated row gets its holder here, so a recycled convertView always carries a
		// ViewHolder as its tag.
		if (convertView == null) {
			view = mInflater.inflate(R.layout.my_question_list_item, null);
			holder = new ViewHolder();
			holder.statusIV = (ImageView) view.findViewById(R.id.my_question_list_item_status);
			holder.titleTV = (TextView) view.findViewById(R.id.my_question_list_item_title_textview);
			holder.ctmTV = (TextView) view.findViewById(R.id.my_question_list_item_ctm_textview);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		MyQuestionListItemBean item = list.get(position);
		holder.titleTV.setText(item.title);
		// A fresh WaTuUtils is created for each row just to turn ctm into the shown time string.
		holder.ctmTV.setText(new WaTuUtils().getChangeTime(item.ctm));
		// As for answers: questionStatus "1" means an answer was adopted.
		holder.statusIV.setBackgroundResource("1".equals(item.questionStatus) ? R.drawable.img_adopted
				: R.drawable.img_unadopted);
		return view;
	}

	/**
	 * Caches a row's child views and lives only as that row's tag.
	 */
	class ViewHolder {
		ImageView statusIV;
		TextView titleTV;
		TextView ctmTV;
	}
}
