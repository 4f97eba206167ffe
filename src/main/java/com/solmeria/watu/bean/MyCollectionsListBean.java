/*
 * Shared holder for a collection list: the item list plus the list adapter and popup window
 * instances, so separate parts of the app reach the same objects through getInstance.
 */
package com.solmeria.watu.bean;

import com.solmeria.watu.adapter.FragmentSingleListAdapter;
import com.solmeria.watu.popwindow.MoreItemPopupWindow;

import java.util.ArrayList;

/**
 * 
 * @ClassName:MyCollectionsListBean
 */
public class MyCollectionsListBean {
	 public static MyCollectionsListBean instance;

	    /**
	     * Package-private and created eagerly; setMainSingleList replaces it.
	     */
	    ArrayList<MainSingleinfoListItemBean> mainSingleList = new ArrayList<MainSingleinfoListItemBean>();
	    
	    /**
	     * Null until setAdapter is called; held by the static instance, so it stays reachable
	     * until replaced or set to null.
	     */
	    private FragmentSingleListAdapter adapter;
	    
	    /**
	     * Same lifetime rule as adapter: null until set, then kept by the static instance.
	     */
	    private MoreItemPopupWindow popupWindow;


	    public static MyCollectionsListBean getInstance() {
	    	if (instance==null) {
	    		instance = new MyCollectionsListBean();
	    	}
	        return instance;
	    }



		public ArrayList<MainSingleinfoListItemBean> getMainSingleList() {
			return mainSingleList;
		}



		public void setMainSingleList(
				ArrayList<MainSingleinfoListItemBean> mainSingleList) {
			this.mainSingleList = mainSingleList;
		}



		public FragmentSingleListAdapter getAdapter() {
			return adapter;
		}



		public void setAdapter(FragmentSingleListAdapter adapter) {
			this.adapter = adapter;
		}



		public MoreItemPopupWindow getPopupWindow() {
			return popupWindow;
		}



		public void setPopupWindow(MoreItemPopupWindow popupWindow) {
			this.popupWindow = popupWindow;
		}

}
