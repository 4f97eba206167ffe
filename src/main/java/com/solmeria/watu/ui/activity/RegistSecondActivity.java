/*
 * Handles the second step of registration: it takes a nickname, stores it in the RegistInfoBean
 * singleton, and sends it with the mail and both passwords saved by the first step to
 * GetRegistAsyncTask. On a successful reply it sets the WaTu login type and password on the
 * LoginUserBean singleton, calls updataUserSP, closes the screen, shows a success toast and clears
 * the registration singleton.
 */
package com.solmeria.watu.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LoginUserBean;
import com.solmeria.watu.bean.RegistInfoBean;
import com.solmeria.watu.callback.GetRegistCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.net.GetRegistAsyncTask;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

public class RegistSecondActivity extends BaseActivity implements View.OnClickListener {
	private EditText nickNameET;
	private Button completeBT;
	private Context context;
	private MyProgressDialog myProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_second_activity);
		context = this;
		setupView();
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_second_activity_back_imageview:
			finish(); 
			WaTuUtils.ActivitySwitchAnimOut(context);
			// Backing out clears the singleton, so the first step's values are not kept.
			RegistInfoBean.getInstance().clean();
			break;
		case R.id.regist_second_activity_complete_button:
			// The nickname is not trimmed, so a name made only of spaces passes checkNickName.
			String nickName = nickNameET.getText().toString();
			if(checkNickName(nickName)) {
				// The nickname is stored before the task's arguments are read back from the
				// singleton.
				RegistInfoBean.getInstance().setRegname(nickName);
				myProgressDialog = new MyProgressDialog(context);
				myProgressDialog.showDialog();
				new GetRegistAsyncTask(context, RegistInfoBean.getInstance().getUsermail(),
						RegistInfoBean.getInstance().getRegname(),RegistInfoBean.getInstance().getPwd(),
						RegistInfoBean.getInstance().getRpwd())
				.execute(new GetRegistCallBack(context, handler));
			}
			break;

		default:
			break;
		}
	}
	private boolean checkNickName(String nickName) {
		boolean result = true;
		if(nickName.isEmpty()) {
			WaTuUtils.showToast(context, getResources().getString(R.string.input_nick_name));
			result = false;
		}
		return result;
	}
	private void setupView() {
		nickNameET = (EditText) findViewById(R.id.regist_second_activity_nickname_edittext);
		completeBT = (Button) findViewById(R.id.regist_second_activity_complete_button);
		completeBT.setOnClickListener(this);
		
	}
	/**
	 * The dialog is cancelled for every reply; on failure the screen and singleton stay as they
	 * are, so the user can press complete again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			myProgressDialog.cancelDialog();
			if(msg.arg1 == Constants.HttpNum.HTTP_SUCCESS) {
				LoginUserBean.getInstatnce().setLogintype(Constants.LOGIN_TYPE_WATU);
				// The password is read from the registration singleton here, before clean()
				// empties it at the end of this branch.
				LoginUserBean.getInstatnce().setPassword(RegistInfoBean.getInstance().getPwd());
				new WaTuUtils().updataUserSP(context,Constants.LOGIN_TYPE_WATU);
				finish();
				WaTuUtils.ActivitySwitchAnimOut(context);
				WaTuUtils.showToast(context, getResources().getString(R.string.regist_success));
				RegistInfoBean.getInstance().clean();
			}
		}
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
	

}
