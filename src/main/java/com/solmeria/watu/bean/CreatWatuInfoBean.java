/*
 * Collects the fields of a picture question being built, including a list of marked points, in one
 * shared object reached through getInstance. Points are found and removed by their tag string,
 * which must equal the decimal form of an int id. cleanAll drops the shared object so the next
 * getInstance starts from the defaults, while callers still holding the old object keep its data.
 */
package com.solmeria.watu.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * ClassName:CreatWatuInfoBean
 */
public class CreatWatuInfoBean {

	/**
	 * Public and static, so code outside the class can read or replace the shared object directly.
	 */
	public static CreatWatuInfoBean instance;
	private String title;
	/**
	 * Starts as "1" rather than null.
	 */
	private String sortid = "1";
	private String title_img;
	private int question_num;
	private String title_ext;
	private String question_type;
	private String info_ext;
	private String info_img;
	/**
	 * Starts empty rather than null.
	 */
	private String info_con = "";
	private float img_width;
	private float img_height;
	//存储红点信息集合
	private List<PointInfo> pointInfoList  = new ArrayList<PointInfo>();
	

	public static CreatWatuInfoBean getInstance() {
		if (instance == null) {
			instance = new CreatWatuInfoBean();
		}
		return instance;
	}

	public String getTitle() {
		return title;
	}



	public void setTitle(String title) {
		this.title = title;
	}

	public String getSortid() {
		return sortid;
	}

	public void setSortid(String sortid) {
		this.sortid = sortid;
	}




	public String getTitle_img() {
		return title_img;
	}



	public void setTitle_img(String title_img) {
		this.title_img = title_img;
	}



	public int getQuestion_num() {
		return question_num;
	}



	public void setQuestion_num(int question_num) {
		this.question_num = question_num;
	}



	public String getTitle_ext() {
		return title_ext;
	}



	public void setTitle_ext(String title_ext) {
		this.title_ext = title_ext;
	}



	public String getQuestion_type() {
		return question_type;
	}



	public void setQuestion_type(String question_type) {
		this.question_type = question_type;
	}



	public String getInfo_ext() {
		return info_ext;
	}



	public void setInfo_ext(String info_ext) {
		this.info_ext = info_ext;
	}



	public String getInfo_img() {
		return info_img;
	}



	public void setInfo_img(String info_img) {
		this.info_img = info_img;
	}



	public String getInfo_con() {
		return info_con;
	}



	public void setInfo_con(String info_con) {
		this.info_con = info_con;
	}
	

	public float getImg_width() {
		return img_width;
	}



	public void setImg_width(float img_width) {
		this.img_width = img_width;
	}



	public float getImg_height() {
		return img_height;
	}



	public void setImg_height(float img_height) {
		this.img_height = img_height;
	}



	public List<PointInfo> getPointInfoList() {
		return pointInfoList;
	}
	


	/**
	 * Replaces the list reference; clean and getPointInfo then search the new list.
	 */
	public void setPointInfoList(List<PointInfo> pointInfo) {
		this.pointInfoList = pointInfo;
	}



	/**
	 * Plain mutable point record; within this class only tag is read, by clean and getPointInfo.
	 */
	public static class PointInfo {
		public float zbx;
		public float zby;
		public float perX;
		public float perY;
		public float screenX;
		public float screenY;
		public String ico;
		public String ili;
		public String tag;
		public String question_type;
		public Bitmap picMap;
		public String picUrl;
		
		/**
		 * Leaves picMap and picUrl out of the text.
		 */
		@Override
		public String toString() {
			return "PointInfo [tag=" + tag + ", zbx=" + zbx + ", zby=" + zby
					+ ", perX=" + perX + ", perY=" + perY + ", screenX="
					+ screenX + ", screenY=" + screenY + ", ico=" + ico
					+ ", ili=" + ili + ", question_type=" + question_type + "]";
		}
	}


	
	/**
	 * 清空全部信息
	 */
	public void cleanAll(){
		// Only clears the static reference; the current object and its point list stay as they
		// are.
		instance = null;
	}
	
	
	/**
	 * 清空信息集合中的的指定信息
	 * @param id 唯一标记id
	 */
	public void clean(int id){
		for(int i = 0; i< pointInfoList.size(); i++){
			// Compares tag with Integer.toString(id), so id 7 finds tag "7" but not "07".
			if(pointInfoList.get(i).tag.equals(Integer.toString(id))){
				pointInfoList.remove(i);
				// Stops at the first match, so when two points share a tag only the earlier one is
				// removed; stopping also avoids skipping the element that shifts into index i.
				break;
			}
		}
	}
	

	/**
	 * 取信息集合中的指定点
	 * @param id 唯一标记id
	 */
	public PointInfo getPointInfo(int id){
		for(int i = 0; i< pointInfoList.size(); i++){
			if(pointInfoList.get(i).tag.equals(Integer.toString(id))){
				return pointInfoList.get(i);
			}
		}
		// Null when no tag matches, including on an empty list.
		return null;
	}

	/**
	 * Omits title_img and info_img.
	 */
	@Override
	public String toString() {
		return "CreatWatuInfoBean [title=" + title + ", sortid=" + sortid
				+ ", question_num=" + question_num + ", title_ext=" + title_ext
				+ ", question_type=" + question_type + ", info_ext=" + info_ext
				+ ", info_con=" + info_con + ", img_width=" + img_width
				+ ", img_height=" + img_height + ", pointInfoList="
				+ pointInfoList + "]";
	}

}
