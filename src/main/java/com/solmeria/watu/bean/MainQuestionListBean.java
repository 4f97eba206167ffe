/*
 * Shared holder of two question lists and a total-count string, reached through getInstance.
 * Getters return the live lists, so changes made through them are seen by every caller; setters
 * replace the list references.
 */
package com.solmeria.watu.bean;

import java.util.ArrayList;

/**
 * 
 * @ClassName:MainQuestionListBean
 * @Description: 问列表
 */
public class MainQuestionListBean {
	
	private static MainQuestionListBean instance= null;
	
	/**数据信息总数*/
	private String num = "0";
	
	/**
	 * Package-private, so classes in this package can reach both lists without the accessors.
	 */
	ArrayList<MainSingleinfoListItemBean> mainSearchQuestionList = new ArrayList<MainSingleinfoListItemBean>();
	ArrayList<MainSingleinfoListItemBean> mainQuestionList = new ArrayList<MainSingleinfoListItemBean>();
	
	public static MainQuestionListBean getInstance() {
		if (instance==null) {
			instance = new MainQuestionListBean();
		}
		return instance;
	}

	public ArrayList<MainSingleinfoListItemBean> getMainSearchQuestionList() {
		return mainSearchQuestionList;
	}


	public void setMainSearchQuestionList(
			ArrayList<MainSingleinfoListItemBean> mainSearchQuestionList) {
		this.mainSearchQuestionList = mainSearchQuestionList;
	}


	public ArrayList<MainSingleinfoListItemBean> getMainQuestionList() {
		return mainQuestionList;
	}


	public void setMainQuestionList(
			ArrayList<MainSingleinfoListItemBean> mainQuestionList) {
		this.mainQuestionList = mainQuestionList;
	}

	public String getNum() {
		return num;
	}

	/**
	 * Stored as given; nothing here ties it to the size of either list.
	 */
	public void setNum(String num) {
		this.num = num;
	}

}
