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
import com.solmeria.watu.bean.MainQuestionListBean;
import com.solmeria.watu.callback.NSearchQuestionCallBack;
import com.solmeria.watu.callback.QuestionInfoCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.net.SearchSingleAsyncTask;
import com.solmeria.watu.net.SingleInfoAsyncTask;
import com.solmeria.watu.ontouch.MyListViewOnTouch;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.util.WaTuUtils;

/**
 * Shows the question list or, after refreshList, the search results for a tag. isTag decides which
 * list the pull gestures reload and which handler messages take effect.
 */
public class QuestionAndAnswerFragment extends Fragment implements XListView.IXListViewListener,AbsListView.OnScrollListener {

	private static QuestionAndAnswerFragment fragment;
	
	int mNum;
	
	private String tag;
	private TextView questionInfoTV;
	private ProgressBar questionBar;
	XListView questionListView;
	FragmentSingleListAdapter questionListAdapter;
	int pg = 1;
	int pz = 10;
	private int tagPg=1,tagPz=10;
	private boolean isTag=false;
	
	/**
	 * Only the first call creates the fragment and stores num. Later calls return that same
	 * instance and ignore their num.
	 */
	public static QuestionAndAnswerFragment newInstance(int num) {
		if(fragment == null){
			fragment = new QuestionAndAnswerFragment();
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
		View view = inflater.inflate(R.layout.mian_question_list, null);
		setupView(view);
		return view;
	}
	
	private void setupView(View view){
		questionListView = (XListView) view.findViewById(R.id.main_question_content_list);
		questionBar = (ProgressBar) view.findViewById(R.id.main_question_list_probar);
		questionInfoTV = (TextView) view.findViewById(R.id.main_question_info_textview);
		questionListAdapter = new FragmentSingleListAdapter(getActivity(), MainQuestionListBean.getInstance().getMainQuestionList(), 1);
		questionListView.setAdapter(questionListAdapter);
		questionListView.setXListViewListener(this);
		questionListView.setOnScrollListener(this);
		questionListView.setOnTouchListener(new MyListViewOnTouch());
		questionListView.setPullRefreshEnable(true);
		questionListView.setPullLoadEnable(MainQuestionListBean.getInstance().getMainQuestionList().size()>3);
		SQLiteDBManager.getInstance().getQuestionList();
		// This check runs after the database call. A non-empty list is shown at once with no
		// network fetch; an empty one gets the progress bar and a first-page request.
		if(MainQuestionListBean.getInstance().getMainQuestionList().isEmpty()){
			questionBar.setVisibility(View.VISIBLE);
			getQuestionInfo(true);
		}else{
			handler.sendEmptyMessage(Constants.Handler.QUESTION_INFO_SUCCESS);
		}
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.Handler.QUESTION_INFO_SUCCESS:
				questionBar.setVisibility(View.GONE);
				questionListAdapter.notifyDataSetChanged();
				// Load-more is offered only while the list holds more than three items.
				questionListView.setPullLoadEnable(MainQuestionListBean.getInstance().getMainQuestionList().size()>3);
				new WaTuUtils().onReset(questionListView);
				break;

			case Constants.Handler.QUESTION_INFO_FAIL:
				// On failure msg.obj is shown only when nothing is listed, so items already shown
				// stay. msg.obj must be non-null.
				if(MainQuestionListBean.getInstance().getMainQuestionList().size() == 0){
					questionInfoTV.setVisibility(View.VISIBLE);
					questionInfoTV.setText(msg.obj.toString());
				}
				// A failed load-more gives its page back, so the next one asks for it again.
				if(pg > 1){
					pg--;
				}
				questionBar.setVisibility(View.GONE);
				new WaTuUtils().onReset(questionListView);
				break;
			case Constants.Handler.SEARCH_QUESTION_SUCCESS:
				// Search replies take effect only in search mode, so one that arrives after
				// cleanList leaves the main list alone.
				if(isTag){
					questionListView.setPullLoadEnable(MainQuestionListBean.getInstance().getMainSearchQuestionList().size()>3);
					questionListAdapter.setList(MainQuestionListBean.getInstance().getMainSearchQuestionList());
					questionListAdapter.notifyDataSetChanged();
					new WaTuUtils().onReset(questionListView);
					questionInfoTV.setText(null);
					questionInfoTV.setVisibility(View.GONE);
				}
				
				break;
			case Constants.Handler.SEARCH_QUESTION_FAIL:
				if(isTag){
					if(MainQuestionListBean.getInstance().getMainSearchQuestionList().size() == 0){
						questionInfoTV.setVisibility(View.VISIBLE);
						questionInfoTV.setText(msg.obj.toString());
					}else{
						WaTuUtils.showToast(getActivity(), msg.obj.toString());
					}
					if(tagPg > 1){
						tagPg--;
					}
					new WaTuUtils().onReset(questionListView);
					questionListAdapter.setList(MainQuestionListBean.getInstance().getMainSearchQuestionList());
					questionListAdapter.notifyDataSetChanged();
				}
				
				break;
			}
		}
		
	};
	
	private void getQuestionInfo(boolean isClean){
		questionInfoTV.setVisibility(View.GONE);
		
		// Pages start at 1. A clean load restarts there, and load-more asks for the next page of
		// pz items.
		if(isClean){
			pg = 1;
		}else{
			pg++;
		}
		new SingleInfoAsyncTask(getActivity(), pg+"", pz+"", SingleInfoAsyncTask.TYPE_QUESTION).execute(new QuestionInfoCallBack(getActivity(), handler,isClean));
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 0 is SCROLL_STATE_IDLE. When scrolling stops, the adapter gets message 27 for the
		// visible range after 500 ms, and that range is kept as the last one. While scrolling, the
		// adapter is told to hide points and text for the last range. Until the first idle, that
		// range is -1..-1.
		if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			Message msg = new Message();
			msg.what = Constants.HandlerNum.SHOW_POINT;
			msg.arg1 = questionStartIndex;
			msg.arg2 = questionEndIndex;
			questionListAdapter.getHandler().sendMessageDelayed(msg, 500);
			
			lastquestionStartIndex = questionStartIndex;
			lastquestionEndIndex = questionEndIndex;
			
		}else{
			questionListAdapter.cleanPoint();
			questionListAdapter.setupPointShow(lastquestionStartIndex, lastquestionEndIndex,false);
			questionListAdapter.setupText(lastquestionStartIndex, lastquestionEndIndex,false);
		}

	}
	
	int questionStartIndex =0;
	int questionEndIndex = 0;
	int lastquestionStartIndex = -1;
	int lastquestionEndIndex = -1;
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Start is one row before the first visible row, never below 0, and end adds the visible
		// count. Example: first 5, count 4 gives 4..8; first 0, count 4 gives 0..4.
		if(firstVisibleItem-1<0){
			questionStartIndex=0;
		}else{
			questionStartIndex = firstVisibleItem-1;
		}
		
		questionEndIndex = questionStartIndex+visibleItemCount;
		
	}

	@Override
	public void onRefresh() {
		if(isTag){
			getSearchQuestionInfo(true);
		}else{
			getQuestionInfo(true);
		}

	}

	@Override
	public void onLoadMore() {
		if(isTag){
			getSearchQuestionInfo(false);
		}else{
			getQuestionInfo(false);
		}

	}
	
	/**
	 * Switches to search mode and shows the search list. Load-more stays off until the first
	 * result page arrives, then page 1 is requested.
	 */
	public void refreshList(String tag){
		isTag = true;
		this.tag = tag;
		questionListView.startRefresh();
		questionListView.setPullLoadEnable(false);
		questionListAdapter.setList(MainQuestionListBean.getInstance().getMainSearchQuestionList());
		questionListAdapter.notifyDataSetChanged();
		getSearchQuestionInfo(true);
	}
	
	/**
	 * Leaves search mode, clears any search message and shows the main list again.
	 */
	public void cleanList(){
		isTag = false;
		new WaTuUtils().onReset(questionListView);
		questionInfoTV.setText(null);
		questionInfoTV.setVisibility(View.GONE);
		questionListAdapter.setList(MainQuestionListBean.getInstance().getMainQuestionList());
		questionListAdapter.notifyDataSetChanged();
		questionListView.setPullLoadEnable(MainQuestionListBean.getInstance().getMainQuestionList().size()>3);
	}
	
	/**
	 * Search paging has its own counter, so a search never moves pg.
	 */
	private void getSearchQuestionInfo(boolean isClean){
		if(isClean){
			tagPg = 1;
		}else{
			tagPg++;
		}
		new SearchSingleAsyncTask(getActivity(), tagPg+"", tagPz+"", tag,"3").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new NSearchQuestionCallBack(getActivity(), handler, isClean));
	}

	
}
