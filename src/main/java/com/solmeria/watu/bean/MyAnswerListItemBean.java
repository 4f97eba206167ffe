/*
 * Plain record of one answered question with public string fields; counts and the type code are
 * kept as text too.
 */
package com.solmeria.watu.bean;

/** 
 * @ClassName:MyAnswerListItemBean
*/public class MyAnswerListItemBean {
	
	public String id;
	// 标题
	public String title; 
	// 题目封面图片id
	public String img; 
	// 出题者昵称
	public String cuser; 
	// 题目类型 1词云，2拼图，3挖图
	public String type;  
	// 题目标签
	public String tagStr;
	// 题目分类 排序：0最新，1回答最多，2收藏最多
	public String sort;
	// 出题类型
	public String questionType; 
	// 回答次数
	public String questionNum; 
	//问题状态
	public String questionStatus;
	/**发布时间*/
	public String ctm;
	
	//发布人头像
	public String cuserImg;
	//问图次数
	public String imgNum;
	//问句次数
	public String wtNum;
	//阅读次数
	public String readNum;
	//点赞次数
	public String likeNum;
	
	/**
	 * Prints all sixteen fields in declaration order.
	 */
	@Override
	public String toString() {
		return "MyAnswerListItemBean [id=" + id + ", title=" + title
				+ ", img=" + img + ", cuser=" + cuser + ", type=" + type
				+ ", tagStr=" + tagStr + ", sort=" + sort + ", questionType="
				+ questionType + ", questionNum=" + questionNum
				+ ", questionStatus=" + questionStatus + ", ctm=" + ctm
				+ ", cuserImg=" + cuserImg + ", imgNum=" + imgNum
				+ ", wtNum=" + wtNum + ", readNum=" + readNum + ", likeNum="
				+ likeNum + "]";
	}

}
