/*
 * Lets the user send a text feedback message, limited to one send per ten minutes. The back arrow
 * and the cancel button both close the screen with an exit animation. The complete button checks
 * the trimmed text and the time since the last accepted send, then shows a progress dialog and
 * runs FeedbackAsyncTask. That task gets a FeedbackPostCallBack holding handler. handler closes
 * the dialog and, for GET_FEED_BACK, shows the String carried in the message. The timing fields
 * are static, so the limit holds across new instances of this screen within the same process.
 */
package com.solmeria.watu.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmeria.watu.R;
import com.solmeria.watu.callback.FeedbackPostCallBack;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.dialog.MyProgressDialog;
import com.solmeria.watu.net.FeedbackAsyncTask;
import com.solmeria.watu.util.WaTuUtils;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends Activity implements OnClickListener {

	private ImageView backIV;
	private TextView titleTV;
	private EditText idea_content;
	private Button idea_commit, idea_close;
	/**
	 * Time in ms of the last accepted send; flag stays true until the first send.
	 */
	public static long time;
	public static long timenext;
	public static Boolean flag = true;

	private MyProgressDialog myProgressDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		setupView();
		

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_normal_left_imageview:
			finish();
			WaTuUtils.ActivitySwitchAnimOut(this);
			break;
		case R.id.t_right_button:
			
			String content = idea_content.getText().toString().trim();
			// Blank or whitespace-only input shows a toast and sends nothing.
			if (content.equals("")) {

				Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT)
						.show();

			} else if(flag){
				
				// Recorded before the request runs, so the ten-minute window counts from the
				// attempt, whatever its outcome.
				time = System.currentTimeMillis();
				flag = false;
				feedbackPost(content);
				
			}else{
				
				timenext = System.currentTimeMillis();
				// Integer division truncates. A gap of 600 999 ms gives 600 and is refused, while
				// 601 000 ms gives 601 and is sent.
				long elapsedSeconds = (timenext - time) / 1000;
				if(elapsedSeconds > 600){
					feedbackPost(content);
					// The ten-minute window restarts from this send.
					time = timenext;
				}else{
					Toast.makeText(getApplicationContext(), "10分钟内不能重复提交", Toast.LENGTH_SHORT)
					.show();
				}
			}

			break;
		case R.id.t_left_button:
			finish();
			WaTuUtils.ActivitySwitchAnimOut(this);
			break;

		default:
			break;
		}
	}
	
	private void setupView() {

		backIV = (ImageView) findViewById(R.id.topbar_normal_left_imageview);
		titleTV = (TextView) findViewById(R.id.topbar_normal_title_textview);
		idea_content = (EditText) findViewById(R.id.idea_content);
		idea_commit = (Button) findViewById(R.id.t_right_button);
		idea_close = (Button) findViewById(R.id.t_left_button);

		backIV.setImageResource(R.drawable.img_arrow_left);
		titleTV.setText(getResources().getString(R.string.feed_back));
		idea_close.setText(getResources().getString(R.string.cancel));
		idea_commit.setText(getResources().getString(R.string.complete));

		backIV.setOnClickListener(this);
		idea_close.setOnClickListener(this);
		idea_commit.setOnClickListener(this);

	}
	
	private void feedbackPost(String content) {

	
		// A new dialog is made for each send and is closed in handler.
		myProgressDialog = new MyProgressDialog(this);
		myProgressDialog.showDialog();

		new FeedbackAsyncTask(this, content).execute(new FeedbackPostCallBack(
				this, handler));

	}

	private Handler handler = new Handler() {

		public void handleMessage(Message message) {

			// Closed first, for every message type, before the switch.
			if (myProgressDialog.isShowing()) {
				myProgressDialog.dismisDialog();
			}

			switch (message.what) {

			case Constants.HandlerNum.GET_FEED_BACK:

				String msg = (String) message.obj;
				// The message object is the String shown to the user.
				new WaTuUtils().showDialog(FeedbackActivity.this, msg, true);

				break;

			default:
				break;
			}

		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's resume and pause to the MobclickAgent analytics agent.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
