/*
 * Converts a single-image search response into MainSingleinfoListItemBean entries on the shared
 * MainSingleinfoListBean search list and signals the result to a Handler. doCallBack validates the
 * raw content and branches on the success flag. It either runs parse over the info array or puts
 * an error text into the message. parse reads each entry's optional fields plus its liked users
 * and annotation points. The list is a singleton, so entries pile up across calls unless isClean
 * empties it first. Every call ends by sending the message and passing the XListView to
 * WaTuUtils.onReset.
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
import com.solmeria.watu.ui.component.XListView;
import com.solmeria.watu.util.WaTuUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: SearchSingleCallBack
 * @description 搜索单图
 */
public class SearchSingleCallBack extends CallBack{
	
	/**
	 * Only needed to look up localized error strings.
	 */
	private Context context;
	
	private Handler handler;
	
	private XListView xListView;
	
	/**
	 * Created once in the constructor and reused; each doCallBack sets what and obj on this object
	 * before sending it.
	 */
	private Message msg;
	
	/**
	 * true empties the shared list before new results are added; false, the default from the
	 * three-argument constructor, appends them after the existing entries.
	 */
	private boolean isClean;
	
	public SearchSingleCallBack(Context context,Handler handler,XListView xListView){
		this.context = context;
		this.handler = handler;
		this.xListView = xListView;
		msg = new Message();
	}
	
	public SearchSingleCallBack(Context context,Handler handler,XListView xListView,boolean isClean){
		this.context = context;
		this.handler = handler;
		this.xListView = xListView;
		msg = new Message();
		this.isClean = isClean;
	}
	
	@Override
	public void doCallBack(Map<String, Object> map) {
		//有数据返回
		if(map!=null && !map.isEmpty()){
			
			// Cleared before the response is validated, so with isClean set even a timeout or
			// error response leaves the list empty.
			if(isClean){
				MainSingleinfoListBean.getInstance().getMainSearchSingleList().clear();
			}
			
			// A null content entry, or any text containing "timed out", falls into the timeout
			// branch below.
			String strResponse = (String)map.get("content");
			
			//请求成功
			if(strResponse!=null && !strResponse.contains("timed out")){
				try {
					JSONObject json = new JSONObject(strResponse);

					// Without a success key neither what nor obj is set, and the default message
					// with what 0 is still sent.
					if(json.has("success")){
						String success = json.getString("success");
					
						if("1".equals(success)){
							msg.what = Constants.HandlerNum.MAIN_SEARCH_SINGLE;
							// Reading info as a string and re-parsing it lets info arrive as a
							// JSON array or as a string holding array text.
							JSONArray jsonArray = new JSONArray(json.getString("info"));
							parse(jsonArray);
						}else{
							msg.what = Constants.HandlerNum.MAIN_SEARCH_SINGLE_EXCEPTION;
							// Only this one fixed info text is swapped for the no_more resource;
							// other failure texts go to msg.obj unchanged.
							if("\u6ca1\u6709\u6570\u636e".equals(json.getString("info"))){
								msg.obj = context.getString(R.string.no_more);
							}else{
								msg.obj = json.getString("info");
							}
						}
					}
				} catch (JSONException e) {
					// Parse errors are only printed; the message is still sent with any fields set
					// before the failure.
					e.printStackTrace();
				}
				
			}else{
				msg.what = Constants.HandlerNum.MAIN_SEARCH_SINGLE_EXCEPTION;
				msg.obj = context.getResources().getString(R.string.net_timeout);
				
			}
		}
		// Reached on every path, including a null or empty map, where the message carries what 0.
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
		// One try around the whole loop means a JSONException in entry i halts parsing: earlier
		// entries are already in the shared list, while entry i and all later ones are lost.
		try {
			
			for (int i = 0; i < jsonArray.length(); i++) {
				
				JSONObject json = jsonArray.getJSONObject(i);
				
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
					// The raw text is stored too; getJSONArray then demands an actual array, and
					// if like_user is any other type it throws and ends the loop.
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
						
						bean.getLikeUser().add(likeUserBean);
					}
				}

				//标注信息
				if(json.has("coor")){
					
					// Kept both as raw text and as parsed PointInfoBean objects in the bean's coor
					// list.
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
						// Unlike question search, points here skip question_type, question_id and
						// answer_num.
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
				
				// Added without checking for an existing id, so overlapping pages produce
				// duplicate entries.
				MainSingleinfoListBean.getInstance().getMainSearchSingleList().add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
