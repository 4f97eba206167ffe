/*
 * Second step of creating a watu: the user enters a keyword and an optional description, then
 * publishes. The activity registers with MyApplication through addCreatWatuActivity on creation
 * and removes itself on destroy. Cancel and a successful publish both call exitCreatWatuActivity
 * and clear CreatWatuInfoBean. Back only finishes this screen and leaves the bean's data in place.
 */
package com.solmeria.watu.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.application.MyApplication;
import com.solmeria.watu.bean.CreatWatuInfoBean;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.callback.GetPushInfoCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.net.GetPushSingleAsyncTask;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("NewApi")
public class CreatWatuSecondActivity extends BaseActivity implements View.OnClickListener {
	private Button backBT, completeBT;
	private TextView titleTV;
	private TextView cancelTV;
	private MyProgressDialog dialog;
	private Context context;
	private EditText keyET, contentET;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creat_watu_second_activity);
		context = this;
		MyApplication.getInstance().addCreatWatuActivity(this);
		setupView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_normal_left_textview:
			// Cancel finishes this screen, plays the exit animation, then calls
			// exitCreatWatuActivity and clears the bean so no draft remains.
			finish();
			WaTuUtils.ActivitySwitchAnimOut(context);
			MyApplication.getInstance().exitCreatWatuActivity();
			CreatWatuInfoBean.getInstance().cleanAll();
			break;
		case R.id.t_left_button:
			finish();
			WaTuUtils.ActivitySwitchAnimOut(context);
			break;
		case R.id.t_right_button:
			// The description is stored only when it is non-blank, so an empty field leaves any
			// earlier value in the bean.
			if (!contentET.getText().toString().trim().isEmpty()) {
				CreatWatuInfoBean.getInstance().setInfo_con(contentET.getText().toString().trim());
			}
			// Length is counted on the untrimmed text: a keyword of 1 character stops here with a
			// dialog, and 2 or more goes on.
			if (keyET.getText().toString().length() < 2) {
				new WaTuUtils().showDialog(context, "关键字过短", "关键字至少2个字或更长");
				return;
			}
			dialog = new MyProgressDialog(context);
			dialog.showDialog();
			// The keyword is sent as typed, without trimming, along with the user id and token.
			new GetPushSingleAsyncTask(context, LoginUserBean.getInstatnce().getUserid(), LoginUserBean.getInstatnce()
					.getToken(), keyET.getText().toString()).execute(new GetPushInfoCallBack(context, handler));
			break;

		}

	}

	private void setupView() {
		cancelTV = (TextView) findViewById(R.id.topbar_normal_left_textview);
		titleTV = (TextView) findViewById(R.id.topbar_normal_title_textview);
		contentET = (EditText) findViewById(R.id.creat_watu_second_activity_description_edittext);
		backBT = (Button) findViewById(R.id.t_left_button);
		completeBT = (Button) findViewById(R.id.t_right_button);
		keyET = (EditText) findViewById(R.id.creat_watu_second_activity_key_edittext);
		cancelTV.setText(getResources().getString(R.string.cancel));
		titleTV.setText(getResources().getString(R.string.create_watu));
		backBT.setText(getResources().getString(R.string.back));
		completeBT.setText(getResources().getString(R.string.complete));
		cancelTV.setOnClickListener(this);
		backBT.setOnClickListener(this);
		completeBT.setOnClickListener(this);
		
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Cancelled on every message. The dialog is set before the request starts, so it
			// exists when the reply comes back.
			dialog.cancelDialog();
			// Any other code only closes the dialog, leaving the screen open for another try.
			if (msg.what == Constants.HandlerNum.GET_PUSH_COM) {
				finish();
				WaTuUtils.ActivitySwitchAnimOut(context);
				MyApplication.getInstance().exitCreatWatuActivity();
				CreatWatuInfoBean.getInstance().cleanAll();
				WaTuUtils.showToast(context, "发布成功");
			}
		};
	};
	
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
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addCreatWatuActivity in onCreate.
		MyApplication.getInstance().removeCreatWatuActivity(this);
	}

}
