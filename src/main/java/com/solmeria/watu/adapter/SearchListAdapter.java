/*
 * Shows search tags as "# name #" rows from a list of SearchListItemBean, and fills the singleton
 * SearchInfoBean list with either server tags or a built-in default set. initList and setTAGS
 * write only to SearchInfoBean.getInstance().getList(), not to the adapter's own list field, so
 * the rows change only when that field is the same list object. The two default arrays run in
 * parallel: index i of tagsName pairs with index i of tagSpell.
 */
package com.solmeria.watu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.MainLeftTagsListItemBean;
import com.solmeria.watu.bean.SearchInfoBean;
import com.solmeria.watu.bean.SearchListItemBean;

import java.util.List;

/**
 * 
 * 类描述：标签列表的ListView适配器
 */
public class SearchListAdapter extends BaseAdapter{

	//标签名字
	private String[] tagsName = {"酒店之王","来自星星的你","李多海","全智贤","金秀贤","服饰配件","珠宝首饰","时尚女鞋","漂亮男人"};
	//标签拼写（标签ID）
	private String[] tagSpell = {"jiudianzhiwang","laizixingxingdeni","liduohai","quanzhixian","jinxiuxian","fushipeijian","zhubaoshoushi","shishangnvxie","piaoliangnanren"};
	
	private Context context;
	private List<SearchListItemBean> list;
	
	public SearchListAdapter(Context context,List<SearchListItemBean> list){
		super();
		this.context = context;
		this.list=list;
	}
	
	@Override
	public int getCount() {
		// Counts the list passed to the constructor, which must not be null here.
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

	class ViewHolder {
		TextView nameTV;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = View.inflate(context, R.layout.search_list_item, null);
			holder = new ViewHolder();		
			holder.nameTV = (TextView) convertView.findViewById(R.id.search_list_item_name_tv);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//为组件赋值
		holder.nameTV.setText("# "+list.get(position).tagName+" #");
		return convertView;
	}
	//列表为空时填入默认标签
	public void initList(){
		//将默认的标签与标签对应的拼写加入到list中
		if(list==null || list.size() == 0){
			// Adds the defaults only when this adapter's list is null or empty, but appends them
			// to the shared SearchInfoBean list without clearing it first; tagSpell must be at
			// least as long as tagsName.
			for(int i = 0;i<tagsName.length;i++){
				SearchListItemBean item = new SearchListItemBean();
				item.tagName = tagsName[i];
				item.tagSpell = tagSpell[i];
				SearchInfoBean.getInstance().getList().add(item);
			}
		}
	}
	public String[] getTagsName() {
		return tagsName;
	}

	/**
	 * tagsName and tagSpell are indexed together by tagsName's length, so replacing one needs a
	 * matching replacement of the other.
	 */
	public void setTagsName(String[] tagsName) {
		this.tagsName = tagsName;
	}

	public String[] getTagSpell() {
		return tagSpell;
	}

	public void setTagSpell(String[] tagSpell) {
		this.tagSpell = tagSpell;
	}
	
	/**
	 * 设置标签数据
	 */
	public void setTAGS(List<MainLeftTagsListItemBean> tagsList)
	{
		// A non-empty tag list replaces the shared list with its tags and empty spellings; an
		// empty one replaces it with the defaults, and both cases end with notifyDataSetChanged.
		int count = tagsList.size();
		if(count>0){
			SearchInfoBean.getInstance().getList().clear();//清空
			for(int i=0;i<count;i++){
				SearchListItemBean item = new SearchListItemBean();
				item.tagName = tagsList.get(i).getTag();
				item.tagSpell = "";
				SearchInfoBean.getInstance().getList().add(item);	
			}
		}else//没有标签时显示默认的
		{
			// With no server tags the defaults replace the shared list too.
			SearchInfoBean.getInstance().getList().clear();
			for(int i = 0;i<tagsName.length;i++){
				SearchListItemBean item = new SearchListItemBean();
				item.tagName = tagsName[i];
				item.tagSpell = tagSpell[i];
				SearchInfoBean.getInstance().getList().add(item);
			}
		}
		notifyDataSetChanged();
	}
}
