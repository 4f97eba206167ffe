/*
 * Turns a search response into item beans and tells the waiting screen through a Handler.
 * doCallBack reads the raw text from the map's content entry and checks the success flag. On
 * success it hands the info array to parse, which builds one item bean per element, with nested
 * LikeUserInfoBean and PointInfoBean lists, and appends it to the list held by the
 * MainSingleinfoListBean singleton. That list is shared state: the screen reads it after the
 * message arrives.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LikeUserInfoBean;
import com.solmeria.watu.bean.MainSingleinfoListBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.PointInfoBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses one page of search results into the shared MainSingleinfoListBean search list and reports
 * to the handler: what=72 on success, 73 on a server failure or a timeout.
 */
public class NSearchSingleCallBack extends CallBack{
	/**
	 * Used only to look up localized strings for the failure text.
	 */
	private Context context;
	private Handler handler;
	/**
	 * One Message per callback, filled in by doCallBack and sent at its end; on any path that sets
	 * neither, what stays 0 and obj stays null.
	 */
	private Message msg;
	/**
	 * True for a first page, so the results replace the old ones; false appends this page to them.
	 */
	private boolean isClean;
	public NSearchSingleCallBack(Context context,Handler handler,boolean isClean){
		this.context=context;
		this.handler=handler;
		this.isClean=isClean;
		msg=new Message();
	}
	@Override
	public void doCallBack(Map<String, Object> map) {
		if (map!=null&&!map.isEmpty()) {
			if (isClean) {
				// The clear runs before the response is checked, so with isClean set a timeout or
				// server failure also leaves the list empty.
				MainSingleinfoListBean.getInstance().getMainSearchSingleList().clear();
			}
			String strResponse=(String) map.get("content");
			// Content holding the text timed out anywhere in it is treated as a network timeout
			// and is not parsed, and so is a null content.
			if (strResponse!=null&&!strResponse.contains("timed out")) {
				try {
					JSONObject json=new JSONObject(strResponse);
				if (json.has("success")) {
					String success=json.getString("success");
					if ("1".equals(success)) {
						// what is set before the array is built, so if info cannot be read as an
						// array the JSONException is caught below and this code is still sent,
						// with no new items.
						msg.what=Constants.Handler.SEARCH_SINGLE_SUCCESS;
						JSONArray jsonArray=new JSONArray(json.getString("info"));
						parse(jsonArray);
					}else {
						msg.what=Constants.Handler.SEARCH_SINGLE_FAIL;
						// Only this exact info text is replaced by the localized no_more string.
						// Any other text is passed on as sent. If info is missing, getString
						// throws and what stays 73 with no text.
						if ("没有数据".equals(json.getString("info"))) {
							msg.obj=context.getString(R.string.no_more);
						}else{
							msg.obj=json.getString("info");
						}
					}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}else {
				msg.what=Constants.Handler.SEARCH_SINGLE_FAIL;
				msg.obj=context.getResources().getString(R.string.net_timeout);
			}
		}
		// Runs on every path, including a null or empty map, and the handler may be null.
		if (handler!=null) {
			handler.sendMessage(msg);
		}
	}
	/**
	 * getString turns numbers into their text, so every field is stored as a String, and absent
	 * keys are skipped. One JSONException ends the whole loop: elements already added stay in the
	 * list, and the failing element and all after it are dropped.
	 */
	private void parse(JSONArray jsonArray) {
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json=jsonArray.getJSONObject(i);
				MainSingleinfoListItemBean bean=new MainSingleinfoListItemBean();
				if (json.has("ctm")) {
					bean.setCreatTime(json.getString("ctm"));
				}
				if (json.has("cuser")) {
					bean.setCreator(json.getString("cuser"));
				}
				if (json.has("rinfoid")) {
					bean.setId(json.getString("rinfoid"));
				}
				if (json.has("question_type")) {
					bean.setQuestionType(json.getString("question_type"));
				}
				if (json.has("cuser_img")) {
					bean.setCreatorImg(json.getString("cuser_img"));
				}
				if (json.has("pinfoid")) {
					bean.setPicId(json.getString("pinfoid"));
				}
				if (json.has("readnum")) {
					bean.setReadNum(json.getString("readnum"));
				}
				if (json.has("likenum")) {
					bean.setLikeNum(json.getString("likenum"));
				}
				if (json.has("title")) {
					bean.setTitle(json.getString("title"));
				}
				if (json.has("title_img")) {
					bean.setTitleImg(json.getString("title_img"));
				}
				if (json.has("wt_num")) {
					bean.setPointNum(json.getString("wt_num"));
				}
				if (json.has("question_num")) {
					bean.setQuestionNum(json.getString("question_num"));
				}
				if (json.has("com_total")) {
					bean.setComNum(json.getString("com_total"));
				}
				if (json.has("question_status")) {
					bean.setQuestionStatus(json.getString("question_status"));
				}
				if (json.has("creat_user")) {
					bean.setCreatorId(json.getString("creat_user"));
				}
				if (json.has("img_width")) {
					bean.setImgWidth(json.getString("img_width"));
				}
				if (json.has("img_height")) {
					bean.setImgHeight(json.getString("img_height"));
				}
				if (json.has("like_user")) {
					bean.setLikeUserStr(json.getString("like_user"));
					// getJSONArray needs a real nested array here; a string value is stored by the
					// line above and then throws.
					JSONArray likeUserArray=json.getJSONArray("like_user");
					for (int j = 0; j < likeUserArray.length(); j++) {
						JSONObject likeUserJson=likeUserArray.getJSONObject(j);
						LikeUserInfoBean likeUserBean=new LikeUserInfoBean();
						if (likeUserJson.has("cuser")) {
							likeUserBean.cuser=likeUserJson.getString("cuser");
						}
						if (likeUserJson.has("cuser_img")) {
							likeUserBean.cuserImg=likeUserJson.getString("cuser_img");
						}
						if (likeUserJson.has("creat_user")) {
							likeUserBean.creatUser=likeUserJson.getString("creat_user");
						}
					bean.getLikeUser().add(likeUserBean);						
					}
				}
				if (json.has("coor")) {
					bean.setCoorStr(json.getString("coor"));
					// Rebuilding the array from its text accepts both a nested array and a string
					// that holds one.
					JSONArray picPointArray=new JSONArray(json.getString("coor"));
					for (int j = 0; j < picPointArray.length(); j++) {
						JSONObject pointJson=picPointArray.getJSONObject(j);
						PointInfoBean pointBean=new PointInfoBean();
						if (pointJson.has("zbx")) {
							pointBean.setZbx(pointJson.getString("zbx"));
						}
						if (pointJson.has("zby")) {
							pointBean.setZby(pointJson.getString("zby"));
						}
						if (pointJson.has("ico")) {
							pointBean.setIco(pointJson.getString("ico"));
						}
						if (pointJson.has("ili")) {
							pointBean.setIli(pointJson.getString("ili"));
						}
						if (pointJson.has("tli")) {
							pointBean.setTli(pointJson.getString("tli"));
						}
						if (pointJson.has("per_zbx")) {
							pointBean.setPerZbx(pointJson.getString("per_zbx"));
						}
						if (pointJson.has("per_zby")) {
							pointBean.setPerZby(pointJson.getString("per_zby"));
						}
						if (pointJson.has("pic_url")) {
							pointBean.setPicUrl(pointJson.getString("pic_url"));
						}
						if (pointJson.has("gli")) {
							pointBean.setGli(pointJson.getString("gli"));
						}
						if (pointJson.has("is_ref")) {
							pointBean.setIsRef(pointJson.getString("is_ref"));
						}
						if (pointJson.has("refid")) {
							pointBean.setRefId(pointJson.getString("refid"));
						}
					bean.getCoor().add(pointBean);						
					}
				}
				// The item is added only after its nested lists are built, so a partly read
				// element never reaches the list.
				MainSingleinfoListBean.getInstance().getMainSearchSingleList().add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
