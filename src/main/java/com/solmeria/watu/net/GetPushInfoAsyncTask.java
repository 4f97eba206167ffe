/*
 * Publishes a post. The constructor stores the header fields, and doInBackground builds a JSON
 * string from the points held in the shared CreatWatuInfoBean singleton. It then posts everything
 * with the user's id and token and passes the response map to the callback. The bean must already
 * hold the point list, image and content before execute is called, because they are read only when
 * the request runs.
 */
package com.solmeria.watu.net;

import android.content.Context;

import com.solmeria.watu.bean.CreatWatuInfoBean;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPushInfoAsyncTask extends HttpAsyncTask {

	private Context context;
	private String userid;
	private String token;
	private String title;
	private String sortid;
	private String title_img;
	private String title_ext;
	private String question_type;
	private String question_num;
	private String info;

	public GetPushInfoAsyncTask(Context context, String userid, String token,
			String title, String sortid, String title_img, String title_ext,
			String question_type, String question_num) {
		super(context);
		this.context = context;
		this.userid = userid;
		this.token = token;
		this.title = title;
		this.sortid = sortid;
		this.title_img = title_img;
		this.title_ext = title_ext;
		this.question_type = question_type;
		this.question_num = question_num;

	}

	@Override
	protected Map<String, Object> doInBackground(Object... params) {

		HttpUtil mRequest = new HttpUtil(context);
		objCallBack = (CallBack) params[0];
		info = getInfoToJson();

		mRequest.addParams("userid", userid);
		mRequest.addParams("token", token);
		mRequest.addParams("title", title);
		mRequest.addParams("sortid", sortid);
		mRequest.addParams("title_img", title_img);
		mRequest.addParams("title_ext", title_ext);
		mRequest.addParams("question_type", question_type);
		mRequest.addParams("question_num", question_num);
		mRequest.addParams("info", info);

		return mRequest.doPostRequest("https://app.service.example/pushinfo");
	}

	@Override
	protected void onPostExecute(Object result) {
		doCallback((Map<String, Object>) result);
	}

	/**
	 * Builds a one-element JSON array. Its object has info_ext fixed to jpg, and coor holds one
	 * entry per point with zbx, zby, ico, ili and a question_type that is always "0". It also
	 * carries info_img and info_con from the bean. With two points the result is
	 * [{"info_ext":"jpg","coor":[{...},{...}],...}], and with none, coor is an empty array. A
	 * JSONException is printed and "" is returned, so info is then posted empty.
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
				jsonArrayObject.put("question_type", "0");
				jsonArray.put(jsonArrayObject);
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
