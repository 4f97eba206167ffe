/*
 * Shared holder of the user's question list and answer list, reached through getInstance.
 */
package com.solmeria.watu.bean;

import java.util.ArrayList;
import java.util.List;

/**   
 * @ClassName:MyAnswerAndQuestionBean
*/
public class MyAnswerAndQuestionBean {

	private static MyAnswerAndQuestionBean instance;
	
	private List<MyQuestionListItemBean> myQuestionInfo;
	
	private List<MyAnswerListItemBean> myAnswerInfo;

	public static MyAnswerAndQuestionBean getInstance() {
		if(instance == null){
			instance = new MyAnswerAndQuestionBean();
		}
		return instance;
	}

	public List<MyQuestionListItemBean> getMyQuestionInfo() {
		// Built on the first read, and again after setMyQuestionInfo(null), so this getter does
		// not return null.
		if(myQuestionInfo == null) {
			myQuestionInfo = new ArrayList<MyQuestionListItemBean>();
		}
		return myQuestionInfo;
	}

	public void setMyQuestionInfo(List<MyQuestionListItemBean> myQuestionInfo) {
		this.myQuestionInfo = myQuestionInfo;
	}

	public List<MyAnswerListItemBean> getMyAnswerInfo() {
		// Same lazy rule as getMyQuestionInfo, applied to the answer list.
		if(myAnswerInfo == null) {
			myAnswerInfo = new ArrayList<MyAnswerListItemBean>();
		}
		return myAnswerInfo;
	}

	public void setMyAnswerInfo(List<MyAnswerListItemBean> myAnswerInfo) {
		this.myAnswerInfo = myAnswerInfo;
	}
	
}
