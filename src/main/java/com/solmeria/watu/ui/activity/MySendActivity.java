/*
 * Shows the images the signed-in user has published as a paged pull-to-refresh list. Rows are kept
 * in the MyCollectionsListBean singleton, the same list the collection screen uses, and onDestroy
 * clears it. onCreate, onRefresh and onLoadMore each start a GetUserSendInfoAsyncTask whose
 * callback posts to the handler. The progress dialog is handed to that callback, and the handler
 * does not touch it. pg holds the last page requested and is lowered again when a fetch fails.
 */
package com.solmeria.watu.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.adapter.FragmentSingleListAdapter;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.MyCollectionsListBean;
import com.solmeria.watu.callback.GetMySendInfoCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.net.GetUserSendInfoAsyncTask;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.util.WaTuUtils;

public class MySendActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private ImageView backIV;
	private TextView titleTV;
	private XListView listview;
	private TextView infoTV;
	private FragmentSingleListAdapter adapter;

	private int pg = 1;
	private int pz = 10;

	/**
	 * selection in load more,prevent items return to start position
	 */
	private int listviewSelection = 0;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case Constants.HandlerNum.GET_MY_SEND_INFO:
				listview.setSelection(listviewSelection);
				adapter.notifyDataSetChanged();
				break;
			case Constants.HandlerNum.GET_MY_SEND_INFO_FAIL:
				// The empty-state text appears only when a fetch fails while no rows are shown.
				if (MyCollectionsListBean.getInstance().getMainSingleList().size() <= 0) {
					infoTV.setVisibility(View.VISIBLE);
					infoTV.setText("您还没有发布图片");
				}
				// A failed load-more gives its page back, so the next one asks for it again.
				if (pg > 1) {
					pg--;
				}
				break;
			}
			// After either outcome the list is reset, and load-more stays allowed only while more
			// than three rows are held, so an emptied list turns it off again.
			new WaTuUtils().onReset(listview);
			listview.setPullLoadEnable(MyCollectionsListBean.getInstance().getMainSingleList().size() > 3);
		}
	};

	MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_send_activity);

		setupView();

		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.showDialog();
		// The literal page 1 and size 10 match the initial pg and pz; true marks a first-page
		// fetch.
		new GetUserSendInfoAsyncTask(this, LoginUserBean.getInstatnce().getUserid(), LoginUserBean.getInstatnce()
		        .getToken(), "1", "10").execute(new GetMySendInfoCallBack(this, handler, true, myProgressDialog));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.topbar_normal_left_imageview:
			finish();
			WaTuUtils.ActivitySwitchAnimOut(this);
			break;
		}
	}

	@Override
	public void onRefresh()
	{
		listview.setRefreshTime();
		listview.startRefresh();
		// Selection 0 puts the list back at the top once the refreshed rows arrive, and pg
		// restarts at 1.
		listviewSelection = 0;
		pg = 1;
		infoTV.setVisibility(View.INVISIBLE);

		new GetUserSendInfoAsyncTask(this, LoginUserBean.getInstatnce().getUserid(), LoginUserBean.getInstatnce()
		        .getToken(), String.valueOf(pg), String.valueOf(pz)).execute(new GetMySendInfoCallBack(this, handler,
		        true, myProgressDialog));
	}

	@Override
	public void onLoadMore()
	{
		infoTV.setVisibility(View.INVISIBLE);
		// Saving the current row count makes the handler move to the first newly loaded row; for
		// example, with 10 rows shown it selects row index 10, the first row of page 2.
		listviewSelection = MyCollectionsListBean.getInstance().getMainSingleList().size();
		// The pre-increment sends the new page, for example pg 1 becomes 2 and page 2 is
		// requested; a failure brings it back to 1.
		new GetUserSendInfoAsyncTask(this, LoginUserBean.getInstatnce().getUserid(), LoginUserBean.getInstatnce()
		        .getToken(), String.valueOf(++pg), String.valueOf(pz)).execute(new GetMySendInfoCallBack(this, handler,
		        false, myProgressDialog));
	}

	private void setupView()
	{
		backIV = (ImageView) findViewById(R.id.topbar_normal_left_imageview);
		backIV.setImageResource(R.drawable.img_arrow_left);
		backIV.setOnClickListener(this);
		titleTV = (TextView) findViewById(R.id.topbar_normal_title_textview);
		titleTV.setText(getResources().getString(R.string.my_release));
		listview = (XListView) findViewById(R.id.my_send_listview);
		adapter = new FragmentSingleListAdapter(this, MyCollectionsListBean.getInstance().getMainSingleList(), Constants.PopupWindow.TYPE_MINE_SEND);
		MyCollectionsListBean.getInstance().setAdapter(adapter); // set listview adapter into data bean
		listview.setAdapter(adapter);
		// Starts off; the handler enables it once more than three rows are loaded.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(this);
		infoTV = (TextView) findViewById(R.id.my_send_activity_info_textview);
		infoTV.setVisibility(View.INVISIBLE);
	}
	
	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The shared list is emptied so its rows do not appear when another screen using the bean
        // opens.
        MyCollectionsListBean.getInstance().getMainSingleList().clear();
    }
}
