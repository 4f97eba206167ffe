/*
 * Handles the first step of registration: it collects a mail address and the password twice,
 * checks them locally, then asks the server to check the mail through GetCheckMailAsyncTask while
 * a progress dialog is shown. The reply comes back through handler. On success the three values
 * are stored in the RegistInfoBean singleton and RegistSecondActivity takes over. Leaving through
 * back or login clears that singleton.
 */
package com.solmeria.watu.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.RegistInfoBean;
import com.solmeria.watu.callback.GetCheckMailCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.net.GetCheckMailAsyncTask;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

public class RegistFirstActivity extends BaseActivity implements View.OnClickListener {
	private TextView agreeTV;
	private EditText mailET, passwordET, againPasswordET;
	private Context context;
	private MyProgressDialog myProgressDialog;
	String usermail, password, againPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist_first_activity);
		context = this;
		setupView();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_first_activity_back_imageview:
		case R.id.regist_first_activity_login_textview:
			finish();
			// Clearing the singleton drops any values stored by an earlier attempt.
			RegistInfoBean.getInstance().clean();
			break;
		case R.id.regist_first_activity_regist_button:
			// Input is trimmed, so a field holding only spaces counts as empty.
			usermail = mailET.getText().toString().trim();
			password = passwordET.getText().toString().trim();
			againPassword = againPasswordET.getText().toString().trim();
			// The dialog and network request start only when every local check passes.
			if (checkRegistInfo(usermail, password, againPassword)) {
				myProgressDialog = new MyProgressDialog(context);
				myProgressDialog.showDialog();
				// The callback receives handler, so the server's answer is handled in
				// handleMessage on the main thread.
				new GetCheckMailAsyncTask(context, usermail).execute(new GetCheckMailCallBack(context, handler));
			}
			break;
		case R.id.regist_first_activity_agree_imageview:
			new WaTuUtils().showDialog(context, getResources().getString(R.string.must_agree));
			break;
		case R.id.regist_first_activity_agree_textview:
			Intent intent = new Intent(this, AgreementActivity.class);
			startActivity(intent);
			WaTuUtils.ActivitySwitchAnimIn(context);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order, and only the first failure is shown as a toast. Two passwords
	 * that both pass checkPassword but differ reach the final mismatch branch.
	 */
	private boolean checkRegistInfo(String usermail, String password, String againPassword) {
		boolean result = false;
		if (usermail.isEmpty()) {
			WaTuUtils.showToast(context, getResources().getString(R.string.mail_is_null));
		} else if (password.isEmpty()) {
			WaTuUtils.showToast(context, getResources().getString(R.string.password_is_null));
		} else if (againPassword.isEmpty()) {
			WaTuUtils.showToast(context, getResources().getString(R.string.again_password_is_null));
		} else if (!new WaTuUtils().checkMail(context, usermail)) {
			WaTuUtils.showToast(context, getResources().getString(R.string.mail_is_wrong));
		} else if (!new WaTuUtils().checkPassword(context, password)) {
			WaTuUtils.showToast(context, getResources().getString(R.string.password_is_wrong));
		} else if (!new WaTuUtils().checkPassword(context, againPassword)) {
			WaTuUtils.showToast(context, getResources().getString(R.string.again_password_is_wrong));
		} else if (!password.equals(againPassword)) {
			WaTuUtils.showToast(context, getResources().getString(R.string.password_twice_inconsistent));
		} else {
			result = true;
		}
		return result;
	}

	private void setupView() {
		mailET = (EditText) findViewById(R.id.regist_first_activity_mail_edittext);
		passwordET = (EditText) findViewById(R.id.regist_first_activity_password_edittext);
		againPasswordET = (EditText) findViewById(R.id.regist_first_activity_again_password_edittext);
		agreeTV = (TextView) findViewById(R.id.regist_first_activity_agree_textview);
		agreeTV.setOnClickListener(this);
		addForeColorSpan();

	}

	/**
	 * Colours characters 3 to 10 (end 11 exclusive) of the agreement string and appends them after
	 * the text view's existing text; setSpan throws if the string is shorter than 11 characters.
	 */
	private void addForeColorSpan() {
		SpannableString spanString = new SpannableString(getResources().getString(R.string.already_agree_agreement));
		ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.orange_1));
		spanString.setSpan(span, 3, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		agreeTV.append(spanString);
	}

	/**
	 * The dialog created before the request is dismissed for every reply; on failure the screen
	 * stays with its fields intact.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			myProgressDialog.cancelDialog();
			if (msg.arg1 == Constants.HttpNum.HTTP_SUCCESS) {
				// The values go into the singleton for the second step, and finish() keeps the
				// back key on the second screen from returning here.
				RegistInfoBean.getInstance().setUsermail(usermail);
				RegistInfoBean.getInstance().setPwd(password);
				RegistInfoBean.getInstance().setRpwd(againPassword);
				Intent intent = new Intent(RegistFirstActivity.this, RegistSecondActivity.class);
				startActivity(intent);
				finish();
				WaTuUtils.ActivitySwitchAnimIn(context);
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
