/*
 * Carries one question item's display data as strings, together with a point list and a liked-user
 * list that sit beside their raw string forms. The bean does no conversion: coorStr and coor,
 * likeUserStr and likeUser are set independently, so whoever fills one must keep the other
 * consistent. As a BaseBean it is Serializable.
 */
package com.solmeria.watu.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName:MainSingleinfoListItemBean
 * @Description: 特定行列表的信息
 */
public class MainSingleinfoListItemBean extends BaseBean{
	/**
	 * Fixed serial id, so serialized forms stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 5869401177917694349L;
	// 题目id
	private String id;
	// 出题人
	private String creator;
	// 题目类型
	private String questionType;
	// 出题人头像图片id
	private String creatorImg;
	// 封面图片id
	private String picId;
	// 阅读次数
	private String readNum;
	// 点赞次数
	private String likeNum;
	// 题目名称
	private String title;
	// 题目主图
	private String titleImg = "";
	// 挖图点数
	private String pointNum;
	// 挖图子题题数
	private String questionNum;
	// 评论次数
	private String comNum;
	//问题状态
	private String questionStatus;
	
	private String creatorId;
	
	/** 创建时间 */
	private String creatTime;
	
	private String linfoid;
	private String rinfoid;
	
	// 坐标点信息字符串
	private String coorStr;
	//图片宽度
	private String imgWidth = "0";
	//图片高度
	private String imgHeight = "0";
	// 点集合
	private List<PointInfoBean> coor = new ArrayList<PointInfoBean>();
	
	/**
	 * Raw text of the liked users; nothing here parses it into likeUser.
	 */
	private String likeUserStr; 
	
	/**
	 * Starts as an empty list, so callers can add without a null check until setLikeUser replaces
	 * it.
	 */
	private List<LikeUserInfoBean> likeUser = new ArrayList<LikeUserInfoBean>(); 

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getQuestionType() {
		return questionType;
	}

	public void setQuestionType(String questionType) {
		this.questionType = questionType;
	}

	public String getCreatorImg() {
		return creatorImg;
	}

	public void setCreatorImg(String creatorImg) {
		this.creatorImg = creatorImg;
	}

	public String getPicId() {
		return picId;
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}

	public String getReadNum() {
		return readNum;
	}

	public void setReadNum(String readNum) {
		this.readNum = readNum;
	}

	public String getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * titleImg starts as "", so this returns "" rather than null when never set.
	 */
	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String getPointNum() {
		return pointNum;
	}

	public void setPointNum(String pointNum) {
		this.pointNum = pointNum;
	}

	public String getQuestionNum() {
		return questionNum;
	}

	public void setQuestionNum(String questionNum) {
		this.questionNum = questionNum;
	}

	public String getComNum() {
		return comNum;
	}

	public void setComNum(String comNum) {
		this.comNum = comNum;
	}

	public String getQuestionStatus() {
		return questionStatus;
	}

	public void setQuestionStatus(String questionStatus) {
		this.questionStatus = questionStatus;
	}

	public String getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(String creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	
	
	public String getCoorStr() {
		return coorStr;
	}

	/**
	 * Stores the text only; coor is left unchanged.
	 */
	public void setCoorStr(String coorStr) {
		this.coorStr = coorStr;
	}

	/**
	 * Returns the live list, so adding to it changes this bean.
	 */
	public List<PointInfoBean> getCoor() {
		return coor;
	}

	/**
	 * Replaces the list wholesale; coorStr is not updated.
	 */
	public void setCoor(List<PointInfoBean> coor) {
		this.coor = coor;
	}
	

	/**
	 * Returned as text, "0" unless set; any numeric use needs parsing.
	 */
	public String getImgWidth() {
		return imgWidth;
	}


	public void setImgWidth(String imgWidth) {
		this.imgWidth = imgWidth;
	}


	/**
	 * Same as getImgWidth: text defaulting to "0".
	 */
	public String getImgHeight() {
		return imgHeight;
	}


	public void setImgHeight(String imgHeight) {
		this.imgHeight = imgHeight;
	}
	

	/**
	 * Stored and returned as given, and left out of toString like rinfoid.
	 */
	public String getLinfoid() {
		return linfoid;
	}

	public void setLinfoid(String linfoid) {
		this.linfoid = linfoid;
	}

	public String getRinfoid() {
		return rinfoid;
	}

	public void setRinfoid(String rinfoid) {
		this.rinfoid = rinfoid;
	}
	

	public String getLikeUserStr() {
		return likeUserStr;
	}

	public void setLikeUserStr(String likeUserStr) {
		this.likeUserStr = likeUserStr;
	}

	
	
	/**
	 * Live list, replaced wholesale by setLikeUser; likeUserStr is not touched.
	 */
	public List<LikeUserInfoBean> getLikeUser() {
		return likeUser;
	}

	public void setLikeUser(List<LikeUserInfoBean> likeUser) {
		this.likeUser = likeUser;
	}

	/**
	 * Covers the scalar fields and coor but leaves out linfoid, rinfoid, coorStr, imgWidth,
	 * imgHeight, likeUserStr and likeUser.
	 */
	@Override
	public String toString() {
		return "MainSingleinfoListItemBean [id=" + id + ", creator=" + creator
				+ ", questionType=" + questionType + ", creatorImg="
				+ creatorImg + ", picId=" + picId + ", readNum=" + readNum
				+ ", likeNum=" + likeNum + ", title=" + title + ", titleImg="
				+ titleImg + ", pointNum=" + pointNum + ", questionNum="
				+ questionNum + ", comNum=" + comNum + ", questionStatus="
				+ questionStatus + ", creatorId=" + creatorId + ", creatTime="
				+ creatTime + ", coor=" + coor + "]";
	}

}
