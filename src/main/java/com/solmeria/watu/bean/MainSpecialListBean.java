/*
 * Shared holder of a special-item list, a search list built on demand and a total-count string,
 * reached through getInstance.
 */
package com.solmeria.watu.bean;

import java.util.ArrayList;

public class MainSpecialListBean {
	 /**
	  * Public static, so it can also be read or reset directly.
	  */
	 public static MainSpecialListBean instance;
     /**
      * Package-private and created eagerly, unlike the search list.
      */
     ArrayList<MainSpecialListItenmBean> mainSpecialList = new ArrayList<MainSpecialListItenmBean>();
     private ArrayList<MainSpecialListItenmBean> mainSearchSpecialList;
     private String num = "0";

	    public static MainSpecialListBean getInstance() {
	    	if (instance==null) {
	    		instance = new MainSpecialListBean();
	    	}
	        return instance;
	    }

		public ArrayList<MainSpecialListItenmBean> getMainSpecialList() {
			return mainSpecialList;
		}

		public void setMainSpecialList(
				ArrayList<MainSpecialListItenmBean> mainSpecialList) {
			this.mainSpecialList = mainSpecialList;
		}


		public ArrayList<MainSpecialListItenmBean> getMainSearchSpecialList() {
			// Builds an empty list when none is held, so a null passed to setMainSearchSpecialList
			// becomes a new empty list on the next read.
			if (mainSearchSpecialList==null) {
				mainSearchSpecialList = new ArrayList<MainSpecialListItenmBean>();
			}
			return mainSearchSpecialList;
		}

		public void setMainSearchSpecialList(
				ArrayList<MainSpecialListItenmBean> mainSearchSpecialList) {
			this.mainSearchSpecialList = mainSearchSpecialList;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

}
