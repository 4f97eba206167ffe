/*
 * Lists the images the user has collected. The collection ids are read from the local SQLite
 * store, joined into a JSON array string and sent in one request, whose callback posts back to the
 * handler. The rows live in the MyCollectionsListBean singleton, which is also handed the adapter,
 * and onDestroy clears them. Pull-to-refresh and load-more are both disabled, and their listener
 * methods do nothing.
 */
package com.solmeria.watu.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.adapter.FragmentSingleListAdapter;
import com.solmeria.watu.bean.MyCollectionsListBean;
import com.solmeria.watu.callback.GetCollectionsCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.net.GetCollectionsAsyncTask;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener
{
	private ImageView backIV;
	private TextView titleTV;
	private XListView listview;
    private Context context;
	private TextView infoTV;
	private FragmentSingleListAdapter adapter;
	
	private MyProgressDialog myProgressDialog;
	
	private int listviewSelection = 0;
	
	/**
	 * Dismisses the dialog on any message and redraws on GET_COLLECTIONS. listviewSelection is
	 * never changed in this class, so the list returns to row 0. The empty-state text is shown
	 * when no rows arrived.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			myProgressDialog.dismisDialog();
			switch (msg.what) {
			case Constants.HandlerNum.GET_COLLECTIONS:
				listview.setSelection(listviewSelection);
				adapter.notifyDataSetChanged();
				break;
			}
			
			if (MyCollectionsListBean.getInstance().getMainSingleList().size() <= 0) {
				infoTV.setVisibility(View.VISIBLE);
				infoTV.setText("您尚未收藏任何图片");
			}
			
			new WaTuUtils().onReset(listview);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_collection_activity);
		context = this;
		myProgressDialog = new MyProgressDialog(context);
		
		setupView();
		
		// Must run before getInfoToJson, which reads collections.
		collections = SQLiteDBManager.getInstance().getCollections();
		
		// The JSON string is what the request receives as its id list.
		ids = getInfoToJson();
		
		myProgressDialog.showDialog();
		new GetCollectionsAsyncTask(context, ids).execute(new GetCollectionsCallBack(context, handler));
	}

	String ids;
	private String[] collections;

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.topbar_normal_left_imageview:
			finish();
			WaTuUtils.ActivitySwitchAnimOut(context);
			break;
		}
	}

	@Override
	public void onRefresh()
	{

	}

	@Override
	public void onLoadMore()
	{

	}
	
	private void setupView()
	{
		backIV = (ImageView) findViewById(R.id.topbar_normal_left_imageview);
		titleTV = (TextView) findViewById(R.id.topbar_normal_title_textview);
		backIV.setImageResource(R.drawable.img_arrow_left);
		backIV.setOnClickListener(this);
		titleTV.setText(getResources().getString(R.string.my_collect));
		listview = (XListView) findViewById(R.id.collection_listview);
		listview.setPullLoadEnable(false);
		listview.setPullRefreshEnable(false);
		adapter = new FragmentSingleListAdapter(context, MyCollectionsListBean.getInstance().getMainSingleList(), Constants.PopupWindow.TYPE_MINE_COLLECT);
		MyCollectionsListBean.getInstance().setAdapter(adapter);		// set listview adapter into data bean
		listview.setAdapter(adapter);
		infoTV = (TextView) findViewById(R.id.my_collection_activity_info_textview);
		infoTV.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Builds a JSON array of the stored ids in their stored order, for example the ids 12 and 15
	 * give ["12","15"]; an empty array gives [].
	 */
	private String getInfoToJson()
	{
	    JSONArray jsonArray = new JSONArray();
	    for (int i = 0; i < collections.length; i++) {
	        jsonArray.put(collections[i]);
        }
	    return jsonArray.toString();
	}
	
	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The bean's list is also used by MySendActivity, so it is emptied when this screen
        // closes.
        MyCollectionsListBean.getInstance().getMainSingleList().clear();
    }
}
