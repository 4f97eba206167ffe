/*
 * Plain record of one special item, with every field held as a string.
 */
package com.solmeria.watu.bean;

public class MainSpecialListItenmBean {
	private String id;
	private String title;
	private String imgUrl;
	private String likeNum;//点赞数
	private String comTotal;//评论总数
	private String ctm;//发布时间
	private String readNum;//阅读数
	private String imgNum = "0";//问图数
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	
	public String getLikeNum() {
		return likeNum;
	}
	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}
	public String getComTotal() {
		return comTotal;
	}
	public void setComTotal(String comTotal) {
		this.comTotal = comTotal;
	}
	
	public String getCtm() {
		return ctm;
	}
	public void setCtm(String ctm) {
		this.ctm = ctm;
	}
	public String getReadNum() {
		return readNum;
	}
	public void setReadNum(String readNum) {
		this.readNum = readNum;
	}
	public String getImgNum() {
		// Replaces a null imgNum with "0" and stores it, so setImgNum(null) followed by this
		// getter yields "0", and later reads see "0" too.
		if (imgNum==null) {
			imgNum = "0";
		}
		return imgNum;
	}
	public void setImgNum(String imgNum) {
		this.imgNum = imgNum;
	}
	/**
	 * Leaves out ctm, readNum and imgNum.
	 */
	@Override
	public String toString() {
		return "MainSpecialListItenmBean [id=" + id + ", title=" + title
				+ ", imgUrl=" + imgUrl + ", likeNum=" + likeNum
				+ ", comTotal=" + comTotal + "]";
	}
	
}
