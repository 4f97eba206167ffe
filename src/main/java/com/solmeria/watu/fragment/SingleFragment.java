package com.solmeria.watu.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.adapter.FragmentSingleListAdapter;
import com.solmeria.watu.bean.MainSingleinfoListBean;
import com.solmeria.watu.callback.NSearchSingleCallBack;
import com.solmeria.watu.callback.SingleInfoCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.net.SearchSingleAsyncTask;
import com.solmeria.watu.net.SingleInfoAsyncTask;
import com.solmeria.watu.ontouch.MyListViewOnTouch;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.util.WaTuUtils;

public class SingleFragment extends Fragment implements XListView.IXListViewListener, AbsListView.OnScrollListener {

	XListView singleListView;

	ProgressBar singleBar;

	FragmentSingleListAdapter singleListAdapter;

	int mNum;

	private String tag;

	int pg = 1;

	int pz = 10;

	private int tagPg = 1;

	private int tagPz = 10;

	private boolean isTag = false;

	private static SingleFragment fragment;

	TextView singleInfoTV;

	public static SingleFragment newInstance(int num) {
		if (fragment == null) {
			fragment = new SingleFragment();
			Bundle args = new Bundle();
			args.putInt("num", num);
			fragment.setArguments(args);
		}
		return fragment;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// single list loaded
				case Constants.Handler.SINGLE_INFO_SUCCESS:
					singleBar.setVisibility(View.GONE);
					singleListAdapter.notifyDataSetChanged();
					singleListView
							.setPullLoadEnable(MainSingleinfoListBean.getInstance().getMainSingleList().size() > 3 ? true
									: false);
					new WaTuUtils().onReset(singleListView);
					break;
				// single list load failed
				case Constants.Handler.SINGLE_INFO_FAIL:
					if (MainSingleinfoListBean.getInstance().getMainSingleList().size() == 0) {
						singleInfoTV.setVisibility(View.VISIBLE);
						singleInfoTV.setText(msg.obj.toString());
					}
					// A failed load-more gives its page back, so the next one asks for it again.
					if (pg > 1) {
						pg--;
					}

					singleBar.setVisibility(View.GONE);
					new WaTuUtils().onReset(singleListView);
					break;
				// tag search loaded
				case Constants.Handler.SEARCH_SINGLE_SUCCESS:
					if (isTag) {
						singleListView.setPullLoadEnable(MainSingleinfoListBean.getInstance()
								.getMainSearchSingleList().size() > 3 ? true : false);
						singleListAdapter.setList(MainSingleinfoListBean.getInstance().getMainSearchSingleList());
						singleListAdapter.notifyDataSetChanged();
						new WaTuUtils().onReset(singleListView);
						singleInfoTV.setText(null);
						singleInfoTV.setVisibility(View.GONE);
					}
					break;
				// tag search failed
				case Constants.Handler.SEARCH_SINGLE_FAIL:
					if (isTag) {
						if (MainSingleinfoListBean.getInstance().getMainSearchSingleList().size() == 0) {
							singleInfoTV.setVisibility(View.VISIBLE);
							singleInfoTV.setText(msg.obj.toString());
						} else {
							WaTuUtils.showToast(getActivity(), msg.obj.toString());
						}
						if (tagPg > 1) {
							tagPg--;
						}
						new WaTuUtils().onReset(singleListView);
						singleListAdapter.setList(MainSingleinfoListBean.getInstance().getMainSearchSingleList());
						singleListAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.main_all_list, null);

		setupView(view);

		return view;
	}

	private void setupView(View view) {
		singleListView = (XListView) view.findViewById(R.id.main_all_content_list);
		singleBar = (ProgressBar) view.findViewById(R.id.main_all_list_probar);
		singleInfoTV = (TextView) view.findViewById(R.id.main_single_info_textview);
		singleListAdapter = new FragmentSingleListAdapter(getActivity(), MainSingleinfoListBean.getInstance()
				.getMainSingleList(), 2);
		singleListView.setAdapter(singleListAdapter);
		singleListView.setXListViewListener(this);
		singleListView.setOnScrollListener(this);
		singleListView.setOnTouchListener(new MyListViewOnTouch());
		singleListView.setPullRefreshEnable(true);
		singleListView.setPullLoadEnable(MainSingleinfoListBean.getInstance().getMainSingleList().size() > 3 ? true
				: false);

		SQLiteDBManager.getInstance().getSingleList();

		if (MainSingleinfoListBean.getInstance().getMainSingleList().isEmpty()) {
			singleBar.setVisibility(View.VISIBLE);
			getSingleInfo(true);
		} else {
			handler.sendEmptyMessage(Constants.Handler.SINGLE_INFO_SUCCESS);
		}
	}

	private void getSingleInfo(boolean isClean) {
		singleInfoTV.setVisibility(View.GONE);

		if (isClean) {
			pg = 1;
		} else {
			pg++;
		}
		new SingleInfoAsyncTask(getActivity(), pg + "", pz + "").execute(new SingleInfoCallBack(getActivity(),
				handler, isClean));
	}

	int singleStartIndex = 0;

	int sinalEndIndex = 0;

	int lastSingleStartIndex = -1;

	int lastSingleEndIndex = -1;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			Message msg = new Message();
			msg.what = Constants.HandlerNum.SHOW_POINT;
			msg.arg1 = singleStartIndex;
			msg.arg2 = sinalEndIndex;
			singleListAdapter.getHandler().sendMessageDelayed(msg, 500);
			lastSingleStartIndex = singleStartIndex;
			lastSingleEndIndex = sinalEndIndex;
		} else {
			singleListAdapter.cleanPoint();
			singleListAdapter.setupPointShow(lastSingleStartIndex, lastSingleEndIndex, false);
			singleListAdapter.setupText(lastSingleStartIndex, lastSingleEndIndex, false);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		singleStartIndex = ((firstVisibleItem - 1) < 0 ? 0 : (firstVisibleItem - 1));
		sinalEndIndex = singleStartIndex + visibleItemCount;
	}

	@Override
	public void onRefresh() {
		if (isTag) {
			getSearchSingleInfo(true);
		} else {
			getSingleInfo(true);
		}
	}

	@Override
	public void onLoadMore() {
		if (isTag) {
			getSearchSingleInfo(false);
		} else {
			getSingleInfo(false);
		}
	}

	public void refreshList(String tag) {
		isTag = true;
		this.tag = tag;
		singleListView.startRefresh();
		singleListView.setPullLoadEnable(false);
		singleListAdapter.setList(MainSingleinfoListBean.getInstance().getMainSearchSingleList());
		singleListAdapter.notifyDataSetChanged();
		getSearchSingleInfo(true);
	}

	public void cleanList() {
		isTag = false;

		new WaTuUtils().onReset(singleListView);

		singleInfoTV.setText(null);
		singleInfoTV.setVisibility(View.GONE);

		singleListAdapter.setList(MainSingleinfoListBean.getInstance().getMainSingleList());
		singleListAdapter.notifyDataSetChanged();

		singleListView.setPullLoadEnable(MainSingleinfoListBean.getInstance().getMainSingleList().size() > 3 ? true
				: false);

	}

	private void getSearchSingleInfo(boolean isClean) {
		if (isClean) {
			tagPg = 1;
		} else {
			tagPg++;
		}
		new SearchSingleAsyncTask(getActivity(), tagPg + "", tagPz + "", tag)
				.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR,
						new NSearchSingleCallBack(getActivity(), handler, isClean));
	}

}
