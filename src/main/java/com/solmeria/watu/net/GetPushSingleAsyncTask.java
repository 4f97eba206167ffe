/*
 * Publishes a single post with tags. getInfoToJson reads the points, image and content from the
 * shared CreatWatuInfoBean singleton and, as a side effect, sets questionType and question_num.
 * doInBackground then posts those two values with the user's id, token, the JSON and the tags. The
 * JSON must be built before those two parameters are added, otherwise they go out with their
 * defaults "0" and 0.
 */
package com.solmeria.watu.net;

import android.content.Context;

import com.solmeria.watu.bean.CreatWatuInfoBean;
import com.solmeria.watu.util.LogUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPushSingleAsyncTask extends HttpAsyncTask {

	private Context context;
	private String userid;
	private String token;
	private String info;
	/**
	 * Becomes "1" once any point has question_type "2", and is sent as title_question.
	 */
	private String questionType = "0";
	private String tags;
	private int question_num = 0;

	public GetPushSingleAsyncTask(Context context, String userid, String token, String tagsString) {
		super(context);
		this.context = context;
		this.userid = userid;
		this.token = token;
		tags = tagsString;
	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {

		HttpUtil mRequest = new HttpUtil(context);
		mRequest.setConnectTimeout(600000);
		mRequest.setSoTimeour(600000);
		objCallBack = (CallBack) params[0];
		info = getInfoToJson();

		mRequest.addParams("userid", userid);
		mRequest.addParams("token", token);
		mRequest.addParams("title_question", questionType);
		mRequest.addParams("question_num", question_num + "");
		mRequest.addParams("info", info);
		mRequest.addParams("tags", tags);

		return mRequest.doPostRequest("https://app.service.example/pushsingle");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}

	/**
	 * Builds a one-element array holding info_ext jpg, coor, info_img and info_con, where each
	 * coor entry also carries pic_url. On JSONException the trace is printed and "" is returned.
	 */
	private String getInfoToJson() {
		String re = "";
		try {
			JSONArray infoArray = new JSONArray();

			JSONObject infoJsonObjet = new JSONObject();
			JSONArray jsonArray = new JSONArray();

			for (int i = 0; i < CreatWatuInfoBean.getInstance()
					.getPointInfoList().size(); i++) {
				JSONObject jsonArrayObject = new JSONObject();
				jsonArrayObject.put("zbx", CreatWatuInfoBean.getInstance()
						.getPointInfoList().get(i).zbx);
				jsonArrayObject.put("zby", CreatWatuInfoBean.getInstance()
						.getPointInfoList().get(i).zby);
				jsonArrayObject.put("ico", CreatWatuInfoBean.getInstance()
						.getPointInfoList().get(i).ico);
				jsonArrayObject.put("ili", CreatWatuInfoBean.getInstance()
						.getPointInfoList().get(i).ili);
				jsonArrayObject.put("pic_url", CreatWatuInfoBean.getInstance()
						.getPointInfoList().get(i).picUrl);
				// This local value shadows the field. A point whose question_type is "2" is
				// written as "1" and counted, and every other point is written as "0". For points
				// typed "0","2","2", coor gets "0","1","1", question_num ends at 2 and
				// title_question is "1".
				String questionType = "0";
				LogUtil.e("", "question_type : " + CreatWatuInfoBean.getInstance()
						.getPointInfoList().get(i).question_type);
				if (CreatWatuInfoBean.getInstance()
						.getPointInfoList().get(i).question_type.equals("2")) {
					
					questionType = "1";
					question_num++;
					this.questionType = "1";
				}
				jsonArrayObject.put("question_type", questionType);
				jsonArray.put(i, jsonArrayObject);
			}

			infoJsonObjet.put("info_ext", "jpg");
			infoJsonObjet.put("coor", jsonArray);
			infoJsonObjet.put("info_img", CreatWatuInfoBean
					.getInstance().getInfo_img());
			infoJsonObjet.put("info_con", CreatWatuInfoBean
					.getInstance().getInfo_con());
			infoArray.put(infoJsonObjet);
			re = infoArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return re;
	}

}
