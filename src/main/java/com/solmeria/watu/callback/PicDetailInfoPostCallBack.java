/*
 * Fills the PicDetailInfoBean singleton from one detail response and tells the page through a
 * Handler. doCallBack checks the success flag; on 1 it sets GET_INFO and calls parse. parse clears
 * the singleton, then copies the top-level fields, the review items from info_com and the picture
 * items from info, each picture with its list of PicHotpotInfoBean entries from coor. On a failure
 * flag or a timeout the text is only toasted, and the message is still dispatched with what left
 * at 0, so the page can tell the outcomes apart only by what.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.PicDetailInfoBean;
import com.solmeria.watu.bean.PicHotpotInfoBean;
import com.solmeria.watu.bean.PicItemInfoBean;
import com.solmeria.watu.bean.ReviewInfoListItem;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PicDetailInfoPostCallBack extends CallBack {
	private Context context;
	private Handler handler;
	/**
	 * Created once and dispatched at the end of doCallBack; no path sets obj.
	 */
	private Message msg;
	public PicDetailInfoPostCallBack(Context context,Handler handler){
		this.context=context;
		this.handler=handler;
		msg=new Message();
}

	@Override
	public void doCallBack(Map<String, Object> map) {
		if (map!=null&&!map.isEmpty()) {
			String strResponse=(String) map.get("content");
			if (strResponse!=null&&!strResponse.contains("timed out")) {
				try {
					JSONObject json=new JSONObject(strResponse);
				if (json.has("success")) {
					String success=json.getString("success");
					if ("1".equals(success)) {
						msg.what=Constants.HandlerNum.GET_INFO;
						parse(json);
					}else {
						// Failure text goes only to a toast, not into the message, unlike
						// NewPointAnswerCallBack.
						WaTuUtils.showToast(context,json.getString("info"));
					}
				}
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}else {
				WaTuUtils.showToast(context, context.getResources().getString(R.string.net_timeout));
			}
		}
		// The message is handled at once on every path, including an empty map and malformed JSON,
		// so no layout runs between the new data and the page's notice of it.
		if (handler!=null) {
			handler.dispatchMessage(msg);
		}
	}
	private void parse(JSONObject json) {
		// The clear runs before the try, so each successful response replaces the whole detail,
		// even one whose fields are then missing or malformed.
		PicDetailInfoBean.getInstance().clean();
		try {
			// getString turns numbers into text; absent keys are skipped and keep the cleared
			// state.
			if (json.has("title")) {
				PicDetailInfoBean.getInstance().setTitle(json.getString("title"));
			}
			if (json.has("readnum")) {
				PicDetailInfoBean.getInstance().setReadnum(json.getString("readnum"));
				}
			if (json.has("title_img")) {
				PicDetailInfoBean.getInstance().setTitle_img(json.getString("title_img"));
				}
			if (json.has("preg")) {
				PicDetailInfoBean.getInstance().setPreg(json.getString("preg"));
				}
			if (json.has("next")) {
				PicDetailInfoBean.getInstance().setNext(json.getString("next"));
				}
			if (json.has("cuser")) {
				PicDetailInfoBean.getInstance().setCreator(json.getString("cuser"));
				}
			if (json.has("cuser_img")) {
				PicDetailInfoBean.getInstance().setCreatorImg(json.getString("cuser_img"));
				}
			if (json.has("ctm")) {
				PicDetailInfoBean.getInstance().setCreatTime(json.getString("ctm"));
				}
			if (json.has("wt_num")) {
				PicDetailInfoBean.getInstance().setWtNum(json.getString("wt_num"));
			}
			if (json.has("creat_user")) {
				PicDetailInfoBean.getInstance().setCreatId(json.getString("creat_user"));
			}
			if (json.has("com_total")) {
				PicDetailInfoBean.getInstance().setComTotal(json.getString("com_total"));
			}
			// Review items are read before pictures, so a JSONException in any review ends parse
			// there: reviews already read stay, and no pictures are added.
			if (json.has("info_com")) {
				// Each array in parse is rebuilt from its text, so the value may be a nested array
				// or a string that holds one.
				JSONArray reviewArray=new JSONArray(json.getString("info_com"));
				for (int j = 0; j < reviewArray.length(); j++) {
					JSONObject jsonObject=reviewArray.getJSONObject(j);
					ReviewInfoListItem bean=new ReviewInfoListItem();
					if (jsonObject.has("ctm")) {
						bean.setCreatTime(jsonObject.getString("ctm"));
					}
					if (jsonObject.has("id")) {
						bean.setId(jsonObject.getString("id"));
					}
					if (jsonObject.has("com")) {
						bean.setCom(jsonObject.getString("com"));
					}
					if (jsonObject.has("avatar")) {
						bean.setCreatorUrl(jsonObject.getString("avatar"));
					}
					if (jsonObject.has("nick")) {
						bean.setNick(jsonObject.getString("nick"));
					}
					if (jsonObject.has("floor")) {
						bean.setFloor(jsonObject.getString("floor"));
					}
					if (jsonObject.has("parent_floor")) {
						bean.setParentFloor(jsonObject.getString("parent_floor"));
					}
				// Reviews keep the server's order, with floor and parent_floor stored as the text
				// given.
				PicDetailInfoBean.getInstance().getReviewList().add(bean);
				}
			}
			if (json.has("info")) {
				JSONArray picArray=new JSONArray(json.getString("info"));
				for (int i = 0; i < picArray.length(); i++) {
					PicItemInfoBean picItenmBean=new PicItemInfoBean();
					JSONObject picJson=picArray.getJSONObject(i);
					if (picJson.has("id")) {
						picItenmBean.setId(picJson.getString("id"));
					}
					if (picJson.has("info_id")) {
						picItenmBean.setInfo_id(picJson.getString("info_id"));
					}
					if (picJson.has("info_con")) {
						picItenmBean.setInfo_con(picJson.getString("info_con"));
					}
					if (picJson.has("info_img")) {
						picItenmBean.setInfo_img(picJson.getString("info_img"));
					}
					if (picJson.has("img_width")) {
						picItenmBean.setImg_width(picJson.getString("img_width"));
					}
					if (picJson.has("img_height")) {
						picItenmBean.setImg_height(picJson.getString("img_height"));
					}
					// Each hotspot goes into its own picture's coor list, and the picture is added
					// to the singleton only after all its hotspots are read.
					if (picJson.has("coor")) {
						JSONArray picPointArray=new JSONArray(picJson.getString("coor"));
						for (int j = 0; j < picPointArray.length(); j++) {
							PicHotpotInfoBean picObj=new PicHotpotInfoBean();
							JSONObject pointJson=picPointArray.getJSONObject(j);
							if (pointJson.has("zbx")) {
								picObj.setZbx(pointJson.getString("zbx"));
							}
							if (pointJson.has("zby")) {
								picObj.setZby(pointJson.getString("zby"));
							}
							if (pointJson.has("ico")) {
								picObj.setIco(pointJson.getString("ico"));
							}
							if (pointJson.has("ili")) {
								picObj.setIli(pointJson.getString("ili"));
							}
							if (pointJson.has("tli")) {
								picObj.setTli(pointJson.getString("tli"));
							}
							if (pointJson.has("per_zbx")) {
								picObj.setPer_zbx(pointJson.getString("per_zbx"));
							}
							if (pointJson.has("per_zby")) {
								picObj.setPer_zby(pointJson.getString("per_zby"));
							}
							if (pointJson.has("pic_url")) {
								picObj.setPicUrl(pointJson.getString("pic_url"));
							}
							if (pointJson.has("question_type")) {
								picObj.setQuestionType(pointJson.getString("question_type"));
							}
							if (pointJson.has("question_id")) {
								picObj.setQuestionId(pointJson.getString("question_id"));
							}
							if (pointJson.has("answer_num")) {
								picObj.setAnswerNum(pointJson.getString("answer_num"));
							}
							if (pointJson.has("gli")) {
								picObj.setGli(pointJson.getString("gli"));
							}
							if (pointJson.has("is_ref")) {
								picObj.setIsRef(pointJson.getString("is_ref"));
							}
							if (pointJson.has("refid")) {
								picObj.setRefid(pointJson.getString("refid"));
							}
							picItenmBean.getCoor().add(picObj);
						}
					}
					PicDetailInfoBean.getInstance().getInfo().add(picItenmBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
