/*
 * Loads the user's collection list into the shared MyCollectionsListBean singleton and then
 * signals a Handler. On "success" "1" the "info" array is parsed into one
 * MainSingleinfoListItemBean per element. Each bean also holds its liking users and its coordinate
 * points. GET_COLLECTIONS tells the receiver to read the singleton, while GET_COLLECTIONS_FAIL
 * carries a text in obj and is also shown as a toast. A null or empty map, or a reply without
 * "success", sends what 0.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LikeUserInfoBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.MyCollectionsListBean;
import com.solmeria.watu.bean.PointInfoBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCollectionsCallBack extends CallBack
{
	private Context context;
	private Handler handler;
	private Message msg;

	public GetCollectionsCallBack(Context context, Handler handler)
	{
		this.context = context;
		this.handler = handler;

		msg = new Message();
	}

	public void doCallBack(Map<String, Object> map)
	{
		if (map != null && !map.isEmpty())
		{
			String strResponse = (String) map.get("content");

			if (strResponse != null && !strResponse.contains("timed out"))
			{
				try
				{
					JSONObject json = new JSONObject(strResponse);

					if (json.has("success"))
					{
						String success = json.getString("success");

						if ("1".equals(success))
						{
							// The code is set before parsing, so GET_COLLECTIONS is sent even if
							// parse stops early on bad data.
							msg.what = Constants.HandlerNum.GET_COLLECTIONS;

							// "info" is read as a string and parsed again, so it may arrive either
							// as a JSON array or as a string holding one.
							JSONArray jsonArray = new JSONArray(json.getString("info"));

							parse(jsonArray);
						} else
						{
							msg.what = Constants.HandlerNum.GET_COLLECTIONS_FAIL;
							
							// The failure text goes into obj as well as the toast, so the receiver
							// can display it too.
							msg.obj = json.getString("info");
							
							WaTuUtils.showToast(context, json.getString("info"));
						}
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			} else
			{
				msg.what = Constants.HandlerNum.GET_COLLECTIONS_FAIL;
				
				// On timeout obj holds the localized net_timeout text, the same one shown in the
				// toast.
				msg.obj = context.getResources().getString(R.string.net_timeout);
				
				WaTuUtils.showToast(context, context.getResources().getString(R.string.net_timeout));
			}
		}

		if (handler != null)
		{
			handler.sendMessage(msg);
		}
	}

	/**
	 * Replaces the singleton's list with the parsed items; it must run before the handler message
	 * is sent, because the receiver reads the list on GET_COLLECTIONS.
	 */
	private void parse(JSONArray jsonArray)
	{
		try
		{
			// The list is cleared, not appended to, so each successful call leaves only the latest
			// page.
			MyCollectionsListBean.getInstance().getMainSingleList().clear();

			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject json = jsonArray.getJSONObject(i);

				MainSingleinfoListItemBean mainSingleinfoListItemBean = new MainSingleinfoListItemBean();

				// Each field is set only when its key is present, so an absent key leaves the
				// bean's own default.
				if (json.has("ctm"))
				{
					mainSingleinfoListItemBean.setCreatTime(json.getString("ctm"));
				}

				if (json.has("cuser"))
				{
					mainSingleinfoListItemBean.setCreator(json.getString("cuser"));
				}

				if (json.has("rinfoid"))
				{
					mainSingleinfoListItemBean.setId(json.getString("rinfoid"));
				}

				if (json.has("question_type"))
				{
					mainSingleinfoListItemBean.setQuestionType(json.getString("question_type"));
				}

				if (json.has("cuser_img"))
				{
					mainSingleinfoListItemBean.setCreatorImg(json.getString("cuser_img"));
				}

				if (json.has("pinfoid"))
				{
					mainSingleinfoListItemBean.setPicId(json.getString("pinfoid"));
				}

				if (json.has("readnum"))
				{
					mainSingleinfoListItemBean.setReadNum(json.getString("readnum"));
				}

				if (json.has("likenum"))
				{
					mainSingleinfoListItemBean.setLikeNum(json.getString("likenum"));
				}

				if (json.has("title"))
				{
					mainSingleinfoListItemBean.setTitle(json.getString("title"));
				}

				if (json.has("title_img"))
				{
					mainSingleinfoListItemBean.setTitleImg(json.getString("title_img"));
				}

				if (json.has("wt_num"))
				{
					mainSingleinfoListItemBean.setPointNum(json.getString("wt_num"));
				}

				if (json.has("question_num"))
				{
					mainSingleinfoListItemBean.setQuestionNum(json.getString("question_num"));
				}

				if (json.has("com_total"))
				{
					mainSingleinfoListItemBean.setComNum(json.getString("com_total"));
				}

				if (json.has("question_status"))
				{
					mainSingleinfoListItemBean.setQuestionStatus(json.getString("question_status"));
				}

				if (json.has("creat_user"))
				{
					mainSingleinfoListItemBean.setCreatorId(json.getString("creat_user"));
				}

				if (json.has("img_width"))
				{
					mainSingleinfoListItemBean.setImgWidth(json.getString("img_width"));
				}

				if (json.has("img_height"))
				{
					mainSingleinfoListItemBean.setImgHeight(json.getString("img_height"));
				}

				if (json.has("like_user"))
				{
					// like_user is kept twice: as its raw JSON text and, below, as parsed
					// LikeUserInfoBean entries.
					mainSingleinfoListItemBean.setLikeUserStr(json.getString("like_user"));

					// Unlike "coor", this uses getJSONArray, so like_user must be a real JSON
					// array. A string value throws and stops the whole parse.
					JSONArray likeUserInfoArray = json.getJSONArray("like_user");

					for (int j = 0; j < likeUserInfoArray.length(); j++)
					{
						JSONObject likeUserObject = likeUserInfoArray.getJSONObject(j);

						LikeUserInfoBean likeUserInfo = new LikeUserInfoBean();

						if (likeUserObject.has("cuser"))
						{
							likeUserInfo.cuser = likeUserObject.getString("cuser");
						}

						if (likeUserObject.has("cuser_img"))
						{
							likeUserInfo.cuserImg = likeUserObject.getString("cuser_img");
						}

						if (likeUserObject.has("creat_user"))
						{
							likeUserInfo.creatUser = likeUserObject.getString("creat_user");
						}

						// Users are appended in server order to the bean's own list.
						mainSingleinfoListItemBean.getLikeUser().add(likeUserInfo);
					}
				}

				if (json.has("coor"))
				{
					// "coor" goes through getString and a fresh JSONArray, so an array or a string
					// holding one both parse.
					JSONArray jsonArray2 = new JSONArray(json.getString("coor"));

					for (int k = 0; k < jsonArray2.length(); k++)
					{
						JSONObject json2 = jsonArray2.getJSONObject(k);

						PointInfoBean pointInfo = new PointInfoBean();

						if (json2.has("zbx"))
						{
							pointInfo.setZbx(json2.getString("zbx"));
						}

						if (json2.has("zby"))
						{
							pointInfo.setZby(json2.getString("zby"));
						}

						if (json2.has("ico"))
						{
							pointInfo.setIco(json2.getString("ico"));
						}

						if (json2.has("ili"))
						{
							pointInfo.setIli(json2.getString("ili"));
						}

						if (json2.has("tli"))
						{
							pointInfo.setTli(json2.getString("tli"));
						}

						if (json2.has("per_zbx"))
						{
							pointInfo.setPerZbx(json2.getString("per_zbx"));
						}

						if (json2.has("per_zby"))
						{
							pointInfo.setPerZby(json2.getString("per_zby"));
						}

						if (json2.has("pic_url"))
						{
							pointInfo.setPicUrl(json2.getString("pic_url"));
						}

						if (json2.has("question_type"))
						{
							pointInfo.setQuestionType(json2.getString("question_type"));
						}

						if (json2.has("question_id"))
						{
							pointInfo.setQuestionId(json2.getString("question_id"));
						}

						if (json2.has("answer_num"))
						{
							pointInfo.setAnswerNum(json2.getString("answer_num"));
						}

						if (json2.has("gli"))
						{
							pointInfo.setGli(json2.getString("gli"));
						}

						if (json2.has("is_ref"))
						{
							pointInfo.setIsRef(json2.getString("is_ref"));
						}

						if (json2.has("refid"))
						{
							pointInfo.setRefId(json2.getString("refid"));
						}

						// Points are appended in server order, and each point takes only the keys
						// it has.
						mainSingleinfoListItemBean.getCoor().add(pointInfo);
					}
				}

				// An item is added only after all its fields, users and points are read. If an
				// element fails, earlier items stay in the list and later ones are dropped.
				MyCollectionsListBean.getInstance().getMainSingleList().add(mainSingleinfoListItemBean);
			}
		} catch (JSONException e)
		{
			// A JSONException here is only logged, and the caller still sends GET_COLLECTIONS with
			// whatever was added.
			e.printStackTrace();
		}
	}
}
