/*
 * Handles the server reply for one page of list items. It decodes the JSON content, fills the
 * shared list in MainSingleinfoListBean and the SQLite store item by item, then reports the
 * outcome to the handler through a single Message. The isClean flag picks between replacing and
 * appending. When it is true, parse first empties both the in-memory list and the stored rows and
 * resets the MainNewNumBerBean counter. Failure replies and timeouts set a fail code, put a text
 * in msg.obj and show the same text as a toast. parse finishes before sendMessage, so the list and
 * the store already hold the page when the success message reaches the handler.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LikeUserInfoBean;
import com.solmeria.watu.bean.MainNewNumBerBean;
import com.solmeria.watu.bean.MainSingleinfoListBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.PointInfoBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.db.SQLiteDBManager;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.util.LogUtil;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleInfoCallBack extends CallBack{
	private Context context;
	private Handler handler;
	/**
	 * Created once in the constructor; doCallBack only sets its what and obj fields before sending
	 * it.
	 */
	private Message msg;
	/**
	 * True makes parse replace the stored list with the incoming page; false appends the page to
	 * it.
	 */
	private boolean isClean;
	
	public SingleInfoCallBack(Context ctx, Handler hander, boolean isClean) {
		this.context = ctx;
		this.handler = hander;
		this.isClean = isClean;
		this.msg = new Message();
	}
	
	@Override
	public void doCallBack(Map<String, Object> response) {
		if (response != null && !response.isEmpty()) {
			String content = (String) response.get("content");
			// Null content, or content whose text contains "timed out", goes to the timeout
			// branch; anything else must parse as a JSON object.
			if (content != null && !content.contains("timed out")) {
				try {
					JSONObject object = new JSONObject(content);
					// A reply without a "success" key sets nothing, so the message is sent with
					// the defaults of a new Message: what is 0 and obj is null.
					if (object.has("success")) {
						String success = object.getString("success");
						if ("1".equals(success)) {
							// The success code is set before parse runs, so it is sent even if
							// parse stops partway on a bad item. The info value is read as a
							// string and parsed again, which works whether info is a JSON array or
							// a string holding one.
							msg.what = Constants.Handler.SINGLE_INFO_SUCCESS;
							JSONArray array = new JSONArray(object.getString("info"));
							parse(array);
						} else {
							// server reports that there is no data
							if("\u6ca1\u6709\u6570\u636e".equals(object.getString("info"))){
								WaTuUtils.showToast(context, context.getString(R.string.no_more));
								// On both failure paths msg.obj carries the same text that the
								// toast shows.
								msg.obj = context.getString(R.string.no_more);
							}else{
								msg.obj = object.getString("info");
								WaTuUtils.showToast(context, object.getString("info"));
							}
							msg.what = Constants.Handler.SINGLE_INFO_FAIL;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				msg.what = Constants.Handler.SINGLE_INFO_FAIL;
				msg.obj = context.getString(R.string.net_timeout);
				WaTuUtils.showToast(context, context.getString(R.string.net_timeout));
			}
		}
		// Reached on every path, including a null or empty response, in which case msg is sent
		// with no fields set.
		if (handler != null) {
			handler.sendMessage(msg);
		}
	}
	
	private void parse(JSONArray array) {
		JSONObject item;
		try {
			// Clearing happens once, before the loop, so a clean load leaves the list and the
			// database holding only this page, or nothing if the array is empty.
			if (isClean) {
				MainSingleinfoListBean.getInstance().getMainSingleList().clear();
				SQLiteDBManager.getInstance().delSingle();
			}
			for (int i = 0; i < array.length(); i++) {
				item = array.getJSONObject(i);
				MainSingleinfoListItemBean bean = new MainSingleinfoListItemBean();
				// Each field is copied only when its key is present; a missing key leaves the
				// bean's default value.
				if (item.has("ctm")) {
					bean.setCreatTime(item.getString("ctm"));
				}
				if (item.has("cuser")) {
					bean.setCreator(item.getString("cuser"));
				}
				if (item.has("rinfoid")) {
					bean.setId(item.getString("rinfoid"));
				}
				if (item.has("question_type")) {
					bean.setQuestionType(item.getString("question_type"));
				}
				if (item.has("cuser_img")) {
					bean.setCreatorImg(item.getString("cuser_img"));
				}
				if (item.has("pinfoid")) {
					bean.setPicId(item.getString("pinfoid"));
				}
				if (item.has("readnum")) {
					bean.setReadNum(item.getString("readnum"));
				}
				if (item.has("likenum")) {
					bean.setLikeNum(item.getString("likenum"));
				}
				if (item.has("title")) {
					bean.setTitle(item.getString("title"));
				}
				if (item.has("title_img")) {
					bean.setTitleImg(item.getString("title_img"));
				}
				if (item.has("wt_num")) {
					bean.setPointNum(item.getString("wt_num"));
				}
				if (item.has("question_num")) {
					bean.setQuestionNum(item.getString("question_num"));
				}
				if (item.has("com_total")) {
					bean.setComNum(item.getString("com_total"));
				}
				if (item.has("question_status")) {
					bean.setQuestionStatus(item.getString("question_status"));
				}
				if (item.has("creat_user")) {
					bean.setCreatorId(item.getString("creat_user"));
				}
				if (item.has("img_width")) {
					bean.setImgWidth(item.getString("img_width"));
				}
				if (item.has("img_height")) {
					bean.setImgHeight(item.getString("img_height"));
				}
				
				JSONObject likeUser;
				LogUtil.e("", "likeUser Json : "+ item.has("like_user"));
				if (item.has("like_user")) {
					// The raw like_user text is kept alongside the parsed list. getJSONArray
					// throws if the value is not an array, and the outer catch then ends the whole
					// page.
					bean.setLikeUserStr(item.getString("like_user"));
					JSONArray array2 = item.getJSONArray("like_user");
					for (int j = 0; j < array2.length(); j++) {
						likeUser = array2.getJSONObject(j);
						LikeUserInfoBean likeUserInfo = new LikeUserInfoBean();
						if (likeUser.has("cuser")) {
							likeUserInfo.cuser = likeUser.getString("cuser");
						}
						if (likeUser.has("cuser_img")) {
							likeUserInfo.cuserImg = likeUser.getString("cuser_img");
						}
						if (likeUser.has("creat_user")) {
							likeUserInfo.creatUser = likeUser.getString("creat_user");
						}
						bean.getLikeUser().add(likeUserInfo);
					}
				}
				
				if (item.has("coor")) {
					bean.setCoorStr(item.getString("coor"));
					PointInfoBean pointInfoBean;
					JSONObject obj1;
					LogUtil.e("", "coor : ---->"+ item.getString("coor"));
					// coor is read with getString, so it may be a JSON array or a string holding
					// one. An empty string skips parsing and leaves getCoor() empty.
					if (!item.getString("coor").isEmpty()) {
						JSONArray array1 = new JSONArray(item.getString("coor"));
						for (int j = 0; j < array1.length(); j++) {
							obj1 = array1.getJSONObject(j);
							pointInfoBean = new PointInfoBean();
							if (obj1.has("zbx")) {
								pointInfoBean.setZbx(obj1.getString("zbx"));
							}
							if (obj1.has("zby")) {
								pointInfoBean.setZby(obj1.getString("zby"));
							}
							if (obj1.has("ico")) {
								pointInfoBean.setIco(obj1.getString("ico"));
							}
							if (obj1.has("ili")) {
								pointInfoBean.setIli(obj1.getString("ili"));
							}
							if (obj1.has("tli")) {
								pointInfoBean.setTli(obj1.getString("tli"));
							}
							if (obj1.has("per_zbx")) {
								pointInfoBean.setPerZbx(obj1.getString("per_zbx"));
							}
							if (obj1.has("per_zby")) {
								pointInfoBean.setPerZby(obj1.getString("per_zby"));
							}
							if (obj1.has("pic_url")) {
								pointInfoBean.setPicUrl(obj1.getString("pic_url"));
							}
							if (obj1.has("gli")) {
								pointInfoBean.setGli(obj1.getString("gli"));
							}
							if (obj1.has("is_ref")) {
								pointInfoBean.setIsRef(obj1.getString("is_ref"));
							}
							if (obj1.has("refid")) {
								pointInfoBean.setRefId(obj1.getString("refid"));
							}
							bean.getCoor().add(pointInfoBean);
						}
					}
				}
				
				// Each bean goes into the shared list and the database in array order, so the two
				// stay aligned item by item.
				MainSingleinfoListBean.getInstance().getMainSingleList().add(bean);
				SQLiteDBManager.getInstance().addSingle(bean);
				// This runs once per item, so an empty array leaves the counter unchanged even on
				// a clean load.
				if (isClean) {
					MainNewNumBerBean.getInstance().setdNum("0");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
