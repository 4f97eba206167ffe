/*
 * Backs a two-entry "more" menu for one item id, with labels, icons and actions chosen by type: 3
 * and 5 give collect and delete, 4 gives comment and report, and any other type gives collect and
 * report. Collect toggles a local database record for the id, report runs a network task behind a
 * progress dialog, and delete opens a confirmation dialog. Results come back through the inner
 * handler, which shows the report reply, removes a deleted item from the shared collections list,
 * or closes the host activity with RESULT_OK.
 */
package com.solmeria.watu.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.MyCollectionsListBean;
import com.solmeria.watu.callback.GetAddInfoReportCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.net.GetAddInfoReportAsyncTask;
import com.solmeria.watu.util.WaTuUtils;

public class MoreAdapter extends BaseAdapter {

	private Context context;
	private String[] moreItem;
	public int[] moreImg;
	private LayoutInflater mInflater;
	/**
	 * The item id every action applies to. It is also compared with bean ids when an item is
	 * removed from the shared collections list.
	 */
	private String id;// 用于删除时所用
	private int type = 0;
	private MyProgressDialog myProgressDialog;

	/**
	 * Every message dismisses a showing progress dialog first, including message codes not handled
	 * below.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (myProgressDialog != null && myProgressDialog.isShowing()) {
				myProgressDialog.dismisDialog();
			}
			switch (msg.what) {

			// 举报
			case Constants.Handler.GET_ADD_INFO_REPORT_SUCCESS:
				String res = (String) msg.obj;
				new WaTuUtils().showDialog(context, res);
				break;
			
			// 删除
			case Constants.Handler.GET_DELINFO_SUCCESS:
				// The deleted id arrives as the int arg1 and is turned back into text to match
				// bean ids; arg1 42 matches the id "42" but not "042".
				String infoId = Integer.toString(msg.arg1);
				delInfo(infoId);
				break;
				
			// Casts context to Activity, so the adapter must be built with an Activity here or
			// this throws ClassCastException.
			case Constants.HandlerNum.GET_DELINFO_1:
				((Activity) context).setResult(Activity.RESULT_OK);
				((Activity) context).finish();
				WaTuUtils.ActivitySwitchAnimOut(context);
				break;

			default:
				break;
			}
		}

	};

	public MoreAdapter(Context context, String id,int type) {
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.id = id;
		this.type = type;
		myProgressDialog = new MyProgressDialog(context);
		setupType();
	}
	
	/**
	 * Set only by the four-argument constructor; with the three-argument one it stays null.
	 */
	private Handler infoHandler;
	
	public MoreAdapter(Context context, String id,int type,Handler infoHandler){
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.id = id;
		this.type = type;
		this.infoHandler = infoHandler;
		myProgressDialog = new MyProgressDialog(context);
		setupType();
	}

	/**
	 * Must run after type is set. Types 3 and 5 get the same entries, and position 0 of moreImg is
	 * later overwritten according to collection state.
	 */
	private void setupType() {

		if (type == 3) {
			this.moreItem = new String[] { "收藏", "删除" };
			this.moreImg = new int[] { R.drawable.img_more_collect,
					R.drawable.img_more_delete };
		} else if (type == 5) {
			this.moreItem = new String[] { "收藏", "删除" };
			this.moreImg = new int[] { R.drawable.img_more_collect,
					R.drawable.img_more_delete };
		} else if(type == 4){
			this.moreItem = new String[] { "评论", "举报" };
			this.moreImg= new int[] {R.drawable.img_pop_review, R.drawable.img_more_report}; 
		}else{
			this.moreItem = new String[] { "收藏", "举报" };
			this.moreImg = new int[] { R.drawable.img_more_collect,
					R.drawable.img_more_report };
		}
	}

	@Override
	public int getCount() {
		return moreItem.length;
	}

	@Override
	public Object getItem(int position) {
		return moreItem[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.more_item, null);
			holder = new ViewHolder();
			holder.itemTV = (TextView) convertView
					.findViewById(R.id.more_item_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setupItemTV(holder, position);
		return convertView;
	}

	class ViewHolder {
		TextView itemTV;
		boolean collectFlag;
	}

	/**
	 * Every bind queries the database. For any type except 4, it switches entry 0's icon and the
	 * row's collectFlag to match whether the id is collected. For type 4 the flag stays false and
	 * the icons stay as setupType left them.
	 */
	private void setupItemTV(final ViewHolder holder, final int position) {

		holder.itemTV.setText(moreItem[position]);
		if (!SQLiteDBManager.getInstance().getCollectID(id) && type != 4) {
			moreImg[0] = R.drawable.img_more_collect;
			holder.collectFlag = false;
		} else if (SQLiteDBManager.getInstance().getCollectID(id) && type != 4) {
			moreImg[0] = R.drawable.img_more_collected;
			holder.collectFlag = true;
		}
		holder.itemTV.setCompoundDrawablesWithIntrinsicBounds(context
				.getResources().getDrawable(moreImg[position]), null, null,
				null);
		holder.itemTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Types 0 and 2 toggle the collection on entry 0 and report on entry 1; type 2
				// also removes the item from the shared collections list when it is un-collected.
				if (type == 0 || type == 2) {
					if (position == 0) {// 收藏图片
						if (holder.collectFlag) {// 如果已收藏，则为取消收藏  
							SQLiteDBManager.getInstance().delCollection(id);
							holder.collectFlag = false;
							if(type == 2){
								delCollections(id);
							}
						} else {
							// The collection is stored with the current time in milliseconds, as
							// text.
							Long time = System.currentTimeMillis();
							SQLiteDBManager.getInstance().addCollection(id,"" + time);
							holder.collectFlag = true;
						}
						// Redraws the rows so the next bind reloads the icon from the database.
						notifyDataSetChanged();
					} else if (position == 1) {// 举报
						myProgressDialog.showDialog();
						new GetAddInfoReportAsyncTask(context, id)
								.execute(new GetAddInfoReportCallBack(context,
										handler, myProgressDialog));
					}
				} else if (type == 3){
					if (position == 0) {// 收藏图片
						if (holder.collectFlag) {// 如果已收藏，则为取消收藏
							SQLiteDBManager.getInstance().delCollection(id);
							holder.collectFlag = false;
							if(type == 2){
								delCollections(id);
							}
						} else {
							Long time = System.currentTimeMillis();
							SQLiteDBManager.getInstance().addCollection(id,"" + time);
							holder.collectFlag = true;
						}
						notifyDataSetChanged();
					} else if (position == 1) {// 删除
						// Deletion waits for the user to confirm in this dialog, which gets the
						// handler, id, type and progress dialog.
						new WaTuUtils().showDelInfoDialog(context, handler, id, type,myProgressDialog);
					}
				}else if (type == 4){
					if (position == 0) {
						// Entry 0 ("comment") for type 4 only sends message 4 to the caller's
						// handler.
						infoHandler.sendEmptyMessage(4);
					} else if (position == 1) {// 举报
						myProgressDialog.showDialog();
						new GetAddInfoReportAsyncTask(context, id)
								.execute(new GetAddInfoReportCallBack(context,
										handler, myProgressDialog));
					}
				}else if (type == 5){
					if (position == 0) {// 收藏图片
						if (holder.collectFlag) {// 如果已收藏，则为取消收藏
							SQLiteDBManager.getInstance().delCollection(id);
							holder.collectFlag = false;
							if(type == 2){
								delCollections(id);
							}
						} else {
							Long time = System.currentTimeMillis();
							SQLiteDBManager.getInstance().addCollection(id,"" + time);
							holder.collectFlag = true;
						}
						notifyDataSetChanged();
					} else if (position == 1) {// 删除
						new WaTuUtils().showDelInfoDialog(context, handler, id, type,myProgressDialog);
					}
				}else {// 举报
					myProgressDialog.showDialog();
					new GetAddInfoReportAsyncTask(context, id)
							.execute(new GetAddInfoReportCallBack(context,
									handler, myProgressDialog));
				}
			}
		});
	}
	
	/**
	 * Linear search of the shared collections list. The first bean with a matching id is removed,
	 * its adapter is refreshed, its popup is closed and a toast is shown; the loop breaks at once,
	 * so the index shift after removal has no effect. No match changes nothing.
	 */
	private void delCollections(String id){
		for(int i = 0;i < MyCollectionsListBean.getInstance().getMainSingleList().size();i++){
			if(MyCollectionsListBean.getInstance().getMainSingleList().get(i).getId().equals(id)){
				MyCollectionsListBean.getInstance().getMainSingleList().remove(i);
				MyCollectionsListBean.getInstance().getAdapter().notifyDataSetChanged();
				MyCollectionsListBean.getInstance().getPopupWindow().dismiss();
				WaTuUtils.showToast(context, "已取消收藏");
				break;
			}
		}
	}
	
	
	/**
	 * Same search and removal as delCollections, run when the delete result comes back; only the
	 * toast text differs.
	 */
	private void delInfo(String id){
		for(int i = 0;i < MyCollectionsListBean.getInstance().getMainSingleList().size();i++){
			if(MyCollectionsListBean.getInstance().getMainSingleList().get(i).getId().equals(id)){
				MyCollectionsListBean.getInstance().getMainSingleList().remove(i);
				MyCollectionsListBean.getInstance().getAdapter().notifyDataSetChanged();
				MyCollectionsListBean.getInstance().getPopupWindow().dismiss();
				WaTuUtils.showToast(context, "删除成功");
				break;
			}
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
