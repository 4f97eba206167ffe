/*
 * Shows the signed-in user's questions and answers as two swipeable pages, each a paged
 * pull-to-refresh list backed by the lists in the MyAnswerAndQuestionBean singleton. onCreate
 * builds both pages and then starts both first-page fetches under one progress dialog. The async
 * tasks report back through the shared handler, which redraws the matching list and updates both
 * empty-state labels. The index field, set by onPageSelected, decides whether refresh and
 * load-more act on the question page (0) or the answer page (1). Page counters are raised before a
 * load-more and lowered again when it fails.
 */
package com.solmeria.watu.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.adapter.MyAQAdapter;
import com.solmeria.watu.adapter.MyAnswerListAdapter;
import com.solmeria.watu.adapter.MyQuestionListAdapter;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.MyAnswerAndQuestionBean;
import com.solmeria.watu.callback.GetUserAnswerCallback;
import com.solmeria.watu.callback.UserQuestionCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.net.GetUserAnswerAsyncTask;
import com.solmeria.watu.net.UserQuestionAsyncTask;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.ui.view.PagerSlidingTabStrip;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyAnswerAndQuestionActivity extends FragmentActivity implements View.OnClickListener, 
        ViewPager.OnPageChangeListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	
	private ImageView backIV;
	private TextView titleTV;
	private PagerSlidingTabStrip tabs;
	private TextView questionInfoTV;
    private TextView answerInfoTV;
    
	private ViewPager viewPager;
    private List<View> viewList;
    private MyAQAdapter myAQAdapter;
    
    /**
     * Pages are 1-based: refresh resets the counter to 1, load-more raises it before the request,
     * and a failed load-more lowers it, so after a failure it points at the last page that loaded.
     */
    private int answerPg = 1;		// answer page index
    private int answerPz = 10;		// answer page size
    private int questionPg = 1;		// question page index
    private int questionPz = 10;	// question page size
    
    private View view0;	// my question ui
    private View view1;	// my answer ui
    
    /**
     * Currently shown page, 0 for the question page built from view0 and 1 for the answer page
     * from view1; after onCreate only onPageSelected changes it.
     */
    private int index = 0;
    private MyQuestionListAdapter questionListAdapter;
    private MyAnswerListAdapter answerListAdapter;
    private XListView questionListView;
    private XListView answerListView;
    
    private MyProgressDialog myProgressDialog;
    
    /**
     * Receives the fetch results on the main thread. Every message first dismisses the progress
     * dialog, so whichever startup fetch finishes first closes it.
     */
    private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
		    myProgressDialog.dismisDialog();
			super.handleMessage(msg);
			
			switch (msg.what) {
			case Constants.HandlerNum.USER_QUESTION:		// get my question info data complete
				// Load-more is switched on only once the list holds more than six items, for
				// example after a full first page of 10; apart from setupView nothing in this
				// class switches it off again.
				if (MyAnswerAndQuestionBean.getInstance().getMyQuestionInfo().size() > 6) {
					questionListView.setPullLoadEnable(true);
                }
				new WaTuUtils().onReset(questionListView);
				questionListAdapter.notifyDataSetChanged();
				break;
			case Constants.HandlerNum.USER_ANSWER:		// get my answer info data complete
				if (MyAnswerAndQuestionBean.getInstance().getMyAnswerInfo().size() > 6) {
					answerListView.setPullLoadEnable(true);
                }
				new WaTuUtils().onReset(answerListView);
				answerListAdapter.notifyDataSetChanged();
				break;
			// Code 52 resets the list and redraws it, but does not enable load-more. A failed
			// load-more gives its page back, so the next one asks for it again.
			case Constants.HandlerNum.USER_QUESTION_FAIL:
				if (questionPg > 1) {
					questionPg--;
				}
				new WaTuUtils().onReset(questionListView);
                questionListAdapter.notifyDataSetChanged();
                break;
			case Constants.HandlerNum.USER_ANSWER_FAIL:
				if (answerPg > 1) {
					answerPg--;
				}
			    new WaTuUtils().onReset(answerListView);
                break;
			default:
				break;
			}
			// Both labels are re-evaluated after every message, so a result for one list also
			// updates the other list's label from the singleton's current contents.
			if (MyAnswerAndQuestionBean.getInstance().getMyQuestionInfo().size() <= 0) {
				questionInfoTV.setVisibility(View.VISIBLE);
				questionInfoTV.setText("您没有提出过问题");
			} else {
				questionInfoTV.setVisibility(View.GONE);
			}
			if (MyAnswerAndQuestionBean.getInstance().getMyAnswerInfo().size() <= 0) {
				answerInfoTV.setVisibility(View.VISIBLE);
				answerInfoTV.setText("您没有回答过问题");
			} else {
				answerInfoTV.setVisibility(View.GONE);
			}
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_answer_and_question_activity);
		myProgressDialog = new MyProgressDialog(this);
		index = 0;
        setupView();
        // One dialog covers both fetches and is dismissed by the first handler message, not the
        // last.
        myProgressDialog.showDialog();
        // Both calls pass true because each asks for the first page.
        getUserQuestion(true);
        getUserAnswer(true);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.topbar_normal_left_imageview:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)
	{
	    Intent intent = new Intent(this, PicNewDetailInfoActivity.class);
        String id = "";
        // The tapped list is found by its view id. Positions are shifted down by one, so position
        // 1 reads element 0; an unmatched parent leaves id as the empty string.
        switch (parent.getId()) {
        case R.id.my_answer_xlistview:
            id = MyAnswerAndQuestionBean.getInstance().getMyAnswerInfo().get(position - 1).id;
            break;
        case R.id.my_question_xlistview:
            id = MyAnswerAndQuestionBean.getInstance().getMyQuestionInfo()
                    .get(position - 1).id;
            break;
        default:
            break;
        }
        
        intent.putExtra("id", id);
        intent.putExtra("from", Constants.ACT.MY_QUESTION_ANSWER);
        // Request code PicNewDetailInfoActivity.DEL must match the check in onActivityResult.
        startActivityForResult(intent, PicNewDetailInfoActivity.DEL);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // After the detail screen returns RESULT_OK, only the question list is reloaded from page
	    // 1; the answer list keeps its rows.
	    if (requestCode == PicNewDetailInfoActivity.DEL && resultCode == Activity.RESULT_OK) {
	        myProgressDialog.showDialog();
            questionPg = 1;
            getUserQuestion(true);
        }
	}

    @Override
    public void onRefresh()
    {
        // Acts on whichever page index names; a refresh always restarts that list at page 1 with
        // isClean true.
        switch (index) {
        case 0:
            questionPg = 1;
            getUserQuestion(true);
            break;
        case 1:
            answerPg = 1;
            getUserAnswer(true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onLoadMore()
    {
        // The counter is raised before the fetch, for example questionPg 2 becomes 3 and page 3 is
        // requested; a failure message brings it back to 2.
        switch (index) {
        case 0:
            questionPg++;
            getUserQuestion(false);
            break;
        case 1:
            answerPg++;
            getUserAnswer(false);
            break;
        default:
            break;
        }
    }
    
    /**
     * get my question info
     */
    private void getUserQuestion(boolean isClean)
    {
        // The label is hidden while loading; the handler then shows it or sets it GONE. isClean
        // goes to the callback, true for a first-page fetch and false for load-more.
        questionInfoTV.setVisibility(View.INVISIBLE);
        new UserQuestionAsyncTask(this, LoginUserBean.getInstatnce().getUserid(), 
                LoginUserBean.getInstatnce().getToken(), 
                String.valueOf(questionPg), String.valueOf(questionPz))
                .execute(new UserQuestionCallBack(this, handler, isClean));
    }
    
    /**
     * get my answer info
     */
    private void getUserAnswer(boolean isClean)
    {
        // Same pattern as getUserQuestion, using the answer counters, label and callback.
        answerInfoTV.setVisibility(View.INVISIBLE);
        new GetUserAnswerAsyncTask(this, LoginUserBean.getInstatnce().getUserid(), 
                LoginUserBean.getInstatnce().getToken(), 
                String.valueOf(answerPg), String.valueOf(answerPz))
                .execute(new GetUserAnswerCallback(this, handler, isClean));
    }

	/**
	 * setup content view objects
	 */
	private void setupView()
	{
		backIV = (ImageView) findViewById(R.id.topbar_normal_left_imageview);
        titleTV = (TextView) findViewById(R.id.topbar_normal_title_textview);
        backIV.setImageResource(R.drawable.img_arrow_left);
        backIV.setOnClickListener(this);
        titleTV.setText(R.string.my_question_and_answer);
        
        tabs = (PagerSlidingTabStrip) findViewById(R.id.my_aq_tabs);

        // view0 holds the question list and view1 the answer list; their order in viewList gives
        // the page positions that index relies on.
        viewList = new ArrayList<View>();
		LayoutInflater lf = LayoutInflater.from(this);
		view0 = lf.inflate(R.layout.my_question, null);
		view1 = lf.inflate(R.layout.my_answer, null);
        viewList.add(view0);
        viewList.add(view1);
        
        viewPager = (ViewPager) findViewById(R.id.my_aq_viewpager);
        // A limit of 3 exceeds the two pages, so neither page view is torn down while swiping.
        viewPager.setOffscreenPageLimit(3);
        myAQAdapter = new MyAQAdapter(getSupportFragmentManager(), viewList);
        viewPager.setAdapter(myAQAdapter);
        viewPager.setOnPageChangeListener(this);
        
        // These labels must exist before any fetch starts, since the fetch methods and the handler
        // both touch them.
        questionInfoTV = (TextView) view0.findViewById(R.id.my_question_info_textview);
        answerInfoTV = (TextView) view1.findViewById(R.id.my_answer_info_textview);
        
        tabs.setType(2);
        tabs.setViewPager(viewPager);
        tabs.setOnPageChangeListener(this);
        
        questionListView = (XListView) view0.findViewById(R.id.my_question_xlistview);
        questionListAdapter = new MyQuestionListAdapter(this, MyAnswerAndQuestionBean.getInstance().getMyQuestionInfo());
        questionListView.setAdapter(questionListAdapter);
        // Load-more starts disabled; the handler enables it once the list grows past six items.
        questionListView.setPullLoadEnable(false);
        questionListView.setXListViewListener(this);
        questionListView.setOnItemClickListener(this);
        
        answerListView = (XListView) view1.findViewById(R.id.my_answer_xlistview);
        answerListAdapter = new MyAnswerListAdapter(this, MyAnswerAndQuestionBean.getInstance().getMyAnswerInfo());
        answerListView.setAdapter(answerListAdapter);
        answerListView.setPullLoadEnable(false);
        answerListView.setXListViewListener(this);
        answerListView.setOnItemClickListener(this);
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
	
	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	    // The singleton lists outlive this activity, so they are cleared here to keep old rows out
	    // of the next visit.
	    MyAnswerAndQuestionBean.getInstance().getMyQuestionInfo().clear();
	    MyAnswerAndQuestionBean.getInstance().getMyAnswerInfo().clear();
	}

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // Stored for onRefresh and onLoadMore; the switch below has no cases.
        index = position;
        switch (position) {
        default:
            break;
        }
    }
}
