/*
 * Shared holder of a main item list and a search list, reached through getInstance.
 */
package com.solmeria.watu.bean;

import java.util.ArrayList;

/**
 * 
 * @ClassName:MainSingleinfoListBean
 * @Description:特定信息列表信息
 */
public class MainSingleinfoListBean {
	 /**
	  * Public, so callers can also read or replace the shared object directly.
	  */
	 public static MainSingleinfoListBean instance;

	    ArrayList<MainSingleinfoListItemBean> mainSingleList = new ArrayList<MainSingleinfoListItemBean>();
	    /**
	     * Starts null and is built on the first getMainSearchSingleList call.
	     */
	    ArrayList<MainSingleinfoListItemBean> mainSearchSingleList;

	    public static MainSingleinfoListBean getInstance() {
	    	if (instance==null) {
	    		instance = new MainSingleinfoListBean();
	    	}
	        return instance;
	    }

	    public ArrayList<MainSingleinfoListItemBean> getMainSingleList() {
	        return mainSingleList;
	    }

	    public void setMainSingleList(
	            ArrayList<MainSingleinfoListItemBean> mainSingleList) {
	        // No fallback here: after setMainSingleList(null) the getter returns null.
	        this.mainSingleList = mainSingleList;
	    }

	    public ArrayList<MainSingleinfoListItemBean> getMainSearchSingleList() {
	    	// Creates an empty list when none is held, so passing null to setMainSearchSingleList
	    	// makes the next read return a fresh empty list instead of null.
	    	if (mainSearchSingleList==null) {
	    		mainSearchSingleList = new ArrayList<MainSingleinfoListItemBean>();
			}
	        return mainSearchSingleList;
	    }

	    public void setMainSearchSingleList(
	            ArrayList<MainSingleinfoListItemBean> mainSearchSingleList) {
	        this.mainSearchSingleList = mainSearchSingleList;
	    }

}
