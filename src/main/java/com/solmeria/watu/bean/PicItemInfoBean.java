/*
 * Carries one picture of a detail item: its image address, text, width and height as strings, and
 * its highlight points. It declares serialVersionUID for the Serializable form it travels in, so
 * that value must change when the fields' shape does.
 */
package com.solmeria.watu.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情中的一张图片及其亮点 (coor). 随 PicDetailInfoBean 序列化传递.
 */
public class PicItemInfoBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String info_id;
	private String info_con;
	/**
	 * Starts as "" rather than null. A bean with no image therefore gives the loader an empty url,
	 * which it answers with a null bitmap and no network call.
	 */
	private String info_img = "";
	private String img_width;
	private String img_height;
	/**
	 * Starts empty and has no setter, so getCoor always returns this same list. Points are added
	 * to it in place, and a new bean has none rather than null.
	 */
	private ArrayList<PicHotpotInfoBean> coor = new ArrayList<PicHotpotInfoBean>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getInfo_id() {
		return info_id;
	}

	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}

	public String getInfo_con() {
		return info_con;
	}

	public void setInfo_con(String info_con) {
		this.info_con = info_con;
	}

	public String getInfo_img() {
		return info_img;
	}

	public void setInfo_img(String info_img) {
		this.info_img = info_img;
	}

	public String getImg_width() {
		return img_width;
	}

	public void setImg_width(String img_width) {
		this.img_width = img_width;
	}

	public String getImg_height() {
		return img_height;
	}

	public void setImg_height(String img_height) {
		this.img_height = img_height;
	}

	public List<PicHotpotInfoBean> getCoor() {
		return coor;
	}
}
