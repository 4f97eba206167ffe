/*
 * The menu for one item id. The collect label is read from the local collection table when the
 * window is built, and a click checks the table again to choose between removing and adding.
 * Report shows a progress dialog and sends a background request. On the caller's own posts, the
 * same option opens a delete confirmation instead. The handler passed in reaches only those two
 * paths.
 */
package com.solmeria.watu.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.MyCollectionsListBean;
import com.solmeria.watu.callback.GetAddInfoReportCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.net.GetAddInfoReportAsyncTask;
import com.solmeria.watu.util.WaTuUtils;

/**
 * A list row's menu: collect or uncollect, report (delete on my own posts, list type 4), cancel.
 * The list types are FragmentSingleListAdapter's: 1 Q&A, 2 single, 3 my collections, 4 my posts.
 * Report and delete results reach the row's handler as 74 and 76.
 */
public class MoreItemPopupWindow extends PopupWindow implements View.OnClickListener {

	private Context context;
	private String id;
	private int type;
	private Handler handler;

	public MoreItemPopupWindow(Context context, String id, int type, Handler handler) {
		super(context);
		this.context = context;
		this.id = id;
		this.type = type;
		this.handler = handler;
		View view = LayoutInflater.from(context).inflate(R.layout.more_item_for_pop, null);
		TextView collectTV = (TextView) view.findViewById(R.id.mifp_collect_textview);
		// getCollectID tells whether id is already collected. The label names the action a click
		// would take.
		collectTV.setText(SQLiteDBManager.getInstance().getCollectID(id) ? "取消收藏" : "收藏");
		collectTV.setOnClickListener(this);
		TextView reportTV = (TextView) view.findViewById(R.id.mifp_report_textview);
		reportTV.setText(type == Constants.PopupWindow.TYPE_MINE_SEND ? "删除" : "举报");
		reportTV.setOnClickListener(this);
		view.findViewById(R.id.mifp_cancel_button).setOnClickListener(this);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.mifp_collect_textview) {
			// The table is read again instead of trusting the label, so the click toggles against
			// its current content.
			if (SQLiteDBManager.getInstance().getCollectID(id)) {
				SQLiteDBManager.getInstance().delCollection(id);
				// Only the my-collections list shows collected items, so only there is the row
				// removed at once from the shared list.
				if (type == Constants.PopupWindow.TYPE_MINE_COLLECT) {
					dropFromCollections();
				}
				WaTuUtils.showToast(context, context.getString(R.string.cancel_favorite_success));
			} else {
				// The current time in milliseconds is stored as a string next to the id.
				SQLiteDBManager.getInstance().addCollection(id, "" + System.currentTimeMillis());
				WaTuUtils.showToast(context, context.getString(R.string.favorite_success));
			}
		} else if (v.getId() == R.id.mifp_report_textview) {
			// Both branches use this dialog. The delete path hands it to showDelInfoDialog, and
			// the report path shows it now and passes it to the callback.
			MyProgressDialog dialog = new MyProgressDialog(context);
			if (type == Constants.PopupWindow.TYPE_MINE_SEND) {
				new WaTuUtils().showDelInfoDialog(context, handler, id, type, dialog);
			} else {
				dialog.showDialog();
				// The report runs as an async task, and its callback receives the row's handler
				// and the dialog.
				new GetAddInfoReportAsyncTask(context, id).execute(new GetAddInfoReportCallBack(context, handler, dialog));
			}
		}
	}

	/**
	 * Removes the first entry with a matching id from MyCollectionsListBean's list and refreshes
	 * that list's adapter. The loop breaks right after the removal, because remove shifts every
	 * later entry down one index.
	 */
	private void dropFromCollections() {
		MyCollectionsListBean bean = MyCollectionsListBean.getInstance();
		for (int i = 0; i < bean.getMainSingleList().size(); i++) {
			// equals is called on each entry's id, so no entry may have a null id.
			if (bean.getMainSingleList().get(i).getId().equals(id)) {
				bean.getMainSingleList().remove(i);
				bean.getAdapter().notifyDataSetChanged();
				break;
			}
		}
	}
}
