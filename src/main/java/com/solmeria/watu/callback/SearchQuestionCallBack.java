/*
 * Turns a question-search response into list items on the shared MainQuestionListBean search list
 * and reports the outcome to the UI through a Handler message. doCallBack checks the raw response
 * and reads the success flag. It then either hands the info array to parse or puts an error text
 * into the message. parse builds one MainSingleinfoListItemBean per array entry, with nested
 * liked-user and point lists, and appends it to the singleton list. Because that list is shared,
 * results build up across calls unless the refresh flag clears it first. Every call ends by
 * sending the message and passing the XListView to WaTuUtils.onReset.
 */
package com.solmeria.watu.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solmeria.watu.R;
import com.solmeria.watu.bean.LikeUserInfoBean;
import com.solmeria.watu.bean.MainQuestionListBean;
import com.solmeria.watu.bean.MainSingleinfoListItemBean;
import com.solmeria.watu.bean.PointInfoBean;
import com.solmeria.watu.common.Constants;
import com.solmeria.watu.net.CallBack;
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: SearchQuestionCallBack
 * @description 搜索wt
 */
public class SearchQuestionCallBack extends CallBack{
	
	/**
	 * Used only to look up string resources for error messages.
	 */
	private Context context;
	
	private Handler handler;
	
	private XListView xListView;
	
	/**
	 * Created once per instance; doCallBack sets what and obj on this same object and sends it.
	 */
	private Message msg;
	
	/**
	 * When true, the shared search list is emptied before parsing, so results replace the previous
	 * ones instead of extending them; the three-argument constructor leaves it false, which
	 * appends.
	 */
	private boolean refresh;
	
	public SearchQuestionCallBack(Context context,Handler handler,XListView xListView){
		this.context = context;
		this.handler = handler;
		this.xListView = xListView;
		msg = new Message();
	}
	
	public SearchQuestionCallBack(Context context,Handler handler,XListView xListView, boolean refresh){
		this.context = context;
		this.handler = handler;
		this.xListView = xListView;
		msg = new Message();
		this.refresh = refresh;
	}

	@Override
	public void doCallBack(Map<String, Object> map) {
		//有数据返回
		if(map!=null && !map.isEmpty()){
			
			// The clear runs before the response is checked, so a refresh whose response times out
			// or fails still leaves the shared list empty.
			if(refresh){
				MainQuestionListBean.getInstance().getMainSearchQuestionList().clear();
			}
			
			// A missing content entry, or any response that contains "timed out" anywhere, is
			// reported as a network timeout instead of being parsed.
			String strResponse = (String)map.get("content");
			
			//请求成功
			if(strResponse!=null && !strResponse.contains("timed out")){
				try {
					JSONObject json = new JSONObject(strResponse);

					// If success is absent, neither what nor obj is set, and the message below
					// still goes out with what at its default of 0.
					if(json.has("success")){
						String success = json.getString("success");
					
						if("1".equals(success)){
							msg.what = Constants.HandlerNum.MAIN_SEARCH_QUESTION;
							// Reading info as a string and re-parsing it accepts an info value
							// that is a JSON array or a string holding array text, since Android's
							// org.json getString returns non-string values as their JSON text.
							JSONArray jsonArray = new JSONArray(json.getString("info"));
							parse(jsonArray);
						}else{
							msg.what = Constants.HandlerNum.MAIN_SEARCH_QUESTION_EXCEPTION;
							// Only this one fixed server text is replaced by the localized no_more
							// string; any other info text reaches the user unchanged.
							if("\u6ca1\u6709\u6570\u636e".equals(json.getString("info"))){
								msg.obj = context.getString(R.string.no_more);
							}else{
								msg.obj = json.getString("info");
							}
						}
					}
				} catch (JSONException e) {
					// A malformed response is only printed; the message still goes out with
					// whatever what and obj were set before the exception.
					e.printStackTrace();
				}
				
			}else{
				msg.what = Constants.HandlerNum.MAIN_SEARCH_QUESTION_EXCEPTION;
				msg.obj = context.getResources().getString(R.string.net_timeout);
			}
		}
		// Reached on every path, including a null or empty map, in which case what is 0.
		if(handler!=null){
			handler.sendMessage(msg);
		}
		//刷新、加载更多
		new WaTuUtils().onReset(xListView);
	}
	
	/**
	 * 
	 * @Title: parse 
	 * @description 解析
	 * @param jsonArray
	 */
	private void parse(JSONArray jsonArray){
		// A single try wraps the whole loop, so a JSONException on entry n stops parsing there;
		// for example, a bad third entry keeps the first two items and drops that entry and all
		// later ones.
		try {
			
			for (int i = 0; i < jsonArray.length(); i++) {
				
				JSONObject json = jsonArray.getJSONObject(i);
				
				// Every key is optional; a missing key leaves the bean's own default for that
				// field.
				MainSingleinfoListItemBean bean = new MainSingleinfoListItemBean();
				
				//创建时间
				if(json.has("ctm")){
					bean.setCreatTime(json.getString("ctm"));
				}
				
				//创作者昵称
				if(json.has("cuser")){
					bean.setCreator(json.getString("cuser"));
				}
				
				//id
				if(json.has("rinfoid")){
					bean.setId(json.getString("rinfoid"));
				}
				
				//question_type
				if(json.has("question_type")){
					bean.setQuestionType(json.getString("question_type"));
				}
				
				//创作者图片
				if(json.has("cuser_img")){
					bean.setCreatorImg(json.getString("cuser_img"));
				}
				
				//图片id
				if(json.has("pinfoid")){
					bean.setPicId(json.getString("pinfoid"));
				}
				
				//阅读数
				if(json.has("readnum")){
					bean.setReadNum(json.getString("readnum"));
				}
				
				//喜欢数
				if(json.has("likenum")){
					bean.setLikeNum(json.getString("likenum"));
				}
				
				//单图详情页标题
				if(json.has("title")){
					bean.setTitle(json.getString("title"));
				}
				
				//单图详情页图片
				if(json.has("title_img")){
					bean.setTitleImg(json.getString("title_img"));
				}
				
				//wt标注数
				if(json.has("wt_num")){
					bean.setPointNum(json.getString("wt_num"));
				}
				
				//question_num
				if(json.has("question_num")){
					bean.setQuestionNum(json.getString("question_num"));
				}
				
				//评论数
				if(json.has("com_total")){
					bean.setComNum(json.getString("com_total"));
				}
				
				//question_status
				if(json.has("question_status")){
					bean.setQuestionStatus(json.getString("question_status"));
				}
				
				//创作者id
				if(json.has("creat_user")){
					bean.setCreatorId(json.getString("creat_user"));
				}
				
				//图片宽度
				if(json.has("img_width")){
					bean.setImgWidth(json.getString("img_width"));
				}
				
				//图片高度
				if(json.has("img_height")){
					bean.setImgHeight(json.getString("img_height"));
				}
				
				//喜欢的用户
				if(json.has("like_user")){
					// The raw like_user text is kept alongside the parsed list; getJSONArray then
					// requires a real JSON array and throws if the value is any other type, which
					// ends the loop.
					bean.setLikeUserStr(json.getString("like_user"));
					
					JSONArray likeUserArray = json.getJSONArray("like_user");
					for (int j = 0; j < likeUserArray.length(); j++) {
						
						JSONObject likeUserJson = likeUserArray.getJSONObject(j);
						LikeUserInfoBean likeUserBean = new LikeUserInfoBean();
						
						//cuser
						if(likeUserJson.has("cuser")){
							likeUserBean.cuser = likeUserJson.getString("cuser");
						}
						
						//cuser_img
						if(likeUserJson.has("cuser_img")){
							likeUserBean.cuserImg = likeUserJson.getString("cuser_img");
						}
						
						//creat_user
						if(likeUserJson.has("creat_user")){
							likeUserBean.creatUser = likeUserJson.getString("creat_user");
						}
						
						// Adds to the list returned by the bean's getter, so it grows the bean's
						// own liked-user collection.
						bean.getLikeUser().add(likeUserBean);
					}
				}

				//标注信息
				if(json.has("coor")){
					
					// coor is stored as text and also re-parsed into PointInfoBean objects, so it
					// may arrive as an array or as a string containing one.
					bean.setCoorStr(json.getString("coor"));
					
					JSONArray pointArray = new JSONArray(json.getString("coor"));
					for (int j = 0; j < pointArray.length(); j++) {
						
						JSONObject pointJsonObject = pointArray.getJSONObject(j);
						PointInfoBean pointInfoBean = new PointInfoBean();
						
						if(pointJsonObject.has("zbx")){
							pointInfoBean.setZbx(pointJsonObject.getString("zbx"));
						}
						if(pointJsonObject.has("zby")){
							pointInfoBean.setZby(pointJsonObject.getString("zby"));
						}
						if(pointJsonObject.has("ico")){
							pointInfoBean.setIco(pointJsonObject.getString("ico"));
						}
						if(pointJsonObject.has("ili")){
							pointInfoBean.setIli(pointJsonObject.getString("ili"));
						}
						if(pointJsonObject.has("tli")){
							pointInfoBean.setTli(pointJsonObject.getString("tli"));
						}
						if(pointJsonObject.has("per_zbx")){
							pointInfoBean.setPerZbx(pointJsonObject.getString("per_zbx"));
						}
						if(pointJsonObject.has("per_zby")){
							pointInfoBean.setPerZby(pointJsonObject.getString("per_zby"));
						}
						if(pointJsonObject.has("pic_url")){
							pointInfoBean.setPicUrl(pointJsonObject.getString("pic_url"));
						}
						// Points in question results carry question_type, question_id and
						// answer_num, which the single-image search parse does not read.
						if(pointJsonObject.has("question_type")){
							pointInfoBean.setQuestionType(pointJsonObject.getString("question_type"));
						}
						if(pointJsonObject.has("question_id")){
							pointInfoBean.setQuestionId(pointJsonObject.getString("question_id"));
						}
						if(pointJsonObject.has("answer_num")){
							pointInfoBean.setAnswerNum(pointJsonObject.getString("answer_num"));
						}
						if(pointJsonObject.has("gli")){
							pointInfoBean.setGli(pointJsonObject.getString("gli"));
						}
						if(pointJsonObject.has("is_ref")){
							pointInfoBean.setIsRef(pointJsonObject.getString("is_ref"));
						}
						if(pointJsonObject.has("refid")){
							pointInfoBean.setRefId(pointJsonObject.getString("refid"));
						}
						bean.getCoor().add(pointInfoBean);
					}
				}
				
				// Appended with no duplicate check, so the same rinfoid arriving on two pages
				// appears twice.
				MainQuestionListBean.getInstance().getMainSearchQuestionList().add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
