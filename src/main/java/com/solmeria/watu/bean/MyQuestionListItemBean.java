package com.solmeria.watu.bean;

/** 
 
 * @ClassName:MyQuestionListItemBean
 
*/
public class MyQuestionListItemBean {
	/**
	 * Every field is a raw string that stays null until set, and counts are not parsed here.
	 */
	public String wtNum;
	public String ctm;
	public String cuser;
	public String img;
	
	//发布人头像
	public String cuserImg;
	//问图次数
	public String imgNum;
	
	
	//题目id
	public String id;
	//阅读次数
	public String readNum;
	//点赞次数
	public String likeNum;
	//题目名称
	public String title;
	//题目标签
	public String tagStr;
	//题目分类 排序：0最新，1回答最多，2收藏最多
	public String sort;
	//出题类型
	public String questionType;
	//回答次数
	public String questionNum;
	//题目状态
	public String questionStatus;
	//题目类型 1词云，2拼图，3挖图
	public String type;
}
