/*
 * Shows the answers to one question and lets a logged-in user post a new one. The intent's three
 * info ids, title and creator are read once. getPointAnswer sends the ids with page pg and size pz
 * to a background task, whose callback posts a result code to handler. The handler refreshes the
 * adapter from the shared AnswerInfoBean, and after any code it dismisses the progress dialog and
 * resets the list's pull state. A refresh, a posted answer and an ADOPTION message all reload from
 * page 1; the adapter holds handler, so it can send ADOPTION.
 */
package com.solmeria.watu.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.adapter.AnswerListAdapter;
import com.solmeria.watu.bean.AnswerInfoBean;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.callback.GetPointAnswerCallBack;
import com.solmeria.watu.callback.PushPointAnswerCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.net.GetPointAnswerAsyncTask;
import com.solmeria.watu.net.PushPointAnswerAsyncTask;
import com.solmeria.watu.popwindow.ReviewInputPopupWindow;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 轮子、关键字内回答问题界面
 * 
 */
public class AnswerActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	MyProgressDialog myProgressDialog;
	private TextView titleTV;
	private ImageView backIV;
	private TextView infoTitle;// 文章标题
	private XListView answerListView;// 所有回答
	private Context context;
	private AnswerListAdapter adapter;
	private TextView infoTV;
	/**
	 * One-based page index, sent as text; load-more adds 1 before fetching.
	 */
	int pg = 1;
	int pz = 10;
	ReviewInputPopupWindow answerInputPopupWindow;
	String rinfoid;
	String linfoid;
	String pinfoid;
	String title;
	String creatUser;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer_activity);
		rinfoid = getIntent().getStringExtra("rinfoid");
		linfoid = getIntent().getStringExtra("linfoid");
		pinfoid = getIntent().getStringExtra("pinfoid");
		title = getIntent().getStringExtra("title");
		creatUser = getIntent().getStringExtra("creatUser");
		context = this;
		myProgressDialog = new MyProgressDialog(context);
		setupView();
		// Runs after setupView because getPointAnswer uses infoTV, which setupView assigns.
		getPointAnswer(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.answer_bottom_input_imageview:
		case R.id.answer_bottom_answer_button:// 底部回答
			// A new popup is made on each tap, and the field keeps the latest one so
			// pushPointAnswer, the handler and onDestroy act on it.
			answerInputPopupWindow = new ReviewInputPopupWindow(this, itemOnClick);
			answerInputPopupWindow.showAtLocation(findViewById(R.id.answer_activity_body), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			answerInputPopupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			answerInputPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			answerInputPopupWindow.setInputHint(getResources().getString(R.string.answer_question));
			answerInputPopupWindow.setTitle(getResources().getString(R.string.answer_question));
			break;
		case R.id.topbar_normal_left_imageview:// 返回
			finish();
			
			break;
		}

	}

	/**
	 * Refresh and the first load pass isClean true, while load-more passes false. infoTV is hidden
	 * so an old empty or error note is gone while loading.
	 */
	private void getPointAnswer(boolean isClean) {
		myProgressDialog.showDialog();
		infoTV.setVisibility(View.INVISIBLE);
		new GetPointAnswerAsyncTask(this, pg + "", pz + "", rinfoid, linfoid, pinfoid)
				.execute(new GetPointAnswerCallBack(this, handler, isClean));
	}

	// 回答问题
	private void pushPointAnswer() {
		myProgressDialog.showDialog();
		// Reads the text from the popup, so it relies on itemOnClick, which is only attached to
		// that popup.
		new PushPointAnswerAsyncTask(context, LoginUserBean.getInstatnce().getUserid(), LoginUserBean.getInstatnce()
				.getToken(), rinfoid, linfoid,pinfoid, answerInputPopupWindow.getEditText()).execute(new PushPointAnswerCallBack(context, handler));

	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			/** 拉取成功 **/
			case Constants.HandlerNum.GET_POINT_ANSWER:
				// Load-more is turned on only once the list holds more than 5 items, for example a
				// full first page of 10.
				if (AnswerInfoBean.getInstance().getInfo().size() > 5) {
					answerListView.setPullLoadEnable(true);
				}
				// A successful fetch, including the reload after posting, closes the input popup.
				if (answerInputPopupWindow != null && answerInputPopupWindow.isShowing()) {
					answerInputPopupWindow.dismiss();
				}
				if (AnswerInfoBean.getInstance().getInfo().size() <= 0) {
					infoTV.setVisibility(View.VISIBLE);
					infoTV.setText("该问题还没有人回答哦");
				}
				adapter.setAnswer(AnswerInfoBean.getInstance().isAnswer());
				adapter.notifyDataSetChanged();
				break;
			/** 拉取失败 **/
			case Constants.HandlerNum.GET_POINT_ANSWER_FAIL:
				// A failed load-more gives its page back, so the next one asks for it again.
				if (pg > 1) {
					pg--;
				}
				// The failure callback must put a String in obj, or this cast throws.
				String info = (String) msg.obj;
				infoTV.setVisibility(View.VISIBLE);
				infoTV.setText(info);
				break;
			// Codes 45 and 46 both reload the list from page 1 with isClean true.
			case Constants.HandlerNum.PUSH_POINT_ANSWER:
				pg = 1;
				getPointAnswer(true);
				break;
			case Constants.HandlerNum.ADOPTION:
				pg = 1;
				getPointAnswer(true);
				break;
			}
			// Runs for every code, so the dialog and the list's pull indicators end after each
			// reply.
			myProgressDialog.dismisDialog();
			new WaTuUtils().onReset(answerListView);
		};
	};
	private View.OnClickListener itemOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.review_dialog_send:// 回复问题
				String userid = LoginUserBean.getInstatnce().getUserid();
				if (userid == null || userid.isEmpty()) {
					new WaTuUtils().showDialog(context, "您尚未登录，登录后才能回答问题");
					return;
				}
				// Login is checked before the text, so a logged-out user gets the login prompt
				// even with text typed.
				if (answerInputPopupWindow.getEditText().isEmpty()) {
					new WaTuUtils().showDialog(context, "请输入回复内容");
					return;
				}
				pushPointAnswer();
				break;
			}
		}
	};

	// 初始化View
	private void setupView() {
		backIV = (ImageView) findViewById(R.id.topbar_normal_left_imageview);
		titleTV = (TextView) findViewById(R.id.topbar_normal_title_textview);
		backIV.setImageResource(R.drawable.img_arrow_left);
		titleTV.setText(R.string.answer_question);

		infoTitle = (TextView) findViewById(R.id.answer_activity_title_textview);
		infoTitle.setText(title);
		answerListView = (XListView) findViewById(R.id.answer_activity_xlistview);
		answerListView.setXListViewListener(this);
		adapter = new AnswerListAdapter(this, AnswerInfoBean.getInstance().getInfo());
		adapter.setAnswer(AnswerInfoBean.getInstance().isAnswer());
		adapter.setCreatUser(creatUser);
		// Sharing handler, the dialog and the question id lets row actions in the adapter report
		// back here.
		adapter.setHandler(handler);
		adapter.setMyProgressDialog(myProgressDialog);
		adapter.setRinfoId(rinfoid);
		answerListView.setAdapter(adapter);
		answerListView.setPullLoadEnable(false);
		infoTV = (TextView) findViewById(R.id.answer_activity_info_textview);
		infoTV.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onRefresh() {
		pg = 1;
		getPointAnswer(true);

	}

	@Override
	public void onLoadMore() {
		// If this page fails, the handler steps pg back; for example, 2 becomes 3 here and returns
		// to 2.
		pg = pg + 1;
		getPointAnswer(false);
	}

	protected void onDestroy() {
		super.onDestroy();
		if (answerInputPopupWindow != null && answerInputPopupWindow.isShowing()) {
			answerInputPopupWindow.dismiss();
		}
		// Empties the shared answer store so the next opening of this screen does not show this
		// question's answers.
		AnswerInfoBean.getInstance().clean();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
	  super.onPause();
	  MobclickAgent.onPause(this);
	}
}
