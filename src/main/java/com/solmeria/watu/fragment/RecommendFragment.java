/*
 * Shows a paged list of specials headed by a set of recommended picks, and can switch the same
 * list to tag-search results. A clean fetch of the plain list also requests the picks, and the two
 * requests run side by side on the thread pool. Their callbacks get the handler, whose messages
 * refresh the adapter, the progress bar, the info text and the load-more state. onRefresh and
 * onLoadMore choose the plain fetch or the search fetch by isTag, each with its own page counter,
 * while refreshList and cleanList switch modes and need the view already built.
 */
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
import com.solmeria.watu.adapter.FragmentRecommendListAdapter;
import com.solmeria.watu.bean.MainSpecialListBean;
import com.solmeria.watu.bean.RecInfoBean;
import com.solmeria.watu.callback.NSearchSpecialCallBack;
import com.solmeria.watu.callback.RecInfoCallBack;
import com.solmeria.watu.callback.SpecialCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.net.RecInfoAsyncTask;
import com.solmeria.watu.net.SearchSpecialAsyncTask;
import com.solmeria.watu.net.SpecialAsyncTask;
import com.solmeria.watu.ontouch.MyListViewOnTouch;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.util.WaTuUtils;

public class RecommendFragment extends Fragment implements XListView.IXListViewListener,AbsListView.OnScrollListener {

	/**
	 * A single shared instance: only the first newInstance call creates it and stores num, and
	 * later calls return it unchanged.
	 */
	private static RecommendFragment fragment;
	
	int mNum;
	
	private ProgressBar recommendBar;
	private TextView recommendInfoTV;
	private XListView recommendListView;
	FragmentRecommendListAdapter recommendListAdapter;
	/**
	 * Page number and page size of the plain list; the search uses tagPg and tagPz, so the two
	 * pagings do not disturb each other.
	 */
	private int pg = 1,pz =10;
	
	private int tagPg=1,tagPz=10;
	/**
	 * Set by refreshList and cleared by cleanList; it decides which fetch a pull starts and
	 * whether search replies are applied.
	 */
	private boolean isTag=false;
	private String tag;
	
	public static RecommendFragment newInstance(int num) {
		if(fragment == null){
			fragment = new RecommendFragment();
			Bundle args = new Bundle();
			args.putInt("num", num);
			fragment.setArguments(args);
		}
		return fragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mNum = getArguments() != null ? getArguments().getInt("num") : 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_recommend_list, null);
		setupView(view);
		return view;
	}

	private void setupView(View view) {
		recommendListView = (XListView) view.findViewById(R.id.main_recommend_content_list);
		recommendBar = (ProgressBar) view.findViewById(R.id.main_recommend_list_probar);
		recommendInfoTV = (TextView) view
				.findViewById(R.id.main_recommend_info_textview);
		recommendListAdapter = new FragmentRecommendListAdapter(getActivity(), MainSpecialListBean.getInstance().getMainSpecialList(), RecInfoBean.getInstance());
		recommendListView.setAdapter(recommendListAdapter);
		recommendListView.setXListViewListener(this);
		recommendListView.setOnTouchListener(new MyListViewOnTouch());
		recommendListView.setOnScrollListener(this);
		recommendListView.setPullRefreshEnable(true);
		// Load-more is on only with more than three rows, e.g. 3 rows keep it off and 4 turn it
		// on.
		recommendListView.setPullLoadEnable(MainSpecialListBean.getInstance().getMainSpecialList().size()>3);
		SQLiteDBManager.getInstance().getSpecialList();
		// Unlike the question list, a fresh first page is fetched below even when rows are already
		// present; those rows are shown at once while it loads.
		if(MainSpecialListBean.getInstance().getMainSpecialList().isEmpty()){
			recommendBar.setVisibility(View.VISIBLE);
		}else{
			handler.sendEmptyMessage(Constants.Handler.SPECIAL_SUCCESS);
		}
		
		getSpecialInfo(true);

	}
	
	/**
	 * The task itself takes no page number; isClean only goes to the callback.
	 */
	private void getRecInfo(boolean isClean){
		new RecInfoAsyncTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new RecInfoCallBack(getActivity(), handler,isClean));
	}

	private void getSpecialInfo(boolean isClean) {

		recommendInfoTV.setVisibility(View.GONE);
		// Only a clean fetch also reloads the picks; a load-more asks for the next page of
		// specials alone.
		if(isClean){
			getRecInfo(isClean);
			pg = 1;
		}else{
			pg++;
		}
		// The thread pool keeps this request from waiting behind the picks request started just
		// above.
		new SpecialAsyncTask(getActivity(), pg+"", pz+"").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new SpecialCallBack(getActivity(), handler,isClean));
	}
	

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.Handler.SPECIAL_SUCCESS:
				recommendBar.setVisibility(View.GONE);
				recommendListAdapter.notifyDataSetChanged();
				recommendListView.setPullLoadEnable(MainSpecialListBean.getInstance().getMainSpecialList().size()>3);
				new WaTuUtils().onReset(recommendListView);
				break;

			case Constants.Handler.SPECIAL_FAIL:
				// The error text replaces the list only when it is empty; otherwise the message is
				// dropped and the rows stay.
				if (MainSpecialListBean.getInstance().getMainSpecialList().size() == 0) {
					recommendInfoTV.setVisibility(View.VISIBLE);
					recommendInfoTV.setText(msg.obj.toString());
				}
				// A failed load-more gives its page back, so the next one asks for it again.
				if(pg > 1){
					pg--;
				}
				recommendBar.setVisibility(View.GONE);
				new WaTuUtils().onReset(recommendListView);
				break;
			// The picks (RecInfoCallBack) change the adapter's first rows, so the list is told
			// on success and on failure alike.
			case Constants.Handler.REC_INFO_SUCCESS:
			case Constants.Handler.REC_INFO_FAIL:
				recommendListAdapter.notifyDataSetChanged();
				break;
			case Constants.Handler.SEARCH_SPECIAL_SUCCESS:
				// Search replies are ignored once cleanList has left search mode, so a late reply
				// cannot replace the plain list.
				if(isTag){
					recommendListView.setPullLoadEnable(MainSpecialListBean.getInstance().getMainSearchSpecialList().size()>3);
					// The second argument is false for search results here and true in cleanList
					// for the plain list.
					recommendListAdapter.setList(MainSpecialListBean.getInstance().getMainSearchSpecialList(),false);
					recommendListAdapter.notifyDataSetChanged();
					new WaTuUtils().onReset(recommendListView);
					recommendInfoTV.setText(null);
					recommendInfoTV.setVisibility(View.GONE);
				}
				break;
			case Constants.Handler.SEARCH_SPECIAL_FAIL:
				if(isTag){
					// Empty search results get the error as info text; with rows present it is
					// shown as a toast instead.
					if(MainSpecialListBean.getInstance().getMainSearchSpecialList().size() == 0){
						recommendInfoTV.setVisibility(View.VISIBLE);
						recommendInfoTV.setText(msg.obj.toString());
					}else{
						WaTuUtils.showToast(getActivity(), msg.obj.toString());
					}
					// A failed search load-more gives back its page, as pg does for the plain
					// list.
					if(tagPg > 1){
						tagPg--;
					}
					new WaTuUtils().onReset(recommendListView);
					recommendListAdapter.setList(MainSpecialListBean.getInstance().getMainSearchSpecialList(),false);
					recommendListAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};


	/**
	 * Registered as the scroll listener in setupView, but both scroll callbacks do nothing here.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onRefresh() {
		if(isTag){
			getSearchSpecialInfo(true);
		}else{
			getSpecialInfo(true);
		}

	}

	@Override
	public void onLoadMore() {
		if(isTag){
			getSearchSpecialInfo(false);
		}else{
			getSpecialInfo(false);
		}

	}
	
	/**
	 * Switches to search mode for tag and blocks load-more until a reply sets it again. It shows
	 * the search list at once and fetches page 1.
	 */
	public void refreshList(String tag){
		isTag = true;
		this.tag=tag;
		recommendListView.startRefresh();
		recommendListView.setPullLoadEnable(false);
		recommendListAdapter.setList(MainSpecialListBean.getInstance().getMainSearchSpecialList(),false);
		recommendListAdapter.notifyDataSetChanged();
		getSearchSpecialInfo(true);
	}
	
	/**
	 * Returns to the plain list with its own load-more rule; tagPg stays as it is until the next
	 * refreshList resets it.
	 */
	public void cleanList(){
		isTag = false;
		new WaTuUtils().onReset(recommendListView);
		recommendInfoTV.setText(null);
		recommendInfoTV.setVisibility(View.GONE);
		recommendListAdapter.setList(MainSpecialListBean.getInstance().getMainSpecialList(),true);
		recommendListAdapter.notifyDataSetChanged();
		recommendListView.setPullLoadEnable(MainSpecialListBean.getInstance().getMainSpecialList().size()>3);
	}
	
	private void getSearchSpecialInfo(boolean isClean){
		if(isClean){
			// A clean search starts at page 1 and a load-more moves to the next, e.g. tagPg 1
			// becomes 2 before the request is built.
			tagPg = 1;
		}else{
			tagPg++;
		}
		new SearchSpecialAsyncTask(getActivity(), tagPg+"", tagPz+"", tag).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new NSearchSpecialCallBack(getActivity(), handler, isClean));
	}

	
}
